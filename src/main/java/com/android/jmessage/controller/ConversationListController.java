/*
 * Shows the user's JMessage chat conversations merged with business conversations from
 * BizMessageController in one list, and keeps that list in order. initConvListAdapter loads the
 * chat list and calls dealWithBusinessConversation. Its callback inserts business entries by time,
 * drops the feedback_Android conversation, moves pinned entries (those with a non-empty extra) to
 * the front and rebuilds the adapter. Later edits copy mDatas, change the copy, hand it to the
 * adapter and make it the new mDatas, except setToTop, which swaps mDatas first and lets UIHandler
 * push it to the adapter 200 ms later. Clicks and long clicks map list position n to mDatas index
 * n - 2.
 */
package com.android.jmessage.controller;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.UserInfo;

import com.android.app.db.MyDataBase;
import com.android.app.global.UrlData;
import com.android.app.ui.activity.BizMessageActivity;
import com.android.app.ui.activity.HomeActivity;
import com.android.common.http.HttpController;
import com.android.common.http.TaskFactory;
import com.android.common.http.task.HttpAsyncTask;
import com.android.custom.MainApp;
import com.android.custom.http.BaseHttpHandler;
import com.android.framework.util.IntentUtil;
import com.android.jmessage.activity.ChatActivity;
import com.android.jmessage.activity.fragment.ConversationListFragment;
import com.android.jmessage.adapter.ConversationListAdapter;
import com.android.jmessage.model.BizConversation;
import com.android.jmessage.utils.DialogCreator;
import com.android.jmessage.utils.SharePreferenceManager;
import com.android.jmessage.utils.SortConvList;
import com.android.jmessage.utils.SortTopConvList;
import com.android.jmessage.utils.ThreadUtil;
import com.android.jmessage.view.ConversationListView;
import com.android.util.MapUtil;
import com.android.util.ObjectFactory;
import com.jalravel.umsapp.aphone.appid98.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ConversationListController implements View.OnClickListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    /**
     * The only message UIHandler acts on; when it arrives, the adapter gets the current mDatas.
     * setToTop sends it with a 200 ms delay.
     */
    private static final int REFRESH_CONVERSATION_LIST = 0x3003;
    private static final String TAG = "ConversationList";
    private ConversationListAdapter mListAdapter;
    /**
     * Rows in display order. Most methods replace this field with a fresh list, but the long-click
     * delete and onItemClick's business branch edit it in place.
     */
    private List<Conversation> mDatas = new ArrayList<Conversation>();
    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * constructs this controller.
     */
    private UIHandler mUIHandler = new UIHandler();
    private ConversationListView mConvListView;
    private ConversationListFragment mContext;

    private Dialog mDialog;
    /**
     * Width in pixels that the long-click dialog is sized against; the dialog takes 80 percent of
     * it.
     */
    private int mWidth;

    /**
     * Scratch lists reused by the sort passes, and each pass clears them first. forCurrent
     * collects entries with a non-empty extra, topConv holds those same entries for sorting, and
     * delFeedBack holds the feedback entries to drop.
     */
    List<Conversation> topConv = new ArrayList<Conversation>();
    List<Conversation> forCurrent = new ArrayList<Conversation>();
    List<Conversation> delFeedBack = new ArrayList<Conversation>();
    /**
     * Receives the reply of hideRoom; the reply is not acted on.
     */
    private BaseHttpHandler hideRoomHandler = new BaseHttpHandler() {
        @Override
        public void onMessageHandle(Message msg) {
        }
    };

    /**
     * Loads data at once through initConvListAdapter, which reads the fragment's activity to build
     * the adapter.
     */
    public ConversationListController(ConversationListView mConvListView,
            ConversationListFragment context, int dialogWidth) {
        this.mConvListView = mConvListView;
        this.mContext = context;
        this.mWidth = dialogWidth;
        initConvListAdapter();
    }

    /**
     * 初始化会话列表adapter，获取会话列表数据设置给adapter
     */
    public void initConvListAdapter() {
        // Resets the scratch lists and mDatas, then shows the chat conversations alone. The
        // adapter is only built when the client returns a list. dealWithBusinessConversation(true)
        // then merges business entries and builds the adapter again.
        forCurrent.clear();
        topConv.clear();
        delFeedBack.clear();
        mDatas.clear();
        List<Conversation> conversationList = JMessageClient
                .getConversationList();
        if (conversationList != null) {
            Log.d(TAG, "onConversationList: conversationList = "
                    + conversationList);
            mDatas.addAll(conversationList);
            mListAdapter = new ConversationListAdapter(mContext.getActivity(),
                    mDatas, mConvListView);
            mConvListView.setConvListAdapter(mListAdapter);
        }
        dealWithBusinessConversation(true);
    }

    /**
     * isFirst is passed straight to getBizMessageList; all list work happens in the callback.
     */
    public synchronized void dealWithBusinessConversation(boolean isFirst) {
        BizMessageController bizMessageController = new BizMessageController();
        bizMessageController
                .getBizMessageList(isFirst, new BizMessageController.OnBizConversationListener() {
                    @Override
                    public void onConversationList(
                            List<Conversation> conversations) {
                        // Works on a copy of mDatas with every old BizConversation removed, so
                        // repeated calls replace business entries instead of duplicating them.
                        List<Conversation> listData = ObjectFactory
                                .newArrayList();
                        listData.addAll(mDatas);
                        forCurrent.clear();
                        topConv.clear();
                        delFeedBack.clear();
                        for (Conversation conv : mDatas) {
                            if (conv instanceof BizConversation) {
                                listData.remove(conv);
                            }
                        }
                        int len = 0;
                        // Each business entry goes before the first chat entry older than it.
                        // index counts the rows stepped over in a snapshot, so it matches
                        // positions in listData, and business entries already placed are stepped
                        // over as if newer. Example: chat A at 100 and B at 50, business entry at
                        // 70. A is not older, so index becomes 1; B is older, so the entry goes to
                        // index 1, giving A, business, B. If nothing is older, it is appended.
                        for (int i = 0; i < conversations.size(); i++) {
                            int index = 0;
                            // Every element is cast to BizConversation, so the listener must
                            // deliver only that type.
                            BizConversation bizConv = (BizConversation) conversations
                                    .get(i);
                            List<Conversation> tempList = ObjectFactory
                                    .newArrayList();
                            tempList.addAll(listData);
                            // An empty list just takes the entry, since the walk below would add
                            // nothing.
                            if (!listData.isEmpty()) {
                                long time = bizConv.getLastTime();
                                for (Conversation existing : tempList) {
                                    if (existing instanceof BizConversation) {
                                        index++;
                                        if (index == tempList.size()) {
                                            listData.add(bizConv);
                                            break;
                                        }
                                    } else {
                                        if (existing.getLastMsgDate() >= time) {
                                            index++;
                                            if (index == tempList.size()) {
                                                listData.add(bizConv);
                                                break;
                                            }
                                        } else {
                                            if (existing.getLastMsgDate() < time) {
                                                listData.add(index, bizConv);
                                                break;
                                            }
                                        }
                                    }
                                }
                            } else {
                                listData.add(bizConv);
                            }
                        }
                        // A non-empty list hides the empty-state view. Conversations with target
                        // id feedback_Android are collected for removal, and entries with a
                        // non-empty extra are lifted out as pinned.
                        if (listData != null && listData.size() > 0) {
                            mConvListView.setNullConversation(false);
                            for (Conversation conv : listData) {
                                if ("feedback_Android".equals(conv.getTargetId())) {
                                    delFeedBack.add(conv);
                                }
                                if (!TextUtils.isEmpty(conv.getExtra())) {
                                    forCurrent.add(conv);
                                }
                            }
                            topConv.addAll(forCurrent);
                            listData.removeAll(forCurrent);
                            listData.removeAll(delFeedBack);
                        } else {
                            mConvListView.setNullConversation(true);
                        }
                        // Pinned entries are sorted with SortTopConvList and placed at indexes 0,
                        // 1, 2 and so on in that order, above every other row.
                        if (topConv != null && topConv.size() > 0) {
                            SortTopConvList compare = new SortTopConvList();
                            Collections.sort(topConv, compare);
                            for (Conversation conv : topConv) {
                                listData.add(len, conv);
                                len++;
                            }
                        }
                        // Replaces the list and builds a new adapter rather than notifying the old
                        // one, then refreshes the badge.
                        mDatas = listData;
                        mListAdapter = new ConversationListAdapter(mContext.getActivity(),
                                mDatas, mConvListView);
                        mConvListView.setConvListAdapter(mListAdapter);
                        setMenuUnreadCount();
                    }

                });
    }

    /**
     * 更新首页的未读消息数，免打扰的会话不计入
     */
    public void setMenuUnreadCount() {
        // Runs on the UI thread because it ends by updating the badge, and the hosting activity
        // must be a HomeActivity or the cast throws. Single and group conversations whose target
        // info has no-disturb set to 1 are skipped; missing target info and any other type still
        // count. Example: unread 2, 3 (group with no-disturb 1) and 4 gives 6.
        mContext.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Iterator<Conversation> it = mDatas.iterator();
                int unReadCount = 0;
                while (it.hasNext()) {
                    Conversation conv = it.next();
                    if (ConversationType.single.equals(conv.getType())) {
                        UserInfo userInfo = (UserInfo) conv.getTargetInfo();
                        if (userInfo == null || userInfo.getNoDisturb() != 1) {
                            unReadCount += conv.getUnReadMsgCnt();
                        }
                    } else if (ConversationType.group.equals(conv.getType())) {
                        GroupInfo groupInfo = (GroupInfo) conv.getTargetInfo();
                        if (groupInfo == null || groupInfo.getNoDisturb() != 1) {
                            unReadCount += conv.getUnReadMsgCnt();
                        }
                    } else {
                        unReadCount += conv.getUnReadMsgCnt();
                    }
                }
                ((HomeActivity) mContext.getActivity()).setMessageUnreadCount(String.valueOf(unReadCount));
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the create-group button is handled; it opens the fragment's operation menu.
        switch (v.getId()) {
        case R.id.create_group_btn:
            mContext.showMsgOperWindow();
            break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view,
            int position, long id) {
        Intent intent = new Intent();
        // Positions 0 and 1 open nothing; position 2 is mDatas index 0.
        if (position > 0) {
        } else {
            return;
        }
        if (position == 1) {
            return;
        } else {
            Conversation conv = mDatas.get(position - 2);
            // A business entry has its unread count set to 0 before it opens, so the badge drops
            // at once. BizMessageActivity then receives the entry's message item.
            if (conv instanceof BizConversation) {
                BizConversation biz = (BizConversation) conv;
                biz.setUnReadMessageCnt(0);
                mDatas.set(position - 2, biz);
                setMenuUnreadCount();
                IntentUtil.startActivity(mContext.getActivity(),
                        BizMessageActivity.class, biz.getMessageItem());
                return;
            }
            intent.putExtra("conv_title", conv.getTitle());
            // Group chats pass the ids of @ and @all messages when the adapter reports one for
            // this conversation, plus the group id. Single chats pass the user name and app key.
            // Both pass the saved draft, looked up by conversation id, and open ChatActivity.
            if (conv.getType() == ConversationType.group) {
                if (mListAdapter.includeAtMsg(conv)) {
                    intent.putExtra("atMsgId", mListAdapter.getAtMsgId(conv));
                }
                if (mListAdapter.includeAtAllMsg(conv)) {
                    intent.putExtra("atAllMsgId",
                            mListAdapter.getatAllMsgId(conv));
                }
                intent.putExtra("groupId",
                        ((GroupInfo) conv.getTargetInfo()).getGroupID());
                intent.putExtra("draft", getAdapter().getDraft(conv.getId()));
                intent.setClass(mContext.getActivity(), ChatActivity.class);
                mContext.getActivity().startActivity(intent);
            } else {
                intent.putExtra("targetId",
                        ((UserInfo) conv.getTargetInfo()).getUserName());
                intent.putExtra("targetAppKey", conv.getTargetAppKey());
                intent.putExtra("draft", getAdapter().getDraft(conv.getId()));
                intent.setClass(mContext.getActivity(), ChatActivity.class);
                mContext.getActivity().startActivity(intent);
            }
        }
    }

    public ConversationListAdapter getAdapter() {
        return mListAdapter;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> a, View v, int position,
            long c) {
        // the first two rows are headers, not conversations
        if (position < 2) {
            // Returning false leaves the event unconsumed.
            return false;
        }
        Conversation conv = mDatas.get(position - 2);
        if (conv != null) {
            // One listener serves both dialog buttons and tells them apart by view id.
            View.OnClickListener listener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                    case R.id.jmui_delete_conv_ll:
                        // A business entry is removed from the local chat-room table and hidden
                        // through hideRoom. A chat conversation is deleted in the JMessage client
                        // by group id or user name.
                        if (conv instanceof BizConversation) {
                            BizConversation biz = (BizConversation) conv;
                            String roomId = biz.getRoomId();
                            MyDataBase dataBase = MyDataBase.getInstance(MainApp.getApp());
                            dataBase.delChatRoom(roomId);
                            hideRoom(roomId);
                        } else {
                            if (conv.getType() == ConversationType.group) {
                                JMessageClient
                                        .deleteGroupConversation(((GroupInfo) conv
                                                .getTargetInfo()).getGroupID());
                            } else {
                                JMessageClient
                                        .deleteSingleConversation(((UserInfo) conv
                                                .getTargetInfo()).getUserName());
                            }
                        }
                        // Removes the conversation captured when the dialog was opened.
                        mDatas.remove(conv);
                        // Updates the empty-state view, refreshes the rows and badge, then closes
                        // the dialog.
                        if (mDatas.size() > 0) {
                            mConvListView.setNullConversation(false);
                        } else {
                            mConvListView.setNullConversation(true);
                        }
                        mListAdapter.notifyDataSetChanged();
                        setMenuUnreadCount();
                        mDialog.dismiss();
                        break;
                    case R.id.jmui_top_conv_ll:
                        // Pin toggle: an entry with a non-empty extra is unpinned, otherwise it is
                        // pinned.
                        if (!TextUtils.isEmpty(conv.getExtra())) {
                            setCancelConvTop(conv);
                        } else {
                            setConvTop(conv);
                        }
                        mDialog.dismiss();
                    default:
                        break;
                    }
                }
            };
            // Business entries get createDelConversationDialog. Others get
            // createDelTopConversationDialog with a flag that is true when the entry is not
            // pinned.
            if (conv instanceof BizConversation) {
                mDialog = DialogCreator.createDelConversationDialog(
                        mContext.getActivity(), listener);
            } else {
                mDialog = DialogCreator.createDelTopConversationDialog(
                        mContext.getActivity(), listener,
                        TextUtils.isEmpty(conv.getExtra()));
            }
            mDialog.show();
            // The width is set after show. Example: mWidth 1000 gives 800 pixels, and the height
            // wraps the content.
            Window window = mDialog.getWindow();
            window.setLayout((int) (0.8 * mWidth),
                    WindowManager.LayoutParams.WRAP_CONTENT);
        }
        // Returning true consumes the long click.
        return true;
    }

    /**
     * Posts the room id to the URL stored under BIZ_ROOM_HIDE in UrlData through the shared
     * HttpController.
     */
    private void hideRoom(String roomId) {
        Map<String, String> params = ObjectFactory.newHashMap();
        params.put("roomId", roomId);

        String url = MapUtil.getString(UrlData.getUrlData(),"BIZ_ROOM_HIDE");
        HttpAsyncTask task = TaskFactory.createTask(hideRoomHandler, url, params);
        HttpController.getInstance().execute(task);
    }

    /**
     * The new conversation goes to index 0, above any pinned entries, and no sort is done.
     */
    public void addNewConversation(Conversation conv) {
        List<Conversation> newData = ObjectFactory.newArrayList();
        newData.addAll(mDatas);
        newData.add(0, conv);
        mListAdapter.setConversationData(newData);
        mListAdapter.notifyDataSetChanged();
        mDatas = newData;
    }

    /**
     * Removal matches by equals. If the conversation is absent, nothing is removed, but the
     * adapter still refreshes.
     */
    public void deleteConversation(Conversation conv) {
        List<Conversation> newData = ObjectFactory.newArrayList();
        newData.addAll(mDatas);
        newData.remove(conv);
        mListAdapter.setConversationData(newData);
        mListAdapter.notifyDataSetChanged();
        mDatas = newData;
    }

    /**
     * The new entry's position comes entirely from SortConvList applied to the whole list.
     */
    public void addAndSort(Conversation conv) {
        List<Conversation> newData = ObjectFactory.newArrayList();
        newData.addAll(mDatas);
        newData.add(conv);
        SortConvList compare = new SortConvList();
        Collections.sort(newData, compare);
        mListAdapter.setConversationData(newData);
        mListAdapter.notifyDataSetChanged();
        mDatas = newData;
    }

    /**
     * Pins conv just below the existing pinned block, and its extra becomes the number of pinned
     * entries before it. Example: two pinned entries give extra "2" and index 2. The long-click
     * toggle only calls this for an unpinned entry, so removing it does not shift the pinned
     * block.
     */
    public void setConvTop(Conversation conv) {
        List<Conversation> newDatas = ObjectFactory.newArrayList();
        newDatas.addAll(mDatas);
        int len = 0;
        for (Conversation convNew : mDatas) {
            if (!TextUtils.isEmpty(convNew.getExtra())) {
                len++;
            }
        }
        conv.updateConversationExtra(len + "");
        newDatas.remove(conv);
        newDatas.add(len, conv);
        mListAdapter.setConversationData(newDatas);
        mListAdapter.notifyDataSetChanged();
        mDatas = newDatas;
    }

    /**
     * Full re-sort: SortConvList orders everything, then entries with a non-empty extra are lifted
     * out, sorted by SortTopConvList and put at the front. Feedback entries are not filtered here.
     */
    public void sortConvList() {
        List<Conversation> listData = ObjectFactory.newArrayList();
        listData.addAll(mDatas);
        forCurrent.clear();
        topConv.clear();
        SortConvList compare = new SortConvList();
        Collections.sort(listData, compare);
        for (Conversation conv : listData) {
            if (!TextUtils.isEmpty(conv.getExtra())) {
                forCurrent.add(conv);
            }
        }
        topConv.addAll(forCurrent);
        listData.removeAll(forCurrent);
        if (topConv != null && topConv.size() > 0) {
            SortTopConvList mCompare = new SortTopConvList();
            Collections.sort(topConv, mCompare);
            int len = 0;
            for (Conversation conv : topConv) {
                listData.add(len, conv);
                len++;
            }
        }
        mListAdapter.setConversationData(listData);
        mListAdapter.notifyDataSetChanged();
        mDatas = listData;
    }

    /**
     * Repositions conv by its latest message time. Rows with an index below getCancelTopSize(),
     * the pinned count saved by setCancelConvTop, are never examined. The result is assigned to
     * mDatas, and the adapter picks it up when UIHandler runs 200 ms later.
     */
    public void setToTop(Conversation conv) {
        List<Conversation> newData = ObjectFactory.newArrayList();
        newData.addAll(mDatas);
        ThreadUtil.runInUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
        // A pinned conv is left where it is and only a refresh is scheduled. Each change to
        // newData inside this loop is followed by return, so the iterator is never advanced after
        // a change.
        for (Conversation c : newData) {
            if (conv.getId().equals(c.getId())) {
                if (!TextUtils.isEmpty(conv.getExtra())) {
                    mUIHandler.sendEmptyMessageDelayed(
                            REFRESH_CONVERSATION_LIST, 200);
                    return;
                }
                newData.remove(c);
                // position used when the scan below finds no stopping point
                int index = 0;
                // Walks up from the bottom. It stops after the first unpinned row at least as new
                // as conv, or just below a pinned row. An older row moves the target up to that
                // row, and a missing latest message sets it just below the row. Example: cancel
                // size 1, rows P, A at 300 and B at 100, conv at 200. B is older, so index is 2; A
                // is newer, so conv goes to 2, giving P, A, conv, B. If the loop never runs, conv
                // goes to index 0.
                for (int i = newData.size(); i > SharePreferenceManager
                        .getCancelTopSize(); i--) {
                    if (TextUtils.isEmpty(newData.get(i - 1).getExtra())) {
                        if (conv.getLatestMessage() != null
                                && newData.get(i - 1).getLatestMessage() != null) {
                            if ((conv.getLatestMessage().getCreateTime() <= newData
                                    .get(i - 1).getLatestMessage()
                                    .getCreateTime())) {
                                newData.add(i, conv);
                                mDatas = newData;
                                mUIHandler.sendEmptyMessageDelayed(
                                        REFRESH_CONVERSATION_LIST, 200);
                                return;
                            }
                            index = i - 1;
                        } else {
                            index = i;
                        }
                    } else {
                        newData.add(i, conv);
                        mDatas = newData;
                        mUIHandler.sendEmptyMessageDelayed(
                                REFRESH_CONVERSATION_LIST, 200);
                        return;
                    }
                }
                newData.add(index, conv);
                mDatas = newData;
                mUIHandler.sendEmptyMessageDelayed(REFRESH_CONVERSATION_LIST,
                        200);
                return;
            }
        }
        // A conv not in the list gets the same upward scan without the pinned check; an empty list
        // just takes it.
        if (newData.size() != 0) {
            int index = 0;
            for (int i = newData.size(); i > SharePreferenceManager
                    .getCancelTopSize(); i--) {
                if (conv.getLatestMessage() != null
                        && newData.get(i - 1).getLatestMessage() != null) {
                    if ((conv.getLatestMessage().getCreateTime() <= newData
                            .get(i - 1).getLatestMessage().getCreateTime())) {
                        index = i;
                        break;
                    }
                    index = i - 1;
                } else {
                    index = i;
                }
            }
            newData.add(index, conv);
        } else {
            newData.add(conv);
        }
        mDatas = newData;
        mUIHandler.sendEmptyMessageDelayed(REFRESH_CONVERSATION_LIST, 200);
    }

    /**
     * Clears the extra of the matching entry; the copy shares the same objects, so it sees the
     * change. The list is then re-sorted like sortConvList, and the remaining pinned count is
     * saved with setCancelTopSize for setToTop's scans.
     */
    public void setCancelConvTop(Conversation conv) {
        List<Conversation> newDatas = ObjectFactory.newArrayList();
        newDatas.addAll(mDatas);
        forCurrent.clear();
        topConv.clear();
        for (Conversation convNew : mDatas) {
            if (convNew.getId().equals(conv.getId())) {
                convNew.updateConversationExtra("");
                break;
            }
        }
        SortConvList compare = new SortConvList();
        Collections.sort(newDatas, compare);
        for (Conversation convNew : newDatas) {
            if (!TextUtils.isEmpty(convNew.getExtra())) {
                forCurrent.add(convNew);
            }
        }
        topConv.addAll(forCurrent);
        SharePreferenceManager.setCancelTopSize(topConv.size());
        newDatas.removeAll(forCurrent);
        if (topConv != null && topConv.size() > 0) {
            SortTopConvList mCompare = new SortTopConvList();
            Collections.sort(topConv, mCompare);
            int len = 0;
            for (Conversation convNew : topConv) {
                newDatas.add(len, convNew);
                len++;
            }
        }
        mListAdapter.setConversationData(newDatas);
        mListAdapter.notifyDataSetChanged();
        mDatas = newDatas;
    }

    // 自定义handler，刷新会话列表
    private class UIHandler extends Handler {
        public UIHandler() {
        }

        /**
         * Hands the adapter whatever mDatas is when the message arrives, so several queued
         * refreshes all show the latest list.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what){
            case REFRESH_CONVERSATION_LIST:
                mListAdapter.setConversationData(mDatas);
                mListAdapter.notifyDataSetChanged();
                break;
            }
        }
    }
}
