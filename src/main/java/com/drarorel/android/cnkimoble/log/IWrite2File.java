/*
 * Declares a file log sink: queue one message, start, or close.
 */
package com.drarorel.android.cnkimoble.log;

public interface IWrite2File {
    void log(String msg);
    void start();
    void close();
}
