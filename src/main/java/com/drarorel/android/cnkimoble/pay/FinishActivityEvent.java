/*
 * An immutable event carrying one integer flag that picks the screen to close; the flag is set
 * once in the constructor and only read afterwards.
 */
package com.drarorel.android.cnkimoble.pay;

/**
 * Asks the screen with the given flag to close (10 is the WeChat recharge screen).
 */
public class FinishActivityEvent {

    private final int activityFlag;

    public FinishActivityEvent(int activityFlag) {
        this.activityFlag = activityFlag;
    }

    public int getActivityFlag() {
        return activityFlag;
    }
}
