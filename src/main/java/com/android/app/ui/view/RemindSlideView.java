/*
 * Builds a list row that slides left to show an action area. The single content view is measured
 * holderWidth pixels wider than this view and laid out from the left, and sliding scrolls this
 * view horizontally between 0 and holderWidth. onInterceptTouchEvent claims a gesture once it is
 * mostly horizontal and past the touch slop, and onTouchEvent then follows the finger. On release
 * a Scroller animates to fully open when past half the holder width, or else back to closed, and
 * each state change goes to the optional OnSlideListener.
 */
package com.android.app.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * 可左滑露出右侧操作区的列表行。内容视图比本视图宽出 holderWidth（操作区宽度），
 * 左滑超过一半时展开，否则收回。状态：{@link #SLIDE_STATUS_OFF} 收起、
 * {@link #SLIDE_STATUS_START} 滑动中、{@link #SLIDE_STATUS_ON} 已展开。
 */
public class RemindSlideView extends FrameLayout {

    public static final int SLIDE_STATUS_OFF = 0;
    public static final int SLIDE_STATUS_START = 1;
    public static final int SLIDE_STATUS_ON = 2;

    public interface OnSlideListener {
        void onSlide(View view, int status);
    }

    private final Scroller mScroller;
    private final int mTouchSlop;
    private View mContentView;
    private int mHolderWidth;
    private int mSlideState = SLIDE_STATUS_OFF;
    private OnSlideListener mOnSlideListener;
    /**
     * The down position feeds the slop test; the last X lets each move scroll only by the change
     * since the previous event.
     */
    private float mDownX;
    private float mDownY;
    private float mLastX;
    /**
     * Set once a gesture is judged horizontal, after which intercept returns true for the rest of
     * that gesture.
     */
    private boolean mDragging;

    public RemindSlideView(Context context) {
        this(context, null);
    }

    public RemindSlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setContentView(View view) {
        // Old views are removed so that the content view is the only child that measure and layout
        // handle.
        removeAllViews();
        mContentView = view;
        addView(view);
    }

    /** 操作区宽度（像素）。 */
    public void setHolderWidth(int holderWidth) {
        mHolderWidth = holderWidth;
        // A new layout is needed because the content width depends on the holder width.
        requestLayout();
    }

    public void setOnSlideListener(OnSlideListener listener) {
        mOnSlideListener = listener;
    }

    public int getSlideState() {
        return mSlideState;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The given size is used whatever the spec mode; a width of 1080 with a holder of 240
        // measures the content exactly 1320 wide.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (mContentView != null) {
            mContentView.measure(MeasureSpec.makeMeasureSpec(width + mHolderWidth, MeasureSpec.EXACTLY),
                    getChildMeasureSpec(heightMeasureSpec, 0, mContentView.getLayoutParams().height));
            // This view takes the content's height but only its own width, so the extra part stays
            // hidden until it is scrolled into view.
            setMeasuredDimension(width, mContentView.getMeasuredHeight());
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (mContentView != null) {
            mContentView.layout(0, 0, mContentView.getMeasuredWidth(), mContentView.getMeasuredHeight());
        }
    }

    /** 收回操作区。 */
    public void shrink() {
        // Animates only when the row is open or partly open, but always reports OFF, even when it
        // was already off.
        if (getScrollX() != 0) {
            smoothScrollTo(0);
        }
        setState(SLIDE_STATUS_OFF);
    }

    private void setState(int state) {
        mSlideState = state;
        if (mOnSlideListener != null) {
            mOnSlideListener.onSlide(this, state);
        }
    }

    private void smoothScrollTo(int destX) {
        // Scrolls from the current offset by the remaining distance over 200 ms; invalidate leads
        // to a redraw, which calls computeScroll for each step.
        mScroller.startScroll(getScrollX(), 0, destX - getScrollX(), 0, 200);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Returning false on down lets the content's children receive the touch, while the
                // positions are still recorded for the slop test.
                mDownX = mLastX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - mDownX);
                float dy = Math.abs(ev.getY() - mDownY);
                // Only motion past the slop and more horizontal than vertical starts a drag, and
                // the parent is then stopped from intercepting, so the list does not take over the
                // gesture.
                if (dx > mTouchSlop && dx > dy) {
                    mDragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger left lowers X and raises the offset: from offset 50, X going
                // from 300 to 280 gives 70, which is then clamped to 0..holderWidth.
                int newScrollX = (int) (getScrollX() + mLastX - ev.getX());
                scrollTo(Math.max(0, Math.min(mHolderWidth, newScrollX)), 0);
                mLastX = ev.getX();
                if (mSlideState != SLIDE_STATUS_START) {
                    setState(SLIDE_STATUS_START);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                // The threshold is half the holder width: with a holder of 240, an offset of 130
                // opens fully and an offset of 120 closes.
                if (getScrollX() > mHolderWidth / 2) {
                    smoothScrollTo(mHolderWidth);
                    setState(SLIDE_STATUS_ON);
                } else {
                    smoothScrollTo(0);
                    setState(SLIDE_STATUS_OFF);
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
