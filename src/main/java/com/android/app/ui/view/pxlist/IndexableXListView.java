/*
 * A subclass of the same pull-to-refresh list base that only forwards its two constructors and
 * adds nothing.
 */
package com.android.app.ui.view.pxlist;

import android.content.Context;
import android.util.AttributeSet;

import com.drarorel.android.cnkimoble.view.XlistView.XListView;

/**
 * 可下拉刷新、上拉加载、并带快速滚动索引（setFastScrollEnabled）的列表。
 */
public class IndexableXListView extends XListView {

    public IndexableXListView(Context context) {
        super(context);
    }

    public IndexableXListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
