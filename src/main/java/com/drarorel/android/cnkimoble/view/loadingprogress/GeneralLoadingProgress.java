/*
 * Drives a loading indicator and an empty-content view that share one FrameLayout. The constructor
 * adds the indicator to the layout once. Each later call sets the indicator's state and then
 * either removes the empty view or, for noData, shows it with the GENERAL2 type.
 */
package com.drarorel.android.cnkimoble.view.loadingprogress;

import android.content.Context;
import android.widget.FrameLayout;

import com.drarorel.android.cnkimoble.view.GeneralNoContentView;
import com.drarorel.android.cnkimoble.view.LoadDataProgress;

public class GeneralLoadingProgress implements ILoadingProgress {
    private LoadDataProgress mLoadingProgress;
    private FrameLayout mFrameLayout;
    private GeneralNoContentView mGeneralNoContentView;

    public GeneralLoadingProgress(Context context, FrameLayout frameLayout) {
        mLoadingProgress = new LoadDataProgress(context);
        mFrameLayout = frameLayout;
        mFrameLayout.addView(mLoadingProgress);
        mGeneralNoContentView = new GeneralNoContentView();
    }

    @Override
    public void showLoading() {
        // Uses state 0, unlike the other two methods, and clears any empty view that an earlier
        // noData call left showing.
        mLoadingProgress.setState(0);
        mGeneralNoContentView.remove(mFrameLayout);
    }

    @Override
    public void loadDismiss() {
        mLoadingProgress.setState(2);
        mGeneralNoContentView.remove(mFrameLayout);
    }

    @Override
    public void noData() {
        mLoadingProgress.setState(2);
        mGeneralNoContentView.showView(mFrameLayout, GeneralNoContentView.EMPTY_TYPE.GENERAL2);
    }
}
