package com.android.app.event.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.android.app.ui.fragment.WorkbenchListGridlayoutFragment;
import com.jalravel.umsapp.aphone.appid98.R;

/**
 * 工作台：在首页中间区域显示工作台列表。
 */
public class ViewWorkBench extends BaseView {

	public ViewWorkBench(String actionString, Context mContext) {
		super(actionString, mContext);
	}

	@Override
	public void render() {
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Fragment add = mFragmentHelper.findFragment(WorkbenchListGridlayoutFragment.class);
				Bundle bundle = new Bundle();
				bundle.putString("url", getActionString());
				add.setArguments(bundle);
				showView(add, R.id.f_center_content, "workbenchFragment");
			}
		});
	}
}
