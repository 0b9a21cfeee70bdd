/*
 * Opens viewString as it stands in MyWebViewActivity. Unlike the other page views, it adds no
 * themed page path.
 */
package com.android.app.event.view;

import android.content.Context;

import com.android.app.ui.activity.webview.MyWebViewActivity;
import com.android.framework.util.IntentUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 在新的网页页面中打开协议参数 url 指向的网页。
 */
public class ViewWebView extends BaseView {

	public ViewWebView(String actionString, Context mContext) {
		super(actionString, mContext);
	}

	@Override
	public void render() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("url", viewString);
		IntentUtil.startActivity(mContext, MyWebViewActivity.class, map);
	}
}
