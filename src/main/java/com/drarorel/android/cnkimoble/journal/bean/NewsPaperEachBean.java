/*
 * Holds one newspaper entry: Id, Type, NewspaperName and NewspaperPY as Strings.
 */
package com.drarorel.android.cnkimoble.journal.bean;

public class NewsPaperEachBean {
    public String Id;
    public String Type;
    public String NewspaperName;
    public String NewspaperPY;
}
