/*
 * Shows a combined date-and-time picker seeded with the current moment. When the user picks, the
 * chosen value is posted back through EventProcessor as the datetime-pick data protocol, using the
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
 * <p>Title: 时间日期控件选择</p>
 */

public class ActionDateTimePick extends BaseAction{

	public ActionDateTimePick(String protocol, Context contex) {
		super(protocol, contex);
	}

	@Override
	@HandleEventAction
	public void render() {
		Protocol.setGlobalContext(mContext);
		String beforeDatetime = TimeUtil.getDateTime(new Date());
		// mContext must be a MyBaseActivity because the dialog helper takes one, and the cast
		// throws for any other context.
		new DateTimePickDialogUtil((MyBaseActivity)mContext, beforeDatetime).dateTimePicKDialog(false, timeCallBack);
	}

	private DateTimePickDialogUtil.selectTimeCallBack timeCallBack = new DateTimePickDialogUtil.selectTimeCallBack() {

		@Override
		public void sendTime(String time) {
            EventProcessor eventProcessor = EventProcessor.getEventProcessor();
			eventProcessor.addAction("umsapp://data/datetime-pick", time, mContext);
		}
	};

}
