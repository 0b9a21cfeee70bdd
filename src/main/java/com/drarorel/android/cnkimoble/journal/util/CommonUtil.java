/*
 * Forwards toasts and the corrected time to CommonUtils, and keeps one last-click time shared by
 * every caller for a double-tap guard.
 */
package com.drarorel.android.cnkimoble.journal.util;

import android.content.Context;

import com.drarorel.android.cnkimoble.util.CommonUtils;

/**
 * Small helpers of the journal shelf; toasts and the server time come from CommonUtils.
 */
public class CommonUtil {

    private static final int FAST_CLICK_INTERVAL = 500;
    /**
     * Static, so a click on one view within 500 ms of a click on another view also counts as fast.
     */
    private static long sLastClickTime;

    public static void show(Context context, String msg) {
        CommonUtils.show(context, msg);
    }

    /**
     * True when this click follows the last one within half a second.
     */
    public static boolean isFastClick() {
        long now = System.currentTimeMillis();
        boolean fast = now - sLastClickTime < FAST_CLICK_INTERVAL;
        // Updated even on a fast click: with clicks at 0, 400 and 800 ms, both the second and
        // third are fast.
        sLastClickTime = now;
        return fast;
    }

    /**
     * The current time in seconds, corrected by the difference to the server's clock.
     */
    public static long getCurrentTimeAsSecond() {
        return CommonUtils.getCurrentTimeAsSecond();
    }
}
