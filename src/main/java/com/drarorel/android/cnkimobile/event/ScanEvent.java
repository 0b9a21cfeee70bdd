/*
 * Event that forwards an activity-result triple (request code, result code, Intent) along with the
 * Activity it came from.
 */
package com.drarorel.android.cnkimobile.event;

import android.app.Activity;
import android.content.Intent;

/**
 * 扫描
 */

public class ScanEvent {
    public int requestCode;
    public int resultCode;
    public Intent data;
    public Activity mActivity;
    /**
     * The Activity is held as a strong reference for as long as this event object is reachable.
     */
    public ScanEvent(int requestCode, int resultCode, Intent data, Activity activity) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
        this.mActivity = activity;
    }
}
