/*
 * Shows one newspaper article, found by the "id" and "type" extras of the launching intent,
 * together with a paged list of similar articles and a list of user comments. onCreate registers
 * with FunctionManager and binds views. initView then asks LiteratureDetailData for the detail,
 * which arrives in handler_newspaper. That handler fills the fields, builds the article holder and
 * requests the first page of similar literature, which handler_NewsPaperSimilar appends to the
 * adapter's list. The list footer loads further pages of four while more remain, and comments are
 * fetched by getPraiseData and fetched again after each successful addComment. Both back paths
 * return the intent with a "favorite" flag through result().
 */
package com.drarorel.android.cnkimoble.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.util.Pair;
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
import android.widget.Toast;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.data.LiteratureDetailData;
import com.drarorel.android.cnkimobile.detail.AbsHandlePrize;
import com.drarorel.android.cnkimobile.frame.CnkiTask;
import com.drarorel.android.cnkimobile.frame.function.FunctionManager;
import com.drarorel.android.cnkimobile.tip.TipManager;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.adapter.Adapter_AddComment_ListView;
import com.drarorel.android.cnkimoble.adapter.Adapter_SimilarLiterrature_ListView;
import com.drarorel.android.cnkimoble.bean.JournalListBean;
import com.drarorel.android.cnkimoble.bean.LiteratureSimilarBean;
import com.drarorel.android.cnkimoble.bean.NewsPaper_DetailBean;
import com.drarorel.android.cnkimoble.bean.PagerDirector_lBean;
import com.drarorel.android.cnkimoble.net.OkHttpUtil;
import com.drarorel.android.cnkimoble.request.PersonRequestUtil;
import com.drarorel.android.cnkimoble.request.UserInfoUtil;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.ImageLoad;
import com.drarorel.android.cnkimoble.util.JsonParseUtil;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.ShareWindow;
import com.drarorel.android.cnkimoble.view.GeneralNoContentView;
import com.drarorel.android.cnkimoble.view.ListView_FooterView;
import com.drarorel.android.cnkimoble.view.LoadProgress;
import com.drarorel.android.customview.ImageTextView;
import com.drarorel.android.server.ServerAddr;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 报纸详情页面
 */
public class NewsPaper_DetailActivity extends AbsHandlePrize implements View.OnClickListener {

	/**
	 * Download button; refreshDownloadBtn switches its image and setDownload replaces its text
	 * once the file is downloaded.
	 */
	private ImageTextView download;
	private TextView size, page, share, preview, title, creator_l,
			keywords_l, creator, contributor_l, source_l,
			news_source, book_title, time, contributor, summary_l, summary, keywords, source, tvFavorite;
	private TextView publications_date, publications_download,
			publications_download1;

	private LinearLayout ll_listview;
	private LinearLayout ll_similar, ll_creator,
			ll_contributor, ll_summary, ll_keywords, ll_source;
	private ListView listview;
	private ListView_FooterView view_footer;
	private ImageView back, iv_book;
	private EditText edit_issue;
	private TextView text_issue;
	private ListView commentListView;
	private RelativeLayout topbar ;
	private ArrayList<JSONObject> commentList;
	private Adapter_AddComment_ListView commentAdapter;
	private GeneralNoContentView mNoContentView;

	/**
	 * Page size is 4 in every similar-literature request, so this index times 4 is the number of
	 * items asked for so far.
	 */
	private int currentPage=1;		//相似文献的页数
	/**
	 * Total number of similar items reported by the server; it is overwritten from each page
	 * response and compared with currentPage * 4 to decide whether another page exists.
	 */
	private int count;
	/**
	 * Stays null until handler_newspaper runs, which is why the news_source and text_issue click
	 * branches check it before use.
	 */
	private NewsPaper_DetailBean bean;
	/**
	 * Set to state 0 while the detail is loading, and to 2 once a response or the empty case has
	 * been handled.
	 */
	public  LoadProgress progress;
	private ScrollView scroll;

