/*
 * Adds a header at child index 0 of a vertical LinearLayout and hides it above the content with a
 * negative top margin; that margin is the state the touch code moves and reads.
 * onInterceptTouchEvent takes over a gesture once the finger has moved down past the touch slop
 * while the content (child 1) is at its top. onTouchEvent then moves the margin by half the
 * finger's travel and relabels the header. On release a margin of zero or more starts refreshing
 * and calls the listener; otherwise the header is hidden again.
 */
package com.drarorel.android.cnkimoble.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Pull down to refresh: a header above the content follows the finger once the content is
 * scrolled to its top; released past the header's height it stays shown, spinning, and the
 * header listener is told. onHeaderRefreshComplete hides it again.
 */
public class PullToRefreshView extends LinearLayout {

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(PullToRefreshView view);
    }

    /**
     * Half the finger's travel moves the header, so a 120 px pull adds 60 px to the top margin.
     */
    private static final float DRAG_RATE = 0.5f;

    /**
     * Only REFRESHING changes touch handling; the other states only choose the header text.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_PULL = 1;
    private static final int STATE_RELEASE = 2;
    private static final int STATE_REFRESHING = 3;

    private LinearLayout mHeaderView;
    private TextView mHeaderText;
    private ProgressBar mHeaderProgress;
    /**
     * 60 dp in pixels; the top margin never goes below minus this value (fully hidden), and any
     * margin of 0 or more means the whole header is visible.
     */
    private int mHeaderHeight;
    private int mState = STATE_IDLE;
    /**
     * Y of the previous handled event, so each move adds only its own step to the margin.
     */
    private float mLastY;
    /**
     * Y of the last ACTION_DOWN, used to measure the whole pull before intercepting.
     */
    private float mDownY;
    private final int mTouchSlop;
    private OnHeaderRefreshListener mOnHeaderRefreshListener;

    public PullToRefreshView(Context context) {
        this(context, null);
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The header is added during construction, so children inflated from XML afterwards come
        // after it, and the content is child 1 as isContentAtTop expects.
        addHeaderView(context);
    }

    private void addHeaderView(Context context) {
        mHeaderHeight = ViewUtils.dip2px(context, 60);
        mHeaderView = new LinearLayout(context);
        mHeaderView.setOrientation(HORIZONTAL);
        mHeaderView.setGravity(Gravity.CENTER);
        mHeaderProgress = new ProgressBar(context);
        int size = ViewUtils.dip2px(context, 24);
        mHeaderView.addView(mHeaderProgress, new LayoutParams(size, size));
        mHeaderText = new TextView(context);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.leftMargin = ViewUtils.dip2px(context, 10);
        mHeaderView.addView(mHeaderText, textParams);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight);
        // A negative margin equal to the header height puts the header entirely above the layout's
        // top, so it starts hidden.
        params.topMargin = -mHeaderHeight;
        addView(mHeaderView, 0, params);
        updateHeader(STATE_IDLE);
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
        mOnHeaderRefreshListener = listener;
    }

    /**
     * Shows the header spinning, without telling the listener.
     */
    public void setHeaderRefreshing() {
        // Margin 0 shows the whole header and snaps back an over-pulled one; the REFRESHING state
        // then makes both touch handlers leave gestures alone.
        setHeaderTopMargin(0);
        updateHeader(STATE_REFRESHING);
    }

    public void onHeaderRefreshComplete() {
        // Returning to IDLE lets the next pull start again.
        setHeaderTopMargin(-mHeaderHeight);
        updateHeader(STATE_IDLE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mLastY = mDownY;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                // Intercepts only when not refreshing, the finger is more than the slop below the
                // down point and the content cannot scroll up; short or upward moves stay with the
                // children.
                if (mState != STATE_REFRESHING && dy > mTouchSlop && isContentAtTop()) {
                    // Restarting from the point of interception keeps the slop distance itself
                    // from moving the header.
                    mLastY = ev.getY();
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mState == STATE_REFRESHING) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Example with a 180 px header: margin -180, finger 40 px lower, so delta 20 and
                // margin -160; the clamp stops an upward drag from hiding it further than fully.
                float delta = (event.getY() - mLastY) * DRAG_RATE;
                mLastY = event.getY();
                int margin = getHeaderTopMargin() + (int) delta;
                margin = Math.max(-mHeaderHeight, margin);
                setHeaderTopMargin(margin);
                updateHeader(margin >= 0 ? STATE_RELEASE : STATE_PULL);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture counts as a release, so it can also start a refresh.
                if (getHeaderTopMargin() >= 0) {
                    setHeaderRefreshing();
                    if (mOnHeaderRefreshListener != null) {
                        mOnHeaderRefreshListener.onHeaderRefresh(this);
                    }
                } else {
                    onHeaderRefreshComplete();
                }
                return true;
            default:
                // Consuming every other action keeps the rest of the gesture coming here.
                return true;
        }
    }

    /**
     * True when the content (the first child after the header) cannot scroll further up.
     */
    private boolean isContentAtTop() {
        // With no child beside the header there is nothing to pull, so interception never starts.
        if (getChildCount() < 2) {
            return false;
        }
        View content = getChildAt(1);
        if (content instanceof AbsListView) {
            AbsListView list = (AbsListView) content;
            if (list.getChildCount() == 0) {
                return true;
            }
            // At the top only when item 0 is the first row shown and that row is not scrolled
            // under the top padding.
            return list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop();
        }
        if (content instanceof ScrollView) {
            return content.getScrollY() <= 0;
        }
        // Any other view is at its top when it cannot scroll upward.
        return !content.canScrollVertically(-1);
    }

    private int getHeaderTopMargin() {
        // The cast holds because addHeaderView gave the header LinearLayout params.
        return ((LayoutParams) mHeaderView.getLayoutParams()).topMargin;
    }

    private void setHeaderTopMargin(int topMargin) {
        LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
        params.topMargin = topMargin;
        mHeaderView.setLayoutParams(params);
    }

    private void updateHeader(int state) {
        // mState is set only here, so every header change also updates the state the touch code
        // reads.
        mState = state;
        mHeaderProgress.setVisibility(state == STATE_REFRESHING ? VISIBLE : GONE);
        switch (state) {
            case STATE_RELEASE:
                mHeaderText.setText("松开刷新");
                break;
            case STATE_REFRESHING:
                mHeaderText.setText("正在刷新...");
                break;
            default:
                mHeaderText.setText("下拉刷新");
                break;
        }
    }
}
