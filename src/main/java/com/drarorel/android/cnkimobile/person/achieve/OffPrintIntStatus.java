/*
 * Maps offprint download status codes to button text and to whether the control is enabled.
 */
package com.drarorel.android.cnkimobile.person.achieve;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.CnkiApplication;

public final class OffPrintIntStatus {

    /**
     * Status 1 shows the downloading text and 2 shows open; any other value, including 0, shows
     * the download prompt.
     */
    public static String getStringStatus(int status) {
        String ret = "";
        switch (status) {
            default:
                ret = CnkiApplication.getInstance().getResources().getString(R.string.download_offprints);
                break;
            case 1:
                ret = CnkiApplication.getInstance().getResources().getString(R.string.downloading);
                break;
            case 2:
                ret = CnkiApplication.getInstance().getResources().getString(R.string.open);
                break;
        }
        return ret;
    }

    /**
     * Only status 1, downloading, disables the control.
     */
    public static boolean getDownloadEnable(int status) {
        return status != 1;
    }
}
