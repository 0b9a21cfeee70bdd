/*
 * Shows a paged list of documents similar to the one whose id arrives in the "id" intent extra,
 * and opens a chosen document's detail screen. initView builds the views and sends the first
 * request through JournalData.getJournalInfoData1 with handler1 and currentPage. The footer
 * listener sends the requests for later pages. handler1 parses each JSON reply into
 * PagerDirector_lBean rows and appends them to dataBean2, the list the adapter shares. It then
 * sets the progress, footer and empty-view states, and stores the reported total in count, which
 * decides whether another page may be requested.
 */
package com.drarorel.android.cnkimoble.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.data.JournalData;
import com.drarorel.android.cnkimobile.tip.TipManager;
import com.drarorel.android.cnkimoble.adapter.Adapter_Similar_document_ListView;
import com.drarorel.android.cnkimoble.bean.JournalListBean;
import com.drarorel.android.cnkimoble.bean.PagerDirector_lBean;
import com.drarorel.android.cnkimoble.util.CheckLiteratureType;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.view.GeneralNoContentView;
import com.drarorel.android.cnkimoble.view.ListView_FooterView;
import com.drarorel.android.cnkimoble.view.LoadProgress;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class MoreSimilar_ListActivity extends BaseActivity {

	private FrameLayout frameLayout;
	public LoadProgress progress;
	private GeneralNoContentView mNoContentView;

	private ImageView back;
	private ListView listview;
	/**
	 * Every row shown so far, across all pages, accumulates here. listBean2 only stages the rows
	 * of one reply before they are appended here and the stage is cleared.
	 */
	private ArrayList<PagerDirector_lBean> dataBean2;
	private ArrayList<PagerDirector_lBean> listBean2;
	/**
	 * Page 1 is requested first; the footer listener increments this only just before asking for
	 * the next page.
	 */
	private int currentPage = 1;//当前第几页
	/**
	 * Total results reported by the latest reply; it stays 0 until a reply is parsed, so footer
	 * loading before then ends with the tip instead of a request.
	 */
	private int count;
	private String id_2;
	private String type;
	private ListView_FooterView view_footer;
	private Adapter_Similar_document_ListView mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_similar_docu);
		initView();
	}

	private void initView() {
		frameLayout = (FrameLayout) findViewById(R.id.frameLayout);
		progress = new LoadProgress(this);
		frameLayout.addView(progress);
		// handler1 moves the progress view to state 2 once a reply parses.
		progress.setState(0);
		mNoContentView = new GeneralNoContentView();
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MoreSimilar_ListActivity.this.finish();
			}
		});
		listBean2 = new  ArrayList<PagerDirector_lBean>();
		dataBean2 = new  ArrayList<PagerDirector_lBean>();
		Intent intent = getIntent();
		id_2 = intent.getStringExtra("id");
		LogSuperUtil.i("Tag", "相似文献");
		// Without an id no request is sent, so the list stays empty and the progress view keeps
		// state 0.
		if (!TextUtils.isEmpty(id_2)){
			try {
				// handler1 is initialised at field declaration, so it already exists when this
				// first request is made.
				JournalData.getJournalInfoData1(handler1,id_2,currentPage);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		listview = (ListView) findViewById(R.id.listview);
		// The adapter is given dataBean2 itself, so appending to that list and calling
		// notifyDataSetChanged is enough to show new rows.
		mAdapter = new Adapter_Similar_document_ListView(getApplicationContext(), dataBean2);
		view_footer = new ListView_FooterView(getApplicationContext());
		view_footer.setFooterProgressBarDrawable(getResources().getDrawable(
				R.drawable.progress_circular));
		view_footer
				.setOnFooterLoadingListener(new ListView_FooterView.OnFooterLoadingListener() {
					@Override
					public void onFooterLoading() {
						// 每页9条，未加载完时请求下一页
						if (currentPage * 9 < count) {
							currentPage++;
							try {
								JournalData.getJournalInfoData1(handler1,id_2,currentPage);
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						} else {
							TipManager.getInstance().show(MoreSimilar_ListActivity.this,"-10187");
							view_footer.setState(3);
						}
					}
				});
		// footer的状态
		view_footer.setState(3);
		listview.addFooterView(view_footer);
		listview.setAdapter(mAdapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// The footer occupies position dataBean2.size(), so this check keeps footer clicks
				// from indexing past the list.
				if (position < dataBean2.size()) {
					PagerDirector_lBean bean = dataBean2.get(position);
					String docId = bean.Id;
					String fileName = bean.FileName;
					String type = bean.getType();
					String title = bean.Title;
					String creator = bean.Creator;
					CheckLiteratureType.toLiteraDetailWithTrack(mContext, docId, type, fileName, title, creator,10);
				}
			}
		});

	}

	/**
	 * Created with the no-argument constructor during activity construction, so replies are
	 * handled on the thread that built the activity.
	 */
	private Handler handler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			String result = data.getString("result");
			Gson gson = new Gson();
			JournalListBean journalListBean = null;
			try {
				journalListBean = gson.fromJson(result,JournalListBean.class);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
				// Malformed JSON leaves the list, progress view and footer exactly as they were.
				return;
			}
			if (journalListBean != null) {
				// Each reply overwrites the total, so the footer check always uses the latest one.
				count = journalListBean.Count;
				ArrayList<JournalListBean.JournalBean> listD = journalListBean.Rows;
				if(listD != null){
					for (JournalListBean.JournalBean journalBean : listD) {
						ArrayList<JournalListBean.JournalInfo> listD2 = journalBean.Cells;
						String typeString = journalBean.Type;
						PagerDirector_lBean director_lBean = new PagerDirector_lBean();
						director_lBean.setType(typeString);
						// Each cell is matched by its Name to one setter. Unknown names are
						// ignored, and a repeated name overwrites the earlier value.
						for (JournalListBean.JournalInfo info : listD2) {
							if("Title".equals(info.Name)){
								director_lBean.setTitle(info.Value);
								continue;
							}
							if("Summary".equals(info.Name)){
								director_lBean.setSummary(info.Value);
								continue;
							}
							if("FileName".equals(info.Name)){
								director_lBean.setFileName(info.Value);
								continue;
							}
							if("Creator".equals(info.Name)){
								director_lBean.setCreator(info.Value);
								continue;
							}
							if("PublishDate".equals(info.Name)){
								director_lBean.setPublishDate(info.Value);
								continue;
							}
							if("SourceCode".equals(info.Name)){
								// The "#" and "$" characters are stripped from SourceCode, and
								// likewise from YearIssue and Id below.
								director_lBean.setSourceCode(info.Value.replace("#", "").replace("$", ""));
								continue;
							}
							if("PageRange".equals(info.Name)){
								director_lBean.setPageRange(info.Value);
								continue;
							}
							if("CitedTimes".equals(info.Name)){
								director_lBean.setCitedTimes(info.Value);
								continue;
							}
							if("Date".equals(info.Name)){
								director_lBean.setDate(info.Value);
								continue;
							}
							if("DownloadedTimes".equals(info.Name)){
								director_lBean.setDownloadedTimes(info.Value);
								continue;
							}
							if("ISSN".equals(info.Name)){
								director_lBean.setISSN(info.Value);
								continue;
							}
							if("KeyWords".equals(info.Name)){
								director_lBean.setKeyWords(info.Value);
								continue;
							}
							if("PageCount".equals(info.Name)){
								director_lBean.setPageCount(info.Value);
								continue;
							}
							if("Source".equals(info.Name)){
								director_lBean.setSource(info.Value);
								continue;
							}
							if("FileSize".equals(info.Name)){
								director_lBean.setFileSize(info.Value);
								continue;
							}
							if("Contributor".equals(info.Name)){
								director_lBean.setContributor(info.Value);
								continue;
							}
							if("YearIssue".equals(info.Name)){
								director_lBean.setYearIssue(info.Value.replace("#", "").replace("$", ""));
								continue;
							}
							if("Id".equals(info.Name)){
								director_lBean.setId(info.Value.replace("#", "").replace("$", ""));
								continue;
							}
							if("CreatorCode".equals(info.Name)){
								director_lBean.setCreatorCode(info.Value);
								continue;
							}
						}
						MoreSimilar_ListActivity.this.listBean2.add(director_lBean);
					}
					// Staged rows are appended after the whole reply is parsed, then the stage is
					// cleared at the end of this branch so the next page starts empty.
					dataBean2.addAll(listBean2);
					mAdapter.notifyDataSetChanged();
					progress.setState(2);
					// A total of zero shows the empty view and stops footer loading; any other
					// total sets footer state 1, which allows the next page request.
					if(count == 0){
						progress.setState(2);
						mNoContentView.showView(frameLayout,GeneralNoContentView.EMPTY_TYPE.GENERAL2);
						view_footer.setState(3);
					}else {
						progress.setState(2);
						view_footer.setState(1);
					}
					listBean2.clear();
				}else {
					progress.setState(2);
					mNoContentView.showView(frameLayout,GeneralNoContentView.EMPTY_TYPE.GENERAL2);
					view_footer.setState(3);
				}
			}else {
				// Gson returns null for a null result string; the empty view appears only if no
				// rows have been shown yet.
				if (dataBean2.isEmpty()){
					progress.setState(2);
					mNoContentView.showView(frameLayout,GeneralNoContentView.EMPTY_TYPE.GENERAL2);
				}else {
					progress.setState(2);
				}
				view_footer.setState(3);
			}
		}
	};
}
