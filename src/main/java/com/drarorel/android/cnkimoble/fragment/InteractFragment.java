package com.drarorel.android.cnkimoble.fragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.data.CommonRequestLoopHandler2;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.activity.FindContactActivity;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.adapter.InteractAdapter;
import com.drarorel.android.cnkimoble.bean.JournalListBean;
import com.drarorel.android.cnkimoble.bean.RecentContactBean;
import com.drarorel.android.cnkimoble.message.CommonTimeComparator;
import com.drarorel.android.cnkimoble.message.MessageChatActivity;
import com.drarorel.android.cnkimoble.message.MessageChatReadEvent;
import com.drarorel.android.cnkimoble.message.MessageContentBean;
import com.drarorel.android.cnkimoble.message.MessageContentDBDao;
import com.drarorel.android.cnkimoble.message.MessageReceiveUnstickyEvent;
import com.drarorel.android.cnkimoble.message.MessageSendEvent;
import com.drarorel.android.cnkimoble.message.MessageServerUrl;
import com.drarorel.android.cnkimoble.message.MessageState;
import com.drarorel.android.cnkimoble.message.MessageUserBean;
import com.drarorel.android.cnkimoble.message.MessageUtil;
import com.drarorel.android.cnkimoble.message.RecentChatDBDao;
import com.drarorel.android.cnkimoble.message.RecentChatManager;
import com.drarorel.android.cnkimoble.message.SignalRService;
import com.drarorel.android.cnkimoble.net.OkHttpUtil;
import com.drarorel.android.cnkimoble.request.JsonUtil;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.GsonUtils;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.view.GeneralNoContentView;
import com.drarorel.android.cnkimoble.view.LoadMsgProgress;
import com.drarorel.android.cnkimoble.view.RoundBackgroundView;
import com.drarorel.android.server.MyLibraryServerAddr;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class InteractFragment extends BaseFragment implements View.OnClickListener  {

	private static final String TAG = "message_chat";

	private RoundBackgroundView mBgSearch;
	private EditText mEtUsername;
	private TextView mTvSendMessage;
	private ImageView iv_back;
	private View mRootView;
	private ListView mListView;
	private List<RecentContactBean> mDataList;
	private InteractAdapter mAdapter;
	private LoadMsgProgress progress;
	private FrameLayout frameLayout;
	private GeneralNoContentView mNoContentView;
	private SignalRService mMsgService;
	private RecentChatDBDao mRecentChatDao;
	private MessageContentDBDao mMsgDao;
	private String mMyUserId;

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
							  boolean sticky) {
		mRootView = inflater.inflate(R.layout.fragment_intermsg, container,
                false);
		return mRootView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		super.initView();
		iv_back = (ImageView) mRootView.findViewById(R.id.iv_back);
		mListView = (ListView) mRootView.findViewById(R.id.listView_interact);
		frameLayout = (FrameLayout) mRootView.findViewById(R.id.frameLayout);
		progress = new LoadMsgProgress(mActivity);
		frameLayout.addView(progress);
		mNoContentView = new GeneralNoContentView();
		progress.setState(0);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				RecentContactBean targetBean = mDataList.get(pos);
				String targetUserId = targetBean.userId;
				MessageUserBean destUser = new MessageUserBean();
				destUser.userId = targetUserId;
				destUser.userName = TextUtils.isEmpty(targetBean.userName) ? targetUserId : targetBean.userName;
				Intent intent = new Intent(mActivity, MessageChatActivity.class);
				intent.putExtra("key_user_data", destUser);
				intent.putExtra("is_update_msg_state_read", false);
				startActivity(intent);
				mMsgDao.updateMessageStateRead(targetUserId);
				targetBean.unreadCount = 0;
				CnkiApplication.chatMsgCount = mMsgDao.queryMessageCount(MessageState.STATE_UNREAD);
				notifyDataChanged();
				EventBus.getDefault().postSticky(new MessageChatReadEvent(null));
				LogSuperUtil.d(TAG, "send MessageChatReadEvent");
			}
		});
		mBgSearch = (RoundBackgroundView) mRootView.findViewById(R.id.bg_search_interact_fragment);
		mBgSearch.setOnClickListener(this);
		mEtUsername = (EditText) mRootView.findViewById(R.id.et_username_interact_fragment);
		mTvSendMessage = (TextView) mRootView.findViewById(R.id.tv_send_message_interact_fragment);
		mTvSendMessage.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		super.initData();
		mDataList = new ArrayList<>();
		mAdapter = new InteractAdapter(mActivity, mDataList);
		mListView.setAdapter(mAdapter);
		mMyUserId = MainActivity.getMyCnkiAccount().getUserName();
		mMsgDao = new MessageContentDBDao(mActivity);
		mRecentChatDao = new RecentChatDBDao(mActivity);
		EventBus.getDefault().register(this);
		getRecentContacts();
	}

	private void getRecentContacts() {
		mMsgService = MainActivity.getInstance().getMsgService();
		if (mMsgService != null && MainActivity.getMyCnkiAccount().isLogin()) {
			mDataList.clear();
			mDataList.addAll(mRecentChatDao.getRecentChatList());
			mAdapter.notifyDataSetChanged();
			LogSuperUtil.i(TAG, "会话数=" + mDataList.size());
			for (int i = 0; i < mDataList.size(); i++) {
				RecentContactBean contactBean = mDataList.get(i);
				int unreadCount = mMsgDao.queryMessageCount(contactBean.userId, MessageState.STATE_UNREAD);
				contactBean.unreadCount = unreadCount;
			}
			CommonRequestLoopHandler2 uiHandler = new CommonRequestLoopHandler2() {
				@Override
				protected String getUrl() {
					return MessageServerUrl.URL_USER_INFO;
				}

				@Override
				protected String createPostJson(Object entry) {
					return JsonUtil.toJson("username", ((RecentContactBean) entry).userId);
				}

				@Override
				protected String createGetParam(Object entry) {
					return null;
				}

				@Override
				protected boolean fillData(Object entry, String str) {
					RecentContactBean targetBean = (RecentContactBean) entry;
					LogSuperUtil.i(TAG, "获取用户（userId=" + targetBean.userId + "）的信息,response="
							+ str);
					try {
						JSONObject json = new JSONObject(str);
						String exist = json.getString("exist");
						if ("1".equals(exist)) {
							String avatarUrl = json.getString("imageurl");
							targetBean.avatarUrl = avatarUrl;
							String realName = json.getString("realname");
							String name = json.getString("name");
							String nickName = json.getString("nickname");
							String userName = targetBean.userName;
							String showName = MessageUtil.getShowName(name, realName, nickName);
							if (TextUtils.isEmpty(showName)) {
								showName = userName;
							}
							targetBean.userName = showName;
							mRecentChatDao.updateChaterInfo(targetBean.userId,
									avatarUrl, showName);
						} else {
							return true;
						}
					} catch (Exception e) {
						LogSuperUtil.i(TAG, "e=" + e, true);
						return false;
					}
					return false;
				}

				@Override
				protected String getUrl2() {
					return MyLibraryServerAddr.url_scholar_info;
				}

				@Override
				protected String createPostJson2(Object entry) {
					return JsonUtil.toJson("fields", "EXPERTNAME", "query", "EXPERTCODE eq " + quoteLiteral(((RecentContactBean) entry).userId), "order", "", "group", "", "start", "0", "length", "1");
				}

				@Override
				protected String getRequestType2() {
					return null;
				}

				@Override
				protected String getRequestType() {
					return null;
				}

				@Override
				protected String createGetParam2(Object entry) {
					return null;
				}

				@Override
				protected void fillData2(Object entry, String response) {
					LogSuperUtil.i(TAG, "response=" + response);
					try {
						JournalListBean resultBean = GsonUtils.fromJson(response, JournalListBean.class);
						RecentContactBean targetBean = (RecentContactBean) entry;
						if (resultBean != null) {
							if (resultBean.Count == 0) {
								//getUserName
								String userName = targetBean.userName;
								if (TextUtils.isEmpty(userName)) {
									targetBean.userName = targetBean.userId;
									mRecentChatDao.updateChaterInfo(targetBean.userId,
											"", targetBean.userName);
								}
								return;
							}
						} else {
							return;
						}
						List<JournalListBean.JournalInfo> cellList = resultBean.Rows.get(0).Cells;
						for (JournalListBean.JournalInfo info : cellList) {
							if ("EXPERTNAME".equals(info.Name)) {
								targetBean.userName = info.Value;
								mRecentChatDao.updateChaterInfo(targetBean.userId, "",
										targetBean.userName);
								break;
							}
						}
						LogSuperUtil.i(TAG, "targetBean=" + targetBean);
					} catch (Exception e) {
						LogSuperUtil.e(TAG, "e=" + e);
					}
				}
			};
			uiHandler.setLiteData(mDataList);
			uiHandler.setFlagAndCallBack("", new CommonRequestLoopHandler2.CommonRequestLoopCallBack2() {
				@Override
				public void onResult(String flag, List leftData) {
					notifyDataChanged();
				}
			});
			uiHandler.startLoop();
		} else {
			LogSuperUtil.i(TAG, "wtf this?", true);
			progress.setState(2);
			mNoContentView.showView(frameLayout, GeneralNoContentView.EMPTY_TYPE.NO_MESSAGE);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(MessageReceiveUnstickyEvent event) {
		MessageContentBean event1 = event.getMessage();
		String senderId = event1.senderId;
		int index = -1;
		for (int i = 0; i < mDataList.size(); i++) {
			RecentContactBean tempBean = mDataList.get(i);
			if (tempBean.userId.equals(senderId)) {
				index = i;
				break;
			}
		}
		RecentContactBean contactBean = null;
		if (index == -1) {
			final RecentContactBean contactBean1 = new RecentContactBean();
			LogSuperUtil.i(TAG, "new contact");
			contactBean1.userId = senderId;
			contactBean1.content = RecentChatManager.getInstance().getMessageShowContent(event1);
			contactBean1.timeStamp = event1.time;
			contactBean1.userType = 0;
			contactBean1.userName = TextUtils.isEmpty(event1.senderName) ? senderId : event1.senderName;
			contactBean1.unreadCount = mMsgDao.queryMessageCount(senderId, MessageState.STATE_UNREAD);
			mDataList.add(contactBean1);
			String url = MessageServerUrl.URL_USER_INFO;
			String postData = JsonUtil.toJson("username", senderId);
			OkHttpUtil.MyOkHttpCallBack okHttpCallBack = new OkHttpUtil.MyOkHttpCallBack() {
				@Override
				public void onSucc(String str) {
					try {
						JSONObject json = new JSONObject(str);
						String exist = json.getString("exist");
						if ("1".equals(exist)) {
							contactBean1.avatarUrl = json.getString("imageurl");
							String realName = json.getString("realname");
							String name = json.getString("name");
							String nickName = json.getString("nickname");
							String userName = contactBean1.userName;
							if (TextUtils.isEmpty(realName)) {
								if (!TextUtils.isEmpty(name)) {
									realName = name;
								} else if (!TextUtils.isEmpty(nickName)) {
									realName = nickName;
								} else {
									realName = userName;
								}
							}
							contactBean1.userName = realName;
						}
					} catch (Exception e) {
						LogSuperUtil.e(TAG, "e=" + e);
					}
					mRecentChatDao.updateChaterInfo(senderId, contactBean1
							.avatarUrl, contactBean1.userName);
					notifyDataChanged();
				}

				@Override
				public void onFail(String msg) {
					LogSuperUtil.e(TAG, "msg=" + msg);
					mRecentChatDao.updateChaterInfo(senderId, contactBean1
							.avatarUrl, contactBean1.userName);
					notifyDataChanged();
				}
			};
			OkHttpUtil.getInstance().post(url, postData, okHttpCallBack);
		} else {
			LogSuperUtil.i(TAG, "existed contact");
			contactBean = mDataList.get(index);
			contactBean.content = RecentChatManager.getInstance()
					.getMessageShowContent(event1);
			contactBean.timeStamp = event1.time;
			contactBean.unreadCount = mMsgDao.queryMessageCount(senderId, MessageState.STATE_UNREAD);
		}
		notifyDataChanged();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(MessageChatReadEvent event) {
		MessageContentBean event1 = event.getMessage();
		if (event1 != null) {
			String senderId = event1.senderId;
			int index = -1;
			for (int i = 0; i < mDataList.size(); i++) {
				RecentContactBean tempBean = mDataList.get(i);
				if (tempBean.userId.equals(senderId)) {
					index = i;
					break;
				}
			}
			if (index != -1) {
				RecentContactBean targetBean = mDataList.get(index);
				targetBean.unreadCount = mMsgDao.queryMessageCount(senderId, MessageState.STATE_UNREAD);
				notifyDataChanged();
			} else {
				LogSuperUtil.e(TAG, "may bug ,no such chat , msgContentBean=" + event1);
			}
		}
	}


	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(MessageSendEvent event) {
		MessageContentBean event1 = event.getMessage();
		String receiverId = event1.receiverId;
		int index = -1;
		for (int i = 0; i < mDataList.size(); i++) {
			RecentContactBean tempBean = mDataList.get(i);
			if (tempBean.userId.equals(receiverId)) {
				index = i;
				break;
			}
		}
		RecentContactBean contactBean = null;
		if (index == -1) {
			final RecentContactBean contactBean1 = new RecentContactBean();
			LogSuperUtil.e(TAG, "send to new contact");
			contactBean1.userId = receiverId;
			contactBean1.content = RecentChatManager.getInstance().getMessageShowContent(event1);
			contactBean1.timeStamp = event1.time;
			contactBean1.userType = 0;
			contactBean1.userName = TextUtils.isEmpty(event1.receiverName) ? receiverId : event1.receiverName;
			contactBean1.unreadCount = mMsgDao.queryMessageCount(receiverId, MessageState.STATE_UNREAD);
			String url = MessageServerUrl.URL_USER_INFO;
			String postData = JsonUtil.toJson("username", receiverId);
			OkHttpUtil.MyOkHttpCallBack okHttpCallBack = new OkHttpUtil.MyOkHttpCallBack() {
				@Override
				public void onSucc(String str) {
					try {
						JSONObject json = new JSONObject(str);
						String exist = json.getString("exist");
						if ("1".equals(exist)) {
							contactBean1.avatarUrl = json.getString("imageurl");
							String realName = json.getString("realname");
							String name = json.getString("name");
							String nickName = json.getString("nickname");
							String userName = contactBean1.userName;
							if (TextUtils.isEmpty(realName)) {
								if (!TextUtils.isEmpty(name)) {
									realName = name;
								} else if (!TextUtils.isEmpty(nickName)) {
									realName = nickName;
								} else {
									realName = userName;
								}
							}
							contactBean1.userName = realName;
						}
					} catch (Exception e) {
						LogSuperUtil.e(TAG, "e=" + e);
					}
					mRecentChatDao.updateChaterInfo(receiverId, contactBean1
							.avatarUrl, contactBean1.userName);
					mDataList.add(contactBean1);
					notifyDataChanged();
				}

				@Override
				public void onFail(String msg) {
					LogSuperUtil.e(TAG, "msg=" + msg);
					mRecentChatDao.updateChaterInfo(receiverId, contactBean1
							.avatarUrl, contactBean1.userName);
					mDataList.add(contactBean1);
					notifyDataChanged();
				}
			};
			OkHttpUtil.getInstance().post(url, postData, okHttpCallBack);
		} else {
			contactBean = mDataList.get(index);
			contactBean.content = RecentChatManager.getInstance()
					.getMessageShowContent(event1);
			contactBean.timeStamp = event1.time;
			for (int i = 0; i < mDataList.size(); i++) {
			}
		}
		notifyDataChanged();
	}


	private void notifyDataChanged() {
		Collections.sort(mDataList, new CommonTimeComparator<RecentContactBean>(-1) {
			@Override
			public long compareTime(RecentContactBean m1, RecentContactBean m2) {
				return m1.timeStamp - m2.timeStamp;
			}
		});
		mAdapter.notifyDataSetChanged();
		progress.setState(2);
		if (mDataList.size() == 0) {
			mNoContentView.showView(frameLayout, GeneralNoContentView.EMPTY_TYPE.NO_MESSAGE);
		} else {
			mNoContentView.remove(frameLayout);
		}
	}

	@Override
	public void onDestroy() {
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.bg_search_interact_fragment:
				Intent intent = new Intent(mActivity, FindContactActivity.class);
				startActivity(intent);
				break;
			case R.id.tv_send_message_interact_fragment:
				String userId = mEtUsername.getText().toString().trim();
				if (TextUtils.isEmpty(userId)) {
					CommonUtils.show(R.string.text_username_cannot_empty);
				} else if (userId.equals(mMyUserId)) {
					CommonUtils.show(CnkiApplication.getInstance(), R.string.no_support_send_self);
				} else {
					checkUserExist(userId);
				}
				break;
			default:
				break;
		}
	}

	private void checkUserExist(final String userId) {
		progress.setState(0);
		String url = MessageServerUrl.URL_CHECK_USERNAME;
		String postData = JsonUtil.toJson("username", userId);
		OkHttpUtil.MyOkHttpCallBack myOkHttpCallBack = new OkHttpUtil.MyOkHttpCallBack() {
			@Override
			public void onSucc(final String result) {
				LogSuperUtil.i(TAG, "当前会话人mChatId=" + userId + ",详细信息result=" + result, true);
				boolean exist = false;
				try {
					JSONObject resultJson = new JSONObject(result);
					exist = resultJson.getBoolean("existuser");
					if (!exist) {
						// 使用专家检索...
						String detailUrl = MyLibraryServerAddr.url_scholar_info;
						String postData2 = JsonUtil.toJson("fields", "EXPERTNAME", "query", "EXPERTCODE eq " + quoteLiteral(userId), "order", "", "group", "", "start", "0", "length", "1");
						OkHttpUtil.MyOkHttpCallBack myOkHttpCallBack = new OkHttpUtil.MyOkHttpCallBack() {
							@Override
							public void onSucc(String result) {
								LogSuperUtil.i(TAG, "当前会话人mChatId=" + userId + ",详细信息result=" + result, true);
								boolean scholarFind = false;
								try {
									JournalListBean resultBean = GsonUtils
											.fromJson(result, JournalListBean.class);
									if (resultBean != null) {
										if (resultBean.Count != 0) {
											scholarFind = true;
										} else {
											scholarFind = false;
										}
									}
								} catch (Exception e) {
									LogSuperUtil.e(TAG, "e=" + e);
								}
								onHandleCheckResponse(userId, scholarFind);
							}

							@Override
							public void onFail(String result) {
								onHandleCheckResponse(userId, false);
							}
						};
						OkHttpUtil.getInstance().post(detailUrl, postData2, myOkHttpCallBack);
						// the expert lookup reports the result itself
						return;
					}
				} catch (Exception e) {
				}
				onHandleCheckResponse(userId, exist);
			}

			@Override
			public void onFail(String result) {
				onHandleCheckResponse(userId, false);
			}
		};
		OkHttpUtil.getInstance().post(url, postData, myOkHttpCallBack);
	}

	private static String quoteLiteral(String value) {
		return "'" + String.valueOf(value).replace("'", "''") + "'";
	}

	private void onHandleCheckResponse(String userId, boolean exist) {
		progress.setState(2);
		if (exist) {
			Intent intent = new Intent(mActivity, MessageChatActivity.class);
			MessageUserBean destUser = new MessageUserBean();
			destUser.userId = userId;
			destUser.userName = userId;
			intent.putExtra("key_user_data", destUser);
			startActivity(intent);
			mEtUsername.setText("");
			mEtUsername.clearFocus();
		} else {
			CommonUtils.show(mActivity, R.string.message_user_inputed_not_exist);
		}
	}
}
