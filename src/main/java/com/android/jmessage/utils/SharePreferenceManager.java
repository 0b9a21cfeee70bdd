/*
 * Reads and writes one private preferences file. The chat settings use the app context from
 * MainApp, while the string pair uses the caller's context. Writes use apply, so they reach memory
 * at once and disk later.
 */
package com.android.jmessage.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.custom.MainApp;

/**
 * 聊天模块的本地设置，以及网页通过 set/get-local-storage 存取的文字数据。
 */
public class SharePreferenceManager {

    private static final String NAME = "jchat_configs";
    private static final String KEY_CANCEL_TOP_SIZE = "cancel_top_size";
    private static final String KEY_IS_OPEN = "is_open";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /** 当前置顶会话的个数。 */
    public static void setCancelTopSize(int size) {
        prefs(MainApp.getContext()).edit().putInt(KEY_CANCEL_TOP_SIZE, size).apply();
    }

    public static int getCancelTopSize() {
        // Returns 0 when nothing has been stored yet.
        return prefs(MainApp.getContext()).getInt(KEY_CANCEL_TOP_SIZE, 0);
    }

    /** 文件消息的附件已下载过。 */
    public static void setIsOpen(boolean isOpen) {
        prefs(MainApp.getContext()).edit().putBoolean(KEY_IS_OPEN, isOpen).apply();
    }

    public static boolean getIsOpen() {
        return prefs(MainApp.getContext()).getBoolean(KEY_IS_OPEN, false);
    }

    /**
     * Caller keys share the file with cancel_top_size and is_open, so a key equal to either name
     * overwrites that setting.
     */
    public static void saveStringData(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static String getStringData(Context context, String key) {
        // A key that was never stored reads as an empty string.
        return prefs(context).getString(key, "");
    }
}
