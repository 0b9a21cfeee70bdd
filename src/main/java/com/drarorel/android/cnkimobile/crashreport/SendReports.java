/*
 * Contract for handing one crash report file to a sender.
 */
package com.drarorel.android.cnkimobile.crashreport;

import java.io.File;

public interface SendReports {


    void sendReports(File file);
}
