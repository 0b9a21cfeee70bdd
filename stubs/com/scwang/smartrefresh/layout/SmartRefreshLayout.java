// Stand-in for SmartRefreshLayout (version 1) com.scwang.smartrefresh.layout.SmartRefreshLayout,
// the view that layouts name: a vertical layout around one content view (its first child).
// Scrolling the content to its end, or dragging up there and releasing far enough, shows the
// footer loading and calls the OnLoadMoreListener; finishLoadMore hides the footer again. With
// setEnableLoadMoreWhenContentNotFull(false) nothing loads while the content fits on screen. Pull-down refresh is not drawn: no code here turns it on.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

public class SmartRefreshLayout extends LinearLayout implements RefreshLayout {

    private final int touchSlop;
    private boolean loadMoreWhenContentNotFull = true;
    private RefreshFooter footer;
    private OnLoadMoreListener loadMoreListener;
    private boolean loading;
    private float downY;
    private boolean pulling;
    private int pullDistance;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        final View content = getChildAt(0);
        if (content != null) {
            content.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
            content.setOnScrollChangeListener(new OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // scrolled to the end: loads more without a pull
                    if (canPullUp() && content.canScrollVertically(-1)) {
                        footer.getView().setVisibility(VISIBLE);
                        startLoading();
                    }
                }
            });
        }
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        // pull-down refresh is never drawn here, so there is nothing to turn on or off
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMoreWhenContentNotFull(boolean enabled) {
        loadMoreWhenContentNotFull = enabled;
        return this;
    }

    @Override
    public RefreshLayout setRefreshFooter(RefreshFooter newFooter) {
        if (footer != null) {
            removeView(footer.getView());
        }
        footer = newFooter;
        addView(footer.getView(), new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        footer.getView().setVisibility(GONE);
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        return finishLoadMore(true);
    }

    @Override
    public RefreshLayout finishLoadMore(boolean success) {
        loading = false;
        if (footer != null) {
            footer.onStateChanged(success ? RefreshFooter.STATE_FINISHED : RefreshFooter.STATE_FAILED);
            // The footer is hidden at once, so the finished or failed text is never seen;
            // SmartRefreshLayout shows it for a moment and then slides the footer away.
            footer.getView().setVisibility(GONE);
        }
        return this;
    }

    private View content() {
        return getChildCount() == 0 ? null : getChildAt(0);
    }

    private boolean canPullUp() {
        View content = content();
        if (loading || footer == null || loadMoreListener == null || content == null
                || content.canScrollVertically(1)) {
            return false;
        }
        return loadMoreWhenContentNotFull || content.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                if (downY - ev.getY() > touchSlop && canPullUp()) {
                    pulling = true;
                    footer.onStateChanged(RefreshFooter.STATE_PULLING);
                    footer.getView().setVisibility(VISIBLE);
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!pulling) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Only the footer text follows the drag here; SmartRefreshLayout also slides the
                // content up with the finger.
                pullDistance = (int) (downY - ev.getY());
                footer.onStateChanged(pullDistance >= footerHeight() ? RefreshFooter.STATE_RELEASE
                        : RefreshFooter.STATE_PULLING);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && pullDistance >= footerHeight()) {
                    startLoading();
                } else {
                    footer.getView().setVisibility(GONE);
                }
                pullDistance = 0;
                return true;
            default:
                return true;
        }
    }

    private void startLoading() {
        loading = true;
        footer.onStateChanged(RefreshFooter.STATE_LOADING);
        loadMoreListener.onLoadMore(this);
    }

    private int footerHeight() {
        int h = footer.getView().getHeight();
        return Math.max(h, touchSlop * 4);
    }
}
