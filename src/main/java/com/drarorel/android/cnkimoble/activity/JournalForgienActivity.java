/*
 * Shows the detail screen of one foreign-language journal and lists its articles one volume and
 * issue at a time. initData sends a search for the journal's id and type, and handler takes the
 * weiyima key from the first result. That key drives a chain of requests: parseJournalDetail fills
 * the header and detail rows, mHandlerYearInfo pages through volume/issue rows and picks the
 * largest volume and its largest issue, and handler_list appends article pages to listData. The
 * footers and the year/issue popup share weiyima, type, listBean, Volume, Issue, currentPage and
 * mItemCount. Subscribing goes to a local cache when logged out and to the server when logged in,
 * and every change posts a sticky JournalSubscribeEvent.
 */
package com.drarorel.android.cnkimoble.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.attention.MyLibraryAttentionRequestUtil;
import com.drarorel.android.cnkimobile.data.LiteratureDetailData;
import com.drarorel.android.cnkimobile.data.SearchData;
import com.drarorel.android.cnkimobile.event.JournalSubscribeEvent;
import com.drarorel.android.cnkimobile.frame.CnkiTask;
import com.drarorel.android.cnkimobile.frame.function.FunctionManager;
import com.drarorel.android.cnkimobile.person.UserData;
import com.drarorel.android.cnkimobile.tip.TipManager;
import com.drarorel.android.cnkimoble.adapter.Adapter_JournalListView;
import com.drarorel.android.cnkimoble.adapter.Adapter_Journal_Grid;
import com.drarorel.android.cnkimoble.bean.JournalForeignBean;
import com.drarorel.android.cnkimoble.bean.JournalForeignVolunIssueBean;
import com.drarorel.android.cnkimoble.bean.JournalItemBean;
import com.drarorel.android.cnkimoble.bean.JournalListBean;
import com.drarorel.android.cnkimoble.bean.Journal_ListBean;
import com.drarorel.android.cnkimoble.bean.PagerDirectorBean;
import com.drarorel.android.cnkimoble.bean.SearchResultBean;
import com.drarorel.android.cnkimoble.manager.MyLibraryCacheDataManager;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.GsonUtils;
import com.drarorel.android.cnkimoble.util.ImageLoad;
import com.drarorel.android.cnkimoble.util.JsonParseSearchResult;
import com.drarorel.android.cnkimoble.util.JsonParseUtil;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.PostUtils;
import com.drarorel.android.cnkimoble.util.PublicationParseUtil;
import com.drarorel.android.cnkimoble.util.ShareWindow;
import com.drarorel.android.cnkimoble.view.CustomListView;
import com.drarorel.android.cnkimoble.view.GeneralNoContentView;
import com.drarorel.android.cnkimoble.view.ListView_FooterView;
import com.drarorel.android.cnkimoble.view.LoadProgress;
import com.drarorel.android.cnkimoble.view.VerticalScrollTab;
import com.drarorel.android.server.ServerAddr;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONTokener;

public class JournalForgienActivity extends DetailParentActivity implements View.OnClickListener {

