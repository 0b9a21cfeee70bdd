/*
 * Event that carries one signed flag fixed at construction.
 */
package com.drarorel.android.cnkimobile.event;

public class SignEvent {
    private boolean mIsSigned;

    public SignEvent(boolean isSigned) {
        mIsSigned = isSigned;
    }

    public boolean isSigned() {
        return mIsSigned;
    }
}
