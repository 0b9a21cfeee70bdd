/*
 * Sorts each server response, carried as a Message whose obj is a response map, into one of
 * several outcomes before subclasses see it. Success codes 0 and 200 may re-register the push
 * alias and refresh the accessToken header, 5000 only shows a toast, four auth codes log the user
 * out, and other codes go to onExceptionHandle. Success or an absent payload is then routed by
 * msg.what to onMessageHandle or onExceptionHandle.
 */
package com.android.custom.http;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.android.app.event.EventProcessor;
import com.android.app.manager.UserInfoManager;
import com.android.common.http.BaseUserTask;
import com.android.common.http.HttpConfig;
import com.android.common.http.HttpHandler;
import com.android.custom.MainApp;
import com.android.util.MapUtil;
import com.android.util.MyLog;
import com.android.util.UIUtils;

import java.util.Map;

/**
 * 网络请求处理基类
 * @ClassName BaseHttpHandler
 */
public abstract class BaseHttpHandler extends HttpHandler {
	private static final String TAG = "BaseHttpHandler";
	
	public BaseHttpHandler() {
		super();
	};
	
	public BaseHttpHandler(Context context, boolean isLoading) {
		this(context, isLoading, "正在加载中...");
	}
	
	public BaseHttpHandler(Context context, boolean isLoading, String msg) {
		super(context, isLoading, msg);
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		
		Log.d(TAG, "handleMessage: Thread = " + Thread.currentThread());
		
		if (msg.obj != null) {
			Map<String, Object> rsmap = (Map<String, Object>) msg.obj;
			int errcode = MapUtil.getInt(rsmap, "errcode");
			String errmsg = MapUtil.getString(rsmap, "errmsg");
			
			Log.d(TAG, "handleMessage: errcode = " + errcode);
			Log.d(TAG, "handleMessage: errmsg = " + errmsg);
			
			// 0或200时处理推送别名与accessToken
			if ( errcode == 0 || errcode == 200 ) {
				// When the server asks for it, push resumes and the alias becomes the stored
				// userId with hyphens turned into underscores, e.g. "ab-cd" becomes "ab_cd".
				boolean needlogin = MapUtil.getBoolean(rsmap, "jpushLoginRequired");
				if ( needlogin ) {
					JPushInterface.resumePush(MainApp.getApp());
					Map<String, String> userinfo = UserInfoManager.getInstance().getUserInfo();
					String alias = MapUtil.getString(userinfo, "userId");
					// 设置Alias
					JPushInterface.setAlias(MainApp.getApp(), 0, alias.replaceAll("-", "_"));
				}
				if (rsmap.containsKey("accessToken")) {
					MyLog.d("WWW==accessToken received");
					// Each success that carries accessToken hands its value to HttpConfig as a
					// request header.
					HttpConfig.addHeader("accessToken", MapUtil.getString(rsmap, "accessToken"));
				}
			} else if (errcode == 5000) {
				// 服务器异常,请稍后重试
				UIUtils.showToast(MainApp.getApp(), "服务器异常,请稍后重试");
				// Returning here skips both subclass hooks.
				return;
			} else if (errcode == 48001 || errcode == 47001 || errcode == 4002 || errcode == 401) {
				// 清除登录状态并跳转登录页
				JPushInterface.setAlias(MainApp.getApp(),0,"");
				// Logout steps: the push alias is cleared and push stopped, user info is saved
				// with check set to "false", a cancel broadcast is sent, the login view is opened
				// and errmsg is shown; no subclass hook runs.
				JPushInterface.stopPush(MainApp.getApp());
				Map<String, String> userinfo = UserInfoManager.getInstance().getUserInfo();
				userinfo.put("check", "false");
				UserInfoManager.getInstance().resetUserInfo(MainApp.getApp(), userinfo);
				Intent intent = new Intent();
				intent.setAction("com.service.LocationService.cancle");
				MainApp.getApp().sendBroadcast(intent);
				EventProcessor.getEventProcessor().addAction("umsapp://view/login",MainApp.getApp());
				UIUtils.showToast(MainApp.getApp(), errmsg);
				return;
			} else  {
				onExceptionHandle(msg);
				return ;
			}
		}
		
		// Reached only after a success code or with a null msg.obj.
		if ( msg.what != BaseUserTask.TASK_NOTIFY_DATA_RESPONSE ) {
			onExceptionHandle(msg);
		} else {
			onMessageHandle(msg);
		}
	}
	

	protected abstract void onMessageHandle(Message msg);

	/**
	 * Empty by default, so overriding it is optional.
	 */
	protected void onExceptionHandle(Message msg) {
	}
}
