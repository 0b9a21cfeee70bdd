package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The pages of "my library": one fragment per tab, the tab titles in the same order.
 */
public class Adapter_MyLibrary_ViewPager extends FragmentPagerAdapter {

    private final List<Fragment> mFragmentList;
    private final List<String> mTitleList;

    public Adapter_MyLibrary_ViewPager(Context context, List<Fragment> fragmentList, FragmentManager fm,
                                       List<String> titleList) {
        super(fm);
        mFragmentList = fragmentList;
        mTitleList = titleList;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return position < mTitleList.size() ? mTitleList.get(position) : "";
    }
}
