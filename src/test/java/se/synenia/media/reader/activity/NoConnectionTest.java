/*
 * Checks the start page's offline path. With the content server stopped, the launched
 * StartPageActivity must show the no-connection view. The server is started again in a finally
 * block, and a click on the retry text must then load the start page: "Latest issues" appears and
 * the no-connection view goes to GONE.
 */
package se.synenia.media.reader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

import se.synenia.media.reader.ContentServerRunner;
import se.synenia.media.reader.R;

/**
 * With the content server gone the launcher shows the no-connection view; once the server is back,
 * retry loads the start page.
 */
@RunWith(ContentServerRunner.class)
public class NoConnectionTest {

    @Test
    public void noServerShowsNoConnectionAndRetryLoadsThePage() throws Exception {
        // The server is stopped before launch, so the very first configuration load fails.
        ContentServerRunner.setServerRunning(false);
        StartPageActivity activity;
        View noConnection;
        try {
            activity = ContentServerRunner.launchStartPage();
            noConnection = activity.findViewById(R.id.no_app_config_view);
            // The lambda needs an effectively final variable, and noConnection is assigned inside
            // the try, so it is copied here.
            View view = noConnection;
            ContentServerRunner.waitUntil(() -> view.getVisibility() == View.VISIBLE);
            assertEquals(View.VISIBLE, noConnection.getVisibility());
        } finally {
            // Restarting in finally means a failed assertion never leaves the server stopped, and
            // the retry below finds it running.
            ContentServerRunner.setServerRunning(true);
        }
        noConnection.findViewById(R.id.retry_text).performClick();
        // The reload after retry is asynchronous, so the test polls for the text before asserting.
        ContentServerRunner.waitUntil(() -> ContentServerRunner.texts(activity.getWindow().getDecorView()).contains("Latest issues"));
        List<String> texts = ContentServerRunner.texts(activity.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Latest issues"));
        assertEquals(View.GONE, noConnection.getVisibility());
    }
}
