package se.synenia.media.reader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import se.synenia.media.reader.ContentServerRunner;
import se.synenia.media.reader.R;

/**
 * A click on each bottom tab shows that tab's screen in the pager.
 */
@RunWith(ContentServerRunner.class)
public class StartPageTabsTest {

    @Test
    public void eachTabOpensItsScreen() throws InterruptedException {
        ContentServerRunner.bindAudioService();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        StartPageActivity activity = Robolectric.buildActivity(StartPageActivity.class, intent).setup().get();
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
        for (int i = 0; i < 40 && !texts.contains(text); i++) {
            Thread.sleep(250);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            texts.clear();
            ViewPager2 pager = activity.findViewById(R.id.view_pager);
            RecyclerView.ViewHolder page = ((RecyclerView) pager.getChildAt(0)).findViewHolderForAdapterPosition(pager.getCurrentItem());
            if (page != null) {
                collect(page.itemView, texts);
            }
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
