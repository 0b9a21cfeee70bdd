/*
 * Sub-screen fragment for related organizations that only inflates its layout and hands itself to
 * a Relevance_Organ_view_oper.
 */
package com.drarorel.android.cnkimoble.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.person.Relevance_Organ_view_oper;

/**
 * 类名：关联单位子界面的fragment
 */
public class OrganRelevanceFragmentSub extends OrganRelevanceBaseFragment {
    private Relevance_Organ_view_oper mRovo;

    public void setOper(Relevance_Organ_view_oper mRovo) {
        this.mRovo = mRovo;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // The operator is initialised only if setOper ran before the view was created; otherwise
        // nothing binds to this view.
        if (mRovo != null) mRovo.init(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_add_organ_sub, container, false);
        return mRootView;
    }
}
