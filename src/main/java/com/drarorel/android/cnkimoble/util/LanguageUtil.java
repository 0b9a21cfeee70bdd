/*
 * Compares the app's mLocal field with CHINESE_SIMPLE to decide on simplified Chinese display.
 */
package com.drarorel.android.cnkimoble.util;

import com.drarorel.android.cnkimoble.CnkiApplication;

public class LanguageUtil {

    /**
     * true: 为中文简体，否则为 false
     */
    public static boolean isChinese() {
        return CnkiApplication.getApp().mLocal == CnkiApplication.LOCAL.CHINESE_SIMPLE;
    }
}
