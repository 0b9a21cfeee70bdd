/*
 * Opens the video player by handing the whole protocolParam map to the current MyBaseActivity,
 * after reporting the call to TraceAspect.
 */
package com.android.app.event.action;

import android.content.Context;

import com.android.app.ui.activity.MyBaseActivity;
import com.android.logger.aspectj.TraceAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 播放视频：协议参数交给播放页面，关闭时把播放进度发回网页（umsapp://data/close-video）。
 */
public class ActionVideoPlay extends BaseAction {

	//render方法的跟踪切点
	private static final JoinPoint.StaticPart RENDER_STATIC_PART;

	static {
		Factory factory = new Factory("ActionVideoPlay.java", ActionVideoPlay.class);
		RENDER_STATIC_PART = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "render", "com.android.app.event.action.ActionVideoPlay", "", "", "",
				"void"), 0);
	}

	public ActionVideoPlay(String action, Context context) {
		super(action, context);
	}

	@Override
	public void render() {
		JoinPoint joinPoint = Factory.makeJP(RENDER_STATIC_PART, this, this);
		// The trace runs before the cast, so a context that is not a MyBaseActivity still gets
		// traced and then fails with ClassCastException.
		TraceAspect.aspectOf().handleAction(joinPoint);
		((MyBaseActivity) mContext).startVideoPlayActivity(protocolParam);
	}
}
