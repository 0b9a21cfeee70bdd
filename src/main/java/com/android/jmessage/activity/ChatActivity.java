package com.android.jmessage.activity;

import org.greenrobot.eventbus.Subscribe;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.jmessage.adapter.ConversationListAdapter;
import com.android.jmessage.entity.Event;
import com.android.jmessage.entity.EventType;
import com.android.jmessage.utils.ThreadUtil;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;

/**
 * 单聊或群聊页面。打开时的 extra：单聊为 targetId（对方用户名）与 targetAppKey，群聊为 groupId；
 * conv_title 为标题，draft 为输入框草稿。显示会话的消息，可发送文字消息，收到本会话的新消息时追加。
 */
public class ChatActivity extends FragmentActivity {

    private Conversation mConversation;
    private String mTargetId;
    private long mGroupId;
    private final List<Message> mMessages = new ArrayList<Message>();
    private MessageAdapter mAdapter;
    private ListView mListView;
    private EditText mInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTargetId = getIntent().getStringExtra("targetId");
        mGroupId = getIntent().getLongExtra("groupId", 0);
        if (mGroupId != 0) {
            mConversation = JMessageClient.getGroupConversation(mGroupId);
            if (mConversation == null) {
                mConversation = Conversation.createGroupConversation(mGroupId);
            }
        } else if (mTargetId != null) {
            mConversation = JMessageClient.getSingleConversation(mTargetId);
            if (mConversation == null) {
                mConversation = Conversation.createSingleConversation(mTargetId);
            }
        }
        String title = getIntent().getStringExtra("conv_title");
        if (TextUtils.isEmpty(title) && mConversation != null) {
            title = mConversation.getTitle();
        }
        setContentView(buildContentView(title));
        String draft = getIntent().getStringExtra("draft");
        if (!TextUtils.isEmpty(draft)) {
            mInput.setText(draft);
        }
        if (mConversation != null) {
            mMessages.addAll(mConversation.getAllMessage());
            mConversation.resetUnreadCount();
        }
        mAdapter.notifyDataSetChanged();
        mListView.setSelection(mMessages.size() - 1);
        JMessageClient.registerEventReceiver(new Receiver(this));
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mConversation != null) {
            ConversationListAdapter.saveDraft(mConversation.getId(), mInput.getText().toString());
        }
    }

    private View buildContentView(String title) {
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout titleBar = new LinearLayout(this);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        titleBar.setPadding(padding, padding, padding, padding);
        TextView back = new TextView(this);
        back.setText("返回");
        back.setPadding(0, 0, padding, 0);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView titleView = new TextView(this);
        titleView.setText(title);
        titleView.setTextSize(18);
        titleBar.addView(back);
        titleBar.addView(titleView);
        root.addView(titleBar);

        mListView = new ListView(this);
        mListView.setDivider(null);
        mAdapter = new MessageAdapter();
        mListView.setAdapter(mAdapter);
        root.addView(mListView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout inputBar = new LinearLayout(this);
        inputBar.setPadding(padding, padding / 2, padding, padding / 2);
        mInput = new EditText(this);
        Button send = new Button(this);
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendText(mInput.getText().toString());
            }
        });
        inputBar.addView(mInput, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        inputBar.addView(send);
        root.addView(inputBar);
        return root;
    }

    private void sendText(String text) {
        if (TextUtils.isEmpty(text.trim()) || mConversation == null) {
            return;
        }
        Message message = mConversation.createSendMessage(new TextContent(text));
        JMessageClient.sendMessage(message);
        mInput.setText("");
        mMessages.add(message);
        mAdapter.notifyDataSetChanged();
        mListView.setSelection(mMessages.size() - 1);
        EventBus.getDefault().post(new Event.Builder().setType(EventType.updateConversation)
                .setConversation(mConversation).build());
    }

    /** 收到的消息是否属于本会话。 */
    private boolean belongsHere(Message message) {
        if (message.getTargetType() == ConversationType.group) {
            Object target = message.getTargetInfo();
            return target instanceof GroupInfo && ((GroupInfo) target).getGroupID() == mGroupId;
        }
        UserInfo from = message.getFromUser();
        return mGroupId == 0 && mTargetId != null
                && (mTargetId.equals(message.getTargetID()) || (from != null && mTargetId.equals(from.getUserName())));
    }

    private void onMessageReceived(final Message message) {
        ThreadUtil.runInUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing() || !belongsHere(message) || mMessages.contains(message)) {
                    return;
                }
                mMessages.add(message);
                mAdapter.notifyDataSetChanged();
                mListView.setSelection(mMessages.size() - 1);
                if (mConversation != null) {
                    mConversation.resetUnreadCount();
                }
            }
        });
    }

    /**
     * IM 事件的接收者：只弱引用页面，页面关闭后不再处理。
     */
    public static class Receiver {

        private final WeakReference<ChatActivity> mActivity;

        Receiver(ChatActivity activity) {
            mActivity = new WeakReference<ChatActivity>(activity);
        }

        @Subscribe
        public void onEvent(MessageEvent event) {
            ChatActivity activity = mActivity.get();
            if (activity != null && event.getMessage() != null) {
                activity.onMessageReceived(event.getMessage());
            }
        }
    }

    private class MessageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mMessages.size();
        }

        @Override
        public Object getItem(int position) {
            return mMessages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(ChatActivity.this);
            int padding = (int) (8 * getResources().getDisplayMetrics().density);
            view.setPadding(padding * 2, padding, padding * 2, padding);
            Message message = mMessages.get(position);
            boolean mine = message.getDirect() == MessageDirect.send;
            UserInfo from = message.getFromUser();
            String name = from == null ? "" : from.getDisplayName();
            MessageContent content = message.getContent();
            String text = content instanceof TextContent ? ((TextContent) content).getText()
                    : "[" + message.getContentType() + "]";
            view.setGravity(mine ? Gravity.END : Gravity.START);
            view.setText(mine ? text : name + ": " + text);
            return view;
        }
    }
}
