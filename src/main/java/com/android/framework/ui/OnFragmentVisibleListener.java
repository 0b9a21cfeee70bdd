/*
 * Callback receiving a fragment and whether it became visible.
 */
package com.android.framework.ui;

import android.support.v4.app.Fragment;

public interface OnFragmentVisibleListener {

    void onVisibleChanged(Fragment fragment,boolean visible);
}
