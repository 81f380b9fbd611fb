/*
 * Turns a string into a row of bar and space modules for one of three linear symbologies, chosen
 * by variant: Code 128, Code 39 or Code 93. Code 128 goes through encodeContents, which picks a
 * code set at each step with classifyDigits, adds up weighted symbol values and hands the pattern
 * list to assemble for the check symbol, stop symbol and flattening. Code 39 and Code 93 go
 * through encode, which first rewrites characters outside the base alphabet into shift pairs and
 * then writes fixed-size symbols with setWidths or fillPattern. encode and encodeContents each
 * forward the variant they don't handle to the other, and supportedFormats reports the symbology
 * in use.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;

public final class CodeWriter extends LinearBarcodeWriter {
    // 0 selects Code 128, 1 Code 39, anything else Code 93
    public final int variant;

    public CodeWriter(int variant) {
        this.variant = variant;
    }

    /**
     * Code 128 path for variant 0; any other variant is passed to encode. Input must be 1 to 80
     * characters long, and the pattern list gets one entry per start, switch or data symbol before
     * assemble completes it.
     */
    @Override
    public final boolean[] encodeContents(final String s) {
        switch (this.variant) {
            case 0: {
                final int length = s.length();
                if (length < 1 || length > 80) {
                    throw new IllegalArgumentException(Interpolation.concat("Contents length should be between 1 and 80 characters, but got ", length));
                }
                int position = 0;
                // Checks every character before any pattern is built, so one bad character fails
                // the whole call; U+00F1 to U+00F4 stand for FNC1 to FNC4 and are the only allowed
                // characters above 0x7F.
                for (int i = 0; i < length; ++i) {
                    final char ch = s.charAt(i);
                    switch (ch) {
                        case '\u00f1':
                        case '\u00f2':
                        case '\u00f3':
                        case '\u00f4':
                            break;
                        default:
                            if (ch > '\u007f') {
                                throw new IllegalArgumentException(Interpolation.concat("Bad character in input: ASCII value=", ch));
                            }
                            break;
                    }
                }
                final int contentLength = s.length();
                final ArrayList<int[]> list = new ArrayList<int[]>();
                // weight sums each symbol value times its position weight for the modulo-103
                // check; multiplier stays 1 through the start symbol and the first data symbol,
                // then grows by one per symbol.
                int weight = 0;
                // codeSet holds the active set as its Code 128 switch value (99 = C, 100 = B, 101
                // = A); 0 means no start symbol has been emitted yet.
                int codeSet = 0;
                int multiplier = 1;
                while (position < contentLength) {
                    Code128CharType type = classifyDigits(position, s);
                    // 101 is kept as the default so that FNC4 while in set A, which leaves the
                    // switch below without assigning, emits symbol 101, FNC4's value in set A.
                    int patternIndex = 101;
                    int newCodeSet;
                    // pick the code set that suits the characters at the current position
                    if (type == Code128CharType.ONE_DIGIT) {
                        // A lone digit cannot use set C, so it stays in A when already there and
                        // otherwise goes to B.
                        if (codeSet != 101) {
                            newCodeSet = 100;
                        } else {
                            newCodeSet = 101;
                        }
                    } else if (type == Code128CharType.UNCODABLE) {
                        // Non-digits and FNC2 to FNC4 land here. Control characters below space
                        // need A; a printable character stays in A unless it is '`' or higher and
                        // not a function character, which A cannot hold, and anything printable
                        // met outside A goes to B.
                        if (position >= s.length()) {
                            newCodeSet = 100;
                        } else {
                            final char ch = s.charAt(position);
                            if (ch >= ' ' && (codeSet != 101 || (ch >= '`' && (ch < '\u00f1' || ch > '\u00f4')))) {
                                newCodeSet = 100;
                            } else {
                                newCodeSet = 101;
                            }
                        }
                    } else if (codeSet != 101 || type != Code128CharType.FNC_1) {
                        newCodeSet = 99;
                        if (codeSet != 99) {
                            if (codeSet == 100) {
                                // From B, FNC1 stays in B, and a digit pair moves to C only when
                                // it pays off.
                                if (type == Code128CharType.FNC_1) {
                                    newCodeSet = 100;
                                } else {
                                    // Looks past the current pair: a single pair followed by a
                                    // non-digit or a lone digit stays in B; a pair followed by
                                    // FNC1 switches only if two digits follow the FNC1; a longer
                                    // run of pairs switches unless it ends in a lone digit. In B
                                    // at position 2 of "AB1234" the scan reaches the end after
                                    // "34" and picks C, while "AB12345" ends on the lone "5" and
                                    // stays in B.
                                    final Code128CharType ahead = classifyDigits(position + 2, s);
                                    if (ahead != Code128CharType.UNCODABLE && ahead != Code128CharType.ONE_DIGIT) {
                                        if (ahead != Code128CharType.FNC_1) {
                                            int lookahead = position + 4;
                                            Code128CharType following;
                                            while (true) {
                                                following = classifyDigits(lookahead, s);
                                                if (following != Code128CharType.TWO_DIGITS) {
                                                    break;
                                                }
                                                lookahead += 2;
                                            }
                                            if (following != Code128CharType.ONE_DIGIT) {
                                                newCodeSet = 99;
                                            } else {
                                                newCodeSet = 100;
                                            }
                                        } else if (classifyDigits(position + 3, s) == Code128CharType.TWO_DIGITS) {
                                            newCodeSet = 99;
                                        } else {
                                            newCodeSet = 100;
                                        }
                                    } else {
                                        newCodeSet = 100;
                                    }
                                }
                            } else {
                                // From the start or from A, a digit pair chooses C at once; a
                                // leading FNC1 chooses C only when a digit pair follows it, else
                                // B.
                                if (type == Code128CharType.FNC_1) {
                                    type = classifyDigits(position + 1, s);
                                }
                                if (type != Code128CharType.TWO_DIGITS) {
                                    newCodeSet = 100;
                                } else {
                                    newCodeSet = 99;
                                }
                            }
                        }
                    } else {
                        newCodeSet = 101;
                    }
                    // Staying in the same set emits a data symbol and advances position; the
                    // function characters map to their Code 128 values (FNC1 102, FNC2 97, FNC3
                    // 96, FNC4 100 in B).
                    if (newCodeSet == codeSet) {
                        switch (s.charAt(position)) {
                            case '\u00f1': {
                                patternIndex = 102;
                                break;
                            }
                            case '\u00f2': {
                                patternIndex = 97;
                                break;
                            }
                            case '\u00f3': {
                                patternIndex = 96;
                                break;
                            }
                            case '\u00f4': {
                                if (codeSet == 101) {
                                    break;
                                }
                                patternIndex = 100;
                                break;
                            }
                            default: {
                                if (codeSet != 100) {
                                    if (codeSet != 101) {
                                        // Set C packs two digits into one symbol valued 0 to 99,
                                        // so "07" gives 7; position moves once here and once more
                                        // below, consuming both digits.
                                        final int next = position + 1;
                                        if (next == contentLength) {
                                            throw new IllegalArgumentException("Bad number of characters for digit only encoding.");
                                        }
                                        patternIndex = Integer.parseInt(s.substring(position, position + 2));
                                        position = next;
                                        break;
                                    }
                                    // In A, ASCII 32 to 95 map to 0 to 63 and control characters 0
                                    // to 31 wrap to 64 to 95; tab (9) first gives -23, then 73.
                                    final char ch = s.charAt(position);
                                    patternIndex = ch - 32;
                                    if (patternIndex < 0) {
                                        patternIndex = ch + 64;
                                    }
                                    break;
                                }
                                // In B the value is the character code minus 32, so 'a' (97) gives
                                // 65.
                                patternIndex = s.charAt(position) - 32;
                                break;
                            }
                        }
                        ++position;
                    } else {
                        // A set change consumes no input: the first one emits a start symbol (103
                        // for A, 104 for B, 105 for C), later ones emit the switch symbol whose
                        // value equals the new set's code.
                        if (codeSet == 0) {
                            switch (newCodeSet) {
                                case 100: {
                                    patternIndex = 104;
                                    break;
                                }
                                case 101: {
                                    patternIndex = 103;
                                    break;
                                }
                                default: {
                                    patternIndex = 105;
                                    break;
                                }
                            }
                        } else {
                            patternIndex = newCodeSet;
                        }
                        codeSet = newCodeSet;
                    }
                    list.add(BarcodeTables.code128Patterns[patternIndex]);
                    // For "12": start C (105) is weighted 1 and, since position is still 0, the
                    // multiplier stays 1; the pair 12 is also weighted 1, so weight is 117 and
                    // assemble picks check symbol 117 % 103 = 14.
                    weight += patternIndex * multiplier;
                    if (position != 0) {
                        ++multiplier;
                    }
                }
                return assemble(weight, list);
            }
            default:
                return encode(s);
        }
    }
    
    /**
     * Appends the check symbol (weight mod 103) and stop pattern 106 to the given list itself,
     * sums all module widths to size the array, then writes each pattern starting with a bar,
     * advancing by the count appendPattern returns.
     */
    public static boolean[] assemble(final int weight, final ArrayList<int[]> patterns) {
        final int checkIndex = weight % 103;
        final int[][] table = BarcodeTables.code128Patterns;
        patterns.add(table[checkIndex]);
        patterns.add(table[106]);
        int width = 0;
        for (final int[] pattern : patterns) {
            for (int length = pattern.length, i = 0; i < length; ++i) {
                width += pattern[i];
            }
        }
        final boolean[] result = new boolean[width];
        int position = 0;
        for (final int[] pattern : patterns) {
            position += LinearBarcodeWriter.appendPattern(result, position, pattern, true);
        }
        return result;
    }
    
    /**
     * Classifies the text at index for code-set choice: UNCODABLE past the end or for a non-digit
     * other than U+00F1, FNC_1 for U+00F1, TWO_DIGITS when this and the next character are both
     * digits, else ONE_DIGIT.
     */
    public static Code128CharType classifyDigits(final int index, final CharSequence text) {
        final int length = text.length();
        final Code128CharType uncodable = Code128CharType.UNCODABLE;
        if (index >= length) {
            return uncodable;
        }
        final char first = text.charAt(index);
        if (first == '\u00f1') {
            return Code128CharType.FNC_1;
        }
        if (first < '0' || first > '9') {
            return uncodable;
        }
        if (index + 1 >= length) {
            return Code128CharType.ONE_DIGIT;
        }
        final char second = text.charAt(index + 1);
        if (second >= '0' && second <= '9') {
            return Code128CharType.TWO_DIGITS;
        }
        return Code128CharType.ONE_DIGIT;
    }
    
    /**
     * Reads the low 9 bits of pattern, most significant first, as element widths: 2 for a set bit,
     * 1 for a clear one. For 148 (binary 010010100) the widths are 1,2,1,1,2,1,2,1,1, three wide
     * elements.
     */
    public static void setWidths(final int[] widths, int pattern) {
        for (int j = 0; j < 9; ++j) {
            int width;
            if ((1 << 8 - j & pattern) != 0x0) {
                width = 2;
            }
            else {
                width = 1;
            }
            widths[j] = width;
        }
    }
    
    /**
     * Forwards variant 0 to encodeContents, encodes Code 39 for variant 1 and Code 93 otherwise.
     * Characters above 0x7F are rejected in both, and the 80-character limit is checked after
     * shift expansion (for Code 39 also before it).
     */
    @Override
    public final boolean[] encode(final String s) {
        String contents = s;
        switch (this.variant) {
            case 0:
                return encodeContents(s);
            case 1: {
                int length = s.length();
                if (length > 80) {
                    throw new IllegalArgumentException(Interpolation.concat("Requested contents should be less than 80 digits long, but got ", length));
                }
                int index = 0;
                while (index < length) {
                    if ("0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. $/+%".indexOf(s.charAt(index)) >= 0) {
                        ++index;
                        continue;
                    }
                    // a character outside the basic set: rewrite the whole text in full ASCII mode
                    final int sourceLength = s.length();
                    final StringBuilder sb = new StringBuilder();
                    // Each character becomes itself or a shift pair: codes 1 to 26 become '$' plus
                    // a letter (1 gives "$A"), lowercase becomes '+' plus its capital, and
                    // punctuation uses '%' or '/', so '!' (33) gives "/A" and '{' (123) gives
                    // "%P". Every character emitted here is in the 43-character base alphabet, so
                    // the lookup in the writing loop finds it.
                    for (int k = 0; k < sourceLength; ++k) {
                        final int ch = s.charAt(k);
                        if (ch == 0) {
                            sb.append("%U");
                        }
                        else if (ch == 32) {
                            sb.append((char)ch);
                        }
                        else if (ch == 64) {
                            sb.append("%V");
                        }
                        else if (ch == 96) {
                            sb.append("%W");
                        }
                        else if (ch == 45 || ch == 46) {
                            sb.append((char)ch);
                        }
                        else if (ch <= 26) {
                            sb.append('$');
                            sb.append((char)(ch + 64));
                        }
                        else if (ch < 32) {
                            sb.append('%');
                            sb.append((char)(ch + 38));
                        }
                        else if (ch <= 44 || ch == 47 || ch == 58) {
                            sb.append('/');
                            sb.append((char)(ch + 32));
                        }
                        else if (ch <= 57) {
                            sb.append((char)ch);
                        }
                        else if (ch <= 63) {
                            sb.append('%');
                            sb.append((char)(ch + 11));
                        }
                        else if (ch <= 90) {
                            sb.append((char)ch);
                        }
                        else if (ch <= 95) {
                            sb.append('%');
                            sb.append((char)(ch - 16));
                        }
                        else if (ch <= 122) {
                            sb.append('+');
                            sb.append((char)(ch - 32));
                        }
                        else if (ch > 127) {
                            throw new IllegalArgumentException("Requested content contains a non-encodable character: '" + s.charAt(k) + "'");
                        }
                        else {
                            sb.append('%');
                            sb.append((char)(ch - 43));
                        }
                    }
                    contents = sb.toString();
                    length = contents.length();
                    if (length > 80) {
                        throw new IllegalArgumentException(Interpolation.concatWithSuffix("Requested contents should be less than 80 digits long, but got ", length, " (extended full ASCII mode)"));
                    }
                    break;
                }
                final int[] widths = new int[9];
                // Each symbol is 12 modules (nine elements, three of them two modules wide) plus a
                // one-module gap; start with its gap (13), length characters (13 each) and the
                // stop symbol without a gap (12) give 13 * length + 25.
                final boolean[] result = new boolean[13 * length + 25];
                // 148 is the start/stop character
                setWidths(widths, 148);
                int position = LinearBarcodeWriter.appendPattern(result, 0, widths, true);
                final int[] narrowSpace = {1};
                position += LinearBarcodeWriter.appendPattern(result, position, narrowSpace, false);
                for (int j = 0; j < length; ++j) {
                    final int charIndex = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. $/+%".indexOf(contents.charAt(j));
                    setWidths(widths, BarcodeTables.code39Encodings[charIndex]);
                    position += LinearBarcodeWriter.appendPattern(result, position, widths, true);
                    position += LinearBarcodeWriter.appendPattern(result, position, narrowSpace, false);
                }
                setWidths(widths, 148);
                LinearBarcodeWriter.appendPattern(result, position, widths, true);
                return result;
            }
            default: {
                final int length = s.length();
                final StringBuilder sb = new StringBuilder(length * 2);
                // map every character to the Code 93 extended alphabet, where a-d act as shift characters
                for (int k = 0; k < length; ++k) {
                    // For example 'a' (97) becomes "dA", '!' (33) becomes "cA" and NUL becomes
                    // "bU"; space, '$', '%', '+', '-', '.', '/', digits and capitals pass through
                    // unchanged.
                    final int ch = s.charAt(k);
                    if (ch == 0) {
                        sb.append("bU");
                    }
                    else if (ch <= 26) {
                        sb.append('a');
                        sb.append((char)(ch + 64));
                    }
                    else if (ch <= 31) {
                        sb.append('b');
                        sb.append((char)(ch + 38));
                    }
                    else if (ch == 32 || ch == 36 || ch == 37 || ch == 43) {
                        sb.append((char)ch);
                    }
                    else if (ch <= 44) {
                        sb.append('c');
                        sb.append((char)(ch + 32));
                    }
                    else if (ch <= 57) {
                        sb.append((char)ch);
                    }
                    else if (ch == 58) {
                        sb.append("cZ");
                    }
                    else if (ch <= 63) {
                        sb.append('b');
                        sb.append((char)(ch + 11));
                    }
                    else if (ch == 64) {
                        sb.append("bV");
                    }
                    else if (ch <= 90) {
                        sb.append((char)ch);
                    }
                    else if (ch <= 95) {
                        sb.append('b');
                        sb.append((char)(ch - 16));
                    }
                    else if (ch == 96) {
                        sb.append("bW");
                    }
                    else if (ch <= 122) {
                        sb.append('d');
                        sb.append((char)(ch - 32));
                    }
                    else if (ch > 127) {
                        throw new IllegalArgumentException("Requested content contains a non-encodable character: '" + (char)ch + "'");
                    }
                    else {
                        sb.append('b');
                        sb.append((char)(ch - 43));
                    }
                }
                final String extended = sb.toString();
                final int extendedLength = extended.length();
                if (extendedLength > 80) {
                    throw new IllegalArgumentException(Interpolation.concat("Requested contents should be less than 80 digits long after converting to extended encoding, but got ", extendedLength));
                }
                // Start, the expanded characters, two check characters and stop take 9 modules
                // each, plus one final module for the termination bar.
                final boolean[] result = new boolean[(extended.length() + 4) * 9 + 1];
                fillPattern(result, 0, Code93Tables.asteriskEncoding);
                int position = 9;
                for (int j = 0; j < extendedLength; ++j) {
                    final int charIndex = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. $/+%abcd*".indexOf(extended.charAt(j));
                    fillPattern(result, position, Code93Tables.characterEncodings[charIndex]);
                    position += 9;
                }
                // The first check weighs the expanded text with weights cycling up to 20; the
                // second uses weights up to 15 over the text plus the first check character, so it
                // must be computed after it. Both values index characterEncodings and the alphabet
                // string in the same order.
                final int firstCheck = checksum(20, extended);
                final int[] encodings = Code93Tables.characterEncodings;
                fillPattern(result, position, encodings[firstCheck]);
                fillPattern(result, position + 9,
                        encodings[checksum(15,
                        Interpolation.newBuilder(extended).append("0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. $/+%abcd*".charAt(firstCheck)).toString())]);
                fillPattern(result, position + 18, Code93Tables.asteriskEncoding);
                position += 27;
                // After the stop symbol, position is (extendedLength + 4) * 9, the last slot of
                // the array, which holds the termination bar.
                result[position] = true;
                return result;
            }
        }
    }
    
    @Override
    public final Set supportedFormats() {
        switch (this.variant) {
            default: {
                return (Set)Collections.singleton(Symbology.CODE_93);
            }
            case 1: {
                return (Set)Collections.singleton(Symbology.CODE_39);
            }
            case 0: {
                return (Set)Collections.singleton(Symbology.CODE_128);
            }
        }
    }
    
    /**
     * Walks text from its last character back, multiplying each character's index in the
     * 48-character alphabet by a weight that counts 1, 2, ... up to maxWeight and restarts at 1,
     * and returns the sum mod 47. For "AB" with maxWeight 20: B (11) times 1 plus A (10) times 2
     * gives 31.
     */
    public static int checksum(final int maxWeight, final String text) {
        int index = text.length() - 1;
        int weight = 1;
        int total = 0;
        while (index >= 0) {
            total += "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. $/+%abcd*".indexOf(text.charAt(index)) * weight;
            if (++weight > maxWeight) {
                weight = 1;
            }
            --index;
        }
        return total % 47;
    }
    
    /**
     * Writes the low 9 bits of pattern, most significant first, as one module each (true for a
     * bar) into target[offset] through target[offset + 8], rather than as widths like setWidths.
     */
    public static void fillPattern(final boolean[] target, final int offset, int pattern) {
        for (int j = 0; j < 9; ++j) {
            boolean bar = true;
            if ((1 << 8 - j & pattern) == 0) {
                bar = false;
            }
            target[offset + j] = bar;
        }
    }
}
