/*
 * Two public String counts with no logic; both stay null unless the reply supplies them.
 */
package com.drarorel.android.cnkimoble.bean;

/**
 * Update counts of the fast news, read from OData.
 */
public class NewsCountBean implements java.io.Serializable {

    public String UPDATECOUNT;
    public String FOREIGNUPDATECOUNT;
}
