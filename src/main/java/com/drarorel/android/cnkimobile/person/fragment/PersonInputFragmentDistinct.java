/*
 * Gender editor with two radio buttons. The initial content checks male when it equals the male
 * string, and female otherwise, including when it is empty. getResult maps the checked button back
 * to the male or female string.
 */
package com.drarorel.android.cnkimobile.person.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.drarorel.android.cnkimobile.R;

public class PersonInputFragmentDistinct extends PersonInPutFragmentRoot{

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onBack() {
		super.onBack();
	}

	@Override
	public String getResult() {
		RadioButton rb = (RadioButton) mRootView.findViewById(R.id.radioMale);
		// Male checked returns the male string; otherwise the female string is returned.
		if(rb.isChecked()){
			return getActivity().getString(R.string.male);
		}else{
			return getActivity().getString(R.string.female);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.distinction, container, false);
		Bundle bundle = getArguments();
		// getArguments must be non-null, and a missing "content" counts as empty.
		String content = bundle.getString("content", "");
		if(content.equals(getActivity().getString(R.string.male))){
			RadioButton rb = (RadioButton) mRootView.findViewById(R.id.radioMale);
			rb.setChecked(true);
		}else{
			RadioButton rb = (RadioButton) 	mRootView.findViewById(R.id.radioFemale);
			rb.setChecked(true);
		}
		return mRootView;
	}
}
