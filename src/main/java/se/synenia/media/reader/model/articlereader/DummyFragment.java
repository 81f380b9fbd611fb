/*
 * Placeholder fragment with one empty ReaderTextView, created in the constructor. It reports that
 * view at index 0 as its only text view and margin view, and returns it as its page view. This
 * lets the shared fragment operations run on it even though it has no content.
 */
package se.synenia.media.reader.model.articlereader;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.View;

import se.synenia.media.reader.widget.ReaderTextView;

public class DummyFragment extends DocumentFragment {
    /**
     * The empty text is passed to every text-view callback, so applyValues sets empty text on the
     * view.
     */
    private final SpannableStringBuilder spannable = new SpannableStringBuilder("");
    private final ReaderTextView textView;

    public DummyFragment(Context context) {
        this.textView = new ReaderTextView(context);
    }

    @Override
    public void forEachMarginView(Context context, OnMarginViewCallback onMarginViewCallback) {
        onMarginViewCallback.onView(0, this.textView);
    }

    @Override
    public void forEachTextView(Context context, OnTextViewCallback onTextViewCallback) {
        onTextViewCallback.onTextView(0, this.spannable, this.textView);
    }

    @Override
    public View getView(Context context) {
        return this.textView;
    }
}
