/*
 * A subclass of AddAttentionSearchPagerAdapter that only passes its context and PagerAttentionBean
 * list to the parent.
 */
package com.drarorel.android.cnkimoble.adapter;

import android.content.Context;

import com.drarorel.android.cnkimoble.bean.PagerAttentionBean;

import java.util.ArrayList;

/**
 * The journals found by a search over all journals, shown like the journals offered when adding an attention.
 */
public class Adapter_Pager_SearchAll extends AddAttentionSearchPagerAdapter {

    public Adapter_Pager_SearchAll(Context context, ArrayList<PagerAttentionBean> list) {
        super(context, list);
    }
}
