/*
 * Turns individual print status bytes into button labels and an enabled flag.
 */
package com.drarorel.android.cnkimobile.person.achieve.dividualprint;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.CnkiApplication;

public class DividualStatus {
    public static String getStringByStatus(byte downloadStatus) {
        String ret = "";
        switch (downloadStatus) {
            // NONE, both error codes and any unknown byte share the download label, so after a
            // failure the button shows the download label again.
            case IDividualPrint.NONE:
            case IDividualPrint.GETURLERROR:
            case IDividualPrint.OPENURLERROR:
            default:
                ret = CnkiApplication.getInstance().getResources().getString(R.string.download_book);
                break;
            case IDividualPrint.DOWNLOADSUCCESS:
                ret = CnkiApplication.getInstance().getResources().getString(R.string.open);
                break;
            case IDividualPrint.DOWNLOADDING:
                ret = CnkiApplication.getInstance().getResources().getString(R.string.downloading);
                break;
        }
        return ret;
    }

    /**
     * Only DOWNLOADDING disables the control; every other status, including the error codes,
     * leaves it enabled.
     */
    public static boolean isEnable(byte downloadStatus) {
        boolean ret = true;
        switch (downloadStatus) {
            case IDividualPrint.DOWNLOADDING:
                ret = false;
                break;
        }
        return ret;
    }
}
