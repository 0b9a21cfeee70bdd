/*
 * Adapts a list of fragments to FragmentPagerAdapter, one page per element.
 */
package com.drarorel.android.cnkimobile.library.re;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of fragments, one fragment a page, in the list's order.
 */
public class FragmentListPagerAdapter extends FragmentPagerAdapter {
	private final List<Fragment> mFragments;

	public FragmentListPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		// The list is kept by reference, so its caller still shares it.
		mFragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		// A position outside the list throws IndexOutOfBoundsException.
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}
}
