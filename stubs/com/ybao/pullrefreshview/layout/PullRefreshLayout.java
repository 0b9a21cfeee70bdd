// Stand-in for the PullRefreshView library's com.ybao.pullrefreshview.layout.PullRefreshLayout:
// a vertical layout holding a BaseHeaderView, the content and a BaseFooterView. Dragging down
// while the content is at its top pulls the header out; dragging up at its end pulls the footer
// (unless setCanPullUp(false)).
package com.ybao.pullrefreshview.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public class PullRefreshLayout extends LinearLayout {

    private final int touchSlop;
    private boolean canPullUp = true;
    private float downY;
    private PullStateView pulled;

    public PullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setCanPullUp(boolean canPullUp) {
        this.canPullUp = canPullUp;
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!(child instanceof PullStateView)) {
                return child;
            }
        }
        return null;
    }

    private <T extends PullStateView> T find(Class<T> type) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (type.isInstance(child)) {
                return type.cast(child);
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulled = null;
                return false;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                View content = content();
                BaseHeaderView header = find(BaseHeaderView.class);
                BaseFooterView footer = find(BaseFooterView.class);
                boolean busy = (header != null && header.isWorking()) || (footer != null && footer.isWorking());
                if (busy || content == null) {
                    return false;
                }
                if (dy > touchSlop && header != null && !content.canScrollVertically(-1)) {
                    pulled = header;
                } else if (dy < -touchSlop && canPullUp && footer != null && !content.canScrollVertically(1)) {
                    pulled = footer;
                }
                return pulled != null;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (pulled == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                pulled.pull((int) (Math.abs(ev.getY() - downY) / 2));
                return true;
            case MotionEvent.ACTION_UP:
                pulled.release();
                pulled = null;
                return true;
            case MotionEvent.ACTION_CANCEL:
                pulled.stopWork();
                pulled = null;
                return true;
            default:
                return true;
        }
    }
}
