/*
 * Opens change-room-name.html from the theme folder in MyWebViewActivity, with the page path added
 * to the action string as the url parameter.
 */
package com.android.app.event.view;

import android.content.Context;

import com.android.app.ui.activity.webview.MyWebViewActivity;
import com.android.framework.util.IntentUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改房间名称
 */
public class ViewChangeRoomName extends BaseView {

	public ViewChangeRoomName(String actionString, Context mContext) {
		super(actionString, mContext);
	}
	
	@Override
	public void render() {
		
		String url = "change-room-name.html";
		
		String parm = "url="+getThemeUrlPath(url);
		String urlString = addParms(viewString, parm);
		Map<String, String> map = new HashMap<String, String>();
		map.put("url", urlString);
		IntentUtil.startActivity(mContext, MyWebViewActivity.class,map);
	}
}
