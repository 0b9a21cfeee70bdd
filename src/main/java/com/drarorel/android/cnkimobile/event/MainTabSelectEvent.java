/*
 * Event that carries one tab position; the constructor always replaces the -1 initializer.
 */
package com.drarorel.android.cnkimobile.event;

public class MainTabSelectEvent {
    private int mPos = -1;

    public MainTabSelectEvent(int pos) {
        mPos = pos;
    }

    public int getPos() {
        return mPos;
    }
}
