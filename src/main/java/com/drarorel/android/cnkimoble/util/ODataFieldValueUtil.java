/*
 * Normalises text field values so that null or empty input becomes "" and, in getValidText, the #
 * and $ characters are removed.
 */
package com.drarorel.android.cnkimoble.util;

import android.text.TextUtils;

public class ODataFieldValueUtil {
    public static String  getValidText(String text){
        if (TextUtils.isEmpty(text))
            return "";
        // Every # and $ is removed, so "a#b$c" becomes "abc".
        return text.replace("#","").replace("$","");
    }

    public static String getNotNull(String text) {
        return text == null ? "" : text;
    }

}
