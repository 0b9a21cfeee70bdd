package com.android.framework.ui.view.pulltorefresh;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 可下拉（在顶部时）与上拉（在底部时）刷新的容器：内含一个由子类创建的可滚动视图，
 * 拉过一定距离后松开即回调 {@link OnRefreshListener2}，刷新完成时调用 {@link #onRefreshComplete()}。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T mRefreshableView;
    private final LinearLayout mHeader;
    private final ImageView mHeaderImage;
    private final TextView mHeaderText;
    private final int mTouchSlop;
    private final int mTriggerDistance;
    private OnRefreshListener2<T> mListener;
    private float mInitialY;
    private float mLastY;
    private boolean mPullingDown;
    private boolean mPullingUp;
    private boolean mRefreshing;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTriggerDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
        mHeader = new LinearLayout(context);
        mHeader.setGravity(Gravity.CENTER);
        mHeaderImage = new ImageView(context);
        mHeaderText = new TextView(context);
        mHeaderText.setText("下拉刷新");
        mHeader.addView(mHeaderImage);
        mHeader.addView(mHeaderText);
        addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** 可滚动视图在顶部，可以下拉。 */
    protected abstract boolean isReadyForPullDown();

    /** 可滚动视图在底部，可以上拉。 */
    protected abstract boolean isReadyForPullUp();

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public void setLoadingDrawable(Drawable drawable) {
        mHeaderImage.setImageDrawable(drawable);
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mListener = listener;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    public void onRefreshComplete() {
        mRefreshing = false;
        setHeaderHeight(0);
        mHeaderText.setText("下拉刷新");
    }

    private void setHeaderHeight(int height) {
        LayoutParams params = (LayoutParams) mHeader.getLayoutParams();
        params.height = Math.max(0, height);
        mHeader.setLayoutParams(params);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mRefreshing) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = mLastY = ev.getY();
                mPullingDown = false;
                mPullingUp = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mInitialY;
                if (dy > mTouchSlop && isReadyForPullDown()) {
                    mPullingDown = true;
                } else if (-dy > mTouchSlop && isReadyForPullUp()) {
                    mPullingUp = true;
                }
                break;
            default:
                break;
        }
        return mPullingDown || mPullingUp;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                mLastY = ev.getY();
                if (mPullingDown) {
                    int height = (int) ((mLastY - mInitialY) / 2);
                    setHeaderHeight(height);
                    mHeaderText.setText(height >= mTriggerDistance ? "松开刷新" : "下拉刷新");
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float distance = (mLastY - mInitialY) / 2;
                if (mPullingDown && distance >= mTriggerDistance && mListener != null) {
                    mRefreshing = true;
                    setHeaderHeight(mTriggerDistance);
                    mHeaderText.setText("正在刷新...");
                    mListener.onPullDownToRefresh(this);
                } else if (mPullingUp && -distance >= mTriggerDistance / 2 && mListener != null) {
                    mRefreshing = true;
                    mListener.onPullUpToRefresh(this);
                } else {
                    setHeaderHeight(0);
                }
                mPullingDown = false;
                mPullingUp = false;
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
