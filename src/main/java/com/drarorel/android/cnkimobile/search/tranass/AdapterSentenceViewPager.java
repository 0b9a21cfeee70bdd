package com.drarorel.android.cnkimobile.search.tranass;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.drarorel.android.cnkimobile.library.re.FragmentListPagerAdapter;

import java.util.List;

/**
 * The pages of the sentence translation screen, one fragment each.
 */
public class AdapterSentenceViewPager extends FragmentListPagerAdapter {

	public AdapterSentenceViewPager(Context context, List<Fragment> fragments, FragmentManager fm) {
		super(fm, fragments);
	}
}
