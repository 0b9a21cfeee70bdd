/*
 * Same shape as AdapterListCell but built around a HomeListRecommandBean title bean: one title
 * plus a list of PagerDirector_lBean items for a single cell.
 */
package com.drarorel.android.cnkimoble.adapter;

import com.drarorel.android.cnkimoble.bean.HomeListRecommandBean;
import com.drarorel.android.cnkimoble.bean.PagerDirector_lBean;

import java.util.ArrayList;
import java.util.List;

public class AdapterListCell1 {

    HomeListRecommandBean.HomeRecommandTitleBean mTitleBean2;
    List<PagerDirector_lBean> mPagerDirectorlist = new ArrayList<>();

    public void setTitleBean(HomeListRecommandBean.HomeRecommandTitleBean bean2) {
        mTitleBean2 = bean2;
    }

    /**
     * Copies the items into this object's own list after clearing it, so the caller's list stays
     * separate; getPagerDirectorlist returns the internal list itself.
     */
    public void setPagerDirectorlist(List<PagerDirector_lBean> directorlist) {
        mPagerDirectorlist.clear();
        mPagerDirectorlist.addAll(directorlist);
    }

    public HomeListRecommandBean.HomeRecommandTitleBean getTitleBean() {
        return mTitleBean2;
    }

    public List<PagerDirector_lBean> getPagerDirectorlist() {
        return mPagerDirectorlist;
    }
}
