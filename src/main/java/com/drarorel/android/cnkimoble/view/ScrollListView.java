/*
 * Adds only the two constructors, each passing straight to CustomListView, so this view measures
 * and behaves exactly as CustomListView does.
 */
package com.drarorel.android.cnkimoble.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A ListView as tall as all its rows, for lists placed inside a scrolling view: CustomListView
 * under the name the search record and person layouts use.
 */
public class ScrollListView extends CustomListView {

    public ScrollListView(Context context) {
        super(context);
    }

    public ScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
