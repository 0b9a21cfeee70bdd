/*
 * Shows MyWebViewFragment in the home center area. It is tagged with viewString, so each distinct
 * address gets its own tag.
 */
package com.android.app.event.view;

import android.content.Context;

import com.android.app.ui.fragment.webview.MyWebViewFragment;

/**
 * 在首页中间区域打开网页（from=home）。
 */
public class ViewWebViewFragment extends CenterFragmentView {

	public ViewWebViewFragment(String actionString, Context mContext) {
		super(actionString, mContext);
	}

	@Override
	public void render() {
		showInCenter(MyWebViewFragment.class, viewString);
	}
}
