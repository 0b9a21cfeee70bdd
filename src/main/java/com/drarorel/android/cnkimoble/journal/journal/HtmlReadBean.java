/*
 * Public result flag and URL, with toString printing both values.
 */
package com.drarorel.android.cnkimoble.journal.journal;

public class HtmlReadBean {
    public boolean result;
    public String url;

    @Override
    public String toString() {
        return "HtmlReadBean{" +
                "result=" + result +
                ", url='" + url + '\'' +
                '}';
    }
}
