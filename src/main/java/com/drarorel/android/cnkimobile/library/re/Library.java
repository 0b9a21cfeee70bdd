/*
 * Base class for the shelf view managers: it holds the Context and the root View, and finds child
 * views inside that root through an unchecked generic cast.
 */
package com.drarorel.android.cnkimobile.library.re;

import android.content.Context;
import android.view.View;

/**
 * Manager基类 书架部分View管理通用超类
 */
public abstract class Library {
    protected String TAG = getClass().getSimpleName();
    protected Context mContext;
    protected View mRootView;

    public Library (Context context,View rootView) {
        mContext = context;
        mRootView = rootView;
    }

    protected <T extends View> T getViewById(int id) {
        return (T)mRootView.findViewById(id);
    }
}
