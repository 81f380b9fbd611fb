package se.synenia.media.reader.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import se.synenia.media.reader.ContentServerRunner;
import se.synenia.media.reader.R;

/**
 * The launcher screen loads the app configuration from the content server and builds the home tab
 * and the bottom tabs from it, with the issue covers in its carousels.
 */
@RunWith(ContentServerRunner.class)
public class StartPageActivityTest {

    @Test
    public void launcherShowsTheServersStartPageAndTabs() throws InterruptedException {
        ContentServerRunner.bindAudioService();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        StartPageActivity activity = Robolectric.buildActivity(StartPageActivity.class, intent).setup().get();
        List<String> texts = new ArrayList<>();
        List<ImageView> covers = new ArrayList<>();
        for (int i = 0; i < 40 && (!texts.contains("Latest issues") || covers.isEmpty()); i++) {
            Thread.sleep(250);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            texts.clear();
            covers.clear();
            collect(activity.getWindow().getDecorView(), texts, covers);
        }
        // Component headers of the start-page definition and the tab names of the configuration.
        assertTrue(texts.toString(), texts.contains("Today's Courier"));
        assertTrue(texts.toString(), texts.contains("Latest issues"));
        assertTrue(texts.toString(), texts.contains("Archive"));
        assertTrue(texts.toString(), texts.contains("My content"));
        // Carousel cells show the issue covers fetched through the server's media endpoint.
        assertFalse(covers.isEmpty());
    }

    private static void collect(View view, List<String> texts, List<ImageView> covers) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        // A carousel hides its placeholder once a cell has its cover bitmap.
        if (view.getId() == R.id.placeholder_imageview && view.getVisibility() == View.GONE
                && ((View) view.getParent()).findViewById(R.id.carousel_view) != null) {
            covers.add((ImageView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts, covers);
            }
        }
    }
}
