package se.synenia.media.reader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import org.junit.Test;
import org.junit.runner.RunWith;

import se.synenia.media.reader.ContentServerRunner;
import se.synenia.media.reader.R;

/**
 * A click on each bottom tab shows that tab's screen in the pager.
 */
@RunWith(ContentServerRunner.class)
public class StartPageTabsTest {

    @Test
    public void eachTabOpensItsScreen() throws InterruptedException {
        StartPageActivity activity = ContentServerRunner.launchStartPage();
        waitFor(activity, "Latest issues");
        ViewGroup items = (ViewGroup) activity.<BottomNavigationView>findViewById(R.id.tab_bar).getChildAt(0);
        // A text that only each tab's screen shows, in the configuration's tab order.
        String[] screenTexts = {"Latest issues", "8 hits", "Downloaded", "Automatic downloads"};
        assertEquals(screenTexts.length, items.getChildCount());
        for (int i = items.getChildCount() - 1; i >= 0; i--) {
            items.getChildAt(i).performClick();
            List<String> texts = waitFor(activity, screenTexts[i]);
            assertTrue(i + " " + texts, texts.contains(screenTexts[i]));
        }
    }

    private static List<String> waitFor(StartPageActivity activity, String text) throws InterruptedException {
        List<String> texts = new ArrayList<>();
        ContentServerRunner.waitUntil(() -> {
            texts.clear();
            ViewPager2 pager = activity.findViewById(R.id.view_pager);
            RecyclerView.ViewHolder page = ((RecyclerView) pager.getChildAt(0)).findViewHolderForAdapterPosition(pager.getCurrentItem());
            if (page != null) {
                texts.addAll(ContentServerRunner.texts(page.itemView));
            }
            return texts.contains(text);
        });
        return texts;
    }
}
