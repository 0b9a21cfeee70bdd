/*
 * Shows locally stored video records in a list, newest first. The user can open a record in a web
 * view or, in edit mode, select records and delete them. initData loads every record from
 * cnkiVideoBeanDao, trims the table and rebuilds the adapter; it runs when the view is created, on
 * RefreshVideoEvent and after a multi-delete. Edit mode is read from
 * LibraryFragmentHb.isEditState() and applied to the adapter and the bottom bar by refreshData,
 * both at creation and on GetEditStateEvent. The three Handlers apply results that arrive as
 * Messages: a server list, a clear-all outcome, and a single-delete outcome that uses
 * currentPosition from the last item click.
 */
package com.drarorel.android.cnkimoble;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.android.logger.aspectj.ViewClickedEventAspect;
import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.fragment.BaseFragment;
import com.drarorel.android.cnkimoble.journal.journal.SdkWebviewActivity;
import com.drarorel.android.cnkimoble.journal.util.CommonUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
	private Context mContext;// 上下文对象
	private ListView listView;// 显示列表
	private CnkiVideoListViewAdapter adapter;
	/**
	 * Backing list for the adapter. initData swaps in a new instance, so every swap is followed by
	 * building a new adapter around it.
	 */
	private ArrayList<CnkiVideoBean> list = new ArrayList<>();
	/**
	 * Holds the "total" value from the last server response parsed in handler_data.
	 */
	private int count;

	/**
	 * Last value passed to refreshData; it decides whether the select and delete bar is visible.
	 */
	private boolean lastEditState = false;
	// 底部的btn
	Button btAllSelect;// 全选按钮
	Button btDeleteSelect;// 删除按钮
	LinearLayout llAllSelect;// 全选与删除

	/**
	 * Toggle state of the select-all button. It is reset to false after a delete so the state and
	 * the button label agree again.
	 */
	private boolean isAllSelectState = false;

	// 解析服务端返回的视频列表并刷新
	private Handler handler_data = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Expects msg.obj to be a JSON string shaped like
			// {"result":true,"data":{"total":n,"rows":[...]}}. Rows are appended only when result
			// is true and total is non-zero, and Gson maps each row to a CnkiVideoBean. Rows are
			// added to the existing list, which is not cleared first.
			if (msg.what == 0) {
				String result = (String) msg.obj;
				try {
					JSONObject object = new JSONObject(result);
					if (object.has("result") && object.getBoolean("result") && object.has("data")) {
						JSONObject data = object.getJSONObject("data");
						if (data.has("total")) {
							count = data.getInt("total");
							if (count != 0 && data.has("rows")) {
								JSONArray rows = data.getJSONArray("rows");
								for (int i = 0; i < rows.length(); i++) {
									JSONObject row = (JSONObject) rows.get(i);
									CnkiVideoBean bean = new Gson().fromJson(row.toString(), CnkiVideoBean.class);
									if (bean != null) {
										list.add(bean);
									}
								}
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs even when parsing throws, so the list is redrawn with whatever rows were
				// appended before the failure.
				adapter = new CnkiVideoListViewAdapter(mContext, list);
				listView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}
		}
	};

	// 清空结果
	private Handler handler_clear = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// what 0 empties the in-memory list and redraws it; what 1 shows a failure toast.
			switch (msg.what) {
				case 0:
					list.clear();
					adapter.notifyDataSetChanged();
					break;
				case 1:
					CommonUtil.show(mContext, "删除失败");
					break;
				default:
					break;
			}
		}
	};

	// 单条删除结果
	private Handler handler_single = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					// Removes the row last tapped. The size check skips the removal when the list
					// has shrunk and currentPosition no longer points into it.
					if (list.size() != 0 && list.size() > currentPosition) {
						list.remove(currentPosition);
						adapter.notifyDataSetChanged();
					}
					break;
				case 1:
					CommonUtil.show(mContext, "删除失败");
					break;
				default:
					break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mContext is taken from mActivity here, before createView uses it for adapters and
		// toasts. Registering with EventBus on the next line delivers any sticky events that were
		// already posted.
		mContext = mActivity;
		/* 注册eventbus*/
		EventBus.getDefault().register(this);
	}
	
	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, boolean attachToRoot) {
		View view = inflater.inflate(R.layout.fragment_video, container, attachToRoot);
		// 列表视图
		listView = (ListView) view.findViewById(R.id.lv_fragment_video);
		// Temporary adapter; initData replaces it a few lines later with one built on the freshly
		// loaded list.
		adapter = new CnkiVideoListViewAdapter(mContext, list);
		// 全选，删除按钮
		btAllSelect = (Button) view.findViewById(R.id.bt_all_select);// 全选按钮
		btDeleteSelect = (Button) view.findViewById(R.id.bt_delete_select);// 删除按钮
		// 显示全选 删除的框体
		llAllSelect = (LinearLayout) view.findViewById(R.id.ll_all_select);
		// Order matters: initData needs listView, initListener needs the buttons, and refreshData
		// needs the adapter and llAllSelect, all of which are set above.
		this.initView();
		this.initData();
		this.initListener();
		refreshData(LibraryFragmentHb.isEditState());
		return view;
	}


	@Override
	public void initData() {
		super.initData();
		// A new list, so the adapter built below never shares its list with an earlier adapter.
		list = new ArrayList<>();
		list.clear();
		list.addAll(CnkiApplication.cnkiVideoBeanDao.loadAll());
		Log.i("Myurl", "size:" + list.size());
		if (list.size() > 0)
			Log.i("Myurl", list.get(0).title);
		// When more than five records were loaded the oldest ones beyond five are removed from the
		// table, yet this pass still shows all of them from memory.
		if (list.size() > 5) {
			// Example: with 8 records loaded, i runs 0 to 2, so the first three in load order are
			// deleted and the last five remain in the table.
			for (int i = 0; i < list.size() - 5; i++) {
				CnkiApplication.cnkiVideoBeanDao.delete(list.get(i));
			}
		}
		// The list is reversed only after trimming, so trimming counts from the start of the load
		// order while the display shows the last loaded record first.
		Collections.reverse(list);
		adapter = new CnkiVideoListViewAdapter(mContext, list);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	@Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
	public void onEvent(RefreshVideoEvent event) {
		Log.i("Myurl", "refreshvideo" );	
		initData();
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
	public void onEvent(GetEditStateEvent event) {
		// Sticky events can arrive during registration in onCreate, before createView has set
		// adapter and llAllSelect. The guard drops such an early event, and createView then
		// applies the edit state itself.
		if (adapter == null || llAllSelect == null) {
			return;
		}
		refreshData(LibraryFragmentHb.isEditState());
	}


	/**
	 * 刷新视图 判断是否显示
	 *
	 * @param b
	 */
	public void refreshData(boolean b) {
		Log.e("refreshData", b + "");
		// Passes the edit flag to the adapter and redraws before the bottom bar is shown or
		// hidden.
		adapter.setEdited(b);
		adapter.notifyDataSetChanged();
		this.lastEditState = b;
		if (lastEditState) {
			llAllSelect.setVisibility(View.VISIBLE);
		} else {
			llAllSelect.setVisibility(View.GONE);
		}
	}

	public void initListener() {
		listView.setOnItemClickListener(this);
		btAllSelect.setOnClickListener(this);
		btDeleteSelect.setOnClickListener(this);
	}


	private static org.aspectj.lang.JoinPoint.StaticPart ajc$tjp_0 = null;

	static {
		ajc$preClinit();
	}

	@Override
	public void onClick(View v) {
		// The join point is built before the switch and handed to ViewClickedEventAspect in
		// finally, so each click is reported even when a branch returns early or throws.
		JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
		try {
			switch (v.getId()) {
				// 全选
				case R.id.bt_all_select:
					// With rows present, the button alternates between selecting all and clearing
					// all, and its label flips to match. With no rows it only shows a toast.
					if (list.size() > 0) {
						if (isAllSelectState) {
							adapter.clickCancelAllSelected();
							isAllSelectState = false;
							btAllSelect.setText("全选");
						} else {
							adapter.clickAllSelected();
							isAllSelectState = true;
							btAllSelect.setText("取消全选");
						}
					} else {
						Toast.makeText(mContext, "当前无数据可选", Toast.LENGTH_SHORT).show();
					}
					break;
				// 删除
				case R.id.bt_delete_select:
					List<Integer> list_position = new ArrayList<>();
					// Selected positions are the keys of the adapter's map. They index the
					// reversed list, so list.get maps each one back to its stored bean.
					list_position.addAll(adapter.getMap().keySet());
					if (list_position.size() == 0) {
						Toast.makeText(mContext, "未选中", Toast.LENGTH_SHORT).show();
						return;
					} else {
						for (int selectPosition : list_position) {
							// Positions at or past the end of the list are skipped.
							if (selectPosition < list.size())
								CnkiApplication.cnkiVideoBeanDao.delete(list.get(selectPosition));
						}
						// After deleting, the data is reloaded from the table. The selection map
						// is then cleared, the select-all toggle is reset and the edit state is
						// applied again.
						initData();
						adapter.setEmptyMap();
						adapter.notifyDataSetChanged();
						btAllSelect.setText("全选");
						isAllSelectState = false;
						refreshData(LibraryFragmentHb.isEditState());
					}

					break;
				default:
					break;
			}
		} finally {
			ViewClickedEventAspect.aspectOf().viewClicked(joinPoint);
		}
	}

	private static void ajc$preClinit() {
		// Creates the static join-point part for onClick's execution. It runs once from the static
		// initializer, so ajc$tjp_0 is set before any click.
		Factory factory = new Factory("VideoFragment.java", VideoFragment.class);
		ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.drarorel.android" +
				".cnkimoble.VideoFragment", "android.view.View", "v", "", "void"), 232);
	}

	/**
	 * Position of the last tapped row; onItemClick sets it and handler_single reads it.
	 */
	private int currentPosition;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		currentPosition = position;
		Intent intent1 = new Intent(mContext, SdkWebviewActivity.class);
		// Opens the tapped row's videoUrl in SdkWebviewActivity through the "url" extra.
		intent1.putExtra("url", list.get(currentPosition).videoUrl);
		mContext.startActivity(intent1);
	}

	@Override
	public void onDestroy() {
		// The unregister here pairs with the registration in onCreate, so no events reach the
		// fragment after it is destroyed.
		super.onDestroy();
		/* 取消注册eventbus*/
			EventBus.getDefault().unregister(this);
	}
}
