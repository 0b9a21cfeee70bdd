/*
 * Opens the identity verification page, auth.html, in MyWebViewActivity, passing the action string
 * with the page path appended as its url parameter.
 */
package com.android.app.event.view;

import android.content.Context;

import com.android.app.manager.UserInfoManager;
import com.android.app.ui.activity.webview.MyWebViewActivity;
import com.android.framework.util.IntentUtil;
import com.android.util.MapUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户实名认证
 */
public class ViewAuthentication extends BaseView {

	public ViewAuthentication(String actionString, Context mContext) {
		super(actionString, mContext);
	}

	@Override
	public void render() {
		Map<String,String> userInfo = UserInfoManager.getInstance().getUserInfo();
		String corpId = MapUtil.getString(userInfo, "corpId");
		String memberId = MapUtil.getString(userInfo, "memberId");
		String currentTheme = corpId + "_" + memberId;
		String url = "auth.html";
		// Resolved by getThemeUrlPath, e.g. file:<filesDir>/theme/app/html/auth.html when the
		// unpacked theme exists, otherwise the asset copy.
		String parm = "url="+getThemeUrlPath(url);
		String urlString = addParms(viewString, parm);
		Map<String, String> map = new HashMap<String, String>();
		map.put("url", urlString);
		IntentUtil.startActivity(mContext, MyWebViewActivity.class,map);
		
	}

}
