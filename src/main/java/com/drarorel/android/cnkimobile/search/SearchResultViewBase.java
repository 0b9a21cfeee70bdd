/*
 * Base for result-screen view helpers; it keeps the host activity and finds views in it through an
 * unchecked generic cast.
 */
package com.drarorel.android.cnkimobile.search;

import android.app.Activity;

public abstract class SearchResultViewBase {

    protected Activity mActivity;

    public SearchResultViewBase(Activity activity) {
        this.mActivity = activity;
    }

    protected <T> T getViewById(int id) {
        return (T) mActivity.findViewById(id);
    }
}
