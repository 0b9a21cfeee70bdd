/*
 * Shows the detail page for one item, whose id and type arrive as intent extras, and loads several
 * related lists around it. initData requests the detail record. handler parses the JSON into bean,
 * fills the text views, and then starts three more loads: page 1 of similar items (answered by
 * handler1), the praise count (countHandler) and the comment list (commentHandler). The later
 * loads, the footer, comment submission and the comment-detail link all read bean, so they only
 * work after handler has set it. Every click goes through onClick, which reports it to a logging
 * aspect afterwards.
 */
package com.drarorel.android.cnkimoble.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.logger.aspectj.ViewClickedEventAspect;
import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.data.JournalData;
import com.drarorel.android.cnkimobile.data.LiteratureDetailData;
import com.drarorel.android.cnkimobile.detail.AbsHandlePrize;
import com.drarorel.android.cnkimobile.frame.CnkiTask;
import com.drarorel.android.cnkimobile.frame.function.FunctionManager;
import com.drarorel.android.cnkimobile.person.net.CommentDeal;
import com.drarorel.android.cnkimobile.person.net.DetailPraiseNetImp;
import com.drarorel.android.cnkimobile.tip.TipManager;
import com.drarorel.android.cnkimoble.adapter.Adapter_Comment_ListView;
import com.drarorel.android.cnkimoble.adapter.Adapter_SimilarBiaoZhun_ListView;
import com.drarorel.android.cnkimoble.bean.BiaoZhun_DetailBean;
import com.drarorel.android.cnkimoble.bean.Journal_DetailBean;
import com.drarorel.android.cnkimoble.bean.PagerDirector_lBean;
import com.drarorel.android.cnkimoble.util.JsonParseUtil;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.cnkimoble.util.ShareWindow;
import com.drarorel.android.cnkimoble.util.TimeRecord;
import com.drarorel.android.cnkimoble.view.GeneralNoContentView;
import com.drarorel.android.cnkimoble.view.ListView_FooterView;
import com.drarorel.android.cnkimoble.view.LoadProgress;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONObject;

/**
 * Fields used here but not declared here, such as prize, prize_count, mFrameLayout, id_2 and type,
 * come from the superclass chain, which this class fills in and whose hooks it overrides.
 */
