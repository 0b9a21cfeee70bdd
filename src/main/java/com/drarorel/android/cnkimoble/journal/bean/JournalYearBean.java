/*
 * Holds one journal issue entry: Id, Type, THNAME, Year and Issue as Strings.
 */
package com.drarorel.android.cnkimoble.journal.bean;

public class JournalYearBean {
    public String Id;
    public String Type;
    public String THNAME;
    public String Year;
    public String Issue;
}
