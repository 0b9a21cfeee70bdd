/*
 * Event that carries a boolean create flag and an expcode string, both fixed at construction and
 * exposed read-only.
 */
package com.drarorel.android.cnkimobile.event;

public class AchieveLibCreateEvent {
    private boolean mIsCreate;
    private String expcode;

    public AchieveLibCreateEvent(boolean isCreate, String expcode) {
        mIsCreate = isCreate;
        this.expcode = expcode;
    }

    public boolean isCreate() {
        return mIsCreate;
    }

    public String getExpcode() {
        return expcode;
    }
}
