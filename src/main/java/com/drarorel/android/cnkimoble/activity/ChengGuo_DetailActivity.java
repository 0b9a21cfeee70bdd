/*
 * Shows the detail page of one research result. onCreate reads an id and a type from the intent
 * extras and requests the record, and handler fills the header fields once the JSON arrives. That
 * handler then starts three paged lists, each fed by its own handler and footer view and counted
 * in steps of four: similar results, other results by the same creators, and other results by the
 * same contributor. It also starts two worker threads, for the praise count and the comment list,
 * whose results come back through countHandler and commentHandler. bean, id_2 and type are shared
 * by all of these steps, so every later request depends on the first response. Clicks are routed
 * through onClick, which reports each one to ViewClickedEventAspect.
 */
package com.drarorel.android.cnkimoble.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.logger.aspectj.ViewClickedEventAspect;
import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.data.JournalData;
import com.drarorel.android.cnkimobile.data.LiteratureDetailData;
import com.drarorel.android.cnkimobile.detail.AbsHandlePrize;
import com.drarorel.android.cnkimobile.frame.CnkiTask;
import com.drarorel.android.cnkimobile.frame.function.FunctionManager;
import com.drarorel.android.cnkimobile.library.oper.MyFavorites;
import com.drarorel.android.cnkimobile.library.re.CnkiBooks;
import com.drarorel.android.cnkimobile.person.net.CommentDeal;
import com.drarorel.android.cnkimobile.person.net.DetailPraiseNetImp;
import com.drarorel.android.cnkimobile.tip.TipManager;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.adapter.Adapter_Comment_ListView;
import com.drarorel.android.cnkimoble.adapter.Adapter_OtherAchievement;
import com.drarorel.android.cnkimoble.adapter.Adapter_SimilarChengGuo_ListView;
import com.drarorel.android.cnkimoble.bean.ChengGuo_DetailBean;
import com.drarorel.android.cnkimoble.bean.Journal_DetailBean;
import com.drarorel.android.cnkimoble.bean.PagerDirector_lBean;
import com.drarorel.android.cnkimoble.util.JsonParseUtil;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.cnkimoble.util.ShareWindow;
import com.drarorel.android.cnkimoble.view.GeneralNoContentView;
import com.drarorel.android.cnkimoble.view.ListView_FooterView;
import com.drarorel.android.cnkimoble.view.LoadProgress;
import com.drarorel.android.customview.ImageTextView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONObject;

public class ChengGuo_DetailActivity extends AbsHandlePrize implements View.OnClickListener {
	private ImageView back;
	private TextView share;
	private TextView title;
	private TextView publications_date;
	private TextView beiyin;
	private TextView downloadCount;
	private TextView page;
	private TextView size;
	private TextView collection;
	private TextView read;
	private ImageTextView download_full;
	private TextView accomplish_man;
	private TextView contributor;
	private TextView introduction;
	private TextView keywords;
	private TextView category;
	private TextView storage_time;
	private ListView listview;
	private ListView manListview;
	private ListView unitListview;
	public LoadProgress progress;
	private RelativeLayout topbar;
	private ScrollView scroll;
	private List<String> creatorList;
	private ArrayList<ChengGuo_DetailBean> dataBean2;
	private ArrayList<ChengGuo_DetailBean> manList;
	private ArrayList<ChengGuo_DetailBean> unitList;
	private ListView_FooterView view_footer;
	private ListView_FooterView man_footer;
	private ListView_FooterView unit_footer;
	private Adapter_SimilarChengGuo_ListView mAdapter;
	private Adapter_OtherAchievement manAdapter;
	private Adapter_OtherAchievement unitAdapter;
	private Journal_DetailBean bean;
	private Context context;
	private GeneralNoContentView mNoContentView;
	private ShareWindow menuWindow;
	private TextView text_issue;
	private EditText edit_issue;
	private Handler issueHandler;
	private Handler myHandler;
	private ListView commentListView;
	private Adapter_Comment_ListView commentAdapter;
	private ArrayList<JSONObject> commentList;
	private TextView commentLoadMore;

	/**
	 * One-based page counters for the similar, creator and contributor lists. A footer advances
	 * its counter only while page * 4 is below the matching total.
	 */
	private int currentPage = 1;
	private int manPage = 1;
	private int unitPage = 1;

