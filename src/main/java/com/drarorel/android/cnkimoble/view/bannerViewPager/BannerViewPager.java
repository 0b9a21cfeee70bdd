/*
 * Builds on RollingViewPager. It supplies a four-second rolling time and a rollOn that always
 * animates one page forward. A page listener sends the pager back to page 0 without animation once
 * it comes to rest on the last page.
 */
package com.drarorel.android.cnkimoble.view.bannerViewPager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;

/**
 * A banner whose page list ends with a copy of its first page: it turns on by itself every few
 * seconds, and on reaching the copy it jumps back to the first page without animation, so the
 * pages seem to go round.
 */
public class BannerViewPager extends RollingViewPager {

    /**
     * Milliseconds between automatic page turns.
     */
    private static final int ROLLING_TIME = 4000;

    public BannerViewPager(Context context) {
        this(context, null);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                PagerAdapter adapter = getAdapter();
                // At least two pages are needed, so a single page never jumps. With pages A, B,
                // A-copy, coming to rest on index 2 jumps to 0.
                if (state == SCROLL_STATE_IDLE && adapter != null && adapter.getCount() > 1
                        && getCurrentItem() == adapter.getCount() - 1) {
                    setCurrentItem(0, false);
                }
            }
        });
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        // Rolling is scheduled again for each new adapter.
        scheduleRolling();
    }

    @Override
    protected int rollingTime() {
        return ROLLING_TIME;
    }

    @Override
    protected void rollOn(PagerAdapter adapter) {
        setCurrentItem(getCurrentItem() + 1, true);
    }
}
