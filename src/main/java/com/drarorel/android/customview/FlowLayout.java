/*
 * Adds nothing to the cnkimoble FlowLayout; it gives that class a second name in this package,
 * with the two usual view constructors.
 */
package com.drarorel.android.customview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The flow layout of the search screens, under the name their layouts use; the layout itself is
 * com.drarorel.android.cnkimoble.view.FlowLayout.
 */
public class FlowLayout extends com.drarorel.android.cnkimoble.view.FlowLayout {

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
