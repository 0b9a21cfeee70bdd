/*
 * Turns the reader by one page or one chapter, forward or back, on a WebViewActivity passed as the
 * first run argument. Both choices are fixed at construction.
 */
package com.drarorel.android.epub3;

import org.readium.sdk.android.launcher.WebViewActivity;

public class TurnPageAction extends BAction {
    private final boolean mChapter;
    private final boolean mForward;

    TurnPageAction(boolean chapter, boolean forward) {
        mChapter = chapter;
        mForward = forward;
    }

    @Override
    protected void run(Object... params) {
        // Other arguments or an empty call do nothing. Forward maps to the right-hand move, e.g.
        // chapter=false, forward=true calls pageRight.
        if (params.length > 0 && params[0] instanceof WebViewActivity) {
            WebViewActivity activity = (WebViewActivity) params[0];
            if (mChapter) {
                if (mForward) {
                    activity.chapterRight();
                } else {
                    activity.chapterLeft();
                }
            } else {
                if (mForward) {
                    activity.pageRight();
                } else {
                    activity.pageLeft();
                }
            }
        }
    }

    @Override
    public boolean isEnabled(Object... params) {
        // Always reports enabled, whatever the arguments.
        return true;
    }
}
