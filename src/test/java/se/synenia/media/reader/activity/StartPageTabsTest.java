/*
 * Checks the bottom tab bar of StartPageActivity against the content server. Each tab's page in
 * the ViewPager2 must show a text that only that page has. The titles tab must open
 * TitlePageActivity for the clicked title, listing its issues newest first. With title pages
 * turned off, a fifth tab must show a WebView loading the server's news page. waitFor reads texts
 * only from currentPage, the page bound at the pager's current item, so texts on neighbouring
 * pages never satisfy a wait. startedActivity drains the activity's queue of started intents.
 */
package se.synenia.media.reader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.io.File;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import se.synenia.media.reader.ContentServerRunner;
import se.synenia.media.reader.R;
import se.synenia.media.reader.screens.titlepage.TitlePageActivity;
import se.synenia.media.reader.utils.StorageUtils;

/**
 * A click on each bottom tab shows that tab's screen in the pager; the titles tab opens a title's
 * page; with title pages turned off the custom tab takes the fifth place and shows its web page.
 */
@RunWith(ContentServerRunner.class)
public class StartPageTabsTest {

    @Test
    public void eachTabOpensItsScreen() throws InterruptedException {
        StartPageActivity activity = ContentServerRunner.launchStartPage();
        waitFor(activity, "Latest issues");
        // The BottomNavigationView's first child holds one item view per tab, in tab order.
        ViewGroup items = (ViewGroup) activity.<BottomNavigationView>findViewById(R.id.tab_bar).getChildAt(0);
        // A text that only each tab's screen shows, in the configuration's tab order.
        String[] screenTexts = {"Latest issues", "8 hits", "Weekend Extra", "Downloaded", "Automatic downloads"};
        // There must be exactly one expected text per tab: five.
        assertEquals(screenTexts.length, items.getChildCount());
        // The first tab is already shown after launch. Going from last to first makes every click
        // move to a different page, and the home tab is only reached again after it has been left.
        for (int i = items.getChildCount() - 1; i >= 0; i--) {
            items.getChildAt(i).performClick();
            // Only the current page is searched, so a stale page cannot satisfy the wait.
            List<String> texts = waitFor(activity, screenTexts[i]);
            assertTrue(i + " " + texts, texts.contains(screenTexts[i]));
        }
    }

