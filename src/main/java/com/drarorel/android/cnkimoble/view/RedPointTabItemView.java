/*
 * Adds only the two constructors, each passing straight to TabItemView, so this tab is built and
 * shows its text the same way.
 */
package com.drarorel.android.cnkimoble.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The tab of RedPointScrollTab; it shows its text like any tab item.
 */
public class RedPointTabItemView extends TabItemView {

    public RedPointTabItemView(Context context) {
        super(context);
    }

    public RedPointTabItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
