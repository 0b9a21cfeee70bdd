/*
 * Shows the detail page for one literature record and the related data around it, given an id and
 * type from the launching intent. On create it asks LiteratureDetailData for the record;
 * handler_journal fills the page and, on success, requests the first page of similar records,
 * which handler_JournalSimilar appends to the list. A background commentThread loads comments at
 * the end of initView, and commentHandler binds them on the UI thread. Prize, favorite, download
 * and read actions rely on the AbsHandlePrize base class, which this class feeds through its
 * overrides and through the article holder built from bean. All handlers are created with the
 * activity on its main thread, so their callbacks touch views on the UI thread.
 */
package com.drarorel.android.cnkimoble.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.data.LiteratureDetailData;
import com.drarorel.android.cnkimobile.detail.AbsHandlePrize;
import com.drarorel.android.cnkimobile.frame.CnkiTask;
import com.drarorel.android.cnkimobile.frame.function.FunctionManager;
import com.drarorel.android.cnkimobile.person.net.CommentDeal;
import com.drarorel.android.cnkimobile.tip.TipManager;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.adapter.Adapter_Comment_ListView;
import com.drarorel.android.cnkimoble.adapter.Adapter_SimilarLiterrature_ListView;
import com.drarorel.android.cnkimoble.bean.JournalListBean;
import com.drarorel.android.cnkimoble.bean.Journal_DetailBean;
import com.drarorel.android.cnkimoble.bean.LiteratureSimilarBean;
import com.drarorel.android.cnkimoble.bean.PagerDirector_lBean;
import com.drarorel.android.cnkimoble.util.JsonParseUtil;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.ShareWindow;
import com.drarorel.android.cnkimoble.view.FlowLayout;
import com.drarorel.android.cnkimoble.view.GeneralNoContentView;
import com.drarorel.android.cnkimoble.view.ListView_FooterView;
import com.drarorel.android.cnkimoble.view.LoadProgress;
import com.drarorel.android.customview.ImageTextView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Detail screen for a non-journal-specific record; keeps the parsed record in bean and the paged
 * similar records in literatureSimilarList.
 */
public class OtherSame_DetailActivity extends AbsHandlePrize implements View.OnClickListener {
	private LinearLayout ll_listview, ll_similar;
	private ImageView back;
	private TextView share, title, publications_date, publications_download, publications_download1, size, page,
			creator_l, creator, contributor_l, contributor, issn_l, issn, summary_l, summary, keywords_l, keywords,
			source_l, source, preview, text_issue;
	private ImageTextView download;

	public LoadProgress progress;

	private ListView listview;
	/**
	 * One-based index of the last similar page requested; pages hold 4 items, matching the page
	 * size passed to getLiteratureSimilar.
	 */
	private int currentPage = 1;
	/**
	 * Total number of similar records reported by the server, set on each similar response and
	 * used to decide if another page exists.
	 */
	private int count;
	private int initialCount;
	private GeneralNoContentView mNoContentView;
	private FlowLayout mFlowLayout;
	private ScrollView scroll;
	private Journal_DetailBean bean;
	private Adapter_SimilarLiterrature_ListView mAdapter;
	/**
	 * Backing list of mAdapter; each similar response appends to it, so it grows page by page and
	 * is never cleared here.
	 */
	ArrayList<LiteratureSimilarBean> literatureSimilarList = new ArrayList<LiteratureSimilarBean>();
	private ListView_FooterView view_footer;
	private ShareWindow menuWindow;
	private RelativeLayout topbar;
	private LinearLayout lianjie, ll_creator, ll_contributor, ll_issn, ll_summary, ll_keywords, ll_source;

