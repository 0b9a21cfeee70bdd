/*
 * Holds a news list entry: Title, content, and an int Sumcount that starts at zero.
 */
package com.drarorel.android.cnkimoble.journal.bean;

public class NewsListBean {
    public String Title;
    public int Sumcount;
    public String content;
}
