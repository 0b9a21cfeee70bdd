/*
 * Opens biz-app-list.html from the theme folder in MyWebViewActivity, with the page path added to
 * the action string as the url parameter.
 */
package com.android.app.event.view;

import android.content.Context;

import com.android.app.ui.activity.webview.MyWebViewActivity;
import com.android.framework.util.IntentUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 应用列表
 */
public class ViewAppList extends BaseView {

	public ViewAppList(String actionString, Context mContext) {
		super(actionString, mContext);
	}

	@Override
	public void render() {
		String url = "biz-app-list.html";
		String parm = "url="+getThemeUrlPath(url);
		String urlString = addParms(viewString, parm);
		Map<String, String> map = new HashMap<String, String>();
		map.put("url", urlString);
		IntentUtil.startActivity(mContext, MyWebViewActivity.class,map);
	}

}