	/**
	 * Shared with mAdapter as its backing list; pages are appended in the order they are requested
	 * and never cleared here.
	 */
	ArrayList<LiteratureSimilarBean> literatureSimilarList = new ArrayList<LiteratureSimilarBean>();
	private Adapter_SimilarLiterrature_ListView mAdapter;

	/**
	 * initPrize runs before initView, so the prize views are already bound when initView reaches
	 * handlePrize.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newspaper_detail);

		FunctionManager.getInstance().register(this);
		initPrize();
		initHandler(this);
		initView();
	}

	/**
	 * Binds the like icon and its counter; clicks on the icon go to the R.id.prize branch of
	 * onClick.
	 */
	@Override
	protected void initPrize(){
		prize = (ImageView)findViewById(R.id.prize);
		prize.setOnClickListener(this);
		prize_count =  (TextView)findViewById(R.id.prize_count);
	}

	private void initView() {
		// id_2 and type travel under the intent keys "id" and "type"; the similar-item click below
		// starts this activity again with the same keys.
		id_2 = getIntent().getStringExtra("id");
		type = getIntent().getStringExtra("type");
		LogSuperUtil.i("Tag", "id="+id_2+"type="+type);
		//添加加载progressbar
		mFrameLayout = (FrameLayout)findViewById(R.id.newspaper_framlayout);
		// The progress view is added to the frame layout and covers the content until its state
		// changes.
		progress = new LoadProgress(getApplicationContext());
		mFrameLayout.addView(progress);
		progress.setState(0);
		//添加无内容view
		mNoContentView = new GeneralNoContentView();

		ll_listview = (LinearLayout) findViewById(R.id.ll_listview);
		ll_similar = (LinearLayout) findViewById(R.id.ll_similar);

		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		// 右上角弹出窗口
		findViewById(R.id.rl_popout).setOnClickListener(this);
		share = (TextView) findViewById(R.id.share);
		share.setOnClickListener(this);

		iv_book = (ImageView) findViewById(R.id.iv_book);
		book_title = (TextView) findViewById(R.id.book_title);
		time = (TextView) findViewById(R.id.time);
		news_source = (TextView) findViewById(R.id.news_source);
		news_source.setOnClickListener(this);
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

		ll_summary = (LinearLayout) findViewById(R.id.ll_summary);
		summary_l = (TextView) findViewById(R.id.summary_l);
		summary = (TextView) findViewById(R.id.summary);

		ll_keywords = (LinearLayout) findViewById(R.id.ll_keywords);
		keywords_l = (TextView) findViewById(R.id.keywords_l);
		keywords = (TextView) findViewById(R.id.keywords);

		ll_source = (LinearLayout) findViewById(R.id.ll_source);
		source_l = (TextView) findViewById(R.id.source_l);
		source = (TextView) findViewById(R.id.source);

		// 我的收藏
		tvFavorite = (TextView) findViewById(R.id.text_collection);
		tvFavorite.setVisibility(View.GONE);   //默认隐藏，设置为visible时显示 我的收藏
		tvFavorite.setOnClickListener(this);
		// 下载
		download = (ImageTextView) findViewById(R.id.text_download);
		download.setOnClickListener(this);
		// 阅读
		preview = (TextView) findViewById(R.id.text_preview);
		preview.setOnClickListener(this);
		// A detail request is made only when both extras are non-empty; the response goes to
		// handler_newspaper. If the encoding exception is thrown it is only printed, and progress
		// stays in state 0.
		if(!TextUtils.isEmpty(id_2) && !TextUtils.isEmpty(type)){
			try {
				LiteratureDetailData.getNewsPaperDetailData(handler_newspaper, id_2, type);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}else{
			// With no id or type there is nothing to load, so the general empty view is shown at
			// once and no request is sent.
			progress.setState(2);
			mNoContentView.showView(mFrameLayout,GeneralNoContentView.EMPTY_TYPE.GENERAL2);
		}

		listview = (ListView) findViewById(R.id.listview);
		topbar = (RelativeLayout) findViewById(R.id.topbar);
		//解决 Android listView 默认第一个item自动获取焦点问题
		topbar.setFocusable(true);
		topbar.setFocusableInTouchMode(true);
		topbar.requestFocus();

		scroll = (ScrollView) findViewById(R.id.scroll);

		// post() runs after the pending layout pass, so the ScrollView is put back at the top
		// after the list has been measured.
		listview.post(new Runnable() {
			@Override
			public void run() {
				scroll.scrollTo(0, 0);
			}
		});

		mAdapter = new Adapter_SimilarLiterrature_ListView(getApplicationContext(), literatureSimilarList);
		//添加加载控件
		view_footer = new ListView_FooterView(getApplicationContext());
		view_footer.setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
		view_footer.setOnFooterLoadingListener(new ListView_FooterView.OnFooterLoadingListener() {
			@Override
			public void onFooterLoading() {
				/**
				 * 逻辑："加载更多"时，先判断是否有下一页，如果有，就加载请求；
				 * 否则提示用户"没有更多数据"，并改变"加载更多"控件的状态
				 */
				if(currentPage * 4 < count){
					currentPage ++;
					try{
						LiteratureDetailData.getLiteratureSimilar(handler_NewsPaperSimilar, id_2, currentPage, type,4);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}else{
					TipManager.getInstance().show(NewsPaper_DetailActivity.this,"-10184");
					view_footer.setState(3);
				}
			}
		});
		// The footer starts in state 3 and is set to 1 only after a page with a non-zero count
		// arrives.
		view_footer.setState(3);
		listview.addFooterView(view_footer);
		listview.setAdapter(mAdapter);
		//点击adapter中每一项跳转至文献详情
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The footer view sits at position literatureSimilarList.size(), so this guard
				// ignores taps on it.
				if(position < literatureSimilarList.size()){
					LiteratureSimilarBean bean = literatureSimilarList.get(position);
					// Opens a new instance of this same activity for the tapped similar item.
					Intent intent = new Intent(getApplicationContext(),NewsPaper_DetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("id", bean.Id);
					bundle.putString("type", bean.Type);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});

		handlePrize();
		edit_issue=(EditText)findViewById(R.id.edit_issue);
		text_issue=(TextView)findViewById(R.id.text_issue);
		commentListView=(ListView)findViewById(R.id.commentlistview);
		// Shared with commentAdapter; getPraiseData clears it and refills it in place, so the
		// adapter's reference stays valid.
		commentList=new ArrayList<>();
		commentAdapter=new Adapter_AddComment_ListView(commentList,mContext);
		commentListView.setAdapter(commentAdapter);
		text_issue.setOnClickListener(this);
		// Comments are requested here, independently of the detail request and of whether that
		// request succeeds.
		getPraiseData();
	}

	private Handler handler_newspaper = new Handler(){
		public void handleMessage(android.os.Message msg) {
			// The payload is the "result" string in the message's data bundle; it is logged and
			// then parsed into the activity-level bean.
			String resultJson = msg.getData().getString("result");
			LogSuperUtil.i("detail",getString(R.string.news_detail_data)+resultJson);
			bean = JsonParseUtil.parseNewsPaper_Detail(resultJson);
			// The article holder is built from the parsed bean before the Id check, so it is also
			// set up when the server returns an empty record.
			initArticleHodler(null);
			// An empty Id counts as "no article": the empty view and tip -10186 are shown, and no
			// similar-literature request is sent.
			if(TextUtils.isEmpty(bean.Id)){
				progress.setState(2);
				mNoContentView.showView(mFrameLayout,GeneralNoContentView.EMPTY_TYPE.GENERAL2);
				TipManager.getInstance().show(NewsPaper_DetailActivity.this,"-10186");
			}else{
				//更新报纸具体信息
				if (!TextUtils.isEmpty(bean.Title))
				{
					title.setText(bean.Title);
					setTitle(bean.Title);
				}

				if (!TextUtils.isEmpty(bean.Date))
					publications_date.setText(getString(R.string.fabiao_time) + bean.Date);

				// Numeric fields fall back to "0" when missing, while the text sections further
				// down hide their whole row instead.
				if (!TextUtils.isEmpty(bean.CitedTimes)) {
					publications_download.setText(getString(R.string.beiyin)
							+ bean.CitedTimes);
				}else {
					publications_download.setText(getString(R.string.beiyin)+"0");
				}
				if (!TextUtils.isEmpty(bean.DownloadedTimes))
					publications_download1.setText(getString(R.string.xiazai)
							+ bean.DownloadedTimes);
				else
					publications_download1.setText(getString(R.string.xiazai)+"0");

				if (!TextUtils.isEmpty(bean.FileSize))
					size.setText(getString(R.string.daxiao) + bean.FileSize);
				else
					size.setText(getString(R.string.daxiao)+"0");
				if (!TextUtils.isEmpty(bean.PageCount))
					page.setText(getString(R.string.yeshu) + bean.PageCount);
				else
					page.setText(getString(R.string.yeshu)+"0");

				if (!TextUtils.isEmpty(bean.Creator)) {
					creator_l.setText(getString(R.string.authors));
					creator.setText(bean.Creator);
				} else
					ll_creator.setVisibility(View.GONE);

				if (!TextUtils.isEmpty(bean.Contributor)) {
					contributor_l.setText(getString(R.string.organization));
					contributor.setText(bean.Contributor);
				} else
					ll_contributor.setVisibility(View.GONE);

				if (!TextUtils.isEmpty(bean.Summary)) {
					summary_l.setText(getString(R.string.summary));
					summary.setText(bean.Summary);
				} else
					ll_summary.setVisibility(View.GONE);

				if (!TextUtils.isEmpty(bean.KeyWords)) {
					keywords_l.setText(getString(R.string.keywords));
					keywords.setText(bean.KeyWords);
				} else
					ll_keywords.setVisibility(View.GONE);

				if (!TextUtils.isEmpty(bean.Source)) {
					source_l.setText(getString(R.string.source));
					source.setText(bean.Source);
				}else
					ll_source.setVisibility(View.GONE);

				// The cover is loaded only when both SourceCode and Source exist. Its URL is
				// ServerAddr.IMAGE_URL_BAOZHI + SourceCode + ".jpg", so SourceCode "ABC" gives the
				// prefix followed by "ABC.jpg".
				if(!TextUtils.isEmpty(bean.SourceCode) && !TextUtils.isEmpty(bean.Source))
				{
                    String imgUrl=ServerAddr.IMAGE_URL_BAOZHI + bean.SourceCode + ".jpg";
					ImageLoad.newInstance(getApplicationContext()).displayImage(imgUrl,iv_book);
					book_title.setText(bean.Source);
					time.setText(bean.UpdateDate);
				}

				// The first similar page is requested only after the detail loads; currentPage is
				// still 1 here, so it fetches items 1 to 4.
				if(!TextUtils.isEmpty(id_2)&&!TextUtils.isEmpty(type)){
					try {
						LiteratureDetailData.getLiteratureSimilar(handler_NewsPaperSimilar, id_2, currentPage, type, 4);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			}
		};
	};

	/**
	 * Receives each page of similar literature, from the first request in handler_newspaper and
	 * from every footer load.
	 */
	private Handler handler_NewsPaperSimilar = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			String resultJson = msg.getData().getString("result");
			LogSuperUtil.i("Tag", "报纸相似文献"+resultJson);
			JournalListBean bean = null;
			Gson gson = new Gson();
			try {
				// When parsing fails, bean stays null, so after this catch block the else branch
				// below also runs and shows the no-network toast as well as tip -10103.
				bean = gson.fromJson(resultJson, JournalListBean.class);
			}catch (JsonSyntaxException e) {
				e.printStackTrace();
				progress.setState(2);
				view_footer.setState(3);
				TipManager.getInstance().show(NewsPaper_DetailActivity.this,"-10103");
			}
			if (bean != null) {
				count = bean.Count;
				// A total of zero hides both the similar header and the list container, and leaves
				// the footer in state 3.
				if (count == 0){
					view_footer.setState(3);
					progress.setState(2);
					ll_similar.setVisibility(View.GONE);
					ll_listview.setVisibility(View.GONE);
				} else {
					// Results are appended, not replaced, so each later page extends the list
					// shown by mAdapter.
					literatureSimilarList.addAll(JsonParseUtil.parseLiteratureSimilarList(bean));
					mAdapter.notifyDataSetChanged();
					progress.setState(2);
					// Footer state 1 lets the next scroll to the bottom trigger onFooterLoading
					// again.
					view_footer.setState(1);
				}
			} else{
				progress.setState(2);
				view_footer.setState(3);
				Toast.makeText(NewsPaper_DetailActivity.this,getString(R.string.no_network),Toast.LENGTH_SHORT).show();
			}
		};
	};
    /**
     * The param argument is ignored. A fresh PagerDirector_lBean is filled from the activity's
     * parsed bean and passed to the superclass, so bean must be set before this is called.
     */
    @Override
	 protected void initArticleHodler(PagerDirector_lBean param)
	 {
		 PagerDirector_lBean holderBean = new PagerDirector_lBean();
		 holderBean.setTitle(bean.Title);
		 holderBean.setCreator(bean.Creator);
		 holderBean.setType(bean.Type);
		 holderBean.setId(bean.Id);
		 holderBean.setFileName(bean.FileName);
		 holderBean.setFileSize(bean.FileSize);
		 holderBean.setSource(bean.Source);
		 LogSuperUtil.i("Tag", "Type="+bean.Type+"FileName="+bean.FileName);
		 super.initArticleHodler(holderBean);
	 }

	//已收藏才显示
	@Override
	protected void setFavoriteText()
	{
		// Called only when the article is already a favourite; it makes the otherwise hidden
		// favourite label visible.
		tvFavorite.setText(R.string.inmyfavorite);
		tvFavorite.setVisibility(View.VISIBLE);
	}

	@Override
	protected void setDownload()
	{
		// Only the label changes; the button stays clickable and still calls download().
		download.setText(R.string.downloaded );
	}

	//获取评论内容
	private void getPraiseData(){
		// Always passes the fixed arguments "1" and "20", so each call replaces the whole list
		// with the result of one request.
		PersonRequestUtil.getComments(type, id_2, "1", "20", new OkHttpUtil.MyOkHttpCallBack() {
			@Override
			public void onSucc(String returnInfo) {
				LogSuperUtil.i("Tag",getString(R.string.comment_content)+returnInfo);
				// The list is cleared before parsing, so a re-fetch after a new comment does not
				// duplicate entries. If result is not "true" or parsing fails, the list stays
				// empty, but the adapter is still notified.
				commentList.clear();
				try {
					JSONObject object=new JSONObject(returnInfo);
					if(object.getString("result").equals("true")){
						String data=object.getString("data");
						JSONArray jsonArray  = new JSONArray(data);
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							commentList.add(jsonObject);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				commentAdapter.notifyDataSetChanged();
			}

			@Override
			public void onFail(String errMsg) {
				CommonUtils.showToast(NewsPaper_DetailActivity.this,errMsg);
			}
		});
	}


	private void result() {
		// result() hands the launching intent back with "favorite" set to ismFavorited. Both the
		// back icon and the system back key call it, so the caller sees the flag either way.
		Intent intent = getIntent();
		intent.putExtras(intent);
		intent.putExtra("favorite", ismFavorited);
		setResult(RESULT_OK, intent);
	}

	@Override
	public void onClick(View v) {
		// The superclass handles the click first; this method then dispatches on the view id.
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.rl_popout) { //右上角弹出窗口
			showDetailJumpPopWindow(v);
		} else if (id == R.id.back) {
			result();
			finish();
		} else if (id == R.id.news_source && bean != null) { //跳转至报纸
			Intent intent3 = new Intent(getApplication(),
					NewsPaperActivity.class);
			Bundle bundle3 = new Bundle();
			// The newspaper screen is opened with this article's SourceCode as its id and the
			// fixed type "CCNDBASEINFO".
			bundle3.putString("id", bean.SourceCode);
			bundle3.putString("type", "CCNDBASEINFO");
			intent3.putExtras(bundle3);
			startActivity(intent3);
		} else if (id == R.id.text_collection) { // 我的收藏
			favorite();
		} else if (id == R.id.text_preview) { // 阅读
			// Preview is disabled before read() so repeated taps are blocked; setReadEnable is the
			// path that enables it again.
			v.setEnabled(false);
			read();
		} else if (id == R.id.text_download) { // 下载
			download();
		} else if (id == R.id.prize) { //点赞
			// A user who is not logged in gets the login prompt, and onPrize is not called.
			if(!MainActivity.getMyCnkiAccount().isLogin()){
				MainActivity.getMyCnkiAccount().isLoginWithPrompt(this);
			}else{
				onPrize();
			}
		} else if (id == R.id.text_issue) { //提交评论
			if(!MainActivity.getMyCnkiAccount().isLogin()){
				MainActivity.getMyCnkiAccount().isLoginWithPrompt(this);
			}else{
				String content=edit_issue.getText().toString();
				// Empty input shows tip -10046. Non-empty input is sent only once the detail bean
				// exists, because the article title is part of the request.
				if(content.equals("")){
					TipManager.getInstance().show(this,"-10046");
				}else if(bean != null){
					PersonRequestUtil.addComment(UserInfoUtil.getUserToken(), type, id_2, bean.Title, "5", content, new OkHttpUtil.MyOkHttpCallBack() {
						@Override
						public void onSucc(String returnInfo) {
							LogSuperUtil.i("Tag",getString(R.string.add_comments_succeed)+returnInfo);
							try {
								JSONObject object=new JSONObject(returnInfo);
								// When the result is "true", the input is cleared and the comment
								// list is fetched again; otherwise tip -10182 is shown.
								if(object.getString("result").equals("true")){
									edit_issue.setText("");
									getPraiseData();
								}else {
									TipManager.getInstance().show(NewsPaper_DetailActivity.this,"-10182");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFail(String errMsg) {
							CommonUtils.showToast(NewsPaper_DetailActivity.this,errMsg);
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

	@Override
	protected void refreshDownloadBtn(boolean bIsEpub)
	{
		// If the download view has not been bound yet, the method does nothing. Otherwise it
		// records the EPUB flag on articleHolder and calls showProgress.
		if(download != null)
		{
			download.showImage(bIsEpub);
			articleHolder.bIsEpub = bIsEpub;
			showProgress(-1,new Pair<Integer, Boolean>(2, false));
		}
	}

	/**
	 * A no-op in this class, so the showProgress call in refreshDownloadBtn has no visible effect
	 * here.
	 */
	@Override
	protected void showProgress(int nProgress, Pair<Integer, Boolean> status)
	{
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode,resultCode,data);
	}

	@Override
	protected void setFavoriteEnable(boolean isFavorite)
	{
		// When enabled the label uses text_black2, and when disabled text_gray2. Either way it
		// becomes visible, overriding the GONE set in initView.
		tvFavorite.setEnabled(isFavorite);
		int nColor1 = CnkiApplication.getInstance().getResources().getColor(R.color.text_gray2);
		int nColor2 = CnkiApplication.getInstance().getResources().getColor(R.color.text_black2);

		tvFavorite.setTextColor( isFavorite ? nColor2 : nColor1);
		tvFavorite.setVisibility(View.VISIBLE);
	}

	private ShareWindow menuWindow;

	@Override
	protected void setReadEnable(boolean clickable)
	{
		preview.setEnabled(clickable);
	}

	@Override
	public void afterinit()
	{
		// Queues a CnkiTask job under the name "existInMyFavorite", the same name as the public
		// override below.
		CnkiTask.addJob(this,"existInMyFavorite","existInMyFavorite",null);
	}
	@Override
	public boolean existInMyFavorite()
	{
		// Made public and simply defers to the superclass check.
		return super.existInMyFavorite();
	}
	@Override
	protected void onDestroy()
	{
		// Unregisters from FunctionManager, the reverse of the registration at the start of
		// onCreate, before the superclass tears down.
		FunctionManager.getInstance().unregister(this);
		super.onDestroy();
		if(menuWindow != null && menuWindow.isShowing())
		{
			try
			{
				menuWindow.dismiss();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			menuWindow = null;
		}
	}
}
