/*
 * Keeps a checked flag for a LinearLayout and pushes every change down to the Checkable views
 * inside it, searching nested ViewGroups recursively. isChecked reports the stored flag and never
 * reads a child, and toggle goes through setChecked so the children follow. Only the two-argument
 * constructor exists, so the row is built by layout inflation.
 */
package com.android.app.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.LinearLayout;

/**
 * List row that a multiple-choice list checks and unchecks (the pickers cast their rows to
 * Checkable); the check boxes inside it show the row's state.
 */
public class CheckableLinearLayout extends LinearLayout implements Checkable {

    private boolean mChecked;

    public CheckableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setChecked(boolean checked) {
        mChecked = checked;
        check(this, checked);
    }

    /**
     * Depth-first walk: a Checkable child is set and not descended into, so Checkable views nested
     * inside it keep their own state, while other ViewGroups are searched further.
     */
    private static void check(ViewGroup group, boolean checked) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof Checkable) {
                ((Checkable) child).setChecked(checked);
            } else if (child instanceof ViewGroup) {
                check((ViewGroup) child, checked);
            }
        }
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }
}
