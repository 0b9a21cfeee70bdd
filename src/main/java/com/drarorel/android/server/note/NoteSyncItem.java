/*
 * Server record for one note: its id, sync time and deleted flag.
 */
package com.drarorel.android.server.note;

public class NoteSyncItem {
    public String id;
    public String syncTime;
    public int deleted;
}
