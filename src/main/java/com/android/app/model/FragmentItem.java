/*
 * Immutable pair of a support-library fragment and the title shown on its tab; neither can change
 * after construction.
 */
package com.android.app.model;

import android.support.v4.app.Fragment;

/**
 * 分页中的一页：页面与标签标题。
 */
public class FragmentItem {

    private final Fragment fragment;
    private final String title;

    public FragmentItem(Fragment fragment, String title) {
        this.fragment = fragment;
        this.title = title;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public String getTitle() {
        return title;
    }
}
