/*
 * Rebuilds the local recent-chat list from the message server and keeps it current as messages
 * come and go. getRecentChats asks the service for the recent contacts. For each one, fillData
 * compares the newest locally stored message with the server, pulls the missing messages through
 * getLatestMessageData, stores them in the message table and writes a one-line preview into the
 * recent-chat table. The two addOrUpdate methods later refresh a single contact's preview for live
 * sent and received messages. All state sits in the singleton's fields, which getRecentChats
 * fills, so it must run once before the other public methods are used.
 */
package com.drarorel.android.cnkimoble.message;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.bean.RecentContactBean;
import com.drarorel.android.cnkimoble.request.JsonUtil;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.DateUtil;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.ODataFieldValueUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class RecentChatManager {

    /**
     * Chat user name of the logged-in account; fillData passes it as the second party when asking
     * for the newest local message with a contact.
     */
    private String mMyUserId;
    private MainActivity mActivity;
    /**
     * This service and the two DAOs below are assigned only in getRecentChats, after its login
     * check passes. Until then they are null, and getMessageShowContent, fillData and the
     * addOrUpdate methods cannot work.
     */
    private SignalRService mMsgService;
    private MessageContentDBDao mMsgDao;
    private RecentChatDBDao mChatDao;
    /**
     * Lazily created shared instance; it is public, but getInstance is the path that creates it.
     */
    public static RecentChatManager mManagerInstance = null;

    private RecentChatManager() {
    }

    /**
     * Double-checked creation. The unlocked check skips the lock once the instance exists, and the
     * check inside the lock stops two threads that both saw null from making two instances.
     */
    public static RecentChatManager getInstance() {
        if (mManagerInstance == null) {
            synchronized (RecentChatManager.class) {
                if (mManagerInstance == null) {
                    mManagerInstance = new RecentChatManager();
                }
            }
        }
        return mManagerInstance;
    }


    public void getRecentChats() {
        // The service reference is fetched again on every call, so a service bound after an
        // earlier failed attempt is picked up.
        mActivity = MainActivity.getInstance();
        mMsgService = mActivity.getMsgService();
        // Without a bound service or a logged-in account, nothing is queried, the DAOs are not
        // created and no events are posted.
        if (mMsgService == null || !MainActivity.getMyCnkiAccount().isLogin()) {
            LogSuperUtil.e("message_chat", "mMsgService=" + mMsgService + ",status=" + MainActivity.getMyCnkiAccount().getStatus());
            return;
        }
        mMsgDao = new MessageContentDBDao(mActivity);
        mChatDao = new RecentChatDBDao(mActivity);
        mMyUserId = MainActivity.getMyCnkiAccount().getChatUserName();
        //从服务器取最近联系人，再逐个结合本地数据库中的消息进行更新
        String recentBuddy = mMsgService.QueryChatBuddy(0);
        LogSuperUtil.i("message_chat", "recentBuddy=" + recentBuddy);
        try {
            // QueryChatBuddy is called with timestamp 0 and blocks until the server answers; the
            // reply is read as a JSON array of objects carrying "contact" and "type". A malformed
            // reply or a missing field throws and ends the loop, but the unread count and the
            // events below are still produced.
            JSONArray recentBuddyArray = new JSONArray(recentBuddy);
            for (int i = 0; i < recentBuddyArray.length(); i++) {
                JSONObject recentChatBean = recentBuddyArray.getJSONObject(i);
                RecentContactBean recentContactBean = new RecentContactBean();
                recentContactBean.userId = recentChatBean.getString("contact");
                // The contact id doubles as the display name, since no separate name field is read
                // from the reply.
                recentContactBean.userName = recentChatBean.getString("contact");
                recentContactBean.userType = recentChatBean.getInt("type");
                // Each contact is fully synchronised, with its network fetch and database writes,
                // before the next one starts.
                fillData(recentContactBean);
            }
        } catch (Exception e) {
            LogSuperUtil.e("message_chat", "e=" + e);
        }
        // The unread count is recounted from the message table after all contacts are stored,
        // replacing whatever the in-memory counter held; only then are the read and ready events
        // posted.
        CnkiApplication.chatMsgCount = mMsgDao.queryMessageCount(MessageState.STATE_UNREAD);
        EventBus.getDefault().post(new MessageChatReadEvent(null));
        EventBus.getDefault().post(new MessageReadyEvent());
    }


    /**
     * Brings one contact up to date. With nothing stored locally, it fetches up to 10 messages and
     * inserts a new recent-chat row, but only if the server returned any. With a local latest
     * message at time T, it fetches the messages between now and T. It then updates the row from
     * the newest fetched message or, if none came back, writes the row from the local message.
     */
    private void fillData(RecentContactBean recentContactBean) {
        String userId = recentContactBean.userId;
        int userType = recentContactBean.userType;
        //查本地是否有数据
        MessageContentBean msgContentBean = mMsgDao.getLatestMsgContentBean(userId, mMyUserId);
        LogSuperUtil.i("message_chat", "msgContentBean=" + msgContentBean);
        if (msgContentBean == null) {
            //如果本地查不到数据了,就从服务器中加载
            List<MessageContentBean> messageList = getLatestMessageData(userId, userType, 10, DateUtil.getCurrentTimeBySystem(), 0, false);
            saveMessageList2DB(messageList);
            // If the server has no messages for this contact, no recent-chat row is created, so
            // the contact does not appear in the list.
            if (messageList.size() > 0) {
                MessageContentBean latestMsgContentBean = messageList.get(0);
                recentContactBean.timeStamp = latestMsgContentBean.time;
                recentContactBean.content = getMessageShowContent(latestMsgContentBean);
                LogSuperUtil.e("message_chat", "latestMsgContent=" + latestMsgContentBean);
                mChatDao.addRecentChatBean(recentContactBean);
            }
        } else {
            long startTime = msgContentBean.time;
            //如果本地有最新消息，就从那儿开始加载数据
            List<MessageContentBean> messageList = getLatestMessageData(userId, userType, 100000, DateUtil.getCurrentTimeBySystem(), startTime, false);
            saveMessageList2DB(messageList);
            if (messageList.size() > 0) {
                MessageContentBean latestMsgContentBean = messageList.get(0);
                recentContactBean.timeStamp = latestMsgContentBean.time;
                recentContactBean.content = getMessageShowContent(latestMsgContentBean);
                // This branch only updates a row, relying on one existing from an earlier sync.
                // The branch below uses addOrUpdate instead, so a missing row is created there.
                mChatDao.updateChatContent(recentContactBean.userId, recentContactBean.content, recentContactBean.timeStamp);
            } else {
                //本地最新消息既是服务器最新消息，只需更新用于显示的数据库
                recentContactBean.timeStamp = msgContentBean.time;
                recentContactBean.content = getMessageShowContent(msgContentBean);
                mChatDao.addOrUpdateChatContent(recentContactBean);
            }
        }
    }

    /**
     * Builds the preview line. Text content is shown as is, an image becomes its bracketed label,
     * and an article becomes the bracketed link label followed by its title, e.g. title Foo gives
     * [label]Foo. Needs mMsgService for the string resources.
     */
    public String getMessageShowContent(MessageContentBean messageContentBean) {
        String showContent = messageContentBean.content;
        if (messageContentBean.msgType.equals(MessageType.MESSAGE_IMAGE.type)) {
            showContent = "[" + getMyString(R.string.message_image) + "]";
        } else if (messageContentBean.msgType.equals(MessageType.MESSAGE_ARTICLE.type)) {
            showContent = "[" + getMyString(R.string.message_article_link) + "]";
            showContent += getArticleTitle(messageContentBean);
        }
        return showContent;
    }

    private String getMyString(int id) {
        return mMsgService.getResources().getString(id);
    }

    /**
     * Article content is nested JSON: the message's "article" field holds another JSON string,
     * whose "Title" field is read and then passed through getValidText.
     */
    private String getArticleTitle(MessageContentBean messageContentBean) {
        String articleMsg = JsonUtil.getFieldValue(messageContentBean.content, "article");
        String showContent = JsonUtil.getFieldValue(articleMsg, "Title");
        showContent = ODataFieldValueUtil.getValidText(showContent);
        return showContent;
    }


    /**
     * 从服务器获取最新的消息
     *
     * @param chatUserId
     * @param userType
     * @param maxNumberOfRecord
     * @param fromTimest
     * @param toTimeStamp
     * @param ascending 结果的排序方向
     * @return
     */
    private List<MessageContentBean> getLatestMessageData(String chatUserId, int userType, int maxNumberOfRecord, long fromTimest, long toTimeStamp, boolean ascending) {
        List<MessageContentBean> messageList = new ArrayList<>();
        LogSuperUtil.i("message_chat", "load_from_server-从服务器更新历史消息");
        // The server is always queried with ascending true; the ascending parameter only chooses
        // the local sort below. The call blocks, and a null reply on failure leaves the list
        // empty.
        String historyRecord = mMsgService.QueryChatMessage(chatUserId, userType, fromTimest, toTimeStamp, maxNumberOfRecord, true);
        LogSuperUtil.i("message_chat", "load_from_server-load history record=" + historyRecord);
        if (historyRecord != null) {
            try {
                JSONObject recordJo = new JSONObject(historyRecord);
                // A reply with numberOfRecord 0 or less returns the empty list without reading
                // "record".
                if (recordJo.getInt("numberOfRecord") > 0) {
                    JSONArray recordArray = recordJo.getJSONArray("record");
                    for (int i = 0; i < recordArray.length(); i++) {
                        JSONObject recordItem = recordArray.getJSONObject(i);
                        MessageContentBean messageContentBean = new MessageContentBean();
                        messageContentBean.msgId = recordItem.getString("id");
                        messageContentBean.receiverId = recordItem.getString("t");
                        messageContentBean.senderId = recordItem.getString("f");
                        messageContentBean.content = recordItem.getString("msg");
                        // The type is inferred from the content itself, by the same rule the
                        // service applies to live messages.
                        messageContentBean.msgType = mMsgService.getMessageType(messageContentBean.content);
                        messageContentBean.time = recordItem.getLong("time");
                        // Direction follows the sender: a record sent by the contact is
                        // OTHER_SEND, and anything else, including our own messages, is MIME_SEND.
                        if (chatUserId.equals(messageContentBean.senderId)) {
                            messageContentBean.sendType = SendType.OTHER_SEND.type;
                        } else {
                            messageContentBean.sendType = SendType.MIME_SEND.type;
                        }
                        // A recalled flag wins over every other state, whoever sent the message.
                        if (recordItem.getBoolean("recall")) {
                            messageContentBean.msgState = MessageState.STATE_RECALL.state;
                        } else if (chatUserId.equals(messageContentBean.senderId)) {
                            //对方发来的消息，48小时内的记为未读
                            if (CommonUtils.getCurrentTime() - messageContentBean.time < 172800000L) {
                                messageContentBean.msgState = MessageState.STATE_UNREAD.state;
                            } else {
                                messageContentBean.msgState = MessageState.STATE_READ.state;
                            }
                        } else {
                            // Our own messages that were not recalled are marked as successfully
                            // sent.
                            messageContentBean.msgState = MessageState.STATE_SUCC.state;
                        }
                        messageList.add(messageContentBean);
                    }
                    // Sorting happens only after every record parses. If a record throws, the
                    // messages parsed so far are returned unsorted.
                    Collections.sort(messageList, new MessageComparator(ascending ? 1 : -1));
                }
            } catch (Exception e) {
                LogSuperUtil.e("message_chat", "e=" + e);
            }
        }
        return messageList;
    }

    /**
     * Stores each fetched message in list order. Nothing here skips messages that are already
     * stored; that is left to the DAO call.
     */
    private void saveMessageList2DB(List<MessageContentBean> messages) {
        for (int i = 0; i < messages.size(); i++) {
            MessageContentBean messageContentBean = messages.get(i);
            saveMessage2DB(messageContentBean);
        }
    }

    private void saveMessage2DB(MessageContentBean msgData) {
        mMsgDao.addMessageContentBeanIfNotExist(msgData);
    }

    /**
     * Called for each live incoming message: the sender becomes the contact, and the message's
     * preview and time replace the stored ones. userType is fixed at 0 here, unlike
     * getRecentChats, which copies it from the server.
     */
    public void addOrUpdateReceiveMsg2RecentChat(MessageContentBean messageContentBean) {
        RecentContactBean recentContactBean = new RecentContactBean();
        recentContactBean.userId = messageContentBean.senderId;
        recentContactBean.userName = messageContentBean.senderName;
        recentContactBean.userType = 0;
        recentContactBean.timeStamp = messageContentBean.time;
        recentContactBean.content = getMessageShowContent(messageContentBean);
        mChatDao.addOrUpdateChatContent(recentContactBean);
    }

    /**
     * Mirror of the receive case for a message we sent, keyed by the receiver instead of the
     * sender.
     */
    public void addOrUpdateSendMsg2RecentChat(MessageContentBean messageContentBean) {
        RecentContactBean recentContactBean = new RecentContactBean();
        recentContactBean.userId = messageContentBean.receiverId;
        recentContactBean.userName = messageContentBean.receiverName;
        recentContactBean.userType = 0;
        recentContactBean.timeStamp = messageContentBean.time;
        recentContactBean.content = getMessageShowContent(messageContentBean);
        mChatDao.addOrUpdateChatContent(recentContactBean);
    }
}
