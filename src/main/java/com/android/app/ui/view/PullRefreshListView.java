/*
 * Wraps the base pull-to-refresh list with a two-method listener. setOnRefreshListener turns on
 * load-more and adapts the base listener, so onRefresh reaches onPullRefresh and onLoadMore
 * reaches onLoadMore. Callers finish each operation with onRefreshComplete or onLoadMoreComplete.
 */
package com.android.app.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.drarorel.android.cnkimoble.view.XlistView.XListView;

/**
 * 下拉刷新、滑到底部加载更多的列表（列表头占第 0 个位置）。
 */
public class PullRefreshListView extends XListView {

    public interface OnRefreshListener {
        void onPullRefresh();

        void onLoadMore();
    }

    public PullRefreshListView(Context context) {
        super(context);
    }

    public PullRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(final OnRefreshListener listener) {
        // Registering a listener always re-enables load-more, even after onLoadMoreComplete(true)
        // has turned it off.
        setPullLoadEnable(true);
        setXListViewListener(new IXListViewListener() {
            @Override
            public void onRefresh() {
                listener.onPullRefresh();
            }

            @Override
            public void onLoadMore() {
                listener.onLoadMore();
            }
        });
    }

    public void onRefreshComplete() {
        stopRefresh();
    }

    public void onLoadMoreComplete() {
        stopLoadMore();
    }

    /**
     * @param isEnd 为 true 时已全部加载，不再加载更多
     */
    public void onLoadMoreComplete(boolean isEnd) {
        stopLoadMore();
        // true turns load-more off and false keeps it on.
        setPullLoadEnable(!isEnd);
    }
}
