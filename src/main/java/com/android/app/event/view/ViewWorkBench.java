/*
 * Shows WorkbenchListGridlayoutFragment in the home center area under the tag workbenchFragment.
 */
package com.android.app.event.view;

import android.content.Context;

import com.android.app.ui.fragment.WorkbenchListGridlayoutFragment;

/**
 * 工作台：在首页中间区域显示工作台列表。
 */
public class ViewWorkBench extends CenterFragmentView {

	public ViewWorkBench(String actionString, Context mContext) {
		super(actionString, mContext);
	}

	@Override
	public void render() {
		showInCenter(WorkbenchListGridlayoutFragment.class, "workbenchFragment");
	}
}
