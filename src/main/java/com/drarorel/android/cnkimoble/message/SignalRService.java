/*
 * Bound Android service that owns the SignalR hub connection used for chat. startSignalR loads the
 * Android platform component, opens a server-sent-events connection to the ChatHub hub and logs
 * in; only after a successful login does it subscribe to pushed messages. Every other hub call
 * goes through mHubProxy, so startSignalR must have succeeded first. Most calls block on the
 * returned future and turn failures into null, false or an empty string rather than throwing.
 * Pushed addMessage calls are saved to the message table, forwarded to RecentChatManager and
 * announced on EventBus, and onDestroy logs out on a background thread.
 */
package com.drarorel.android.cnkimoble.message;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.request.JsonUtil;
import com.drarorel.android.cnkimoble.request.UserInfoUtil;
import com.drarorel.android.cnkimoble.util.DateUtil;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimobile.cnkiexpress.CnkiExpress;
import com.google.gson.JsonElement;

import java.util.concurrent.ExecutionException;

import microsoft.aspnet.signalr.client.LogLevel;
import microsoft.aspnet.signalr.client.Logger;
import microsoft.aspnet.signalr.client.MessageReceivedHandler;
import microsoft.aspnet.signalr.client.Platform;
import microsoft.aspnet.signalr.client.SignalRFuture;
import microsoft.aspnet.signalr.client.android.AndroidPlatformComponent;
import microsoft.aspnet.signalr.client.hubs.HubConnection;
import microsoft.aspnet.signalr.client.hubs.HubProxy;
import microsoft.aspnet.signalr.client.hubs.SubscriptionHandler2;
import microsoft.aspnet.signalr.client.hubs.SubscriptionHandler4;
import microsoft.aspnet.signalr.client.transport.ServerSentEventsTransport;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class SignalRService extends Service {

    private String TAG = getClass().getSimpleName();
    /**
     * Passed as the extra argument to LogSuperUtil; it is set to false in onCreate, and nothing
     * here changes it.
     */
    private boolean mIsLogWritable;
    private final IBinder mBinder = new LocalBinder();
    private HubConnection mHubConnection;
    private HubProxy mHubProxy;
    /**
     * Bound to the main looper in onCreate, for posting work to the UI thread.
     */
    private Handler mHandler;
    /**
     * User id and token of the current successful login. startSignalR compares against them to
     * skip reconnecting, and onDestroy uses them to log out. Both stay null until the first login
     * succeeds.
     */
    private String mUserId;
    private String mUserToken;
    private MessageContentDBDao mMessageDao; //用来存放消息数据库的数据

    @Override
    public void onCreate() {
        super.onCreate();
        mHandler = new Handler(Looper.getMainLooper());
        mMessageDao = new MessageContentDBDao(this);
        mIsLogWritable = false;
        LogSuperUtil.i("message_chat", "service create");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The superclass's start mode is returned unchanged; a start request only logs the DAO.
        int result = super.onStartCommand(intent, flags, startId);
        LogSuperUtil.e("message_chat", "mMessageDao=" + mMessageDao);
        return result;
    }

    @Override
    public void onDestroy() {
        //在子线程中注销并断开连接
        new Thread() {
            @Override
            public void run() {
                LogSuperUtil.e("message_chat", "logout_msg_service-注销聊天服务");
                if (mHubProxy != null) {
                    LogSuperUtil.e("message_chat", "logout_msg_service-去注销");
                    // logout waits for the server's reply, so it runs on this thread, and
                    // super.onDestroy below returns without waiting for it. The connection is
                    // stopped only after logout has answered or failed.
                    boolean isLogoutSucc = logout(mUserId, mUserToken, MainActivity.mClientId);
                    LogSuperUtil.e("message_chat", "logout_msg_service-私信聊天服务中断,isLogoutSucc=" + isLogoutSucc);
                    if (mHubConnection != null) {
                        LogSuperUtil.e("message_chat", "logout_msg_service-mHubConnection停止");
                        mHubConnection.stop();
                    } else {
                        LogSuperUtil.e("message_chat", "logout_msg_service-mHubConnection==null了已经");
                    }
                } else {
                    LogSuperUtil.e("message_chat", "logout_msg_service-mHubProxy==null了已经");
                }
            }
        }.start();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding returns LocalBinder, through which clients in the same process get this instance
        // directly.
        return mBinder;
    }

    /**
     * Calls the hub's login method and blocks for the answer. An exception or a false reply both
     * give false, and the outcome is logged either way.
     */
    private boolean login(String userId, String token, String deviceId) {
        boolean isLoginSucc = false;
        SignalRFuture<Boolean> loginFuture = mHubProxy.invoke(Boolean.class, "login", userId, token, deviceId);
        try {
            isLoginSucc = loginFuture.get();
        } catch (Exception e) {
            LogSuperUtil.i("message_chat", e.toString(), mIsLogWritable);
        }
        if (!isLoginSucc) {
            LogSuperUtil.i("message_chat", "登录失败，userId=" + userId + ",deviceId=" + deviceId, mIsLogWritable);
        } else {
            LogSuperUtil.i("message_chat", "登录成功，userId=" + userId + ",deviceId=" + deviceId, mIsLogWritable);
        }
        return isLoginSucc;
    }

    public boolean logout(String userId, String token, String deviceId) {
        // Same pattern as login; it needs the mHubProxy created by a completed startSignalR.
        SignalRFuture<Boolean> loginFuture = mHubProxy.invoke(Boolean.class, "logout", userId, token, deviceId);
        boolean isLogoutSucc;
        try {
            isLogoutSucc = loginFuture.get();
        } catch (InterruptedException | ExecutionException e) {
            LogSuperUtil.e("message_chat", "e=" + e);
            isLogoutSucc = false;
        }
        return isLogoutSucc;
    }

    public String QueryChatMessage(String chatUserId, int userType, long fromTimest, long toTimeStamp, int maxNumberOfRecord, boolean ascending) {
        LogSuperUtil.i("message_chat", "chatUserId=" + chatUserId + ",fromTimest=" + fromTimest + "(" + DateUtil.getStrAsFormat1(fromTimest) + ")" + ",toTimeStamp=" + toTimeStamp + "(" + DateUtil.getStrAsFormat1(toTimeStamp) + ")");
        // Blocks until the reply arrives. The raw JSON string is returned for the caller to parse,
        // or null on interruption or failure.
        SignalRFuture<String> invokeFuture = mHubProxy.invoke(String.class, "querychatmessage", chatUserId, userType, fromTimest, toTimeStamp, maxNumberOfRecord, ascending);
        String historyChatRecords = null;
        try {
            historyChatRecords = invokeFuture.get();
        } catch (InterruptedException | ExecutionException e) {
            LogSuperUtil.i("message_chat", e.toString());
        }
        return historyChatRecords;
    }

    public void sendMessage(int userType, String message) {
        // Fire-and-forget: the future is not waited on, so failures are not reported to the
        // caller.
        mHubProxy.invoke("send", userType, message);
    }

    /**
     * 向指定用户发送消息
     *
     * @param receiverName
     * @param userType
     * @param message
     * @param imageUrl
     * @return 发送结果，失败时为空串
     */
    public String sendMessage_To(String receiverName, int userType, String message, String imageUrl) {
        // Blocks on the reply; on failure, flag keeps its empty-string default.
        SignalRFuture<String> future = mHubProxy.invoke(String.class, "sendto", receiverName, userType, message, imageUrl);
        String flag = "";
        try {
            LogSuperUtil.i("message_chat", "调用底层进行发送");
            flag = future.get();
        } catch (InterruptedException | ExecutionException e) {
            LogSuperUtil.i("message_chat", "receiverName=" + receiverName + ",userType=" + userType + ",message=" + message);
            LogSuperUtil.i("message_chat", "e=" + e);
        }
        return flag;
    }

    /**
     * 该方法做到让app发送图片消息
     */
    public String sendImage_To(String receiverId, int userType, String message, String extraInfo, byte[] imageData) {
        LogSuperUtil.i("message_chat", "receiverName=" + receiverId + ",len=" + imageData.length);
        //图片转为Base64字符串
        String base64ImageStr = Base64.encodeToString(imageData, 0);
        // The whole image goes inline as a single Base64 string argument, about a third larger
        // than imageData.
        SignalRFuture<String> future = mHubProxy.invoke(String.class, "sendimageto", receiverId, userType, message, extraInfo, base64ImageStr);
        String flag = "";
        try {
            LogSuperUtil.i("message_chat", "调用底层发送图片");
            flag = future.get();
            LogSuperUtil.i("message_chat", "flag=" + flag);
        } catch (InterruptedException | ExecutionException e) {
            LogSuperUtil.i("message_chat", e.toString());
        }
        return flag;
    }

    public byte[] getImage(String imageUrl) {
        SignalRFuture<String> future = mHubProxy.invoke(String.class, "getimage", imageUrl);
        byte[] data = null;
        try {
            String base64StrData = future.get();
            // The server answers with Base64 text, decoded with default flags; data stays null
            // when the call fails.
            data = Base64.decode(base64StrData,0);
        } catch (InterruptedException | ExecutionException e) {
            Log.e("SimpleSignalR", e.toString());
        }
        return data;
    }

    public void updateRecentMessages() {

    }

    public class LocalBinder extends Binder {
        /**
         * Gives bound clients this instance; RecentChatManager reaches it through
         * MainActivity.getMsgService.
         */
        public SignalRService getService() {
            return SignalRService.this;
        }
    }

    /*
    * 不输出任何日志的logger
     */
    public Logger getLogger() {
        return new Logger() {
            @Override
            public void log(String message, LogLevel level) {
            }
        };
    }

    /**
     * 连接消息服务器并登录
     *
     * @return
     */
    public boolean startSignalR() {
        String userId = MainActivity.getMyCnkiAccount().getChatUserName();
        String clientId = MainActivity.mClientId;
        LogSuperUtil.i("mylogin", "userId=" + userId);
        String token = UserInfoUtil.getUserToken();
        // If the same user and token are already logged in, the existing connection is kept and
        // true is returned at once. mUserId is null before the first login, so the first call
        // always connects.
        if (userId.equals(mUserId) && token.equals(mUserToken)) {
            LogSuperUtil.i("message_chat", "has logined, userId=" + userId, mIsLogWritable);
            return true;
        }
        Platform.loadPlatformComponent(new AndroidPlatformComponent());
        if (mHubConnection != null) {
            // Any earlier connection is stopped so that only one stays live; its subscriptions go
            // with it, and the new proxy gets fresh ones below.
            mHubConnection.stop();
        }
        String serverUrl = CnkiExpress.getBaseUrl();
        // The null query string and the silent logger from getLogger mean no extra URL parameters
        // and no connection logging.
        mHubConnection = new HubConnection(serverUrl, null, true, getLogger());
        String SERVER_HUB_CHAT = "ChatHub";
        // The SignalR client allows createHubProxy only while the connection is disconnected, so
        // the proxy is created before start.
        mHubProxy = mHubConnection.createHubProxy(SERVER_HUB_CHAT);
        ServerSentEventsTransport transport = new ServerSentEventsTransport(mHubConnection.getLogger());
        boolean isConnected;
        try {
            // start blocks until the transport connects. Interruption or failure leaves
            // isConnected false, and the method then returns false without logging in.
            mHubConnection.start(transport).get();
            isConnected = true;
        } catch (InterruptedException | ExecutionException e1) {
            LogSuperUtil.i("message_chat", "e=" + e1, mIsLogWritable);
            isConnected = false;
        }
        LogSuperUtil.i("message_chat", "isConnected=" + isConnected, mIsLogWritable);
        if (isConnected) {
            LogSuperUtil.i("message_chat", "去登录消息服务器", mIsLogWritable);
            boolean isLoginSucc = login(userId, token, clientId);
            LogSuperUtil.i("message_chat", "isLoginSucc=" + isLoginSucc, mIsLogWritable);
            if (isLoginSucc) {
                // The session is recorded only after login succeeds, so a failed attempt is
                // retried in full on the next call.
                mUserId = userId;
                mUserToken = token;
                mHubProxy.on("broadcastMessage", new SubscriptionHandler2<String, String>() {
                    @Override
                    public void run(final String name, final String msg) {
                        LogSuperUtil.i("message_chat", "name=" + name + ",msg=" + msg);
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {

                            }
                        });
                    }
                }, String.class, String.class);

                // Arguments of addMessage arrive as message id, sender id, content and timestamp,
                // matched in order to the four classes passed at the end of this call.
                mHubProxy.on("addMessage", new SubscriptionHandler4<Long, String, String, Long>() {
                    @Override
                    public void run(final Long msgId, final String senderId, final String msg, final Long timeStamp) {
                        LogSuperUtil.i("message_chat", "后台服务收到新消息,msgId=" + msgId + ",name=" + senderId + ",msg=" + msg + ",timeStamp=" + timeStamp);
                        // This handler does not post to mHandler, so the database write and the
                        // event posts happen on the thread that delivers the callback.
                        MessageContentBean messageContentBean = new MessageContentBean();
                        messageContentBean.msgId = msgId.toString();
                        messageContentBean.senderId = senderId;
                        messageContentBean.content = msg;
                        messageContentBean.time = timeStamp;
                        messageContentBean.receiverId = MainActivity.getMyCnkiAccount().getChatUserName();
                        messageContentBean.msgType = getMessageType(msg);
                        messageContentBean.sendType = SendType.OTHER_SEND.type;
                        // Every pushed message is treated as incoming and unread, with the own
                        // account as receiver.
                        messageContentBean.msgState = MessageState.STATE_UNREAD.state;
                        // The in-memory unread count is raised here per message; getRecentChats
                        // later replaces it with a count taken from the database.
                        CnkiApplication.chatMsgCount++;
                        //直接存数据库
                        saveMessage2DB(messageContentBean);
                        //更新最近聊天中的数据项
                        RecentChatManager.getInstance().addOrUpdateReceiveMsg2RecentChat(messageContentBean);
                        //进行事件的发送操作
                        EventBus.getDefault().post(new MessageReceiveUnstickyEvent(messageContentBean));
                        // The sticky post keeps the latest event in EventBus, so a subscriber that
                        // registers later still receives it; the unsticky post reaches only
                        // current subscribers.
                        EventBus.getDefault().postSticky(new MessageReceiveEvent(messageContentBean));
                    }
                }, Long.class, String.class, String.class, Long.class);


                mHubConnection.received(new MessageReceivedHandler() {
                    @Override
                    public void onMessageReceived(JsonElement json) {
                        String jsonStr = null;
                        if (json != null) {
                            jsonStr = json.toString();
                        }
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                    }
                });
            } else {
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * Exceptions from the DAO are logged and swallowed, so a database failure does not escape the
     * hub callback.
     */
    private void saveMessage2DB(MessageContentBean messageContentBean) {
        try {
            LogSuperUtil.i("message_chat", "mMessageDao=" + mMessageDao);
            mMessageDao.addMessageContentBeanIfNotExist(messageContentBean);
        } catch (Exception e) {
            LogSuperUtil.i("message_chat", "e=" + e);
        }
    }

    /**
     * Classifies content in order: a non-empty href field means image, otherwise any JSON content
     * means article, otherwise text. For example {"href":"x"} is image, {"type":"article"} is
     * article and plain hi is text. value.length() requires getFieldValue to return a non-null
     * string.
     */
    public String getMessageType(String msg) {
        String type = MessageType.MESSAGE_TEXT.type;
        //如果有href，则是图片
        String value = JsonUtil.getFieldValue(msg, "href");
        if (value.length() > 0) {
            type = MessageType.MESSAGE_IMAGE.type;
        } else {
            if (JsonUtil.isJson(msg)) {
                type = MessageType.MESSAGE_ARTICLE.type;
                //文章分享是article类型
                if ("article".equals(JsonUtil.getFieldValue(msg, "type"))) {
                    type = MessageType.MESSAGE_ARTICLE.type;
                }
            }
        }
        return type;
    }

    /**
     * 查询聊天记事本，获取与自己聊天的人的记录，返回json格式
     *
     * @param timeStamp
     * @return
     */
    public String QueryChatBuddy(long timeStamp) {
        LogSuperUtil.i("message_chat", "timeStamp=(" + DateUtil.getStrAsFormat1(timeStamp) + ")");
        // Blocks on the reply and returns the raw JSON text, or null on interruption or failure;
        // RecentChatManager passes 0 as the timestamp.
        SignalRFuture<String> invokeFuture = mHubProxy.invoke(String.class, "querychatbuddy", timeStamp);
        try {
            String recentChatBuddy = invokeFuture.get();
            return recentChatBuddy;
        } catch (InterruptedException | ExecutionException e) {
            LogSuperUtil.i("message_chat", "e=" + e, mIsLogWritable);
            return null;
        }
    }

    private void handleReceivedData(String jsonData) {
        try {
            JSONObject receievedJo = new JSONObject(jsonData);
            //进行类型判断
            String dataType = receievedJo.getString("M");
            if ("addMessage".equals(dataType)) {
                //获取数据，进行解析
                String data = receievedJo.getString("A");
                // The "A" value is treated as a bracketed list. For [5,"a","b","hi"], the brackets
                // are stripped, the rest is split on commas and quotes are removed from the two
                // ids, giving msgId 5, sendId a and receiveId b.
                String subData = data.substring(1, data.length() - 1);
                String[] array = subData.split(",");
                LogSuperUtil.i("message_chat", "array=" + array.toString());
                if (array != null && array.length > 3) {
                    String msgId = array[0];
                    String sendId = array[1].replace("\"", "");
                    String receiveId = array[2].replace("\"", "");
                    String content = array[3];
                }
                for (int i = 0; i < array.length; i++) {
                    LogSuperUtil.i("message_chat", "array=" + array[i]);
                }
            }
        } catch (Exception e) {

        }
    }

}
