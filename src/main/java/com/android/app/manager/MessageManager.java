/*
 * Turns raw push payloads (JSON strings) into in-app effects: database updates, broadcasts
 * restricted to this app's package, and system notifications. Strings queued by addMessage are
 * drained in batches by a Handler about one second later, parsed into maps and routed by their
 * "type" field to the chat, reminder, reminder-cancel or business handler. Whether a chat message
 * becomes a notification or an in-app refresh depends on whether the app is in the foreground with
 * the screen on, and on the flags the UI sets through setMsgFragmentRunning, setRmdFragmentRunning
 * and setRunningRoomId. All notifications are posted under id 100, so each new one replaces the
 * last. The class also keeps a list of chat messages selected for forwarding.
 */
package com.android.app.manager;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import cn.jpush.im.android.api.model.Message;

import com.alibaba.fastjson.JSON;
import com.android.app.db.GlobalDB;
import com.android.app.db.MyDataBase;
import com.android.app.event.EventProcessor;
import com.android.app.manager.badger.BadgeUtil;
import com.android.app.ui.activity.HomeActivity;
import com.android.app.ui.activity.webview.MyWebViewActivity;
import com.android.custom.MainApp;
import com.android.framework.util.IntentUtil;
import com.android.util.MapUtil;
import com.android.util.ObjectFactory;
import com.chad.library.R;

import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Process-wide singleton; every method relies on the single Context, database handles and Handler
 * captured on first construction.
 */
public class MessageManager {
	private static final String TAG = "MessageManager";
	
	public static final String SINGLECHATACTION = "com.android.app.ui.activity.SingleChatActivity";
	public static final String GROUPCHATACTION = "com.android.app.ui.activity.GroupChatActivity";
	public static final String WEIXINMESSAGEACTION = "com.android.app.ui.activity.NewsMessageActivity";
	private static final String ALERTSERVICEACTION = "com.service.AlertService";
	public static final String REMINDTACTION = "com.android.ui.fragment.RemindFragment";
	private static final String REMINDCANCLE = "com.service.AlertService.cancle";
	private static final String SERVICELISTACTION = "com.android.app.ui.activity.ServiceListActivity";
	private static final String HOMEACTIVITY = "com.android.app.ui.activity.HomeActivity";
	private static final String HOMEACTION = "com.fragment.homeMessageService";
	private static final String ALERTFRAGMENTACTION = "com.android.app.ui.fragment.RemindFragment";
	private static final String CHATROOMACTION = "com.android.app.ui.activity.ChatRoomActivity";
	/**
	 * The `what` code used with sendMessageHandler to mark a pending batch-drain.
	 */
	private final int TYPE_MSG = 1;

	/**
	 * Filled by addForwardMessage and returned as the same list object by getForwardMessage, so
	 * callers share and can change it until clearForwardMessage empties it.
	 */
	private List<Message> forwardMessageList;		//聊天转发信息
	private ArrayList<String> msgList;

	private Context mContext;
	private MyDataBase mDataBase;
	private GlobalDB mygloGlobalDB;
	private PowerManager manager;

	private static MessageManager instance;
	private boolean msgFragmentRunning = false;
	private boolean rmdFragmentRunning = false;
	/**
	 * Compared with a message's roomId; matching rooms get an in-app refresh instead of a
	 * notification. It starts empty and holds whatever setRunningRoomId last stored.
	 */
	private String runningRoomId = "";// 聊天页面前台正在运行时, 就不需要弹出通知了

	private MessageManager(Context context) {
		mContext = context;
		mDataBase = MyDataBase.getInstance(mContext);
		mygloGlobalDB = GlobalDB.getInstance(mContext);
		manager = (PowerManager) MainApp.getApp().getSystemService(Context.POWER_SERVICE);

		try {
			// Looked up once by reflection and stored in the static field; if the lookup fails the
			// field stays unset, isScreenOn then catches the failure and reports false, so
			// messages take the background path.
			mReflectScreenState = PowerManager.class.getMethod("isScreenOn");
		} catch (NoSuchMethodException e) {
		}

		msgList = ObjectFactory.newArrayList();
		forwardMessageList = ObjectFactory.newArrayList();
	}

	/**
	 * The Context from the first call is kept for the process lifetime; later arguments are
	 * ignored. Not synchronized, so the first call should happen on one thread.
	 */
	public static MessageManager getInstance(Context context) {
		if (instance == null)
			instance = new MessageManager(context);
		return instance;
	}

