/*
 * Keeps one in-memory list, mMessages, that the adapter renders row by row and the click handlers
 * index by position; it is filled from the conversation at creation and then grows along two
 * paths. Every outgoing message goes through send(Message), which hands it to JMessageClient,
 * appends it, scrolls to the end and posts an updateConversation event. Incoming messages reach
 * the Receiver, are filtered by belongsHere and are appended inside a runnable given to
 * ThreadUtil.runInUiThread. Picture and @-member choices come back through onActivityResult, while
 * a chosen file arrives as an EventBus BaseData event that is accepted only while mWaitingFile is
 * set. The @ state in mAtList and mAtAll builds up until the next text message is sent and is then
 * cleared.
 */
package com.android.jmessage.activity;

import org.greenrobot.eventbus.Subscribe;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.app.event.EventProcessor;
import com.android.app.event.data.BaseData;
import com.android.app.manager.ContactSelectManager;
import com.android.app.manager.MessageManager;
import com.android.app.ui.activity.PickPictureTotalActivity;
import com.android.app.ui.activity.ShowChatPictureActivity;
import com.android.custom.util.FileUtil;
import com.android.framework.util.IntentUtil;
import com.android.jmessage.adapter.ConversationListAdapter;
import com.android.jmessage.entity.Event;
import com.android.jmessage.entity.EventType;
import com.android.jmessage.utils.ThreadUtil;
import com.android.util.MapUtil;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.DownloadCompletionCallback;
import cn.jpush.im.android.api.content.FileContent;
import cn.jpush.im.android.api.content.ImageContent;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.content.VoiceContent;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;

/**
 * 单聊或群聊页面。打开时的 extra：单聊为 targetId（对方用户名）与 targetAppKey，群聊为 groupId；
 * conv_title 为标题，draft 为输入框草稿。显示会话的消息，收到本会话的新消息时追加。可发送文字、图片
 * （PickPictureTotalActivity 选的图）、语音（按住录音）和文件（SendFileActivity 选的文件）；群聊中输入“@”
 * 打开 AtMemberActivity 选人，所选成员（或所有人）随下一条文字消息被 @。点图片看大图，点语音播放，点文件打开
 * （视频在 JMessageVideoPlayerActivity 播放），
 * 长按消息转发（ForwardMsgActivity）；标题栏的“设置”打开聊天详情（单聊 room-detail，群聊 room-group-detail）。
 */
public class ChatActivity extends FragmentActivity {

    /**
     * onActivityResult matches each request code together with its own result code, so a reply
     * with the right request code but another result code, such as a cancel, is ignored.
     */
    private static final int REQUEST_PICTURE = 6;
    private static final int REQUEST_AT = 7;
    /** PickPictureTotalActivity 带回选中图片的结果码。 */
    private static final int RESULT_PICTURE = 8;
    /** AtMemberActivity 带回所选成员名字的结果码。 */
    private static final int RESULT_AT = 100;

