package com.android.app.event.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.android.app.ui.fragment.webview.MyWebViewFragment;
import com.jalravel.umsapp.aphone.appid98.R;

/**
 * 在首页中间区域打开网页（from=home）。
 */
public class ViewWebViewFragment extends BaseView {

	public ViewWebViewFragment(String actionString, Context mContext) {
		super(actionString, mContext);
	}

	@Override
	public void render() {
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Fragment add = mFragmentHelper.findFragment(MyWebViewFragment.class);
				Bundle bundle = new Bundle();
				bundle.putString("url", viewString);
				add.setArguments(bundle);
				showView(add, R.id.f_center_content, viewString);
			}
		});
	}
}
