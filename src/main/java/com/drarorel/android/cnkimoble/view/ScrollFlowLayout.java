/*
 * Adds only the two constructors, each handing straight to FlowLayout, so it lays out its children
 * exactly as FlowLayout does.
 */
package com.drarorel.android.cnkimoble.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The flow layout of the attention editor, whose tags are added and removed as they are chosen.
 */
public class ScrollFlowLayout extends FlowLayout {

    public ScrollFlowLayout(Context context) {
        super(context);
    }

    public ScrollFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
