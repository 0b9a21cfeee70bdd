/*
 * Opens share-app.html in MyWebViewActivity. The page's themed path is appended to the action
 * string as its url parameter.
 */
package com.android.app.event.view;

import android.content.Context;

import com.android.app.ui.activity.webview.MyWebViewActivity;
import com.android.framework.util.IntentUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 分享应用页面。
 */
public class ViewShareApp extends BaseView {

	public ViewShareApp(String actionString, Context mContext) {
		super(actionString, mContext);
	}

	@Override
	public void render() {
		String url = "share-app.html";
		String parm = "url="+getThemeUrlPath(url);
		// The combined string is the only extra passed, under the key "url".
		String urlString = addParms(viewString, parm);
		Map<String, String> map = new HashMap<String, String>();
		map.put("url", urlString);
		IntentUtil.startActivity(mContext, MyWebViewActivity.class, map);
	}
}
