/*
 * Two AES variants, both giving Base64 without line breaks. One is an ECB pair keyed from any text
 * cut or padded to 16 bytes that returns "" on any error; the other is a one-way CBC encrypt with
 * an explicit key and initial vector that throws its errors. The pair round-trips only with the
 * same key text.
 */
package com.drarorel.android.cnkimoble.util;

import android.util.Base64;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES for texts kept on the phone (user name, password, pay log) and for parameters sent to web
 * pages. Cipher texts are Base64 without line breaks.
 */
public class Aes {

    /**
     * AES/ECB with the key's first 16 bytes (padded with zeros); "" when it fails.
     */
    public static String encrypt(String key, String content) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, keySpec(key));
            return Base64.encodeToString(cipher.doFinal(content.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            // Even an empty text encrypts to one padded 16-byte block, so "" from here always
            // means failure, including a null key or content.
            return "";
        }
    }

    /**
     * The reverse of encrypt(key, content); "" when it fails.
     */
    public static String decrypt(String key, String content) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, keySpec(key));
            // A wrong key usually ends in a padding error and gives "", as bad Base64 does; since
            // an encrypted "" also decrypts to "", an empty result does not prove failure.
            return new String(cipher.doFinal(Base64.decode(content, Base64.NO_WRAP)), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * AES/CBC with the given 16-byte key and initial vector.
     */
    public static String encrypt(String content, String key, String iv) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"),
                new IvParameterSpec(iv.getBytes("UTF-8")));
        return Base64.encodeToString(cipher.doFinal(content.getBytes("UTF-8")), Base64.NO_WRAP);
    }

    private static SecretKeySpec keySpec(String key) throws Exception {
        // Arrays.copyOf pads or cuts to 16 bytes: a 5-byte key gets 11 zero bytes appended, and a
        // 20-byte key loses its last 4 bytes.
        return new SecretKeySpec(Arrays.copyOf(key.getBytes("UTF-8"), 16), "AES");
    }
}
