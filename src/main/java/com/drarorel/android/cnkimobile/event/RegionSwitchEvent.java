/*
 * Event that carries one region int, stored as passed.
 */
package com.drarorel.android.cnkimobile.event;

public class RegionSwitchEvent {
    private int mRegion;

    public RegionSwitchEvent(int region) {
        mRegion = region;
    }

    public int getRegion() {
        return mRegion;
    }
}
