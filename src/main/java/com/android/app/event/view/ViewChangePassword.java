/*
 * Opens change-password.html from the theme folder in MyWebViewActivity, with the page path added
 * to the action string as the url parameter.
 */
package com.android.app.event.view;

import android.content.Context;

import com.android.app.ui.activity.webview.MyWebViewActivity;
import com.android.framework.util.IntentUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 重设密码
 */
public class ViewChangePassword extends BaseView {

	public ViewChangePassword(String actionString, Context mContext) {
		super(actionString, mContext);
	}
	
	@Override
	public void render() {
		String url = "change-password.html";
		String parm = "url="+getThemeUrlPath(url);
		String urlString = addParms(viewString, parm);
		Map<String, String> map = new HashMap<String, String>();
		map.put("url", urlString);
		IntentUtil.startActivity(mContext, MyWebViewActivity.class,map);
	}
}
