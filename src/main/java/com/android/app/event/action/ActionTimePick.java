/*
 * Shows a time picker preset to the current hour and minute and sends the chosen time to the web
 * page through EventProcessor. The minutes the user picks are kept, and the seconds are always
 * sent as 00.
 */
package com.android.app.event.action;

import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.TimePicker;

import com.android.app.event.EventProcessor;
import com.android.app.global.Protocol;
import com.android.logger.aspectj.TraceAspect;

import java.util.Calendar;
import java.util.Locale;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 时间选择：选好后以 "HH:mm:ss" 发给网页（umsapp://data/time-pick）。
 */
public class ActionTimePick extends BaseAction {

	//render方法的跟踪切点
	private static final JoinPoint.StaticPart RENDER_STATIC_PART;

	static {
		Factory factory = new Factory("ActionTimePick.java", ActionTimePick.class);
		RENDER_STATIC_PART = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "render", "com.android.app.event.action.ActionTimePick", "", "", "",
				"void"), 0);
	}

	public ActionTimePick(String action, Context context) {
		super(action, context);
	}

	@Override
	public void render() {
		JoinPoint joinPoint = Factory.makeJP(RENDER_STATIC_PART, this, this);
		TraceAspect.aspectOf().handleAction(joinPoint);
		// Records this context as the one that last handled an event, before the dialog opens.
		Protocol.setGlobalContext(mContext);
		Calendar calendar = Calendar.getInstance();
		// The final true argument selects 24-hour mode, so hourOfDay runs from 0 to 23.
		new TimePickerDialog(mContext, new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				// Locale.US keeps the digits ASCII. For example, 9 and 5 become "09:05:00".
				String time = String.format(Locale.US, "%02d:%02d:00", hourOfDay, minute);
				EventProcessor.getEventProcessor().addAction("umsapp://data/time-pick", time, mContext);
			}
		}, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
	}
}
