/*
 * Decides once per gesture whether to pass it on. The down position is recorded and each move is
 * compared with it. Once a gesture is judged sideways it stays sideways until up or cancel resets
 * the flag.
 */
package com.drarorel.android.cnkimoble.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.drarorel.android.cnkimoble.view.swipe.ModifySwipeRefreshLayout;

/**
 * The home page's pull-to-refresh layout. A gesture that moves sideways more than down is left
 * to the children (the banner pagers) instead of starting a refresh.
 */
public class CustomSwipeRefreshLayout extends ModifySwipeRefreshLayout {

    private final int mTouchSlop;
    private float mStartX;
    private float mStartY;
    private boolean mHorizontalDrag;

    public CustomSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public CustomSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Touch slop is the platform distance a finger may move before the movement counts as a
        // drag.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mStartX = ev.getX();
                mStartY = ev.getY();
                mHorizontalDrag = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mHorizontalDrag) {
                    return false;
                }
                float dx = Math.abs(ev.getX() - mStartX);
                float dy = Math.abs(ev.getY() - mStartY);
                // With a slop of 16 px, a move of 30 px sideways and 10 down counts as sideways,
                // while 10 px sideways is still undecided.
                if (dx > mTouchSlop && dx > dy) {
                    mHorizontalDrag = true;
                    // Returning false leaves the events with the child and skips the parent's own
                    // intercept logic for the rest of the gesture.
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mHorizontalDrag = false;
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
