/*
 * Leaf node for one sentence, held as a Range into its parent text view's text; text() is empty
 * until a parent is set.
 */
package se.synenia.media.reader.reader;

class SentenceLevel extends DocumentNode<TextViewLevel, Void> {
  final Range range;

  @Override public int length() {
    return range.length();
  }

  @Override public String text() {
    if (null == parent) {
      return "";
    }

    return parent.text().substring(range.start, range.end);
  }

  @Override public Void content() {
    return null;
  }

  public SentenceLevel(Range r) {
    range = r;
  }
}
