/*
 * Shows the detail page of one almanac record, identified by the "id" and "type" intent extras,
 * with its metadata, a paged list of similar literature and a comment list. initView requests the
 * detail with handler_almanacs as the callback; that handler parses the reply into bean, fills or
 * hides each metadata row, and then asks for the first page of similar items, which
 * handler_AlmancasSimilar appends to literatureSimilarList. The list footer fetches further pages
 * of four items while currentPage * 4 is below the total count the server last reported. Comments
 * are fetched separately, twenty from page one, and reloaded after a successful post. Favorite,
 * download, read and prize behavior live in the base class, which this activity feeds through
 * initArticleHodler and its enable and text overrides.
 */
package com.drarorel.android.cnkimoble.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.view.Gravity;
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

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.data.LiteratureDetailData;
import com.drarorel.android.cnkimobile.detail.AbsHandlePrize;
import com.drarorel.android.cnkimobile.frame.CnkiTask;
import com.drarorel.android.cnkimobile.frame.function.FunctionManager;
import com.drarorel.android.cnkimobile.tip.TipManager;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.adapter.Adapter_AddComment_ListView;
import com.drarorel.android.cnkimoble.adapter.Adapter_SimilarLiterrature_ListView;
import com.drarorel.android.cnkimoble.bean.Almanacs_DetaliBean;
import com.drarorel.android.cnkimoble.bean.JournalListBean;
import com.drarorel.android.cnkimoble.bean.LiteratureSimilarBean;
import com.drarorel.android.cnkimoble.bean.PagerDirector_lBean;
import com.drarorel.android.cnkimoble.net.OkHttpUtil;
import com.drarorel.android.cnkimoble.request.PersonRequestUtil;
import com.drarorel.android.cnkimoble.request.UserInfoUtil;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.GsonUtils;
import com.drarorel.android.cnkimoble.util.JsonParseUtil;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.ShareWindow;
import com.drarorel.android.cnkimoble.view.GeneralNoContentView;
import com.drarorel.android.cnkimoble.view.ListView_FooterView;
import com.drarorel.android.cnkimoble.view.LoadProgress;
import com.drarorel.android.customview.ImageTextView;
import com.drarorel.android.server.ServerAddr;
import com.drarorel.android.cnkimobile.cnkiexpress.CnkiExpress;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 年鉴详情页
 */
