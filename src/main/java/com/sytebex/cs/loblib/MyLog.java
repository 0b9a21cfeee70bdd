/*
 * Gives static logging entry points that pass each call, with its arguments unchanged, to one
 * shared CnkiPrint instance, but only while the canlog flag is true. The printer is created by a
 * static field initializer, and the static block that follows then pushes the default method count
 * of 2 into it. Callers never create an instance; they use MyLog.d, MyLog.e and the other static
 * methods directly.
 */
package com.sytebex.cs.loblib;

@SuppressWarnings({"unused", "WeakerAccess"})
public final class MyLog {

    // Master switch checked by every logging method; no method in this class assigns it, so it
    // stays true.
    private static boolean canlog = true;

    private static int methodCount = 2;
    // Public and non-final, so other code can replace the printer that all static methods forward
    // to.
    public static CnkiPrint mPrint= new CnkiPrint(MyLog.class);

    static {
        // Static initializers run in textual order, so mPrint on the line above is already built
        // when this sends it the default count.
        setMethodCount(methodCount);
    }



    public static void setMethodCount(int count) {
        // Only matters if mPrint has been set to null, which its public non-final declaration
        // permits; the logging methods below have no such guard.
        if (mPrint != null) {
            mPrint.setMethodCount(count);
        }
    }

    public static void d(String tag, String message) {
        if (canlog) {
            mPrint.d(tag, message);
        }
    }

    public static void d(String tag, Object object) {
        if (canlog) {
            mPrint.d(tag, object);
        }
    }

    public static void e(String tag, String message) {
        if (canlog) {
            mPrint.e(tag, message);
        }
    }

    public static void e(String tag, Object object) {
        if (canlog) {
            mPrint.e(tag, object);
        }
    }

    public static void e(String tag, String message, Throwable throwable) {
        if (canlog) {
            mPrint.e(tag, message, throwable);
        }
    }

    public static void w(String tag, String message) {
        if (canlog) {
            mPrint.w(tag, message);
        }
    }

    public static void w(String tag, Object object) {
        if (canlog) {
            mPrint.w(tag, object);
        }
    }

    public static void i(String tag, String message) {
        if (canlog) {
            mPrint.i(tag, message);
        }
    }

    public static void i(String tag, Object object) {
        if (canlog) {
            mPrint.i(tag, object);
        }
    }

    public static void v(String tag, String message) {
        if (canlog) {
            mPrint.v(tag, message);
        }
    }

    public static void v(String tag, Object object) {
        if (canlog) {
            mPrint.v(tag, object);
        }
    }

    public static void wtf(String tag, String message) {
        if (canlog) {
            mPrint.wtf(tag, message);
        }
    }

    public static void json(String tag, String json) {
        if (canlog) {
            mPrint.json(tag, json);
        }
    }


    public static void json(String tag, String message, String json) {
        if (canlog) {
            mPrint.json(tag,message,json);
        }
    }


    public static void xml(String tag, String xml) {
        if (canlog) {
            mPrint.xml(tag, xml);
        }
    }





}
