/*
 * Shows a paged list of literature similar to the item whose id arrives in the "id" intent extra.
 * Each page is requested from two sources, getSimilar_CDFD and getSimilar_CMFD, and both replies
 * go to handler1. The handler parses the JSON, turns each row into a BoShi_DetailBean and appends
 * it to dataBean2, which is the list the adapter shows. When the footer view loads, it asks for
 * the next page using currentPage and the total kept in count, and tapping a row opens that item's
 * detail page.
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
import com.drarorel.android.cnkimoble.adapter.Adapter_ReferBoshi_ListView1;
import com.drarorel.android.cnkimoble.bean.BoShi_DetailBean;
import com.drarorel.android.cnkimoble.bean.JournalListBean;
import com.drarorel.android.cnkimoble.util.CheckLiteratureType;
import com.drarorel.android.cnkimoble.util.GsonUtils;
import com.drarorel.android.cnkimoble.view.ListView_FooterView;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class BoShuoSimilarActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView back;
	String id_2;
	private ListView_FooterView view_footer;
	/**
	 * Total number of results. It starts at 0 and is raised to the larger Count of the two
	 * sources' replies.
	 */
	private int count;
	/**
	 * One-based page number sent with both requests; it only moves forward.
	 */
	private int currentPage = 1;
	private BoShi_DetailBean bean;
	/**
	 * Scratch list that gathers one reply's rows before they are appended to dataBean2 in one
	 * step.
	 */
	private ArrayList<BoShi_DetailBean> listBean2;
	/**
	 * Backing list of the adapter. Rows from both sources and all pages are appended here in the
	 * order the replies arrive, and are never replaced.
	 */
	private ArrayList<BoShi_DetailBean> dataBean2;
	private RelativeLayout topbar;
	private ScrollView scroll;
	private ListView listview;
	private Adapter_ReferBoshi_ListView1 mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_boshi_detail_more);
		initView();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
		}
	}

	private void initView() {

		id_2 = getIntent().getStringExtra("id");

		listBean2 = new ArrayList<BoShi_DetailBean>();
		dataBean2 = new ArrayList<BoShi_DetailBean>();
		// 获取相似文献
		if (!id_2.isEmpty()) {

			try {
				// Both requests use the same page number and the same handler, so their replies
				// are appended in whatever order they arrive.
				JournalData.getSimilar_CDFD(handler1, id_2, currentPage);
				JournalData.getSimilar_CMFD(handler1, id_2, currentPage);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		listview = (ListView) findViewById(R.id.listview);
		mAdapter = new Adapter_ReferBoshi_ListView1(getApplicationContext(),
				dataBean2);
		view_footer = new ListView_FooterView(getApplicationContext());
		view_footer.setFooterProgressBarDrawable(getResources().getDrawable(
				R.drawable.progress_circular));
		view_footer
				.setOnFooterLoadingListener(new ListView_FooterView.OnFooterLoadingListener() {

					@Override
					public void onFooterLoading() {
						// 10 items per page
						if (currentPage * 10 < count) {
							currentPage++;

							try {
								JournalData.getSimilar_CDFD(handler1, id_2,
										currentPage);
								JournalData.getSimilar_CMFD(handler1, id_2,
										currentPage);
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}

						} else {
							TipManager.getInstance().show(
									BoShuoSimilarActivity.this, "-10187");
							view_footer.setState(3);
						}

					}
				});

		// The footer starts in state 3 and is moved to state 1 only after a reply with a nonzero
		// count.
		view_footer.setState(3);
		listview.addFooterView(view_footer);

		listview.setAdapter(mAdapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				// 跳转文献详情
				if (position < dataBean2.size()) {
					BoShi_DetailBean bean = dataBean2.get(position);
					String dbCode = bean.getId();
					String fileName = bean.getId();
					String type = bean.getType();
					String displayTitle = bean.getTitle();
					String author = bean.getCreator();
					CheckLiteratureType.toLiteraDetailWithTrack(mContext,dbCode,type,fileName,displayTitle,author, 10);
				}
			}
		});
	}

	private Handler handler1 = new Handler() {
		public void handleMessage(android.os.Message msg) {
			String result = msg.getData().getString("result");
			JournalListBean journalListBean = null;
			try {
				journalListBean = GsonUtils.fromJson(result,
						JournalListBean.class);
			} catch (JsonSyntaxException e1) {
				e1.printStackTrace();
				// A reply that fails to parse is dropped without touching the list or the footer
				// state.
				return;
			}
			if (journalListBean != null) {

				ArrayList<JournalListBean.JournalBean> Rows = journalListBean.Rows;
				// This keeps the larger total reported by the two sources.
				count = Math.max(count, journalListBean.Count);

				if (Rows != null) {

					for (JournalListBean.JournalBean journalBean : Rows) {

						ArrayList<JournalListBean.JournalInfo> cells = journalBean.Cells;
						String type = journalBean.Type;
						BoShi_DetailBean bean = new BoShi_DetailBean();
						bean.setType(type);
						// Each cell carries one field, chosen by Name. Cells with names not
						// matched below are ignored, and a later cell with the same name
						// overwrites the earlier one.
						for (JournalListBean.JournalInfo journalInfo : cells) {

							// 标题
							if ("Title".equals(journalInfo.Name)) {

								bean.setTitle(journalInfo.Value);
							}
							// 摘要
							if ("Summary".equals(journalInfo.Name)) {
								bean.setSummary(journalInfo.Value);
							}
							if ("FileName".equals(journalInfo.Name)) {
								bean.setFileName(journalInfo.Value);
							}
							// 作者
							if ("Creator".equals(journalInfo.Name)) {
								bean.setCreator(journalInfo.Value);
							}
							if ("SourceCode".equals(journalInfo.Name)) {
								// The '#' and '$' characters are stripped from the source code
								// value, and Tutor below gets the same treatment.
								bean.setSourceCode(journalInfo.Value.replace(
										"#", "").replace("$", ""));
							}
							// 被引用次数
							if ("CitedTimes".equals(journalInfo.Name)) {
								bean.setCitedTimes(journalInfo.Value);
							}
							// 出版日期
							if ("Date".equals(journalInfo.Name)) {
								bean.setDate(journalInfo.Value);
							}
							// 下载次数
							if ("DownloadedTimes".equals(journalInfo.Name)) {
								bean.setDownloadedTimes(journalInfo.Value);
							}
							// 关键字
							if ("KeyWords".equals(journalInfo.Name)) {
								bean.setKeyWords(journalInfo.Value);
							}
							// 页码
							if ("PageCount".equals(journalInfo.Name)) {
								bean.setPageCount(journalInfo.Value);
							}
							if ("Source".equals(journalInfo.Name)) {
								bean.setSource(journalInfo.Value);
							}
							if ("FileSize".equals(journalInfo.Name)) {
								bean.setFileSize(journalInfo.Value);
							}
							// ID(用于文献跳转)
							if ("Id".equals(journalInfo.Name)) {
								bean.setId(journalInfo.Value);
							}
							if ("Tutor".equals(journalInfo.Name)) {
								bean.setTutor(journalInfo.Value.replace("#",
										"").replace("$", ""));
							}
						}
						listBean2.add(bean);
					}
					dataBean2.addAll(listBean2);
					mAdapter.notifyDataSetChanged();
					// Emptied so the next reply starts from an empty scratch list and no row is
					// appended twice.
					listBean2.clear();

					if (count == 0)
						view_footer.setState(3);
					else
						view_footer.setState(1);
				}
			} else {

				// A reply that parses to null sets the footer to state 3 and shows the same tip as
				// reaching the last page.
				view_footer.setState(3);
				TipManager.getInstance().show(BoShuoSimilarActivity.this,
						"-10187");
			}
		}
	};

}
