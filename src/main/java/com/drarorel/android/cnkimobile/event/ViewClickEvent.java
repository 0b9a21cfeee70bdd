/*
 * Event that carries the View that was clicked, held as a strong reference.
 */
package com.drarorel.android.cnkimobile.event;

import android.view.View;

public class ViewClickEvent {
    private View mTargetView;

    public ViewClickEvent(View targetView) {
        mTargetView = targetView;
    }

    public View getTargetView() {
        return mTargetView;
    }

}
