/*
 * Watches each touch before SwipeRefreshLayout handles it and reports a downward pull to the
 * listener. ACTION_DOWN records the start. Each ACTION_MOVE, while a pull could start a refresh,
 * reports the damped distance and the refresh threshold. ACTION_UP or ACTION_CANCEL reports the
 * last positive distance once. Every event is still passed to the parent, so the refresh itself
 * behaves as before.
 */
package com.drarorel.android.cnkimoble.view.swipe;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A SwipeRefreshLayout that tells a listener how far the user drags down to refresh (the
 * distance pulled, damped like the spinner's), together with the distance that starts a refresh,
 * and the last distance when the finger lets go.
 */
public class ModifySwipeRefreshLayout extends SwipeRefreshLayout {

    public interface DragScrollListener {
        void onDrag(float offSetTop, float refreshHeight);

        void onBack(int offSetTop);
    }

    /**
     * Only half the finger travel is reported: a 200 pixel drag gives 100.
     */
    private static final float DRAG_RATE = .5f;
    private static final int DEFAULT_CIRCLE_TARGET = 64;

    private DragScrollListener mDragScrollListener;
    private float mDownY;
    private float mLastOffset;
    private final float mRefreshHeight;

    public ModifySwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public ModifySwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 64 dp converted to pixels, so at density 3 this is 192.
        mRefreshHeight = DEFAULT_CIRCLE_TARGET * getResources().getDisplayMetrics().density;
    }

    public void setDragScrollListener(DragScrollListener listener) {
        mDragScrollListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mLastOffset = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // No report while disabled, while refreshing, or while the child can still scroll
                // up, because no pull-to-refresh starts then.
                if (mDragScrollListener != null && isEnabled() && !isRefreshing() && !canChildScrollUp()) {
                    float offset = (ev.getY() - mDownY) * DRAG_RATE;
                    // Moves above the start point give negative values and are not reported, so
                    // mLastOffset keeps the last positive distance.
                    if (offset > 0) {
                        mLastOffset = offset;
                        mDragScrollListener.onDrag(offset, mRefreshHeight);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragScrollListener != null && mLastOffset > 0) {
                    mDragScrollListener.onBack((int) mLastOffset);
                }
                // Cleared so that each gesture produces at most one onBack.
                mLastOffset = 0;
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
