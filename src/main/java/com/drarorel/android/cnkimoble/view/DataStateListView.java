/*
 * Adds two fixed footers below the rows when the list is built: a centred spinner holder first,
 * then a ListView_FooterView, so the spinner always sits above the load-more footer. setLoading
 * drives the spinner and setLoadMoreVisible drives the footer, each on its own, and the footer
 * listener is passed straight through.
 */
package com.drarorel.android.cnkimoble.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

/**
 * A list that shows its data state below the rows: a spinner while a new search loads, and the
 * "load more" footer while more pages exist (tapping it tells the footer listener).
 */
public class DataStateListView extends ListView {

    private final LinearLayout mLoadingView;
    private final ProgressBar mProgressBar;
    private final ListView_FooterView mFooterView;

    public DataStateListView(Context context) {
        this(context, null);
    }

    public DataStateListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLoadingView = new LinearLayout(context);
        mLoadingView.setGravity(Gravity.CENTER);
        int padding = ViewUtils.dip2px(context, 16);
        mLoadingView.setPadding(0, padding, 0, padding);
        mProgressBar = new ProgressBar(context);
        mLoadingView.addView(mProgressBar);
        mProgressBar.setVisibility(GONE);
        // Passing false makes the spinner row unselectable, so taps on it never reach the item
        // click listener. The holder stays in the list even while the spinner is gone.
        addFooterView(mLoadingView, null, false);
        mFooterView = new ListView_FooterView(context);
        // Starts in the no-footer state until setLoadMoreVisible(true) is called.
        mFooterView.setNoFooter();
        addFooterView(mFooterView, null, false);
    }

    public void setOnFooterLoadingListener(ListView_FooterView.OnFooterLoadingListener listener) {
        mFooterView.setOnFooterLoadingListener(listener);
    }

    public void setLoading(boolean loading) {
        mProgressBar.setVisibility(loading ? VISIBLE : GONE);
    }

    public void setLoadMoreVisible(boolean visible) {
        if (visible) {
            mFooterView.setLoadMoreEnable();
        } else {
            mFooterView.setNoFooter();
        }
    }
}
