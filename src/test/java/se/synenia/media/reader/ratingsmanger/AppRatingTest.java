package se.synenia.media.reader.ratingsmanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import se.synenia.media.reader.ContentServerRunner;
import se.synenia.media.reader.activity.StartPageActivity;

/**
 * The rate-the-app prompt, with the content server's configuration asking for it
 * (app_rating "frequent_publications"): after four issues of one title are opened from the start
 * page, the next start asks the store for a review once (the ask is recorded; the served review
 * library finds no store here and its task fails), and a later start within 60 days does not ask.
 */
@RunWith(ContentServerRunner.class)
public class AppRatingTest {

    @After
    public void serveNoRating() {
        System.clearProperty("standin.appRating");
        // Closing the start pages means the next test's launch is a fresh start.
        ContentServerRunner.closeStartPages();
    }

    @Test
    public void fourIssuesOfOneTitleReadAsksForARatingOnce() throws InterruptedException {
        System.setProperty("standin.appRating", "frequent_publications");
        StartPageActivity start = ContentServerRunner.launchStartPage();
        SharedPreferences ratings = start.getSharedPreferences("ratings", Context.MODE_PRIVATE);
        // All four are issues of one title. That is the threshold at which the next start asks for
        // a rating.
        for (String issue : new String[] {"courier-2", "courier-3", "courier-4", "courier-5"}) {
            ContentServerRunner.clickCover(start, issue);
        }
        // Opening the issues does not ask by itself. The ask comes at the next start, and 0 means
        // it has never happened.
        assertEquals(0L, ratings.getLong("last_ask_rate_app", 0L));

        ContentServerRunner.launchStartPage();
        // A nonzero value is the time of the ask. It is written even though the review task fails.
        ContentServerRunner.waitUntil(() -> ratings.getLong("last_ask_rate_app", 0L) != 0L);
        long asked = ratings.getLong("last_ask_rate_app", 0L);
        assertNotEquals(0L, asked);

        StartPageActivity later = ContentServerRunner.launchStartPage();
        // Once the tab bar shows, this start has got far enough that it would have asked.
        ContentServerRunner.waitUntil(() -> later.findViewById(se.synenia.media.reader.R.id.tab_bar).isShown());
        // The time is unchanged, so no second ask happened within the 60 days.
        assertEquals(asked, ratings.getLong("last_ask_rate_app", 0L));
    }
}
