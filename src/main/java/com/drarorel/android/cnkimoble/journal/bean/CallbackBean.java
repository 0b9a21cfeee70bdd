/*
 * Callback response held as four public Strings; success and code are text, so checks on them
 * compare strings.
 */
package com.drarorel.android.cnkimoble.journal.bean;

public class CallbackBean {
    public String success;
    public String message;
    public String code;
    public String data;

    @Override
    public String toString() {
        // Prints all four fields, each quoted, with null shown as 'null'.
        return "CallbackBean{" +
                "success='" + success + '\'' +
                ", message='" + message + '\'' +
                ", code='" + code + '\'' +
                ", data='" + data + '\'' +
                '}';
    }
}
