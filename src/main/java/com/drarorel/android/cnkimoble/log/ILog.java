/*
 * Declares six log-level methods, each taking a tag and a message string.
 */
package com.drarorel.android.cnkimoble.log;

/**
 * Log interface
 */
public interface ILog {

    void i(String tag, String msg);
    void d(String tag, String msg);
    void e(String tag, String msg);
    void v(String tag, String msg);
    void w(String tag, String msg);
    void wtf(String tag,String msg);

}