    @Test
    public void titlesTabOpensATitlesIssuesNewestFirst() throws InterruptedException {
        // A device's storage is mounted: the configuration is stored there, which the title page reads.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The app's storage root gets its own mounted state as well as the global one set above.
        ShadowEnvironment.setExternalStorageState(new File(StorageUtils.getRootDir()), Environment.MEDIA_MOUNTED);
        StartPageActivity activity = ContentServerRunner.launchStartPage();
        waitFor(activity, "Latest issues");
        // Index 2 is the titles tab, the third entry in the tab order that eachTabOpensItsScreen
        // checks.
        tabs(activity).getChildAt(2).performClick();
        List<String> texts = waitFor(activity, "Weekend Extra");
        assertTrue(texts.toString(), texts.containsAll(List.of("Morning Courier", "Weekend Extra", "Garden Monthly")));

        View garden = find(currentPage(activity), "Garden Monthly");
        // Climbs from the matching label to the RecyclerView's direct child, the whole row, and
        // clicks that.
        while (!(garden.getParent() instanceof RecyclerView)) {
            garden = (View) garden.getParent();
        }
        garden.performClick();
        Intent opened = startedActivity(activity);
        assertEquals(TitlePageActivity.class.getName(), opened.getComponent().getClassName());
        // The default of 0 makes a missing extra fail; the clicked title must arrive as 3.
        assertEquals(3, opened.getIntExtra(TitlePageActivity.ARG_TITLE_PAGE, 0));

        TitlePageActivity page = Robolectric.buildActivity(TitlePageActivity.class, opened).setup().get();
        assertNotNull(page.appConfig()); // the purchase dialog reads it there
        View root = page.getWindow().getDecorView();
        // Waiting for "3 issues" ensures the list has loaded before it is read.
        ContentServerRunner.waitUntil(() -> ContentServerRunner.texts(root).contains("3 issues"));
        assertTrue(ContentServerRunner.texts(root).containsAll(List.of("Garden Monthly", "Gardening, every month.", "3 issues")));
        // The issues as the list shows them, scrolled down to the last.
        RecyclerView list = root.findViewById(R.id.titleList);
        List<String> issues = new ArrayList<>();
        // Rows off screen are not bound, so each position is scrolled into view and the looper
        // idled before texts are read. Rows stay visible across several steps, so duplicates are
        // skipped. The regex keeps only names followed by a digit, which drops the plain "Garden
        // Monthly" header.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            ContentServerRunner.texts(list).stream().filter(text -> text.matches("Garden Monthly \\d.*"))
                    .filter(text -> !issues.contains(text)).forEach(issues::add);
        }
        LocalDate today = LocalDate.now();
        // Expected order is today minus 3, 33 and 63 days, newest first. For example, if today's
        // date is D, the list must read D-3, then D-33, then D-63.
        assertEquals(List.of("Garden Monthly " + today.minusDays(3), "Garden Monthly " + today.minusDays(33),
                "Garden Monthly " + today.minusDays(63)), issues);
    }

    @Test
    public void customTabShowsItsPage() throws Exception {
        // Re-enabled in finally so the setting does not outlast this test when an assertion fails.
        ContentServerRunner.setTitlePageEnabled(false);
        try {
            StartPageActivity activity = ContentServerRunner.launchStartPage();
            waitFor(activity, "Latest issues");
            ViewGroup items = tabs(activity);
            // With title pages off there are still five tabs, and the custom tab is the one at
            // index 4.
            assertEquals(5, items.getChildCount());
            items.getChildAt(4).performClick();
            waitFor(activity, "News");
            WebView web = activity.findViewById(R.id.web_view);
            // The expected URL is the system property reader.contentUrl followed by /pages/news.
            assertEquals(System.getProperty("reader.contentUrl") + "/pages/news", shadowOf(web).getLastLoadedUrl());
        } finally {
            ContentServerRunner.setTitlePageEnabled(true);
        }
    }

    /** The next activity started with a component (earlier starts, e.g. the start page's own, are skipped). */
    static Intent startedActivity(android.app.Activity activity) throws InterruptedException {
        // A one-element array lets the lambda assign the result.
        Intent[] opened = {null};
        ContentServerRunner.waitUntil(() -> {
            // Pops started intents until one names a component. Intents without a component are
            // dropped. Once a match is found the loop stops, so later intents stay queued for the
            // next call.
            for (Intent next; opened[0] == null && (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
                opened[0] = next.getComponent() != null ? next : null;
            }
            return opened[0] != null;
        });
        return opened[0];
    }

    private static ViewGroup tabs(StartPageActivity activity) {
        return (ViewGroup) activity.<BottomNavigationView>findViewById(R.id.tab_bar).getChildAt(0);
    }

    /**
     * Depth-first search that returns the first match in child order. contentEquals compares
     * styled text by its characters.
     */
    private static View find(View view, String text) {
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View currentPage(StartPageActivity activity) {
        ViewPager2 pager = activity.findViewById(R.id.view_pager);
        // The ViewPager2's first child is its internal RecyclerView. The holder is null until the
        // current page is bound, and then this returns null.
        RecyclerView.ViewHolder page = ((RecyclerView) pager.getChildAt(0)).findViewHolderForAdapterPosition(pager.getCurrentItem());
        return page == null ? null : page.itemView;
    }

    private static List<String> waitFor(StartPageActivity activity, String text) throws InterruptedException {
        List<String> texts = new ArrayList<>();
        ContentServerRunner.waitUntil(() -> {
            // The list is cleared each round, so the caller gets only the texts of the last,
            // successful check.
            texts.clear();
            View page = currentPage(activity);
            if (page != null) {
                texts.addAll(ContentServerRunner.texts(page));
            }
            return texts.contains(text);
        });
        return texts;
    }
}