	/**
	 * initialCount carries the praise count from the worker thread in handler to countHandler.
	 * count, manCount and unitCount are the list totals, each read from the Count of the first
	 * returned item.
	 */
	private int prizeCount;
	private int initialCount;
	private int count;
	private int manCount;
	private int unitCount;
	/**
	 * Handles the main detail response on the UI thread. It parses bean and builds the article
	 * holder before checking the Id, so the holder and the favorites check are set up even when
	 * the record turns out to be empty.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			String json = bundle.getString("result");
			LogSuperUtil.i("detail", "文献期刊详情数据" + json);
			bean = JsonParseUtil.parseJournal_Detail(json);
			initArticleHodler(null);
			afterinit();
			// An empty Id means no record was found: the spinner is stopped, the empty view is
			// shown and no list requests are made.
			if (TextUtils.isEmpty(bean.Id)) {
				progress.setState(2);
				mNoContentView.showView(mFrameLayout, GeneralNoContentView.EMPTY_TYPE.GENERAL2);
				TipManager.getInstance().show(ChengGuo_DetailActivity.this, "-10186");
			} else {
				// Every header text is set only when a title exists. Fields with no matching bean
				// value are cleared to "".
				if (!TextUtils.isEmpty(bean.Title)) {
					title.setText(bean.Title);
					ChengGuo_DetailActivity.this.setTitle(bean.Title);
					page.setText("");
					size.setText("");
					publications_date.setText("");
					accomplish_man.setText(bean.Creator);
					contributor.setText(bean.Contributor);
					introduction.setText("");
					keywords.setText(bean.KeyWords);
					category.setText("");
					storage_time.setText("");
				}
				// A missing page count or download count is shown as "0" after its label, rather
				// than leaving the label bare.
				if (!TextUtils.isEmpty(bean.PageCount)) {
					beiyin.setText(getResources().getString(R.string.beiyin) + bean.PageCount);
				} else {
					beiyin.setText(getResources().getString(R.string.beiyin) + "0");
				}
				if (!TextUtils.isEmpty(bean.DownloadedTimes)) {
					downloadCount.setText(getResources().getString(R.string.xiazai) + bean.DownloadedTimes);
				} else {
					downloadCount.setText(getResources().getString(R.string.xiazai) + "0");
				}
				progress.setState(2);

				// The first page of similar results, four per page, goes to handler1.
				if (!TextUtils.isEmpty(id_2) && !TextUtils.isEmpty(type)) {
					try {
						LiteratureDetailData.getLiteratureSimilar(handler1, id_2, currentPage, type, 4);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				String creator = bean.Creator;
				// The creator string is split on ";" into single names. This runs before the empty
				// check, so a null Creator is skipped here, while an empty one gives a one-element
				// list holding "".
				if (creator != null) {
					creatorList = Arrays.asList(creator.split(";"));
				}
				// Creator results are requested with the split creatorList, while the emptiness
				// test uses the raw string, so an empty Creator makes no request.
				if (!TextUtils.isEmpty(creator) && !TextUtils.isEmpty(type)) {
					try {
						// 获取其他成果
						JournalData.getManOtherAchievement(manHandler, creatorList, type, manPage);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				String unit = bean.Contributor;
				if (!TextUtils.isEmpty(unit) && !TextUtils.isEmpty(type)) {
					try {
						JournalData.getUnitOtherAchievement(unitHandler, unit, type, unitPage);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			}
			// The praise count and the comment list are fetched off the UI thread. Both threads
			// run even when the Id was empty, and both read bean.FileName.
			new Thread() {
				public void run() {
					DetailPraiseNetImp praiseNetImp = new DetailPraiseNetImp();
					Message msg = new Message();
					initialCount = praiseNetImp.praiseCount(bean.FileName, type);
					String messageInfo = String.valueOf(initialCount);
					if (!messageInfo.equals("") && messageInfo != null) {
						msg.what = 1;
						countHandler.sendMessage(msg);
					}
				};
			}.start();
			MyLog.e("prize_count", prize_count.getText().toString());
			new commentThread().start();
		}
	};
	/**
	 * Runs after commentThread has replaced commentList. More than four comments shows the
	 * load-more link (5 comments shows it, 4 hides it), and a new adapter is built on each reload.
	 */
	private Handler commentHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				if (commentList.size() > 4) {
					commentLoadMore.setVisibility(View.VISIBLE);
				} else {
					commentLoadMore.setVisibility(View.GONE);
				}

