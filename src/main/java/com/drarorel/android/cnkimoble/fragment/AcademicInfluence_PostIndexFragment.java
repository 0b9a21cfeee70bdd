/*
 * Counts a scholar's publications per year and shows the counts as a list scaled against the
 * busiest year. getData requests one page of up to 100 records for the "code" argument, and the
 * handler passes replies tagged POST_INDEX to parseData. parseData adds each record's year to the
 * Person tallies and, while the server total is larger than the pages read so far, requests the
 * next page. Only after the last page does setMaxCount run and the adapter refresh. The list is
 * never cleared, so the tallies build up across all pages of one load.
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
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.data.AchieveLibData;
import com.drarorel.android.cnkimoble.adapter.Adapter_PostIndex;
import com.drarorel.android.cnkimoble.bean.JournalListBean;
import com.drarorel.android.cnkimoble.bean.SearchResultBean;
import com.drarorel.android.cnkimoble.util.GsonUtils;
import com.drarorel.android.cnkimoble.util.JsonParseSearchResult;
import com.drarorel.android.cnkimoble.view.LoadDataProgress;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * 学术影响力，每年的发文数量
 *
 */
public class AcademicInfluence_PostIndexFragment extends BaseFragment {
	@ViewInject(R.id.frameLayout)
	private FrameLayout frameLayout;
	@ViewInject(R.id.listView)
	private ListView listView;
	@ViewInject(R.id.tvCount)
	private TextView tvCount;
	private LoadDataProgress progress;
	private String code;
	private Adapter_PostIndex adapter;
	/**
	 * One entry per distinct year, in the order each year first appears.
	 */
	private ArrayList<Person> list;
	private int page = 1;
	private int length = 100;
	private int maxCount, totalCount;
	/**
	 * Request tag; the handler ignores any message whose what differs.
	 */
	private final int POST_INDEX = 1001;

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			boolean savedInstanceState) {
		return inflater.inflate(R.layout.fragment_postindex, null);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(mActivity);
	}

	@Override
	public void setArguments(Bundle args) {
		super.setArguments(args);
		code = args.getString("code", "");
	}

	@Override
	protected void initData() {
		super.initData();
		progress = new LoadDataProgress(mActivity);
		progress.setState(0);
		frameLayout.addView(progress);
		list = new ArrayList<Person>();
		adapter = new Adapter_PostIndex(mActivity, list);
		listView.setAdapter(adapter);
		getData();
	}

	/**
	 * 获取每年的发文量统计
	 */
	private void getData() {
		try {
			AchieveLibData
					.getAcadenicInfluenceStatistics(handler, code, page, length, POST_INDEX);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 解析每年发文数的数据
	 * 
	 * @param result
	 */
	private void parseData(String result) {
		JournalListBean bean = GsonUtils.fromJson(result, JournalListBean.class);
		if (bean != null) {
			ArrayList<SearchResultBean> array = JsonParseSearchResult
					.parse2SearchResultList(bean.Rows);
			totalCount = bean.Count;
			if (array != null && array.size() > 0) {
				for (int i = 0; i < array.size(); i++) {
					SearchResultBean result1 = array.get(i);
					String year1 = result1.getYear();
					// Keeps only the first four characters, so a value such as "2015-06" is
					// counted under "2015"; shorter values are used as they are.
					if (!TextUtils.isEmpty(year1) && year1.length() >= 4) {
						year1 = year1.substring(0, 4);
					}

					if (!TextUtils.isEmpty(year1)) {
						int size = list.size();
						if (size != 0) {
							// Linear search for the year: a match is incremented and the search
							// stops; reaching the last entry without a match appends the year with
							// count 1. Example: years 2015, 2015, 2016 give [2015:2, 2016:1].
							for (int jj = 0; jj < size; jj++) {
								Person person = list.get(jj);
								if (year1.equals(person.year)) {
									person.count++;
									break;
								}
								if (jj == size - 1) {
									Person person2 = new Person(year1, 1);
									list.add(person2);
								}
							}

						} else {
							Person person = new Person(year1, 1);
							list.add(person);
						}
					}

				}
				// With totalCount 250 and length 100: after page 1, 250 > 100 fetches page 2;
				// after page 2, 250 > 200 fetches page 3; after page 3, 250 > 300 fails and the
				// results are shown.
				if (totalCount > page * length) {
					page += 1;
					getData();
				} else {
					setMaxCount();
					adapter.setMaxCount(maxCount);
					adapter.notifyDataSetChanged();
					progress.setState(2);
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
	private void setMaxCount() {
		if (list != null && list.size() > 0) {
			maxCount = list.get(0).count;
			for (int i = 0; i < list.size(); i++) {
				Person person = list.get(i);
				if (maxCount < person.count) {
					maxCount = person.count;
				}
			}
			// Shows the server's total record count, which can be larger than the sum of the
			// tallies when some records have no year.
			tvCount.setText(totalCount + "");
		}
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == POST_INDEX) {
				String data = msg.getData().getString("result");
				parseData(data);
			}
		}

	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops any replies still queued on the handler when the fragment is destroyed.
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * Mutable tally of one year and its record count, shared with Adapter_PostIndex through the
	 * list.
	 */
	public class Person {
		public String year;
		public int count;

		public Person(String yearPerson, int countPerson) {
			this.year = yearPerson;
			this.count = countPerson;
		}
	}
}
