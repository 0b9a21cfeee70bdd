/*
 * Drives automatic page turns with one posted Runnable. Attaching to a window schedules it. Each
 * run calls rollOn only when the adapter has two or more pages, then schedules itself again.
 * Detaching cancels it. Because scheduleRolling removes any pending run before posting, at most
 * one run is queued at a time, and calling it again restarts the full wait.
 */
package com.drarorel.android.cnkimoble.view.bannerViewPager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * A pager that turns on by itself every rollingTime() milliseconds while it is attached to a window
 * (none while that is 0 or less) and has more than one page; rollOn says how it turns
 * (BannerViewPager, LoopViewPager).
 */
public abstract class RollingViewPager extends ViewPager {

    /**
     * True only between attach and detach, so scheduleRolling posts nothing while the view is off
     * its window.
     */
    private boolean mAttached;

    private final Runnable mRollRunnable = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                rollOn(adapter);
            }
            // This runs even when no turn happened, so rolling starts once the adapter gains a
            // second page.
            scheduleRolling();
        }
    };

    public RollingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The time between two turns, in milliseconds. */
    protected abstract int rollingTime();

    /** Turns on from the current page; the adapter has more than one page. */
    protected abstract void rollOn(PagerAdapter adapter);

    /** Starts the wait for the next turn afresh. */
    protected void scheduleRolling() {
        removeCallbacks(mRollRunnable);
        if (mAttached && rollingTime() > 0) {
            postDelayed(mRollRunnable, rollingTime());
        }
    }

    /** No turn until scheduleRolling is called again. */
    protected void stopRolling() {
        removeCallbacks(mRollRunnable);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mAttached = true;
        scheduleRolling();
    }

    @Override
    protected void onDetachedFromWindow() {
        mAttached = false;
        removeCallbacks(mRollRunnable);
        super.onDetachedFromWindow();
    }
}
