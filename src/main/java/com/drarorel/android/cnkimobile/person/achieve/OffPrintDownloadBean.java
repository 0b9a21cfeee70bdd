/*
 * Event carrying an offprint id and its shelf download status.
 */
package com.drarorel.android.cnkimobile.person.achieve;

public class OffPrintDownloadBean {
    public String mId;
    //0 none, 1 downloading, 2 downloadsuccess
    public int mStatus;
}
