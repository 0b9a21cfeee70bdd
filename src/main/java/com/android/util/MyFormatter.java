/*
 * Turns a byte count into a readable size string with Android's Formatter.
 */
package com.android.util;

import android.content.Context;
import android.text.format.Formatter;

public class MyFormatter {

    public static String formateFileSize(Context context, long size) {
        return Formatter.formatFileSize(context, size);
    }
}
