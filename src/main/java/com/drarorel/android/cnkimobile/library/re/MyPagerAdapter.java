/*
 * Adds tab titles to the fragment pager, matched to pages by position.
 */
package com.drarorel.android.cnkimobile.library.re;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * Pages of fragments, each with its tab title.
 */
public class MyPagerAdapter extends FragmentListPagerAdapter {
	private final List<String> mTitles;

	public MyPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
		super(fm, fragments);
		mTitles = titles;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// titles must have at least as many entries as there are fragments, or a later page throws
		// here.
		return mTitles.get(position);
	}
}
