/*
 * Truncates a float's text to n decimals, and parses strings to int, returning 0 for empty or
 * unparseable input.
 */
package com.drarorel.android.cnkimoble.util;

import android.text.TextUtils;

public class MathUtil {

    public static String keepDecimal(float f, int n) {
        if (n < 0)
            n = 2;
        // Works on Float.toString text, so it truncates rather than rounds: 3.14159f with n=2
        // gives "3.14", and 2.5f with n=3 gives "2.500".
        String value = f + "";
        int index = value.lastIndexOf(".");

        if (n == 0)
            return value.substring(0, index);

        int decimals = value.length() - 1 - index;
        if (decimals < n) {
            for (int i = 0; i < n - decimals; i++) {
                value += "0";
            }
        } else {
            value = value.substring(0, index + n + 1);
        }
        return value;
    }

    public static int getIntValue(String value) {
        try {
            if (!TextUtils.isEmpty(value)) {
                return Integer.parseInt(value);
            }
        } catch (Exception e) {
        }

        return 0;
    }
}
