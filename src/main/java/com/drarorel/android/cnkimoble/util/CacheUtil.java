/*
 * Stores string records in the private SharedPreferences file "cachedata". commit writes
 * synchronously, and its result is ignored.
 */
package com.drarorel.android.cnkimoble.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 缓存工具包
 *
 */
public class CacheUtil {
    public static void putRecord(Context context, String key, String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("cachedata", Context.MODE_PRIVATE);
        sharedPreferences.edit().putString(key, value).commit();
    }

    public static String getRecord(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("cachedata", Context.MODE_PRIVATE);
        // A missing key reads as an empty string, and clearRecord stores an empty string instead
        // of removing the key, so cleared and absent records read the same.
        return sharedPreferences.getString(key, "");
    }

    public static void clearRecord(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("cachedata", Context.MODE_PRIVATE);
        sharedPreferences.edit().putString(key, "").commit();
    }
}
