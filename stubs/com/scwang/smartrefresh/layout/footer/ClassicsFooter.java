// Stand-in for SmartRefreshLayout (version 1) com.scwang.smartrefresh.layout.footer.ClassicsFooter:
// a one-line text footer that names the load-more state.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;

/**
 * Text only; ClassicsFooter also draws an arrow and a progress icon.
 */
public class ClassicsFooter extends TextView implements RefreshFooter {

    public ClassicsFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                context.getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);
        onStateChanged(STATE_PULLING);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onStateChanged(int state) {
        switch (state) {
            case STATE_RELEASE:
                setText("释放立即加载");
                break;
            case STATE_LOADING:
                setText("正在加载...");
                break;
            case STATE_FINISHED:
                setText("加载完成");
                break;
            case STATE_FAILED:
                setText("加载失败");
                break;
            default:
                setText("上拉加载更多");
                break;
        }
    }
}
