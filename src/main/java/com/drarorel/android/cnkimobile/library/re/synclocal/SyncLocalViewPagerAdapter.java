package com.drarorel.android.cnkimobile.library.re.synclocal;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The pages of the local sync screen: synced, syncing and not synced files.
 */
public class SyncLocalViewPagerAdapter extends FragmentPagerAdapter {
	private final List<Fragment> mFragments;

	public SyncLocalViewPagerAdapter(FragmentManager fm, Context context, List<Fragment> fragments) {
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
