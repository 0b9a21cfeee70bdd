/*
 * Holds the app's custom permission names as string constants, each built from the application
 * package name followed by .permission. and a suffix.
 */
package com.jalravel.umsapp.aphone.appid98;

public final class Manifest {

    /**
     * The nested class only groups the constants; it has no methods and is never instantiated
     * here.
     */
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.jalravel.umsapp.aphone.appid98.permission.JPUSH_MESSAGE";
        public static final String MIPUSH_RECEIVE = "com.jalravel.umsapp.aphone.appid98.permission.MIPUSH_RECEIVE";
        public static final String PROCESS_PUSH_MSG = "com.jalravel.umsapp.aphone.appid98.permission.PROCESS_PUSH_MSG";
        public static final String PUSH_PROVIDER = "com.jalravel.umsapp.aphone.appid98.permission.PUSH_PROVIDER";
        public static final String PUSH_WRITE_PROVIDER = "com.jalravel.umsapp.aphone.appid98.permission.PUSH_WRITE_PROVIDER";
    }
}
