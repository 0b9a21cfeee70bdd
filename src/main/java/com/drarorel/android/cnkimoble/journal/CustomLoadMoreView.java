/*
 * Gives the adapter library's LoadMoreView the footer layout and the ids of its three state views;
 * the library shows one of them at a time for loading, load failure and end of list.
 */
package com.drarorel.android.cnkimoble.journal;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.drarorel.android.cnkimobile.R;

/**
 * The load-more footer of the journal shelf lists, drawn like the other list footers of the app
 * (view_listview_footer): the spinner while loading, the "load more" text after a failure, the
 * "no more" text at the end.
 */
public class CustomLoadMoreView extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.view_listview_footer;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.lin_loading;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.tv_loadmore;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.tv_no_more_footer;
    }
}
