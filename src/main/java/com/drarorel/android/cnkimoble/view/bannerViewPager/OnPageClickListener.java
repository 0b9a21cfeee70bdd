/*
 * Callback that a banner adapter calls with the clicked page view and its position.
 */
package com.drarorel.android.cnkimoble.view.bannerViewPager;

import android.view.View;

/**
 * Hears a click on a page of a banner.
 */
public interface OnPageClickListener {
    void onPageClick(View view, int position);
}
