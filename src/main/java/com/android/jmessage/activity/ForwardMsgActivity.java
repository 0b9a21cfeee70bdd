/*
 * Lets the user choose conversations to forward a prepared set of messages to. initData lists the
 * user's conversations, dropping one fixed target id and all chat rooms, and shows them through
 * ForwardMsgAdapter. In single-select mode, tapping a row forwards every message from
 * MessageManager's forward list to that conversation and closes the screen. In multi-select mode,
 * taps update a count bar, and the send button forwards each message to each selected
 * conversation. Each successful forward shows a toast and posts an updateConversation event on
 * EventBus; failures are passed to HandleResponseCode.
 */
package com.android.jmessage.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.RequestCallback;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;

import com.android.app.manager.MessageManager;
import com.android.app.ui.activity.MyBaseActivity;
import com.android.jmessage.adapter.ForwardMsgAdapter;
import com.android.jmessage.entity.Event;
import com.android.jmessage.entity.EventType;
import com.android.jmessage.utils.HandleResponseCode;
import com.jalravel.umsapp.aphone.appid98.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ForwardMsgActivity extends MyBaseActivity {
    private ListView mListView;
    private ForwardMsgAdapter mAdapter;
    private TextView mutiSelect;
    private TextView sendForwardMsg;
    private RelativeLayout forwardMsgSendControl;
    private TextView chatSelectInfo;
    private Dialog mDialog;
    /**
     * Filtered conversation list handed to the adapter; row positions reported by
     * itemClickCallback index into this list.
     */
    private List<Conversation> forwardList = new ArrayList<>();


    @Override
    public void initView(View rootView, Bundle savedInstanceState) {
        mListView = findViewById(R.id.forward_business_list);
        mutiSelect = findViewById(R.id.muti_select);
        sendForwardMsg = findViewById(R.id.send_forward_msg);
        forwardMsgSendControl = findViewById(R.id.forward_msg_send_control);
        chatSelectInfo = findViewById(R.id.chat_select_info);

        findViewById(R.id.title_back).setOnClickListener(onClickListener);
        mutiSelect.setOnClickListener(onClickListener);
        sendForwardMsg.setOnClickListener(onClickListener);
        setBackColor(mContext, rootView.findViewById(R.id.top_layout));
    }

    /**
     * Uses mListView, so it relies on initView having already run.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        List<Conversation> allChat = JMessageClient.getConversationList();
        // Skip the feedback conversation and chat rooms
        for (Conversation item : allChat) {
            if (!item.getTargetId().equals("feedback_Android") && item.getType() != ConversationType.chatroom) {
                forwardList.add(item);
            }
        }
        mAdapter = new ForwardMsgAdapter(this, forwardList);
        mAdapter.setItemClickCallback(itemClickCallback);
        mListView.setAdapter(mAdapter);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.muti_select:
                    if (mAdapter != null) {
                        // Toggles the adapter's mode, and the label names the other mode: in
                        // single mode it reads multi_select, and after a tap it switches to multi
                        // mode and reads single_select.
                        if (mAdapter.getMutiSelect()) {
                            mAdapter.setMutiSelect(false);
                            mutiSelect.setText(getResources().getString(R.string.multi_select));
                        } else {
                            mAdapter.setMutiSelect(true);
                            mutiSelect.setText(getResources().getString(R.string.single_select));
                        }
                    }
                    break;
                case R.id.send_forward_msg:
                    sendForwardMsg();
                    break;
                case R.id.title_back:
                    finish();
                    break;

            }
        }
    };

    private ForwardMsgAdapter.OnItemClickCallback itemClickCallback = new ForwardMsgAdapter.OnItemClickCallback() {

        @Override
        public void onItemClick(int position) {
            // In multi mode a tap only refreshes the bottom bar from the adapter's current
            // selection. For example, with two chats selected the bar shows and chat_select is
            // formatted with "2". When the count falls to zero, the bar hides and the mode toggle
            // reappears.
            if (mAdapter.getMutiSelect()) {
                if (mAdapter.getSelectChats().size() > 0) {
                    forwardMsgSendControl.setVisibility(View.VISIBLE);
                    mutiSelect.setVisibility(View.GONE);
                    String count = String.valueOf(mAdapter.getSelectChats().size());
                    sendForwardMsg.setText(getResources().getString(R.string.forward_msg_send));
                    chatSelectInfo.setText(getResources().getString(R.string.chat_select, count));
                } else {
                    forwardMsgSendControl.setVisibility(View.GONE);
                    mutiSelect.setVisibility(View.VISIBLE);
                }
            } else {
                // In single mode, the tapped position picks the target conversation straight from
                // forwardList.
                final Conversation conv = forwardList.get(position);
                List<Message> messageList = MessageManager.getInstance(mContext).getForwardMessage();
                for (Message message : messageList) {
                    // One asynchronous request per message, each with its own callback, so one
                    // success toast and one update event can arrive per message.
                    JMessageClient.forwardMessage(message, conv, null, new RequestCallback() {
                        @Override
                        public void gotResult(int responseCode, String responseMessage, Object o) {
                            if (responseCode == 0) {
                                Toast.makeText(mContext, getResources().getString(R.string.send_success), Toast.LENGTH_SHORT).show();
                                // Posts the target conversation so that listeners subscribed to
                                // updateConversation can refresh it.
                                EventBus.getDefault().post(new Event.Builder().setType(EventType.updateConversation).setConversation(conv).build());
                            } else {
                                HandleResponseCode.onHandle(mContext, responseCode, false);
                            }
                        }
                    });
                }
                // Finishes right after issuing the requests, without waiting for their callbacks.
                ForwardMsgActivity.this.finish();
            }
        }
    };

    /**
     * Sends every forward message to every selected conversation. For example, three messages and
     * two chats give six requests and up to six toasts. With an empty selection or message list
     * nothing is sent, but the activity still finishes.
     */
    private void sendForwardMsg() {
        List<Message> messageList = MessageManager.getInstance(mContext).getForwardMessage();
        List<Conversation> selectList = mAdapter.getSelectChats();
        for (Message message : messageList) {
            // conv is final so that each callback posts the conversation it was sent to.
            for (final Conversation conv : selectList) {
                JMessageClient.forwardMessage(message, conv, null, new RequestCallback() {
                    @Override
                    public void gotResult(int responseCode, String responseMessage, Object o) {
                        if (responseCode == 0) {
                            Toast.makeText(mContext, getResources().getString(R.string.send_success), Toast.LENGTH_SHORT).show();
                            EventBus.getDefault().post(new Event.Builder().setType(EventType.updateConversation).setConversation(conv).build());
                        } else {
                            HandleResponseCode.onHandle(mContext, responseCode, false);
                        }
                    }
                });
            }

        }
        // As in single mode, the screen closes before any result comes back.
        ForwardMsgActivity.this.finish();
    }

    @Override
    public int getRootViewId() {
        // Layout inflated as this activity's root view; it must contain every id looked up in
        // initView.
        return R.layout.activity_forward_msg;
    }
}
