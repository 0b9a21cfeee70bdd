/*
 * Opens the contact detail page, contact-detail.html, in MyWebViewActivity, passing the action
 * string with the page path appended as its url parameter, and logs the final URL.
 */
package com.android.app.event.view;

import android.content.Context;

import com.android.app.ui.activity.webview.MyWebViewActivity;
import com.android.framework.util.IntentUtil;
import com.android.util.MyLog;

import java.util.HashMap;
import java.util.Map;

/**
 * 通讯录-查看详情
 * 
 */
public class ViewContactDetail extends BaseView {

	public ViewContactDetail(String actionString, Context mContext) {
		super(actionString, mContext);
	}

	@Override
	public void render() {
		String url = "contact-detail.html";
		String parm = "url="+getThemeUrlPath(url);
		String urlString = addParms(viewString, parm);
		Map<String, String> map = new HashMap<String, String>();
		// Logs the full URL handed to the web activity, action string and page path together.
		MyLog.d("WWW==Tag.URL:"+urlString);
		map.put("url", urlString);
		IntentUtil.startActivity(mContext, MyWebViewActivity.class,map);
		
	}
}
