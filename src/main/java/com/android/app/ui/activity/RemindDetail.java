/*
 * Shows who has not received, not confirmed and confirmed one reminder, whose alertId comes from
 * the launching intent. initData starts a background read of the cached detail from GlobalDB, and
 * every onResume also requests the detail from the server. A successful server reply is saved back
 * to the database and shown. Either source ends in detailMap2List, which turns the detail map into
 * three rows and signals refreshRemind to bind them to the list. The serverDetailShown flag stops
 * a slower database read from replacing a server reply that is already on screen.
 */
package com.android.app.ui.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.app.db.GlobalDB;
import com.android.app.global.UrlData;
import com.android.app.manager.UserInfoManager;
import com.android.app.ui.adapter.RemindDetailAdapter;
import com.android.common.http.HttpController;
import com.android.common.http.TaskFactory;
import com.android.common.http.task.HttpAsyncTask;
import com.android.custom.http.BaseHttpHandler;
import com.android.framework.util.IntentUtil;
import com.android.util.MapUtil;
import com.android.util.ObjectFactory;
import com.android.util.UIUtils;
import com.baidu.mobstat.StatService;
import com.jalravel.umsapp.aphone.appid98.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 提醒详情
 */
public class RemindDetail extends MyBaseActivity {

	/**
	 * Message code sent by detailMap2List and matched in refreshRemind.
	 */
	private final int REMINDDETAILREF = 1;

	private Context mContext;
	private ListView remindDetailListView;
	private RemindDetailAdapter listAdapter;
	private Map<String, String> remindListDetail;
	private Map<String, Object> remindItemMap;
	private List<Map<String, String>> remindItemList;
	private String alertId;
	
	private GlobalDB globalDB;
	/** Set when the server's detail is shown; a local load read before it is older. */
	private boolean serverDetailShown;

