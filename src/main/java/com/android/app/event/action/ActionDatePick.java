/*
 * Shows a date picker seeded with the current date and time. When the user picks a date, the
 * chosen value is posted back through EventProcessor as the date-pick data protocol, with the same
 * context that opened the dialog.
 */
package com.android.app.event.action;

import android.content.Context;

import com.android.app.event.EventProcessor;
import com.android.app.global.Protocol;
import com.android.app.ui.activity.MyBaseActivity;
import com.android.app.ui.dialog.DateTimePickDialogUtil;
import com.android.custom.util.TimeUtil;

import java.util.Date;

/**
 * <p>Title: 日期控件选择</p>
 */

public class ActionDatePick extends BaseAction{

	public ActionDatePick(String protocol, Context contex) {
		super(protocol, contex);
	}

	@Override
	@HandleEventAction
	public void render() {
		Protocol.setGlobalContext(mContext);
		String beforeDatetime = TimeUtil.getDateTime(new Date());
		// mContext must be a MyBaseActivity because the dialog helper takes one, and the cast
		// throws for any other context.
		new DateTimePickDialogUtil((MyBaseActivity)mContext, beforeDatetime).datePicKDialog(timeCallBack);
	}

	private DateTimePickDialogUtil.selectTimeCallBack timeCallBack = new DateTimePickDialogUtil.selectTimeCallBack() {

		@Override
		public void sendTime(String time) {
			EventProcessor eventProcessor = EventProcessor.getEventProcessor();
			eventProcessor.addAction("umsapp://data/date-pick", time, mContext);
		}
	};

}
