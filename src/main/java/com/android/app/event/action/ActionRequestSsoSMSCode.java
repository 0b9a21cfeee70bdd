/*
 * Requests an SMS verification code for a single-sign-on login, after the same phone-number checks
 * as the plain SMS action. The mobile, identityId, a loginSource of 1 and the device's Android ID
 * are appended as query parameters to the SSO_USER_SMS_VCODE URL, and the task is created from
 * that URL alone. The reply is judged by returnCode equal to "200", with its text in msg. Both the
 * normal and the exception callbacks apply that same test, so a 200 answer shows the sent message
 * whichever path delivers it.
 */
package com.android.app.event.action;

import android.content.Context;
import android.net.Uri;
import android.os.Message;
import android.util.Log;

import com.android.app.global.UrlData;
import com.android.common.http.HttpController;
import com.android.common.http.TaskFactory;
import com.android.common.http.task.HttpAsyncTask;
import com.android.custom.http.BaseHttpHandler;
import com.android.custom.util.DeviceUtil;
import com.android.logger.aspectj.TraceAspect;
import com.android.util.MapUtil;
import com.android.util.UIUtils;
import com.jalravel.umsapp.aphone.appid98.R;

import java.util.HashMap;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 请求短信验证码
 */
public class ActionRequestSsoSMSCode extends BaseAction {
	// render 方法的追踪切点
	private static JoinPoint.StaticPart renderJoinPoint = null;

	static {
		initJoinPoints();
	}

	private static void initJoinPoints() {
		Factory factory;
		renderJoinPoint = (factory = new Factory("ActionRequestSsoSMSCode.java", ActionRequestSsoSMSCode.class))
				.makeSJP("method-execution",
				factory.makeMethodSig("1", "render", "com.android.app.event.action.ActionRequestSsoSMSCode", "", "", "",
				"void"), 36);
	}

	public ActionRequestSsoSMSCode(String url, Context context) {
		super(url, context);
	}

	@Override
	public void render() {
		JoinPoint point = Factory.makeJP(renderJoinPoint, this, this);
		TraceAspect.aspectOf().handleAction(point);
		String phoneNum = MapUtil.getString(protocolParam, "mobile");
		// identityId is not validated; whatever value the parameters hold is sent as is.
		String identityId = MapUtil.getString(protocolParam, "identityId");
		// 判断电话号码是否正确
		if ("".equals(phoneNum)) {
			String tip = mContext.getResources().getString(R.string.phone_input);
			UIUtils.showToast(mContext, tip);
		} else if(!checkPhoneNum(phoneNum)) {
			String tip = mContext.getResources().getString(R.string.input_right_phone);
			UIUtils.showToast(mContext, tip);
		} else {
			getSmsCode(phoneNum, identityId);
		}
	}

	/**
	 * 判断手机号码是否正确
	 * @param phoneNum
	 * @return
	 */
	private boolean checkPhoneNum(String phoneNum) {
		// Same rule as the plain SMS action: only 11-character strings starting with "1" pass,
		// with no digit check.
		if(phoneNum != null && !"".equals(phoneNum)
				&& phoneNum.startsWith("1") && phoneNum.length() == 11) {
			return true;
		}
		return false;
	}

	private BaseHttpHandler getCodeHandler = new BaseHttpHandler() {
		@Override
		protected void onMessageHandle(Message msg) {
			Map<String, String> map = (Map) msg.obj;
			String returnCode = MapUtil.getString(map, "returnCode");
			String message = MapUtil.getString(map, "msg");
			// returnCode is compared as text, so "200" succeeds and a missing or different code
			// shows the server's msg.
			if (String.valueOf(200).equals(returnCode)) {
				UIUtils.showToast(mContext, "验证码已发送");
			} else {
				UIUtils.showToast(mContext, message);
			}
		};

		@Override
		protected void onExceptionHandle(Message msg) {
			// After the base handling, the same returnCode test runs here too, so the message
			// shown does not depend on which callback delivers the reply.
			super.onExceptionHandle(msg);
			Map<String, String> map = (Map) msg.obj;
			String returnCode = MapUtil.getString(map, "returnCode");
			String message = MapUtil.getString(map, "msg");
			if (String.valueOf(200).equals(returnCode)) {
				UIUtils.showToast(mContext, "验证码已发送");
			} else {
				UIUtils.showToast(mContext, message);
			}
		} ;
	};

	/**
	 * Holds the endpoint most recently read from UrlData; each getSmsCode call reassigns it.
	 */
	private String getCodeURL;

	/**
	 * 获取验证码
	 * @param phoneNum
	 */
	private void getSmsCode(String phoneNum, String identityId) {
		getCodeURL = MapUtil.getString(UrlData.getUrlData(), "SSO_USER_SMS_VCODE");
		Map<String, String> map = new HashMap<>();
		map.put("mobile", phoneNum);
		map.put("identityId", identityId);
		map.put("loginSource", String.valueOf(1));
		map.put("deviceId", DeviceUtil.getAndroidId(mContext));
		// Parameters go into the query string: for example a base URL with no query becomes
		// base?mobile=...&identityId=...&loginSource=1&deviceId=..., with Uri.Builder encoding
		// each value.
		Uri.Builder builder = Uri.parse(getCodeURL).buildUpon();
		builder.appendQueryParameter("mobile", phoneNum);
		builder.appendQueryParameter("identityId", identityId);
		builder.appendQueryParameter("loginSource", String.valueOf(1));
		builder.appendQueryParameter("deviceId", DeviceUtil.getAndroidId(mContext));
		String requestUrl = builder.toString();
		// This two-argument createTask receives only the built URL, so the request's data travels
		// in the query string.
		final HttpAsyncTask getCodeTask = TaskFactory.createTask(getCodeHandler,requestUrl);
		HttpController.getInstance().execute(getCodeTask);
		Log.i("TAG", "onMessageHandle: ---->111111111");
	}
}
