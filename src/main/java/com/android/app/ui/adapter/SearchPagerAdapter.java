/*
 * Feeds a ViewPager with fragments and tab titles taken from a list of FragmentItem, each page
 * using the fragment and title held by the item at that position.
 */
package com.android.app.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.android.app.model.FragmentItem;

import java.util.List;

public class SearchPagerAdapter extends FragmentPagerAdapter {
	private List<FragmentItem> fragmentItemList;
	
	public SearchPagerAdapter(FragmentManager fm,List<FragmentItem> fragmentItems) {
		super(fm);
		fragmentItemList = fragmentItems;
	}

	@Override
	public Fragment getItem(int position) {
		return fragmentItemList.get(position).getFragment();
	}

	@Override
	public int getCount() {
		if(fragmentItemList == null){
			return 0;
		}
		return fragmentItemList.size();
	}

	/**
	 * Left empty without calling super, so a page's fragment is not detached when the pager drops
	 * that page.
	 */
	@Override  
    public void destroyItem(ViewGroup container, int position, Object object) {  

    }

	@Override
	public CharSequence getPageTitle(int position) {
		return this.fragmentItemList.get(position).getTitle();
	}
}
