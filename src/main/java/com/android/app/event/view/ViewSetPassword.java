/*
 * Opens set-password.html in MyWebViewActivity. Its constructor also passes data to BaseView, but
 * render uses only viewString and the themed page path.
 */
package com.android.app.event.view;

import android.content.Context;

import com.android.app.ui.activity.webview.MyWebViewActivity;
import com.android.framework.util.IntentUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 设置密码页面（注册时验证短信后进入）。
 */
public class ViewSetPassword extends BaseView {

	public ViewSetPassword(String actionString, Object data, Context mContext) {
		super(actionString, data, mContext);
	}

	@Override
	public void render() {
		String url = "set-password.html";
		String parm = "url="+getThemeUrlPath(url);
		// addParms adds url=<themed path> to viewString, which forms the single "url" extra for
		// the web activity.
		String urlString = addParms(viewString, parm);
		Map<String, String> map = new HashMap<String, String>();
		map.put("url", urlString);
		IntentUtil.startActivity(mContext, MyWebViewActivity.class, map);
	}
}
