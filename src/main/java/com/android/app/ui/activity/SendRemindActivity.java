/*
 * Composes and sends a reminder with a title, content, alert time and a list of receivers.
 * Receivers sit in a static list that starts from MainApp's selected contacts. They are picked in
 * ContactsChatActivity and shown again in the receiver field when this activity gets a new intent.
 * Sending needs a non-empty title and content. It posts the receivers' memberIds as JSON, plus the
 * alert time in epoch milliseconds, to the ALERT_SEND URL. A successful reply closes the screen,
 * and any failure shows a toast.
 */
package com.android.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.android.app.global.UrlData;
import com.android.app.ui.dialog.DateTimePickDialogUtil;
import com.android.common.http.HttpController;
import com.android.common.http.TaskFactory;
import com.android.common.http.task.HttpAsyncTask;
import com.android.custom.MainApp;
import com.android.custom.util.TimeUtil;
import com.android.framework.util.IntentUtil;
import com.android.util.MapUtil;
import com.android.util.ObjectFactory;
import com.android.util.UIUtils;
import com.baidu.mobstat.StatService;
import com.jalravel.umsapp.aphone.appid98.R;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 发送提醒
 */
public class SendRemindActivity extends MyBaseActivity {

	private Context mContext;
	/**
	 * Static, so setRemindList can fill it from elsewhere without an instance. The value is shared
	 * by every instance of this activity.
	 */
	private static List<Map<String, String>> sendRemindList;
	private EditText sendRemindTime, remindTitle, remindContent, remindMembers;
	private Map<String, Object> propertyMap;
	private String currentTime;

	@Override
	public void initView(View view, Bundle savedInstanceState) {
		mContext = this;
		view.findViewById(R.id.title_back).setOnClickListener(onClickListener);
		view.findViewById(R.id.txt_send).setOnClickListener(onClickListener);
		sendRemindTime = (EditText) view.findViewById(R.id.remind_time_input);
		sendRemindTime.setOnClickListener(onClickListener);
		view.findViewById(R.id.add_receive).setOnClickListener(onClickListener);
		view.findViewById(R.id.receive_input).setOnClickListener(onClickListener);
		
		remindTitle = (EditText)view.findViewById(R.id.theme_input);
		remindContent = (EditText)view.findViewById(R.id.remind_input);
		remindMembers = (EditText)view.findViewById(R.id.receive_input);
		
		setBackColor(mContext, view.findViewById(R.id.main_ll_boxtop_contacts));
	}

	@Override
	public void initData(Bundle bundle) {
		// Takes the app-wide selected contacts list itself, not a copy.
		sendRemindList = (List) MainApp.mSelectedContactsList;
		Date date = new Date();
		currentTime = TimeUtil.getDateTime(date);
		// The time field starts at the moment the screen opens.
		sendRemindTime.setText(currentTime);
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Updating the receiver text only on a new intent relies on the picker bringing this same
		// instance back to the front.
		refreshSelectedReceivers();
	}

	private void refreshSelectedReceivers() {
		// Names are joined with commas, and the trailing comma is then removed. For example, A and
		// B give "A,B," and then "A,B". An empty list leaves an empty string.
		if (sendRemindList != null) {
			String receivers = "";
			for (Map<String, String> map : sendRemindList) {
				String name = MapUtil.getString(map, "name");
				receivers += name + ",";
			}
			if (receivers.length() > 0) {
				receivers = receivers.substring(0, receivers.length() - 1);
			}
			remindMembers.setText(receivers);
		}
	}

