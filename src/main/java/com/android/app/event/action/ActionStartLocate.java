/*
 * Handles the start-locate event. It first reports the render call to TraceAspect, then starts
 * LocationService using the action's context. The static join-point part is built once per class
 * and reused for every render call.
 */
package com.android.app.event.action;

import android.content.Context;
import android.content.Intent;

import com.android.app.service.LocationService;
import com.android.logger.aspectj.TraceAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 开始定位：启动定位服务，定位结果存入 LocationManager。
 */
public class ActionStartLocate extends BaseAction {

	//render方法的跟踪切点
	private static final JoinPoint.StaticPart RENDER_STATIC_PART;

	static {
		Factory factory = new Factory("ActionStartLocate.java", ActionStartLocate.class);
		RENDER_STATIC_PART = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "render", "com.android.app.event.action.ActionStartLocate", "", "", "",
				"void"), 0);
	}

	public ActionStartLocate(String action, Context context) {
		super(action, context);
	}

	@Override
	public void render() {
		JoinPoint joinPoint = Factory.makeJP(RENDER_STATIC_PART, this, this);
		TraceAspect.aspectOf().handleAction(joinPoint);
		// Calling startService while the service is already running delivers another start
		// command; it does not create a second service instance.
		mContext.startService(new Intent(mContext, LocationService.class));
	}
}
