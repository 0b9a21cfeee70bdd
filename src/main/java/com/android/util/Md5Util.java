/*
 * Hashes the string's default-charset bytes with MD5 to give stable keys, such as cache file
 * names.
 */
package com.android.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

    /**
     * 字符串的 MD5，32 位小写十六进制。
     */
    public static String md5CodeCommon(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff keeps the byte unsigned, and %02x pads it to two digits, so
                // the byte 0x0a becomes "0a", not "a".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
