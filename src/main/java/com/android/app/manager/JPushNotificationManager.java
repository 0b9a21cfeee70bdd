package com.android.app.manager;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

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
import com.android.util.MyLog;
import com.android.util.ObjectFactory;
import com.chad.library.R;

import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * 接收极光推送 消息处理类
 */
public class JPushNotificationManager {



    private ArrayList<String> msgList;
    private boolean msgFragmentRunning = false;
    private boolean rmdFragmentRunning = false;
    private String runningRoomId = "";

    /**
     * The value strings "1" to "4" are what getValue returns for each category.
     */
    public enum MsgCategory {
        /**
         * 单聊消息
         */
        CHAT("1"),
        /**
         * 群聊消息
         */
        GROUPCHAT("2"),
        /**
         * 说明是服务干预
         */
        SERVICE("3"),
        /**
         * 微信消息
         */
        WEIXIN("4");
        private final String value;


        MsgCategory(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    private static final String ALERT_SERVICE_ACTION = "com.service.AlertService";

    public static final String HOME_ACTION = "com.fragment.homeMessageService";

    private static final String REMINDT_ACTION = "com.android.ui.fragment.RemindFragment";
    private static final String ALERT_FRAGMENT_ACTION = "com.android.app.ui.fragment.RemindFragment";

    /**
     * 单聊
     */
    private static final String ACTION_SINGLE_CHAT = "com.android.app.ui.activity.SingleChatActivity";
    /**
     * 群聊
     */
    private static final String ACTION_GROUP_CHAT = "com.android.app.ui.activity.GroupChatActivity";
    /**
     * 服务干预
     */
    private static final String ACTION_SERVICE_LIST = "com.android.app.ui.activity.ServiceListActivity";
    /**
     * 微信消息
     */
    private static final String ACTION_WEIXIN_MESSAGE = "com.android.app.ui.activity.NewsMessageActivity";
    /**
     * 即时消息列表
     */
    private static final String ACTION_CHAT_ROOM = "com.android.app.ui.activity.ChatRoomActivity";

    private static final String REMIND_CANCLE = "com.service.AlertService.cancle";
    private static final String HOME_ACTIVITY = "com.android.app.ui.activity.HomeActivity";

    private Context mContext;
    private static JPushNotificationManager instance;
    private PowerManager manager;

    private final int TYPE_MSG = 1;

    private MyDataBase mDataBase;
    private GlobalDB mygloGlobalDB;



    /**
     * The Handler is bound to the looper of the thread that builds this manager, so
     * dealWithMessage runs on that thread and not on the thread that calls addMessage.
     */
    private Handler sendMessageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case TYPE_MSG:

                    if (msgList.size() == 0) {
                        return;
                    }

                    // The batch is snapshotted before dispatch so entries added while it is being
                    // processed stay in msgList. removeAll works by equality, so every copy of a
                    // string in the snapshot is removed, including duplicates, and each copy is
                    // still dealt with once from the snapshot.
                    ArrayList<String> messages = (ArrayList<String>) msgList.clone();

                    msgList.removeAll(messages);

                    for (String message : messages) {
                        dealWithMessage(message);
                    }

                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Only the first caller's context is kept, because the singleton is created once; later calls
     * to getInstance ignore their context argument.
     */
    private JPushNotificationManager(Context context) {
        mContext = context;
        mDataBase = MyDataBase.getInstance(mContext);
        mygloGlobalDB = GlobalDB.getInstance(mContext);

        PowerManager pm = null;
        pm = (PowerManager) MainApp.getApp().getSystemService(
                Context.POWER_SERVICE);
        manager = pm;

        try {
            // The screen-state method is looked up once here and cached statically. If the lookup
            // fails it stays null, and isScreenOn then always reports false.
            mReflectScreenState = PowerManager.class
                    .getMethod("isScreenOn");
        } catch (NoSuchMethodException e) {
        }

        msgList = ObjectFactory.newArrayList();
    }

    public static JPushNotificationManager getInstance(Context context) {

        if (instance == null) {
            instance = new JPushNotificationManager(context);
        }
        return instance;
    }

    /**
     * 往下一级发送的消息，真正的消息处理还需要把消息转发到正在运行的业务(activity 或fragment)中，
     * 不能100%做到发送消息一定会处理
     * @param message
     */
    public void addMessage(String message) {
        msgList.add(message);

        resumeResolveMsg();
    }

    @SuppressWarnings("deprecation")
    private void resumeResolveMsg() {
        // At most one drain is pending at a time. Messages that arrive within the one-second delay
        // are collected and handled together in a single pass.
        if (msgList.size() > 0 && !sendMessageHandler.hasMessages(TYPE_MSG)) {
            sendMessageHandler.sendEmptyMessageDelayed(TYPE_MSG, 1000);
        }
    }

    private void dealWithMessage(String message) {
        Map<String, Object> msgMap;
        try{
            // Malformed JSON is dropped silently. Each handler below parses the text again on its
            // own.
            msgMap = JSON.parseObject(message, Map.class);
        }catch (Exception e) {
            return;
        }
        String messageType = MapUtil.getString(msgMap, "type");

        // Types other than these four are ignored.
        if ("MESSAGE".equals(messageType)) {
            this.dealWithMsgMessage(message);
        } else if ("ALERT".equals(messageType)) {
            this.dealWithAltMessage(message);
        } else if ("ALERT_CANCEL".equals(messageType)) {
            this.dealWithAltCancelMessage(message);
        } else if("BUSINESS".equals(messageType)){
            this.dealWithBusinessMessage(message);
        }
    }

    private void dealWithMsgMessage(String message) {
        Map<String, Object> msgMap;
        try{
            msgMap = JSON.parseObject(message, Map.class);
        }catch (Exception e) {
            return;
        }
        boolean isscreen = isScreenOn(this.manager);

        String messageRoomId = MapUtil.getString(msgMap,"roomId");
        String messageCorpId = MapUtil.getString(msgMap,"corpId");

        Map<String,Object> userMap = UserInfoManager.getInstance().getUserInfo();
        String userCorpId = MapUtil.getString(userMap,"spId");

        // A message whose corpId differs from the user's spId comes from an outside corporate
        // account. It is stored and the home list is refreshed, and then falls through to normal
        // handling.
        if(!userCorpId.equals(messageCorpId)){
            //说明这条消息是企业外部号的消息
            mygloGlobalDB.saveCorpsMessage(msgMap);

            //发送广播 更新企业号联系人列表未读标志
            this.sendHomeBordercast();
        }

        // When the app is in the background or the screen is off, nothing is broadcast to the UI.
        // Only the unread count and badge change, unless the room is muted.
        if (!this.isAppOnForeground() || !isscreen) {
            //接收到消息时应用不在前台或屏幕关闭

            // 群组消息、单聊消息、服务干预、微信消息
            List<String> noDistrubList = mDataBase.getNoDisturbList();
            MyLog.d("YYY==noDistrubList:"+noDistrubList);
            if(noDistrubList.contains(messageRoomId)){
                return;
            }

            // handle this message,not and broadcast
            updateBadgeCount(msgMap);
        }else {
            //接收到消息是屏幕未关闭状态,是否重启应用中
            if (this.msgFragmentRunning || this.runningRoomId.equals(messageRoomId)) {
                //当前消息是该根界面用户
                // handle action
                //判断消息的类型
                String messageRoomType = MapUtil.getString(msgMap,"roomType");
                // While the home activity is on top, only the home refresh is sent. The chat
                // screens receive nothing for this message.
                if(this.isActivityRunning(HOME_ACTIVITY)){
                    //根界面在运行状态下,发送广播更新企业未读数/组织通讯录是否跟新
                    this.sendHomeBordercast();
                    return ;
                }
                if ("single".equals(messageRoomType) && this.isActivityRunning(ACTION_CHAT_ROOM)) {
                    // 说明是单聊消息
                    this.sendBroadcast(message, "SingleChatActivity");
                } else if ("group".equals(messageRoomType) && this.isActivityRunning(ACTION_CHAT_ROOM)) {
                    // 群聊消息
                    this.sendBroadcast(message, "GroupChatActivity");
                }
                // This is a separate if, not part of the chain above, but roomType can match only
                // one of the three values.
                if ("business".equals(messageRoomType) && this.isActivityRunning(ACTION_CHAT_ROOM)) {
                    // 业务消息
                    this.sendBroadcast(message, "NewsMessageActivity");
                }
            }else{
                List<String> noDistrubList = mDataBase.getNoDisturbList();
                if(noDistrubList.contains(messageRoomId)){
                    return;
                }

                // handle this message,but not handle action
                updateBadgeCount(msgMap);

            }
        }
    }

    private void updateBadgeCount(Map<String, Object> messageMap) {

        String messageRoomId = MapUtil.getString(messageMap, "roomId");
        // Only MESSAGE entries add to a room's unread count. The badge is always reset to the
        // total from the database.
        if("MESSAGE".equals(MapUtil.getString(messageMap, "type"))){
            mDataBase.addOneRoomUnread(messageRoomId);
            //更新未读数
            if(this.isActivityRunning(HOME_ACTIVITY)){
                this.sendHomeBordercast();
            }
        }
        int count = mDataBase.getChatRoomUnread();
        //更改应用图标角标
        BadgeUtil.sendBadgeNotification(null, 0, mContext, 0, count);
    }

    private void dealWithAltMessage(String message) {
        Map<String, Object> msgMap;
        try{
            msgMap = JSON.parseObject(message, Map.class);
        }catch (Exception e) {
            return;
        }
        // The alert service is always told, whichever screen is showing. A system notification is
        // posted only when the reminder list is not open.
        this.sendBroadcast(message, "AlertService");
        if (this.rmdFragmentRunning) {
            // 当前界面为通知列表界面
            // handle action
            Intent messageIntent = new Intent();
            messageIntent.setAction(ALERT_FRAGMENT_ACTION);
            mContext.sendBroadcast(messageIntent);

        } else {
            // 当前fragment不是通知界面

            String messageNote = MapUtil
                    .getString(msgMap, "note");
            NotificationManager notifyMgr = (NotificationManager) mContext
                    .getSystemService(Context.NOTIFICATION_SERVICE);

            Intent rmdIntent = new Intent(mContext, HomeActivity.class);
            rmdIntent.setAction(REMINDT_ACTION);
            IntentUtil.setData(rmdIntent, msgMap);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so its extras are
            // replaced by the latest alert's data.
            PendingIntent contentIntent = PendingIntent.getActivity(mContext,
                    0, rmdIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            Notification n = new NotificationCompat.Builder(mContext)
                    .setSmallIcon(com.jalravel.umsapp.aphone.appid98.R.drawable.app_icon).setTicker(
                            mContext.getResources().getString(
                                    com.jalravel.umsapp.aphone.appid98.R.string.notice_new_message,
                                    mContext.getResources().getString(R.string.app_name)))
                    .setContentTitle(mContext.getResources().getString(R.string.app_name))
                    .setContentText(messageNote)
                    .setWhen(System.currentTimeMillis())
                    .setContentIntent(contentIntent)
                    .setAutoCancel(true)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .build();

            // 开始发送通知
            notifyMgr.notify(100, n);
        }
    }

    /**
     * 处理业务消息
     * @param message
     */
    private void dealWithBusinessMessage(String message){
        Map<String, Object> msgMap;
        try{
            msgMap = JSON.parseObject(message, Map.class);
        }catch (Exception e) {
            return;
        }
        //保存数据库
        mDataBase.addWorkbenchUnreadMsg(msgMap);
        //发送广播  根界面更新应用圆点
        this.sendBroadcast(message,"HomeActivity");

        Log.i("MessageManager","messageMap = " + msgMap);
        // The workbench message is saved and the home screen is told before the event action runs.
        EventProcessor.getEventProcessor().addAction("umsapp://data/workbench",msgMap,mContext);
    }

    private void dealWithAltCancelMessage(String message) {
        Map<String, Object> msgMap;
        try{
            msgMap = JSON.parseObject(message, Map.class);
        }catch (Exception e) {
            return;
        }
        // Unlike a new alert, the cancel notice is posted even when the reminder list is open.
        this.sendBroadcast(message, "AlertCancle");
        if (this.rmdFragmentRunning) {
            // 当前界面为通知列表界面
            // handle action
            Intent messageIntent = new Intent();
            messageIntent.setAction(ALERT_FRAGMENT_ACTION);
            mContext.sendBroadcast(messageIntent);

        }

        String messageNote = MapUtil.getString(msgMap, "note");
        NotificationManager notifyMgr = (NotificationManager) mContext
                .getSystemService(Context.NOTIFICATION_SERVICE);

        Intent rmdIntent = new Intent(mContext, HomeActivity.class);
        rmdIntent.setAction(REMINDT_ACTION);
        IntentUtil.setData(rmdIntent, msgMap);
        PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0,
                rmdIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification n = new NotificationCompat.Builder(mContext)
                .setSmallIcon(com.jalravel.umsapp.aphone.appid98.R.drawable.app_icon).setTicker(
                        mContext.getResources().getString(
                                com.jalravel.umsapp.aphone.appid98.R.string.notice_new_remind,
                                mContext.getResources().getString(R.string.app_name)))
                .setContentTitle(mContext.getResources().getString(R.string.app_name))
                .setContentText(messageNote)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL).build();

        // 开始发送通知
        notifyMgr.notify(100, n);
    }

    /**
     * 根界面发送广播
     */
    private void sendHomeBordercast (){
        Intent messageIntent = new Intent();
        messageIntent.setAction(HOME_ACTION);
        mContext.sendBroadcast(messageIntent);
    }

    /**
     * Only the top activity of each of up to 24 tasks is compared. An activity lower in a task
     * stack counts as not running.
     */
    private boolean isActivityRunning(String actionStr) {
        boolean isrunning = false;
        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskinfo = am.getRunningTasks(24);

        for (ActivityManager.RunningTaskInfo task : taskinfo) {
            if (task.topActivity.getClassName().equals(actionStr)) {
                isrunning = true;
                break;
            }
        }
        return isrunning;
    }

    public void setMsgFragmentRunning(boolean msgFragmentRunning) {
        this.msgFragmentRunning = msgFragmentRunning;
    }

    public void setRmdFragmentRunning(boolean rmdFragmentRunning) {
        this.rmdFragmentRunning = rmdFragmentRunning;
    }

    public void setRunningRoomId(String runningRoomId) {
        this.runningRoomId = runningRoomId;
    }

    private boolean isAppOnForeground() {
        ActivityManager activityManager = (ActivityManager) mContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        // A null process list is treated as not in the foreground.
        if (appProcesses == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The app counts as foreground only if its main process has IMPORTANCE_FOREGROUND. A
            // visible but not focused state does not count.
            if (appProcess.processName.equals(mContext.getPackageName())
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    private static Method mReflectScreenState;

    private static boolean isScreenOn(PowerManager pManager) {
        boolean result = false;
        try {
            // Any failure, including a method that was never found, is reported as screen off.
            result = (Boolean) mReflectScreenState.invoke(pManager);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 从服务器收到消息后，判断类型动态发送广播，给相应的界面
     */
    private void sendBroadcast(String message, String activityName) {

        Intent messageIntent = new Intent();
        // An unknown name leaves the intent with no action. The JSON text always travels in the
        // "Msg" extra.
        if ("SingleChatActivity".equals(activityName)) {
            messageIntent.setAction(ACTION_SINGLE_CHAT);
        } else if ("GroupChatActivity".equals(activityName)) {
            messageIntent.setAction(ACTION_GROUP_CHAT);
            messageIntent.putExtra("flag", "refresh");
        } else if ("NewsMessageActivity".equals(activityName)) {
            messageIntent.setAction(ACTION_WEIXIN_MESSAGE);
        } else if ("HomeActivity".equals(activityName)) {
            messageIntent.setAction(HOME_ACTION);
        } else if ("AlertService".equals(activityName)) {
            messageIntent.setAction(ALERT_SERVICE_ACTION);
        } else if ("AlertCancle".equals(activityName)) {
            messageIntent.setAction(REMIND_CANCLE);
        }

        messageIntent.putExtra("Msg", message);
        // Restricting to this package keeps the raw message inside the app.
        messageIntent.setPackage(mContext.getPackageName());
        mContext.sendBroadcast(messageIntent);
    }

    /**
     * Parses a time such as "2020年01月02日03时04分05秒" in the default time zone. The result is epoch
     * seconds as text: for example, 1500000000000 ms becomes "1500000000". A parse failure returns
     * null.
     */
    public static String getTime(String timeStr) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒");
        String date = null;
        try {
            // The first ten digits equal the seconds only while the millisecond value has 13
            // digits.
            date = String.valueOf(df.parse(timeStr).getTime()).substring(0, 10);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }


    /**
     * 打开自定义的Notification
     *
     * @param p
     */
    public void openNotification(String p) {

        NotificationManager nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Both this app's own notifications and the JPush ones are cleared before the home screen
        // opens.
        nm.cancelAll();

        JPushInterface.clearAllNotifications(mContext);

        gotoHomeActivity(p);
    }

    private void gotoHomeActivity(String pMsgContent) {

        Intent homeIntent = new Intent(mContext, HomeActivity.class);

        Map<String, Object> map;
        // With empty or unparsable content, home opens with only the tab position set.
        if (TextUtils.isEmpty(pMsgContent)) {
            map = ObjectFactory.newHashMap();
        } else {
            try {
                map = JSON.parseObject(pMsgContent, Map.class);
            } catch (Exception e) {
                map = ObjectFactory.newHashMap();
            }

            String url = this.getWebViewUrl(map);

            // The web view flag is set only for link messages that carry is_toUrl "0".
            if (!TextUtils.isEmpty(url)) {
                map.put("needWebView", true);
                map.put("url", url);
            }
        }

        // Position 1 is always requested, so the previous tab choice is overwritten.
        map.put("radioSelectPosition", 1);

        IntentUtil.setData(homeIntent, map);

        // This flag is needed because mContext may not be an Activity, and starting an activity
        // from a non-Activity context requires a new task.
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(homeIntent);
    }

    private String getWebViewUrl(Map<String, Object> map) {
        String toUrl = MapUtil.getString(map, "is_toUrl");
        String url = MapUtil.getString(map, "url");
        // 链接类型且 is_toUrl 为 "0" 时返回编码后的 url
        String messageType = MapUtil.getString(map, "messageType");
        if ("link".equals(messageType) && "0".equals(toUrl)) {
            Intent webIntent = new Intent(mContext, MyWebViewActivity.class);
            HashMap<String, String>map1 = new HashMap<String, String>();
            try {
                // The URL is percent-encoded as UTF-8 so it survives as a single value. If
                // encoding fails, the unencoded URL is returned.
                url = URLEncoder.encode(url, "UTF-8");

            } catch (Exception e) {
            }
            return url;
        } else {
            return null;
        }

    }
}
