/*
 * Shows one business-message room as a chat list and keeps it in step with three sources: the
 * local database, a broadcast that announces new messages, and server endpoints for recent, unread
 * and older messages. Opening runs initData, which reads the room details from the launching
 * intent, restores a saved draft, registers the receiver and marks the room read. Each qualifying
 * onResume reloads local messages through InitConversationTask, whose TYPE_CHAT_REF message
 * rebuilds the adapter and then asks the server for recent messages. Pulling down loads older
 * history from the server when online, or an older local page when offline, and both paths end in
 * TYPE_REF_MORE. chatList is the one list the adapter shows: index 0 is read as the paging cursor,
 * new arrivals are appended at the end, and every merge skips entries whose messageId is already
 * present.
 */
package com.android.app.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.app.db.MyDataBase;
import com.android.app.global.UrlData;
import com.android.app.manager.MessageManager;
import com.android.app.ui.adapter.ChatAdapter;
import com.android.app.ui.view.emoji.ParseEmojiMsgUtil;
import com.android.common.http.HttpController;
import com.android.common.http.TaskFactory;
import com.android.common.http.task.HttpAsyncTask;
import com.android.custom.MyManager;
import com.android.custom.http.BaseHttpHandler;
import com.android.framework.ui.view.pulltorefresh.PullToRefreshBase;
import com.android.framework.ui.view.pulltorefresh.PullToRefreshListView;
import com.android.framework.util.IntentUtil;
import com.android.util.MapUtil;
import com.android.util.MyLog;
import com.android.util.ObjectFactory;
import com.android.util.net.NetworkUtil;
import com.jalravel.umsapp.aphone.appid98.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 业务消息
 */
public class BizMessageActivity extends MyBaseActivity {
    /**
     * Set to the activity itself in initView and used for the database, preferences, broadcasts
     * and adapters.
     */
    private Context mContext;
    private EditText msgInput;
    private ListView conversationListView;
    private Button sendMsg;
    private TextView groupChatTitle;
    private ImageView addGroupContact;//多人添加群成员

    /**
     * sentTime of the entry at index 0 of chatList, passed to queryNewsMessage as the cursor for
     * older local rows; refreshChatMsg resets it before a full reload.
     */
    private String currentSendTime;
    private ImageView addContact;//单人创建群组

    /**
     * Starts as the intent data map; initGroupDataFromDB may replace it with the database row, and
     * it always gets roomType added there.
     */
    private Map<String, String> roomDetail;//房间详情
    private String roomId;
    private MyDataBase mDataBase;
    /**
     * Holds the last batch read from the database or server before it is merged into chatList by
     * inserting each entry at index 0.
     */
    private List<Map<String, Object>> tempChatList;//每次查询的消息，暂存内存
    private List<Map<String, Object>> chatList;//聊天记录

    /**
     * Page size for local history; InitConversationTask reads currentPageIndex * 20 rows, so after
     * two successful offline pulls (page 3) a reload reads 60 rows and keeps everything already
     * paged in.
     */
    private final int REFRESHCOUNT = 20;
    /**
     * Message codes for refreshGroupChat: 0 rebuilds the adapter and fetches recent messages, 1
     * finishes a pull for older messages, 2 only refreshes the title.
     */
    private final int TYPE_CHAT_REF = 0;//刷新聊天记录
    private final int TYPE_REF_MORE = 1;//刷新更多
    private final int TYPE_REF_ROOM = 2;//刷新房间
    /**
     * Count of local pages loaded; reset to 1 in initData and raised only by getMoreView when
     * older rows actually came back.
     */
    private int currentPageIndex = 1;

    private ChatAdapter chatAdapter;
    private ImageView chatTextVoice, chatMoreStyle;
    private Button talkUpBtn, talkDownBtn;//向上向下说话按钮
    private Map<String, Object> propertyMap;
    private PullToRefreshListView mPullRefreshScrollView;
    /**
     * True when the user last stopped scrolling with the bottom row visible; it gates
     * auto-scrolling after updates and the reload in onResume.
     */
    private boolean listScrollState = true;
    private LinearLayout emojiLayout;
    private boolean shouldRefresh = true;

