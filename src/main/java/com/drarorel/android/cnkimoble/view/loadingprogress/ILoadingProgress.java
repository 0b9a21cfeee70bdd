/*
 * Contract for starting, ending and marking empty a loading display.
 */
package com.drarorel.android.cnkimoble.view.loadingprogress;

public interface ILoadingProgress {
    void showLoading();
    void loadDismiss();
    void noData();
}
