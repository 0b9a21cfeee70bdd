/*
 * Mirrors a paged list response: status fields, Count and Start, and Rows of JournalBean, each
 * holding a list of Name/Value cells.
 */
package com.drarorel.android.cnkimoble.journal.bean;

import java.util.ArrayList;

public class JournalListBean {

    public String Description;
    public int ProcessingTime;
    public int ErrorCode;
    public String ErrorMessage;
    /**
     * Raw ArrayList, so the element type is unchecked when read.
     */
    public ArrayList Info;
    public int Count;
    public int Start;
    public ArrayList<JournalBean> Rows;

    /**
     * Non-static inner class, so creating one in Java code needs an enclosing JournalListBean
     * instance.
     */
    public class JournalBean{
        public String Id;
        public String Type;
        public ArrayList<JournalInfo> Cells;
    }

    public class JournalInfo{
        public String Name;
        public String Value;
    }

}
