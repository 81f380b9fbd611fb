package se.synenia.media.reader.reader;

import android.text.Spanned;

import java.util.ArrayList;
import java.util.List;

import se.synenia.media.reader.model.articlereader.OnTextViewCallback;
import se.synenia.media.reader.widget.ReaderTextView;

/**
 * Hands each text view produced while rendering to FragmentLevel so it can build the matching text
 * view level.
 */
public final class FragmentLevelTextViewCallback implements OnTextViewCallback {
  public final List fragmentLevels;

  public FragmentLevelTextViewCallback(ArrayList fragmentLevels) {
    this.fragmentLevels = fragmentLevels;
  }

  @Override
  public final void onTextView(int i, Spanned spanned, ReaderTextView readerTextView) {
    FragmentLevel.addTextViewLevel(fragmentLevels, i, spanned, readerTextView);
  }
}
