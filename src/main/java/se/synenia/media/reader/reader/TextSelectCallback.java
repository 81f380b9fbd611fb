/*
 * Keeps at most one background span on one Spannable at a time: select always clears the previous
 * mark first, and clear removes the span from the text it was set on, so both fields are set or
 * both are null.
 */
package se.synenia.media.reader.reader;

import android.text.Spannable;
import android.text.style.BackgroundColorSpan;

import se.synenia.media.reader.widget.ReaderTextView;

/**
 * Marks the sentence the reader is at in its text view with the view's highlight colour; clear
 * removes the mark again.
 */
public abstract class TextSelectCallback implements Reader.TextSelectCallback {
  private Spannable markedText = null;
  private BackgroundColorSpan mark = null;

  public abstract boolean isEnabled();

  @Override public void select(CharacterPointer start) {
    clear();
    if (!isEnabled()) {
      return;
    }

    ReaderTextView textView = Document.textViewOf(start).textView();
    if (textView == null || !(textView.getText() instanceof Spannable)) {
      return;
    }

    Range range = Document.sentenceOf(start).range();
    Spannable text = (Spannable) textView.getText();
    // The mark is only set when the sentence range is non-empty and ends within the text, so
    // setSpan never gets an end past the text's length.
    if (range.length() <= 0 || range.end > text.length()) {
      return;
    }

    // The span object is kept so clear can pass this same instance to removeSpan.
    mark = new BackgroundColorSpan(textView.getHighlightColor());
    markedText = text;
    markedText.setSpan(mark, range.start, range.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
  }

  @Override public void clear() {
    if (markedText != null) {
      markedText.removeSpan(mark);
    }
    markedText = null;
    mark = null;
  }
}
