/*
 * Checks every log call against one static level: a message prints only when its level is at or
 * above the level set in MyLogManager, and NONE silences all output. The default level is DEBUG,
 * so verbose messages are dropped until setLevel lowers it.
 */
package com.android.util;

import android.util.Log;

/**
 * 宿主日志：按 {@link MyLogManager} 设定的级别输出，标签固定为 {@link #TAG}。
 */
public class MyLog {

    private static final String TAG = "MyLog";

    public static class MyLogManager {

        public enum Level {
            VERBOSE, DEBUG, INFO, WARN, ERROR, NONE
        }

        private static Level sLevel = Level.DEBUG;

        public static void setLevel(Level level) {
            sLevel = level;
        }

        public static Level getLevel() {
            return sLevel;
        }

        static boolean enabled(Level level) {
            // Depends on the order of the enum: with the level at WARN (ordinal 3), WARN and ERROR
            // pass, while DEBUG (ordinal 1) is dropped.
            return sLevel != Level.NONE && level.ordinal() >= sLevel.ordinal();
        }
    }

    /**
     * True whenever debug messages would be printed under the current level.
     */
    public static boolean isDebug() {
        return MyLogManager.enabled(MyLogManager.Level.DEBUG);
    }

    public static void v(String msg) {
        if (MyLogManager.enabled(MyLogManager.Level.VERBOSE)) {
            // String.valueOf turns a null message into "null", so Log never receives null.
            Log.v(TAG, String.valueOf(msg));
        }
    }

    public static void d(String msg) {
        if (MyLogManager.enabled(MyLogManager.Level.DEBUG)) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        if (MyLogManager.enabled(MyLogManager.Level.INFO)) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void w(String msg) {
        if (MyLogManager.enabled(MyLogManager.Level.WARN)) {
            Log.w(TAG, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        if (MyLogManager.enabled(MyLogManager.Level.ERROR)) {
            Log.e(TAG, String.valueOf(msg));
        }
    }

    public static void e(Throwable tr) {
        if (MyLogManager.enabled(MyLogManager.Level.ERROR)) {
            Log.e(TAG, String.valueOf(tr), tr);
        }
    }
}
