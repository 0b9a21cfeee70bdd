/*
 * Carries page-style settings from the web page and, on render, reports the call to TraceAspect
 * and then runs BaseAction.render. The constructor accepts either a ready map or JSON text. Null
 * data leaves configData null.
 */
package com.android.app.event.action;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.android.logger.aspectj.TraceAspect;

import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 网页设置页面样式（标题栏、按钮等）：配置经 EventBus 交给当前网页页面。
 */
@SuppressWarnings("unchecked")
public class ActionViewSetting extends BaseAction {

	//render方法的跟踪切点
	private static final JoinPoint.StaticPart RENDER_STATIC_PART;

	static {
		Factory factory = new Factory("ActionViewSetting.java", ActionViewSetting.class);
		RENDER_STATIC_PART = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "render", "com.android.app.event.action.ActionViewSetting", "", "", "",
				"void"), 0);
	}

	private Map<String, Object> configData;

	public ActionViewSetting(String action, Object data, Context context) {
		super(action, context);
		// 网页经 receive(event, msg) 传来 JSON 文字，经 receive(msg) 传来协议参数表
		if (data instanceof Map) {
			// Unchecked cast: the map's keys are taken to be strings without any check.
			configData = (Map<String, Object>) data;
		} else if (data != null) {
			// Any other object is turned into text with toString and parsed. Text that is not a
			// JSON object makes fastjson throw, so the action is never built.
			configData = JSON.parseObject(data.toString(), Map.class);
		}
	}

	/**
	 * Returns the same map held by this action, or null when no data was given.
	 */
	public Map<String, Object> getconfigData() {
		return configData;
	}

	@Override
	public void render() {
		JoinPoint joinPoint = Factory.makeJP(RENDER_STATIC_PART, this, this);
		TraceAspect.aspectOf().handleAction(joinPoint);
		super.render();
	}
}
