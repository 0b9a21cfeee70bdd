/*
 * One query history row; the DAO stores state 1 for live entries and 0 once deleted.
 */
package com.drarorel.android.cnkimobile.odata.query;

public class ODataQueryHistoryBean {
    public int id;
    public String database;
    public String query;
    public long time;
    public String state;
    public String standby1;
    public String standby2;
    public String standby3;
}
