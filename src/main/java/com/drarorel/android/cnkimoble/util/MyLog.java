/*
 * Wraps a CnkiPrint instance in static logging methods that forward to it only while the canlog
 * flag is true. Callers log through these methods instead of using the printer directly, so one
 * flag controls all the output. The one exception is close, which always reaches the printer.
 */
package com.drarorel.android.cnkimoble.util;

import com.drarorel.android.cnkimoble.log.CnkiPrint;

/**
 * 日志封装，canlog 为 false 时不输出
 */
public final class MyLog {

    /**
     * The flag is private and nothing in this class assigns it, so each logging method here
     * returns without printing unless this initial value is changed.
     */
    private static boolean canlog =  false;

    /**
     * The printer is public, so calls made on it directly skip the canlog check.
     */
    public static CnkiPrint mPrint = new CnkiPrint(MyLog.class);

    public static void d(String tag, String msg) {
        if (canlog)
            mPrint.d(tag, msg);
    }

    public static void d(String tag, Object msg) {
        if (canlog)
            mPrint.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (canlog)
            mPrint.e(tag, msg);
    }

    public static void e(String tag, Object msg) {
        if (canlog)
            mPrint.e(tag, msg);
    }


    public static void e(String tag, String msg, Throwable tr) {
        if (canlog)
            mPrint.e(tag, msg, tr);
    }


    public static void w(String tag, String msg) {
        if (canlog)
            mPrint.w(tag, msg);
    }

    public static void w(String tag, Object msg) {
        if (canlog)
            mPrint.w(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (canlog)
            mPrint.i(tag, msg);
    }

    public static void i(String tag, Object msg) {
        if (canlog)
            mPrint.i(tag, msg);
    }

    public static void v(String tag, String msg) {
        if (canlog)
            mPrint.v(tag, msg);
    }

    public static void v(String tag, Object msg) {
        if (canlog)
            mPrint.v(tag, msg);
    }

    public static void wtf(String tag, String msg) {
        if (canlog)
            mPrint.wtf(tag, msg);
    }

    public static void json(String tag, String msg) {
        if (canlog)
            mPrint.json(tag, msg);
    }

    public static void json(String tag, String header, String jsonMsg) {
        if (canlog)
            mPrint.json(tag, header, jsonMsg);
    }

    public static void xml(String tag, String xml) {
        if (canlog)
            mPrint.xml(tag, xml);
    }

    /**
     * 关闭日志输出
     */
    public static void close() {
        // This call is not guarded by canlog and runs even while logging is off.
        mPrint.close();
    }
}
