package se.synenia.media.reader.model.articlereader;

import android.view.View;

/**
 * Receives the views of a fragment that take the page margins; position numbers them within the
 * fragment.
 */
public interface OnMarginViewCallback {
    /**
     * Called for each margin view; position is its number within the fragment.
     */
    void onView(int position, View view);
}
