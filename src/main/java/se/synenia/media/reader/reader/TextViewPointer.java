/*
 * Points at one text view within a fragment level, and is also the LevelPointer for the sentences
 * inside it, so getLevel gives SentencePointer the addressed TextViewLevel.
 * sentenceAtPositionInTextView maps an offset in the view's text to the sentence there via
 * nodeIndexAtPosition.
 */
package se.synenia.media.reader.reader;

import se.synenia.media.reader.widget.ReaderTextView;

public class TextViewPointer extends Pointer<FragmentLevel, TextViewLevel, ReaderTextView> implements LevelPointer<TextViewLevel> {
  public TextViewPointer(LevelPointer<FragmentLevel> parent, int thisIndex) {
    super(parent, thisIndex);
  }

  @Override public TextViewPointer create(LevelPointer<FragmentLevel> newParent, int newIndex) {
    if (newParent == parentPointer && newIndex == index) {
      return this;
    }

    return new TextViewPointer(newParent, newIndex);
  }

  public ReaderTextView textView() {
    return content();
  }

  public int positionInFragment() {
    return positionInParent();
  }

  public SentencePointer sentenceAtPositionInTextView(int position) {
    // Requires this pointer to address an existing text view, since node() is null otherwise.
    TextViewLevel parent = node();
    int index = parent.nodeIndexAtPosition(position);
    return new SentencePointer(this, index);
  }

  @Override public TextViewLevel getLevel() {
    return node();
  }

  @Override public TextViewPointer next() {
    return (TextViewPointer)super.next();
  }

  @Override public TextViewPointer prev() {
    return (TextViewPointer)super.prev();
  }
}
