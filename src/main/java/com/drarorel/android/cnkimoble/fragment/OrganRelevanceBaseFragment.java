package com.drarorel.android.cnkimoble.fragment;

import android.app.Fragment;
import android.view.View;

/**
 * 机构相关number的基础fragment
 */

public class OrganRelevanceBaseFragment extends Fragment {
    protected View mRootView;

    public View getRootView() {
        return mRootView;
    }
}
