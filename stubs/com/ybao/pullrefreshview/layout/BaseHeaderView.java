// Stand-in for the PullRefreshView library's com.ybao.pullrefreshview.layout.BaseHeaderView:
// the refresh header of a PullRefreshLayout (put it first inside the layout). Pulled down far
// enough and released it calls its OnRefreshListener and shows "refreshing" until stopRefresh().
package com.ybao.pullrefreshview.layout;

import android.content.Context;
import android.util.AttributeSet;

public class BaseHeaderView extends PullStateView {

    public interface OnRefreshListener {
        void onRefresh(BaseHeaderView headerView);
    }

    private OnRefreshListener onRefreshListener;

    public BaseHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    public void stopRefresh() {
        stopWork();
    }

    @Override
    String pullText() {
        return "下拉刷新";
    }

    @Override
    String releaseText() {
        return "释放立即刷新";
    }

    @Override
    String workingText() {
        return "正在刷新...";
    }

    @Override
    void startWork() {
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        }
    }
}
