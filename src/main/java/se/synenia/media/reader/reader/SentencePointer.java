/*
 * Points at one sentence inside a text view level. create returns this when parent and index are
 * unchanged, so a step that goes nowhere returns the same instance. range() gives an empty 0..0
 * Range when no node is addressed.
 */
package se.synenia.media.reader.reader;

public class SentencePointer extends Pointer<TextViewLevel, SentenceLevel, Void> {
  public SentencePointer(LevelPointer<TextViewLevel> parent, int thisIndex) {
    super(parent, thisIndex);
  }

  @Override public Pointer<TextViewLevel, SentenceLevel, Void> create(LevelPointer<TextViewLevel> newParent, int newIndex) {
    if (newParent == parentPointer && newIndex == index) {
      return this;
    }

    return new SentencePointer(newParent, newIndex);
  }

  public Range range() {
    SentenceLevel self = node();
    if (null == self) {
      return new Range(0, 0);
    }

    return self.range;
  }

  public int positionInTextView() {
    return positionInParent();
  }

  @Override public SentencePointer next() {
    return (SentencePointer)super.next();
  }

  @Override public SentencePointer prev() {
    return (SentencePointer)super.prev();
  }
}
