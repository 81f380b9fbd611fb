/*
 * Receives a fragment's text view together with its index and its Spanned text.
 */
package se.synenia.media.reader.model.articlereader;

import android.text.Spanned;

import se.synenia.media.reader.widget.ReaderTextView;

public interface OnTextViewCallback {
    void onTextView(int marginViewIndex, Spanned text, ReaderTextView textView);
}
