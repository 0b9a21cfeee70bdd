package com.drarorel.android.cnkimobile.search.tranass;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The pages of the sentence translation screen, one fragment each.
 */
public class AdapterSentenceViewPager extends FragmentPagerAdapter {
	private final List<Fragment> mFragments;

	public AdapterSentenceViewPager(Context context, List<Fragment> fragments, FragmentManager fm) {
		super(fm);
		mFragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}
}
