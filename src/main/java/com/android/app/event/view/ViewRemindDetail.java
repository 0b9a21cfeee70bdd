/*
 * Opens the message detail page, remind-detail.html, in MyWebViewActivity, passing the action
 * string with the page path appended as its url parameter.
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
 * 我的消息-查看消息
 * 
 */
public class ViewRemindDetail extends BaseView {

	public ViewRemindDetail(String actionString, Context mContext) {
		super(actionString, mContext);
	}

	@Override
	public void render() {
		Map<String,String> userInfo = UserInfoManager.getInstance().getUserInfo();
		String corpId = MapUtil.getString(userInfo, "corpId");
		String memberId = MapUtil.getString(userInfo, "memberId");
		String currentTheme = corpId + "_" + memberId;
		String url = "remind-detail.html";
		// Resolved by getThemeUrlPath, e.g. file:<filesDir>/theme/app/html/remind-detail.html when
		// the unpacked theme exists, otherwise the asset copy.
		String parm = "url="+getThemeUrlPath(url);
		String urlString = addParms(viewString, parm);
		Map<String, String> map = new HashMap<String, String>();
		map.put("url", urlString);
		IntentUtil.startActivity(mContext, MyWebViewActivity.class,map);
	}

}
