package com.drarorel.android.cnkimobile.search.tranass;

/* SKELETON-D */
public class AdapterSentenceViewPager extends android.support.v4.view.PagerAdapter {
	public int getCount() { return 0; }
	public boolean isViewFromObject(android.view.View v, Object o) { return v == o; }
}