public class BiaoZhun_DetailActivity extends AbsHandlePrize
		implements View.OnClickListener {
	private ImageView back;
	private TextView share;
	private TextView title;
	private TextView foreign_tittle; // 中文名
	private TextView update_date; // 更新日期
	private TextView standard_num; // 标准号
	private TextView publish_date; // 发布日期
	private TextView material_date; // 实施日期
	private TextView summary; // 摘要
	private TextView keywords; // 关键字
	private TextView publish_unit; // 发布单位
	private TextView draft_unit; // 起草单位
	private TextView ICS;
	private TextView ISCN;
	private TextView yeshu;
	private ListView listview;
	private TextView loadmore;
	private RelativeLayout topbar;
	public LoadProgress progress; // 加载进度条
	/**
	 * Total number of similar items, taken from the first element of the latest similar-items
	 * response; it stays 0 until one arrives, so the footer offers nothing before then.
	 */
	private int count;
	/**
	 * Praise count written by a background thread and read by countHandler, which resets it to 0
	 * after showing it.
	 */
	private int initialCount;
	private Context context;
	private TimeRecord timeRecord; // 统计阅读时间;
	private GeneralNoContentView mNoContentView; // 空界面

	/**
	 * Page size for similar items: 4 per request, also used with currentPage and count to decide
	 * whether another page exists.
	 */
	private static final int NUM = 4;
	private ArrayList<BiaoZhun_DetailBean> listBean2;
	/**
	 * Backing list handed to mAdapter; each page is appended, never replaced.
	 */
	private ArrayList<BiaoZhun_DetailBean> dataBean2;
	private Adapter_SimilarBiaoZhun_ListView mAdapter;
	private ListView_FooterView view_footer;
	/**
	 * 1-based index of the last similar-items page requested.
	 */
	private int currentPage = 1;
	private Journal_DetailBean bean;
	private ScrollView scroll;
	private LinearLayout ll;
	private LinearLayout ll1;
	private EditText edit_issue;
	private Handler issueHandler;
	private TextView text_issue;

	/**
	 * Receives the detail response on the main thread; the JSON text is under the "result" key.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Bundle commonData = msg.getData();
			String str = commonData.getString("result");
			LogSuperUtil.i("detail", "文献期刊详情数据" + str);
			bean = JsonParseUtil.parseJournal_Detail(str);
			// Runs before the Id check, so the superclass holder is filled even for an empty
			// result.
			initArticleHodler(null);
			// An empty Id counts as no result: the progress view goes to state 2, the empty view
			// covers mFrameLayout and a tip is shown; the fields and the similar request are
			// skipped.
			if (TextUtils.isEmpty(bean.Id)) {
				progress.setState(2);
				mNoContentView.showView(mFrameLayout,
						GeneralNoContentView.EMPTY_TYPE.GENERAL2);
				TipManager.getInstance().show(BiaoZhun_DetailActivity.this,
						"-10186");
			} else {
				// Non-empty fields are shown; most empty ones clear their view, but title,
				// foreign_tittle and publish_unit keep whatever they held.
				if (!TextUtils.isEmpty(bean.Title)) {
					title.setText(bean.Title);
					setTitle(bean.Title);
				}
				if (!TextUtils.isEmpty(bean.Date)) {
					foreign_tittle.setText(bean.Contributor);
				}
				if (!TextUtils.isEmpty(bean.UpdateDate)) {
					update_date.setText(bean.UpdateDate);
				} else {
					update_date.setText("");
				}
				if (!TextUtils.isEmpty(bean.DownloadedTimes)) {
					standard_num.setText(bean.DownloadedTimes);
				} else {
					standard_num.setText("");
				}
				if (!TextUtils.isEmpty(bean.FileSize)) {
					publish_date.setText(bean.FileSize);
				} else {
					publish_date.setText("");
				}
				if (!TextUtils.isEmpty(bean.PageCount)) {
					material_date.setText(bean.PageCount);
				} else {
					material_date.setText("");
				}
				if (!TextUtils.isEmpty(bean.Summary)) {
					summary.setText(bean.Summary);
				} else {
					summary.setText("");
				}
				if (!TextUtils.isEmpty(bean.KeyWords)) {
					keywords.setText(bean.KeyWords);
				} else {
					keywords.setText("");
				}
				if (!TextUtils.isEmpty(bean.Contributor)) {
					publish_unit.setText(bean.Contributor);
				}
				if (!TextUtils.isEmpty(bean.Source)) {
					draft_unit.setText(bean.Source);
				} else {
					draft_unit.setText("");
				}
				if (!TextUtils.isEmpty(bean.SourceCode)) {
					ICS.setText(bean.SourceCode);
				} else {
					ICS.setText("");
				}
				if (!TextUtils.isEmpty(bean.ISSN)) {
					ISCN.setText(bean.ISSN);
				} else {
					ISCN.setText("");
				}
				if (!TextUtils.isEmpty(bean.PageCount)) {
					yeshu.setText(bean.PageCount);
				} else {
					yeshu.setText("");
				}
				// Moves the progress view out of the loading state 0 set in initView, as the empty
				// paths also do.
				progress.setState(2);
				// Requests page currentPage (still 1 here) of similar items, NUM of them, answered
				// through handler1.
				if (!TextUtils.isEmpty(id_2) && !TextUtils.isEmpty(type)) {
					try {
						LiteratureDetailData.getLiteratureSimilar(handler1,
								id_2, currentPage, type, NUM);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}

			}
			// The praise count is fetched off the main thread and shown through countHandler; this
			// and the comment load also start when Id was empty.
			new Thread() {
				public void run() {
					DetailPraiseNetImp net = new DetailPraiseNetImp();
					Message msg = new Message();
					initialCount = net.praiseCount(bean.FileName, type);
					String name = String.valueOf(initialCount);
					if (!name.equals("") && name != null) {
						msg.what = 1;
						countHandler.sendMessage(msg);
					}
				}
			}.start();
			MyLog.e("prize_count", prize_count.getText().toString());
			// Loads comments in parallel; commentHandler shows them.
			new commentThread().start();
		}

	};
	private ShareWindow menuWindow;
	private TextView publications_date;
	private Handler myHandler;

	private Adapter_Comment_ListView commentAdapter;
	/**
	 * Builds a new comment adapter from commentList after each load; the more link shows only
	 * above 4 comments, so 5 shows it and 4 hides it.
	 */
	private Handler commentHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {

				if (commentList.size() > 4) {
					commentLoadMore.setVisibility(View.VISIBLE);
				} else {
					commentLoadMore.setVisibility(View.GONE);
				}
				commentAdapter = new Adapter_Comment_ListView(commentList,
						context, 0);
				commentListView.setAdapter(commentAdapter);

			}
		}

	};
	private ListView commentListView;
	private TextView commentLoadMore;
	private ArrayList<JSONObject> commentList;

	/**
	 * Copies initialCount into prize_count on the main thread, then resets it to 0.
	 */
	private Handler countHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				prize_count.setText(String.valueOf(initialCount));
				initialCount = 0;
			}
			super.handleMessage(msg);
		}

	};

	/**
	 * Handles every similar-items page, the first from handler and later ones from the footer.
	 */
	private Handler handler1 = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Bundle commonData = msg.getData();
			String str = commonData.getString("result");
			ArrayList<BiaoZhun_DetailBean> data = JsonParseUtil.parseBaoZhun_Detail(str);
			// An empty page leaves count as it was.
			if (data.size() > 0) {
				count = data.get(0).Count;
			}
			dataBean2.addAll(data);
			mAdapter.notifyDataSetChanged();
			// The footer offers the next page while pages loaded times NUM is below count.
			view_footer.setState(currentPage * NUM < count ? ListView_FooterView.STATE_LOAD_MORE : ListView_FooterView.STATE_NO_FOOTER);
			// Refreshes the superclass holder from bean, which must already be set by the detail
			// response.
			initArticleHodler(null);
		}
	};

	private long clickTime;
	private TextView publications_download3;
	private TextView publications_download1;
	private TextView keywords1;
	private TextView zhaiyao1;
	private TextView creator1;
	private TextView daoshi;
	private TextView daoshi1;
	private TextView zhaiyao;
	private TextView laiyuan;
	private TextView laiyuan1;
	private TextView creator;

	// join point used by the click-logging aspect
	private static JoinPoint.StaticPart onClickJoinPoint = null;

	static {
		// Builds the static join point once when the class loads, before any click can be logged.
		initJoinPoints();
	}

	/**
	 * Describes the onClick(View) method so that the logging aspect can identify where each click
	 * came from.
	 */
	private static void initJoinPoints() {
		Factory factory = new Factory("BiaoZhun_DetailActivity.java",
				BiaoZhun_DetailActivity.class);
		onClickJoinPoint = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "onClick",
						"com.drarorel.android.cnkimoble.activity.BiaoZhun_DetailActivity",
						"android.view.View", "v", "", "void"), 525);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView must run before initData, whose empty-extras path uses the progress view and
		// mNoContentView created there. context must be set first because initView hands it to the
		// similar-items adapter.
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_biaozhun_detail);
		initPrize();
		// Registration lets the function queued in afterinit find this activity; onDestroy undoes
		// it.
		FunctionManager.getInstance().register(this);
		context = this;
		initView();
		initData();	
		handlePrize();
		timeRecord = new TimeRecord();

	}

	@Override
	protected void initPrize() {
		prize = (ImageView) findViewById(R.id.prize);
		prize.setOnClickListener(this);
		prize_count = (TextView) findViewById(R.id.prize_count);
	}


	@Override
	protected void initArticleHodler(PagerDirector_lBean plb) {
		PagerDirector_lBean holderBean = new PagerDirector_lBean();
		holderBean.setTitle(bean.Title);
		holderBean.setCreator(bean.Creator);
		holderBean.setType(bean.Type);
		holderBean.setId(bean.Id);
		holderBean.setFileName(bean.FileName);
		holderBean.setFileSize(bean.FileSize);
        holderBean.setSource(bean.Source);
		super.initArticleHodler(holderBean);
	}

	/**
	 * If either extra is empty, the empty view is shown and nothing is requested; otherwise the
	 * detail request answers through handler.
	 */
	private void initData() {
		Bundle extras = getIntent().getExtras();
		id_2 = extras.getString("id");
		type = extras.getString("type");
		if (TextUtils.isEmpty(id_2) || TextUtils.isEmpty(type)) {
			progress.setState(2);
			mNoContentView.showView(mFrameLayout,
					GeneralNoContentView.EMPTY_TYPE.GENERAL2);
		} else {
			try {
				LiteratureDetailData.getJournalDetailData(handler, id_2, type);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

	}

	private void initView() {
		RelativeLayout mPop = (RelativeLayout) findViewById(R.id.rl_popout);
		mPop.setOnClickListener(this);
		mFrameLayout = (FrameLayout) findViewById(R.id.framlayout);
		// The progress view is added on top of mFrameLayout and starts in its loading state.
		progress = new LoadProgress(getApplicationContext());
		mFrameLayout.addView(progress);
		progress.setState(0);// 加在进度条状态为“加载中”
		mNoContentView = new GeneralNoContentView();
		ll = (LinearLayout) findViewById(R.id.ll);
		ll1 = (LinearLayout) findViewById(R.id.ll1);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		share = (TextView) findViewById(R.id.share);
		share.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title);
		foreign_tittle = (TextView) findViewById(R.id.foreign_tittle);
		update_date = (TextView) findViewById(R.id.update_date);
		standard_num = (TextView) findViewById(R.id.standard_num);
		publish_date = (TextView) findViewById(R.id.publish_date);
		material_date = (TextView) findViewById(R.id.material_date);
		summary = (TextView) findViewById(R.id.zhaiyao);
		keywords = (TextView) findViewById(R.id.keywords);
		publish_unit = (TextView) findViewById(R.id.publish_unit);
		draft_unit = (TextView) findViewById(R.id.draft_unit);
		ICS = (TextView) findViewById(R.id.ICS);
		ISCN = (TextView) findViewById(R.id.ISCN);
		yeshu = (TextView) findViewById(R.id.yeshu);
		listview = (ListView) findViewById(R.id.similar_listview);
		topbar = (RelativeLayout) findViewById(R.id.topbar);
		// The top bar takes focus first, so no other view starts focused.
		topbar.setFocusable(true);
		topbar.setFocusableInTouchMode(true);
		topbar.requestFocus();
		scroll = (ScrollView) findViewById(R.id.scroll);
		// Posting defers the scroll until the pending layout pass is done, so the page opens at
		// its top.
		listview.post(new Runnable() {

			@Override
			public void run() {
				scroll.scrollTo(0, 0);
			}
		});
		listBean2 = new ArrayList<BiaoZhun_DetailBean>();
		dataBean2 = new ArrayList<BiaoZhun_DetailBean>();
		// The adapter holds dataBean2 itself, so handler1 only appends to it and calls
		// notifyDataSetChanged.
		mAdapter = new Adapter_SimilarBiaoZhun_ListView(context, dataBean2);

		view_footer = new ListView_FooterView(getApplicationContext());
		view_footer.setFooterProgressBarDrawable(getResources().getDrawable(
				R.drawable.progress_circular));
		view_footer
				.setOnFooterLoadingListener(new ListView_FooterView.OnFooterLoadingListener() {

					@Override
					public void onFooterLoading() {
						// Loads more only while pages loaded times NUM is below count, the total
						// of the last similar page's answer.
						if (currentPage * NUM < count) {
							// Later pages come from JournalData.getSCSD keyed by bean.Id, while
							// page 1 came from getLiteratureSimilar; both answer through handler1.
							currentPage++;
							try {
								JournalData.getSCSD(handler1, bean.Id,
										currentPage);
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}

						} else {
							// With no pages left, a tip is shown and the footer is set to state 3.
							TipManager.getInstance().show(
									BiaoZhun_DetailActivity.this, "-10187");
							view_footer.setState(3);
						}

					}
				});
		// The footer is added before setAdapter, as ListView needs on older platform versions.
		listview.addFooterView(view_footer);
		listview.setAdapter(mAdapter);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The footer sits at the position after the data, so positions at or past
				// dataBean2.size() are ignored. An item opens a new instance of this activity with
				// that item's id and type.
				if (position < dataBean2.size()) {
					BiaoZhun_DetailBean info = dataBean2.get(position);
					Intent intent = new Intent(context,
							BiaoZhun_DetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("id", info.getId());
					bundle.putString("type", info.getType());
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}

		});
		edit_issue = (EditText) findViewById(R.id.edit_issue);
		text_issue = (TextView) findViewById(R.id.text_issue);
		text_issue.setOnClickListener(this);
		commentListView = (ListView) findViewById(R.id.commentlistview);
		commentLoadMore = (TextView) findViewById(R.id.commentloadmore);
		commentLoadMore.setOnClickListener(this);

	}

	/**
	 * Each click goes to the superclass first and is then handled by view id; the finally block
	 * reports it to the logging aspect even if handling throws.
	 */
	public void onClick(View v) {
		JoinPoint onClickJoinPoint1 = Factory.makeJP(onClickJoinPoint, this, this, v);
		try {
			super.onClick(v);
			switch (v.getId()) {
	
			case R.id.rl_popout:
				showDetailJumpPopWindow(v);
				break;

			case R.id.back:
				BiaoZhun_DetailActivity.this.finish();
				break;
	
			case R.id.share:
				break;
			case R.id.prize:
				// Praising needs a logged-in account; without one, only the login prompt appears.
				if (!MainActivity.getMyCnkiAccount().isLogin()) {
					MainActivity.getMyCnkiAccount().isLoginWithPrompt(
							BiaoZhun_DetailActivity.this);
				} else {
					onPrize();
				}
				break;
			case R.id.text_issue:
				if (!MainActivity.getMyCnkiAccount().isLogin()) {
					MainActivity
							.getMyCnkiAccount()
							.isLoginWithPrompt(BiaoZhun_DetailActivity.this);
				} else {
					// Empty text shows a tip and sends nothing. Otherwise the comment is posted on
					// a background thread, and only if addComments succeeds does issueHandler show
					// a tip, clear the box and reload the comments.
					if (edit_issue.getText().toString().equals("")) {
						TipManager.getInstance().show(this, "-10046");
					} else {
						issueHandler = new Handler() {
							public void handleMessage(Message msg) {
								super.handleMessage(msg);
								TipManager.getInstance().show(
										BiaoZhun_DetailActivity.this, "-10045");
								edit_issue.setText("");
								new commentThread().start();// 重新计算评论列表
							}
						};
						new Thread() {
							public void run() {
								super.run();
								CommentDeal net = new CommentDeal();
								Message msg = new Message();
								if (net.addComments(bean.FileName, type,
										bean.Title, edit_issue.getText()
												.toString())) {
									issueHandler.sendMessage(msg);
								}
							}
						}.start();
					}

				}
				break;
			case R.id.commentloadmore:
				// Opens the full comment list for this item, keyed by bean.FileName and type.
				Intent mIntent = new Intent(getApplicationContext(),
						CommentDetailActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putString("fileId", bean.FileName);
				mBundle.putString("typeId", type);
				mIntent.putExtras(mBundle);
				startActivity(mIntent);
				break;
			default:
				break;
	
			}
		} finally {
			ViewClickedEventAspect.aspectOf().viewClicked(onClickJoinPoint1); 
		}
	}

	@Override
	public void afterinit() {
		CnkiTask.addJob(this, "existInMyFavorite", "existInMyFavorite", null);
	}

	@Override
	public boolean existInMyFavorite() {
		return super.existInMyFavorite();
	}

	/**
	 * Fetches the comments for bean.FileName and type, stores them in commentList and then signals
	 * commentHandler with what set to 1.
	 */
	public class commentThread extends Thread {
		public void run() {
			super.run();
			CommentDeal cdeal = new CommentDeal();
			commentList = cdeal.getComment(bean.FileName, type);
			Message msg = new Message();
			msg.what = 1;
			commentHandler.sendMessage(msg);
		}
	}

	@Override
	protected void setReadEnable(boolean f) {

	}

	@Override
	protected void setFavoriteEnable(boolean f) {

	}
	/**
	 * Undoes the FunctionManager registration from onCreate; a share window that is still showing
	 * is dismissed, with any exception caught, and then released.
	 */
	@Override
	protected void onDestroy() {
		FunctionManager.getInstance().unregister(this);
		super.onDestroy();
		if (menuWindow != null) {
			if (menuWindow.isShowing()) {
				try {
					menuWindow.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				menuWindow = null;
			}
		}
	}
}
