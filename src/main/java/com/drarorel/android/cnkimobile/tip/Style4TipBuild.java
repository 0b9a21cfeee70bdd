/*
 * Builds a Tip shown as a Style4Window. setWindow creates a new window with the message and
 * listener and installs it in the single Tip that getTip returns.
 */
package com.drarorel.android.cnkimobile.tip;

import android.content.Context;

/**
 * 提示框建造者:样式4
 */
public class Style4TipBuild implements TipBuilder {

    private Tip mTip;

    public Style4TipBuild() {
        mTip = new Tip();
    }

    @Override
    public void setWindow(Context context, IListener listener, Object... msg) {
        Style4Window widow = new Style4Window(context);

        widow.setMessage(msg);
        widow.setOnClickListener(listener);
        // A later setWindow call replaces this window inside the same Tip.
        mTip.setWindow(widow);
    }

    @Override
    public Tip getTip() {
        return mTip;
    }

}
