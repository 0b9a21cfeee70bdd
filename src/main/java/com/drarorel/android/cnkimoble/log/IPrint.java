/*
 * Declares a logging contract that adds Object, Throwable, JSON and XML variants to the usual
 * level methods. It also has a generic entry point that takes a numeric priority and a close call.
 */
package com.drarorel.android.cnkimoble.log;

public interface IPrint {

    void d(String tag, String msg);

    void d(String tag, Object object);

    void e(String tag, String msg);

    void e(String tag, Object object);

    void e(String tag, String msg, Throwable tr);

    void i(String tag, String msg);

    void i(String tag, Object object);

    void v(String tag, String msg);

    void v(String tag, Object object);

    void w(String tag, String msg);

    void w(String tag, Object object);

    void wtf(String tag, String msg);

    void json(String tag, String json);

    void json(String tag, String header, String msg);

    void xml(String tag, String xml);

    /**
     * Takes the priority as a number, so a caller can choose the level at run time and pass a
     * throwable along with it.
     */
    void log(int priority, String tag, String msg, Throwable tr);
    void close();
}