				commentAdapter = new Adapter_Comment_ListView(commentList, context, 0);
				commentListView.setAdapter(commentAdapter);
			}
		};
	};
	/**
	 * Shows the fetched praise count, then resets initialCount to 0 so the shared field does not
	 * keep the value.
	 */
	private Handler countHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				prize_count.setText(String.valueOf(initialCount));
				initialCount = 0;
			}
			super.handleMessage(msg);
		};
	};
	// 详情底部列表数据
	private Handler handler1 = new Handler() {
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			String json = bundle.getString("result");
			ArrayList<ChengGuo_DetailBean> data = JsonParseUtil.parseChengGuo_Detail(json);
			if (data != null && data.size() > 0) {
				count = data.get(0).Count;
				view_footer.setState(1);
				dataBean2.addAll(data);
				mAdapter.notifyDataSetChanged();
				// The article holder is rebuilt from bean after every page. initArticleHodler
				// ignores its argument, so passing null has no effect.
				initArticleHodler(null);
				if (data.size() < 4 || count <= 4) {
					view_footer.setState(3);
				}
			} else {
				view_footer.setState(3);
			}
		}
	};
	// 获取机构其他成果
	private Handler unitHandler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle b = msg.getData();
			String json = b.getString("result");
			unitList.addAll(JsonParseUtil.parseChengGuo_Detail(json));
			if (unitList != null && unitList.size() > 0) {
				unit_footer.setState(1);
				unitCount = unitList.get(0).Count;
				unitAdapter.notifyDataSetChanged();
				if (unitList.size() < 4 || unitCount <= 4) {
					unit_footer.setState(3);
				}
			} else {
				unit_footer.setState(3);
			}
		}
	};
	// 获取作者其他成果
	private Handler manHandler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle b = msg.getData();
			String json = b.getString("result");
			manList.addAll(JsonParseUtil.parseChengGuo_Detail(json));
			if (manList != null && manList.size() > 0) {
				man_footer.setState(1);
				manCount = manList.get(0).Count;
				manAdapter.notifyDataSetChanged();
				if (manList.size() < 4 || manCount <= 4) {
					man_footer.setState(3);
				}
			} else {
				man_footer.setState(3);
			}
		}
	};

	/**
	 * Loads the comments for bean.FileName and type into the shared commentList, then signals
	 * commentHandler to redraw. It requires bean to have been parsed first.
	 */
	public class commentThread extends Thread {
		public void run() {
			super.run();
			CommentDeal commentDeal = new CommentDeal();
			commentList = commentDeal.getComment(bean.FileName, type);
			Message msg = new Message();
			msg.what = 1;
			commentHandler.sendMessage(msg);
		};
	}

	/**
	 * The order matters. context must be set before initView, because LoadProgress and the
	 * adapters use it. initView must run before initData, because initData attaches listeners to
	 * manListview and unitListview and may use progress and mNoContentView.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chengguo_detail);
		FunctionManager.getInstance().register(this);
		context = this;
		initPrize();
		initView();
		initData();
		handlePrize();
	}

	@Override
	protected void initPrize() {
		prize = (ImageView) findViewById(R.id.prize);
		prize.setOnClickListener(this);
		prize_count = (TextView) findViewById(R.id.prize_count);
	}

	/**
	 * Ignores tArticleHolder and builds the holder from bean, so bean must already be parsed. It
	 * copies title, creator, type, id, file name, size and source.
	 */
	@Override
	protected void initArticleHodler(PagerDirector_lBean tArticleHolder) {
		PagerDirector_lBean _Holder = new PagerDirector_lBean();
		_Holder.setTitle(bean.Title);
		_Holder.setCreator(bean.Creator);
		_Holder.setType(bean.Type);
		_Holder.setId(bean.Id);
		_Holder.setFileName(bean.FileName);
		_Holder.setFileSize(bean.FileSize);
		_Holder.setSource(bean.Source);
		super.initArticleHodler(_Holder);
	}

	@Override
	protected void showProgress(int ViewId, Pair<Integer, Boolean> pairActive) {
		mFrameLayout = (FrameLayout) findViewById(R.id.framlayout);
		showProgress(ViewId, mFrameLayout, pairActive);
	}

	/**
	 * Does nothing until initView has looked up download_full. Otherwise it shows the format icon,
	 * records the EPUB flag on the shared article holder, and updates the progress view with state
	 * 2.
	 */
	@Override
	protected void refreshDownloadBtn(boolean isEpub) {
		if (download_full != null) {
			download_full.showImage(isEpub);
			articleHolder.bIsEpub = isEpub;
			showProgress(-1, new Pair<Integer, Boolean>(2, false));
		}
	}

	@Override
	protected void setReadEnable(boolean enable) {
		read.setEnabled(enable);
	}

	/**
	 * Enabled favorites use text_black2 and disabled ones use text_gray2, so the colour follows
	 * the enabled state.
	 */
	@Override
	protected void setFavoriteEnable(boolean enable) {
		collection.setEnabled(enable);
		int darkColor = CnkiApplication.getInstance().getResources().getColor(R.color.text_gray2);
		int lightColor = CnkiApplication.getInstance().getResources().getColor(R.color.text_black2);
		collection.setTextColor(enable ? lightColor : darkColor);
	}

	/**
	 * Reads id and type from the extras into the inherited id_2 and type fields. Without both, the
	 * empty view is shown at once and no request is sent.
	 */
	private void initData() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		id_2 = bundle.getString("id");
		type = bundle.getString("type");
		manListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(context, ChengGuo_DetailActivity.class);
				Bundle b = new Bundle();
				// As in the similar list, the footer row (position == size) is ignored.
				if (position >= manList.size()) {
					return;
				}
				ChengGuo_DetailBean item = manList.get(position);
				b.putString("id", item.getId());
				b.putString("type", item.getType());
				intent.putExtras(b);
				startActivity(intent);
			}
		});
		// Opens another instance of this activity for the tapped contributor result. The footer
		// row sits at index unitList.size() and is skipped.
		unitListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(context, ChengGuo_DetailActivity.class);
				Bundle bundle = new Bundle();
				if (position >= unitList.size()) {
					return;
				}
				ChengGuo_DetailBean item = unitList.get(position);
				bundle.putString("id", item.getId());
				bundle.putString("type", item.getType());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		if (!TextUtils.isEmpty(id_2) && !TextUtils.isEmpty(type)) {
			try {
				LiteratureDetailData.getJournalDetailData(handler, id_2, type);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else {
			progress.setState(2);
			mNoContentView.showView(mFrameLayout, GeneralNoContentView.EMPTY_TYPE.GENERAL2);
		}
	}

	/**
	 * Looks up every view and creates the three adapters and footers. The adapters are given the
	 * lists that the handlers later append to.
	 */
	@SuppressWarnings("deprecation")
	private void initView() {
		RelativeLayout r1 = (RelativeLayout) findViewById(R.id.rl_popout);
		r1.setOnClickListener(this);
		mFrameLayout = (FrameLayout) findViewById(R.id.framlayout);
		progress = new LoadProgress(context);
		mFrameLayout.addView(progress);
		progress.setState(0);
		mNoContentView = new GeneralNoContentView();
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		share = (TextView) findViewById(R.id.share);
		share.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title);
		publications_date = (TextView) findViewById(R.id.publication_date);
		beiyin = (TextView) findViewById(R.id.beiyin);
		downloadCount = (TextView) findViewById(R.id.publications_download1);
		page = (TextView) findViewById(R.id.page);
		size = (TextView) findViewById(R.id.size);
		collection = (TextView) findViewById(R.id.text_collection);
		collection.setOnClickListener(this);
		read = (TextView) findViewById(R.id.text_preview);
		read.setOnClickListener(this);
		download_full = (ImageTextView) findViewById(R.id.text_download);
		download_full.setOnClickListener(this);
		accomplish_man = (TextView) findViewById(R.id.accomplishment_man);
		contributor = (TextView) findViewById(R.id.contributor);
		introduction = (TextView) findViewById(R.id.achievement_introduction);
		keywords = (TextView) findViewById(R.id.keywords);
		category = (TextView) findViewById(R.id.achievement_category);
		storage_time = (TextView) findViewById(R.id.achievement_storage_time);
		listview = (ListView) findViewById(R.id.similar_listview);
		manListview = (ListView) findViewById(R.id.other_achievements_listview);
		unitListview = (ListView) findViewById(R.id.other_unit_achievements_listview);
		manList = new ArrayList<ChengGuo_DetailBean>();
		unitList = new ArrayList<ChengGuo_DetailBean>();
		manAdapter = new Adapter_OtherAchievement(context, manList);
		unitAdapter = new Adapter_OtherAchievement(context, unitList);
		manListview.setAdapter(manAdapter);
		unitListview.setAdapter(unitAdapter);
		man_footer = new ListView_FooterView(context);
		man_footer.setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
		// Loads the next page of creator results. Worked example: with manCount 10, page 1 goes to
		// 2 (4 < 10) and page 2 goes to 3 (8 < 10). At page 3, 12 < 10 fails, so the tip is shown
		// and the footer stops in state 3.
		man_footer.setOnFooterLoadingListener(new ListView_FooterView.OnFooterLoadingListener() {

			@Override
			public void onFooterLoading() {
				int size = 4;
				if (manPage * size < manCount) {
					manPage++;
					try {
						JournalData.getManOtherAchievement(manHandler, creatorList, type, manPage);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				} else {
					TipManager.getInstance().show(ChengGuo_DetailActivity.this, "-10187");
					man_footer.setState(3);
				}

			}
		});
		manListview.addFooterView(man_footer);
		manAdapter.notifyDataSetChanged();

		unit_footer = new ListView_FooterView(context);
		unit_footer.setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
		unit_footer.setOnFooterLoadingListener(new ListView_FooterView.OnFooterLoadingListener() {

			@Override
			public void onFooterLoading() {
				int size = 4;
				if (unitPage * size < unitCount) {
					unitPage++;
					try {
						// Re-reads bean.Contributor for each later page instead of keeping the
						// first value in a local variable.
						JournalData.getUnitOtherAchievement(unitHandler, bean.Contributor, type, unitPage);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				} else {
					TipManager.getInstance().show(ChengGuo_DetailActivity.this, "-10187");
					unit_footer.setState(3);
				}

			}
		});
		unitListview.addFooterView(unit_footer);
		unitAdapter.notifyDataSetChanged();
		topbar = (RelativeLayout) findViewById(R.id.topbar);
		// Makes the top bar focusable and gives it focus at start-up.
		topbar.setFocusable(true);
		topbar.setFocusableInTouchMode(true);
		topbar.requestFocus();
		scroll = (ScrollView) findViewById(R.id.scroll);
		// Posted so the scroll reset runs after the queued layout, returning the page to the top
		// once the list views have been sized.
		listview.post(new Runnable() {
			@Override
			public void run() {
				scroll.scrollTo(0, 0);
			}
		});
		dataBean2 = new ArrayList<ChengGuo_DetailBean>();
		mAdapter = new Adapter_SimilarChengGuo_ListView(context, dataBean2);
		view_footer = new ListView_FooterView(context);
		view_footer.setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
		// Same paging rule as the creator footer, applied to the similar results: count is
		// compared with currentPage * 4, and four items are requested per page.
		view_footer.setOnFooterLoadingListener(new ListView_FooterView.OnFooterLoadingListener() {
			public void onFooterLoading() {
				int size = 4;
				if (currentPage * size < count) {
					currentPage++;
					try {
						LiteratureDetailData.getLiteratureSimilar(handler1, id_2, currentPage, type, 4);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				} else {
					TipManager.getInstance().show(ChengGuo_DetailActivity.this, "-10187");
					view_footer.setState(3);
				}
			}
		});
		listview.addFooterView(view_footer);
		listview.setAdapter(mAdapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions at or past dataBean2.size() belong to the footer row and open nothing.
				if (position < dataBean2.size()) {
					ChengGuo_DetailBean item = dataBean2.get(position);
					Intent intent = new Intent(context, ChengGuo_DetailActivity.class);
					Bundle b = new Bundle();
					b.putString("id", item.getId());
					b.putString("type", item.getType());
					intent.putExtras(b);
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

	@Override
	public void onClick(View v) {
		// Builds the join point for this click before any handling. The finally block reports it
		// to ViewClickedEventAspect even if a case throws.
		JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, v);
		try {
			super.onClick(v);
			switch (v.getId()) {
			case R.id.rl_popout:
				showDetailJumpPopWindow(v);
				break;
			case R.id.back:
				this.finish();
				break;
			case R.id.share:
				break;
			// Adding a favorite needs a logged-in account. On success the favorites views and book
			// count are refreshed and the button text changes. When addFavorites returns false,
			// tip 10054 is shown instead.
			case R.id.text_collection:
				// 文献收藏
				if (MainActivity.getMyCnkiAccount().isLoginWithPrompt(this)) {
					if (articleHolder != null) {
						if (CnkiBooks.GetBooksManager().addFavorites(articleHolder)) {
							MyFavorites.RefreshView();
							MyFavorites.ComputeBooksCount();
							Toast.makeText(ChengGuo_DetailActivity.this,
									getResources().getString(R.string.text_collect_success), Toast.LENGTH_SHORT).show();
							((TextView) v).setText(R.string.inmyfavorite);
						} else
							TipManager.getInstance().show(this, "10054");
					}
				}
				break;
			case R.id.text_download:
				if (articleHolder != null) {
					articleHolder.Download();
				}
				break;
			case R.id.text_preview:
				if (articleHolder != null) {
					// The preview button is disabled before Read is called and stays so until
					// setReadEnable(true) is called.
					v.setEnabled(false);
					articleHolder.Read();
				}
				break;
			// 奖励
			case R.id.prize:
				if (!MainActivity.getMyCnkiAccount().isLogin()) {
					MainActivity.getMyCnkiAccount().isLoginWithPrompt(this);
				} else {
					onPrize();
				}
				break;

			// Posts a comment only when logged in and the box is not empty. A fresh issueHandler
			// is created for each post. On success it shows a tip, clears the box and reloads the
			// comments.
			case R.id.text_issue:
				if (!MainActivity.getMyCnkiAccount().isLogin()) {
					MainActivity.getMyCnkiAccount().isLoginWithPrompt(this);
				} else {
					String issueEdt = edit_issue.getText().toString();
					if (issueEdt.equals("")) {
						TipManager.getInstance().show(ChengGuo_DetailActivity.this, "-10046");
					} else {
						issueHandler = new Handler() {
							public void handleMessage(android.os.Message msg) {
								super.handleMessage(msg);
								TipManager.getInstance().show(ChengGuo_DetailActivity.this, "-10045");
								edit_issue.setText("");
								new commentThread().start();
							};
						};
						new Thread() {

							@Override
							public void run() {
								super.run();
								CommentDeal commentDeal = new CommentDeal();
								Message msg = new Message();
								// The message is sent only when addComments returns true. On
								// failure nothing is shown and the text stays in the box.
								if (commentDeal.addComments(bean.FileName, type, bean.Title,
										edit_issue.getText().toString()))
									issueHandler.sendMessage(msg);
							}

						}.start();
					}
				}
				break;
			case R.id.commentloadmore:
				// Opens the full comment list with the same file name and type that were used to
				// load the comments here.
				Intent commentDetailintent = new Intent(getApplicationContext(), CommentDetailActivity.class);
				Bundle bundle2 = new Bundle();
				bundle2.putString("fileId", bean.FileName);
				bundle2.putString("typeId", type);
				commentDetailintent.putExtras(bundle2);
				startActivity(commentDetailintent);
				break;
			}
		} finally {
			ViewClickedEventAspect.aspectOf().viewClicked(point);
		}
	}

	@Override
	public void afterinit() {
		// Queues a CnkiTask job naming existInMyFavorite, which this class only passes through to
		// its superclass.
		CnkiTask.addJob(this, "existInMyFavorite", "existInMyFavorite", null);
	}

	@Override
	public boolean existInMyFavorite() {
		return super.existInMyFavorite();
	}

	@Override
	protected void onDestroy() {
		// Unregisters from FunctionManager before the superclass teardown. A share window that is
		// still showing is dismissed, with any error caught, so closing the page does not leave it
		// open.
		FunctionManager.getInstance().unregister(this);
		super.onDestroy();
		if (menuWindow != null && menuWindow.isShowing()) {
			try {
				menuWindow.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			menuWindow = null;
		}
	}

	/**
	 * Static description of onClick, built once in the static initializer so that each click only
	 * needs Factory.makeJP to wrap it with the runtime arguments.
	 */
	private static JoinPoint.StaticPart ajc$tjp_0 = null;

	static {
		ajc$preClinit();
	}

	private static void ajc$preClinit() {
		Factory factory = new Factory("ChengGuo_DetailActivity.java", ChengGuo_DetailActivity.class);
		ajc$tjp_0 = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "onClick",
						"com.drarorel.android.cnkimoble.activity.ChengGuo_DetailActivity", "android.view.View", "v", "",
						"void"),
				657);
	}

}
