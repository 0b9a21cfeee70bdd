/*
 * Extends RollingViewPager; an adapter with three or more pages counts as padded. setAdapter and
 * the data observer move a padded pager to page 1, the first real page. The page listener maps
 * pages to real positions for the indicator and jumps off the copies when scrolling stops. Touch
 * pauses rolling. The indicator is not a child: it is measured and placed in onLayout and drawn
 * over the pages in dispatchDraw.
 */
package com.drarorel.android.cnkimoble.view.bannerViewPager;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

/**
 * A banner pager whose adapter holds the pages padded for looping: with three or more pages the
 * first page is a copy of the last real page and the last page a copy of the first, and on
 * coming to rest on a copy the pager jumps to the page it copies, so the pages go round. It
 * turns to the next page by itself every rolling time, pauses while touched, and draws its
 * indicator (one point per real page) over the pages.
 */
public class LoopViewPager extends RollingViewPager {

    /**
     * Held here rather than added as a child.
     */
    private LoopIndicator mIndicator;
    private int mIndicatorMargin;
    private int mIndicatorGravity = Gravity.BOTTOM | Gravity.CENTER;
    private int mAutoRollingTime;
    private boolean mScrollable = true;

    /**
     * On a data change, a padded pager resting on the copy at 0 moves to 1; then the points are
     * recounted and rolling is rescheduled.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            if (isPadded() && getCurrentItem() == 0) {
                setCurrentItem(1, false);
            }
            updateIndicator();
            scheduleRolling();
        }
    };

    public LoopViewPager(Context context) {
        this(context, null);
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (mIndicator != null) {
                    mIndicator.setSelected(toRealPosition(position));
                    // The indicator is drawn by this view, so this view must redraw.
                    invalidate();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Example with pages C-copy, A, B, C, A-copy (count 5): coming to rest on 0 jumps
                // to 3, and on 4 jumps to 1.
                if (state == SCROLL_STATE_IDLE && isPadded()) {
                    int count = getAdapter().getCount();
                    if (getCurrentItem() == 0) {
                        setCurrentItem(count - 2, false);
                    } else if (getCurrentItem() == count - 1) {
                        setCurrentItem(1, false);
                    }
                }
            }
        });
    }

    /**
     * The indicator is drawn over the pages at the gravity's side, the margin away from the
     * bottom.
     */
    public void setIndicator(LoopIndicator indicator, int bottomMargin, int gravity) {
        mIndicator = indicator;
        mIndicatorMargin = bottomMargin;
        mIndicatorGravity = gravity;
        updateIndicator();
    }

    public void setAutoRollingTime(int autoRollingTime) {
        mAutoRollingTime = autoRollingTime;
        scheduleRolling();
    }

    /**
     * false keeps the finger from turning the pages.
     */
    public void setScrollable(boolean scrollable) {
        mScrollable = scrollable;
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        PagerAdapter old = getAdapter();
        // The old adapter's changes must no longer move this pager.
        if (old != null) {
            old.unregisterDataSetObserver(mObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
            if (isPadded()) {
                // A padded pager starts on the first real page, not on its copy.
                setCurrentItem(1, false);
            }
        }
        updateIndicator();
        scheduleRolling();
    }

    private boolean isPadded() {
        PagerAdapter adapter = getAdapter();
        // Two pages are not padded, so they are shown as they are.
        return adapter != null && adapter.getCount() >= 3;
    }

    private int toRealPosition(int position) {
        if (!isPadded()) {
            return position;
        }
        int realCount = getAdapter().getCount() - 2;
        // Example with count 5, so 3 real pages: position 0 gives 2, 1 gives 0 and 4 gives 0.
        // Adding realCount before the second % keeps Java's negative remainder in range.
        return ((position - 1) % realCount + realCount) % realCount;
    }

    private void updateIndicator() {
        if (mIndicator != null) {
            PagerAdapter adapter = getAdapter();
            int count = adapter == null ? 0 : adapter.getCount();
            // A padded adapter gets one point per real page.
            mIndicator.setCount(count >= 3 ? count - 2 : count);
            mIndicator.setSelected(toRealPosition(getCurrentItem()));
            // requestLayout makes onLayout measure and place the indicator again.
            requestLayout();
            invalidate();
        }
    }

    @Override
    protected int rollingTime() {
        return mAutoRollingTime;
    }

    @Override
    protected void rollOn(PagerAdapter adapter) {
        int next = getCurrentItem() + 1;
        // Stepping past the last page jumps to 0 without animation. With padding, the last page is
        // a copy, so the pager animates onto it and the idle jump then moves it to page 1.
        setCurrentItem(next >= adapter.getCount() ? 0 : next, next < adapter.getCount());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // Dispatch sees the gesture even when a page consumes it, so any finger down pauses
        // rolling and release or cancel resumes it.
        if (action == MotionEvent.ACTION_DOWN) {
            stopRolling();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            scheduleRolling();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When not scrollable, the pager never takes a gesture from its pages.
        return mScrollable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mScrollable) {
            // Consumes everything so the finger cannot turn pages, but a release still calls
            // performClick so click listeners fire.
            if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                performClick();
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mIndicator != null) {
            int width = r - l;
            int height = b - t;
            // AT_MOST lets the indicator wrap its points within the pager's size.
            mIndicator.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
            int iw = mIndicator.getMeasuredWidth();
            int ih = mIndicator.getMeasuredHeight();
            int horizontal = mIndicatorGravity & Gravity.HORIZONTAL_GRAVITY_MASK;
            // Example: width 1080 and indicator 100 wide, centred at left 490.
            int left = horizontal == Gravity.LEFT ? 0 : horizontal == Gravity.RIGHT ? width - iw : (width - iw) / 2;
            // TOP places the indicator the margin below the top; any other vertical gravity places
            // it the margin above the bottom.
            int top = (mIndicatorGravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP
                    ? mIndicatorMargin : height - ih - mIndicatorMargin;
            mIndicator.layout(left, top, left + iw, top + ih);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mIndicator != null && mIndicator.getVisibility() == View.VISIBLE) {
            canvas.save();
            // The canvas is in scrolled coordinates, so adding getScrollX keeps the indicator
            // fixed on screen while the pages scroll beneath it.
            canvas.translate(getScrollX() + mIndicator.getLeft(), mIndicator.getTop());
            mIndicator.draw(canvas);
            canvas.restore();
        }
    }
}
