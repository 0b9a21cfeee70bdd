/*
 * Posts a Runnable to the main thread's queue. It runs later even when called from the main
 * thread.
 */
package com.android.jmessage.utils;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtil {

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    public static void runInUiThread(Runnable runnable) {
        sMainHandler.post(runnable);
    }
}
