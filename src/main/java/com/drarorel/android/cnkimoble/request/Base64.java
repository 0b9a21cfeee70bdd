/*
 * A thin wrapper over android.util.Base64: encoding never inserts line breaks, and decoding uses
 * the default flags, so text made by encode decodes back to the same bytes.
 */
package com.drarorel.android.cnkimoble.request;

/**
 * Base64 without line breaks, for the RSA signing of payment requests.
 */
public class Base64 {

    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }

    public static byte[] decode(String data) {
        return android.util.Base64.decode(data, android.util.Base64.DEFAULT);
    }
}
