/*
 * Typed reads and writes over one private SharedPreferences file, with the overload chosen by the
 * type of the default or of the value, so 5 goes to the int methods and 5L to the long ones. Each
 * write opens its own editor and finishes with apply, which updates memory at once and saves to
 * disk in the background.
 */
package com.android.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用的 SharedPreferences 读写。
 */
public class MyPreference {

    private static final String NAME = "my_preference";

    private final SharedPreferences mPreferences;

    public MyPreference(Context context) {
        mPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public String read(String key, String defValue) {
        return mPreferences.getString(key, defValue);
    }

    public boolean read(String key, boolean defValue) {
        return mPreferences.getBoolean(key, defValue);
    }

    /**
     * Reading a key that was stored under another type throws ClassCastException, so each key must
     * always keep the same type.
     */
    public int read(String key, int defValue) {
        return mPreferences.getInt(key, defValue);
    }

    public long read(String key, long defValue) {
        return mPreferences.getLong(key, defValue);
    }

    public void write(String key, String value) {
        mPreferences.edit().putString(key, value).apply();
    }

    public void write(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }

    public void write(String key, int value) {
        mPreferences.edit().putInt(key, value).apply();
    }

    public void write(String key, long value) {
        mPreferences.edit().putLong(key, value).apply();
    }
}
