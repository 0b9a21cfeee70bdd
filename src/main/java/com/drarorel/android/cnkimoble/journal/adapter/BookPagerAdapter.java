/*
 * Passes fragments and titles to MyPagerAdapter and keeps the titles list to guard getPageTitle,
 * because fewer titles than fragments may be given.
 */
package com.drarorel.android.cnkimoble.journal.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.drarorel.android.cnkimobile.library.re.MyPagerAdapter;

import java.util.List;

/**
 * The pages of the journal shelf: one fragment per tab, the tab titles in the same order; a page
 * without a title gets an empty one.
 */
public class BookPagerAdapter extends MyPagerAdapter {

    /**
     * The same list handed to the parent; only its size is used here.
     */
    private final List<String> mTitles;

    public BookPagerAdapter(Context context, FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm, fragments, titles);
        mTitles = titles;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // With three fragments and two titles, position 2 returns "" instead of asking the parent.
        return position < mTitles.size() ? super.getPageTitle(position) : "";
    }
}
