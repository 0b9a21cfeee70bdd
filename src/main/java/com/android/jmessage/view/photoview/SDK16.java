/*
 * Posts a runnable to run on a view's next animation frame.
 */
package com.android.jmessage.view.photoview;

import android.view.View;

public class SDK16 {

    public static void postOnAnimation(View view, Runnable runnable) {
        view.postOnAnimation(runnable);
    }

}
