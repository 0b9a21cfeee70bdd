/*
 * Builds a Tip shown as a Style2Window. setWindow creates a new window from the context, message
 * and listener and installs it in the one Tip this builder owns, which getTip returns.
 */
package com.drarorel.android.cnkimobile.tip;

import android.content.Context;

/**
 * 提示框建造者:样式2
 */
public class Style2TipBuild implements TipBuilder {

    private Tip mTip;

    public Style2TipBuild() {
        mTip = new Tip();
    }

    @Override
    public void setWindow(Context context, IListener listener, Object... msg) {
        Style2Window widow = new Style2Window(context);

        widow.setMessage(msg);
        widow.setOnClickListener(listener);
        // A repeated call replaces the Tip's earlier window, but the Tip object stays the same.
        mTip.setWindow(widow);
    }

    @Override
    public Tip getTip() {
        return mTip;
    }

}
