/*
 * Fragment that reports visibility changes to an optional public listener, both from the
 * user-visible hint and from hide or show changes.
 */
package com.android.framework.ui;

import android.support.v4.app.Fragment;

public class LifecycleFragment extends Fragment {
    public OnFragmentVisibleListener listener;
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hint changes are reported only while the fragment is resumed.
        if (listener != null && isResumed()) {
            listener.onVisibleChanged(this, isVisibleToUser);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (listener != null ) {
            listener.onVisibleChanged(this, !hidden);
        }
    }
}
