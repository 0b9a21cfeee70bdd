/*
 * Pager adapter for the local sync screen, showing the given fragments as pages in list order.
 */
package com.drarorel.android.cnkimobile.library.re.synclocal;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.drarorel.android.cnkimobile.library.re.FragmentListPagerAdapter;

import java.util.List;

/**
 * The pages of the local sync screen: synced, syncing and not synced files.
 */
public class SyncLocalViewPagerAdapter extends FragmentListPagerAdapter {

	public SyncLocalViewPagerAdapter(FragmentManager fm, Context context, List<Fragment> fragments) {
		super(fm, fragments);
	}
}