    /**
     * Stays null when the intent carries neither a non-zero groupId nor a targetId; openSettings,
     * sendText and send(MessageContent) each check for that.
     */
    private Conversation mConversation;
    private String mTargetId;
    /**
     * Zero means a single chat; any other value selects the group branch in onCreate, turns on the
     * @ picker and steers belongsHere and openSettings.
     */
    private long mGroupId;
    /**
     * Shared by the adapter, the item click handlers, the send path and the receive path, so list
     * positions and adapter rows always refer to the same entries.
     */
    private final List<Message> mMessages = new ArrayList<Message>();
    private MessageAdapter mAdapter;
    private ListView mListView;
    private EditText mInput;
    /**
     * Set only when the file button opens SendFileActivity and cleared by the first matching
     * select-file event, so select-file events this page did not ask for are not sent.
     */
    private boolean mWaitingFile;
    /**
     * Non-null only between a successful startRecord and the next finishRecord; finishRecord
     * treats null as "recording never started".
     */
    private MediaRecorder mRecorder;
    private File mVoiceFile;
    /**
     * Taken from elapsedRealtime so that changes to the wall clock cannot distort the voice
     * length.
     */
    private long mRecordStart;
    private MediaPlayer mPlayer;
    /**
     * Registered with both JMessageClient and EventBus in onCreate; it reaches the page only
     * through a weak reference.
     */
    private final Receiver mReceiver = new Receiver(this);
    /** 输入“@”后选中的成员（或所有人），随下一条文字消息发出。 */
    private final List<UserInfo> mAtList = new ArrayList<UserInfo>();
    private boolean mAtAll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTargetId = getIntent().getStringExtra("targetId");
        mGroupId = getIntent().getLongExtra("groupId", 0);
        // The group id is tested first, so an intent carrying both a groupId and a targetId opens
        // the group chat; when no stored conversation exists, a new one is created so that sending
        // works at once.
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
        // A missing or empty conv_title falls back to the conversation's own title, and stays
        // empty when there is no conversation.
        String title = getIntent().getStringExtra("conv_title");
        if (TextUtils.isEmpty(title) && mConversation != null) {
            title = mConversation.getTitle();
        }
        // Must run before the draft and message loading below, because it creates mInput,
        // mListView and mAdapter.
        setContentView(buildContentView(title));
        String draft = getIntent().getStringExtra("draft");
        if (!TextUtils.isEmpty(draft)) {
            mInput.setText(draft);
        }
        if (mConversation != null) {
            // The stored messages are now on screen, so the unread count is cleared along with the
            // load.
            mMessages.addAll(mConversation.getAllMessage());
            mConversation.resetUnreadCount();
        }
        mAdapter.notifyDataSetChanged();
        mListView.setSelection(mMessages.size() - 1);
        // From here on, IM messages and EventBus BaseData events both reach mReceiver.
        JMessageClient.registerEventReceiver(mReceiver);
        EventBus.getDefault().register(mReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(mReceiver);
        // Releases the voice player so any playback ends with the page.
        if (mPlayer != null) {
            mPlayer.release();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mConversation != null) {
            // The whole input text is saved under the conversation id each time the page leaves
            // the foreground, even when the text is empty.
            ConversationListAdapter.saveDraft(mConversation.getId(), mInput.getText().toString());
        }
    }

