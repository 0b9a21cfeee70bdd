/*
 * Shows the signed-in member's reminder list, filtered to all, received or sent. Each load shows
 * rows from the local database first, then the server list replaces them. initData starts a
 * database read, while onResume and a broadcast start server requests. Each result lands in the
 * shared remindListData and posts TYPE_REMIND_REF to refreshRemindHandler, which builds or updates
 * the adapter and switches between the list and empty layouts. Reaching the bottom of the list
 * fetches the next page, and a swipe-delete removes an item locally, in the database and on the
 * server.
 */
package com.android.app.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.app.db.GlobalDB;
import com.android.app.event.BasicProtocol;
import com.android.app.global.UrlData;
import com.android.app.manager.MessageManager;
import com.android.app.manager.UserInfoManager;
import com.android.app.ui.activity.HomeActivity;
import com.android.app.ui.activity.RemindDetail;
import com.android.app.ui.activity.SendRemindActivity;
import com.android.app.ui.adapter.RemindAdapter;
import com.android.app.ui.view.ListViewRemind;
import com.android.app.ui.view.RemindSlideView;
import com.android.common.http.HttpController;
import com.android.common.http.TaskFactory;
import com.android.common.http.task.HttpAsyncTask;
import com.android.custom.http.BaseHttpHandler;
import com.android.framework.util.IntentUtil;
import com.android.util.MapUtil;
import com.android.util.ObjectFactory;
import com.jalravel.umsapp.aphone.appid98.R;

import java.util.List;
import java.util.Map;

/**
 * 
 * 类别：RemindFragment<br>
 * 描述：提醒列表页面<br>
 */
public class RemindFragment extends MyBaseFragment {
	/** 顶部标题布局 */
	private RelativeLayout titleLayout;

	private RelativeLayout screenRemindLayout;

	// add_remind
	private ImageView msgOperatorBtn;

	/** 筛选布局 **/
	private LinearLayout selectRemindLayout;

	/** 暂时没有消息显示布局 **/
	private RelativeLayout noRemindLayout;

	/** 消息列表布局 **/
	private RelativeLayout remindDataLayout;

	/** 消息列表 **/
	private ListViewRemind remindListView;

	private RelativeLayout remindTitle;

	/** 屏幕尺寸 **/
	private DisplayMetrics displayMetrics;

	/** 筛选列表View **/
	private View remindSelectBackgroud;

	/** 筛选列表View背景 **/
	private View remindBackgroud;

	/** 筛选列表View对应的箭头图标 **/
	private ImageView screenRemindIcon;

	/** 列表Adapter **/
	private RemindAdapter remindAdapter;

	/** 消息数据列表 **/
	private List<Map<String, String>> remindListData;

	/** 上一次请求服务器是否已经返回 ***/
	private boolean isRequestNextpageFinish = true;

	/** 消息列表未读消息数 **/
	private String unReadCount = "";

	/**
	 * The only message code refreshRemindHandler acts on; every load, page and server reply posts
	 * it.
	 */
	private final int TYPE_REMIND_REF = 0;

	/** 当前选中列表 **/
	private int currentSelect = 1;

	/** 显示所有 **/
	private final int TYPE_SELECT_ALL = 1;

	/** 我收到的 **/
	private final int TYPE_SELECT_RECEIVED = 2;

	/** 我发布的 **/
	private final int TYPE_SELECT_SENT = 3;

	// display_all
	private RadioButton selectAll;

	// my_receive
	private RadioButton selectReceived;

	// my_send
	private RadioButton selectSent;

	/**
	 * The hosting activity, set in initView; initData casts it to HomeActivity, so the fragment
	 * must be hosted there.
	 */
	private Context mContext;

	/**
	 * Shared database instance, read by GetRemindListTask and written by SaveRemindListTask on
	 * background threads.
	 */
	private GlobalDB globalDB;

	/**
	 * Cleared by an item click before the detail page opens, so the onResume on return skips one
	 * server request; onResume then sets it back to true.
	 */
	private boolean isRefreshList = true;
	/** Server lists received so far; a local load started before one of them is older. */
	private int serverListCount;

