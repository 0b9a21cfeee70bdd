/*
 * A RecyclerView that claims a gesture as soon as finger movement is at least as horizontal as
 * vertical. It also tells its ancestors not to intercept, so a sideways list inside a vertically
 * scrolling parent keeps the swipe.
 */
package com.drarorel.android.cnkimoble.journal;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 横向滑动时拦截触摸事件,并禁止父容器拦截
 */
public class ScrollRecyclerView extends RecyclerView {

    /**
     * This field and lastX hold the ACTION_DOWN position, so each delta is measured from where the
     * gesture began, not from the previous move.
     */
    private float lastY;
    private float lastX;

    public ScrollRecyclerView(Context context) {
        super(context);
    }

    public ScrollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        boolean handled = super.onInterceptTouchEvent(e);
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = e.getX();
                lastY = e.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                final float deltaX = Math.abs(e.getX() - lastX);
                final float deltaY = Math.abs(e.getY() - lastY);
                // A move event with no displacement keeps whatever decision the superclass made.
                if (deltaX > 0 || deltaY > 0) {
                    // A tie counts as horizontal: dx 5 and dy 5 intercepts, while dx 3 and dy 8
                    // leaves the superclass result.
                    if (deltaX >= deltaY) {
                        requestDisallowInterceptTouchEvent(true);
                        handled = true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // Lifting the finger always returns false, whatever the superclass decided.
                handled = false;
        }
        return handled;
    }

}
