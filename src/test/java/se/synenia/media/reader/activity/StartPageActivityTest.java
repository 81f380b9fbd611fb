package se.synenia.media.reader.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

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
        StartPageActivity activity = ContentServerRunner.launchStartPage();
        List<ImageView> covers = new ArrayList<>();
        ContentServerRunner.waitUntil(() -> {
            covers.clear();
            collect(activity.getWindow().getDecorView(), covers);
            return !covers.isEmpty();
        });
        List<String> texts = ContentServerRunner.texts(activity.getWindow().getDecorView());
        // Component headers of the start-page definition and the tab names of the configuration.
        assertTrue(texts.toString(), texts.contains("Today's Courier"));
        assertTrue(texts.toString(), texts.contains("Latest issues"));
        assertTrue(texts.toString(), texts.contains("Archive"));
        assertTrue(texts.toString(), texts.contains("My content"));
        // Carousel cells show the issue covers fetched through the server's media endpoint.
        assertFalse(covers.isEmpty());
    }

    private static void collect(View view, List<ImageView> covers) {
        // A carousel hides its placeholder once a cell has its cover bitmap.
        if (view.getId() == R.id.placeholder_imageview && view.getVisibility() == View.GONE
                && ((View) view.getParent()).findViewById(R.id.carousel_view) != null) {
            covers.add((ImageView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), covers);
            }
        }
    }
}
