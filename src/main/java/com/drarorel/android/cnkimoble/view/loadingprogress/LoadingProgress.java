/*
 * Forwards each call to a wrapped ILoadingProgress that may be null. When it is null, every call
 * does nothing, so callers need no null checks of their own.
 */
package com.drarorel.android.cnkimoble.view.loadingprogress;

public class LoadingProgress implements ILoadingProgress {
    private ILoadingProgress mProgress;

    public LoadingProgress(ILoadingProgress progress) {
        mProgress = progress;
    }

    @Override
    public void showLoading() {
        if (mProgress != null)
            mProgress.showLoading();
    }

    @Override
    public void loadDismiss() {
        if (mProgress != null)
            mProgress.loadDismiss();
    }

    @Override
    public void noData() {
        if (mProgress != null)
            mProgress.noData();
    }

}
