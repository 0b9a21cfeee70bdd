/*
 * Public-field holder for one journal detail record: eleven Strings, null until set, plus a
 * toString for logging.
 */
package com.drarorel.android.cnkimoble.journal.bean;

public class JournalDetailListBean {

    public String Id;
    public String Type;
    public String TitleCN;
    public String JournalNameCN;
    public String JournalNamePY;
    public String JournalColumnLevel;
    public String THNAME;
    public String Year;
    public String Issue;
    public String Creator;
    public String Title;

    @Override
    public String toString() {
        // Lists ten fields in declaration order with quoted values; Title, declared last, does not
        // appear in this text, so only TitleCN shows up in log lines.
        return "JournalDetailListBean{" +
                "Id='" + Id + '\'' +
                ", Type='" + Type + '\'' +
                ", TitleCN='" + TitleCN + '\'' +
                ", JournalNameCN='" + JournalNameCN + '\'' +
                ", JournalNamePY='" + JournalNamePY + '\'' +
                ", JournalColumnLevel='" + JournalColumnLevel + '\'' +
                ", THNAME='" + THNAME + '\'' +
                ", Year='" + Year + '\'' +
                ", Issue='" + Issue + '\'' +
                ", Creator='" + Creator + '\'' +
                '}';
    }

}
