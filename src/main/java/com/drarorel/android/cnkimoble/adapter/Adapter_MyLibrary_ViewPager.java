/*
 * Reorders the constructor arguments into BookPagerAdapter's order (context, manager, fragments,
 * titles). All paging behaviour comes from that parent.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.drarorel.android.cnkimoble.journal.adapter.BookPagerAdapter;

import java.util.List;

/**
 * The pages of "my library": one fragment per tab, the tab titles in the same order (paged as the
 * journal shelf's BookPagerAdapter).
 */
public class Adapter_MyLibrary_ViewPager extends BookPagerAdapter {

    public Adapter_MyLibrary_ViewPager(Context context, List<Fragment> fragmentList, FragmentManager fm,
                                       List<String> titleList) {
        // Passing fm ahead of fragmentList here is the only work this class does.
        super(context, fm, fragmentList, titleList);
    }
}
