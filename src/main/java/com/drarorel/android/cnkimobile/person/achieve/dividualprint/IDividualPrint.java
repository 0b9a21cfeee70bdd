/*
 * Contract for looking up and downloading individual prints. It uses byte status codes that differ
 * from the 0/1/2 offprint codes, and a callback that reports a file's status, the server message
 * and an error code.
 */
package com.drarorel.android.cnkimobile.person.achieve.dividualprint;

public interface IDividualPrint {
    // book status
    byte NONE = 5;
    byte GETURLERROR = 1;
    byte DOWNLOADDING = 4;
    byte DOWNLOADSUCCESS = 3;
    byte OPENURLERROR = 2;

    byte getDownloadStatus(String id);

    void downloadDividualPrint(String type, String fileId, String title, String author, OnDownload onDownload);

    interface OnDownload {
        void onDownload(String fileId, byte status, String message, int errorCode);
    }
}
