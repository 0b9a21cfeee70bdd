/*
 * Opens CheckUpgradeActivity after reporting the render call to TraceAspect. No protocol
 * parameters are passed on.
 */
package com.android.app.event.action;

import android.content.Context;

import com.android.app.ui.activity.CheckUpgradeActivity;
import com.android.framework.util.IntentUtil;
import com.android.logger.aspectj.TraceAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 版本信息与检查更新页面。
 */
public class ActionVersion extends BaseAction {

	//render方法的跟踪切点
	private static final JoinPoint.StaticPart RENDER_STATIC_PART;

	static {
		// Built once when the class loads. It describes this class's public void render() as a
		// method-execution join point for TraceAspect.
		Factory factory = new Factory("ActionVersion.java", ActionVersion.class);
		RENDER_STATIC_PART = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "render", "com.android.app.event.action.ActionVersion", "", "", "",
				"void"), 0);
	}

	public ActionVersion(String action, Context context) {
		super(action, context);
	}

	@Override
	public void render() {
		JoinPoint joinPoint = Factory.makeJP(RENDER_STATIC_PART, this, this);
		TraceAspect.aspectOf().handleAction(joinPoint);
		IntentUtil.startActivity(mContext, CheckUpgradeActivity.class);
	}
}
