/*
 * setChildren clears the layout, asks the callback for one view per position and adds the views in
 * order. Each view gets a click handler that reports its position to whatever listener is set at
 * click time.
 */
package com.drarorel.android.cnkimoble.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A flow layout filled through a callback that makes the view of each position; a click on a
 * view reports its position to the mark listener.
 */
public class CustomWrapLayout extends FlowLayout {

    public interface RenderViewCallback {
        View renderItemView(int position);
    }

    public interface MarkClickListener {
        void clickMark(int position);
    }

    private MarkClickListener mMarkClickListener;

    public CustomWrapLayout(Context context) {
        super(context);
    }

    public CustomWrapLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMarkClickListener(MarkClickListener markClickListener) {
        mMarkClickListener = markClickListener;
    }

    /**
     * Replaces the children with count views made by the callback.
     */
    public void setChildren(int count, Context context, RenderViewCallback callback) {
        removeAllViews();
        // A count of zero or less only clears the layout. Each view the callback returns must not
        // have a parent yet, because addView rejects a view that is already attached.
        for (int i = 0; i < count; i++) {
            View child = callback.renderItemView(i);
            final int position = i;
            // This replaces any click listener the callback has set on the view.
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mMarkClickListener != null) {
                        mMarkClickListener.clickMark(position);
                    }
                }
            });
            addView(child);
        }
    }
}
