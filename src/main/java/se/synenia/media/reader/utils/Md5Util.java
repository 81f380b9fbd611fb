/*
 * Hashes a string with MD5 and writes the digest as hex.
 */
package se.synenia.media.reader.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

    /**
     * Returns the MD5 digest of the UTF-8 bytes of value as 32 lower-case hex digits.
     */
    public static String getMD5EncryptedString(String value) throws NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        byte[] hash = digest.digest(value.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            // The mask drops sign extension: byte -1 shifted right by four stays -1, masked it is
            // 15, written as f.
            sb.append(Character.forDigit((b >> 4) & 0xf, 16));
            sb.append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
