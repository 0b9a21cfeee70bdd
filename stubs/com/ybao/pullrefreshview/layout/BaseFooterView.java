// Stand-in for the PullRefreshView library's com.ybao.pullrefreshview.layout.BaseFooterView:
// the load-more footer of a PullRefreshLayout (put it last inside the layout). Pulled up far
// enough and released it calls its OnLoadListener and shows "loading" until stopLoad().
package com.ybao.pullrefreshview.layout;

import android.content.Context;
import android.util.AttributeSet;

public class BaseFooterView extends PullStateView {

    public interface OnLoadListener {
        void onLoad(BaseFooterView footerView);
    }

    private OnLoadListener onLoadListener;

    public BaseFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnLoadListener(OnLoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }

    public void stopLoad() {
        stopWork();
    }

    @Override
    String pullText() {
        return "上拉加载更多";
    }

    @Override
    String releaseText() {
        return "释放立即加载";
    }

    @Override
    String workingText() {
        return "正在加载...";
    }

    @Override
    void startWork() {
        if (onLoadListener != null) {
            onLoadListener.onLoad(this);
        }
    }
}
