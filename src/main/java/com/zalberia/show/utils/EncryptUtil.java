/*
 * One static helper that turns a string into its 64-character lowercase hex SHA-256 digest.
 */
package com.zalberia.show.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class EncryptUtil {

    /**
     * SHA-256 of the UTF-8 bytes as lowercase hex, e.g. "abc" gives "ba7816bf...15ad".
     */
    public static String encryptSHA256(String str) {
        try {
            // UTF-8 is fixed, so the digest is the same on every device whatever the default
            // charset; a null str throws NullPointerException.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(str.getBytes(Charset.forName("utf-8")));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // b & 0xff turns the signed byte into 0 to 255, so -1 prints as ff, not ffffffff,
                // and %02x pads 0x0a to 0a.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so this is not expected; it is rethrown
            // unchecked.
            throw new IllegalStateException(e);
        }
    }
}
