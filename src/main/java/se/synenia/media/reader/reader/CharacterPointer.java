/*
 * Points at one character of a sentence and stores an index wrapped into the sentence's length.
 * Word ranges are found by scanning the sentence text for whitespace boundaries. offsetBy moves
 * across sentences by converting to an absolute document position through Document and back again.
 */
package se.synenia.media.reader.reader;

import unnamed.Condition;

/**
 * A pointer to a particular character in an article.
 */
public class CharacterPointer {
    private static final Condition isWhitespace = new Condition(){
        public boolean apply(Character ch) {
            return Character.isWhitespace(ch);
        }

        @Override
        public boolean apply(Object o) {
            return apply((Character) o);
        }
    };
    private static final Condition isNotWhitespace = new Condition() {
        public boolean apply(Character ch) {
            return !Character.isWhitespace(ch);
        }

        @Override
        public boolean apply(Object o) {
            return apply((Character) o);
        }
    };
    /**
     * Walks from firstIndex one step at a time in the sign of direction and returns -1 once the
     * index leaves the string, including a start that is already out of range.
     */
    private static int findFirst(int firstIndex, int direction, String haystack, Condition predicate) {
        int step = direction < 0 ? -1 : 1;

        for (int i = firstIndex; i >= 0 && i < haystack.length(); i += step) {
            if (predicate.apply(haystack.charAt(i))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * A miss returns the text length, so the end of the text closes the last word.
     */
    private static int findFirstAfter(int firstIndex, String haystack, Condition predicate) {
        int match = findFirst(firstIndex + 1, 1, haystack, predicate);
        if (match == -1) {
            return haystack.length();
        } else {
            return match;
        }
    }

    private static int findFirstBefore(int firstIndex, String haystack, Condition predicate) {
        return findFirst(firstIndex - 1, -1, haystack, predicate);
    }

    /**
     * Range spanning the word containing the character pointed to by this pointer.
     * @return a range that spans this word
     */
    public Range getWordRange() {
        return getWordRange(index, sentencePointer.text());
    }

    /**
     * With "ab cd", index 1 gives 0 to 2, the space at index 2 gives the following word 3 to 5,
     * and trailing whitespace with no word after it gives an empty range at the text length.
     */
    public static Range getWordRange(int index, String text) {
        if (index < 0) {
            return new Range(0, 0);
        }
        if (index >= text.length()) {
            return new Range(text.length(), text.length());
        }

        if (Character.isWhitespace(text.charAt(index))) {
            int firstIndex = findFirstAfter(index, text, isNotWhitespace);
            int lastIndex = findFirstAfter(firstIndex, text, isWhitespace);
            return new Range(firstIndex, lastIndex);
        } else {
            // A miss returns -1, which plus one becomes 0, the start of the text.
            int firstIndex = findFirstBefore(index, text, isWhitespace) + 1;
            int lastIndex = findFirstAfter(index, text, isWhitespace);
            return new Range(firstIndex, lastIndex);
        }

    }

    final SentencePointer sentencePointer;
    final int index;

    public CharacterPointer(SentencePointer sentencePointer, int index) {
        this.sentencePointer = sentencePointer;

        int sentenceLength = sentencePointer.length();
        // Wraps any index into range: with length 10, 23 becomes 3, -3 becomes 7 and -10 becomes
        // 0.
        if (sentenceLength > 0) {
            // TextPositions will increase from 0 and indefinitely in one direction or another. Work
            // with that.
            this.index = index >= 0 ? index % sentenceLength : (sentenceLength - (-index % sentenceLength)) % sentenceLength;
        } else {
            this.index = 0;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        CharacterPointer that = (CharacterPointer) o;
        // Compares wrapped indices, so indices 3 and 13 on a 10-character sentence give equal
        // pointers.
        return this.index == that.index
                && sentencePointer.equals(that.sentencePointer);
    }

    @Override
    public int hashCode() {
        return 31 * sentencePointer.hashCode() + index;
    }

    public CharacterPointer offsetBy(int characters) {
        return Document.documentOf(this).characterAtPositionInDocument(Document.positionInDocument(this) + characters);
    }

    public int positionInSentence() {
        return index;
    }
}
