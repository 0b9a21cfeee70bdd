// Stand-in for SmartRefreshLayout (version 1) com.scwang.smartrefresh.layout.api.RefreshFooter:
// the footer view a RefreshLayout shows while it loads more.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshFooter {

    View getView();

    /** Shows the state: pulling (not yet far enough), ready to release, loading, done or failed. */
    void onStateChanged(int state);

    /**
     * SmartRefreshLayout uses a RefreshState enum, not ints.
     */
    int STATE_PULLING = 0;
    int STATE_RELEASE = 1;
    int STATE_LOADING = 2;
    int STATE_FINISHED = 3;
    int STATE_FAILED = 4;
}
