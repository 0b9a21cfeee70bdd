/*
 * Inflates the empty-state layout for a type and keeps references to its views for the positioning
 * and content handlers. Each getView call replaces the stored root and child views, so the getters
 * always describe the last layout inflated.
 */
package com.drarorel.android.cnkimoble.view;

import android.content.Context;
import android.view.View;

import com.drarorel.android.cnkimobile.R;

public class GeneralNoContentViewPreImp implements GeneralNoContentViewPre {
	
	private View mParentView , mPromptImage , mPromptTxt , mRootView;
	public GeneralNoContentViewPreImp() {
		mParentView = null;
		mPromptImage = null;
		mPromptTxt = null;
		mRootView = null;
	}
	
	@Override
	public View getView(Context context , GeneralNoContentView.EMPTY_TYPE etype) {
		// NO_LOGIN, NO_LIBRARY_DATA and NO_DATA get the two-line sign-in layout; every other type
		// gets the general one.
		switch (etype) {
			case NO_LOGIN :
			case NO_LIBRARY_DATA :
			case NO_DATA :
			{
				mRootView = View.inflate(context, R.layout.layout_no_sign_in_prompt, null);
				mParentView = mRootView.findViewById(R.id.general_empty_prompt_layout);
				mPromptImage = mRootView.findViewById(R.id.general_empty_prompt_img);
				// In the sign-in layout the text reference is the container of both lines, not a
				// single TextView.
				mPromptTxt = mRootView.findViewById(R.id.general_empty_prompt_layout_txt);
			}
			break;
			default:
			{
				// 默认加载此视图来展示内容
				mRootView = View.inflate(context, R.layout.layout_general_empty_prompt, null);
				mParentView = mRootView.findViewById(R.id.general_empty_prompt_layout);
				mPromptImage = mRootView.findViewById(R.id.general_empty_prompt_img);
				mPromptTxt = mRootView.findViewById(R.id.general_empty_prompt_txt);
			}
			break;
		}
			
		
		return mRootView;
	}

	@Override
	public View getPromptParent() {
		return mParentView;
	}

	@Override
	public View getPromptImage() {
		return mPromptImage;
	}

	@Override
	public View getPromptTxt() {
		return mPromptTxt;

	}

	@Override
	public View getRootView() {
		return mRootView;
	}

}
