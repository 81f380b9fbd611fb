/*
 * Wraps one rendered text view and its Spanned text as a document level whose children are
 * sentences. At construction the text is split into paragraphs on blank lines ("\n\n"). Each
 * paragraph is then walked with getSentenceRange, which searches backward for a sentence start and
 * forward for a sentence end using character conditions. Two of those conditions are shared
 * statics that remember the previous character, so each must be reset before a search. content,
 * length and text expose the text view and its text.
 */
package se.synenia.media.reader.reader;

import android.text.Spanned;

import java.util.ArrayList;

import se.synenia.media.reader.widget.ReaderTextView;

import unnamed.Condition;

class TextViewLevel extends DocumentLevel<FragmentLevel, SentenceLevel, ReaderTextView> {
  private final ReaderTextView readerTextView;
  private final Spanned spanned;

  public static abstract class StatefulCondition implements Condition<Character> {
    Character prevChar = null;

    private StatefulCondition() {}

    public void reset() {
      prevChar = null;
    }

    @Override public abstract boolean apply(Character ch);
  }

  private static final Condition<Character> isNotWhitespace =
      new Condition<Character>() {
        @Override public boolean apply(Character ch) {
          return !Character.isWhitespace(ch);
        }
      };
  /**
   * Matches a newline, or whitespace right after '.', '!' or '?'; the first character seen only
   * seeds prevChar. In "Hi. Yo" it matches the space after '.'.
   */
  private static final StatefulCondition isNewlineOrWhitespaceAfterDelimiter =
      new StatefulCondition() {
        @Override public boolean apply(Character ch) {
          boolean rval = false;

          if (null == ch) {
            return false;
          } else if (ch.equals('\n')) {
            prevChar = ch;
            rval = true;
          } else if (null == prevChar) {
            prevChar = ch;
            return false;
          } else {
            rval = (".!?".indexOf(prevChar) != -1 && Character.isWhitespace(ch));
            prevChar = ch;
          }

          return rval;
        }
      };
  /**
   * Scanned backward, prevChar is the character to the right, so this matches a delimiter followed
   * by whitespace (the end of the previous sentence) or a newline.
   */
  private static final StatefulCondition isNewlineOrDelimiterAfterWhitespace =
      new StatefulCondition() {
        @Override public boolean apply(Character ch) {
          boolean rval = false;

          if (null == ch) {
            return false;
          } else if (ch.equals('\n')) {
            prevChar = ch;
            rval = true;
          } else if (null == prevChar) {
            prevChar = ch;
            return false;
          } else {
            rval = (Character.isWhitespace(prevChar) && ".!?".indexOf(ch) != -1);
            prevChar = ch;
          }

          return rval;
        }
      };

  /**
   * Returns the first matching index stepping by dir, or -1 once the scan leaves the string.
   */
  private static int findFirst(int pos, int dir, String s, Condition<Character> condition) {
    int step = (dir < 0)? -1 : 1;

    while (pos >= 0 && pos < s.length()) {
      char ch = s.charAt(pos);
      if (condition.apply(Character.valueOf(ch))) {
        return pos;
      } else {
        pos += step;
      }
    }

    return -1;
  }

  private static int findFirstAfter(int pos, String s, Condition<Character> condition) {
    int rval = findFirst(pos + 1, 1, s, condition);
    // No match yields s.length(), so a range runs to the end of the text.
    return (-1 == rval)? s.length() : rval;
  }

  private static int findFirstBefore(int pos, String s, Condition<Character> condition) {
    int rval = findFirst(pos, -1, s, condition);

    // A match at pos itself is accepted only for a newline; otherwise search again starting one
    // character earlier.
    if (rval < pos || '\n' == s.charAt(pos)) {
      return rval;
    }

    return findFirst(pos - 1, -1, s, condition);
  }

  private static Range getSentenceRange(int pos, String s) {
    int len = s.length();

    if (pos < 0) {
      return new Range(0, 0);
    } else if (pos >= len) {
      return new Range(len, len);
    }

    // Trace for "Hi. Yo." at pos 5: the backward search finds '.' at 2, skipping whitespace gives
    // 4, and the forward search finds no end, so the result is 4..7, "Yo.". At pos 1 the backward
    // search returns -1, the start becomes 0 and the end is the space at 3, giving "Hi.".
    isNewlineOrDelimiterAfterWhitespace.reset();
    pos = findFirstBefore(pos, s, isNewlineOrDelimiterAfterWhitespace);
    pos = findFirstAfter(pos, s, isNotWhitespace);
    isNewlineOrWhitespaceAfterDelimiter.reset();
    int endPos = findFirstAfter(pos, s, isNewlineOrWhitespaceAfterDelimiter);

    return new Range(pos, endPos);
  }

  private static SentenceLevel[] generateSentenceLevels(String s) {
    Range[] paragraphRanges;
    {
      ArrayList<Range> paragraphs = new ArrayList<Range>();
      int pos = 0;

      while (true) {
        int delimPos = s.indexOf("\n\n", pos);
        if (delimPos < 0) {
          break;
        }
        paragraphs.add(new Range(pos, delimPos));
        // Skips both newlines so the next paragraph starts after the blank line.
        pos = delimPos + 2;
      }

      // Text after the last blank line forms its own paragraph; an empty string yields no
      // paragraphs and no sentences.
      if (s.length() > pos) {
        paragraphs.add(new Range(pos, s.length()));
      }

      paragraphRanges = paragraphs.toArray(new Range[paragraphs.size()]);
    }

    ArrayList<Range> sentenceRanges = new ArrayList<Range>();
    for (Range paragraph : paragraphRanges) {
      int pos = paragraph.start;

      while (true) {
        Range range = getSentenceRange(pos, s);
        // Stops on an empty range, a sentence reaching past the paragraph end, or no progress,
        // which also prevents an endless loop.
        if (0 == range.length() || range.end > paragraph.end || range.end == pos) {
          break;
        }

        sentenceRanges.add(range);
        pos = range.end;
      }
    }

    SentenceLevel[] rval = new SentenceLevel[sentenceRanges.size()];
    int i = 0;
    for (Range r : sentenceRanges) {
      rval[i++] = new SentenceLevel(r);
    }
    return rval;
  }

  @Override public ReaderTextView content() {
    return readerTextView;
  }

  @Override public int length() {
    return spanned.length();
  }

  @Override public String text() {
    return spanned.toString();
  }

  public TextViewLevel(ReaderTextView readerTextView, Spanned spanned) {
    // Sentence ranges are offsets into the whole plain-string text of this view.
    super(SentenceLevel.class, generateSentenceLevels(spanned.toString()));
    this.readerTextView = readerTextView;
    this.spanned = spanned;
  }
}
