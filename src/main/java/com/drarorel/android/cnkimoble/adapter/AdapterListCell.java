/*
 * Pairs one HomeListBean3 title bean with a list of PagerDirector_lBean items for a single list
 * cell, set and read through plain accessors.
 */
package com.drarorel.android.cnkimoble.adapter;

import com.drarorel.android.cnkimoble.bean.HomeListBean3;
import com.drarorel.android.cnkimoble.bean.PagerDirector_lBean;

import java.util.ArrayList;
import java.util.List;

public class AdapterListCell {

    HomeListBean3.HomeTitleBean3 mTitleBean3;
    List<PagerDirector_lBean> mPagerDirectorlist = new ArrayList<>();

    public void setTitleBean3(HomeListBean3.HomeTitleBean3 bean3) {
        mTitleBean3 = bean3;
    }

    /**
     * Clears first, so each call replaces the contents instead of appending; the getter returns
     * this same list instance.
     */
    public void setPagerDirectorlist(List<PagerDirector_lBean> directorlist) {
        mPagerDirectorlist.clear();
        mPagerDirectorlist.addAll(directorlist);
    }

    public HomeListBean3.HomeTitleBean3 getTitleBean3() {
        return mTitleBean3;
    }

    public List<PagerDirector_lBean> getPagerDirectorlist() {
        return mPagerDirectorlist;
    }
}
