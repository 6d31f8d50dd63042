/*
 * Hashes the string's bytes in the platform default charset and returns lowercase hex, so both
 * ends must build byte-identical input.
 */
package app.bee.yours.api;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of a request's values, as lowercase 32-digit hex: every request signature.
 */
public class Md5 {

    public static String md5(String input) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(input.getBytes());
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Adding 0x100 forces three hex digits and substring(1) drops the leading 1, which
                // keeps the zero pad: byte 0x0A becomes 0x10A, then "10a", then "0a".
                hex.append(Integer.toString((b & 0xFF) + 0x100, 16).substring(1));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
