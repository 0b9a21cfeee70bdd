/*
 * Abstract BaseFragment subclass that keeps createView abstract, so each subclass builds its own
 * view.
 */
package com.drarorel.android.cnkimoble.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class AttentionFragmentParent extends BaseFragment {

    @Override
    protected abstract View createView(LayoutInflater inflater, ViewGroup container, boolean attachToRoot);
}
