package se.synenia.media.reader.ratingsmanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import se.synenia.media.reader.ContentServerRunner;
import se.synenia.media.reader.activity.StartPageActivity;
import se.synenia.media.reader.widget.startpage.IssueViewHolder;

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
    }

    @Test
    public void fourIssuesOfOneTitleReadAsksForARatingOnce() throws InterruptedException {
        System.setProperty("standin.appRating", "frequent_publications");
        StartPageActivity start = ContentServerRunner.launchStartPage();
        SharedPreferences ratings = start.getSharedPreferences("ratings", Context.MODE_PRIVATE);
        for (String issue : new String[] {"courier-2", "courier-3", "courier-4", "courier-5"}) {
            List<IssueViewHolder> covers = new ArrayList<>();
            ContentServerRunner.waitUntil(() -> {
                covers.clear();
                findCovers(start.getWindow().getDecorView(), issue, covers);
                return !covers.isEmpty();
            });
            assertTrue(issue, !covers.isEmpty());
            covers.get(0).itemView.performClick();
        }
        assertEquals(0L, ratings.getLong("last_ask_rate_app", 0L));

        ContentServerRunner.launchStartPage();
        ContentServerRunner.waitUntil(() -> ratings.getLong("last_ask_rate_app", 0L) != 0L);
        long asked = ratings.getLong("last_ask_rate_app", 0L);
        assertNotEquals(0L, asked);

        StartPageActivity later = ContentServerRunner.launchStartPage();
        ContentServerRunner.waitUntil(() -> later.findViewById(se.synenia.media.reader.R.id.tab_bar).isShown());
        assertEquals(asked, ratings.getLong("last_ask_rate_app", 0L));
    }

    /** The covers of an issue in the start page's lists; a list that doesn't show it is scrolled on. */
    private static void findCovers(View view, String issueId, List<IssueViewHolder> found) {
        if (view instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) view;
            boolean covers = false;
            for (int i = 0; i < list.getChildCount(); i++) {
                RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
                if (holder instanceof IssueViewHolder && ((IssueViewHolder) holder).getIssueIdentifier() != null) {
                    covers = true;
                    if (issueId.equals(((IssueViewHolder) holder).getIssueIdentifier().getIssueId())) {
                        found.add((IssueViewHolder) holder);
                    }
                }
            }
            if (covers && found.isEmpty()) {
                list.scrollBy(list.getWidth() / 2, 0);
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            findCovers(((ViewGroup) view).getChildAt(i), issueId, found);
        }
    }
}
