/*
 * Checks the mobile number from the action's parameters and, if it passes, asks the server to send
 * a verification code by SMS. render picks one of three outcomes: an empty number shows the
 * phone_input tip, a number failing checkPhoneNum shows the input_right_phone tip, and only a
 * valid number reaches getSmsCode. The reply goes to getCodeHandler, which shows a fixed sent
 * message when errcode is "0" and the server's errmsg otherwise.
 */
package com.android.app.event.action;

import android.content.Context;
import android.os.Message;

import com.android.app.global.UrlData;
import com.android.common.http.HttpController;
import com.android.common.http.TaskFactory;
import com.android.common.http.task.HttpAsyncTask;
import com.android.custom.http.BaseHttpHandler;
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
public class ActionRequestSMSCode extends BaseAction {
	// render 方法的追踪切点
	private static JoinPoint.StaticPart renderJoinPoint = null;

	static {
		initJoinPoints();
	}

	private static void initJoinPoints() {
		Factory factory;
		renderJoinPoint = (factory = new Factory("ActionRequestSMSCode.java", ActionRequestSMSCode.class))
				.makeSJP("method-execution",
				factory.makeMethodSig("1", "render", "com.android.app.event.action.ActionRequestSMSCode", "", "", "",
				"void"), 31);
	}

	public ActionRequestSMSCode(String url, Context context) {
		super(url, context);
	}

	@Override
	public void render() {
		JoinPoint point = Factory.makeJP(renderJoinPoint, this, this);
		TraceAspect.aspectOf().handleAction(point);
		String phoneNum = MapUtil.getString(protocolParam, "mobile");
		// 判断电话号码是否正确
		if ("".equals(phoneNum)) {
			String tip = mContext.getResources().getString(R.string.phone_input);
			UIUtils.showToast(mContext, tip);
		} else if(!checkPhoneNum(phoneNum)) {
			String tip = mContext.getResources().getString(R.string.input_right_phone);
			UIUtils.showToast(mContext, tip);
		} else {
			getSmsCode(phoneNum);
		}
	}

	/**
	 * 判断手机号码是否正确
	 * @param phoneNum
	 * @return
	 */
	private boolean checkPhoneNum(String phoneNum) {
		// Accepts only an 11-character string starting with "1"; for example a 10-character string
		// starting with "1" fails the length test. The characters are not checked to be digits.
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
			String errcode = MapUtil.getString(map, "errcode");
			String errmsg = MapUtil.getString(map, "errmsg");
			// Success is signalled by errcode equal to "0"; any other value, including a missing
			// one, falls through to the errmsg toast.
			if ("0".equals(errcode)) {
				UIUtils.showToast(mContext, "验证码已发送");
			} else {
				UIUtils.showToast(mContext, errmsg);
			}
		};

		@Override
		protected void onExceptionHandle(Message msg) {
			super.onExceptionHandle(msg);
			// BaseHttpHandler hands the server's error answers here: its errmsg is shown.
			UIUtils.showToast(mContext, MapUtil.getString((Map) msg.obj, "errmsg"));
		};
	};

	/**
	 * 获取验证码
	 * @param phoneNum
	 */
	private void getSmsCode(String phoneNum) {
		// The request body holds only the mobile field and is posted to the USER_SMS_VCODE
		// endpoint.
		final String smsUrl = MapUtil.getString(UrlData.getUrlData(), "USER_SMS_VCODE");
		Map<String, String> map = new HashMap<String, String>();
		map.put("mobile", phoneNum);
		final HttpAsyncTask getCodeTask = TaskFactory.createTask(
				getCodeHandler, smsUrl, map);
		HttpController.getInstance().execute(getCodeTask);
	}
}
