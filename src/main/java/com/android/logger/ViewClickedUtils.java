/*
 * Builds a text path that identifies a clicked view for logging: the page class name, then each
 * ancestor level as class name and child index.
 */
package com.android.logger;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * 为被点击的视图生成路径：所在页面（fragment 或 Activity）之后，自根向下每层的类名与在父视图中的位置。
 */
public class ViewClickedUtils {

    public static String generateClickedPath(View view, Fragment fragment) {
        StringBuilder path = new StringBuilder();
        View current = view;
        ViewParent parent = view.getParent();
        while (parent instanceof ViewGroup) {
            int index = ((ViewGroup) parent).indexOfChild(current);
            // Walking up from the clicked view, each level is inserted at the front. For example,
            // a Button at index 2 inside a LinearLayout at index 0 of the top view gives
            // page/LinearLayout[0]/Button[2]. The top view itself is not listed, because its
            // parent is not a ViewGroup.
            path.insert(0, "/" + current.getClass().getSimpleName() + "[" + index + "]");
            current = (View) parent;
            parent = current.getParent();
        }
        // Without a fragment, the page is the class of the view's context.
        String page = fragment != null ? fragment.getClass().getName() : view.getContext().getClass().getName();
        return page + path;
    }
}
