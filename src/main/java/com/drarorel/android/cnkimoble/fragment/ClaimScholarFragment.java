/*
 * Shows the scholars that match a given name and unit and lets the user pick one to claim. setData
 * must run before initData, because initData at once sends the name and unit query through
 * AchieveLibData, tagged SCHOLAR. MyHandler passes that reply to parseData, which fills in the
 * contact fields, shows the list and then asks for the claim status of every listed code, tagged
 * ISCLAIMED. parseIsClaim writes those statuses back into the shown beans. Tapping claim on a row
 * posts a ClaimSwitchBean through EventBus.
 */
package com.drarorel.android.cnkimoble.fragment;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.data.AchieveLibData;
import com.drarorel.android.cnkimobile.person.sholar.ClaimListener;
import com.drarorel.android.cnkimobile.person.sholar.ClaimSwitchBean;
import com.drarorel.android.cnkimobile.standard.WeakHandler;
import com.drarorel.android.cnkimoble.adapter.Adapter_Claim;
import com.drarorel.android.cnkimoble.bean.JournalListBean;
import com.drarorel.android.cnkimoble.bean.JsonParseAchieveLib;
import com.drarorel.android.cnkimoble.bean.ScholarInfoBean;
import com.drarorel.android.cnkimoble.util.GsonUtils;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.cnkimoble.view.LoadDataProgress;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClaimScholarFragment extends BaseFragment implements ClaimListener {

	/**
	 * These are the msg.what codes handed to AchieveLibData and matched in MyHandler, so the two
	 * values must stay distinct.
	 */
	private final int SCHOLAR = 1000;
	private final int ISCLAIMED = 1001;
	private LoadDataProgress progress;
	@ViewInject(R.id.listView)
	private ListView listView;
	@ViewInject(R.id.frameLayout)
	private FrameLayout frameLayout;
	private MyHandler handler;
	private ArrayList<ScholarInfoBean> list;
	private Adapter_Claim adapter;

	// 学者姓名
	private String name;
	// 所在单位
	private String unit;
	// 原单位
	private String oldUnit;
	// 联系方式
	private String phone;
	// email
	private String email;

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, boolean containable) {
		return inflater.inflate(R.layout.fragment_claim, container, false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(mActivity);
	}

	@Override
	protected void initData() {
		super.initData();
		// The progress view starts in state 0 and is swapped to 2 or 1 by parseData.
		progress = new LoadDataProgress(mActivity);
		progress.setState(0);
		frameLayout.addView(progress);
		handler = new MyHandler(this);
		list = new ArrayList<ScholarInfoBean>();
		adapter = new Adapter_Claim(mActivity, list);
		adapter.setClaimListener(this);
		listView.setAdapter(adapter);
		getClaimScholarList();
	}

	public void setData(String name, String unit, String oldUnit, String phone, String email) {
		this.name = name;
		this.unit = unit;
		this.oldUnit = oldUnit;
		this.phone = phone;
		this.email = email;
	}

	/**
	 * 根据姓名和机构查询
	 */
	private void getClaimScholarList() {
		try {
			AchieveLibData.getClaimScholarList(handler, name, unit, SCHOLAR);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets progress to 2 first, then to 1 when the reply is empty or parses to no beans. Beans are
	 * appended to list, not swapped in, so entries already present are kept.
	 */
	private void parseData(String result) {
		progress.setState(2);
		if (TextUtils.isEmpty(result)) {
			progress.setState(1);
			return;
		}
		JournalListBean bean = GsonUtils.fromJson(result, JournalListBean.class);
		ArrayList<ScholarInfoBean> result_list = JsonParseAchieveLib
				.parseScholarInfoList(bean);
		if (result_list == null || result_list.size() <= 0) {
			progress.setState(1);
			return;
		}
		ArrayList<String> tempIds = new ArrayList<String>();
		for (int i = 0; i < result_list.size(); i++) {
			ScholarInfoBean authorBean = result_list.get(i);
			tempIds.add(authorBean.code);
			// The former unit, phone and email from setData are copied onto every returned bean,
			// because the query itself only used name and unit.
			authorBean.formerCompany = oldUnit;
			authorBean.mobile = phone;
			authorBean.email = email;
		}
		// parseIsClaim matches codes against list, so its reply has to be handled after the addAll
		// below has run.
		getIsClaimedList(tempIds);
		list.addAll(result_list);
		adapter.notifyDataSetChanged();
	}

	private void getIsClaimedList(ArrayList<String> resultList) {
		try {
			AchieveLibData.getIsClaimedList(handler, resultList, ISCLAIMED);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Expects a reply like {"result":true,"data":[{"A1":1}]}. For that reply a listed bean with
	 * code "A1" gets status 1, and every other bean is left unchanged. Every item is checked
	 * against every bean, so a code that appears in several items takes the last one's value. Any
	 * parse failure is caught, and all statuses stay as they were.
	 */
	private void parseIsClaim(String result) {
		try {
			JSONObject json = new JSONObject(result);
			if (!json.has("result") || !json.getBoolean("result")) {
				return;
			}
			JSONArray array = json.getJSONArray("data");
			if (array != null && array.length() > 0) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject json_arrayItem = array.getJSONObject(i);
					for (int j = 0; j < list.size(); j++) {
						ScholarInfoBean bean = list.get(j);
						String code = bean.code;
						if (json_arrayItem.has(code)) {
							bean.status = json_arrayItem.getInt(code);
						}
					}
				}
				//处理完成
				adapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Built with the fragment itself and dispatches each reply by msg.what. Both branches treat
	 * msg.obj as a String.
	 */
	private class MyHandler extends WeakHandler {

		public MyHandler(Object object) {
			super(object);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = (String) msg.obj;
			switch (msg.what) {
			case SCHOLAR:
				MyLog.v("authentication", "scholar,result = " + result);
				parseData(result);
				break;
			case ISCLAIMED:
				MyLog.v("authentication", "isclaim,result = " + msg.obj);
				parseIsClaim((String) msg.obj);
				break;
			default:
				break;
			}
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops queued replies so that neither parse method runs after the fragment is gone.
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onClaim(ScholarInfoBean mBean) {
		ClaimSwitchBean switchBean = new ClaimSwitchBean();
		switchBean.mBean = mBean;
		switchBean.mFragment = 3;
		EventBus.getDefault().post(switchBean);
	}
}
