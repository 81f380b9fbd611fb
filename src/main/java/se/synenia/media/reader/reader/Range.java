package se.synenia.media.reader.reader;

/**
 * A half-open range [start, end) of character indexes.
 */
public class Range {
  public final int start;
  public final int end;

  public Range(int start, int end) {
    this.start = start;
    this.end = end;
  }

  public int length() {
    // Start and end are not checked; an end before the start gives a negative length.
    return end - start;
  }

  @Override
  public String toString() {
    return "[" + start + ", " + end + ")";
  }
}
