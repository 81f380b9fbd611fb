package se.synenia.media.reader.screens.archive;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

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
        StartPageActivity activity = ContentServerRunner.launchStartPage();
        View decor = activity.getWindow().getDecorView();
        String all = waitForHits(decor, null);

        EditText search = decor.findViewById(R.id.searchView);
        search.setText("roses");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        String found = waitForHits(decor, all);

        assertNotEquals(all, found);
        assertTrue(found, found.matches("[1-9]\\d* hits?"));
        List<String> shown = ContentServerRunner.texts(decor);
        assertTrue(shown.toString(), shown.stream().anyMatch(text -> text.toLowerCase().contains("roses")));
    }

    /** Waits for a hit count other than {@code previous} and returns it. */
    private static String waitForHits(View decor, String previous) throws InterruptedException {
        String[] hits = {null};
        ContentServerRunner.waitUntil(() -> {
            hits[0] = ContentServerRunner.texts(decor).stream().filter(text -> text.matches("\\d+ hits?"))
                    .findFirst().orElse(null);
            return hits[0] != null && !hits[0].equals(previous);
        });
        return hits[0];
    }
}
