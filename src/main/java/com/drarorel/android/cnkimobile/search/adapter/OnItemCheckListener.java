/*
 * Callback receiving a row's view, its new checked state and position.
 */
package com.drarorel.android.cnkimobile.search.adapter;

import android.view.View;

public interface OnItemCheckListener {
    void onItemChecked(View view, boolean isChecked, int position);
}
