/*
 * Uses a ListView header row whose height (0 when hidden) is the pull state: onTouchEvent grows it
 * by half the finger's travel while row 0 is the first row shown. On release it either holds the
 * header at 60 dp and calls onRefresh, or collapses it. The footer is attached only after
 * setPullLoadEnable(true). startLoadMore, reached by a footer tap or by coming to rest on the last
 * row, calls onLoadMore once until stopLoadMore clears mLoading. mRefreshing likewise blocks
 * pulling until stopRefresh.
 */
package com.drarorel.android.cnkimoble.view.XlistView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A list with a refresh header (row 0, pulled down to refresh) and a "load more" footer: the
 * footer loads the next page when tapped or when the list is scrolled to its end. stopRefresh
 * and stopLoadMore end the running load.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * Half the finger's travel goes into the header height.
     */
    private static final float DRAG_RATE = 0.5f;

    private IXListViewListener mListener;
    private final LinearLayout mHeaderView;
    private final TextView mHeaderText;
    private final int mHeaderHeight;
    private final LinearLayout mFooterView;
    private final TextView mFooterText;
    private final ProgressBar mFooterProgress;
    /**
     * Pull-to-refresh is on by default; loading more starts off, with no footer attached.
     */
    private boolean mPullRefreshEnable = true;
    private boolean mPullLoadEnable;
    private boolean mRefreshing;
    private boolean mLoading;
    /**
     * Tracks whether the footer is attached, so it is never added or removed twice.
     */
    private boolean mFooterAdded;
    /**
     * -1 means no previous point in the current gesture.
     */
    private float mLastY = -1;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // Release threshold and refreshing height, for example 120 px at density 2.
        mHeaderHeight = (int) (60 * density);
        mHeaderView = new LinearLayout(context);
        mHeaderView.setGravity(Gravity.CENTER);
        mHeaderText = new TextView(context);
        mHeaderText.setText("下拉刷新");
        mHeaderView.addView(mHeaderText);
        // Row params of the list's own type, which setHeaderHeight casts back to; height 0 starts
        // the header hidden.
        mHeaderView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
        setHeaderHeight(0);
        // Added as a non-selectable header, so it is never reported as an item click.
        addHeaderView(mHeaderView, null, false);

        mFooterView = new LinearLayout(context);
        mFooterView.setGravity(Gravity.CENTER);
        int padding = (int) (12 * density);
        mFooterView.setPadding(0, padding, 0, padding);
        mFooterProgress = new ProgressBar(context);
        int size = (int) (20 * density);
        mFooterView.addView(mFooterProgress, new LinearLayout.LayoutParams(size, size));
        mFooterText = new TextView(context);
        mFooterText.setText("查看更多");
        mFooterView.addView(mFooterText);
        // The footer handles taps itself, because it is added as a non-selectable footer.
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        // The list listens to its own scrolling to notice when it stops on the last row.
        super.setOnScrollListener(this);
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        mPullRefreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        mPullLoadEnable = enable;
        if (enable && !mFooterAdded) {
            addFooterView(mFooterView, null, false);
            mFooterAdded = true;
        } else if (!enable && mFooterAdded) {
            removeFooterView(mFooterView);
            mFooterAdded = false;
        }
        // Every toggle resets the footer to its idle look.
        mFooterProgress.setVisibility(GONE);
        mFooterText.setText("查看更多");
    }

    public void stopRefresh() {
        mRefreshing = false;
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        mLoading = false;
        mFooterProgress.setVisibility(GONE);
        mFooterText.setText("查看更多");
    }

    private void startLoadMore() {
        // Ignored when disabled or already loading, so repeated taps or scroll stops never call
        // onLoadMore twice for one load.
        if (!mPullLoadEnable || mLoading) {
            return;
        }
        mLoading = true;
        mFooterProgress.setVisibility(VISIBLE);
        mFooterText.setText("正在加载...");
        if (mListener != null) {
            mListener.onLoadMore();
        }
    }

    private void setHeaderHeight(int height) {
        AbsListView.LayoutParams params = (AbsListView.LayoutParams) mHeaderView.getLayoutParams();
        // Negative heights from an upward drag are clamped to 0.
        params.height = Math.max(0, height);
        mHeaderView.setLayoutParams(params);
        // A ListView measures a row of height 0 as unspecified: without its text the header takes no room.
        mHeaderText.setVisibility(height > 0 ? VISIBLE : GONE);
        // The text switches to the release text once the header reaches full height.
        mHeaderText.setText(height >= mHeaderHeight ? "松开刷新" : "下拉刷新");
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While disabled or refreshing, the list scrolls as a plain ListView.
        if (!mPullRefreshEnable || mRefreshing) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // If no DOWN was recorded, the pull starts from this move.
                if (mLastY < 0) {
                    mLastY = ev.getRawY();
                }
                float delta = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                int current = mHeaderView.getLayoutParams().height;
                // Pulls only while row 0 is first on screen and either the header is open or the
                // finger moves down, so moving up shrinks an open header. Example: height 0,
                // finger 50 px down, new height 25.
                if (getFirstVisiblePosition() == 0 && (current > 0 || delta > 0)) {
                    setHeaderHeight((int) (current + delta * DRAG_RATE));
                    // A cancelled copy goes to ListView so it drops its own scroll and press
                    // handling while the header takes the move.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                break;
            default:
                // Every other action, release and cancel included, ends the pull.
                mLastY = -1;
                // Example with a 120 px header: pulled to 150 px, it snaps to 120 and refreshes;
                // at 100 px it collapses.
                if (mHeaderView.getLayoutParams().height >= mHeaderHeight) {
                    mRefreshing = true;
                    setHeaderHeight(mHeaderHeight);
                    // Set after setHeaderHeight, which would otherwise leave the release text.
                    mHeaderText.setText("正在刷新...");
                    if (mListener != null) {
                        mListener.onRefresh();
                    }
                } else {
                    setHeaderHeight(0);
                }
                break;
        }
        // The event still reaches ListView for its normal handling.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount includes header and footer rows, so this is the last row of the whole list;
        // startLoadMore still checks that loading is enabled.
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
