package com.android.app.event.action;

import android.content.Context;
import android.os.Message;

import com.android.app.event.EventProcessor;
import com.android.app.global.UrlData;
import com.android.app.manager.UserInfoManager;
import com.android.common.http.HttpController;
import com.android.common.http.TaskFactory;
import com.android.common.http.task.HttpAsyncTask;
import com.android.custom.MyManager;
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
 * 用户注册
 */

public class ActionRegister extends BaseAction{
	// render 方法的追踪切点
	private static JoinPoint.StaticPart renderJoinPoint = null;
	/**
	 * Filled by render and read again by registerHandler on success, so their values must last
	 * until the reply arrives.
	 */
	private String phoneNum;
	private String verifyCode;
	private String password;

	static {
		initJoinPoints();
	}

	/**
	 * Builds the static join-point description of the public no-argument render method once per
	 * class, so each render call only has to wrap it with the current instance.
	 */
	private static void initJoinPoints() {
		Factory factory;
		renderJoinPoint = (factory = new Factory("ActionRegister.java", ActionRegister.class))
				.makeSJP("method-execution",
				factory.makeMethodSig("1", "render", "com.android.app.event.action.ActionRegister", "", "", "", "void"),
				39);
	}
	
	public ActionRegister(String url, Context context) {
		super(url, context);
	}

	@Override
	public void render() {
		// Reports each render call to TraceAspect before any work, passing this instance as both
		// the executing object and the target.
		JoinPoint point = Factory.makeJP(renderJoinPoint, this, this);
		TraceAspect.aspectOf().handleAction(point);
		// 获取电话号码和验证码
		phoneNum = MyManager.getMyPreference().read("mobile", "");
		verifyCode = MyManager.getMyPreference().read("verifyCode", "");
		// Unlike the number and code, which are read from preferences, the password arrives with
		// this action's own parameters.
		password = MapUtil.getString(protocolParam, "password");
		// 请求服务器注册用户
		registerUser();
	}

    private BaseHttpHandler registerHandler = new BaseHttpHandler() {
		@Override
		protected void onMessageHandle(Message msg) {
			Map<String, String> map = (Map)msg.obj;
			String errcode = MapUtil.getString(map, "errcode");
			String errmsg = MapUtil.getString(map, "errmsg");
			if("0".equals(errcode)){
				String tip = mContext.getResources().getString(R.string.login_tip);
				UIUtils.showToast(mContext, tip);
				// 清空客户端数据
				MyManager.getMyPreference().write("mobile", "");
				MyManager.getMyPreference().write("verifyCode", "");
				// 将用户相关数据置入表中
				final Map<String, String> userInfo = UserInfoManager.getInstance().getUserInfo();
				// The entered number becomes user_count alongside the password, and the whole
				// updated map is then handed to resetUserInfo together with the context.
				userInfo.put("user_count", phoneNum);
				userInfo.put("password", password);
				UserInfoManager.getInstance().resetUserInfo(mContext, userInfo);
				// 重置成功进入登录页面

				EventProcessor.getEventProcessor().addAction("umsapp://view/login", mContext);
			}else{
				UIUtils.showToast(mContext, errmsg);
			}
		} 
		@Override
		protected void onExceptionHandle(Message msg) {
			super.onExceptionHandle(msg);
			// BaseHttpHandler hands the server's error answers here: its errmsg is shown.
			UIUtils.showToast(mContext, MapUtil.getString((Map) msg.obj, "errmsg"));
		};
	};
	
	/**
	 * 注册用户
	 */
	private void registerUser() {
		// The endpoint is looked up under USER_RESET_PASSWORD in UrlData, the body carries mobile,
		// password and vcode, and the task runs through HttpController with registerHandler
		// receiving the reply.
		String userResetUrl = MapUtil.getString(UrlData.getUrlData(), "USER_RESET_PASSWORD");
		final Map<String, String> map = new HashMap<String, String>();
		map.put("mobile", phoneNum);
		map.put("password", password);
		map.put("vcode", verifyCode);
		HttpAsyncTask getCodeTask = TaskFactory.createTask(registerHandler, userResetUrl, map);
		HttpController.getInstance().execute(getCodeTask);
	}
}