	/**
	 * The "url" argument; BasicProtocol parses it into protocolParam, from which initData reads
	 * the header and footer flags.
	 */
	private String viewString;

	/** Filter code of the latest server list request. */
	private String requestedListType;

	private Map<String, String> protocolParam;

	/**
	 * initData uses fields set here (mContext, titleLayout and the radio buttons), so this has to
	 * run first.
	 */
	public void initView(View view, Bundle savedInstanceState) {
		mContext = getActivity();
		globalDB = GlobalDB.getInstance(mContext);
		titleLayout = (RelativeLayout) view.findViewById(R.id.layout_top_remind);

		msgOperatorBtn = (ImageView) view.findViewById(R.id.add_remind);
		msgOperatorBtn.setOnClickListener(onClickListener);

		RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.radio_group);
		selectAll = (RadioButton) view.findViewById(R.id.display_all);
		selectReceived = (RadioButton) view.findViewById(R.id.my_receive);
		selectSent = (RadioButton) view.findViewById(R.id.my_send);
		// Because the listener is attached here, the setChecked call in initSelectTab reaches
		// onCheckedChangeListener whenever the checked button changes, and that starts a database
		// reload.
		radioGroup.setOnCheckedChangeListener(onCheckedChangeListener);

		selectRemindLayout = (LinearLayout) view.findViewById(R.id.select_remind_layout);
		noRemindLayout = (RelativeLayout) view.findViewById(R.id.none_remind_layout);
		setNoRemindSize(view);
		remindDataLayout = (RelativeLayout) view.findViewById(R.id.layout_remind_data);

		remindListView = (ListViewRemind) view.findViewById(R.id.remind_list);
		remindListView.setOnItemClickListener(onItemClickListener);

		remindListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView, int state) {
				if (state == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// Bottom test: with 20 rows, the last visible position 19 equals 20 - 1, so
					// the next page is requested.
					if (absListView.getLastVisiblePosition() == (absListView.getCount() - 1)) {
						// A row with its slide menu open or opening blocks paging.
						if (isSlideViewOn()) {
							/** 如果有在滑动，就直接返回，不请求数据 **/
							return;
						}
						/** 如果上次请求还没有完成，直接返回，不请求数据 **/
						if (!isRequestNextpageFinish) {
							return;
						}
						/** 滚动到底部，请求下一页 **/
						isRequestNextpageFinish = false;
						// The flag is set back to true by nextRemindListHandler on success, by
						// refreshRemindHandler, or by the empty-list early return in
						// requestNextpageRemind.
						requestNextpageRemind();
					}
				}
			}

			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		setBackColor(mContext, titleLayout);
	}

	// none_remind_layout
	private void setNoRemindSize(View view) {
		// Sizes the empty-state views from the screen; on a 1080x1920 screen the image becomes
		// 810x1440 and the text's top margin 1920 * 9 / 16 = 1080.
		displayMetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		ImageView defaultImage = (ImageView) view.findViewById(R.id.defalut_image);
		RelativeLayout.LayoutParams defalutImageParams = (RelativeLayout.LayoutParams) defaultImage.getLayoutParams();
		defalutImageParams.width = displayMetrics.widthPixels * 3 / 4;
		defalutImageParams.height = displayMetrics.heightPixels * 3 / 4;
		defalutImageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		TextView noTextView = (TextView) view.findViewById(R.id.none_remind_text);
		RelativeLayout.LayoutParams noParams = (RelativeLayout.LayoutParams) noTextView.getLayoutParams();
		noParams.topMargin = displayMetrics.heightPixels * 9 / 16;
		TextView extTextView = (TextView) view.findViewById(R.id.ext_remind_text);
		RelativeLayout.LayoutParams extParams = (RelativeLayout.LayoutParams) extTextView.getLayoutParams();
		extParams.addRule(RelativeLayout.BELOW, noTextView.getId());
	}

	/** 绑定数据 **/
	@Override
	public void initData(Bundle savedInstanceState) {
		// getArguments must be non-null and carry a "url" string, or the parse below fails.
		viewString = getArguments().getString("url");
		protocolParam = new BasicProtocol(viewString).getParams();
		boolean isShowTopLayout = MapUtil.getBoolean(protocolParam, "header");
		boolean isBottom = MapUtil.getBoolean(protocolParam, "footer");
		setTitleLayoutVisible(titleLayout, isShowTopLayout);
		((HomeActivity) mContext).setRadiogroupVisible(isBottom);
		remindListData = ObjectFactory.newArrayList();
		// One receiver is registered per initData call and removed in onDestroy.
		registerMethod();
		initSelectTab();
		// Shows the cached rows for the current filter before any server reply arrives.
		new GetRemindListTask().execute();
	}

	/**
	 * 初始化默认的列表Tab
	 */
	private void initSelectTab() {
		// Re-checks the button that matches currentSelect; onHiddenChanged calls it again each
		// time the fragment is shown.
		if (currentSelect == TYPE_SELECT_ALL) {
			selectAll.setChecked(true);
		} else if (currentSelect == TYPE_SELECT_RECEIVED) {
			selectReceived.setChecked(true);
		} else if (currentSelect == TYPE_SELECT_SENT) {
			selectSent.setChecked(true);
		}
	};

	// 重新返回该fragment的时候重新请求一遍数据
	public void onResume() {
		// Fetches the server list on each resume, except on the return from a detail page.
		if (isRefreshList) {
			requestRemindList();
		}
		isRefreshList = true;
		// Tells MessageManager that this fragment is in the foreground; onPause clears the flag.
		MessageManager.getInstance(mContext).setRmdFragmentRunning(true);
		super.onResume();
	}

	@Override
	public void onPause() {
		MessageManager.getInstance(mContext).setRmdFragmentRunning(false);
		super.onPause();
	}

	/**
	 * 获取未读消息数
	 * 
	 * @return
	 */
	private int getUnreadCount() {
		int unreadCount = 0;
		for (Map<String, String> item : remindListData) {
			unreadCount += MapUtil.getInt(item, "unread");
		}
		return unreadCount;
	}

	/**
	 * 判断是否有消息item正在滑动
	 * 
	 * @return
	 */
	private boolean isSlideViewOn() {
		// Null until initView has run.
		if (remindListView == null) {
			return false;
		}
		int visibleItemCount = remindListView.getChildCount();
		for (int i = 0; i < visibleItemCount; i++) {
			// The cast assumes every child row of the list is a RemindSlideView.
			RemindSlideView slideView = (RemindSlideView) remindListView.getChildAt(i);
			switch (slideView.getSlideState()) {
			case RemindSlideView.SLIDE_STATUS_START:
				return true;
			case RemindSlideView.SLIDE_STATUS_ON:
				return true;
			}
		}
		return false;
	}

	/**
	 * 消息列表请求回调
	 */
	private BaseHttpHandler remindUrlListHandler = new BaseHttpHandler() {
		@Override
		public void onMessageHandle(Message msg) {
			Map<String, Object> result = (Map<String, Object>) msg.obj;
			// errcode "0" means success. Any other reply still posts a refresh, which redraws the
			// current data and sets isRequestNextpageFinish back to true.
			if ("0".equals(MapUtil.getString(result, "errcode"))) {
				List<Map<String, String>> alerts = MapUtil.getList(result, "alerts");
				// The server list replaces the local list wholesale, unless the filter has changed
				// since the request. The adapter only sees the new reference through the refresh
				// message sent next.
				if (getCurrentSelectParams().equals(requestedListType)) {
					// Example: a request sent with "A", after which the user picks received, now
					// maps to "R". The fetched alerts are then only saved and not shown.
					remindListData = alerts;
					// Counting each applied server list lets a GetRemindListTask that is still
					// pending drop its older database rows.
					serverListCount++;
				}
				// Every fetched list is saved, even one dropped by the filter check.
				new SaveRemindListTask(alerts).execute();
				refreshRemindHandler.sendEmptyMessage(TYPE_REMIND_REF);
			} else {
				refreshRemindHandler.sendEmptyMessage(TYPE_REMIND_REF);
			}
		}
	};

	/**
	 * 请求消息列表
	 */
	public void requestRemindList() {
		Map<String, String> params = ObjectFactory.newHashMap();
		// 获取当前的请求标记
		requestedListType = getCurrentSelectParams();
		params.put("type", requestedListType);
		params.put("memberId", MapUtil.getString(UserInfoManager.getInstance().getUserInfo(), "memberId"));
		// The same ALERT_LIST endpoint serves both the first page and the later pages; only
		// startAlertId differs.
		String url = (String) UrlData.getUrlData().get("ALERT_LIST");
		HttpAsyncTask task = TaskFactory.createTask(remindUrlListHandler, url, params);
		HttpController.getInstance().execute(task);
	}

	/**
	 * 请求下一页消息内容
	 */
	private void requestNextpageRemind() {
		Map<String, String> params = ObjectFactory.newHashMap();
		// The last loaded item's alertId is the cursor for the next page. The bottom check on an
		// empty ListView can still pass, since -1 == 0 - 1, so an empty list requests nothing.
		if (remindListData.isEmpty()) {
			isRequestNextpageFinish = true;
			return;
		}
		String startAlertId = MapUtil.getString(remindListData.get(remindListData.size() - 1), "alertId");
		params.put("startAlertId", startAlertId);
		params.put("type", getCurrentSelectParams());
		params.put("memberId", MapUtil.getString(UserInfoManager.getInstance().getUserInfo(), "memberId"));
		String url = (String) UrlData.getUrlData().get("ALERT_LIST");
		HttpAsyncTask task = TaskFactory.createTask(nextRemindListHandler, url, params);
		HttpController.getInstance().execute(task);
	}

	/**
	 * 下一页消息请求回调
	 */
	private BaseHttpHandler nextRemindListHandler = new BaseHttpHandler() {
		@Override
		public void onMessageHandle(Message msg) {
			Map<String, Object> result = (Map<String, Object>) msg.obj;
			if ("0".equals(MapUtil.getString(result, "errcode"))) {
				List<Map<String, String>> dataList = MapUtil.getList(result, "alerts");
				// Appended to the current list in place. The adapter's list is still the same
				// reference, so the refresh below redraws the added rows.
				remindListData.addAll(dataList);
				refreshRemindHandler.sendEmptyMessage(TYPE_REMIND_REF);
				isRequestNextpageFinish = true;
				// Saves only the new page; an empty page triggers no AlertService broadcast in
				// SaveRemindListTask.
				new SaveRemindListTask(dataList).execute();
			}
		}
	};

	/**
	 * 隐藏消息
	 */
	private void hideRemind(String alertId) {
		// The server hide call for one alert; hideRoomHandler receives the reply.
		Map<String, String> params = ObjectFactory.newHashMap();
		params.put("alertId", alertId);
		String url = (String) UrlData.getUrlData().get("ALERT_HIDE");
		HttpAsyncTask task = TaskFactory.createTask(hideRoomHandler, url, params);
		HttpController.getInstance().execute(task);
	}

	private BaseHttpHandler hideRoomHandler = new BaseHttpHandler() {

		@Override
		public void onMessageHandle(Message message) {
			@SuppressWarnings("unchecked")
			Map<String, Object> result = (Map<String, Object>) message.obj;
		}

		@Override
		protected void onExceptionHandle(Message message) {
			super.onExceptionHandle(message);
		}

	};

	/**
	 * 滑动菜单 隐藏消息
	 * 
	 * @param item
	 * @param alertId
	 */
	private void refresh(Map<String, String> item, String alertId) {
		// 1.通知AlertService删除这条提醒
		Intent intent = new Intent();
		intent.setAction("com.service.AlertService.delete");
		// The whole item is sent to AlertService as a JSON string under "Msg".
		String itemStr = JSON.toJSONString(item);
		intent.putExtra("Msg", itemStr);
		mContext.sendBroadcast(intent);
		// 2.更新显示页面
		remindListData.remove(item);
		// Removing the last item shows the empty layout under any filter, whereas
		// refreshRemindHandler does so only under "all".
		if (remindListData.size() == 0) {
			showNoRemindLayout();
		}
		remindAdapter.notifyDataSetChanged();

		// 3.删除数据库中对应记录
		GlobalDB.getInstance(mContext).deleteCancleRemind(alertId);

		// 4.调用server的隐藏消息接口
		hideRemind(alertId);
	}

	/**
	 * 如果消息为空,则显示的布局
	 */
	private void showNoRemindLayout() {
		// Swaps the list area for the empty-state area; refreshRemindHandler swaps them back once
		// data exists.
		noRemindLayout.setVisibility(View.VISIBLE);
		remindDataLayout.setVisibility(View.GONE);
	}

	/**
	 * When the fragment is shown again, the tab is re-checked from currentSelect, which starts a
	 * reload only if the checked button changes.
	 */
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// 每次重新显示消息界面， 重新设置筛选列表选中项
		if (!hidden) {
			initSelectTab();
		}

	}

	/**
	 * Created without a Looper argument, so it runs on the thread that constructed the fragment,
	 * and every list update is applied there.
	 */
	private Handler refreshRemindHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case TYPE_REMIND_REF:
				// The first refresh creates the adapter and wires swipe-delete to refresh(). Later
				// refreshes hand over the current list reference, because remindListData may have
				// been replaced by a new list.
				if (remindAdapter == null) {
					remindAdapter = new RemindAdapter(getActivity(), remindListData);
					remindAdapter.setOnDeleteRemindListener(new RemindAdapter.OnDeleteRemindListener() {
						@Override
						public void onDelete(Map<String, String> remindItem, String alertId) {
							Log.i("debug", "remindItem = " + remindItem);
							refresh(remindItem, alertId);
						}
					});
					remindListView.setAdapter(remindAdapter);
				} else {
					remindAdapter.setRemindListData(remindListData);
				}
				if (remindListData != null && remindListData.size() > 0) {
					remindDataLayout.setVisibility(View.VISIBLE);
					noRemindLayout.setVisibility(View.GONE);
				} else {
					// An empty list under received or sent leaves the layouts as they were; only
					// the "all" filter shows the empty state.
					if (currentSelect == TYPE_SELECT_ALL) {
						showNoRemindLayout();
					}
				}
				/** 允许再次请求下一页 **/
				isRequestNextpageFinish = true;
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 发提醒按钮事件
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Opens the send-reminder screen with no extras.
			if (view.getId() == R.id.add_remind) {
				IntentUtil.startActivity(mContext, SendRemindActivity.class, null);
			}
		}
	};

	/**
	 * 筛选列表的Radio按钮事件
	 */
	private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.display_all:
				Log.i("debug", "display all");
				currentSelect = TYPE_SELECT_ALL;
				break;
			case R.id.my_receive:
				Log.i("debug", "my_receive");
				currentSelect = TYPE_SELECT_RECEIVED;
				break;
			case R.id.my_send:
				Log.i("debug", "my_send");
				currentSelect = TYPE_SELECT_SENT;
				break;
			}

			// Each filter change reloads only from the database; the server list for the new
			// filter waits for the next onResume or broadcast.
			new GetRemindListTask().execute();

		}
	};

	/**
	 * 消息详情页面
	 */
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (parent.getId() == R.id.remind_list) {
				// The slide state decides whether a tap opens the detail page.
				int state = ((RemindSlideView) view).getSlideState();
				// 滑动菜单打开或正在滑动时不进入详情
				if (state != RemindSlideView.SLIDE_STATUS_ON && state != RemindSlideView.SLIDE_STATUS_START) {
					// Set even for revoked items, where no activity starts, so the next onResume
					// also skips its server request.
					isRefreshList = false;
					// 跳转到详情页面
					Map<String, String> item = remindListData.get(position);
					String revoked = MapUtil.getString(item, "revoked");
					// A "revoked" value of "1" or "true" keeps the item from opening; any other
					// value, missing included, opens it.
					if (!"1".equals(revoked) && !"true".equals(revoked)) {
						IntentUtil.startActivity(getActivity(), RemindDetail.class, item);
					}

				}
			}
		}
	};

	/**
	 * 获取当前选中的参数
	 */
	private String getCurrentSelectParams() {
		// Maps the filter to the server's type code: 1 gives "A", 2 gives "R", and any other value
		// gives "S".
		if (currentSelect == TYPE_SELECT_ALL) {
			return "A";
		} else if (currentSelect == TYPE_SELECT_RECEIVED) {
			return "R";
		} else {
			return "S";
		}
	}

	@Override
	public int getRootViewId() {
		return R.layout.f_remind_layout;
	}

	/**
	 * 注册一个广播，有新消息来时刷新消息列表
	 */
	private void registerMethod() {
		// The receiver listens for an action named after this class and answers with a server
		// fetch.
		myReceiver = new MyReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.android.app.ui.fragment.RemindFragment");
		getActivity().registerReceiver(myReceiver, intentFilter);
	}

	private MyReceiver myReceiver;

	private class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the registered action starts requestRemindList.
			if ("com.android.app.ui.fragment.RemindFragment".equals(intent.getAction())) {
				requestRemindList();
			}
		};
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in initData; getActivity must still return the activity
		// here.
		getActivity().unregisterReceiver(myReceiver);
	}

	/**
	 * Reads the cached rows for the current filter off the main thread, then hands them to
	 * refreshRemindHandler.
	 */
	private class GetRemindListTask extends AsyncTask<Void, Void, List<Map<String, String>>> {

		/**
		 * Snapshot taken on the main thread when the task is created. Example: the snapshot is 3
		 * and a server list arrives during the read, so the count becomes 4; since 3 != 4,
		 * onPostExecute keeps the server list.
		 */
		private final int serverListsBefore = serverListCount;

		@Override
		protected List<Map<String, String>> doInBackground(Void... params) {
			String memberId = MapUtil.getString(UserInfoManager.getInstance().getUserInfo(), "memberId");
			// currentSelect is read when the task runs, not when it was created.
			if (currentSelect == TYPE_SELECT_ALL) {
				return globalDB.getRemindList(memberId);
			} else if (currentSelect == TYPE_SELECT_RECEIVED) {
				return globalDB.getReceiveRemindList(memberId);
			} else {
				return globalDB.getSentRemindList(memberId);
			}
		}

		@Override
		protected void onPostExecute(List<Map<String, String>> result) {
			super.onPostExecute(result);
			// A server list that arrived while the database was read is newer than these rows.
			if (serverListsBefore == serverListCount) {
				// The database rows replace the list only when no server list arrived in the
				// meantime; the refresh is posted either way.
				remindListData = result;
			}
			refreshRemindHandler.sendEmptyMessage(TYPE_REMIND_REF);
		};

	}

	/**
	 * Writes fetched alerts to the database one by one, then tells AlertService to update.
	 */
	private class SaveRemindListTask extends AsyncTask<Void, Void, Void> {

		private List<Map<String, String>> remindList;

		public SaveRemindListTask(List<Map<String, String>> remindList) {
			this.remindList = remindList;
		}

		@Override
		protected Void doInBackground(Void... params) {
			String memberId = MapUtil.getString(UserInfoManager.getInstance().getUserInfo(), "memberId");
			for (Map<String, String> remindItem : remindList) {
				// Puts memberId into each map in place; when the list is also remindListData, the
				// displayed rows gain the key too.
				remindItem.put("memberId", memberId);
				globalDB.saveRemindList(remindItem);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Broadcasts only when at least one row was saved.
			if (remindList.size() > 0) {
				/** 通知AlertService更新提醒 **/
				Intent intentService = new Intent();
				intentService.setAction("com.service.AlertService");
				intentService.putExtra("Msg", "remindfragment");
				mContext.sendBroadcast(intentService);
			}
			super.onPostExecute(result);
		};

	}

}