@Deprecated
public class Almanacs_DetailActivity extends AbsHandlePrize implements
		View.OnClickListener {

	private TextView title;
	private TextView publications_date;
	private TextView publications_download;
	private TextView publications_download1;
	private LinearLayout ll_creator;
	private TextView creator_l;
	private TextView creator;
	private LinearLayout ll_contributor;
	private TextView contributor_l;
	private TextView contributor;
	private LinearLayout ll_summary;
	private TextView summary_l;
	private TextView summary;
	private LinearLayout ll_keywords;
	private TextView keywords_l;
	private TextView keywords;
	private LinearLayout ll_source;
	private TextView source_l;
	private TextView source;
	private TextView favorite;
	private ImageTextView download;
	private TextView preview;
	/**
	 * Parsed detail record, null until handler_almanacs runs; sharing, posting a comment and
	 * initArticleHodler all read it.
	 */
	private Almanacs_DetaliBean bean;
	private ListView listview;
	private Adapter_SimilarLiterrature_ListView mAdapter;
	private ListView_FooterView view_footer;
	/**
	 * One-based page of similar literature last requested; only the footer listener advances it.
	 */
	private int currentPage = 1;
	/**
	 * Total number of similar items, as last reported by the server; the footer compares it with
	 * currentPage * 4 to decide whether another page exists.
	 */
	private int count;
	/**
	 * Backing list of mAdapter; each new page is appended, never replaced, so its size also marks
	 * where the footer row starts.
	 */
	ArrayList<LiteratureSimilarBean> literatureSimilarList = new ArrayList<LiteratureSimilarBean>();
	private ListView commentListView;
	/**
	 * Backing list of commentAdapter; it is cleared and refilled on each comment load.
	 */
	private ArrayList<JSONObject> commentList;
    private Adapter_AddComment_ListView commentAdapter;
	private EditText edit_issue;
	private TextView text_issue;
	public LoadProgress progress;
	private GeneralNoContentView mNoContentView;
	private LinearLayout ll;
	private LinearLayout ll_similar;
	private ShareWindow menuWindow;
	private ImageView back;
	private TextView share;
	private RelativeLayout topbar;
	private ScrollView scroll;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initHandler and initView run after setContentView, because both rely on views and state
		// that must already exist; register here is paired with unregister in onDestroy.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_almanacs_detail);
		initPrize();
		FunctionManager.getInstance().register(this);
		initHandler(this);
		initView();
	}

	@Override
	protected void initPrize() {
		prize = (ImageView) findViewById(R.id.prize);
		prize.setOnClickListener(this);
		prize_count = (TextView) findViewById(R.id.prize_count);
	}

	private void initView() {
		// id_2 and type are inherited fields; both must be non-empty for any detail or similar
		// request to be sent.
		id_2 = getIntent().getStringExtra("id");
		type = getIntent().getStringExtra("type");
		LogSuperUtil.i("Tag", "id:" + id_2);
		mFrameLayout = (FrameLayout) findViewById(R.id.almanacs_framelayout);
		progress = new LoadProgress(getApplicationContext());
		mFrameLayout.addView(progress);
		// The progress view is added over the frame at once, so it shows while the detail request
		// is pending; handlers later set it to state 2.
		progress.setState(0);
		mNoContentView = new GeneralNoContentView();
		ll = (LinearLayout) findViewById(R.id.ll);
		ll_similar = (LinearLayout) findViewById(R.id.ll_similar);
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
		ll_creator = (LinearLayout) findViewById(R.id.ll_creator);
		creator_l = (TextView) findViewById(R.id.creator_l);
		creator = (TextView) findViewById(R.id.creator);
		ll_contributor = (LinearLayout) findViewById(R.id.ll_contributor);
		contributor_l = (TextView) findViewById(R.id.contributor_l);
		contributor = (TextView) findViewById(R.id.contributor);
		ll_summary = (LinearLayout) findViewById(R.id.ll_summary);
		summary_l = (TextView) findViewById(R.id.summary_l);
		summary = (TextView) findViewById(R.id.summary);
		ll_keywords = (LinearLayout) findViewById(R.id.ll_keywords);
		keywords_l = (TextView) findViewById(R.id.keywords_l);
		keywords = (TextView) findViewById(R.id.keywords);
		ll_source = (LinearLayout) findViewById(R.id.ll_source);
		source_l = (TextView) findViewById(R.id.source_l);
		source = (TextView) findViewById(R.id.source);
		favorite = (TextView) findViewById(R.id.text_collection);
		favorite.setOnClickListener(this);
		download = (ImageTextView) findViewById(R.id.text_download);
		download.setOnClickListener(this);
		preview = (TextView) findViewById(R.id.text_preview);
		preview.setOnClickListener(this);

		// A missing id or type skips the network call entirely and shows the general empty view
		// instead.
		if (!TextUtils.isEmpty(id_2) && !TextUtils.isEmpty(type)) {
			try {
				LiteratureDetailData.getAlmanacsDetailData(handler_almanacs, id_2,
						type);
			} catch (UnsupportedEncodingException e2) {
				e2.printStackTrace();
			}
		} else {
			progress.setState(2);
			mNoContentView.showView(mFrameLayout,
					GeneralNoContentView.EMPTY_TYPE.GENERAL2);
		}

		listview = (ListView) findViewById(R.id.listview);

		topbar = (RelativeLayout) findViewById(R.id.topbar);
		topbar.setFocusable(true);
		topbar.setFocusableInTouchMode(true);
		topbar.requestFocus();
		scroll = (ScrollView) findViewById(R.id.scroll);
		// post queues the scroll reset on the UI thread's message queue, so it runs after the
		// current layout pass rather than before the views are measured.
		listview.post(new Runnable() {

			@Override
			public void run() {
				scroll.scrollTo(0, 0);
			}
		});

		mAdapter = new Adapter_SimilarLiterrature_ListView(
				getApplicationContext(), literatureSimilarList);
		view_footer = new ListView_FooterView(getApplicationContext());
		view_footer.setFooterProgressBarDrawable(getResources().getDrawable(
				R.drawable.progress_circular));
		view_footer
				.setOnFooterLoadingListener(new ListView_FooterView.OnFooterLoadingListener() {

					@Override
					public void onFooterLoading() {
						// 4 similar items are requested per page
						if (currentPage * 4 < count) {
							currentPage++;
							try {
								LiteratureDetailData
										.getLiteratureSimilar(
												handler_AlmancasSimilar, id_2,
												currentPage, type,
												4);
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						} else {
							TipManager.getInstance().show(
                                    Almanacs_DetailActivity.this,
									"-10184");
							view_footer.setState(3);
						}
					}
				});
		// The footer starts in the same state it gets when no pages remain;
		// handler_AlmancasSimilar switches it to state 1 only when count is above 4.
		view_footer.setState(3);
		listview.addFooterView(view_footer);
		listview.setAdapter(mAdapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				// The footer is a list row placed after the items, so a position equal to the list
				// size is the footer and is ignored.
				if (position < literatureSimilarList.size()) {
					LiteratureSimilarBean bean = literatureSimilarList
							.get(position);
					// A similar item opens another instance of this activity, passing the Id and
					// Type that initView reads back.
					Intent intent = new Intent(getApplicationContext(),
							Almanacs_DetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("id", bean.Id);
					bundle.putString("type", bean.Type);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
		edit_issue = (EditText) findViewById(R.id.edit_issue);
		text_issue = (TextView) findViewById(R.id.text_issue);
		commentListView = (ListView)findViewById(R.id.commentlistview);
		commentList =  new ArrayList<JSONObject>();
		commentAdapter = new Adapter_AddComment_ListView(commentList,mContext);
		commentListView.setAdapter(commentAdapter);
		text_issue.setOnClickListener(this);
		getPraiseData();
	}


	@Override
	protected void initArticleHodler(PagerDirector_lBean param) {
		// The incoming param is ignored; the holder is always rebuilt from bean, so this must run
		// only after bean has been parsed.
		PagerDirector_lBean targetParam = new PagerDirector_lBean();
		targetParam.setTitle(this.bean.Title);
		targetParam.setCreator(this.bean.Creator);
		targetParam.setType(this.bean.Type);
		targetParam.setId(this.bean.Id);
		targetParam.setFileName(this.bean.FileName);
		targetParam.setFileSize(this.bean.FileSize);
		targetParam.setSource(this.bean.Source);
		LogSuperUtil.i("Tag", "type=" + this.bean.Type + "Filename="
				+ this.bean.FileName + "filesize" + this.bean.FileSize);
		super.initArticleHodler(targetParam);
	}

	@Override
	protected void setFavoriteText() {
		favorite.setText(R.string.inmyfavorite);
	}

	@Override
	protected void setDownload() {
		download.setText(R.string.downloaded);
	}

	/**
	 * 获取评论的数据
	 */
	private void getPraiseData(){
		// Requests page "1" with a size of "20", so at most the first twenty comments are shown.
		PersonRequestUtil.getComments(type, id_2, "1", "20", new OkHttpUtil.MyOkHttpCallBack() {
			@Override
			public void onSucc(String data) {
				LogSuperUtil.i("Tag","评论的内容"+data);
				// Clearing before the parse means a failed or non-"true" reply leaves the comment
				// list empty rather than stale.
				commentList.clear();
				try {
					JSONObject jsonObject = new JSONObject(data);
					// Rows are added only when result is "true". The adapter is refreshed in every
					// case, including after a JSONException.
					if (jsonObject.getString("result").equals("true")){
						data = jsonObject.getString("data");
						JSONArray jsonArray = new JSONArray(data);
						for (int i = 0;i<jsonArray.length();i++){
							JSONObject object = jsonArray.getJSONObject(i);
							commentList.add(object);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				commentAdapter.notifyDataSetChanged();
			}
			@Override
			public void onFail(String e) {
				CommonUtils.showToast(Almanacs_DetailActivity.this,e);
			}
		});
	}

	/**
	 * Returns the favorite state to the caller; it is called from both the back button and
	 * onBackPressed so either exit path reports it.
	 */
	private void result() {
		Intent intent = getIntent();
		intent.putExtras(intent);
		intent.putExtra("favorite", ismFavorited);
		setResult(RESULT_OK, intent);
	}

	@Override
	public void onClick(View v) {
		// The base class handles the click first, then the id checks below add this screen's own
		// actions.
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.rl_popout) {
			showDetailJumpPopWindow(v);
		} else if (id == R.id.back) {
			result();
			finish();
		} else if (id == R.id.share) {
			showShare();
		} else if (id == R.id.text_collection) {
			favorite();
		} else if (id == R.id.text_preview) {
			// Preview is disabled before read() so repeated taps are ignored; setReadEnable is the
			// override through which it can be enabled again.
			v.setEnabled(false);
			read();
		} else if (id == R.id.text_download) {
			download();
		} else if (id == R.id.prize) {
			// Prize and comment actions both require a logged-in account; without one, only the
			// login prompt is shown.
			if(!MainActivity.getMyCnkiAccount().isLogin()){
				MainActivity.getMyCnkiAccount().isLoginWithPrompt(this);
			}else{
				onPrize();
			}
		} else if (id == R.id.text_issue) {
			if(!MainActivity.getMyCnkiAccount().isLogin()){
				MainActivity.getMyCnkiAccount().isLoginWithPrompt(this);
			}else {
				String comments = edit_issue.getText().toString();
				// An empty comment shows a tip; a non-empty one is posted only once the detail has
				// loaded, because the request needs bean.Title.
				if (comments.equals("")){
					TipManager.getInstance().show(this, "-10046");
				}else if (bean != null) {
					PersonRequestUtil.addComment(UserInfoUtil.getUserToken(), type, id_2, bean.Title, "5", comments, new OkHttpUtil.MyOkHttpCallBack() {
						@Override
						public void onSucc(String data) {
							LogSuperUtil.i("Tag",getString(R.string.add_comments_succeed)+data);
								try {
									JSONObject jsonObject = new JSONObject(data);
									// On success the input is cleared and the whole comment list
									// is fetched again from page one; a non-"true" result keeps
									// the typed text and shows a tip.
									if (jsonObject.getString("result").equals("true")){
										edit_issue.setText("");
										getPraiseData();
									}else {
										TipManager.getInstance().show(Almanacs_DetailActivity.this, "-10182");
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
						}

						@Override
						public void onFail(String e) {
							CommonUtils.showToast(Almanacs_DetailActivity.this,e);
						}
					});
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		result();
		super.onBackPressed();
	}

	private void showShare() {
		// Nothing is shared until the detail has loaded.
		if (bean == null) {
			return;
		}
		String shareUrl = CnkiExpress.getBaseUrl() + "/mobile//literature/detail?datatype="
				+ bean.Type + "&instanceID=" + bean.Id;
		String imgurl = "";
		// The image URL uses the first 11 characters of Id, and only when Id is longer than that;
		// a 15-character Id yields its 11-character prefix plus ".jpg".
		if (bean.Id.length() > 11) {
			imgurl = ServerAddr.IMAGE_URL_NIANJIAN + bean.Id.substring(0, 11)
					+ ".jpg";
		}
		String text = bean.Title;
		String sourse = bean.Source;

		menuWindow = new ShareWindow(getApplicationContext(),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});

		// The window is anchored to the share button and shown centered at the bottom of the
		// screen.
		menuWindow.showAtLocation((View) findViewById(R.id.share), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
				0);
	}

	@Override
	protected void showProgress(int status,Pair<Integer,Boolean> progress) {
	}

	@Override
	protected void refreshDownloadBtn(boolean bIsEpub) {
		// Updates the download icon for the EPUB flag and copies that flag into articleHolder,
		// which the base class keeps.
		if (download != null) {
			download.showImage(bIsEpub);
			articleHolder.bIsEpub = bIsEpub;
			showProgress(-1,new Pair<Integer, Boolean>(2, false));
		}
	}

	/**
	 * This handler is created when the activity is constructed, so its messages are handled on the
	 * UI thread, and it may touch views directly.
	 */
	private Handler handler_almanacs = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			String result = bundle.getString("result");
			LogSuperUtil.i("detail", "年鉴详情数据" + result);
			bean = JsonParseUtil.parseAlmanacs_Detail(result);
			// The holder is built before the Id check, so it is filled even when the reply turns
			// out to be empty.
			initArticleHodler(null);
			// An empty Id is treated as no record: the empty view and a tip are shown, and similar
			// literature is never requested.
			if (TextUtils.isEmpty(bean.Id)) {
				progress.setState(2);
				mNoContentView.showView(mFrameLayout,
						GeneralNoContentView.EMPTY_TYPE.GENERAL2);
				TipManager.getInstance().show(Almanacs_DetailActivity.this,
						"-10186");
			} else {
				if (!TextUtils.isEmpty(bean.Title)) {
					title.setText(bean.Title);
					setTitle(bean.Title);
				}
				if (!TextUtils.isEmpty(bean.Date)) {
					publications_date.setText(getString(R.string.fabiao_time)
							+ bean.Date);
				}
				// Cited and downloaded counts fall back to 0 when missing, so those two labels
				// always show a number.
				if (!TextUtils.isEmpty(bean.CitedTimes)) {
					publications_download.setText(getString(R.string.beiyin)
							+ bean.CitedTimes);
				} else {
					publications_download.setText(getString(R.string.beiyin)
							+ 0);
				}

				if (!TextUtils.isEmpty(bean.DownloadedTimes)) {
					publications_download1.setText(getString(R.string.xiazai)
							+ bean.DownloadedTimes);
				} else {
					publications_download1.setText(getString(R.string.xiazai)
							+ 0);
				}

				// Each optional field either fills its row or hides the whole row, so no empty
				// label is left on screen.
				if (!TextUtils.isEmpty(bean.Creator)) {
					creator_l.setText(getString(R.string.author));
					creator.setText(bean.Creator);
				} else {
					ll_creator.setVisibility(View.GONE);
				}
				if (!TextUtils.isEmpty(bean.Contributor)) {
					contributor_l.setText(getString(R.string.organization));
					contributor.setText(bean.Contributor);
				} else {
					ll_contributor.setVisibility(View.GONE);
				}
				if (!TextUtils.isEmpty(bean.Summary)) {
					summary_l.setText(getString(R.string.summary));
					summary.setText(bean.Summary);
				} else {
					ll_summary.setVisibility(View.GONE);
				}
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

				// The first page of similar items is requested only after a valid detail, using
				// currentPage, which is still 1 at this point.
				if (!TextUtils.isEmpty(id_2) && !TextUtils.isEmpty(type)) {
					try {
						LiteratureDetailData.getLiteratureSimilar(handler_AlmancasSimilar,
								id_2, currentPage, type,
								4);
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}
				}
			}
		}
	};

	private Handler handler_AlmancasSimilar = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle b = msg.getData();
			String result = b.getString("result");
			LogSuperUtil.i("Tag", "年鉴相似文献" + result);
			JournalListBean mJournalBean = null;
			// If parsing throws, mJournalBean stays null, so the null branch below also runs and
			// shows a second tip after this one.
			try {
				mJournalBean = GsonUtils.fromJson(result,
						JournalListBean.class);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
				progress.setState(2);
				view_footer.setState(3);
				TipManager.getInstance().show(Almanacs_DetailActivity.this,
						"-10103");
			}
			if (mJournalBean == null) {
				progress.setState(2);
				view_footer.setState(3);
				TipManager.getInstance().show(Almanacs_DetailActivity.this,
						"-10128");
			} else {
				// count is stored before any items are added, so the footer's next check uses the
				// server's latest total.
				count = mJournalBean.Count;
				// A count of zero hides both the similar section and ll.
				if (count == 0) {
					view_footer.setState(3);
					progress.setState(2);
					ll_similar.setVisibility(View.GONE);
					ll.setVisibility(View.GONE);
				} else {
					// Parsed items are appended, so later footer pages extend the list instead of
					// replacing it.
					literatureSimilarList.addAll(JsonParseUtil
							.parseLiteratureSimilarList(mJournalBean));
					mAdapter.notifyDataSetChanged();
					progress.setState(2);
					// More than four items means at least one more page exists, so the footer is
					// switched to state 1.
					if (count > 4) {
						view_footer.setState(1);
					}
				}
			}
		}
	};

	@Override
	protected void setReadEnable(boolean b) {
		preview.setEnabled(b);
	}

	@Override
	protected void setFavoriteEnable(boolean b) {
		favorite.setEnabled(b);
		
		// Enabled shows the black text color and disabled shows the gray one, so the label color
		// always matches whether the button can be tapped.
		int gray2Color = CnkiApplication.getInstance().getResources().getColor(R.color.text_gray2),
				blackColor = CnkiApplication.getInstance().getResources().getColor(R.color.text_black2);
		
		favorite.setTextColor(b ? blackColor : gray2Color);
	}

	@Override
	public void afterinit() {
		// Queues a job named existInMyFavorite, the same name as the public override below, which
		// defers to the base class.
		CnkiTask.addJob(this, "existInMyFavorite", "existInMyFavorite", null);
	}

	@Override
	public boolean existInMyFavorite() {
		return super.existInMyFavorite();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// Unregisters what onCreate registered, then dismisses any share window still showing and
		// drops the reference; errors from dismiss are caught so teardown still finishes.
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

}
