/*
 * Lists a scholar's funding sources with their counts, scaled against a maximum count. getData
 * requests one page of up to 100 records for the "code" argument. Every handler reply goes to
 * parseDataNew, which turns each ScholarInfoBean with a usable fundName into a Funds entry holding
 * that row's fundCount, and keeps requesting pages while the server total is larger than the pages
 * read. parseData, getMaxCount and sortList form a second path: it splits each record's
 * semicolon-separated fund list, counts repeats and sorts the result by count. Funds entries build
 * up in the list, which is also the adapter's data.
 */
package com.drarorel.android.cnkimoble.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.data.AchieveLibData;
import com.drarorel.android.cnkimoble.adapter.Adapter_Statistics;
import com.drarorel.android.cnkimoble.bean.JournalListBean;
import com.drarorel.android.cnkimoble.bean.JsonParseAchieveLib;
import com.drarorel.android.cnkimoble.bean.ScholarInfoBean;
import com.drarorel.android.cnkimoble.util.GsonUtils;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.view.LoadDataProgress;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 学者个人主页学术影响力
 * 
 * 
 */
public class AcademicInfluence_StatisticsFragment extends BaseFragment {
	@ViewInject(R.id.frameLayout)
	private FrameLayout frameLayout;
	@ViewInject(R.id.listView)
	private ListView listView;
	private LoadDataProgress progress;
	private String code;
	private Adapter_Statistics adapter;
	private ArrayList<Funds> list;
	private int page = 1;
	private int length = 100;
	private String fundCode;
	private int maxCount, totalCount;

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			boolean savedInstanceState) {
		return inflater.inflate(R.layout.fragment_statistics, null);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(mActivity);
	}

	@Override
	public void setArguments(Bundle args) {
		super.setArguments(args);
		fundCode = args.getString("fundCode");
		code = args.getString("code");
	}

	@Override
	protected void initData() {
		super.initData();
		progress = new LoadDataProgress(mActivity);
		progress.setState(0);
		frameLayout.addView(progress);
		list = new ArrayList<AcademicInfluence_StatisticsFragment.Funds>();
		adapter = new Adapter_Statistics(mActivity, list);
		listView.setAdapter(adapter);
		getData();
	}

	/**
	 * 获取基金统计数据
	 */
	private void getData() {
		try {
			AchieveLibData.getAcadenicInfluenceStatistics1(handler, code,
					page, length, 0);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 解析基金统计数据
	 * 
	 * @param result
	 */
	private void parseDataNew(String result) {
		JournalListBean bean = GsonUtils.fromJson(result, JournalListBean.class);
		if (bean != null) {
			ArrayList<ScholarInfoBean> array = JsonParseAchieveLib
					.parseScholarInfoList(bean);
			totalCount = bean.Count;
			if (array != null && array.size() > 0) {
				try {
					for (int i = 0; i < array.size(); i++) {
						ScholarInfoBean scholarInfoBean = array.get(i);
						LogSuperUtil.i("scholar_home_page","bean.fundName="+ scholarInfoBean.fundName);
						// Null names and names made only of ASCII letters and digits are dropped;
						// a name with any other character, such as a Chinese name or one
						// containing a space, is kept.
						if (scholarInfoBean.fundName != null && !scholarInfoBean.fundName
								.matches("^[a-zA-Z0-9]+$")) {//剔除掉乱七八糟的基金名称
							// fundCount is a string; a non-numeric value throws
							// NumberFormatException, which ends this loop and skips setMaxCount,
							// while the paging step below still runs.
							Funds funds = new Funds(scholarInfoBean.fundName,Integer.parseInt(scholarInfoBean.fundCount));
							list.add(funds);
						}
					}
					// The first row of each page sets the adapter's maximum, so every later page
					// replaces it.
					adapter.setMaxCount(Integer.parseInt(array.get(0).fundCount));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				// With totalCount 150 and length 100: page 1 leads to page 2, and after page 2 the
				// test 150 <= 200 ends the load and refreshes the list.
				if (totalCount <= page * length) {
					progress.setState(2);
					adapter.notifyDataSetChanged();
				} else if (totalCount > page * length) {
					page += 1;
					getData();
				}
			} else {
				progress.setState(1);
			}
		} else {
			progress.setState(1);
		}
	}

	/**
	 * 解析基金统计数据
	 * 
	 * @param result
	 */
	private void parseData(String result) {
		JournalListBean bean = GsonUtils.fromJson(result, JournalListBean.class);
		if (bean != null) {
			ArrayList<ScholarInfoBean> array = JsonParseAchieveLib
					.parseScholarInfoList(bean);
			totalCount = bean.Count;
			if (array != null && array.size() > 0) {
				for (int i = 0; i < array.size(); i++) {
					ScholarInfoBean scholarInfoBean = array.get(i);
					String fundCode1 = scholarInfoBean.fundCode1;
					if (!TextUtils.isEmpty(fundCode1)) {
						// Strips ";" followed by a CRLF line break, then splits on ";". Example:
						// "A;B;\r\n" becomes "A;B" and yields A and B.
						String replaceAll = fundCode1.replace(";\r\n","");
						ArrayList<String> tempList = new ArrayList<String>();
						if (TextUtils.isEmpty(replaceAll)) {
							return;
						}
						Collections.addAll(tempList, replaceAll.split(";"));
						if (tempList.size() > 0) {
							for (int j = 0; j < tempList.size(); j++) {
								String code = tempList.get(j);
								if (!TextUtils.isEmpty(code)) {
									int size = list.size();
									if (size != 0) {
										// A matching name is incremented and the search stops;
										// only when the last entry fails to match is a new Funds
										// added with count 1.
										for (int k = 0; k < size; k++) {
											Funds person = list.get(k);
											if (code.equals(person.name)) {
												person.count++;
												break;
											}
											if (k == size - 1) {
												Funds person2 = new Funds(code,1);
												list.add(person2);
											}
										}
									} else {
										Funds person = new Funds(code, 1);
										list.add(person);
									}
								}
							}
						}
					}
				}
				// The maximum is taken before sorting, so it does not depend on the order of the
				// list.
				getMaxCount();
				sortList(list);
				adapter.setMaxCount(maxCount);
				if (totalCount <= page * length) {
					progress.setState(2);
					adapter.notifyDataSetChanged();
				} else if (totalCount > page * length) {
					page += 1;
					getData();
				}
			} else {
				progress.setState(1);
			}
		} else {
			progress.setState(1);
		}
	}

	/**
	 * 设置最大值
	 */
	private void getMaxCount() {
		if (list != null && list.size() > 0) {
			maxCount = list.get(0).count;
			// Starts at 1 because index 0 seeds maxCount; with counts 2, 5 and 3 it ends at 5.
			for (int i = 1; i < list.size(); i++) {
				if (maxCount < list.get(i).count) {
					maxCount = list.get(i).count;
				}
			}

		}
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String data = msg.getData().getString("result");
			parseDataNew(data);
		}

	};

	/**
	 * 按数量降序排序
	 * 
	 * @param resourceBeans
	 */
	public void sortList(ArrayList<Funds> resourceBeans) {
		Collections.sort(resourceBeans, new Comparator<Funds>() {
			@Override
			public int compare(Funds lhs, Funds rhs) {
				// Subtracting lhs from rhs puts larger counts first: counts 3 and 5 are ordered 5,
				// 3.
				return rhs.count - lhs.count;
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops any replies still queued on the handler when the fragment is destroyed.
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * Mutable pair of a fund name and its count; entries are shared with Adapter_Statistics
	 * through the list.
	 */
	public class Funds {
		public String name;
		public int count;

		public Funds(String nameFund, int countFund) {
			this.name = nameFund;
			this.count = countFund;
		}
	}
}
