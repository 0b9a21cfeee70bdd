/*
 * A chat screen between the signed-in user and one partner: it shows messages stored in a local
 * database, pulls newer and older pages from a bound SignalRService, and sends text, article and
 * image messages. onCreate marks the partner's messages read, fetches both avatars and the
 * partner's display name over HTTP, then loads the newest local page on a background task whose
 * completion binds the service; the connection callback logs in and queries the server for
 * messages newer than the last local one. Server replies, send results and upload progress are
 * posted to mHandler, which applies them to mDataList and the adapter on the main thread. Each
 * outgoing message is stored as failed, shown as sending, and rewritten as succeeded when a reply
 * with err 0 arrives; two maps keyed by list position hold each send's content and type and are
 * shifted when older history is prepended.
 */
package com.drarorel.android.cnkimoble.message;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.util.Pair;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.activity.BaseActivity;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.bean.JournalListBean;
import com.drarorel.android.cnkimoble.net.OkHttpUtil;
import com.drarorel.android.cnkimoble.request.JsonUtil;
import com.drarorel.android.cnkimoble.request.UserInfoUtil;
import com.drarorel.android.cnkimoble.util.BitmapUtil;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.DateUtil;
import com.drarorel.android.cnkimoble.util.GsonUtils;
import com.drarorel.android.cnkimoble.util.KeyBoardUtils;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.MathUtil;
import com.drarorel.android.cnkimoble.view.CustomListView;
import com.drarorel.android.cnkimoble.view.LoadingView;
import com.drarorel.android.server.MyLibraryServerAddr;
import com.drarorel.android.cnkimobile.cnkiexpress.CnkiExpress;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 聊天页
 */