	public static void setRemindList(List<Map<String, String>> remindList) {
		// Copies the given list into a new one, so later changes to the caller's list don't affect
		// the receivers here.
		sendRemindList = ObjectFactory.newArrayList();
		sendRemindList.addAll(remindList);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
				case R.id.title_back:
					SendRemindActivity.this.finish();
					break;
	
				case R.id.add_receive:
				case R.id.receive_input:
					addRemindReceivers();
					break;
	
				// The picker is seeded with the current time, not the value already in the field.
				// It is given sendRemindTime to show the chosen value.
				case R.id.remind_time_input:
	
					Date date = new Date();
					currentTime = TimeUtil.getDateTime(date);
					DateTimePickDialogUtil dateTimePickDialogUtil = new DateTimePickDialogUtil(SendRemindActivity.this,
							currentTime);
					dateTimePickDialogUtil.dateTimePicKDialog(sendRemindTime, true, timeCallBack);
					break;

					case R.id.txt_send:
						String title = remindTitle.getText().toString();
						String content = remindContent.getText().toString();
						// The check is exact, so a title or content of only spaces passes and is
						// sent.
						if ("".equals(title)) {
							String tip_title = getResources().getString(R.string.title_none);
							UIUtils.showToast(mContext, tip_title);
						} else if ("".equals(content)) {
							String tip_content = getResources().getString(R.string.content_none);
							UIUtils.showToast(mContext, tip_content);
						} else {
							sendRemind();
						}
						break;

				default:
					break;
			}
		}

	};
	private DateTimePickDialogUtil.selectTimeCallBack timeCallBack = new DateTimePickDialogUtil.selectTimeCallBack() {

		// Does nothing. The chosen time reaches sendRemind only through the text of
		// sendRemindTime.
		@Override
		public void sendTime(String currentTime) {
	
		}
	};

	// 添加提醒接收者
	private void addRemindReceivers() {
		Map<String, Object> dataMap = ObjectFactory.newHashMap();
		// The current receivers go to the contacts picker, and "fromRemind" marks where the
		// request came from.
		dataMap.put("data", sendRemindList);
		dataMap.put("from", "fromRemind");
		IntentUtil.startActivity(mContext, ContactsChatActivity.class, dataMap);
	}

	// 发送提醒
	private void sendRemind() {
		List<String> paramList = ObjectFactory.newArrayList();
		for (Map<String, String> map : sendRemindList) {
			paramList.add(MapUtil.getString(map, "memberId"));
		}
		// Example: memberIds m1 and m2 serialise to the JSON array ["m1","m2"].
		String paramsStr = JSON.toJSONString(paramList);
		String dateAlert = sendRemindTime.getText().toString();
		// The field text is parsed back into a Calendar, and its epoch milliseconds are sent as
		// dateAlert.
		Calendar calendar = TimeUtil.getCalendarByInintData(dateAlert);
		long time = calendar.getTime().getTime();
		String title = remindTitle.getText().toString();
		String content = remindContent.getText().toString();
		Map<String, String> dataMap = ObjectFactory.newHashMap();
		dataMap.put("receivers", paramsStr);
		dataMap.put("dateAlert", String.valueOf(time));
		dataMap.put("title", title);
		dataMap.put("content", content);
		String url = (String) UrlData.getUrlData().get("ALERT_SEND");
		HttpAsyncTask sendRemindTask = TaskFactory.createTask(sendRemindHandler, url, dataMap);
		HttpController.getInstance().execute(sendRemindTask);
	}

	// 发送提醒的handler
	private MyBaseHttpHandler sendRemindHandler = new MyBaseHttpHandler() {
		@Override
		protected void onMessageHandle(Message msg) {
			Map<String, String> resultMap = (Map<String, String>) msg.obj;
			final String errCode = MapUtil.getString(resultMap, "errcode");
			// Only errcode "0" counts as success and closes the screen. Any other value shows
			// errmsg and keeps what was typed.
			if ("0".equals(errCode)) {
				SendRemindActivity.this.finish();
			} else {
				String errMsg = MapUtil.getString(resultMap, "errmsg");
				UIUtils.showToast(mContext, errMsg);
			}
		}

		@Override
		protected void onExceptionHandle(Message msg) {
			super.onExceptionHandle(msg);
			// After the base exception handling runs, the generic send-failed text is shown.
			String tip = getResources().getString(R.string.remind_send_fail);
			UIUtils.showToast(mContext, tip);
		}
	};

	@Override
	public int getRootViewId() {
		return R.layout.p_send_remind;
	}

}
