package com.drarorel.android.cnkimoble.view.bannerViewPager;

import android.support.v4.view.PagerAdapter;

/**
 * The adapter of a LoopViewPager: its pages are shown in turn, and after the last the pager
 * turns back to the first.
 */
public abstract class BaseLoopPagerAdapter extends PagerAdapter {
}
