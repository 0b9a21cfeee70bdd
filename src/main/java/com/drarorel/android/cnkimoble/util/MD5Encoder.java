/*
 * Computes the MD5 of a string's UTF-8 bytes as 32 lowercase hex characters; encodeMD5 returns its
 * input unchanged when hashing throws.
 */
package com.drarorel.android.cnkimoble.util;

import java.security.MessageDigest;

public class MD5Encoder {
    public static String encode(String val) throws Exception {

        MessageDigest md5 = MessageDigest.getInstance("MD5");
        md5.update(val.getBytes("UTF-8"));
        byte[] m = md5.digest();
        StringBuilder sb = new StringBuilder(m.length * 2);
        for (byte b : m) {

            // Masking maps the signed byte to 0–255, and values below 16 get a leading zero, so
            // each byte gives two characters.
            int i = b & 0xff;
            if (i < 0x10)
                sb.append("0");
            sb.append(Integer.toHexString(i));
        }

        return sb.toString();

    }

    public static String encodeMD5(String val) {
        try {
            val = encode(val);
        } catch (Exception e) {
        }

        return val;
    }
}
