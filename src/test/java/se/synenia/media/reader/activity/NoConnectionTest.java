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
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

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
        ContentServerRunner.bindAudioService();
        ContentServerRunner.setServerRunning(false);
        StartPageActivity activity;
        View noConnection;
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            activity = Robolectric.buildActivity(StartPageActivity.class, intent).setup().get();
            noConnection = activity.findViewById(R.id.no_app_config_view);
            View view = noConnection;
            waitUntil(() -> view.getVisibility() == View.VISIBLE);
            assertEquals(View.VISIBLE, noConnection.getVisibility());
        } finally {
            ContentServerRunner.setServerRunning(true);
        }
        noConnection.findViewById(R.id.retry_text).performClick();
        List<String> texts = new ArrayList<>();
        waitUntil(() -> {
            texts.clear();
            collect(activity.getWindow().getDecorView(), texts);
            return texts.contains("Latest issues");
        });
        assertTrue(texts.toString(), texts.contains("Latest issues"));
        assertEquals(View.GONE, noConnection.getVisibility());
    }

    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 40 && !condition.getAsBoolean(); i++) {
            Thread.sleep(250);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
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
