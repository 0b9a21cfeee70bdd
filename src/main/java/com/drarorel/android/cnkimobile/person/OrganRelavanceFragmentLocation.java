/*
 * Fragment that inflates the related-organ layout into mRootView and, once its view exists, passes
 * itself to the Relevance_Organ_view_oper set through setOper, so that object can fill the view.
 */
package com.drarorel.android.cnkimobile.person;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.fragment.OrganRelevanceBaseFragment;

public class OrganRelavanceFragmentLocation extends OrganRelevanceBaseFragment {

    private Relevance_Organ_view_oper mOper;

    public OrganRelavanceFragmentLocation() {
    }
    public void setOper( Relevance_Organ_view_oper oper){
        mOper = oper;
    }
    @Override
    public void onViewCreated( View view, Bundle savedInstanceState ) {
        super.onViewCreated( view, savedInstanceState );
        // setOper must be called before the view is created; otherwise init is skipped and nothing
        // else triggers it.
        if(mOper!=null)
            mOper.init(this);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mRootView = inflater.inflate(R.layout.fragment_auto_relative_organ, container, false);
        return mRootView;
    }
}
