/*
 * Builds a Tip shown as a Style7Window. setWindow passes the message to a new window and installs
 * it in the single Tip that getTip returns. The listener argument is not handed to the window.
 */
package com.drarorel.android.cnkimobile.tip;

import android.content.Context;

public class Style7TipBuild implements TipBuilder {


    private Tip mTip;

    public Style7TipBuild() {
        mTip = new Tip();
    }

    @Override
    public void setWindow(Context context, IListener listener, Object... msg) {
        Style7Window widow = new Style7Window(context);

        widow.setMessage(msg);
        mTip.setWindow(widow);
    }

    @Override
    public Tip getTip() {
        return mTip;
    }

}
