/*
 * Opens settings.html in MyWebViewActivity. The page's themed path is appended to the action
 * string as its url parameter.
 */
package com.android.app.event.view;

import android.content.Context;

import com.android.app.ui.activity.webview.MyWebViewActivity;
import com.android.framework.util.IntentUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 设置页面。
 */
public class ViewSettings extends BaseView {

	public ViewSettings(String actionString, Context mContext) {
		super(actionString, mContext);
	}

	@Override
	public void render() {
		String url = "settings.html";
		String parm = "url="+getThemeUrlPath(url);
		// The combined string is the only extra passed, under the key "url".
		String urlString = addParms(viewString, parm);
		Map<String, String> map = new HashMap<String, String>();
		map.put("url", urlString);
		IntentUtil.startActivity(mContext, MyWebViewActivity.class, map);
	}
}
