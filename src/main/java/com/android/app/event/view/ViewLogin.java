/*
 * Opens login.html in MyWebViewActivity as the root of a fresh task, after calling
 * Protocol.clearFragmentTag, then logs the stored user_count value.
 */
package com.android.app.event.view;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.android.app.global.Protocol;
import com.android.app.manager.UserInfoManager;
import com.android.app.ui.activity.webview.MyWebViewActivity;
import com.android.framework.util.IntentUtil;
import com.android.util.MyLog;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录
 */
public class ViewLogin extends BaseView {

	public ViewLogin(String actionString, Context mContext) {
		super(actionString, mContext);
	}

	@Override
	public void render() {
		Protocol.clearFragmentTag();
		MyLog.d("WWW=lg==登录页面");
		String url = "login.html";
		String parm = "url="+getThemeUrlPath(url);
		String urlString = addParms(viewString, parm);
		Map<String, String> map = new HashMap<String, String>();
		map.put("url", urlString);
		Intent intent = new Intent(mContext, MyWebViewActivity.class);
		// CLEAR_TASK together with NEW_TASK finishes every activity in the task and starts the
		// login page as its new root, so Back cannot return to earlier screens.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
		IntentUtil.setData(intent, map);
		mContext.startActivity(intent);
		
		// Read only for the debug log, after the login page has been started.
		String accountName = UserInfoManager.getInstance().<String>getUserInfo().get("user_count");
		Log.d("viewlogin", "render: "+ accountName);
	}

}
