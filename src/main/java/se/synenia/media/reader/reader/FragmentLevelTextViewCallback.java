package se.synenia.media.reader.reader;

import android.text.Spanned;

import java.util.ArrayList;
import java.util.List;

import se.synenia.media.reader.model.articlereader.OnTextViewCallback;
import se.synenia.media.reader.widget.ReaderTextView;

/**
 * Adds a text view level for each text view produced while rendering, as FragmentLevel does.
 */
public final class FragmentLevelTextViewCallback implements OnTextViewCallback {
  public final List fragmentLevels;

  public FragmentLevelTextViewCallback(ArrayList fragmentLevels) {
    this.fragmentLevels = fragmentLevels;
  }

  @Override
  public final void onTextView(int i, Spanned spanned, ReaderTextView readerTextView) {
    fragmentLevels.add(new TextViewLevel(readerTextView, spanned));
  }
}