public class MessageChatActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra with the serializable MessageUserBean for the partner; initData reads userId
     * and userName from it without a null check, so starting this screen requires the extra.
     */
    public static final String KEY_USER_DATA = "key_user_data";
    /**
     * Boolean extra read in onCreate with a default of true, so the partner's messages are marked
     * read on entry unless the caller passes false.
     */
    public static final String IS_UPDATE_MSG_STATE_READ = "is_update_msg_state_read";

    // 请求码
    private static final int REQUEST_CODE_SELECT_PHOTO = 17;
    /**
     * Request codes for startActivityForResult, dispatched in onActivityResult; they share numbers
     * with the WHAT_ codes, which go to mHandler, a separate dispatch, so the overlap has no
     * effect.
     */
    private static final int REQUEST_CODE_CAPTURE = 18;
    /**
     * Result codes returned from the photo picker: 19 makes onActivityResult open the camera
     * instead, 20 means photos were chosen and the intent carries their paths under "path_list".
     */
    public static final int RESULT_CODE_TAKE_PHOTO = 19;
    public static final int RESULT_CODE_SELECT_PHOTO = 20;
    private static final int REQUEST_CODE_ARTICLE = 21;

    // 消息类型
    private static final int WHAT_CONNECT_SERVER = 17;
    /**
     * History page ready: arg1 is the number of older messages and obj the list to prepend; arg1 0
     * only shows a toast.
     */
    private static final int WHAT_UPDATE_HISTORY = 18;
    /**
     * Newer messages from the server: obj is the list appended at the end, after which the list
     * scrolls to the bottom.
     */
    private static final int WHAT_UPDATE_RECENT = 19;
    /**
     * Upload progress: arg1 is the byte count sent so far and obj the image message bean.
     */
    private static final int WHAT_SEND_IMAGE_TRANSFER= 20;
    /**
     * Upload finished with status 200: obj pairs the path returned by the upload with the image
     * bean; posted with a one-second delay.
     */
    private static final int WHAT_SEND_IMAGE_END = 21;
    /**
     * Reply from sendMessage_To: obj pairs the reply JSON with the bean that was sent.
     */
    private static final int WHAT_RESPONSE_SEND_MESSAGE = 22;
    /**
     * startSignalR returned false; the handler shows a toast and displays whatever local messages
     * are loaded.
     */
    private static final int WHAT_SERVICE_FAIL = 23;
    /**
     * Server query failed or returned null: obj is the boxed isHistory flag, which decides whether
     * the list is refreshed and scrolled.
     */
    private static final int WHAT_UPDATE_FAIL = 24;
    /**
     * The server had no newer messages; a toast appears only when the list is still empty.
     */
    private static final int WHAT_NO_LATEST = 25;
    /**
     * Upload answered with a status other than 200: obj is the bean whose row turns failed.
     */
    private static final int WHAT_SEND_IMAGE_FAIL = 32;

    // 每页消息条数
    private static final int PAGE_COUNT = 15;

    /**
     * Adapter built over mDataList in initData; it also receives both avatar URLs and supplies the
     * in-place row updates used by refreshItemProgress.
     */
    private MessageChatAdapter mAdapter;
    /**
     * Local message store: recent and history pages, read and send state updates, and an insert
     * that skips messages already present.
     */
    private MessageContentDBDao mMessageDBDao;


    private TextView mTvTitle;
    private RelativeLayout mRlBack;
    private LinearLayout mLinAddOther;
    private EditText mEtContent;
    private CustomListView mLv;

    private SwipeRefreshLayout mSwipe;
    private List<MessageContentBean> mDataList; // 消息列表数据
    /**
     * Time of the newest message from the initial local page; startConnectServer uses it as the
     * query start only when its one-row lookup finds nothing, and it stays 0 when no local
     * messages exist.
     */
    private long mLastUpdateTime; // 最近一次更新消息的消息时间戳
    private String mUserId, mChatId, mChatUserName; // 本人的id, 当前回话人的id和name
    /**
     * Content of each in-flight send keyed by list position, written by sendMessageTextContent and
     * read by handleResonseSendMessage; for an image this is the JSON with the uploaded link,
     * which replaces the bean's empty content on success.
     */
    private Map<Integer, String> mMessageContentMap;
    /**
     * Message type keyed by list position, written when a send or an image upload starts;
     * refreshItemProgress and handleResonseSendMessage pick their branch from it, so keys must
     * track positions when history is prepended.
     */
    private Map<Integer, String> mMessageTypeMap;

    private ImageView mIvAdd;
    private TextView mTvSend;
    private LoadingView mLoadingView;
    private LinearLayout mLinRootView, mLinSelectPhoto, mLinCamera, mLinArticle;
    /**
     * Absolute path the camera was told to write to; onActivityResult checks this file and
     * mHandlerCamera passes it on for compression and upload.
     */
    private String mStrCameraResult;

    /**
     * True from onServiceConnected until onServiceDisconnected or onDestroy; sends and
     * isMessageServiceEnable require it.
     */
    private boolean mBound = false;
    private SignalRService mService;
    /**
     * Result of startSignalR, written on the connect thread and read on the main thread by the
     * send gates; stays false until the login finishes, so sends before then show the
     * server-unavailable toast.
     */
    private boolean mIsServerEnable = false; // 服务是否可用

    private String mMessageType;
    /**
     * Progress throttle: the upload callback clears it when it posts an intermediate progress
     * message and the handler sets it again after applying one, so at most one intermediate update
     * waits in the queue; the final byte count is posted regardless.
     */
    private boolean mIsUpdateProgressEnable = true;
    /**
     * Height the extra-actions panel gained on its last growth; reused as the scroll distance when
     * the panel lays out again without growing.
     */
    private int mLinOtherHeight;


    /**
     * Views, data and listeners are set up before EventBus registration; getUserDetailInfo runs
     * asynchronously, and getRecentMessageData ends by binding the service, so the server sync
     * starts only after the local page is in mDataList.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_chat);
        initView();
        initData();
        initListener();
        EventBus.getDefault().register(this);

        // 进来就应该更新消息的未读状态为已读
        if(getIntent().getBooleanExtra(IS_UPDATE_MSG_STATE_READ, true)) {
            updateCurrChatMessageStateRead();
        }
        getUserDetailInfo();
        getRecentMessageData();
    }

    /**
     * The extra-actions panel and the send button start hidden; the text watcher and the add
     * button show them later.
     */
    private void initView() {
        mRlBack = (RelativeLayout) findViewById(R.id.rl_back_message_chat);
        mTvTitle = (TextView) findViewById(R.id.tv_title_message_chat);
        mLinAddOther = (LinearLayout) findViewById(R.id.lin_add_other_message_chat);
        mLinAddOther.setVisibility(View.GONE);
        mIvAdd = (ImageView) findViewById(R.id.iv_add_message_chat);
        mTvSend = (TextView) findViewById(R.id.tv_send_message_chat);
        mTvSend.setVisibility(View.GONE);
        mEtContent = (EditText) findViewById(R.id.et_content_message_chat);
        mLv = (CustomListView) findViewById(R.id.lv_message_chat);
        mLoadingView = (LoadingView) findViewById(R.id.loadingview_message_chat);
        mLinRootView = (LinearLayout) findViewById(R.id.lin_root_message_chat); // 聊天页的根View
        // Colors the window's root view, the one above the chat layout, with the light gray
        // background.
        mLinRootView.getRootView().setBackgroundColor(getResources().getColor(R.color.gray_f5));
        mLinSelectPhoto = (LinearLayout) findViewById(R.id.lin_select_photo_message_chat); // 选择图片
        mLinCamera = (LinearLayout) findViewById(R.id.lin_camera_message_chat);
        mLinArticle = (LinearLayout) findViewById(R.id.lin_article_message_chat);

        mSwipe = (SwipeRefreshLayout) findViewById(R.id.swipe_message_chat);
    }

    private void initData() {
        // The signed-in user's chat name serves as this side's id for database queries, sender
        // fields and the own-avatar lookup.
        mUserId = MainActivity.getMyCnkiAccount().getChatUserName();
        mDataList = new ArrayList<>();
        mAdapter = new MessageChatAdapter(MessageChatActivity.this, mDataList);

        // 接收传入的会话对象
        MessageUserBean userBean = (MessageUserBean) getIntent().getSerializableExtra(KEY_USER_DATA);
        LogSuperUtil.i("message_chat", "当前回话对象userBean=" + userBean);
        // The partner's id is the key for every database query, server query and send on this
        // screen.
        mChatId = userBean.userId;
        mChatUserName = userBean.userName;
        // A partner without a name is titled by id, for example a null name with id "abc" shows
        // "abc"; getUserDetailInfo may replace the title once its request returns.
        mChatUserName = mChatUserName == null ? mChatId : mChatUserName; // userName为null时使用id
        mTvTitle.setText(mChatUserName);

        mLv.setAdapter(mAdapter);

        // 获取数据库操作类
        mMessageDBDao = new MessageContentDBDao(mContext);

        // 初始化数据
        mMessageContentMap = new HashMap<>();
        mMessageTypeMap = new HashMap<>();
    }

    /**
     * Wires clicks, input, list touches, layout changes and pull-to-refresh; all handlers run on
     * the main thread.
     */
    private void initListener() {
        mRlBack.setOnClickListener(this);
        mIvAdd.setOnClickListener(this);

        mEtContent.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty input shows the add icon and hides Send; any character, whitespace
                // included, swaps them, so Send is visible only while the field has text.
                if(TextUtils.isEmpty(s.toString())) {
                    mIvAdd.setVisibility(View.VISIBLE);
                    mTvSend.setVisibility(View.GONE);
                } else {
                    mIvAdd.setVisibility(View.GONE);
                    mTvSend.setVisibility(View.VISIBLE);
                }
            }
        });

        mTvSend.setOnClickListener(this);

        // Touching the list hides the keyboard and the panel; returning false leaves scrolling and
        // item handling to the list.
        mLv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Closing the keyboard here also triggers the root layout change below, which
                // scrolls the list by the height difference.
                hideInputMethod();
                mLinAddOther.setVisibility(View.GONE);
                return false;
            }
        });

        // 监听根View的高度变化
        mLinRootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // 当前位置小于旧位置，表示软键盘弹出
                if(oldBottom > bottom) {
                    // The root shrank because the soft keyboard opened; scrolling the list by the
                    // lost height keeps the last messages visible, e.g. bottom moving from 1800 to
                    // 1100 scrolls 700 pixels.
                    int offset = oldBottom - bottom - 0;
                    mLv.scrollListBy(offset);
                    return;
                }
            }
        });

        mLinRootView.getViewTreeObserver().addOnGlobalLayoutListener((new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                mLinRootView.getWindowVisibleDisplayFrame(r);
            }
        }));


        mLinAddOther.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // When the panel grows, e.g. bottom from 0 to 300, the list scrolls 300 pixels and
                // that height is remembered; any other layout change of the panel scrolls by the
                // remembered height again.
                if(oldBottom < bottom) {
                    int offset = bottom - oldBottom;
                    mLinOtherHeight = offset;
                    mLv.scrollListBy(offset);
                } else {
                    mLv.scrollListBy(mLinOtherHeight);
                }
            }

        });

        mLinAddOther.getViewTreeObserver().addOnGlobalLayoutListener((new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                mLinAddOther.getWindowVisibleDisplayFrame(r);
            }
        }));

        mLinSelectPhoto.setOnClickListener(this);
        mLinCamera.setOnClickListener(this);
        mLinArticle.setOnClickListener(this);

        mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Pull-to-refresh loads the page of messages older than the first one shown.
                loadHistoryRecord();
            }
        });
    }

    /**
     * 获取用户的详细信息
     */
    private void getUserDetailInfo() {
        // The same user-info URL is posted twice, once for the partner and once for this user; the
        // two replies are independent and may arrive in either order.
        final String url = MessageServerUrl.URL_USER_INFO;
        String json = JsonUtil.toJson("username", mChatId);
        OkHttpUtil.getInstance().post(url, json, new OkHttpUtil.MyOkHttpCallBack() {
            @Override
            public void onSucc(String result) {
                LogSuperUtil.i("message_chat", "当前会话人mChatId=" + mChatId + ",详细信息result=" + result);
                String imageUrl, realName, name, nickName;
                try {
                    JSONObject object = new JSONObject(result);
                    // "exist" equal to "1" means the partner is a registered user: the avatar goes
                    // to the adapter and the title becomes MessageUtil.getShowName of name, real
                    // name and nickname, falling back to mChatUserName when that result is empty.
                    if ("1".equals(object.getString("exist"))) {
                        imageUrl = object.getString("imageurl");
                        mAdapter.setChatAvatarUrl(imageUrl);

                        realName = object.getString("realname");
                        name = object.getString("name");
                        nickName = object.getString("nickname");
                        String showName = mChatUserName;
                        showName = MessageUtil.getShowName(name, realName, nickName);
                        showName = TextUtils.isEmpty(showName) ? mChatUserName : showName;
                        mTvTitle.setText(showName);
                    } else {
                        // 用户不存在时，从学者库查询名称
                        String url = MyLibraryServerAddr.url_scholar_info;
                        // The partner is not a registered user, so the scholar database is asked
                        // for one EXPERTNAME row whose EXPERTCODE equals the chat id.
                        String body = JsonUtil.toJson("fields", "EXPERTNAME",
                                "query", "EXPERTCODE eq '" + mChatId + "'",
                                "order", "",
                                "group", "",
                                "start", "0",
                                "length", "1");
                        OkHttpUtil.getInstance().post(url, body, new OkHttpUtil.MyOkHttpCallBack() {
                            @Override
                            public void onSucc(String result) {
                                try {
                                    JournalListBean bean = GsonUtils.fromJson(result, JournalListBean.class);
                                    if (bean != null) {
                                        // Count 0 leaves the title unchanged; otherwise the first
                                        // row's cells are scanned and the first cell named
                                        // EXPERTNAME becomes the title.
                                        if (bean.Count == 0) {
                                            return;
                                        }
                                        JournalListBean.JournalBean row = bean.Rows.get(0);
                                        for (JournalListBean.JournalInfo info : row.Cells) {
                                            if("EXPERTNAME".equals(info.Name)) {
                                                MessageChatActivity.this.mTvTitle.setText(info.Value);
                                                return;
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    LogSuperUtil.e("message_chat", "e=" + e);
                                }
                            }

                            @Override
                            public void onFail(String message) {

                            }
                        });
                    }
                } catch (Exception e) {
                }

            }

            @Override
            public void onFail(String message) {

            }
        });

        // 获取本人的头像
        String body = JsonUtil.toJson("username", mUserId);
        // Second request, for this user's own avatar; a reply without "exist" equal to "1" or one
        // that fails to parse leaves the adapter's own avatar unset.
        OkHttpUtil.getInstance().post(url, body, new OkHttpUtil.MyOkHttpCallBack() {
            @Override
            public void onSucc(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    if("1".equals(object.getString("exist"))) {
                        String imageUrl = object.getString("imageurl");
                        mAdapter.setMyAvatarUrl(imageUrl);
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onFail(String message) {

            }
        });
    }

    /**
     * Cleared when a local page comes back short or the server returns no older records; once
     * false, each later pull only shows the no-more-history toast.
     */
    private boolean mIsMoreHistory = true;
    /**
     * 加载历史消息记录
     */
    private void loadHistoryRecord() {
        // An empty list has no oldest message to page back from, so nothing is loaded; the spinner
        // is stopped on both early exits.
        if(mDataList.size() == 0 || !mIsMoreHistory) {
            showToast(R.string.message_no_more_history);
            mSwipe.setRefreshing(false);
            return;
        }

        new AsyncTask<Void, Integer, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                // The oldest shown message's time is the upper bound; the DAO returns at most
                // PAGE_COUNT messages before it.
                long endTime = mDataList.get(0).time;
                List<MessageContentBean> list = mMessageDBDao.getHistoryMessageList(mChatId, mUserId, endTime, PAGE_COUNT);
                updateMessageStateFixBug(list);
                int size = list.size();
                // A local page of 1 to 14 messages means the database is exhausted; a full page of
                // 15 leaves more possible, and 0 falls through to the server below.
                if(size > 0 && size < PAGE_COUNT) {
                    mIsMoreHistory = false;
                }
                // With no local rows and a service present, the server is queried synchronously on
                // this background thread with start time 0; updateMessageData posts the handler
                // message itself. Without a service the else branch posts an empty page, which
                // shows the no-more-history toast.
                if(size == 0 && mService != null) {
                    // 本地没有更多记录时从服务器获取
                    updateMessageData(endTime, 0, true, true);
                } else {
                    // MessageComparator(1) is the same ordering used for the initial page, so
                    // prepended and existing messages share one order.
                    Collections.sort(list, new MessageComparator(1));
                    // The handler puts older messages in front of the list, which shifts every
                    // existing position; it then selects arg1 so the view stays on the message
                    // that was first before the load.
                    Message message = mHandler.obtainMessage();
                    message.arg1 = list.size();
                    message.obj = list;
                    message.what = WHAT_UPDATE_HISTORY;

                    mHandler.sendMessage(message);
                }
                return null;
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                super.onProgressUpdate(values);
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                LogSuperUtil.i("message_chat", "加载历史消息完毕");
                // The handler message was posted inside doInBackground, before this runs, so the
                // spinner stops after the page has been queued.
                mSwipe.setRefreshing(false);
            }
        }.execute();
    }

    /**
     * 修正本人发送消息的状态
     * @param list
     */
    private void updateMessageStateFixBug(List<MessageContentBean> list) {
        // Corrects the stored state of this user's own messages before display: with a database
        // version below 3 any state other than success becomes success, keyed by local id; from
        // version 3 on only unread becomes success, keyed by server id. Beans in the list are
        // changed too.
        for(int i = 0; i < list.size(); i ++) {
            MessageContentBean bean = list.get(i);
            LogSuperUtil.i("message_chat", "bean=" + bean.toString());
            if(SendType.MIME_SEND.type.equals(bean.sendType)) {

                int dbVersion = mMessageDBDao.getDBVersion();
                if(dbVersion < 3) {
                    if(!MessageState.STATE_SUCC.state.equals(bean.msgState)) {
                        bean.msgState = MessageState.STATE_SUCC.state;
                        mMessageDBDao.updateMessageState(MessageState.STATE_SUCC.state, bean.msgLocalId);
                    }
                } else {
                    if(MessageState.STATE_UNREAD.state.equals(bean.msgState)) {
                        bean.msgState = MessageState.STATE_SUCC.state;
                        mMessageDBDao.updateMessageState(MessageState.STATE_SUCC.state, bean.msgId);
                    }
                }

            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_back_message_chat) {
            finish();
        } else if (id == R.id.iv_add_message_chat) {
            hideInputMethod();
            // The add button toggles the panel and closes the keyboard first, so both never take
            // space at the same time.
            if(mLinAddOther.isShown()) {
                mLinAddOther.setVisibility(View.GONE);
            } else {
                mLinAddOther.setVisibility(View.VISIBLE);
            }
        } else if (id == R.id.tv_send_message_chat) {
            // Each send action passes the service gate first; when it fails a toast appears and
            // the typed text and panel stay as they are.
            if(isMessageServiceEnable()) {
                addLocalTextMessage(mEtContent.getText().toString());
                mTvSend.setVisibility(View.GONE);
                mIvAdd.setVisibility(View.VISIBLE);
                // Clearing the field fires afterTextChanged, which would also swap the icons; the
                // explicit swap above gives the same result.
                mEtContent.setText("");
            }
        } else if (id == R.id.lin_select_photo_message_chat) {
            if(isMessageServiceEnable()) {
                toSelectPhoto();
                mLinAddOther.setVisibility(View.GONE);
            }
        } else if (id == R.id.lin_camera_message_chat) {
            if(isMessageServiceEnable()) {
                toCapture();
                mLinAddOther.setVisibility(View.GONE);
            }
        } else if (id == R.id.lin_article_message_chat) {
            if(isMessageServiceEnable()) {
                mLinAddOther.setVisibility(View.GONE);
                toSelectArticle();
            }
        }

    }

    private void bindService() {
        LogSuperUtil.i("message_chat", "bindService");
        Intent intent = new Intent();
        intent.setClass(mContext, SignalRService.class);
        // BIND_AUTO_CREATE starts the service if needed; the result arrives later in mConnection.
        bindService(intent, mConnection, BIND_AUTO_CREATE);
    }

    private final ServiceConnection mConnection = new ServiceConnection() {
        // Stores the service and marks it bound before starting the connect thread, so
        // startConnectServer always sees a non-null mService.
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogSuperUtil.i("message_chat", "ServiceConnected");
            SignalRService.LocalBinder binder = (SignalRService.LocalBinder) service;
            mService = binder.getService();
            mBound = true;
            startConnectServer();
        }

        // Only the bound flag is cleared; mService keeps its reference, and sends are then refused
        // by the mBound checks.
        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogSuperUtil.i("message_chat", "ServiceDisconnected");
            mBound = false;
        }
    };

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * 连接消息服务器
     */
    private void startConnectServer() {
        // Login and the first server query run on a new thread; their outcome reaches the screen
        // only through mHandler messages.
        new Thread() {

            @Override
            public void run() {
                mIsServerEnable = mService.startSignalR();
                if (mIsServerEnable) {
                    // 获取最近一次消息时间戳
                    long endTime = CommonUtils.getCurrentTimeAsSecond() * 1000L;
                    // The newest local message's time becomes the start of the query window, so
                    // the server is asked for messages from then until now; with no local message,
                    // mLastUpdateTime is used, 0 when the initial page was empty.
                    List<MessageContentBean> list = mMessageDBDao.getRecentMessageList(mChatId, mUserId, 1);
                    long startTime = mLastUpdateTime;
                    if(list.size() > 0) {
                        startTime = list.get(0).time;
                    }
                    // 更新最近消息
                    updateMessageData(endTime, startTime, true, false);
                } else {
                    LogSuperUtil.i("message_chat", "消息服务器登录失败");
                    // Login failed: the handler shows a toast and displays the local messages, so
                    // the screen still works read-only.
                    mHandler.sendEmptyMessage(WHAT_SERVICE_FAIL);
                }
            }
        }.start();

    }


    /**
     * 从服务器查询聊天消息，保存到本地数据库后刷新列表
     * @param endTime 查询的截止时间
     * @param startTime 查询的起始时间
     */
    private void updateMessageData(final long endTime, long startTime, boolean isSort, final boolean isHistory) {
        // Runs on the caller's thread and blocks on the service query; both callers are background
        // threads. The window runs from startTime to endTime with at most PAGE_COUNT records.
        LogSuperUtil.i("message_chat", "111-从服务器更新历史消息", 1);
        String jsonData = mService.QueryChatMessage(mChatId, 0, endTime, startTime, PAGE_COUNT, true);
        LogSuperUtil.d("message_chat", "111-load history record=" + jsonData);
        try {
            // A null reply is treated as a failure; isHistory travels as the message object so the
            // handler knows whether to refresh the list.
            if (jsonData == null) {
                LogSuperUtil.e("message_chat", "jsonData=" + jsonData);
                mHandler.sendMessage(mHandler.obtainMessage(WHAT_UPDATE_FAIL, isHistory));
                return;
            }

            JSONObject jo = new JSONObject(jsonData);
            int number = jo.getInt("numberOfRecord");
            if (number > 0) {
                JSONArray array = jo.getJSONArray("record");
                MessageContentBean contentBean;
                List<MessageContentBean> recordList = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jo2 = array.getJSONObject(i);

                    contentBean = new MessageContentBean();
                    // Each record maps "id", "t", "f", "msg" and "time" to server id, receiver,
                    // sender, content and time; the service derives the message type from the
                    // content.
                    contentBean.msgId = jo2.getString("id");
                    contentBean.receiverId = jo2.getString("t");
                    contentBean.senderId = jo2.getString("f");
                    contentBean.content = jo2.getString("msg");
                    contentBean.msgType = mService.getMessageType(contentBean.content);
                    contentBean.time = jo2.getLong("time");
                    // A record sent by the partner is the other side's; every other record counts
                    // as this user's.
                    if(mChatId.equals(contentBean.senderId)) {
                        contentBean.sendType = SendType.OTHER_SEND.type;
                    } else {
                        contentBean.sendType = SendType.MIME_SEND.type;
                    }
                    // Recalled messages keep a recall state; all others are stored as read, since
                    // they are being shown now.
                    if(jo2.getBoolean("recall")) {
                        contentBean.msgState = MessageState.STATE_RECALL.state;
                    } else {
                        contentBean.msgState = MessageState.STATE_READ.state;
                    }
                    LogSuperUtil.i("message_chat", "111-更新下来的消息contentBean=" + contentBean);
                    recordList.add(contentBean);
                }

                // 按升序排列
                if(isSort) {
                    // Both callers pass true, so server records are always put in the same order
                    // as local pages before storage and display.
                    Collections.sort(recordList, new MessageComparator(1));
                }

                // 将消息保存在本地后再刷新UI
                saveMessageList2DB(recordList);
                // Records are stored first, skipping ones already present, so the database is up
                // to date before the list shows them; history goes to the front with its count,
                // newer messages go to the end.
                if(isHistory) {
                    // 刷新历史消息
                    Message message = mHandler.obtainMessage();
                    message.arg1 = recordList.size();
                    message.obj = recordList;
                    message.what = WHAT_UPDATE_HISTORY;
                    mHandler.sendMessage(message);
                } else {
                    mHandler.sendMessage(mHandler.obtainMessage(WHAT_UPDATE_RECENT, recordList));
                }
            } else {
                // An empty server page ends history paging and posts a zero count, which shows the
                // no-more-history toast; for newer messages it reports that nothing is new.
                if(isHistory) {
                    mIsMoreHistory = false;
                    Message message = mHandler.obtainMessage();
                    message.arg1 = 0;
                    message.what = WHAT_UPDATE_HISTORY;
                    mHandler.sendMessage(message);
                } else {
                    mHandler.sendEmptyMessage(WHAT_NO_LATEST);
                }
            }
        } catch (Exception e) {
            // Any parse error or missing field lands here and is reported like a null reply.
            LogSuperUtil.e("message_chat", "e=" + e);
            mHandler.sendMessage(mHandler.obtainMessage(WHAT_UPDATE_FAIL, isHistory));
        }
    }

    /**
     * 添加回来的记录到本地数据库里
     * @param recordList
     */
    private void saveMessageList2DB(List<MessageContentBean> recordList) {
        // Inserts one message at a time; messages already in the database are skipped by the DAO.
        for(int i = 0; i < recordList.size(); i ++) {
            saveMessage2DB(recordList.get(i));
        }
    }

    private void saveMessage2DB(final MessageContentBean bean) {
        mMessageDBDao.addMessageContentBeanIfNotExist(bean);
    }

    /**
     * 更新当前聊天对象未读消息的状态为已读
     */
    private void updateCurrChatMessageStateRead() {
        // Marks the partner's unread messages read in the database by chat id; the in-memory list
        // is not touched here.
        mMessageDBDao.updateMessageStateRead(mChatId);
    }

    /**
     * 读取本地最近的消息，读取完毕后绑定消息服务
     */
    private void getRecentMessageData() {
        // Reads the newest PAGE_COUNT local messages, corrects own-message states, sorts them and
        // appends them to mDataList inside the background task; the adapter is first notified
        // later, by the handler message that follows the server sync.
        new AsyncTask<Void, Integer, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                List<MessageContentBean> list = mMessageDBDao.getRecentMessageList(mChatId, mUserId, PAGE_COUNT);
                updateMessageStateFixBug(list);
                Collections.sort(list, new MessageComparator(1));
                mDataList.addAll(list);
                int size = list.size();
                if(size > 0) {
                    // After sorting, the last element is the newest message, whose time serves as
                    // the sync fallback start.
                    mLastUpdateTime = list.get(size - 1).time;
                }
                return null;
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                super.onProgressUpdate(values);
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // onPostExecute runs on the main thread, so binding, and with it the server sync,
                // starts only once the local page is in place.
                MessageChatActivity.this.bindService();
            }
        }.execute();
    }



    /**
     * Every list change posted from worker threads is finished here on the main thread. mDataList
     * itself is changed here before the notify.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 加载历史消息情况
                case WHAT_UPDATE_HISTORY:
                    // A count of zero shows the no-more-history toast and leaves the list
                    // unchanged.
                    int addedCount = msg.arg1;
                    if(addedCount == 0) {
                        showToast(R.string.message_no_more_history);
                    } else {
                        mDataList.addAll(0, (List<MessageContentBean>) msg.obj);
                        // Both position-keyed maps move by the same count so pending sends still
                        // find their content and type, e.g. a send at position 3 becomes key 18
                        // after 15 older messages are prepended.
                        shiftPositions(mMessageContentMap, addedCount);
                        shiftPositions(mMessageTypeMap, addedCount);
                        mAdapter.notifyDataSetChanged();
                        mLv.setSelection(addedCount);
                    }
                    break;
                // 最近消息更新情况
                case WHAT_UPDATE_RECENT:
                    // Newer server messages go to the end, the list scrolls to the bottom, and the
                    // loading view is hidden.
                    mDataList.addAll((List<MessageContentBean>) msg.obj);
                    notifyDataChanged();
                    mLoadingView.setVisible(false);
                    break;
                case WHAT_SEND_IMAGE_TRANSFER:
                    int sentLen = msg.arg1;
                    // The bean is looked up again so the position is current even after history
                    // was prepended; a bean no longer in the list, for example after a reload, is
                    // ignored.
                    int pos = mDataList.indexOf(msg.obj);
                    if(pos < 0) break;

                    // 设置已传输的进度
                    MessageContentBean item3 = mDataList.get(pos);
                    item3.sendLen = sentLen;
                    refreshItemProgress(pos);

                    // Re-opens the progress gate so the upload callback may post the next
                    // intermediate update.
                    mIsUpdateProgressEnable = true;
                    break;

                case WHAT_SEND_IMAGE_END:
                    Pair<String, MessageContentBean> uploaded = (Pair<String, MessageContentBean>) msg.obj;
                    int pos2 = mDataList.indexOf(uploaded.second);
                    if(pos2 < 0) break;
                    // The uploaded path becomes an image message JSON of type img with empty text;
                    // sending it records the JSON and the image type under the bean's current
                    // position.
                    String json = JsonUtil.toJson("type", "img", "msg", "",
                            "href", uploaded.first);

                    sendMessageTextContent(json, MessageType.MESSAGE_IMAGE.type, pos2);
                    break;

                case WHAT_RESPONSE_SEND_MESSAGE:
                    Pair<String, MessageContentBean> resp = (Pair<String, MessageContentBean>) msg.obj;
                    int currentPos = mDataList.indexOf(resp.second);
                    if(currentPos < 0) break;
                    // The reply is handled at the sent bean's current position, which the
                    // position-keyed maps also use.
                    handleResonseSendMessage(resp.first, currentPos);
                    break;
                // Login failed: the local list is shown and scrolled to the bottom and the loading
                // view is hidden.
                case WHAT_SERVICE_FAIL:
                    showToast(R.string.message_server_unabled);
                    notifyDataChanged();
                    mLoadingView.setVisible(false);
                    break;
                case WHAT_UPDATE_FAIL:
                    showToast(R.string.message_data_error);
                    // A failed history load keeps the list where it is; a failed newer-message
                    // load still shows the local list and scrolls to the bottom.
                    boolean isHistory = (boolean) msg.obj;
                    if(!isHistory) {
                        notifyDataChanged();
                    }
                    mLoadingView.setVisible(false);
                    break;
                case WHAT_NO_LATEST:
                    // The empty-list toast appears only when neither local nor server messages
                    // exist.
                    if(mDataList.size() == 0) {
                        showToast(R.string.message_no_data);
                    }
                    notifyDataChanged();
                    mLoadingView.setVisible(false);
                    break;
                case WHAT_SEND_IMAGE_FAIL:
                    // A failed upload marks the image row failed in memory and in the database and
                    // refreshes the list.
                    int sendFailPos = mDataList.indexOf(msg.obj);
                    if(sendFailPos < 0) break;
                    updateMessageFailStateAndRefresh(sendFailPos);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Client id sent along with each message, rebuilt from the current time in milliseconds at
     * every send.
     */
    private String mClientMsgId = "";

    /**
     * 添加一条发送失败的文本消息
     * @param content
     */
    private void addLocalTextMessage(String content) {
        // The row is stored as failed before anything is sent, and it stays failed in the database
        // until a success reply rewrites it through updateMessageLocal, so an interrupted send
        // remains a failed message.
        MessageContentBean contentBean = new MessageContentBean();
        contentBean.msgId = "";
        contentBean.receiverId = mChatId;
        contentBean.senderId = mUserId;
        contentBean.content = content;
        // Whole seconds times 1000 gives a millisecond time whose last three digits are zero; the
        // server time replaces it on success.
        contentBean.time = CommonUtils.getCurrentTimeAsSecond() * 1000L;// 修正毫秒时间
        contentBean.sendType = SendType.MIME_SEND.type;
        contentBean.msgType = MessageType.MESSAGE_TEXT.type;
        contentBean.msgState = MessageState.STATE_FAIL.state;
        // Millisecond creation time used as the local id, the key for every later database update
        // of this unsent row.
        contentBean.msgLocalId = System.currentTimeMillis();
        saveMessage2DB(contentBean);

        // Only the in-memory bean shows the sending state; the database still holds failed.
        contentBean.msgState = MessageState.STATE_SENDING.state;

        // 设置成正在发送的状态,更新页面
        addNewMessage2List(contentBean);

        // The message was just appended, so its position is the last index, e.g. 20 items give
        // position 19.
        int pos = mDataList.size() - 1;
        sendMessageTextContent(content, MessageType.MESSAGE_TEXT.type, pos);
    }

    /**
     * 发送消息，成功则更新成功唯一标识的状态，并添加到消息列表，否则将刚刚添加的消息标记为发送失败
     */
    private void sendMessageTextContent(final String content, final String type, final int index) {
        // 不满足消息服务
        if(!mIsServerEnable) {
            // Each refusal path marks the row at index failed in memory and in the database and
            // refreshes the list.
            showToast(R.string.message_server_unabled);
            updateMessageFailStateAndRefresh(index);
            return;
        }

        if(mBound) {
            // Content and type are recorded under the current position before the worker starts,
            // so the reply handler finds them there.
            mMessageContentMap.put(index, content);
            mMessageTypeMap.put(index, type);

            LogSuperUtil.i("message_chat", "调用服务去发送消息的文本内容");
            mClientMsgId = "client_msg_id" + System.currentTimeMillis();
            // The bean is taken on the main thread so the reply can be matched back to its row by
            // the bean, whatever positions have moved meanwhile.
            final MessageContentBean sentBean = mDataList.get(index);
            new Thread() {
                public void run() {
                    // Blocking send on the worker thread; a reply that does not parse as JSON
                    // later ends in the catch path of handleResonseSendMessage and marks the
                    // message failed.
                    String respJson = mService.sendMessage_To(mChatId, 0, content, mClientMsgId);
                    LogSuperUtil.i("message_chat", "respJson=" + respJson);
                    Message message = mHandler.obtainMessage();
                    message.what = WHAT_RESPONSE_SEND_MESSAGE;
                    message.obj = new Pair<>(respJson, sentBean);
                    mHandler.sendMessage(message);
                }
            }.start();

        } else {
            showToast(R.string.message_service_disconnected);
            updateMessageFailStateAndRefresh(index);
            LogSuperUtil.i("message_chat", "服务断开");
        }
    }

    /**
     * 刷新对应实体的状态，切勿改变位置
     * @param position
     */
    private void updateMessageFailState(int position) {
        MessageContentBean contentBean = mDataList.get(position);
        contentBean.msgState = MessageState.STATE_FAIL.state;
        mMessageDBDao.updateMessageState(MessageState.STATE_FAIL.state, contentBean.msgLocalId);
    }

    /**
     * Marks the row failed in memory and by local id in the database, then refreshes the whole
     * list and scrolls to the bottom.
     */
    private void updateMessageFailStateAndRefresh(int position) {
        MessageContentBean contentBean = mDataList.get(position);
        contentBean.msgState = MessageState.STATE_FAIL.state;
        mMessageDBDao.updateLoalMessageState(MessageState.STATE_FAIL.state, contentBean.msgLocalId);
        notifyDataChanged();
    }

    /**
     * 消息服务是否可用
     * @return
     */
    private boolean isMessageServiceEnable() {
        // The server check runs before the binding check, so a failing gate shows exactly one
        // toast.
        if(!mIsServerEnable) {
            showToast(R.string.message_server_unabled);
            return false;
        }

        if(!mBound) {
            showToast(R.string.message_service_disconnected);
            return false;
        }

        return true;
    }

    /**
     * 处理发送消息的回复信息
     * @param responseJson
     * @param currentPos
     */
    private void handleResonseSendMessage(String responseJson, final int currentPos) {
        LogSuperUtil.i("message_chat", "sys time=" + DateUtil.getCurrDayAsFormat1());
        try {
            // err 0 is success, -1 means the user is not logged in, any other value is a send
            // failure; a missing "err" or invalid JSON goes to the catch path.
            JSONObject object = new JSONObject(responseJson);
            int err = object.getInt("err");
            if(err == 0) {
                MessageContentBean contentBean = null;
                // The branch is chosen by the type recorded for this position; all three apply the
                // same updates: server id and time, the content recorded at send time, success
                // state, an in-place row refresh and a database update by local id.
                if(MessageType.MESSAGE_TEXT.type.equals(mMessageTypeMap.get(currentPos))) {
                     contentBean = mDataList.get(currentPos);
                    // 设置唯一标识，时间戳,更新状态更新ui
                    contentBean.msgId= object.getString("id");
                    contentBean.content = mMessageContentMap.get(currentPos);
                    contentBean.time = object.getLong("time");
                    contentBean.msgState = MessageState.STATE_SUCC.state;
                    // 发送消息成功后，需要刷新列表--自己所发消息
                    refreshItemProgress(currentPos);
                    mMessageDBDao.updateMessageLocal(contentBean.msgId, contentBean.content, contentBean.time, contentBean.msgState, contentBean.msgLocalId);
                } else if(MessageType.MESSAGE_IMAGE.type.equals(mMessageTypeMap.get(currentPos))) {
                    contentBean = mDataList.get(currentPos);
                    contentBean.msgId= object.getString("id");
                    contentBean.content = mMessageContentMap.get(currentPos);
                    contentBean.time = object.getLong("time");
                    contentBean.msgState = MessageState.STATE_SUCC.state;
                    // 发送消息成功后，需要刷新列表--自己所发消息
                    refreshItemProgress(currentPos);
                    mMessageDBDao.updateMessageLocal(contentBean.msgId, contentBean.content, contentBean.time, contentBean.msgState, contentBean.msgLocalId);
                } else if(MessageType.MESSAGE_ARTICLE.type.equals(mMessageTypeMap.get(currentPos))) {
                    contentBean = mDataList.get(currentPos);
                    contentBean.msgId= object.getString("id");
                    contentBean.content = mMessageContentMap.get(currentPos);
                    contentBean.time = object.getLong("time");
                    contentBean.msgState = MessageState.STATE_SUCC.state;
                    refreshItemProgress(currentPos);
                    mMessageDBDao.updateMessageLocal(contentBean.msgId, contentBean.content, contentBean.time, contentBean.msgState, contentBean.msgLocalId);
                }

                // 消息发送成功后添加到最近会话管理中
                RecentChatManager.getInstance().addOrUpdateSendMsg2RecentChat(contentBean);

                // 更新聊天消息发送成功事件
                EventBus.getDefault().post(new MessageSendEvent(contentBean));
            } else {
                // -1 表示未登录
                if(err == -1) {
                    // A not-logged-in reply gets its own prompt; both refusals then mark the row
                    // failed.
                    showToast(R.string.please_log_in);
                } else {
                    showToast(R.string.message_send_fail);
                }
                updateMessageFailStateAndRefresh(currentPos);
            }
        } catch (Exception e) {
            // 消息发送失败则更新状态
            updateMessageFailStateAndRefresh(currentPos);
            LogSuperUtil.i("message_chat", "e=" + e);
        }
    }

    /**
     * Appends a message and scrolls to the bottom so the newest entry is visible.
     */
    private void addNewMessage2List(MessageContentBean contentBean) {
        mDataList.add(contentBean);
        notifyDataChanged();
    }

    private void notifyDataChanged() {
        mAdapter.notifyDataSetChanged();
        scroll2Bottom();

    }

    private void scroll2Bottom() {
       // An empty list has no last position to select.
       if(mDataList.size() > 0) {
           mLv.setSelection(mDataList.size() - 1);
       }
    }

    /**
     * 隐藏输入法
     */
    private void hideInputMethod() {
        KeyBoardUtils.closeKeybord(mEtContent, mContext);
    }

    private void toSelectPhoto() {
        Intent i = new Intent(mContext, PhotoSelectActivity.class);
        startActivityForResult(i, REQUEST_CODE_SELECT_PHOTO);

    }

    /**
     * 照相并保存在指定目录
     */
    private void toCapture() {
        // The photo file is named by local date and time, and its path is kept in mStrCameraResult
        // because the camera's result intent is not read.
        Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File imgUserDir = null;
        String imgUserPath = MainActivity.getMyCnkiAccount().getUserCameraDir();
        String picName = DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
        mStrCameraResult = imgUserPath + File.separator + picName;
        imgUserDir = new File(imgUserPath);
        File f = new File(imgUserDir, picName);
        // The camera app writes the image to this file URI; onActivityResult checks that file.
        Uri u = Uri.fromFile(f);
        i.putExtra(MediaStore.EXTRA_OUTPUT, u);
        startActivityForResult(i, REQUEST_CODE_CAPTURE);
    }

    private void toSelectArticle() {
        Intent intent = new Intent(mContext, CNKIArticlesActivity.class);
        startActivityForResult(intent, REQUEST_CODE_ARTICLE);

    }

    /**
     * Picker results either open the camera or process the chosen paths; camera results depend
     * only on the file, and article results on the returned bean.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_SELECT_PHOTO:
                // The photo picker asked for the camera instead of returning photos.
                if(resultCode == RESULT_CODE_TAKE_PHOTO) {
                    toCapture();
                } else if(resultCode == RESULT_CODE_SELECT_PHOTO) {
                    if (data == null) {
                        return;
                    }
                    handleResultSelectPhoto(data);
                }
                break;
            case REQUEST_CODE_CAPTURE:
                // The result code is not checked: the photo is processed only if its file exists
                // and is non-empty, so a cancelled capture that wrote nothing is dropped.
                File f = new File(mStrCameraResult);
                if(f.exists() && f.length() > 0) {
                    // The photo is handled one second later through mHandlerCamera, which ignores
                    // the message code.
                    mHandlerCamera.sendEmptyMessageDelayed(11, 1000);
                }

                break;
            case REQUEST_CODE_ARTICLE:
                if(data != null) {
                    // The article comes back under "key_cnki_article_bean" and is sent as an
                    // article message.
                    CNKIArticleBean bean = (CNKIArticleBean) data.getSerializableExtra("key_cnki_article_bean");
                    LogSuperUtil.i("cnkiarticles", "bean=" + bean.toString());
                    addLocalArticleMessage(bean);
                }  else {
                    LogSuperUtil.i("cnkiarticles", "没有发送文章");
                }
                break;
            default:
                break;
        }
    }

    /**
     * 添加一条发送失败的文章消息
     * @param bean
     */
    private void addLocalArticleMessage(CNKIArticleBean bean) {
        MessageContentBean contentBean = new MessageContentBean();
        contentBean.msgId = "";
        contentBean.receiverId = mChatId;
        contentBean.senderId = mUserId;
        // The adapter encodes the article as the message content, which is stored, sent and later
        // decoded from the same string.
        contentBean.content = mAdapter.getAritcleContent(bean);
        contentBean.time = CommonUtils.getCurrentTimeAsSecond() * 1000L;// 修正毫秒时间
        contentBean.sendType = SendType.MIME_SEND.type;
        contentBean.msgType = MessageType.MESSAGE_ARTICLE.type;
        contentBean.msgState = MessageState.STATE_FAIL.state;
        contentBean.msgLocalId = System.currentTimeMillis();
        saveMessage2DB(contentBean);
        contentBean.msgState = MessageState.STATE_SENDING.state;

        addNewMessage2List(contentBean);
        int pos = mDataList.size() - 1;
        // Sent like text but with the article type, so the reply updates the row through the
        // article branch.
        sendMessageTextContent(contentBean.content, MessageType.MESSAGE_ARTICLE.type, pos);
    }

    private void handleResultSelectPhoto(Intent data) {
        // 选择多张图片后，逐个处理
        List<String> pairList = data.getStringArrayListExtra("path_list");
        // Each chosen photo is compressed, appended and uploaded separately, in the order the
        // picker returned them, each at its own list position.
        for(int i = 0; i < pairList.size(); i ++) {
            String path = pairList.get(i);
            handleResultImage(path);
        }
    }

    private Handler mHandlerCamera = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every message on this handler, whatever its code, processes the last camera path.
            handleResultImage(mStrCameraResult);
        }
    };

    /**
     * 压缩图片，添加到消息列表并上传
     * @param path
     */
    private void handleResultImage(String path) {
        // Compression and the database insert run on the calling thread, which is the main thread
        // for both callers.
        String imgUserCompressDirPath = MainActivity.getMyCnkiAccount().getUserImgCompressDir(); // 用户压缩目录
        LogSuperUtil.i("message_chat", "图片源路径=" + path + ",图片压缩目录=" + imgUserCompressDirPath );
        String picName = BitmapUtil.getPicName(path);
        String picCompressName = BitmapUtil.getPicCompressName(picName); // 文件名称的压缩
        String destPath = imgUserCompressDirPath + File.separator + picCompressName;
        LogSuperUtil.i("message_chat", "压缩后图片路径=" + destPath + ",picName=" + picCompressName);

        // 压缩图片, 上限2M
        Pair<Integer, Integer> rawSize = BitmapUtil.compressPicture(path, destPath, 560, 560, 2 * 1024 * 1024);
        // The source is compressed into the user's compress directory with limits 560, 560 and 2 *
        // 1024 * 1024 = 2,097,152 bytes; the returned size is scaled by the adapter into the width
        // and height stored on the bean for display.
        Pair<Integer, Integer> resultSize = mAdapter.calculateSize(rawSize.first, rawSize.second);

        // 创建消息对象，添加到消息列表中
        final MessageContentBean contentBean = new MessageContentBean();
        contentBean.imgUrlLocal = destPath;
        contentBean.imgWidth = resultSize.first;
        contentBean.imgHeight = resultSize.second;

        contentBean.msgId = "";
        contentBean.receiverId = mChatId;
        contentBean.senderId = mUserId;
        // Content stays empty until the upload returns a path; the image JSON is then recorded in
        // the content map and becomes the content on success.
        contentBean.content = "";
        contentBean.time = CommonUtils.getCurrentTimeAsSecond() * 1000L;// 修正毫秒时间
        contentBean.sendType = SendType.MIME_SEND.type;
        contentBean.msgType = MessageType.MESSAGE_IMAGE.type;

        contentBean.msgState = MessageState.STATE_FAIL.state;
        contentBean.msgLocalId = System.currentTimeMillis();
        saveMessage2DB(contentBean);

        contentBean.msgState = MessageState.STATE_SENDING.state;
        addNewMessage2List(contentBean);
        // The position is taken right after the append as the key of the type map; the progress,
        // failure and end messages carry the bean, whose position is looked up when each arrives.
        final int index = mDataList.size() - 1;
        // Recording the image type lets refreshItemProgress draw the percent label for this row
        // while the upload runs.
        mMessageTypeMap.put(index, MessageType.MESSAGE_IMAGE.type);
        // 向服务器发送数据
        String userName = MainActivity.getMyCnkiAccount().getChatUserName();
        String userToken = UserInfoUtil.getUserToken();
        FileUpload fileUpload = new FileUpload();
        // The file is posted to the FileUpload handler under the express base URL with the user's
        // chat name and token; the callbacks below only post to mHandler, apart from writing
        // totalLen and reading sendLen on the bean.
        fileUpload.doUpload(userName, userToken, CnkiExpress.getBaseUrl() + "/FileUpload/doupload.ashx", destPath, "img", new CountingHttpEntity.ProgressListener() {

            @Override
            public void transferBegin(int allBytes) {
                // totalLen is set before progress is reported and is the base of the 10 percent
                // threshold and of the displayed percentage.
                contentBean.totalLen = allBytes;
                LogSuperUtil.i("message_chat", "allBytes=" + allBytes);
            }

            @Override
            public void transferred(int tr) {
                // An intermediate update is posted when the bytes sent exceed the last applied
                // count by more than a tenth of the total, e.g. total 100,000 and sendLen 20,000:
                // 30,001 posts, 30,000 does not; sendLen changes only when the handler applies an
                // update.
                Message msg = mHandler.obtainMessage();
                msg.what = WHAT_SEND_IMAGE_TRANSFER;
                msg.obj = contentBean;

                // 每增加10%以上或者传输完毕才刷新进度
                boolean isEnoughMore = (float) (tr - contentBean.sendLen) > (float) contentBean.totalLen * 0.1f;
                boolean isEqual = tr == contentBean.totalLen;
                LogSuperUtil.i("message_chat_transf", "传送门，sendLen=" + contentBean.sendLen+ ",tr=" + tr + ",totalLen=" + contentBean.totalLen + ",isEnoughMore=" + isEnoughMore + ",isEqual=" + isEqual);
                // The final byte count is always posted and closes the gate; the handler re-opens
                // it when applying the update.
                if(isEqual) {
                    mIsUpdateProgressEnable = false;
                    msg.arg1 = tr;
                    LogSuperUtil.i("message_chat_transf", "传送完毕，transferedBytes=" + tr);
                    mHandler.sendMessage(msg);
                } else if(isEnoughMore) {
                    if(!mIsUpdateProgressEnable) {
                        return;
                    }

                    mIsUpdateProgressEnable = false;
                    msg.arg1 = tr;
                    LogSuperUtil.d("message_chat_transf", "持续传送中，transferedBytes=" + tr);
                    mHandler.sendMessage(msg);
                }


            }

            @Override
            public void transferEnd(int resp, String resultPath) {
                LogSuperUtil.i("message_chat", "statusCode=" + resp + ",entity=" + resultPath);

                // 如果上传失败
                if(resp != 200) {
                    // Any status other than 200 reports the upload as failed and ends the chain;
                    // no image message is sent.
                    LogSuperUtil.e("message_chat", "图片上传失败");
                    Message msg = mHandler.obtainMessage();
                    msg.what = WHAT_SEND_IMAGE_FAIL;
                    msg.obj = contentBean;
                    mHandler.sendMessage(msg);
                    return;
                }
                Message message = mHandler.obtainMessage();
                message.what = WHAT_SEND_IMAGE_END;
                message.obj = new Pair<>(resultPath, contentBean);
                // The send of the uploaded image's link is delayed by one second after a 200
                // response.
                mHandler.sendMessageDelayed(message, 1000);
            }
        });

        mHandler.post(new Runnable() {
            @Override
            public void run() {

            }
        });

    }

    /**
     * 刷新对应位置item的进度显示
     * @param position
     */
    private void refreshItemProgress(int position) {
        // Updates the visible row's view in place instead of notifying the whole adapter; the
        // child index is the position minus the first visible position, e.g. position 13 with
        // first visible 10 is child 3.
        int firstVisiblePosition = mLv.getFirstVisiblePosition();
        int lastVisiblePosition = mLv.getLastVisiblePosition();
        if(position >= firstVisiblePosition && position <= lastVisiblePosition) {
            View childAt = mLv.getChildAt(position - firstVisiblePosition);
            MessageContentBean messageContentBean = mDataList.get(position);

            // The row is drawn according to the type recorded for this position; a position with
            // no recorded type is left unchanged.
            if(MessageType.MESSAGE_TEXT.type.equals(mMessageTypeMap.get(position))) {
                mAdapter.updateMineTextItem(position, childAt);
            } else if(MessageType.MESSAGE_IMAGE.type.equals(mMessageTypeMap.get(position))) {
                // Progress is the sent fraction times 100 formatted with no decimals, e.g. 45,000
                // of 90,000 bytes gives "50%"; a total of 0 shows "0%".
                float progress = 0;
                if(messageContentBean.totalLen > 0) {
                    progress = (float)messageContentBean.sendLen * 1.0f / (messageContentBean.totalLen * 1.0f) ;
                }
                progress *= 100;
                String progressText = MathUtil.keepDecimal(progress, 0) + "%";
                LogSuperUtil.i("message_chat", "progress=" + progressText);

                TextView tvPercent = (TextView) childAt.findViewById(R.id.tv_percent_item_message_chat_image_mine);
                tvPercent.setText(progressText);

                String state = messageContentBean.msgState;
                // While sending the percent label stays visible; any other state, success or
                // failure, hides it.
                if(MessageState.STATE_SENDING.state.equals(state)) {
                } else {
                    // 发送完成
                    LogSuperUtil.i("message_chat", "成功发送了="  + messageContentBean.toString());
                    tvPercent.setVisibility(View.INVISIBLE);

                }
            } else if(MessageType.MESSAGE_ARTICLE.type.equals(mMessageTypeMap.get(position))) {
                mAdapter.updateMineArticleItem(position, childAt);
            }
        } else { // 滚动至底部
            LogSuperUtil.d("message_chat", "啊哦");
            LogSuperUtil.i("message_chat", "position=" + position + ",firstVisiblePos=" + firstVisiblePosition + ",lastVisiblePos=" + lastVisiblePosition);
            // An off-screen row is not refreshed; the list scrolls to the bottom instead.
            scroll2Bottom();
        }
    }

    /**
     * pos是否可见
     * @param pos
     * @return
     */
    public boolean isPositionVisible(int pos) {
        // Inclusive range check on the first and last visible adapter positions.
        int firstVisiblePosition = mLv.getFirstVisiblePosition();
        int lastVisiblePosition = mLv.getLastVisiblePosition();
        return pos >= firstVisiblePosition && pos <= lastVisiblePosition;
    }

    /**
     * 接收新消息事件
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageReceiveUnstickyEvent event) {
        LogSuperUtil.i("message_chat", "收到新消息事件");
        // Events arrive on the main thread for every incoming message, including ones from other
        // partners.
        MessageContentBean contentBean = event.getMessage();

        // Only a message from the current partner is marked read and appended to the list; the
        // global unread count is recomputed for every incoming message.
        if(mChatId.equals(contentBean.senderId)) {
            mMessageDBDao.updateMessageState(MessageState.STATE_READ.state, contentBean.msgId);
        }
        // The unread count across all conversations is stored in CnkiApplication.chatMsgCount
        // after the state update above.
        CnkiApplication.chatMsgCount = mMessageDBDao.queryMessageCount(MessageState.STATE_UNREAD);

        // A read event is posted for every incoming message, not only for the current partner's.
        EventBus.getDefault().post(new MessageChatReadEvent(contentBean));
        String senderId = contentBean.senderId;
        String receiverId = contentBean.receiverId;

        // Only the current partner's messages are appended and scrolled into view; others stay in
        // the database only.
        if(mChatId.equals(senderId)) {
            LogSuperUtil.e("message_chat", "add2list");
            addNewMessage2List(contentBean);
        }
    }

    /**
     * 消息数据初始化完毕，刷新读取信息
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageReadyEvent event) {
        updateCurrChatMessageStateRead();
        // A bean carrying only the partner's id as sender is enough for the read event.
        MessageContentBean bean = new MessageContentBean();
        bean.senderId = mChatId;
        // 更新消息列表中对应聊天item对象的状态
        EventBus.getDefault().post(new MessageChatReadEvent(bean));

        // The list is rebuilt from the newest database page on the main thread, which drops any
        // older history pages loaded earlier and any in-memory sending states.
        mDataList.clear();
        List<MessageContentBean> list = mMessageDBDao.getRecentMessageList(mChatId, mUserId, PAGE_COUNT);
        Collections.sort(list, new MessageComparator(1));
        mDataList.addAll(list);
        notifyDataChanged();
    }

    @Override
    protected void onDestroy() {
        // Unbinds only when bound, matching the flag kept by mConnection.
        if(mBound) {
            LogSuperUtil.i("message_chat", "to unbindService");
            unbindService(mConnection);
            mBound = false;
        } else {
            LogSuperUtil.e("message_chat", "fail to unbindService");
        }
        // Unregisters the EventBus subscriber registered in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void updateProgress(float percent) {
    }

    /**
     * Builds a copy with each key increased by count and then refills the same map, so the fields
     * keep their references, e.g. {3: text} shifted by 15 becomes {18: text}.
     */
    private void shiftPositions(Map<Integer, String> map, int count) {
        Map<Integer, String> shifted = new HashMap<>();
        for(Map.Entry<Integer, String> e : map.entrySet()) {
            shifted.put(e.getKey() + count, e.getValue());
        }
        map.clear();
        map.putAll(shifted);
    }
}