	private FrameLayout frameLayout;
	public LoadProgress progress;
	private TextView tittle, publisher, sci, scopus, ssci, ahci, attention, issue, volum;
	private ImageView cover, arrow;
	private LinearLayout ll_yearissue;
	/**
	 * Server-side id of the subscription record, written by both attention handlers; cancel()
	 * sends no server request while it is empty.
	 */
	private String  pager_id = "";
	/**
	 * One-based page of the article list loaded so far. With mItemCount 20, the footer asks for
	 * page 2 (9 < 20), then page 3 (18 < 20), and then stops because 27 is not below 20.
	 */
	private int currentPage = 1;
	private PagerDirectorBean bean;
	private ShareWindow menuWindow;
	private ListView listview;
	/**
	 * The same list object is held by mAdapter, so appending to it and calling
	 * notifyDataSetChanged is enough to show new rows.
	 */
	private ArrayList<Journal_ListBean> listData = new ArrayList<Journal_ListBean>();
	private Adapter_JournalListView mAdapter;
	/**
	 * Total row count from the last list reply; the footers use it to decide whether another page
	 * exists.
	 */
	private int mItemCount;
	private ListView_FooterView view_footer;
	private GeneralNoContentView mNoContentView;
	/**
	 * Volume holds distinct volume strings sorted by bubbleSort, and Issue holds the distinct
	 * issues of the volume being shown or picked in the popup.
	 */
	private ArrayList<String> Volume, Issue, YearIssue;
	/**
	 * Key taken from the first search result; every later detail, volume/issue and list request is
	 * sent with it.
	 */
	private String weiyima;
	private JournalForeignBean journalForeignBean;// 外文期刊的所有数据
	private LinearLayout ll_publisher,ll_publish_cycle,ll_issn,ll_hostPlace,ll_textLanguage,
			ll_publicatonTime,ll_publishField,ll_documentType,ll_edit,ll_explain,ll_sci,ll_submit_address;
	private LinearLayout openDetail,info_basic;
	private TextView publisherBase,publishCycle,issn,countryDistrit,ftLanguage,publicationTime,publishArea,docType,editor,discription
			,impactFactor,submitAddress;
	/**
	 * Number of 128-row batches of volume/issue rows requested so far; the next batch starts at
	 * page * 128.
	 */
	private int page = 1;
	/**
	 * Not changed anywhere in this class, so the first list request for any volume/issue always
	 * asks for page 1.
	 */
	private int listPage = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView looks up views, and initView must run before
		// initData, which uses progress, listview and the labels.
		setContentView(R.layout.activity_forgien_journal);
		// Paired with the unregister call in onDestroy.
		FunctionManager.getInstance().register(this);
		initView();
		initData();
	}

	private void initView() {
		frameLayout = (FrameLayout) findViewById(R.id.frameLayout);
		// The progress view is placed inside frameLayout and set to state 0 until the first reply
		// updates it.
		progress = new LoadProgress(this);
		frameLayout.addView(progress);
		progress.setState(0);
		mNoContentView = new GeneralNoContentView();
		((ImageView) findViewById(R.id.back)).setOnClickListener(this);
		((ImageView) findViewById(R.id.share)).setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.rl_popout)).setOnClickListener(this);
		ll_yearissue = (LinearLayout) findViewById(R.id.ll_yearissue);
		ll_yearissue.setOnClickListener(this);
		arrow = (ImageView) findViewById(R.id.iv_arrow_date_journal);
		volum = (TextView) findViewById(R.id.tv_vol);
		issue = (TextView) findViewById(R.id.tv_issue);
		attention = (TextView) findViewById(R.id.tv_attention_journal);
		attention.setOnClickListener(this);
		cover = (ImageView) findViewById(R.id.image);
		tittle = (TextView) findViewById(R.id.tv_name_journal);
		publisher = (TextView) findViewById(R.id.tv_journalPublisher);
		sci = (TextView) findViewById(R.id.sci);
		scopus = (TextView) findViewById(R.id.scopus);
		ssci = (TextView) findViewById(R.id.ssci);
		ahci = (TextView) findViewById(R.id.ahci);
		// 期刊展开个收起
		openDetail= (LinearLayout) findViewById(R.id.ll_switch_detail);
		openDetail.setOnClickListener(this);
		info_basic= (LinearLayout) findViewById(R.id.info_basic);
		 ((LinearLayout) findViewById(R.id.ll_close_detail)).setOnClickListener(this);

		publisherBase=(TextView) findViewById(R.id.tv_publisher);
		ll_publisher= (LinearLayout) findViewById(R.id.ll_publisher);
		ll_publish_cycle= (LinearLayout) findViewById(R.id.ll_publish_cycle);
		ll_issn=(LinearLayout) findViewById(R.id.ll_issn);
		ll_hostPlace=(LinearLayout) findViewById(R.id.ll_hostPlace);
		ll_textLanguage=(LinearLayout) findViewById(R.id.ll_textLanguage);
		ll_publicatonTime=(LinearLayout) findViewById(R.id.ll_publicatonTime);
		ll_publishField=(LinearLayout) findViewById(R.id.ll_publishField);
		ll_documentType=(LinearLayout) findViewById(R.id.ll_documentType);
		ll_edit=(LinearLayout) findViewById(R.id.ll_edit);
		ll_explain=(LinearLayout) findViewById(R.id.ll_explain);
		ll_sci=(LinearLayout) findViewById(R.id.ll_sci);
		ll_submit_address=(LinearLayout) findViewById(R.id.ll_submit_address);

		publishCycle=(TextView) findViewById(R.id.tv_publish_cycle);
		issn=(TextView) findViewById(R.id.tv_issn);
		countryDistrit=(TextView) findViewById(R.id.tv_hostPlace);
		ftLanguage=(TextView) findViewById(R.id.tv_textLanguage);
		publicationTime=(TextView) findViewById(R.id.tv_publicatonTime);
		publishArea=(TextView) findViewById(R.id.tv_publishField);
		docType=(TextView) findViewById(R.id.tv_documentType);
		editor=(TextView) findViewById(R.id.tv_edit);
		discription=(TextView) findViewById(R.id.tv_explain);
		impactFactor=(TextView) findViewById(R.id.tv_sci);
		submitAddress=(TextView) findViewById(R.id.tv_submit_address);

		// Looked up as CustomListView but kept as a plain ListView, since only ListView methods
		// are used.
		listview = (CustomListView) findViewById(R.id.listview3);
	}

	private String mJournalId, mJournalLiteInfo;
	private String type;

	private void initData() {
		// The lists are created before any request is sent, because the handlers add to them as
		// soon as replies arrive.
		listBean = new ArrayList<JournalForeignVolunIssueBean>();
		Volume = new ArrayList<String>();
		Issue = new ArrayList<String>();
		YearIssue = new ArrayList<String>();
		mJournalId = getIntent().getStringExtra("id");
		type = getIntent().getStringExtra("type");
		LogSuperUtil.i("journal_subscribe","mJournalId="+mJournalId);
		// The search needs both extras; if either is missing, no request is made and the empty
		// view is shown at once.
		if (!TextUtils.isEmpty(mJournalId)&&!TextUtils.isEmpty(type)){
			try {
				SearchData.getWiYiMa(handler, type, mJournalId);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}else {
			progress.setState(2);
			mNoContentView.showView(mFrameLayout, GeneralNoContentView.EMPTY_TYPE.GENERAL2);
		}
			// The adapter is built even when no request was sent, so the list view always has an
			// adapter.
			mAdapter = new Adapter_JournalListView(getApplicationContext(), listData);
		// footerview
		view_footer = new ListView_FooterView(getApplicationContext());
		view_footer.setFooterProgressBarDrawable(getResources().getDrawable(
				R.drawable.progress_circular));
		view_footer.setOnFooterLoadingListener(
				new ListView_FooterView.OnFooterLoadingListener() {
					@Override
					public void onFooterLoading() {
						// 9 is taken as the page size: another page is asked for only while the
						// pages loaded so far cover fewer rows than mItemCount.
						if (currentPage * 9 < mItemCount) {
							currentPage += 1;
							try {
								// This first footer pages through the volume and issue shown in
								// the labels, the newest ones after sorting. After an issue is
								// picked from the popup, the footer is replaced by one that is
								// bound to that choice.
								LiteratureDetailData.getJournalForeignListData(handler_list, weiyima, volum.getText().toString(), issue.getText().toString(), type, currentPage);
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						} else {
							TipManager.getInstance().show(JournalForgienActivity.this, "-10187");
							view_footer.setState(3);
						}
					}
				});
		view_footer.setState(3);
		// The footer is added before setAdapter, so the list shows it as its last row.
		listview.addFooterView(view_footer);
		listview.setAdapter(mAdapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// A position at or beyond listData.size() is the footer row, and tapping it is
				// ignored.
				if (position < listData.size()) {
					final Journal_ListBean model = listData.get(position);
					// The article's Id and Type are passed under the same "id" and "type" keys
					// that this screen reads from its own intent.
					Intent intent = new Intent(mContext,
							ForeignDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("id", model.Id);
					bundle.putString("type", model.Type);
					intent.putExtras(bundle);
					startActivity(intent);

				}
			}
		});
	}


	private ArrayList<JournalForeignVolunIssueBean> listBean;

	// 查询到唯一码后再获取期刊详情
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result = msg.getData().getString("result");
			LogSuperUtil.i("Tag", "外文期刊数据" + result);
			JournalListBean journalListBean = GsonUtils.fromJson(result, JournalListBean.class);
			if (journalListBean != null) {
				ArrayList<JournalListBean.JournalBean> rows = journalListBean.Rows;
				if (rows != null) {
					ArrayList<SearchResultBean> searchResults = JsonParseSearchResult.parse2SearchResultList(rows);
					if (searchResults != null && searchResults.size() > 0) {
						// Only the first search result is used; any others are ignored.
						weiyima = searchResults.get(0).getWeiYiMa();
						try {
							// Asks for the journal's base information with this key; the reply
							// goes to mHandlerJournalDetail.
							LiteratureDetailData.getJournalForeignData(mHandlerJournalDetail, weiyima, "SSJDBASEINFO");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	};

	/**
	 * Handles one page of the article list. Unparsable JSON only updates progress; a parsed reply
	 * records Count and appends the parsed rows.
	 */
	private Handler handler_list = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String result = msg.getData().getString("result");
			LogSuperUtil.i("Tag", "期刊列表" + result);
			Gson gson = new Gson();
			JournalListBean journalListBean;
			try {
				journalListBean = gson.fromJson(result, JournalListBean.class);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
				progress.setState(2);
				return;
			}
			if (journalListBean != null) {
				mItemCount = journalListBean.Count;
				ArrayList<Journal_ListBean> mlist = PublicationParseUtil.parseJournalForeign_List(journalListBean);
				// Rows are appended rather than replaced so that pages build up; picking an issue
				// in the popup clears listData before its first request.
				listData.addAll(mlist);
				mAdapter.notifyDataSetChanged();
				progress.setState(2);
				// A count of 0 shows a tip and sets the footer to state 3; any positive count sets
				// it to state 1, whether or not it is above 9.
				if (mItemCount == 0) {
					progress.setState(2);
					view_footer.setState(3);
					TipManager.getInstance().show(JournalForgienActivity.this,"-10187");
				} else if (mItemCount > 0 && mItemCount <= 9) {
					view_footer.setState(1);
					progress.setState(2);
				} else {
					view_footer.setState(1);
					progress.setState(2);
				}
			} else {
				// On a null bean, rows already shown are kept, and the empty view appears only if
				// nothing has been loaded yet.
				if (listData.isEmpty()) {
					progress.setState(2);
					mNoContentView.showView(mFrameLayout, GeneralNoContentView.EMPTY_TYPE.GENERAL2);
				} else {
					progress.setState(2);
				}
				view_footer.setState(3);
				TipManager.getInstance().show(JournalForgienActivity.this,"-10187");
			}
		}
	};
	private Handler mHandlerJournalDetail = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String result = msg.getData().getString("result");
			parseJournalDetail(result);
		}
	};

	/**
	 * If the parsed bean has no id, the empty view is shown and no subscription or volume/issue
	 * request is sent.
	 */
	private void parseJournalDetail(String result) {
		LogSuperUtil.i("journal_subscribe", getString(R.string.journal) + "：" + result);
		journalForeignBean = JsonParseUtil.parserJournalForeignBean(result);
		String journalId = journalForeignBean.id;
		LogSuperUtil.i("journal_subscribe", "journalId=" + journalId);
		if (!TextUtils.isEmpty(journalId)) {
			if (!TextUtils.isEmpty(journalForeignBean.imgUrl)) {
				// The cover URL is ServerAddr.URL_COVER followed by imgUrl, and it is loaded only
				// when UserData.canDownloadImage() allows it.
				String coverImageUrl = ServerAddr.URL_COVER + journalForeignBean.imgUrl;
				if (UserData.canDownloadImage()) {
					ImageLoad.newInstance(mContext).displayImage(coverImageUrl, cover);
				}
			}

			if (!TextUtils.isEmpty(journalForeignBean.title)) {
				tittle.setText(journalForeignBean.title);
			}
			// The literal text "null" is treated like an empty value. Here, and for every detail
			// field below, such a value hides the whole row instead of showing it.
			if (!TextUtils.isEmpty(journalForeignBean.publisher)&&!journalForeignBean.publisher.equals("null")) {
				publisher.setText(getString(R.string.publisher_)
						+ journalForeignBean.publisher);
			} else {
				publisher.setVisibility(View.GONE);
			}

			// Each index badge is shown only when its field is exactly "Y"; any other value hides
			// it.
			if (!TextUtils.isEmpty(journalForeignBean.sci) && "Y".equals(journalForeignBean.sci)) {
				sci.setVisibility(View.VISIBLE);
			} else {
				sci.setVisibility(View.GONE);
			}

			if (!TextUtils.isEmpty(journalForeignBean.scopus) && "Y".equals(journalForeignBean.scopus)) {
				scopus.setVisibility(View.VISIBLE);
			} else {
				scopus.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(journalForeignBean.ssci) && "Y".equals(journalForeignBean.ssci)) {
				ssci.setVisibility(View.VISIBLE);
			} else {
				ssci.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(journalForeignBean.ahci) && "Y".equals(journalForeignBean.ahci)) {
				ahci.setVisibility(View.VISIBLE);
			} else {
				ahci.setVisibility(View.GONE);
			}

			//期刊
			if (!TextUtils.isEmpty(journalForeignBean.publisher)&&!journalForeignBean.publisher.equals("null")) {
				publisherBase.setText(journalForeignBean.publisher);
			} else {
				ll_publisher.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(journalForeignBean.frequency)&&!journalForeignBean.frequency.equals("null")) {
				publishCycle.setText(journalForeignBean.frequency);
			} else {
				ll_publish_cycle.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(journalForeignBean.issn)&&!journalForeignBean.issn.equals("null")) {
				issn.setText(journalForeignBean.issn);
			} else {
				ll_issn.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(journalForeignBean.countryDistrict)&&!journalForeignBean.countryDistrict.equals("null")) {
				countryDistrit.setText(journalForeignBean.countryDistrict);
			} else {
				ll_hostPlace.setVisibility(View.GONE);
			}

			if (!TextUtils.isEmpty(journalForeignBean.ftLanguage)&&!journalForeignBean.ftLanguage.equals("null")) {
				ftLanguage.setText(journalForeignBean.ftLanguage);
			} else {
				ll_textLanguage.setVisibility(View.GONE);
			}

			if (!TextUtils.isEmpty(journalForeignBean.startYear)&&!journalForeignBean.startYear.equals("null")) {
				publicationTime.setText(journalForeignBean.startYear);
			} else {
				ll_publicatonTime.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(journalForeignBean.publishingArea)&&!journalForeignBean.publishingArea.equals("null")) {
				publishArea.setText(journalForeignBean.publishingArea);
			} else {
				ll_publishField.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(journalForeignBean.contentType)&&!journalForeignBean.contentType.equals("null")) {
				docType.setText(journalForeignBean.contentType);
			} else {
				ll_documentType.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(journalForeignBean.editor)&&!journalForeignBean.editor.equals("null")) {
				editor.setText(journalForeignBean.editor);
			} else {
				ll_edit.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(journalForeignBean.description)&&!journalForeignBean.description.equals("null")) {
				discription.setText(journalForeignBean.description);
			} else {
				ll_explain.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(journalForeignBean.impactFactor)&&!journalForeignBean.impactFactor.equals("null")) {
				impactFactor.setText(journalForeignBean.impactFactor);
			} else {
				ll_sci.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(journalForeignBean.submitAddress)&&!journalForeignBean.submitAddress.equals("null")) {
				// The submit address is stored as HTML, so it is rendered through Html.fromHtml
				// instead of being shown as raw text.
				submitAddress.setText(Html.fromHtml(journalForeignBean.submitAddress));
			} else {
				ll_submit_address.setVisibility(View.GONE);
			}
			// title, publisher, cycle and id, in the order that attention() reads them back
			mJournalLiteInfo = journalForeignBean.title + "_._" + journalForeignBean.publisher + "_._"
					+ journalForeignBean.frequency + "_._" + journalId;
			if (MainActivity.getMyCnkiAccount().isLogin()) {
				// A logged-in user's state comes from the server, whose reply also gives the
				// pager_id that cancel() needs.
				PostUtils.isPagerAttentioned(mHandlerIsAttention, journalId, 0);
			}

			try {
				// Asks for the first batch of volume/issue rows from offset 0; mHandlerYearInfo
				// asks for the following batches.
				LiteratureDetailData.getJournalForeignVolAndIssue(mHandlerYearInfo, weiyima, "WEIYIYVS", 0, Integer.MAX_VALUE);
			} catch (UnsupportedEncodingException e) {
				LogSuperUtil.i("journal_subscribe", "e=" + e);
			}
		} else {
			progress.setState(2);
			mNoContentView.showView(mFrameLayout, GeneralNoContentView.EMPTY_TYPE.GENERAL2);
		}
	}

	/**
	 * Collects volume/issue pairs. For each row, the cells named VOLUME and ISSUE are read, and
	 * only pairs where both values are non-empty and not "null" go into listBean, with each volume
	 * added to Volume once.
	 */
	private Handler mHandlerYearInfo = new Handler() {

		public void handleMessage(android.os.Message msg) {
			String result = msg.getData().getString("result");
			LogSuperUtil.i("Tag", "年期数据=" + result);
			Gson gson = new Gson();
			JournalListBean journalListBean = null;
			try {
				journalListBean = gson.fromJson(result, JournalListBean.class);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
			if (journalListBean != null) {
				journalBean = journalListBean.Rows;
				int count = journalListBean.Count;

				// A count of 0 updates progress here, because no list request will follow.
				if (count==0){
					progress.setState(2);
				}

				if (journalBean != null) {
					for (JournalListBean.JournalBean bean : journalBean) {
						journalInfo = bean.Cells;
						JournalForeignVolunIssueBean journalVolunIssueBean=new JournalForeignVolunIssueBean();
						for (JournalListBean.JournalInfo info : journalInfo) {
							if ("VOLUME".equals(info.Name)) {
								journalVolunIssueBean.volume=info.Value;
							}else if("ISSUE".equals(info.Name)){
								journalVolunIssueBean.issue=info.Value;
							}
						}
						if(!TextUtils.isEmpty(journalVolunIssueBean.volume)&&!"null".equals(journalVolunIssueBean.volume) && !TextUtils.isEmpty(journalVolunIssueBean.issue)&&!"null".equals(journalVolunIssueBean.issue)){
							listBean.add(journalVolunIssueBean);
							if (!Volume.contains(journalVolunIssueBean.volume)){
								Volume.add(journalVolunIssueBean.volume);
							}
						}

					}
					// page starts at 1, so the second request starts at 128. With Count 300,
					// requests start at 128 and then 256; after that reply, 384 ≥ 300, so the
					// final step runs once.
					int startPage = page * 128;
					if (startPage < count) {
						page = page + 1;
						try {
							LiteratureDetailData.getJournalForeignVolAndIssue(mHandlerYearInfo, weiyima, "WEIYIYVS", startPage, Integer.MAX_VALUE);
						} catch (UnsupportedEncodingException e) {
							LogSuperUtil.i("journal_subscribe", "e=" + e);
						}
					}else {
						// If no valid pair was collected, no list request is sent and the
						// volume/issue labels keep their layout text.
						if (listBean.size()!=0){
							try {
								// After sorting, index 0 holds the largest volume, for example
								// ["3","12","7"] becomes ["12","7","3"]; Issue is then rebuilt
								// from that volume's pairs, sorted the same way, and its first
								// entry is used.
								bubbleSort(Volume);
								Issue.clear();
								for (JournalForeignVolunIssueBean bean :listBean) {
										if (Volume.get(0).equals(bean.volume)){
											if (Issue.size()==0){
												Issue.add(bean.issue);
											}else if (!Issue.contains(bean.issue)){
												Issue.add(bean.issue);
											}
										}
								}
								bubbleSort(Issue);
								String vol=Volume.get(0);
								String iss=Issue.get(0);
								volum.setText(vol);
								issue.setText(iss);
								// Requests the first article page for the chosen volume and issue;
								// handler_list appends the result.
								LiteratureDetailData.getJournalForeignListData(handler_list, weiyima, vol, iss, type, listPage);
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						}

					}
				}

			} else {
				// A null bean leaves listBean and the labels as they were and sets the footer to
				// state 3.
				if (listBean.isEmpty()) {
					progress.setState(2);
				} else {
					progress.setState(2);
				}
				view_footer.setState(3);
			}
		}
	};
	/**
	 * Scratch fields that each volume/issue reply overwrites while its rows are being read.
	 */
	ArrayList<JournalListBean.JournalInfo> journalInfo;
	private ArrayList<JournalListBean.JournalBean> journalBean;

	/**
	 * The reply's boolean sets the subscription label and mIsAttention, and its id becomes
	 * pager_id for a later cancel.
	 */
	private Handler mHandlerIsAttention = new Handler() {

		public void handleMessage(android.os.Message msg) {
			boolean result = msg.getData().getBoolean("result");
			pager_id = msg.getData().getString("id");
			refreshAttentionView(result);
		}
	};
	/**
	 * Decides in onClick whether a tap subscribes or cancels; only refreshAttentionView assigns
	 * it.
	 */
	private boolean mIsAttention;

	/**
	 * attention() disables the button before sending, so this handler re-enables it whatever the
	 * outcome. On failure, a tip is taken from msg.obj as JSON, and a fixed tip is shown if that
	 * fails; with a null obj, nothing is shown.
	 */
	private Handler mHandlerAttention = new Handler() {
		public void handleMessage(android.os.Message msg) {
			Boolean succ = msg.getData().getBoolean("result");
			pager_id = msg.getData().getString("id");
			attention.setClickable(true);
			if (succ) {
				refreshAttentionView(true);
				TipManager.getInstance().show(JournalForgienActivity.this, "-10059");
				triggerAttentionEvent();
			} else {
				if (msg.obj != null) {
					if (!TipManager.getInstance().show(JournalForgienActivity.this, new JSONTokener(msg.obj.toString()))) {
						TipManager.getInstance().show(JournalForgienActivity.this, "-10063");//订阅异常
					}
				}
			}
		}
	};

	@Override
	public void onClick(View v) {
		// super.onClick runs first, so the parent class can handle its own views before the switch
		// below.
		super.onClick(v);
		switch (v.getId()) {
			case R.id.back://返回
				finish();
				break;
			case R.id.share://分享
				// Sharing needs the same id and type extras that the search needed; without them,
				// a toast is shown instead.
				if (TextUtils.isEmpty(mJournalId)||TextUtils.isEmpty(type)){
					CommonUtils.showToast(this,getResources().getString(R.string.weit));
				}else {
					showShare();
				}
				break;
			case R.id.rl_popout://弹出跳转菜单
				showDetailJumpPopWindow(v);
				break;
			case R.id.ll_yearissue://弹出年期对话框
				// The arrow switches to the up icon here, and the popup's dismiss listener
				// switches it back down.
				showPW(ll_yearissue, issue, arrow, Volume);
				arrow.setBackgroundResource(R.mipmap.blue_up_n);
				break;
			case R.id.tv_attention_journal:
				if (mIsAttention) {
					cancel();
				} else {
					attention();
				}
				break;
			case R.id.ll_switch_detail:
				isShowDetail(true);
				break;
			case R.id.ll_close_detail:
				isShowDetail(false);
				break;
		}
	}

	/**
	 * 判断是否开启详细页面
	 */
	private void isShowDetail(boolean isShow){
		if (isShow){
			info_basic.setVisibility(View.VISIBLE);
			openDetail.setVisibility(View.GONE);
		}else {
			info_basic.setVisibility(View.GONE);
			openDetail.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * 取消订阅
	 */
	private void cancel() {
		if (MainActivity.getMyCnkiAccount().isNoLogin()) {
			MyLibraryCacheDataManager.delItemJournal(journalForeignBean.id);//取消订阅
			refreshAttentionView(false);
			triggerAttentionEvent();
		} else {
			if (!pager_id.isEmpty()) {
				attention.setClickable(false);
				MyLibraryAttentionRequestUtil.canclePagerAttentioned(pager_id, new MyLibraryAttentionRequestUtil.XCommonCallback(){
					@Override
					public void onSucc(String data) {
						attention.setClickable(true);

						refreshAttentionView(false);
						TipManager.getInstance().show(mContext, "-10060");
						triggerAttentionEvent();
					}

					@Override
					public void onFail(String warn) {
						attention.setClickable(true);

						TipManager.getInstance().show(mContext, "-10061");
					}
				});
			} else {
				CommonUtils.show(mContext, getResources().getString(R.string.cancle_failure));
			}
		}
	}

	/**
	 * 订阅
	 */
	private void attention() {
		if (MainActivity.getMyCnkiAccount().isNoLogin()) {
			refreshAttentionView(true);
			JournalItemBean journalItemDataBase = new JournalItemBean();
			journalItemDataBase.ationid = journalForeignBean.id;
			journalItemDataBase.title = journalForeignBean.title;
			MyLibraryCacheDataManager.addItemJournal(journalItemDataBase);//添加订阅(缓存)
			triggerAttentionEvent();
		} else {
			String items[] = mJournalLiteInfo.split("_._");
			attention.setClickable(false);
			if (items.length > 3) {
				// The arguments are the id (items[3]) followed by title, publisher and frequency
				// (items[0..2]), reversing the order in which they were joined.
				PostUtils.addPagerAttentioned(mHandlerAttention, items[3], items[0], items[1], items[2], 0);
			}
		}
	}

	private void triggerAttentionEvent() {
		// The event is posted sticky, so a subscriber that registers later still receives the
		// latest subscription change.
		EventBus.getDefault().postSticky(new JournalSubscribeEvent());
	}

	/**
	 * The only place mIsAttention is written; the label shows R.string.no_order when subscribed
	 * and R.string.order otherwise.
	 */
	private void refreshAttentionView(boolean result) {
		mIsAttention = result;
		if (result) {
			attention.setText(getResources().getString(R.string.no_order));
		} else {
			attention.setText(getResources().getString(R.string.order));
		}
	}

	@Override
	public boolean existInMyFavorite() {
		return super.existInMyFavorite();
	}

	/**
	 * Left empty, so calls from the parent class have no effect on this screen; the same holds for
	 * setFavoriteEnable below.
	 */
	@Override
	protected void setReadEnable(boolean enable) {

	}

	@Override
	protected void setFavoriteEnable(boolean enable) {
	}

	@Override
	public void afterinit() {
		// The job is queued with the string "existInMyFavorite", which matches the public method
		// of that name above.
		CnkiTask.addJob(this, "existInMyFavorite", "existInMyFavorite", null);
	}

	/**
	 * 分享
	 */
	private void showShare() {
		menuWindow = new ShareWindow(getApplicationContext(), new View.OnClickListener() {
			public void onClick(View v) {
			}
		});
		menuWindow.showAtLocation((View) findViewById(R.id.share), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0, 0);
	}

	// 弹出年卷期对话框
	private PopupWindow pw = new PopupWindow();

	/**
	 * The issue and Volume parameters hide the fields of the same names; onClick passes those same
	 * objects in, so changes made through them reach the fields.
	 */
	private void showPW(LinearLayout view, final TextView issue, final ImageView iv,
			final ArrayList<String> Volume) {

		View contentView = View.inflate(mContext, R.layout.pw_journal, null);
		final GridView gridview = (GridView) contentView.findViewById(R.id.pw_gridview);
		final Adapter_Journal_Grid adapter = new Adapter_Journal_Grid(mContext, Issue);
		gridview.setAdapter(adapter);
		final VerticalScrollTab verticalScrollTab=(VerticalScrollTab)contentView.findViewById(R.id.verticalScrollTab);
		verticalScrollTab.setTabBackgroundResource(R.drawable.selector_journal);
		verticalScrollTab.setTabTextColor(Color.rgb(102, 102, 102));
		verticalScrollTab.setTabTextSize(28);
		verticalScrollTab.setTabSelectColor(Color.rgb(42, 131, 211));
		verticalScrollTab.addItemViews(Volume);
		final String vol=volum.getText().toString();
		// indexOf returns -1 when the label text is not in the list, as happens before the
		// volume/issue reply has set the labels.
		verticalScrollTab.setCurrentItem(Volume.indexOf(vol));
		String iss=issue.getText().toString();
		adapter.clearSelection(Issue.indexOf(iss));
		adapter.notifyDataSetChanged();
		verticalScrollTab.setOnTabItemClickListener(new VerticalScrollTab.OnTabItemClickListener() {
			@Override
			public void tabItemOnclick(int index) {
				// Tapping a volume tab only rebuilds and re-sorts Issue for that volume and
				// selects its first entry. The labels and the article list change only when an
				// issue is tapped.
				Issue.clear();
				String volu = Volume.get(index);
				for (JournalForeignVolunIssueBean bean :listBean) {
					if (volu.equals(bean.volume)){
						if (Issue.size()==0){
							Issue.add(bean.issue);
						}else if (!Issue.contains(bean.issue)){
							Issue.add(bean.issue);
						}
					}
				}
				bubbleSort(Issue);
				adapter.clearSelection(0);
				adapter.notifyDataSetChanged();
			}
		});
		LinearLayout bottom = (LinearLayout) contentView.findViewById(R.id.bottom);
		bottom.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					pw.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		pw.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				Drawable drawable = getResources().getDrawable(R.mipmap.blue_down_n);
				iv.setBackground(drawable);
				volum.setCompoundDrawables(null, null, null, null);
				JournalForgienActivity.this.issue.setCompoundDrawables(null, null, null, null);
			}
		});
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent,final View view,int position, long id) {
				// Sets the issue label. If the issue is non-empty, the list is reset for the tab's
				// volume and issue and page 1 is requested; then the volume label takes the tab
				// text and the popup closes.
				final String iss=Issue.get(position);
				issue.setText(iss);
				adapter.notifyDataSetChanged();
				if (iss.length() > 0) {
					final String vol1=verticalScrollTab.getCurrentItemText();
					try {
						listData.clear();
						currentPage = 1;
						// The footer is rebuilt so that its loading listener uses the volume vol1
						// and issue iss chosen here, not the label text read by the first footer.
						listview.removeFooterView(view_footer);
						view_footer = new ListView_FooterView(getApplicationContext());
						view_footer.setFooterProgressBarDrawable(getResources().getDrawable(
								R.drawable.progress_circular));
						view_footer.setOnFooterLoadingListener(
								new ListView_FooterView.OnFooterLoadingListener() {
									@Override
									public void onFooterLoading() {
										if (currentPage * 9 < mItemCount) {
											currentPage += 1;
											try {
												LiteratureDetailData.getJournalForeignListData(handler_list, weiyima, vol1, iss, type,currentPage);
											} catch (UnsupportedEncodingException e) {
												e.printStackTrace();
											}
										} else {
											TipManager.getInstance().show(JournalForgienActivity.this,"-10187");
											view_footer.setState(3);
										}
									}
								});
						view_footer.setState(3);
						listview.addFooterView(view_footer);
						// Called right after listData.clear(), so the old rows disappear before
						// the new page arrives.
						mAdapter.notifyDataSetChanged();
						LiteratureDetailData.getJournalForeignListData(handler_list, weiyima, vol1, iss, type, listPage);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				volum.setText(verticalScrollTab.getCurrentItemText());
				try {
					pw.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		pw.setContentView(contentView);
		pw.setWidth(LayoutParams.MATCH_PARENT);
		pw.setHeight(LayoutParams.MATCH_PARENT);
		pw.setFocusable(true);
		pw.setBackgroundDrawable(new ColorDrawable(0));

		// getHeight returns the MATCH_PARENT value just set, -1, so the popup is shown one pixel
		// above the bottom edge of the anchor.
		int height = pw.getHeight();
		pw.update();
		pw.showAsDropDown(view, 0, height);
	}

	/**
	 * Sorts the list in place in descending numeric order. For ["2","10","5"], the first pass
	 * swaps twice to give ["10","5","2"], and the second pass changes nothing; a pair that fails
	 * Integer.parseInt is left unswapped for that comparison.
	 */
	private void bubbleSort(ArrayList<String> arrayList){
		for (int i = 0; i < arrayList.size() - 1; i++)//外层循环控制排序趟数
		{
			for (int j = 0; j < arrayList.size() - 1 - i; j++)//内层循环控制每一趟排序多少次
			{
				String num1=arrayList.get(j);
				String num2=arrayList.get(j + 1);
				try {
					// The comparison is numeric, so "10" sorts before "9", which a plain string
					// comparison would not do.
					if (Integer.parseInt(num1) < Integer.parseInt(num2)) {
						arrayList.set(j,num2);
						arrayList.set(j+1,num1);
					}
				}catch (NumberFormatException e){
					e.printStackTrace();
				}

			}
		}

	}
	@Override
	protected void onDestroy() {
		// Both popups are dismissed if they are still showing; pw is also set to null, while
		// menuWindow keeps its reference.
		FunctionManager.getInstance().unregister(this);
		super.onDestroy();
		if (pw != null && pw.isShowing()) {
			try {
				pw.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			pw = null;
		}
		if(menuWindow!=null && menuWindow.isShowing()) {
			try {
				menuWindow.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