	/**
	 * Queues the raw payload; processing is deferred to the handler rather than done on the
	 * caller's stack.
	 */
	public void addMessage(String msg) {
		msgList.add(msg);
		resumeResolveMsg();
	}

	/**
	 * Schedules a drain only if none is pending, so payloads arriving within the same second share
	 * one batch; e.g. three addMessage calls in quick succession lead to one handleMessage that
	 * processes all three in arrival order.
	 */
	private void resumeResolveMsg() {
		if (msgList.size() > 0 && !sendMessageHandler.hasMessages(TYPE_MSG))
			sendMessageHandler.sendEmptyMessageDelayed(TYPE_MSG, 1000);
	}

	/**
	 * Created with the no-arg constructor, so it is bound to the Looper of the thread that first
	 * builds the singleton and all dispatch runs on that thread.
	 */
	private Handler sendMessageHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case TYPE_MSG:
				if (msgList.size() == 0)
					return;
				// 进行消息分发
				ArrayList<String> bak_MsgList = (ArrayList<String>) msgList.clone();
				msgList.removeAll(bak_MsgList);
				for (String msgStr : bak_MsgList)
					dealWithMessage(msgStr);
				break;
			}
		}
	};

	private void dealWithMessage(String msg) {
		Map<String, Object> msgMap = null;

		try {
			// A payload that is not valid JSON is dropped silently; types other than the four
			// checked below are parsed but ignored.
			msgMap = JSON.parseObject(msg, Map.class);
		} catch (Exception e) {
			return;
		}

		Log.i("Message", "message = " + msgMap);

		String type = MapUtil.getString(msgMap, "type");
		if ("MESSAGE".equals(type)) {// 聊天消息
			dealWithMsgMessage(msg);
		} else if ("ALERT".equals(type)) {// 发布了新提醒
			dealWithAltMessage(msg);
		} else if ("ALERT_CANCEL".equals(type)) {// 取消了某个提醒
			dealWithAltCancelMessage(msg);
		} else if ("BUSINESS".equals(type)) {// 新消息
			dealWithBusinessMessage(msg);
		}
	}

	// 处理信息
	private void dealWithMsgMessage(String msg) {
		Map<String, Object> msgMap = null;

		try {
			msgMap = JSON.parseObject(msg, Map.class);
		} catch (Exception e) {
			return;
		}

		// Message for another corp (corpId differs from the user's spId) is also saved to the
		// global database and the home list refreshed, then handled like any other below.
		// Foreground here needs both a foreground process and a screen reported on.
		boolean isScreenOn = isScreenOn(manager);
		String roomId = MapUtil.getString(msgMap, "roomId");
		String spID = MapUtil.getString(msgMap, "corpId");
		String currentSP = MapUtil.getString(UserInfoManager.getInstance().getUserInfo(), "spId");

		if (!currentSP.equals(spID)) {
			mygloGlobalDB.saveCorpsMessage(msgMap);
			// 刷新活动列表更新小红点
			sendHomeBordercast();
		}
		// 在应用的前台
		if (isAppOnForeground() && isScreenOn) {
			// 如果MsgListFragment不在运行或者当前用户不在args.roomId的聊天房间内
			if (!msgFragmentRunning && !runningRoomId.equals(roomId)) {
				// Notifies only when neither the message list fragment is shown nor this room is
				// open; a no-disturb room is dropped entirely.
				if (!mDataBase.getNoDisturbList().contains(roomId)) {// 判断是否是免打扰
					addNotification(msgMap); // 不是免打扰将通知加入通知栏
				} else// 不进行任何处理
					return;
			} else {// 用户正在运行MsgListFragment或者在args.roomId的聊天房间内
				// Reached when the message list fragment is running or this exact room is open;
				// the UI is refreshed by broadcast, never by notification.
				String roomType = MapUtil.getString(msgMap, "roomType");
				// A HomeActivity at the top of a task takes precedence; chat screens get
				// broadcasts only when it is not.
				if (isActivityRunning(HOMEACTIVITY)) {
					// 输入联系人或者显示聊天记录
					sendHomeBordercast();
				} else { // 向显示聊天界面的传递信息
					if ("single".equals(roomType) && isActivityRunning(CHATROOMACTION)) {
						// 在单聊页面
						sendBroadcast(msg, "SingleChatActivity");
					} else if ("group".equals(roomType) && isActivityRunning(CHATROOMACTION)) {
						// 在群聊页面
						sendBroadcast(msg, "GroupChatActivity");
					}

					// Checked separately from the single/group chain, but all three depend on the
					// same chat room activity being on top.
					if ("business".equals(roomType) && isActivityRunning(CHATROOMACTION)) {
						// 在新商务页面
						sendBroadcast(msg, "NewsMessageActivity");
					}
				}
			}
		} else {// 用户在后台运行应用程序
			// In the background no room-open check applies; only the no-disturb list suppresses
			// the notification.
			if (!mDataBase.getNoDisturbList().contains(roomId)) {// 判断是否是免打扰
				addNotification(msgMap); // 不是免打扰将通知加入通知栏
			}
		}
	}

	// 处理提醒
	private void dealWithAltMessage(String msg) {
		Map<String, Object> msgMap = null;

		try {
			msgMap = JSON.parseObject(msg, Map.class);
		} catch (Exception e) {
			return;
		}
		// POST service to alert sound or vibrate
		// 1.如果正在提醒Fragment(发起端和接收端)正在运行
		// 2.如果正在提醒Fragment(接收端)没有运行
		sendBroadcast(msg, "AlertService");

		// The reminder service broadcast is always sent first; a visible reminder fragment is then
		// just told to refresh, otherwise a notification is posted.
		if (rmdFragmentRunning) {
			Intent intentReminder = new Intent();
			intentReminder.setAction(ALERTFRAGMENTACTION);
			mContext.sendBroadcast(intentReminder);
		} else {

			String note = MapUtil.getString(msgMap, "note");
			NotificationManager manager = (NotificationManager) mContext
					.getSystemService(Context.NOTIFICATION_SERVICE);

			Intent intent = new Intent(mContext, HomeActivity.class);
			intent.setAction(REMINDTACTION);
			IntentUtil.setData(intent, msgMap);
			// Request code 0 with FLAG_UPDATE_CURRENT: intents equal by action and component reuse
			// one PendingIntent whose extras are overwritten by the latest payload.
			PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			Notification notification = new NotificationCompat.Builder(mContext)
					.setSmallIcon(com.jalravel.umsapp.aphone.appid98.R.drawable.app_icon)
					.setTicker(
							mContext.getResources().getString(com.jalravel.umsapp.aphone.appid98.R.string.notice_new_message,
									mContext.getResources().getString(R.string.app_name)))
					.setContentTitle(mContext.getResources().getString(R.string.app_name))
					.setContentText(note).setWhen(System.currentTimeMillis())
					.setContentIntent(pendingIntent).setAutoCancel(true).setDefaults(Notification.DEFAULT_ALL)
					.build();
			// Same id as chat notifications, so a reminder replaces any pending chat notification
			// and vice versa.
			manager.notify(100, notification);
		}
	}


	// 处理新商务信息
	private void dealWithBusinessMessage(String msg) {
		Map<String, Object> msgMap = null;
		try {
			msgMap = JSON.parseObject(msg, Map.class);
		} catch (Exception e) {
			return;
		}

		// Business payloads are stored as workbench unread items before the home screen and the
		// event processor are told.
		mDataBase.addWorkbenchUnreadMsg(msgMap);
		sendBroadcast(msg, "HomeActivity");

		Log.i(TAG, "messageMap = " + msgMap);

		EventProcessor.getEventProcessor().addAction("umsapp://data/workbench", msgMap, mContext);
	}

	// 处理撤销信息
	private void dealWithAltCancelMessage(String msg) {
		Map<String, Object> msgMap = null;

		try {
			msgMap = JSON.parseObject(msg, Map.class);
		} catch (Exception e) {
			return;
		}

		// Unlike a new reminder, a cancellation posts a notification even when the reminder
		// fragment is running.
		sendBroadcast(msg, "AlertCancle");

		if (rmdFragmentRunning) {
			Intent intentReminder = new Intent();
			intentReminder.setAction(ALERTFRAGMENTACTION);
			mContext.sendBroadcast(intentReminder);
		}
		String note = MapUtil.getString(msgMap, "note");
		NotificationManager manager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);

		Intent intent = new Intent(mContext, HomeActivity.class);
		intent.setAction(REMINDTACTION);
		IntentUtil.setData(intent, msgMap);
		PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notification = new NotificationCompat.Builder(mContext)
				.setSmallIcon(com.jalravel.umsapp.aphone.appid98.R.drawable.app_icon)
				.setTicker(
						mContext.getResources().getString(com.jalravel.umsapp.aphone.appid98.R.string.notice_new_remind,
								mContext.getResources().getString(R.string.app_name)))
				.setContentTitle(mContext.getResources().getString(R.string.app_name))
				.setContentText(note).setWhen(System.currentTimeMillis())
				.setContentIntent(pendingIntent).setAutoCancel(true).setDefaults(Notification.DEFAULT_ALL)
				.build();
		manager.notify(100, notification);
	}

	private void sendHomeBordercast() {
		Intent intentFriends = new Intent();
		intentFriends.setAction(HOMEACTION);
		mContext.sendBroadcast(intentFriends);
	}

	/**
	 * 判断应用程序是否在前台运行
	 *
	 * @return
	 */
	private boolean isAppOnForeground() {
		// Returns a list of application processes that are running on the
		// device

		ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		// The app is treated as foreground only if a process whose name equals the package name
		// has foreground importance; a null process list means false.
		String packageName = mContext.getPackageName();

		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		if (appProcesses == null)
			return false;

		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			// The name of the process that this object is associated with.
			if (appProcess.processName.equals(packageName)
					&& appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Returns false whenever the reflective call throws, including when the method was never
	 * resolved.
	 */
	private static boolean isScreenOn(PowerManager pm) {
		boolean screenOn = false;
		try {
			screenOn = (Boolean) mReflectScreenState.invoke(pm);
		} catch (Exception e) { // ignore
		}
		return screenOn;
	}

	// 发送广播,向显示聊天界面的传递信息
	private void sendBroadcast(String jsonStr, String activityTag) {

		// An unknown tag still sends an intent, just with no action; "Msg" always carries the raw
		// JSON string.
		Intent intent = new Intent();
		if ("SingleChatActivity".equals(activityTag)) {
			intent.setAction("com.android.app.ui.activity.SingleChatActivity");
		} else if ("GroupChatActivity".equals(activityTag)) {
			intent.setAction(GROUPCHATACTION);
			// Only the group chat broadcast carries this extra.
			intent.putExtra("flag", "refresh");
		} else if ("NewsMessageActivity".equals(activityTag)) {
			intent.setAction(WEIXINMESSAGEACTION);
		} else if ("HomeActivity".equals(activityTag)) {
			intent.setAction(HOMEACTION);
		} else if ("AlertService".equals(activityTag)) {
			intent.setAction(ALERTSERVICEACTION);
		} else if ("AlertCancle".equals(activityTag)) {
			intent.setAction(REMINDCANCLE);
		}
		intent.putExtra("Msg", jsonStr);
		// Restricting to this package keeps these broadcasts inside the app.
		intent.setPackage(mContext.getPackageName());
		mContext.sendBroadcast(intent);
	}

	// 输入一个时间串格式"2015年12月01日12时54分21秒"
	// 输出毫秒数的前10位(秒级时间戳)
	@SuppressLint("SimpleDateFormat")
	public static String getTime(String user_time) {
		String re_time = null;
		// Parsing uses the device's default time zone; a string not matching the pattern makes the
		// method return null.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒");
		Date d;
		try {
			d = sdf.parse(user_time);
			long timeStamp = d.getTime();
			re_time = String.valueOf(timeStamp);
			// Keeping the first 10 digits of a 13-digit millisecond value equals dividing by 1000;
			// for shorter values substring throws.
			re_time = re_time.substring(0, 10);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return re_time;
	}

	/**
	 * 检查Activity是否位于某个运行中任务的栈顶
	 *
	 * @param name
	 *            Activity的名称
	 * @return true为正在运行，false未运行
	 */
	private boolean isActivityRunning(String name) {
		// 可以获取正在运行的Activity。
		ActivityManager manager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		// Inspects at most 24 tasks and compares only each task's top activity class name with the
		// given fully qualified name.
		List<ActivityManager.RunningTaskInfo> task = manager.getRunningTasks(24);
		for (ActivityManager.RunningTaskInfo info : task) {
			if (info.topActivity.getClassName().equals(name)) {
				return true;
			}
		}
		return false;
	}

	private void addNotification(Map<String, Object> map) {
		String roomId = MapUtil.getString(map, "roomId");
		String simpleText = MapUtil.getString(map, "note");
		NotificationManager manager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Built before the unread counters change, so the tap target depends only on the payload.
		PendingIntent pendingIntent = getPendingIntent(map);
		Notification notification = new NotificationCompat.Builder(mContext)
				.setSmallIcon(com.jalravel.umsapp.aphone.appid98.R.drawable.app_icon)
				.setTicker(
						mContext.getResources().getString(com.jalravel.umsapp.aphone.appid98.R.string.notice_new_message,
								mContext.getResources().getString(R.string.app_name)))
				.setContentTitle(mContext.getResources().getString(R.string.app_name))
				.setContentText(simpleText).setWhen(System.currentTimeMillis())
				.setContentIntent(pendingIntent).setAutoCancel(true)
				.setDefaults(Notification.DEFAULT_ALL).setPriority(Notification.PRIORITY_MAX).build();

		// Only chat messages increment the room's unread count; the total read next therefore
		// already includes this message.
		if ("MESSAGE".equals(MapUtil.getString(map, "type"))) {
			mDataBase.addOneRoomUnread(roomId);
			if (isActivityRunning(HOMEACTIVITY)) {// 处于home界面
				sendHomeBordercast();
			}
		}
		int chatRoomUnread = mDataBase.getChatRoomUnread();
		// On this one manufacturer the badge count is attached to the notification object;
		// elsewhere BadgeUtil gets null and sets the count alone.
		if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
			BadgeUtil.sendBadgeNotification(notification, 0, mContext, 0, chatRoomUnread);
		} else {
			BadgeUtil.sendBadgeNotification(null, 0, mContext, 0, chatRoomUnread);
		}
		manager.notify(100, notification);
	}

	private PendingIntent getPendingIntent(Map<String, Object> map) {
		// Unknown or missing roomType falls back to the single-chat action; "server" opens the
		// service list.
		String roomType = MapUtil.getString(map, "roomType");
		String messageType = MapUtil.getString(map, "messageType");
		String is_toUrl = MapUtil.getString(map, "is_toUrl");
		String url = MapUtil.getString(map, "url");
		Intent intent = new Intent(mContext, HomeActivity.class);
		PendingIntent pendingIntent = null;
		// 未知的房间类型按单聊处理
		String action = SINGLECHATACTION;
		if ("single".equals(roomType)) {
			action = SINGLECHATACTION;
		} else if ("group".equals(roomType)) {
			action = GROUPCHATACTION;
		} else if ("server".equals(roomType)) {
			action = SERVICELISTACTION;
		} else if ("business".equals(roomType)) {
			action = WEIXINMESSAGEACTION;
		}

		intent.setAction(action);

		IntentUtil.setData(intent, map);

		// A link with is_toUrl "0" opens a two-entry back stack: HomeActivity on its first tab
		// under a web view of the URL, so Back lands on home.
		if ("link".equals(messageType) && "0".equals(is_toUrl)) {
			Intent intents[] = new Intent[2];

			Intent intent0 = new Intent(mContext, HomeActivity.class);
			intent0.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent0.putExtra("radioSelectPosition", 0);
			Intent intent1 = new Intent(mContext, MyWebViewActivity.class);
			Map<String, Object> params = new HashMap<String, Object>();
			try {
				params.put("url", "view://web-view?url=" + URLEncoder.encode(url, "UTF-8"));
			} catch (Exception e) {
				params.put("url", "view://web-view?url=" + url);
			}
			IntentUtil.setData(intent1, params);

			intents[0] = intent0;
			intents[1] = intent1;

			// Request code 18 keeps this PendingIntent apart from the code-0 one used for ordinary
			// chat taps.
			pendingIntent = PendingIntent.getActivities(mContext, 18, intents, PendingIntent.FLAG_UPDATE_CURRENT);
		} else {
			pendingIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		}
		return pendingIntent;
	}

	/**
	 * Set by the UI; true suppresses chat notifications while the app is in the foreground with
	 * the screen on.
	 */
	public void setMsgFragmentRunning(boolean msgFragmentRunning) {
		this.msgFragmentRunning = msgFragmentRunning;
	}

	/**
	 * Chooses between refreshing the reminder fragment and notifying for new reminders.
	 */
	public void setRmdFragmentRunning(boolean rmdFragmentRunning) {
		this.rmdFragmentRunning = rmdFragmentRunning;
	}

	public void setRunningRoomId(String runningRoomId) {
		this.runningRoomId = runningRoomId;
	}

	private static Method mReflectScreenState;

	public void addForwardMessage(Message message) {
		forwardMessageList.add(message);
	}

	public void clearForwardMessage(){
		forwardMessageList.clear();
	}

	public List<Message> getForwardMessage() {
		return forwardMessageList;
	}
}
