/*
 * Opens VideoRecordActivity for a result with request code 88. The activity's onActivityResult
 * must match the same code to pick up the recording. mContext must be an Activity, or the cast
 * fails.
 */
package com.android.app.event.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.logger.aspectj.TraceAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import stubs.recorder.VideoRecordActivity;

/**
 * 录制视频：打开录像，结果（请求码 88）由 MyBaseActivity 发回网页（umsapp://data/video-record）。
 */
public class ActionVideoRecord extends BaseAction {

	//render方法的跟踪切点
	private static final JoinPoint.StaticPart RENDER_STATIC_PART;

	static {
		Factory factory = new Factory("ActionVideoRecord.java", ActionVideoRecord.class);
		RENDER_STATIC_PART = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "render", "com.android.app.event.action.ActionVideoRecord", "", "", "",
				"void"), 0);
	}

	/** MyBaseActivity.onActivityResult 按此请求码取录像结果。 */
	private static final int VIDEO_RECORD_CODE = 88;

	public ActionVideoRecord(String action, Context context) {
		super(action, context);
	}

	@Override
	public void render() {
		JoinPoint joinPoint = Factory.makeJP(RENDER_STATIC_PART, this, this);
		// Tracing comes first, so every attempt is recorded even when the cast or the activity
		// start fails.
		TraceAspect.aspectOf().handleAction(joinPoint);
		((Activity) mContext).startActivityForResult(new Intent(mContext, VideoRecordActivity.class), VIDEO_RECORD_CODE);
	}
}
