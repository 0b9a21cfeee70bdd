/*
 * Shows a paged list of items similar to a conference paper whose id arrives in the "id" intent
 * extra. initView asks JournalData.getSimilar_CPFD for page 1 and hands it handler1, which parses
 * each JSON response into JournalListBean. It turns every row's named cells into a
 * HuiYi_DetailBean, appends them to the adapter's list and sets the footer state. The footer's
 * loading listener requests the next page while earlier pages hold fewer rows than the reported
 * total. Tapping a row opens that item's detail screen through CheckLiteratureType.
 */
package com.drarorel.android.cnkimoble.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.data.JournalData;
import com.drarorel.android.cnkimobile.tip.TipManager;
import com.drarorel.android.cnkimoble.adapter.Adapter_ReferHuiyi_ListView1;
import com.drarorel.android.cnkimoble.bean.HuiYi_DetailBean;
import com.drarorel.android.cnkimoble.bean.JournalListBean;
import com.drarorel.android.cnkimoble.util.CheckLiteratureType;
import com.drarorel.android.cnkimoble.view.ListView_FooterView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;

public class ConferenceSimilarActivity extends BaseActivity implements View.OnClickListener {

	private HuiYi_DetailBean bean;
	/**
	 * listBean2 stages the rows of a single response and is emptied after each merge. dataBean2 is
	 * the list the adapter holds, so it grows by one page per response.
	 */
	private ArrayList<HuiYi_DetailBean> listBean2, dataBean2;
	private Adapter_ReferHuiyi_ListView1 mAdapter;
	String id_2;
	private ImageView back;
	private ScrollView scroll;
	private RelativeLayout topbar;
	/**
	 * currentPage is the last page requested, starting at 1. count is the total from the latest
	 * response and drives the footer's paging check.
	 */
	private int currentPage = 1;// 页码
	private int count = 0;// 文献总数
	private ListView listview;
	private ListView_FooterView view_footer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_huiyi_detail_more);

		initView();
	}

	private void initView() {
		id_2 = getIntent().getStringExtra("id");

		listBean2 = new ArrayList<HuiYi_DetailBean>();
		dataBean2 = new ArrayList<HuiYi_DetailBean>();
		// A request goes out only when the id is non-empty. Its answer arrives through handler1,
		// which expects the list, adapter and footer built below.
		if (!id_2.isEmpty()) {
			try {
				JournalData.getSimilar_CPFD(handler1, id_2, currentPage);
			} catch (UnsupportedEncodingException e) {

				e.printStackTrace();
			}
		}

		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);

		listview = (ListView) findViewById(R.id.listview);

		mAdapter = new Adapter_ReferHuiyi_ListView1(getApplicationContext(), dataBean2);

		view_footer = new ListView_FooterView(getApplicationContext());
		view_footer.setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
		view_footer.setOnFooterLoadingListener(new ListView_FooterView.OnFooterLoadingListener() {

			@Override
			public void onFooterLoading() {
				// Each page is taken as 10 rows. With count 25: on page 1, 10 < 25 loads page 2;
				// on page 2, 20 < 25 loads page 3; on page 3, 30 is not below 25, so the tip shows
				// and the footer goes to state 3.
				if (currentPage * 10 < count) {
					currentPage++;
					try {
						JournalData.getSimilar_CPFD(handler1, id_2, currentPage);
					} catch (UnsupportedEncodingException e) {

						e.printStackTrace();
					}
				} else {// 已经加载完所有数据
					TipManager.getInstance().show(ConferenceSimilarActivity.this, "-10187");
					view_footer.setState(3);
				}

			}
		});
		// The footer stays in state 3 until a response with a non-zero count moves it to state 1.
		view_footer.setState(3);
		listview.addFooterView(view_footer);
		listview.setAdapter(mAdapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The footer sits at position dataBean2.size(), so this check ignores taps on it.
				if (position < dataBean2.size()) {
					HuiYi_DetailBean bean = dataBean2.get(position);
					String dbCode = bean.getId();
					String fileName = bean.getId();
					String tableName = bean.getType();
					String title = bean.getTitle();
					String cmid = bean.getCreator();
					CheckLiteratureType.toLiteraDetailWithTrack(mContext, dbCode, tableName, fileName, title, cmid,
							10);
				}
			}
		});
	}

	/**
	 * handler1 is bound to the looper of the thread that creates the activity. It receives each
	 * page's JSON under the "result" key and updates the list and footer from it.
	 */
	private Handler handler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String result = msg.getData().getString("result");
			Gson gson = new Gson();
			JournalListBean bean2 = null;
			try {
				bean2 = gson.fromJson(result, JournalListBean.class);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
				// On malformed JSON it returns and leaves the list and footer state unchanged.
				return;
			}
			if (bean2 != null) {
				// count is replaced by each response's total, not added to it.
				count = bean2.Count;
				ArrayList<JournalListBean.JournalBean> rows = bean2.Rows;
				if (rows != null) {
					for (Iterator<?> iterator = rows.iterator(); iterator.hasNext();) {
						JournalListBean.JournalBean journalBean = (JournalListBean.JournalBean) iterator.next();
						ArrayList<JournalListBean.JournalInfo> infos = journalBean.Cells;
						String type = journalBean.Type;
						HuiYi_DetailBean bean = new HuiYi_DetailBean();
						bean.setType(type);
						// Cells are matched on their Name. Unknown names are skipped, and a
						// repeated name overwrites the earlier value.
						for (Iterator<?> iterator2 = infos.iterator(); iterator2.hasNext();) {
							JournalListBean.JournalInfo info = (JournalListBean.JournalInfo) iterator2
									.next();
							if ("Title".equals(info.Name)) {
								bean.setTitle(info.Value);
							} else if ("Summary".equals(info.Name)) {
								bean.setSummary(info.Value);
							} else if ("FileName".equals(info.Name)) {
								bean.setFileName(info.Value);
							} else if ("Creator".equals(info.Name)) {
								bean.setCreator(info.Value);
							} else if ("CitedTimes".equals(info.Name)) {
								bean.setCitedTimes(info.Value);
							} else if ("Date".equals(info.Name)) {
								bean.setDate(info.Value);
							} else if ("DownloadedTimes".equals(info.Name)) {
								bean.setDownloadedTimes(info.Value);
							} else if ("KeyWords".equals(info.Name)) {
								bean.setKeyWords(info.Value);
							} else if ("Source".equals(info.Name)) {
								bean.setSource(info.Value);
							} else if ("TableName".equals(info.Name)) {
								bean.setTableName(info.Value);
							} else if ("Id".equals(info.Name)) {
								bean.setId(info.Value);
							} else if ("Subject".equals(info.Name)) {
								bean.setSubject(info.Value);
							} else if ("ConferenceName".equals(info.Name)) {
								bean.setConferenceName(info.Value);
							} else if ("Sponsor".equals(info.Name)) {
								bean.setSponsor(info.Value);
							} else if ("Contributor".equals(info.Name)) {
								bean.setContributor(info.Value);
							}
						}
						listBean2.add(bean);
					}
					// Rows are appended and the staging list is cleared, so the next page starts
					// empty.
					dataBean2.addAll(listBean2);
					mAdapter.notifyDataSetChanged();
					listBean2.clear();
					// A zero total keeps the footer in state 3. Otherwise state 1 re-enables
					// loading more.
					if (count == 0) {
						view_footer.setState(3);
					} else {
						view_footer.setState(1);
					}
				}

			} else {
				// Gson yields null for empty input; the footer is then closed and the tip is
				// shown.
				view_footer.setState(3);
				TipManager.getInstance().show(ConferenceSimilarActivity.this, "-10187");
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		default:
			break;
		}
	}
}