    private TextView voiceChatTitle;//录音提示思维
    private Button voiceRecordBtn;//录音按钮
    private RelativeLayout messageInputStyleLayout;

    @Override
    public int getRootViewId() {
        return R.layout.p_group_chat;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        mContext = this;
        mDataBase = MyDataBase.getInstance(mContext);
        groupChatTitle = (TextView) view.findViewById(R.id.group_chat_title);
        addGroupContact = (ImageView) view.findViewById(R.id.add_group_contact);
        addContact = (ImageView) view.findViewById(R.id.add_user);
        messageInputStyleLayout = (RelativeLayout) view.findViewById(R.id.message_input_style_layout);
        chatMoreStyle = (ImageView) view.findViewById(R.id.chat_more_style);
        chatTextVoice = (ImageView) view.findViewById(R.id.chat_text_voice);
        sendMsg = (Button) view.findViewById(R.id.btn_send_msg);
        msgInput = (EditText) view.findViewById(R.id.msg_input);
        mPullRefreshScrollView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list_notice);
        emojiLayout = (LinearLayout) view.findViewById(R.id.emoji_layout);
        // The inner ListView of the pull-to-refresh wrapper: scroll, touch and adapter settings go
        // on it, while the refresh listener goes on the wrapper.
        conversationListView = mPullRefreshScrollView.getRefreshableView();
        conversationListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only the idle state updates the flag, so a fling counts once it stops; for 30
                // rows, a last visible position of 29 means the bottom is in view and sets the
                // flag to true.
                if (scrollState == SCROLL_STATE_IDLE) {
                    if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                        listScrollState = true;
                        TranscriptMode();
                    } else {
                        listScrollState = false;
                        TranscriptMode();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        // Runs on every layout pass of the view tree, such as the input area changing size, so the
        // transcript mode is re-evaluated whenever panels open or close.
        msgInput.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                TranscriptMode();
            }
        });
        Drawable loadingDrawable = this.getResources().getDrawable(R.drawable.spinner_nomall);
        mPullRefreshScrollView.setLoadingDrawable(loadingDrawable);
        // Set a listener to be invoked when the list should be refreshed.
        mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Online pulls ask the server for messages older than the oldest loaded messageId;
                // offline pulls page the local database by sentTime. Both end in TYPE_REF_MORE,
                // which closes the refresh indicator.
                boolean connState = NetworkUtil.isConnected(mContext);
                if (connState) {
                    queryHistoryMessage();
                } else {
                    getMoreView();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up has nothing to load, so the indicator is closed at once.
                mPullRefreshScrollView.onRefreshComplete();
            }
        });

        conversationListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Touching the list hides the keyboard and emoji panel and resets the more-button
                // icon; returning false lets the list still handle the scroll or click.
                hideKeyBoard();
                emojiLayout.setVisibility(View.GONE);
                Drawable send = getResources().getDrawable(R.drawable.chat_buttom_add);
                chatMoreStyle.setBackgroundDrawable(send);
                return false;
            }
        });
        voiceChatTitle = (TextView) view.findViewById(R.id.voice_chat_title);
        voiceRecordBtn = (Button) view.findViewById(R.id.voice_record_btn);
        talkDownBtn = (Button) view.findViewById(R.id.talk_bottom_down_btn);
        talkUpBtn = (Button) view.findViewById(R.id.talk_bottom_up_btn);

        // All these views share one listener that switches on the view id; clicks on ids that have
        // no case in that switch pass through with no effect.
        chatMoreStyle.setOnClickListener(onclickListener);
        sendMsg.setOnClickListener(onclickListener);
        view.findViewById(R.id.title_back).setOnClickListener(onclickListener);
        addGroupContact.setOnClickListener(onclickListener);
        addContact.setOnClickListener(onclickListener);
        chatTextVoice.setOnClickListener(onclickListener);
        view.findViewById(R.id.show_image_back).setOnClickListener(onclickListener);
        view.findViewById(R.id.show_image_send).setOnClickListener(onclickListener);
        talkDownBtn.setOnClickListener(onclickListener);
        talkUpBtn.setOnClickListener(onclickListener);
        view.findViewById(R.id.icon_emoji).setOnClickListener(onclickListener);
        setBackColor(mContext, view.findViewById(R.id.top_layout));
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Resets paging and creates the lists before anything reads them. Order matters:
        // roomDetail must be loaded before roomId is read, and roomId must be set before the draft
        // lookup, initChatProperty and InitRoomTask use it.
        currentPageIndex = 1;
        tempChatList = ObjectFactory.newArrayList();
        chatList = ObjectFactory.newArrayList();
        propertyMap = ObjectFactory.newHashMap();
        initGroupData();
        String groupName = MapUtil.getString(roomDetail, "name");
        roomId = MapUtil.getString(roomDetail, "roomId");
        groupChatTitle.setText(groupName);
        // The draft that onPause stored under this room id is restored into the input; an empty
        // value means there is no draft.
        String text = MyManager.getMyPreference().read(roomId, "");
        if (!"".equals(text)) {
            msgInput.setText(text);
        }
        initChatProperty();
        registerBusinessBordcast();
        // Marks the room read and stores its name off the main thread; nothing is done on
        // completion.
        new InitRoomTask().execute();
    }

    /**
     * Keeps the list pinned to new rows only while the voice recorder or emoji panel is open and
     * the user is at the bottom. For example, emoji panel open at the bottom gives ALWAYS_SCROLL,
     * while a user reading older rows gets DISABLED so the list does not jump.
     */
    private void TranscriptMode() {
        boolean isvoice = voiceRecordBtn.getVisibility() == View.VISIBLE;
        boolean isEmoj = emojiLayout.getVisibility() == View.VISIBLE;
        if ((isvoice || isEmoj) && listScrollState) {
            conversationListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        } else {
            conversationListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
        }
    }

    private void initChatProperty() {
        // Replaces the empty map from initData with the intent data, then tags it with type and
        // roomId for ChatAdapter, so roomId must already be set. Both add buttons are hidden on
        // this screen.
        propertyMap = (Map<String, Object>) IntentUtil.getData(getIntent());
        propertyMap.put("type", "business");
        propertyMap.put("roomId", roomId);
        addGroupContact.setVisibility(View.GONE);
        addContact.setVisibility(View.GONE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks this room as the running room while the screen is in front; onPause sets it back
        // to an empty id.
        MessageManager.getInstance(mContext).setRunningRoomId(roomId);
        // Reloads only if the user was at the bottom, so someone reading older messages keeps
        // their position after returning.
        if (listScrollState && shouldRefresh) {
            refreshChatMsg();
        }
        shouldRefresh = true;
    }

    @Override
    protected void onPause() {
        // The draft is converted from the displayed emoji text to message text and stored under
        // the room id, where initData reads it back.
        MyManager.getMyPreference().write(roomId, ParseEmojiMsgUtil.convertToMsg(msgInput.getText(), mContext));
        MessageManager.getInstance(mContext).setRunningRoomId("");
        super.onPause();
    }


    private void refreshChatMsg() {
        MyLog.d("ZZZ==refresh :");
        // Clearing both lists and the cursor makes InitConversationTask read again from the newest
        // local rows; currentPageIndex is kept, so as many pages as were already loaded come back.
        tempChatList.clear();
        chatList.clear();
        currentSendTime = "";
        new InitConversationTask().execute();
    }

    /**
     * 初始化群组和群聊数据
     */
    private void initGroupData() {
        roomDetail = (Map<String, String>) IntentUtil.getData(getIntent());
    }

    /**
     * 初始化群组和群聊
     */
    private void initGroupDataFromDB() {
        // The database row replaces the intent details only when it is non-empty, so a room not
        // yet in the database keeps the intent map; roomType is added in both cases.
        Map<String, String> detial = new HashMap<>();
        detial = mDataBase.getRoomDetail(roomId);
        if (!detial.isEmpty() && detial.size() != 0) {
            roomDetail = mDataBase.getRoomDetail(roomId);
        }
        roomDetail.put("roomType", "business");
    }

    /**
     * 注册业务消息广播
     */
    private void registerBusinessBordcast() {
        // The action matches the one checked in businessMessageReceiver; the receiver is
        // unregistered in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.android.app.ui.activity.NewsMessageActivity");
        registerReceiver(businessMessageReceiver, filter);
    }


    /**
     * @Description: 定义点击操作
     */
    private View.OnClickListener onclickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.title_back:
                    hideKeyBoard();
                    finish();
                    break;
                case R.id.add_group_contact:
                case R.id.add_user:
                    break;
                case R.id.chat_more_style:
                    // Switches the bottom bar back to text input: voice controls hidden, input
                    // field and input style layout shown, icons swapped and keyboard hidden.
                    Drawable drawable = getResources().getDrawable(R.drawable.chat_buttom_voice);
                    chatTextVoice.setBackgroundDrawable(drawable);
                    int editTextVisiblity = msgInput.getVisibility();
                    talkUpBtn.setVisibility(View.GONE);
                    talkDownBtn.setVisibility(View.GONE);
                    voiceChatTitle.setVisibility(View.GONE);
                    if (editTextVisiblity == View.GONE) {
                        msgInput.setVisibility(View.VISIBLE);
                        voiceRecordBtn.setVisibility(View.GONE);
                    }
                    messageInputStyleLayout.setVisibility(View.VISIBLE);
                    voiceRecordBtn.setVisibility(View.GONE);
                    Drawable send = getResources().getDrawable(R.drawable.chat_buttom_send);
                    chatMoreStyle.setBackgroundDrawable(send);
                    hideKeyBoard();
                    break;

                // The talk and keyboard buttons toggle each other: talk shows the recorder and its
                // title, keyboard hides them again.
                case R.id.talk_bottom_up_btn://说话
                    voiceChatTitle.setVisibility(View.VISIBLE);
                    voiceRecordBtn.setVisibility(View.VISIBLE);
                    talkDownBtn.setVisibility(View.VISIBLE);
                    talkUpBtn.setVisibility(View.GONE);
                    break;
                case R.id.talk_bottom_down_btn://键盘
                    voiceChatTitle.setVisibility(View.GONE);
                    voiceRecordBtn.setVisibility(View.GONE);
                    talkDownBtn.setVisibility(View.GONE);
                    talkUpBtn.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };


    BroadcastReceiver businessMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The Msg extra is parsed as JSON and only roomId and messageId are read. The message
            // itself is not inserted; instead the server is asked for unread messages starting
            // from that id.
            if ("com.android.app.ui.activity.NewsMessageActivity".equals(action)) {
                String msg = intent.getStringExtra("Msg");
                Map<String, String> chatMap = JSON.parseObject(msg, Map.class);
                String roomId = MapUtil.getString(chatMap, "roomId");
                String messageId = MapUtil.getString(chatMap, "messageId");
                // The qualified field is needed because the local roomId shadows it; broadcasts
                // for other rooms are ignored.
                if (!BizMessageActivity.this.roomId.equals(roomId)) {
                    return;
                }
                syncUnreadMessage(BizMessageActivity.this.roomId, messageId);
            }
        }
    };

    /**
     * 同步未读消息
     *
     * @param roomId
     */
    private void syncUnreadMessage(String roomId, String messageId) {
        // Sends roomId and messageId to the CHAT_MESSAGE_UNREAD_LIST URL; the reply is handled by
        // syncUnreadHandler.
        Map<String, String> map = ObjectFactory.newHashMap();
        map.put("roomId", roomId);
        map.put("messageId", messageId);
        String url = (String) UrlData.getUrlData().get("CHAT_MESSAGE_UNREAD_LIST");
        HttpAsyncTask task = TaskFactory.createTask(syncUnreadHandler, url, map);
        HttpController.getInstance().execute(task);
    }

    private BaseHttpHandler syncUnreadHandler = new BaseHttpHandler() {
        @Override
        public void onMessageHandle(Message msg) {
            Map<String, Object> result = (Map<String, Object>) msg.obj;
            String errorcode = MapUtil.getString(result, "errcode");
            // Only errcode "0" is processed. Each message not yet in chatList is tagged, saved to
            // the database and appended to the end.
            if ("0".equals(errorcode)) {
                Map<String, Object> data = MapUtil.getMap(result, "data");
                List<Map<String, Object>> unreadMsgList = MapUtil.getList(data, "messages");
                for (Map<String, Object> msgMap : unreadMsgList) {
                    boolean isContain = isInChatData(msgMap);
                    if (!isContain) {
                        msgMap.put("state", "send_success");
                        msgMap.put("roomId", roomId);
                        msgMap.put("roomType", "business");
                        saveRoomChat(msgMap);
                        chatList.add(msgMap);
                    }
                }

                // A broadcast can arrive before the first TYPE_CHAT_REF has built the adapter, so
                // one is created here in that case; otherwise the list is notified and scrolled to
                // the end only when the user is at the bottom.
                if (chatAdapter == null) {
                    chatAdapter = new ChatAdapter(mContext, chatList, propertyMap);
                    conversationListView.setSelector(android.R.color.transparent);
                    conversationListView.setAdapter(chatAdapter);
                } else {
                    chatAdapter.notifyDataSetChanged();
                    if (listScrollState) {
                        conversationListView.setSelection(chatList.size());
                    }
                }
            }

        }
    };

    /**
     * 保存房间聊天消息
     *
     * @param msgMap
     */
    private void saveRoomChat(Map<String, Object> msgMap) {
        // Called from main-thread handlers and also from SaveMessageListTask on a background
        // thread.
        mDataBase.saveNewsMessage(msgMap);
    }

    /**
     * 消息是否已存在
     *
     * @return
     */
    private boolean isInChatData(Map<String, Object> msgMap) {
        // Linear scan by messageId, so merging k entries into n costs about n times k checks.
        // Entries with an empty messageId never match: with ids [a, b] loaded, an incoming b
        // returns true, while an incoming message without an id returns false and is added.
        for (Map<String, Object> chat : chatList) {
            String chatMsgId = MapUtil.getString(chat, "messageId");
            String messageId = MapUtil.getString(msgMap, "messageId");
            if (!"".equals(chatMsgId)) {
                if (chatMsgId.equals(messageId)) {
                    return true;
                }
            }
        }
        return false;
    }


    @Override
    protected void onDestroy() {
        // The com.fragment.homeMessageService broadcast goes out before teardown, and the receiver
        // is unregistered last.
        Intent intent = new Intent();
        intent.setAction("com.fragment.homeMessageService");
        mContext.sendBroadcast(intent);
        super.onDestroy();
        unregisterReceiver(businessMessageReceiver);
    }

    /**
     * Tags and saves a batch off the main thread; it writes into the same map objects that
     * getRecentHandler also tags and adds to chatList.
     */
    private class SaveMessageListTask extends AsyncTask<Void, Void, Void> {
        private List<Map<String, Object>> msgList;

        public SaveMessageListTask(List<Map<String, Object>> msgList) {
            this.msgList = msgList;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            for (Map<String, Object> msgMap : msgList) {
                msgMap.put("state", "send_success");
                msgMap.put("roomId", roomId);
                msgMap.put("roomType", "business");
                saveRoomChat(msgMap);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Runs on the main thread. TYPE_CHAT_REF builds a new adapter over chatList on every full
     * reload, reloads room details from the database for the title, and then requests recent
     * server messages, so each local reload triggers one server call.
     */
    private Handler refreshGroupChat = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case TYPE_CHAT_REF:
                    chatAdapter = new ChatAdapter(mContext, chatList, propertyMap);
                    conversationListView.setSelector(android.R.color.transparent);
                    conversationListView.setAdapter(chatAdapter);
                    if (listScrollState) {
                        conversationListView.setSelection(chatList.size());
                    }
                    initGroupDataFromDB();
                    String groupName = MapUtil.getString(roomDetail, "name");
                    if (groupName != null || !"".equals(groupName)) {
                        groupChatTitle.setText(groupName);
                    }
                    getRecentMsg();
                    break;
                case TYPE_REF_MORE:
                    // chatAdapter is still null if a pull finishes before the first TYPE_CHAT_REF;
                    // the exception is caught so the refresh indicator is still closed below.
                    try {
                        chatAdapter.notifyDataSetChanged();
                        conversationListView.setSelection(chatList.size());
                    } catch (Exception e) {
                    }
                    mPullRefreshScrollView.onRefreshComplete();
                    // This selection overrides the one above: with 20 new older rows prepended and
                    // none of them duplicates, position 20 is the row that was on top before, so
                    // the view stays where the user was.
                    conversationListView.setSelection(tempChatList.size());
                    break;

                case TYPE_REF_ROOM:
                    groupName = MapUtil.getString(roomDetail, "name");
                    if (groupName != null || !"".equals(groupName)) {
                        groupChatTitle.setText(groupName);
                    }
                    break;
            }
        }
    };

    private class InitConversationTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            long startTime = System.currentTimeMillis();
            // Reads up to currentPageIndex * REFRESHCOUNT local messages older than
            // currentSendTime; refreshChatMsg sets it to "", the newest page.
            tempChatList = mDataBase.queryNewsMessage(roomId, currentSendTime, currentPageIndex * REFRESHCOUNT);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Each row is put at index 0 in turn, which reverses the query order, and duplicates
            // are skipped; the cursor is then taken from the new index 0.
            for (Map<String, Object> chat : tempChatList) {
                boolean isContain = isInChatData(chat);
                if (!isContain) {
                    chatList.add(0, chat);
                }
            }
            if (chatList.size() > 0) {
                Map<String, Object> oldChatMap = chatList.get(0);
                currentSendTime = MapUtil.getString(oldChatMap, "sentTime");
            }
            refreshGroupChat.sendEmptyMessage(TYPE_CHAT_REF);
        }
    }

    //获取跟多view
    private void getMoreView() {
        new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... voids) {
                // The cursor is the sentTime of the current oldest entry, and the next 20 older
                // rows are read; an empty chatList returns 0 and loads nothing.
                if (tempChatList.size() > 0) {
                    tempChatList.clear();
                    tempChatList = new ArrayList<Map<String, Object>>();
                }
                if (chatList.size() > 0) {
                    Map<String, Object> sendTimeMap = chatList.get(0);
                    currentSendTime = MapUtil.getString(sendTimeMap, "sentTime");
                    tempChatList = MyDataBase.getInstance(mContext).queryNewsMessage(roomId, currentSendTime, REFRESHCOUNT);
                    return tempChatList.size();
                }
                return 0;
            }

            @Override
            protected void onPostExecute(Integer chatSize) {
                // currentPageIndex grows only when rows came back, so after one successful pull a
                // later refreshChatMsg reads 40 rows.
                if (chatSize > 0) {
                    currentPageIndex++;
                    for (Map<String, Object> chat : tempChatList) {
                        boolean isContain = isInChatData(chat);
                        if (!isContain) {
                            chatList.add(0, chat);
                        }
                    }
                    if (chatList.size() > 0) {
                        Map<String, Object> oldChatMap = chatList.get(0);
                        currentSendTime = MapUtil.getString(oldChatMap, "sentTime");
                    }
                }
                refreshGroupChat.sendEmptyMessage(TYPE_REF_MORE);
            }
        }.execute();
    }

    private class InitRoomTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            // Marks every message of the room read and stores the intent-provided name as the room
            // name.
            mDataBase.updateAllChatRead(roomId);
            String groupName = MapUtil.getString(roomDetail, "name");
            mDataBase.updateRoomName(groupName, roomId);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

        }
    }

    //服务器获取历史数据
    private void queryHistoryMessage() {
        Map<String, String> reqMap = ObjectFactory.newHashMap();
        // The messageId of the oldest loaded entry is the cursor for older server history; with no
        // loaded messages, the id sent is empty.
        String messageId = "";
        if (!chatList.isEmpty()) {
            Map<String, Object> oldChatMap = chatList.get(0);
            messageId = MapUtil.getString(oldChatMap, "messageId");
        }
        reqMap.put("roomId", roomId);
        reqMap.put("messageId", messageId);
        HttpAsyncTask task = TaskFactory.createTask(messageHandler, MapUtil.getString(UrlData.getUrlData(), "BIZ_MESSAGE_HISTORY"), reqMap);
        HttpController.getInstance().execute(task);
    }

    private BaseHttpHandler messageHandler = new BaseHttpHandler() {
        @Override
        public void onMessageHandle(Message msg) {
            Map<String, Object> result = (Map<String, Object>) msg.obj;
            String errorcode = MapUtil.getString(result, "errcode");
            if ("0".equals(errorcode)) {
                Map<String, Object> data = MapUtil.getMap(result, "data");
                List<Map<String, Object>> dataList = MapUtil.getList(data, "messages");
                // Double reversal keeps server order: a reply [m1, m2, m3] becomes [m3, m2, m1]
                // here, and refreshHistory then prepends m3, m2 and m1 in turn, giving [m1, m2,
                // m3, older loaded...]. Every reply message is also saved to the database.
                tempChatList.clear();
                for (Map<String, Object> msgMap : dataList) {
                    msgMap.put("state", "send_success");
                    msgMap.put("roomId", roomId);
                    msgMap.put("roomType", "business");
                    saveRoomChat(msgMap);
                    tempChatList.add(0, msgMap);
                }
                refreshHistory();
            }
        }
    };

    //刷新群组消息
    private void refreshHistory() {
        // Merges the server batch at the front, skipping known ids, moves the cursor, and closes
        // the pull through TYPE_REF_MORE.
        for (Map<String, Object> chat : tempChatList) {
            boolean isContain = isInChatData(chat);
            if (!isContain) {
                chatList.add(0, chat);
            }
        }
        if (chatList.size() > 0) {
            Map<String, Object> oldChatMap = chatList.get(0);
            currentSendTime = MapUtil.getString(oldChatMap, "sentTime");
        }
        refreshGroupChat.sendEmptyMessage(TYPE_REF_MORE);
    }

    /**
     * 获取最近
     */
    private void getRecentMsg() {
        // Requests the room's recent messages by roomId; it is called after every TYPE_CHAT_REF,
        // and the reply goes to getRecentHandler.
        Map<String, String> reqMap = ObjectFactory.newHashMap();
        reqMap.put("roomId", roomId);
        HttpAsyncTask task = TaskFactory.createTask(getRecentHandler, MapUtil.getString(UrlData.getUrlData(), "BIZ_MESSAGE_RECENT_LIST"), reqMap);
        HttpController.getInstance().execute(task);
    }

    private BaseHttpHandler getRecentHandler = new BaseHttpHandler() {
        @Override
        public void onMessageHandle(Message msg) {
            Map<String, Object> result = (Map<String, Object>) msg.obj;
            Map<String, Object> data = MapUtil.getMap(result, "data");
            List<Map<String, Object>> msgList = MapUtil.getList(data, "messages");
            MyLog.d("ZZZ==refresh recent:" + msgList);
            // An empty reply returns early and leaves the adapter untouched.
            if (msgList.isEmpty() || msgList.size() == 0) {
                return;
            }
            // The whole reply, including entries already shown, is saved in the background, while
            // only entries with unknown ids are appended to chatList.
            new SaveMessageListTask(msgList).execute();
            for (Map<String, Object> chat : msgList) {
                boolean isContain = isInChatData(chat);
                if (!isContain) {
                    chat.put("state", "send_success");
                    chat.put("roomId", roomId);
                    chat.put("roomType", "group");
                    chatList.add(chat);
                }
            }
            // When no adapter exists yet, one is created and the list always jumps to the end;
            // otherwise it jumps only if the user is at the bottom.
            if (chatAdapter == null) {
                chatAdapter = new ChatAdapter(mContext, chatList, propertyMap);
                conversationListView.setSelector(android.R.color.transparent);
                conversationListView.setAdapter(chatAdapter);
                chatAdapter.notifyDataSetChanged();
                conversationListView.setSelection(chatList.size());
            } else {
                chatAdapter.notifyDataSetChanged();
                if (listScrollState) {
                    conversationListView.setSelection(chatList.size());
                }
            }
        }
    };
}
