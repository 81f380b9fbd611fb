/*
 * Appends PDF417-style codewords, as chars, to a StringBuilder. ECI values become one or two
 * codeword forms. Byte runs are packed from base 256 into base 900, and digit runs go through
 * BigInteger into base 900. Text is encoded in four sub-modes, and its values are paired into
 * base-30 codewords. The static block builds reverse lookups from the two text tables, so
 * encodeText can test membership and fetch a table position with one array read. encodeText
 * returns the sub-mode it ends in, so a caller can feed it into the next text run.
 */
package unnamed;

import java.math.BigInteger;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public abstract class Pdf417Compaction {
    public static final byte[] textMixedTable = {48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 38, 13, 9, 44, 58,
            35, 45, 46, 36, 47, 43, 37, 42, 61, 94, 0, 32, 0, 0, 0};
    public static final byte[] textPunctTable = {59, 60, 62, 64, 91, 92, 93, 95, 96, 126, 33, 13, 9, 44, 58,
            10, 45, 46, 36, 47, 34, 124, 42, 40, 41, 63, 123, 125, 39, 0};
    /**
     * These are reverse lookups indexed by char code. Each entry holds that byte's position in the
     * matching table, or -1 if the byte is absent. Zero entries in the tables are skipped, so char
     * 0 always maps to -1.
     */
    public static final byte[] mixedIndex = new byte[128];
    public static final byte[] punctIndex = new byte[128];
    public static final Charset iso88591 = StandardCharsets.ISO_8859_1;

    static {
        Arrays.fill(mixedIndex, (byte) -1);
        int i = 0;
        while (true) {
            byte[] table = textMixedTable;
            if (i >= table.length) {
                break;
            }
            byte value = table[i];
            if (value > 0) {
                mixedIndex[value] = (byte) i;
            }
            i++;
        }
        Arrays.fill(punctIndex, (byte) -1);
        int j = 0;
        while (true) {
            byte[] table = textPunctTable;
            if (j >= table.length) {
                break;
            }
            byte value = table[j];
            if (value > 0) {
                punctIndex[value] = (byte) j;
            }
            j++;
        }
    }

    /**
     * Picks one of three forms by range. Below 900 the value is written as one codeword. Below
     * 810900 it becomes two codewords: the quotient by 900 minus one, then the remainder. Below
     * 811800 the offset from 810900 is written. Example: eci 1000 writes 926, then 1000/900-1 = 0,
     * then 1000%900 = 100.
     */
    public static void appendEci(StringBuilder sb, int eci) throws EncodingException {
        char c2;
        if (eci >= 0 && eci < 900) {
            sb.append((char) 927);
            c2 = (char) eci;
        } else if (eci < 810900) {
            sb.append((char) 926);
            sb.append((char) ((eci / 900) - 1));
            c2 = (char) (eci % 900);
        } else if (eci < 811800) {
            sb.append((char) 925);
            c2 = (char) (eci - 810900);
        } else {
            throw new EncodingException(Interpolation.concat("ECI number not in valid range from 0..811799, but was ", eci));
        }
        sb.append(c2);
    }

    /**
     * Chooses the leading codeword: 913 for a single byte when startMode is 0, 924 when count is
     * divisible by 6, and 901 otherwise. Bytes are read from index 0. Example: count 8 writes 901,
     * then one five-codeword group, then the two leftover bytes raw, one codeword each.
     */
    public static void encodeBytes(byte[] bytes, int count, int startMode, StringBuilder sb) {
        sb.append(count == 1 && startMode == 0 ? (char) 913 : count % 6 == 0 ? (char) 924 : (char) 901);
        int idx = 0;
        if (count >= 6) {
            char[] chars = new char[5];
            idx = 0;
            while (count - idx >= 6) {
                // Six bytes are read big-endian as a 48-bit number. 900^5 exceeds 2^48, so five
                // base-900 digits always hold it.
                long value = 0;
                for (int i = 0; i < 6; i++) {
                    // The & 255 treats each byte as unsigned, so a negative byte adds 128 to 255
                    // instead of subtracting.
                    value = (value << 8) + (bytes[idx + i] & 255);
                }
                for (int i = 0; i < 5; i++) {
                    chars[i] = (char) (value % 900);
                    value /= 900;
                }
                // The digits were produced least significant first, so they are written in
                // reverse, most significant first.
                for (int i = 4; i >= 0; i--) {
                    sb.append(chars[i]);
                }
                idx += 6;
            }
        }
        while (idx < count) {
            sb.append((char) (bytes[idx] & 255));
            idx++;
        }
    }

    /**
     * Splits the digits into chunks of at most 44 and writes each chunk in base 900, most
     * significant first. The characters in range must be decimal digits, or the BigInteger parse
     * throws NumberFormatException.
     */
    public static void encodeNumeric(EciCharSequence input, int startPos, int count, StringBuilder sb) {
        StringBuilder tmp = new StringBuilder((count / 3) + 1);
        BigInteger num900 = BigInteger.valueOf(900L);
        BigInteger num0 = BigInteger.valueOf(0L);
        int idx = 0;
        while (idx < count) {
            tmp.setLength(0);
            int len = Math.min(44, count - idx);
            int pos = startPos + idx;
            // The leading 1 keeps leading zeros through the parse. Example: the chunk "05" becomes
            // 105, which is below 900, so a single codeword 105 is written.
            String part = "1" + input.subSequence(pos, pos + len);
            BigInteger bigInteger = new BigInteger(part);
            // The do-while writes at least one codeword, even when the quotient is already zero.
            do {
                tmp.append((char) bigInteger.mod(num900).intValue());
                bigInteger = bigInteger.divide(num900);
            } while (!bigInteger.equals(num0));
            for (int i = tmp.length() - 1; i >= 0; i--) {
                sb.append(tmp.charAt(i));
            }
            idx += len;
        }
    }

    /**
     * Turns each character into a base-30 value for the current sub-mode: 0 for upper case, 1 for
     * lower case, 2 for the mixed table and 3 for the punctuation table. The values collect in tmp
     * and are flushed as pairs at the end. A branch that sets subMode and continues does not
     * advance idx, so the same character is retried in the new sub-mode. A branch that appends a
     * marker and then a code is a one-character shift, and subMode is left unchanged.
     */
    public static int encodeText(int startPos, int count, int subMode, EciCharSequence input, StringBuilder sb) throws EncodingException {
        StringBuilder tmp = new StringBuilder(count);
        int idx = 0;
        while (true) {
            int pos = startPos + idx;
            // ECI codewords go straight into sb while the text values wait in tmp. They therefore
            // land ahead of all the packed text of this run.
            if (input.isEci(pos)) {
                appendEci(sb, input.getEciValue(pos));
                idx++;
                continue;
            }
            int ch = input.charAt(pos);
            char code;
            switch (subMode) {
                case 0:
                    if (isUpperOrSpace((char) ch)) {
                        // Space maps to 26 and letters map to 0..25 by their offset from 'A'.
                        // Example: 'C' gives 2.
                        code = ch == ' ' ? (char) 26 : (char) (ch - 65);
                    } else if (isLowerOrSpace((char) ch)) {
                        tmp.append((char) 27);
                        subMode = 1;
                        continue;
                    } else if (mixedIndex[ch] != -1) {
                        tmp.append((char) 28);
                        subMode = 2;
                        continue;
                    } else {
                        tmp.append((char) 29);
                        code = (char) punctIndex[ch];
                    }
                    break;
                case 1:
                    if (isLowerOrSpace((char) ch)) {
                        code = ch == ' ' ? (char) 26 : (char) (ch - 97);
                    } else if (isUpperOrSpace((char) ch)) {
                        // An upper-case letter inside sub-mode 1 is shifted for that one character
                        // only, with 27 followed by its letter value.
                        tmp.append((char) 27);
                        code = (char) (ch - 65);
                    } else if (mixedIndex[ch] != -1) {
                        tmp.append((char) 28);
                        subMode = 2;
                        continue;
                    } else {
                        tmp.append((char) 29);
                        code = (char) punctIndex[ch];
                    }
                    break;
                case 2:
                    if (mixedIndex[ch] != -1) {
                        code = (char) mixedIndex[ch];
                    } else if (isUpperOrSpace((char) ch)) {
                        tmp.append((char) 28);
                        subMode = 0;
                        continue;
                    } else if (isLowerOrSpace((char) ch)) {
                        tmp.append((char) 27);
                        subMode = 1;
                        continue;
                    } else if (pos + 1 < count && !input.isEci(pos + 1) && punctIndex[input.charAt(pos + 1)] != -1) {
                        tmp.append((char) 25);
                        subMode = 3;
                        continue;
                    } else {
                        tmp.append((char) 29);
                        code = (char) punctIndex[ch];
                    }
                    break;
                default:
                    // In sub-mode 3, a character without a punctuation value appends 29, returns
                    // to sub-mode 0, and is retried there.
                    if (punctIndex[ch] == -1) {
                        tmp.append((char) 29);
                        subMode = 0;
                        continue;
                    }
                    code = (char) punctIndex[ch];
                    break;
            }
            tmp.append(code);
            idx++;
            if (idx >= count) {
                // Pack pairs of sub-mode values into single codewords
                int length = tmp.length();
                // Each pair (a, b) becomes a*30+b, and an odd final value v is padded as v*30+29.
                // Example: the values 7, 4, 11 give 7*30+4 = 214, then 11*30+29 = 359.
                char h = 0;
                for (int i = 0; i < length; i++) {
                    if (i % 2 != 0) {
                        h = (char) (tmp.charAt(i) + h * 30);
                        sb.append(h);
                    } else {
                        h = tmp.charAt(i);
                    }
                }
                if (length % 2 != 0) {
                    sb.append((char) (h * 30 + 29));
                }
                return subMode;
            }
        }
    }

    /**
     * Space counts as both lower and upper case, so in sub-mode 0 or 1 a space never forces a
     * switch.
     */
    public static boolean isLowerOrSpace(char ch) {
        return ch == ' ' || (ch >= 'a' && ch <= 'z');
    }

    public static boolean isUpperOrSpace(char ch) {
        return ch == ' ' || (ch >= 'A' && ch <= 'Z');
    }
}
