/*
 * Holds one Window and passes show and dismiss calls to it. When no window is set, both calls do
 * nothing, and exceptions from the window are printed rather than thrown to the caller.
 */
package com.drarorel.android.cnkimobile.tip;

public class Tip {
    private Window mWin;

    public void setWindow(Window window) {
        this.mWin = window;
    }

    /**
     * Catching here means a window failure, such as a null message element, does not reach the
     * code that asked for the tip.
     */
    public void show() {
        if (mWin != null) {
            try {
                mWin.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Forwards to the window's dismisss and swallows any exception in the same way.
     */
    public void dimiss() {
        if (mWin != null) {
            try {
                mWin.dismisss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
