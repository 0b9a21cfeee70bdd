/*
 * Contract for assembling a Tip: setWindow sets up the window, and getTip returns the Tip.
 */
package com.drarorel.android.cnkimobile.tip;

import android.content.Context;

public interface TipBuilder {

    void setWindow(Context context, IListener listener, Object... msg);

    Tip getTip();
}
