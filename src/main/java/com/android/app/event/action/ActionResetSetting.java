/*
 * Defines a settings-edit action whose render only reports the call to TraceAspect and does
 * nothing else.
 */
package com.android.app.event.action;

import android.content.Context;

import com.android.logger.aspectj.TraceAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 编辑设置页面数据
 */

public class ActionResetSetting extends BaseAction {
	// render 方法的追踪切点
	private static JoinPoint.StaticPart renderJoinPoint = null;

	static {
		initJoinPoints();
	}

	private static void initJoinPoints() {
		Factory factory;
		renderJoinPoint = (factory = new Factory("ActionResetSetting.java", ActionResetSetting.class))
				.makeSJP("method-execution",
				factory.makeMethodSig("1", "render", "com.android.app.event.action.ActionResetSetting", "", "", "",
				"void"), 20);
	}

	public ActionResetSetting(String url, Context context) {
		super(url, context);
	}

	@Override
	public void render() {
		// The join point pairs the static render description with this instance; no parameters are
		// read and no request is made.
		JoinPoint point = Factory.makeJP(renderJoinPoint, this, this);
		TraceAspect.aspectOf().handleAction(point);
	}
}
