package se.synenia.media.reader.screens.archive;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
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
import se.synenia.media.reader.activity.StartPageActivity;

/**
 * The archive tab lists the server's issues with a hit count; a full-text search narrows the list
 * to the articles whose text matches.
 */
@RunWith(ContentServerRunner.class)
public class ArchiveSearchTest {

    @Test
    public void searchNarrowsTheArchive() throws InterruptedException {
        ContentServerRunner.bindAudioService();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        StartPageActivity activity = Robolectric.buildActivity(StartPageActivity.class, intent).setup().get();
        View decor = activity.getWindow().getDecorView();
        String all = waitForHits(decor, null);

        EditText search = decor.findViewById(R.id.searchView);
        search.setText("roses");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        String found = waitForHits(decor, all);

        assertNotEquals(all, found);
        assertTrue(found, found.matches("[1-9]\\d* hits?"));
        List<String> shown = texts(decor, new ArrayList<>());
        assertTrue(shown.toString(), shown.stream().anyMatch(text -> text.toLowerCase().contains("roses")));
    }

    /** Waits for a hit count other than {@code previous} and returns it. */
    private static String waitForHits(View decor, String previous) throws InterruptedException {
        String hits = null;
        for (int i = 0; i < 40 && (hits == null || hits.equals(previous)); i++) {
            Thread.sleep(250);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            hits = texts(decor, new ArrayList<>()).stream().filter(text -> text.matches("\\d+ hits?"))
                    .findFirst().orElse(null);
        }
        return hits;
    }

    private static List<String> texts(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
        return texts;
    }
}
