/*
 * Copies the mobile number and SMS code from the web page's protocol parameters into preferences,
 * then opens the set-password view through EventProcessor. The values stay in preferences so a
 * later step can read them after the page change.
 */
package com.android.app.event.action;

import android.content.Context;

import com.android.app.event.EventProcessor;
import com.android.custom.MyManager;
import com.android.logger.aspectj.TraceAspect;
import com.android.util.MapUtil;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 验证短信验证码：记下手机号与验证码（注册时随密码一起提交），然后进入设置密码页面。
 */
public class ActionVerifySMSCode extends BaseAction {

	//render方法的跟踪切点
	private static final JoinPoint.StaticPart RENDER_STATIC_PART;

	static {
		Factory factory = new Factory("ActionVerifySMSCode.java", ActionVerifySMSCode.class);
		RENDER_STATIC_PART = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "render", "com.android.app.event.action.ActionVerifySMSCode", "", "", "",
				"void"), 0);
	}

	public ActionVerifySMSCode(String action, Context context) {
		super(action, context);
	}

	@Override
	public void render() {
		JoinPoint joinPoint = Factory.makeJP(RENDER_STATIC_PART, this, this);
		TraceAspect.aspectOf().handleAction(joinPoint);
		// Both writes come before the navigation, so the set-password page can read them as soon
		// as it opens.
		MyManager.getMyPreference().write("mobile", MapUtil.getString(protocolParam, "mobile"));
		MyManager.getMyPreference().write("verifyCode", MapUtil.getString(protocolParam, "verifyCode"));
		// Dispatches a view action instead of starting an activity directly, so the set-password
		// view's own render decides how the page opens.
		EventProcessor.getEventProcessor().addAction("umsapp://view/set-password", mContext);
	}
}