	/**
	 * Binds remindItemList to the list view on the main thread. It reads the field at the moment
	 * it runs, so it shows whichever list detailMap2List built last.
	 */
	private Handler refreshRemind = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REMINDDETAILREF:
				// The first refresh creates the adapter. Later refreshes, from the second source
				// or from another resume, only swap its data, so the list view keeps the same
				// adapter.
				if (listAdapter == null) {
					listAdapter = new RemindDetailAdapter(mContext, remindItemList);
					remindDetailListView.setAdapter(listAdapter);
				} else {
					listAdapter.setListGridData(remindItemList);
				}
				break;
			default:
				break;

			}
		};
	};

	@Override
	public void initView(View view, Bundle savedInstanceState) {
		mContext = this;
		
		globalDB = GlobalDB.getInstance(mContext);
		remindDetailListView = (ListView) view.findViewById(R.id.remind_detail_list);
		remindDetailListView.setDividerHeight(0);
		remindDetailListView.setDivider(null);
		view.findViewById(R.id.title_back).setOnClickListener(onClickListener);
		setBackColor(mContext, (RelativeLayout) view.findViewById(R.id.main_ll_boxtop_contacts));
	}

	@Override
	public void initData(Bundle bundle) {

		// The intent carries the row map from the reminder list. Only its alertId is used here,
		// for both the database read and the server request.
		remindListDetail = (Map<String, String>) IntentUtil.getData(getIntent());
		alertId = MapUtil.getString(remindListDetail, "alertId");
		remindItemMap = ObjectFactory.newHashMap();
		remindItemList = ObjectFactory.newArrayList();
		
		// Runs before the first onResume request returns, so cached data can show while the
		// network call is pending.
		new GetRoomInfoTask().execute();
	}

	/**
	 * Splits the three member fields of remindItemMap into three rows in a fixed order:
	 * unreceived, unconfirmed, confirmed. Each row holds a "type" key naming its group and a
	 * "members" key holding that field's value from remindItemMap.
	 */
	private void detailMap2List() {

		Map<String, String> unReceivedMembersMap = ObjectFactory.newHashMap();
		unReceivedMembersMap.put("type", "unreceivedMembers");
		unReceivedMembersMap.put("members", MapUtil.getString(remindItemMap, "unreceivedMembers"));
		Map<String, String> unconfirmedMembersMap = ObjectFactory.newHashMap();
		unconfirmedMembersMap.put("type", "unconfirmedMembers");
		unconfirmedMembersMap.put("members", MapUtil.getString(remindItemMap, "unconfirmedMembers"));
		Map<String, String> confirmedMembersMap = ObjectFactory.newHashMap();
		confirmedMembersMap.put("type", "confirmedMembers");
		confirmedMembersMap.put("members", MapUtil.getString(remindItemMap, "confirmedMembers"));

		// A fresh list is built on each call rather than cleared, so the handler picks up the new
		// list through the field when it runs.
		remindItemList = ObjectFactory.newArrayList();
		remindItemList.add(unReceivedMembersMap);
		remindItemList.add(unconfirmedMembersMap);
		remindItemList.add(confirmedMembersMap);
		// The adapter is touched only inside the handler, which runs on the main thread.
		refreshRemind.sendEmptyMessage(REMINDDETAILREF);
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
		// Runs on every resume, so returning to this screen refetches the detail from the server.
		queryRemindDetail();
	}

	private void queryRemindDetail() {
		Map<String, String> detailMap = ObjectFactory.newHashMap();
		detailMap.put("alertId", alertId);
		String url = (String) UrlData.getUrlData().get("ALERT_GET");

		HttpAsyncTask remindDetailTask = TaskFactory.createTask(remindDetailHandler, url, detailMap);
		HttpController.getInstance().execute(remindDetailTask);
	}
	
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Map<String, String> dataMap = new HashMap<>();
			switch (v.getId()) {
				case R.id.title_back:
					RemindDetail.this.finish();
					break;
	
				default:
					break;
			}
		}
	};

	private BaseHttpHandler remindDetailHandler = new BaseHttpHandler() {

		@Override
		protected void onMessageHandle(Message msg) {
			// The reply replaces remindItemMap before errcode is checked.
			remindItemMap = (Map<String, Object>) msg.obj;
			final String errCode = MapUtil.getString(remindItemMap, "errcode");
			// Any errcode other than "0" shows errmsg as a toast and leaves the list as it was.
			if (!"0".equals(errCode)) {
				String errMsg = MapUtil.getString(remindItemMap, "errmsg");
				UIUtils.showToast(mContext, errMsg);
				return;
			}
			// 获取当前用户corpId
			Map<String, Object> userInfo = UserInfoManager.getInstance().getUserInfo();
			String corpId = MapUtil.getString(userInfo, "corpId");

			// The current user's corpId is stored in the map so the database row records which
			// corp it belongs to.
			remindItemMap.put("corpId", corpId);
			// The save task receives this same map object, which detailMap2List then reads on the
			// main thread.
			new SaveRemindDetailTask(remindItemMap).execute();
			// Set before the list is rebuilt so that a GetRoomInfoTask finishing afterwards skips
			// its older result.
			serverDetailShown = true;
			RemindDetail.this.detailMap2List();
		}

		@Override
		protected void onExceptionHandle(Message msg) {
			super.onExceptionHandle(msg);
		}

	};
	
	/**
	 * Writes one detail map to GlobalDB off the main thread. Nothing is done once the write
	 * completes.
	 */
	private class SaveRemindDetailTask extends AsyncTask<Void, Void, Void> {
		
		private Map<String, Object> remindItemMap;
		
		public SaveRemindDetailTask(Map<String, Object> remindItemMap) {
			this.remindItemMap = remindItemMap;
		}

		@Override
		protected Void doInBackground(Void... param) {
			globalDB.saveRemindDetail(remindItemMap);
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}
	}
	
	private class GetRoomInfoTask extends AsyncTask<Void, Void, Map<String, Object>>{

		@Override
		protected Map<String, Object> doInBackground(Void... params) {
			// Reads alertId again from the intent map. This gives the same value as the alertId
			// field.
			String alertId = MapUtil.getString(remindListDetail, "alertId");
			return globalDB.getRemindDetail(alertId);
		}
		
		@Override
		protected void onPostExecute(Map<String, Object> result) {
			super.onPostExecute(result);
			// A server detail that arrived while the database was read is newer than this one.
			if (!serverDetailShown) {
				remindItemMap = result;
				RemindDetail.this.detailMap2List();
			}
		}
		
	}
	

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public int getRootViewId() {
		return R.layout.p_remind_detail;
	}

}