    private View buildContentView(String title) {
        // 12 dp in pixels: at density 2.0 this is 24 px; half of it pads the input and media bars
        // vertically.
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
        TextView settings = new TextView(this);
        settings.setText("设置");
        settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSettings();
            }
        });
        titleBar.addView(back);
        // Zero width with weight 1 lets the title take all the space between "返回" and "设置".
        titleBar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        titleBar.addView(settings);
        root.addView(titleBar);

        mListView = new ListView(this);
        mListView.setDivider(null);
        mAdapter = new MessageAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions map straight onto mMessages because the adapter uses the same indexes.
                openMessage(mMessages.get(position));
            }
        });
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Clears any earlier selection so only the pressed message is forwarded; returning
                // true keeps the long press from also firing the item click.
                MessageManager.getInstance(ChatActivity.this).clearForwardMessage();
                MessageManager.getInstance(ChatActivity.this).addForwardMessage(mMessages.get(position));
                startActivity(new Intent(ChatActivity.this, ForwardMsgActivity.class));
                return true;
            }
        });
        // Zero height with weight 1 lets the list fill whatever the title bar and the two bottom
        // bars leave.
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
        mInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Opens the member picker only in a group chat, and only when exactly one
                // character was inserted and it is '@'; pasted text (count above 1) or typing in a
                // single chat does nothing. The '@' stays in the input, and the chosen name is
                // later inserted at the cursor just after it.
                if (mGroupId != 0 && count == 1 && s.charAt(start) == '@') {
                    Map<String, Object> data = new HashMap<String, Object>();
                    data.put("groupId", mGroupId);
                    IntentUtil.startActivityForResult(ChatActivity.this, AtMemberActivity.class, data, REQUEST_AT);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        Button picture = new Button(this);
        picture.setText("图片");
        picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtil.startActivityForResult(ChatActivity.this, PickPictureTotalActivity.class, null, REQUEST_PICTURE);
            }
        });
        Button voice = new Button(this);
        voice.setText("按住说话");
        voice.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the whole gesture, so the button keeps receiving the UP
                // event that ends the recording.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    startRecord();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    finishRecord();
                }
                return true;
            }
        });
        Button file = new Button(this);
        file.setText("文件");
        file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set before the picker starts so that the event it posts back is
                // accepted.
                mWaitingFile = true;
                IntentUtil.startActivity(ChatActivity.this, SendFileActivity.class, new HashMap<String, String>());
            }
        });
        inputBar.addView(mInput, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        inputBar.addView(send);
        root.addView(inputBar);
        LinearLayout mediaBar = new LinearLayout(this);
        mediaBar.setPadding(padding, 0, padding, padding / 2);
        mediaBar.addView(picture);
        mediaBar.addView(voice);
        mediaBar.addView(file);
        root.addView(mediaBar);
        return root;
    }

    /** 单聊打开聊天详情，群聊打开群聊详情，参数为会话的 roomId（对方用户名或群号）与名称。 */
    private void openSettings() {
        String title = mConversation == null ? "" : mConversation.getTitle();
        String view = mGroupId != 0 ? "umsapp://view/room-group-detail?roomId=" + mGroupId
                : "umsapp://view/room-detail?roomId=" + mTargetId;
        EventProcessor.getEventProcessor().addAction(view + "&name=" + title, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each selected path becomes its own image message, sent in list order.
        if (requestCode == REQUEST_PICTURE && resultCode == RESULT_PICTURE && data != null) {
            ArrayList<String> pictures = data.getStringArrayListExtra("select_picture_list");
            if (pictures != null) {
                for (String path : pictures) {
                    send(new ImageContent(new File(path)));
                }
            }
        } else if (requestCode == REQUEST_AT && resultCode == RESULT_AT && data != null) {
            String name = data.getStringExtra("name");
            if (!TextUtils.isEmpty(name)) {
                // getSelectionStart is -1 when the field has no selection, and the name then goes
                // at the end; the trailing space separates it from the text that follows.
                int at = mInput.getSelectionStart();
                mInput.getText().insert(at < 0 ? mInput.length() : at, name + " ");
                // "所有人" sets the all flag; any other name adds the user held by
                // ContactSelectManager, and the list does not check for repeats.
                if ("所有人".equals(name)) {
                    mAtAll = true;
                } else if (ContactSelectManager.getInstance().getAtUserInfo() != null) {
                    mAtList.add(ContactSelectManager.getInstance().getAtUserInfo());
                }
            }
        }
    }

    private void startRecord() {
        // Each recording gets a new timestamped .amr file in the cache directory; source, format,
        // encoder and output file are set in this order before prepare.
        mVoiceFile = new File(getCacheDir(), "voice_" + System.currentTimeMillis() + ".amr");
        mRecorder = new MediaRecorder();
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        mRecorder.setOutputFile(mVoiceFile.getAbsolutePath());
        try {
            mRecorder.prepare();
            mRecorder.start();
            mRecordStart = SystemClock.elapsedRealtime();
        } catch (IOException | RuntimeException e) {
            mRecorder.release();
            mRecorder = null;
        }
    }

    private void finishRecord() {
        if (mRecorder == null) {
            return;
        }
        // Rounds the elapsed milliseconds to the nearest second, with a minimum of 1: 1,400 ms
        // gives (1400+500)/1000 = 1, 2,600 ms gives 3, and a 200 ms tap gives 0, which is raised
        // to 1.
        int seconds = (int) Math.max(1, (SystemClock.elapsedRealtime() - mRecordStart + 500) / 1000);
        try {
            // stop throws when no valid audio was captured; the file is then deleted and nothing
            // is sent. The finally block releases the recorder in both cases, including before
            // that return.
            mRecorder.stop();
        } catch (RuntimeException e) {
            mVoiceFile.delete();
            return;
        } finally {
            mRecorder.release();
            mRecorder = null;
        }
        send(new VoiceContent(mVoiceFile, seconds));
    }

    /** 图片看大图，语音播放，视频进播放页，文件打开。 */
    private void openMessage(Message message) {
        MessageContent content = message.getContent();
        if (content instanceof ImageContent) {
            ArrayList<String> images = new ArrayList<String>();
            for (Message m : mMessages) {
                if (m.getContent() instanceof ImageContent) {
                    images.add("file://" + ((ImageContent) m.getContent()).getLocalThumbnailPath());
                }
            }
            Map<String, Object> data = new HashMap<String, Object>();
            data.put("imageList", images);
            data.put("url", "file://" + ((ImageContent) content).getLocalThumbnailPath());
            IntentUtil.startActivity(this, ShowChatPictureActivity.class, data);
        } else if (content instanceof VoiceContent) {
            // Only one player exists at a time: the previous one is released whether or not it has
            // finished. prepare is synchronous and blocks until the file is ready.
            if (mPlayer != null) {
                mPlayer.release();
            }
            mPlayer = new MediaPlayer();
            try {
                mPlayer.setDataSource(((VoiceContent) content).getLocalPath());
                mPlayer.prepare();
                mPlayer.start();
            } catch (IOException e) {
                mPlayer.release();
                mPlayer = null;
            }
        } else if (content instanceof FileContent) {
            FileContent file = (FileContent) content;
            // A file carrying a "video" string extra is treated as a video: the message is posted
            // sticky so the player page can read it after it starts, and the file's local path is
            // passed as url.
            if (file.getStringExtra("video") != null) {
                EventBus.getDefault().postSticky(message);
                Map<String, String> data = new HashMap<String, String>();
                data.put("url", file.getLocalPath());
                IntentUtil.startActivity(this, JMessageVideoPlayerActivity.class, data);
            } else {
                // Other files are downloaded first; only status 0 opens the file, and any other
                // status is dropped without notice.
                file.downloadFile(message, new DownloadCompletionCallback() {
                    @Override
                    public void onComplete(int status, String desc, File downloaded) {
                        if (status == 0) {
                            FileUtil.openFile(ChatActivity.this, downloaded);
                        }
                    }
                });
            }
        }
    }

    /** SendFileActivity 把选中的文件以 umsapp://data/select-file（path、name、size）发出。 */
    private void onFileSelected(BaseData data) {
        // Every BaseData event arrives here; only a select-file event that comes while the page is
        // waiting is handled, and the flag is cleared before sending, so a repeated event does not
        // send twice.
        if (!mWaitingFile || !"umsapp://data/select-file".equals(data.getName())) {
            return;
        }
        mWaitingFile = false;
        // An empty or missing path clears the flag without sending anything.
        String path = MapUtil.getString((Map<?, ?>) data.getData(), "path");
        if (!TextUtils.isEmpty(path)) {
            send(new FileContent(new File(path)));
        }
    }

    private void sendText(String text) {
        // Whitespace-only text is not sent, but accepted text is sent untrimmed.
        if (TextUtils.isEmpty(text.trim()) || mConversation == null) {
            return;
        }
        TextContent content = new TextContent(text);
        // @all takes precedence over a member list, and with neither, a plain message is created;
        // the message receives a copy of mAtList, so clearing the list below does not change it.
        send(mAtAll ? mConversation.createSendMessageAtAllMember(content, null)
                : mAtList.isEmpty() ? mConversation.createSendMessage(content)
                : mConversation.createSendMessage(content, new ArrayList<UserInfo>(mAtList), null));
        // The @ state and the input are reset only after a send; the early return above leaves
        // them as they are.
        mAtAll = false;
        mAtList.clear();
        mInput.setText("");
    }

    private void send(MessageContent content) {
        if (mConversation == null) {
            return;
        }
        send(mConversation.createSendMessage(content));
    }

    private void send(Message message) {
        JMessageClient.sendMessage(message);
        // The message is appended as soon as it is handed to the client, without waiting for a
        // send result; the event that follows lets the conversation list refresh this
        // conversation.
        mMessages.add(message);
        mAdapter.notifyDataSetChanged();
        mListView.setSelection(mMessages.size() - 1);
        EventBus.getDefault().post(new Event.Builder().setType(EventType.updateConversation)
                .setConversation(mConversation).build());
    }

    /** 收到的消息是否属于本会话。 */
    private boolean belongsHere(Message message) {
        // Group messages match on the group id in their target info; anything else matches only in
        // a single chat, when either the target id or the sender's user name equals mTargetId,
        // which covers messages in both directions.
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
                // Runs on the UI thread and skips a finishing page, a message from another
                // conversation, or one already in the list according to Message.equals.
                if (isFinishing() || !belongsHere(message) || mMessages.contains(message)) {
                    return;
                }
                mMessages.add(message);
                mAdapter.notifyDataSetChanged();
                mListView.setSelection(mMessages.size() - 1);
                if (mConversation != null) {
                    // The new message is on screen, so the conversation stays at zero unread while
                    // the page is open.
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
            // Ignores events without a message and events that arrive after the page has been
            // collected; onMessageReceived moves the work to the UI thread.
            if (activity != null && event.getMessage() != null) {
                activity.onMessageReceived(event.getMessage());
            }
        }

        @Subscribe
        public void onEventMainThread(BaseData data) {
            ChatActivity activity = mActivity.get();
            if (activity != null) {
                // Receives every BaseData posted on EventBus, not just file choices;
                // onFileSelected does the filtering.
                activity.onFileSelected(data);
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
            // The position doubles as the id, because rows have no other stable key.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is built on every call and convertView is not used.
            LinearLayout row = new LinearLayout(ChatActivity.this);
            row.setOrientation(LinearLayout.VERTICAL);
            TextView view = new TextView(ChatActivity.this);
            int padding = (int) (8 * getResources().getDisplayMetrics().density);
            row.setPadding(padding * 2, padding, padding * 2, padding);
            Message message = mMessages.get(position);
            // Outgoing messages align to the end and show the text alone; incoming ones align to
            // the start behind the sender's display name, which is empty when there is no sender.
            boolean mine = message.getDirect() == MessageDirect.send;
            row.setGravity(mine ? Gravity.END : Gravity.START);
            UserInfo from = message.getFromUser();
            String name = from == null ? "" : from.getDisplayName();
            MessageContent content = message.getContent();
            String text;
            if (content instanceof TextContent) {
                text = ((TextContent) content).getText();
            } else if (content instanceof ImageContent) {
                text = "[图片]";
            } else if (content instanceof VoiceContent) {
                // A 5-second voice message shows as [语音] 5".
                text = "[语音] " + ((VoiceContent) content).getDuration() + "\"";
            } else if (content instanceof FileContent) {
                text = "[文件] " + ((FileContent) content).getFileName();
            } else {
                // Any other content type is shown as its type name in brackets.
                text = "[" + message.getContentType() + "]";
            }
            view.setText(mine ? text : name + ": " + text);
            row.addView(view);
            if (content instanceof ImageContent) {
                ImageView image = new ImageView(ChatActivity.this);
                image.setImageBitmap(BitmapFactory.decodeFile(((ImageContent) content).getLocalThumbnailPath()));
                // A square of 12 × 8 dp = 96 dp, decoded from the local thumbnail on every bind.
                row.addView(image, new LinearLayout.LayoutParams(padding * 12, padding * 12));
            }
            return row;
        }
    }
}