	private Adapter_Comment_ListView commentAdapter;
	private ListView commentListView;
	private TextView commentLoadMore;
	private EditText edit_issue;
	private TextView tvFavorite;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_othersame_detail);
		LogSuperUtil.i("Tag", "文献详情界面？？？");
		// Registered here and unregistered in onDestroy, so the two calls must stay paired.
		FunctionManager.getInstance().register(this);
		// Must run before initView, because initView calls handlePrize and reads prize_count,
		// which would be null until initPrize looks it up.
		initPrize();
		initHandler(OtherSame_DetailActivity.this);
		initView();
	}

	@Override
	protected void initPrize() {
		// Fills the prize and prize_count fields inherited from the base class with this layout's
		// views.
		prize = (ImageView) findViewById(R.id.prize);
		prize.setOnClickListener(this);
		prize_count = (TextView) findViewById(R.id.prize_count);
	}

	private void initView() {
		// id_2, type and mFrameLayout are inherited fields; the intent extras "id" and "type"
		// decide whether any data is loaded at all.
		id_2 = getIntent().getStringExtra("id");
		type = getIntent().getStringExtra("type");
		LogSuperUtil.i("Tag", "id=" + id_2 + "type=" + type);
		mFrameLayout = (FrameLayout) findViewById(R.id.othersame_framlayout);
		progress = new LoadProgress(getApplicationContext());
		mFrameLayout.addView(progress);
		// State 0 is set while loading; every completion path in the handlers below sets state 2.
		progress.setState(0); // 加载数据中，出现加载进度条

		// 无内容试图
		mNoContentView = new GeneralNoContentView();

		ll_listview = (LinearLayout) findViewById(R.id.ll_listview);
		ll_similar = (LinearLayout) findViewById(R.id.ll_similar);

		// 标题栏
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		RelativeLayout rl_popout = (RelativeLayout) findViewById(R.id.rl_popout);
		rl_popout.setOnClickListener(this);
		share = (TextView) findViewById(R.id.share);
		share.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title);

		publications_date = (TextView) findViewById(R.id.publications_date);
		publications_download = (TextView) findViewById(R.id.publications_download);
		publications_download1 = (TextView) findViewById(R.id.publications_download1);
		size = (TextView) findViewById(R.id.size);

		page = (TextView) findViewById(R.id.page);
		ll_creator = (LinearLayout) findViewById(R.id.ll_creator);
		creator_l = (TextView) findViewById(R.id.creator_l);
		creator = (TextView) findViewById(R.id.creator);

		ll_contributor = (LinearLayout) findViewById(R.id.ll_contributor);
		contributor_l = (TextView) findViewById(R.id.contributor_l);
		contributor = (TextView) findViewById(R.id.contributor);
		ll_issn = (LinearLayout) findViewById(R.id.ll_issn);
		issn_l = (TextView) findViewById(R.id.issn_l);
		issn = (TextView) findViewById(R.id.issn);

		ll_summary = (LinearLayout) findViewById(R.id.ll_summary);
		summary_l = (TextView) findViewById(R.id.summary_l);
		summary = (TextView) findViewById(R.id.summary);

		ll_keywords = (LinearLayout) findViewById(R.id.ll_keywords);
		keywords_l = (TextView) findViewById(R.id.keywords_l);
		keywords = (TextView) findViewById(R.id.keywords);

		ll_source = (LinearLayout) findViewById(R.id.ll_source);
		source_l = (TextView) findViewById(R.id.source_l);
		source = (TextView) findViewById(R.id.source);

		tvFavorite = (TextView) findViewById(R.id.text_collection);
		// Hidden until setFavoriteText or setFavoriteEnable makes it visible.
		tvFavorite.setVisibility(View.GONE);
		tvFavorite.setOnClickListener(this);

		download = (ImageTextView) findViewById(R.id.text_download);
		download.setOnClickListener(this);

		preview = (TextView) findViewById(R.id.text_preview);
		preview.setOnClickListener(this);
		mFlowLayout = (FlowLayout) findViewById(R.id.mFlowLayout);

		// 作者结点
		lianjie = (LinearLayout) findViewById(R.id.lianjie);
		// 如果有id和type，证明有有效数据存在，然后发消息,记录status为0,已经是加载中
		if (!TextUtils.isEmpty(id_2) && !TextUtils.isEmpty(type)) {
			try {
				// The result arrives on handler_journal; the UnsupportedEncodingException is only
				// logged, leaving the progress in its loading state.
				LiteratureDetailData.getJournalDetailData(handler_journal, id_2, type);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else {
			// 缺少id或type时显示无内容视图
			progress.setState(2);
			mNoContentView.showView(mFlowLayout, GeneralNoContentView.EMPTY_TYPE.GENERAL2);
		}

		listview = (ListView) findViewById(R.id.listview);
		// 标题栏获取焦点，使页面停在顶部
		topbar = (RelativeLayout) findViewById(R.id.topbar);
		// Giving the top bar focus keeps the ScrollView from jumping down to a focusable child
		// such as the comment box.
		topbar.setFocusable(true);
		topbar.setFocusableInTouchMode(true);
		topbar.requestFocus();
		scroll = (ScrollView) findViewById(R.id.scroll);
		// 异步滚到顶端
		listview.post(new Runnable() {
			@Override
			public void run() {
				scroll.scrollTo(0, 0);
			}
		});
		// 设置MyAdapter,设置加载更多
		mAdapter = new Adapter_SimilarLiterrature_ListView(getApplicationContext(), literatureSimilarList);
		view_footer = new ListView_FooterView(getApplicationContext());
		view_footer.setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
		// Footer paging: with count 10, page 1 gives 4 < 10 so page 2 is loaded, page 2 gives 8 <
		// 10 so page 3 is loaded, and at page 3 12 < 10 fails, so tip -10187 is shown and the
		// footer is set to state 3.
		view_footer.setOnFooterLoadingListener(new ListView_FooterView.OnFooterLoadingListener() {
			@Override
			public void onFooterLoading() {
				if (currentPage * 4 < count) {
					currentPage++;
					try {
						LiteratureDetailData.getLiteratureSimilar(handler_JournalSimilar, id_2, currentPage, type, 4);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				} else {
					TipManager.getInstance().show(OtherSame_DetailActivity.this, "-10187");
					view_footer.setState(3);
				}
			}
		});
		// Starts in state 3; handler_JournalSimilar switches it to 1 once the total exceeds one
		// page.
		view_footer.setState(3);
		listview.addFooterView(view_footer);
		listview.setAdapter(mAdapter);

		// 相似文献列表的条目点击事件
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The footer row sits at index size(), so this check keeps clicks on it from
				// reading past the list.
				if (position < literatureSimilarList.size()) {
					LiteratureSimilarBean bean = literatureSimilarList.get(position);
					// Opens another instance of this same activity with the clicked record's Id
					// and Type, so the screens can stack.
					Intent intent = new Intent(getApplicationContext(), OtherSame_DetailActivity.class);
					Bundle b = new Bundle();
					b.putString("id", bean.Id);
					b.putString("type", bean.Type);
					intent.putExtras(b);
					startActivity(intent);
				}
			}
		});
		// Gives initArticleHodler, which reads bean's fields, a non-null bean before the detail
		// response replaces it.
		bean = new Journal_DetailBean();
		handlePrize();
		LogSuperUtil.e("prize_count", prize_count.getText().toString());
		edit_issue = (EditText) findViewById(R.id.edit_issue);
		text_issue = (TextView) findViewById(R.id.text_issue);
		text_issue.setOnClickListener(this);
		// Its message is handled on the main thread only after initView returns, so
		// commentListView and commentLoadMore are already assigned when commentHandler runs.
		new commentThread().start();
		commentListView = (ListView) findViewById(R.id.commentlistview);
		commentLoadMore = (TextView) findViewById(R.id.commentloadmore);
		commentLoadMore.setOnClickListener(this);
	}

	@Override
	protected void initArticleHodler(PagerDirector_lBean bean_l) {
		bean_l = new PagerDirector_lBean();
		bean_l.setTitle(bean.Title);
		bean_l.setCreator(bean.Creator);
		bean_l.setType(bean.Type);
		bean_l.setId(bean.Id);
		bean_l.setFileName(bean.FileName);
		bean_l.setFileSize(bean.FileSize);
		bean_l.setSource(bean.Source);
		super.initArticleHodler(bean_l);
	}
	
	@Override
	protected void setFavoriteText() {
		tvFavorite.setText(R.string.inmyfavorite);
		tvFavorite.setVisibility(View.VISIBLE);
	}
	@Override
	protected void setDownload() {
		download.setText(R.string.downloaded);
	}
	
	@Override
	protected void setFavoriteEnable(boolean enable) {
		// Enabled text uses text_black2 and disabled uses text_gray2; either way the view is made
		// visible.
		tvFavorite.setEnabled(enable);
		int color1 = CnkiApplication.getInstance().getResources().getColor(R.color.text_gray2);
		int color2 = CnkiApplication.getInstance().getResources().getColor(R.color.text_black2);
		tvFavorite.setTextColor(enable ? color2 : color1);
		tvFavorite.setVisibility(View.VISIBLE);
	}

	/**
	 * 文献详情的异步加载
	 */
	private Handler handler_journal = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The response body is read from the Bundle key "result".
			String json = msg.getData().getString("result");
			LogSuperUtil.i("detail", "文献期刊详情数据" + json);
			bean = JsonParseUtil.parseJournal_Detail(json);
			initArticleHodler(null);		
			// An empty Id after parsing counts as a failed load: the no-content view and tip
			// -10186 are shown and no similar or author requests are made.
			if (TextUtils.isEmpty(bean.Id)) {
				progress.setState(2);
				mNoContentView.showView(mFlowLayout, GeneralNoContentView.EMPTY_TYPE.GENERAL2);
				TipManager.getInstance().show(OtherSame_DetailActivity.this, "-10186");
			} else {

				if (!TextUtils.isEmpty(bean.Title)) {
					title.setText(bean.Title);
					setTitle(bean.Title);
				}

				if (!TextUtils.isEmpty(bean.Date)) {
					publications_date.setText(getString(R.string.fabiao_time) + bean.Date);
				}

				// Cited count, download count, file size and page count fall back to "0" when
				// empty, so these rows always show a value.
				if (!TextUtils.isEmpty(bean.CitedTimes)) {
					publications_download.setText(getString(R.string.beiyin) + bean.CitedTimes);
				} else {
					publications_download.setText(getString(R.string.beiyin) + "0");
				}

				if (!TextUtils.isEmpty(bean.DownloadedTimes)) {
					publications_download1.setText(getString(R.string.xiazai) + bean.DownloadedTimes);
				} else {
					publications_download1.setText(getString(R.string.xiazai) + "0");
				}

				if (!TextUtils.isEmpty(bean.FileSize)) {
					size.setText(getString(R.string.daxiao) + bean.FileSize);
				} else {
					size.setText(getString(R.string.daxiao) + "0");
				}

				if (!TextUtils.isEmpty(bean.PageCount)) {
					page.setText(getString(R.string.yeshu) + bean.PageCount);
				} else {
					page.setText(getString(R.string.yeshu) + "0");
				}

				// 作者
				if (!TextUtils.isEmpty(bean.Creator)) {
					// The rows that follow are hidden as a whole when their value is empty,
					// instead of showing a bare label.
					creator_l.setText(getString(R.string.authors));
					creator.setText(bean.Creator);
				} else {
					ll_creator.setVisibility(View.GONE);
				}
				// & 摘要
				if (!TextUtils.isEmpty(bean.Summary)) {
					summary_l.setText(getString(R.string.summary));
					summary.setText(bean.Summary);
				} else {
					ll_summary.setVisibility(View.GONE);
				}
				// 机构
				if (!TextUtils.isEmpty(bean.Contributor)) {
					contributor_l.setText(getString(R.string.organization));
					contributor.setText(bean.Contributor);
				} else {
					ll_contributor.setVisibility(View.GONE);
				}
				if (!TextUtils.isEmpty(bean.ISSN)) {
					issn_l.setText("ISSN:");
					issn.setText(bean.ISSN);
				} else {
					ll_issn.setVisibility(View.GONE);
				}
				// 关键字
				if (!TextUtils.isEmpty(bean.KeyWords)) {
					keywords_l.setText(getString(R.string.keywords));
					keywords.setText(bean.KeyWords);
				} else {
					ll_keywords.setVisibility(View.GONE);
				}

				if (!TextUtils.isEmpty(bean.Source)) {
					source_l.setText(getString(R.string.source));
					source.setText(bean.Source);
				} else {
					ll_source.setVisibility(View.GONE);
				}

				// 相似文献，如果有id和type
				if (!TextUtils.isEmpty(id_2) && !TextUtils.isEmpty(type)) {
					try {
						// Loads page currentPage, which is still 1 here, with 4 items per page;
						// results arrive on handler_JournalSimilar.
						LiteratureDetailData.getLiteratureSimilar(handler_JournalSimilar, id_2, currentPage, type, 4);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}

				// 如果创建者和代码都不为空的话，打开作者结点
				if (!TextUtils.isEmpty(bean.Creator) && !TextUtils.isEmpty(bean.CreatorCode)) {

					// Authors and codes are matched by position, so chips are only built when both
					// split into the same count: "A;B" with "x;y" gives two chips, while "A;B"
					// with "x" hides the author area.
					String[] auth = bean.Creator.split(";");
					String[] code = bean.CreatorCode.split(";");
					if (auth.length == code.length) {
						initChildViews(auth, code);
						LogSuperUtil.i("Tag", getString(R.string.connected));
					} else {
						lianjie.setVisibility(View.GONE);
						LogSuperUtil.i("Tag", getString(R.string.disconnect));
					}
				} else {
					lianjie.setVisibility(View.GONE);
					LogSuperUtil.i("Tag", getString(R.string.disconnect));
				}
			}
		}
	};

	/**
	 * 相似文献的异步加载
	 */
	private Handler handler_JournalSimilar = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String json = msg.getData().getString("result");
			LogSuperUtil.i("Tag", getString(R.string.similar_document) + json);
			JournalListBean b = null;
			Gson gson = new Gson();
			try {
				// A JsonSyntaxException leaves b null, so the null branch below also runs after
				// the catch block.
				b = gson.fromJson(json, JournalListBean.class);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
				progress.setState(2);
				view_footer.setState(3);
				TipManager.getInstance().show(OtherSame_DetailActivity.this, "-10103");
			}
			if (b != null) {
				count = b.Count;
				// A zero total hides both the similar header and its list.
				if (count == 0) {
					view_footer.setState(3);
					progress.setState(2);
					ll_similar.setVisibility(View.GONE);
					ll_listview.setVisibility(View.GONE);
				} else {
					// New items are appended, not replaced, so each footer-triggered page extends
					// the list shown.
					literatureSimilarList.addAll(JsonParseUtil.parseLiteratureSimilarList(b));
					mAdapter.notifyDataSetChanged();
					progress.setState(2);
					// Any total above one page of 4 arms the footer; the footer listener's
					// currentPage check then decides when paging stops.
					if (count > 4) {
						view_footer.setState(1);
					}
				}
			} else {
				progress.setState(2);
				view_footer.setState(3);
				TipManager.getInstance().show(OtherSame_DetailActivity.this, "-10128");
			}
		}
	};

	/**
	 * Builds one clickable chip per author in mFlowLayout, tagged with the author code at the same
	 * index.
	 */
	private void initChildViews(String[] s, String[] code) {
		int[] colors = { R.drawable.textview_bg, R.drawable.textview_bg1, R.drawable.textview_bg2,
				R.drawable.textview_bg3, R.drawable.textview_bg4, };
		ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Margins are set in raw pixels through MarginLayoutParams, and one params object is
		// shared by every chip.
		params.leftMargin = 50;
		params.rightMargin = 20;
		params.topMargin = 18;
		params.bottomMargin = 18;
		for (int i = 0; i < s.length; i++) {

			TextView t = new TextView(this);
			t.setText(s[i]);
			t.setTag(code[i]);
			t.setTextColor(Color.WHITE);

			// Backgrounds cycle through the five drawables by index, so the sixth author (i = 5)
			// reuses the first one.
			t.setBackgroundDrawable(getResources().getDrawable(colors[i % colors.length]));
			mFlowLayout.addView(t, params);
			// 点击触发事件转跳;
			t.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String code = (String) v.getTag();
					// An empty code, as from "A;;B", shows tip -10187 and hides the whole chip
					// area; otherwise the code is passed as "code" to ScholarHomePageActivity.
					if (code.isEmpty()) {
						TipManager.getInstance().show(OtherSame_DetailActivity.this, "-10187");
						mFlowLayout.setVisibility(View.GONE);
					} else {
						Intent intent = new Intent(mContext, ScholarHomePageActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("code", code);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}
			});
		}
	}

	private void result() {
		// Returns the launching intent with RESULT_OK; both the back button and onBackPressed call
		// this before finishing.
		Intent intent = getIntent();
		intent.putExtras(intent);
		setResult(RESULT_OK, intent);
	}

	@Override
	public void onClick(View v) {
		// The base class sees every click first, and then this switch handles this screen's own
		// views.
		super.onClick(v);
		switch (v.getId()) {

		case R.id.back:
			result();
			finish();
			break;

		case R.id.rl_popout:
			// 顶部弹出按钮
			showDetailJumpPopWindow(v);
			break;
		case R.id.prize:// 点赞按钮的点击事件
			// Prize and comment actions both require a logged-in account; when not logged in, only
			// the login prompt is shown.
			if (!MainActivity.getMyCnkiAccount().isLogin()) {
				MainActivity.getMyCnkiAccount().isLoginWithPrompt(OtherSame_DetailActivity.this);
			} else {
				onPrize();
			}
			break;
		case R.id.text_issue:// 发表评论
			if (!MainActivity.getMyCnkiAccount().isLogin()) {
				MainActivity.getMyCnkiAccount().isLoginWithPrompt(OtherSame_DetailActivity.this);
			} else if (edit_issue.getText().toString().equals("")) {
				TipManager.getInstance().show(OtherSame_DetailActivity.this, "-10046");;
			} else {
				// Recreated on each submit; it runs only after a successful addComments call, then
				// shows tip -10045, clears the box and reloads comments with a new commentThread.
				issueHandler = new Handler() {

					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						TipManager.getInstance().show(OtherSame_DetailActivity.this, "-10045");
						edit_issue.setText("");
						new commentThread().start();
					}
				};
				// The network call runs off the UI thread; when addComments returns false, no
				// message is sent and the typed text stays in place.
				new Thread() {
					@Override
					public void run() {
						super.run();
						CommentDeal commentDeal = new CommentDeal();
						Message msg = new Message();
						if (commentDeal.addComments(id_2, type, bean.Title, edit_issue.getText().toString())) {
							issueHandler.sendMessage(msg);
						}
					}
				}.start();
			}
			break;
		case R.id.commentloadmore:// 查看更多评论
			// The full comment list opens elsewhere, keyed by "fileId" and "typeId".
			Intent intent = new Intent(getApplicationContext(), CommentDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("fileId", id_2);
			bundle.putString("typeId", type);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.text_collection:
			favorite();
			break;
		case R.id.text_preview:
			// Disabled before read() so repeated taps don't start it again; setReadEnable is how
			// the base class turns it back on.
			v.setEnabled(false);
			read();
			break;
		case R.id.text_download:
			download();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		result();
		super.onBackPressed();
	}

	private Handler issueHandler;

	/**
	 * Fetches comments for id_2 and type on a background thread, stores them in commentList, then
	 * posts what = 1 to commentHandler.
	 */
	public class commentThread extends Thread {

		@Override
		public void run() {
			super.run();
			CommentDeal commentDeal = new CommentDeal();
			commentList = commentDeal.getComment(id_2, type);
			Message msg = new Message();
			msg.what = 1;
			commentHandler.sendMessage(msg);
		}
	}

	private ArrayList<JSONObject> commentList;
	/**
	 * Binds a fresh adapter on each load; the "more" link is shown only when more than 4 comments
	 * came back.
	 */
	private Handler commentHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				if (commentList.size() > 4)
					commentLoadMore.setVisibility(View.VISIBLE);
				else
					commentLoadMore.setVisibility(View.GONE);
				commentAdapter = new Adapter_Comment_ListView(commentList, getApplicationContext(), 0);
				commentListView.setAdapter(commentAdapter);
			}
		}
	};

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 点赞数的更新
	 */
	private Handler countHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				prize_count.setText(String.valueOf(initialCount));
				initialCount = 0;
			}
			super.handleMessage(msg);
		}

	};

	@Override
	protected void showProgress(int status, Pair<Integer, Boolean> msg) {
	}
	
	@Override
	protected void refreshDownloadBtn(boolean bIsEpub) {
		// Guards against calls made before initView has found the download view; the epub flag is
		// stored on the base class's articleHolder.
		if(download != null){
			download.showImage(bIsEpub);
			articleHolder.bIsEpub = bIsEpub;
			Pair<Integer, Boolean> finished = new Pair<Integer, Boolean>(2, false);
			showProgress(-1, finished);			
		}
	}

	@Override
	protected void setReadEnable(boolean enable){
		preview.setEnabled(enable);
	}
	
	@Override
	public void afterinit() {
		// Queues a CnkiTask job on this activity, passing the name existInMyFavorite twice; the
		// override below only defers to the base class.
		CnkiTask.addJob(this, "existInMyFavorite", "existInMyFavorite", null);
	}
	
	@Override
	public boolean existInMyFavorite() {
		return super.existInMyFavorite();
	}
	
	@Override
	protected void onDestroy() {
		FunctionManager.getInstance().unregister(this);
		super.onDestroy();
		// The share window is dismissed only if it exists and is showing; any error from dismiss
		// is logged, and the field is cleared.
		if (menuWindow != null && menuWindow.isShowing()) {
			try {
				menuWindow.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			menuWindow = null;
		}

	}

}
