/*
 * Wraps a TipBuilder and returns the Tip it has assembled.
 */
package com.drarorel.android.cnkimobile.tip;

public class Direct  {

    private TipBuilder mBuilder;

    public Direct(TipBuilder builder) {
        mBuilder = builder;
    }

    public Tip constructor() {
        return mBuilder.getTip();
    }

}
