/*
 * Shows search results for one subscribed subject and lets the user narrow them with a keyword,
 * sort and sub-subject tabs, and side-drawer filters, or toggle the subscription for that subject.
 * The subject code found at start becomes currentCode, and getData sends it with the keyword, a
 * filter condition built from parmMap and the sort order. The reply comes back through
 * handler_Search to parseData, which fills the main list page by page. The filter drawer loads
 * facet lists through SearchData into handler_Filter and parseFilterData, and picking a facet
 * writes a clause into parmMap that takes effect on the next getData. Subscription state comes
 * from a local cache when logged out or from a request otherwise, and refreshAttentionState
 * re-enables the subscribe button after each answer.
 */
package com.drarorel.android.cnkimoble.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.attention.MyLibraryAttentionRequestUtil;
import com.drarorel.android.cnkimobile.data.SearchData;
import com.drarorel.android.cnkimobile.event.FastNewsAttentionEvent;
import com.drarorel.android.cnkimobile.event.SubjectAttentionEvent;
import com.drarorel.android.cnkimobile.tip.TipManager;
import com.drarorel.android.cnkimoble.adapter.Adapter_Attention_Right;
import com.drarorel.android.cnkimoble.adapter.Adapter_Search_Relative;
import com.drarorel.android.cnkimoble.adapter.Adapter_Subject_Attention;
import com.drarorel.android.cnkimoble.bean.DataBean;
import com.drarorel.android.cnkimoble.bean.FilterBean;
import com.drarorel.android.cnkimoble.bean.JournalListBean;
import com.drarorel.android.cnkimoble.bean.PagerDirector_lBean;
import com.drarorel.android.cnkimoble.bean.SearchResultBean;
import com.drarorel.android.cnkimoble.bean.SubjectDataBean;
import com.drarorel.android.cnkimoble.manager.MyLibraryCacheDataManager;
import com.drarorel.android.cnkimoble.util.AttentionDBUtils;
import com.drarorel.android.cnkimoble.util.CheckLiteratureType;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.GsonUtils;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.cnkimoble.util.ODataFieldValueUtil;
import com.drarorel.android.cnkimoble.util.PostUtils;
import com.drarorel.android.cnkimoble.util.SearchParmJsonUtils;
import com.drarorel.android.cnkimoble.util.SearchRecordUtil;
import com.drarorel.android.cnkimoble.view.AbsScrollTab;
import com.drarorel.android.cnkimoble.view.ListView_FooterView;
import com.drarorel.android.cnkimoble.view.LoadDataProgress;
import com.drarorel.android.cnkimoble.view.ScrollTab;
import com.drarorel.android.cnkimobile.cnkiexpress.CnkiExpress;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity's own onFooterLoading pages the main list; the facet list in the item drawer uses
 * the separate rightFooterLoadingListener field instead.
 */
public class SearchResult_Attention extends AbsSubjectSearchResultActivity implements ListView_FooterView.OnFooterLoadingListener,View.OnClickListener {

	/**
	 * Rows shown by the main list adapter; a page-1 reply replaces its contents, later pages
	 * append to it.
	 */
	private ArrayList<SearchResultBean> dataBean;
	/**
	 * Scratch buffer that parseData fills from one reply, copies into dataBean and then clears
	 * again.
	 */
	private ArrayList<SearchResultBean> listBean;
	private ListView_FooterView view_footer;
	private ListView mListview;
	/**
	 * Total facet items reported by the last filter reply; rightDataFootLoad compares it with
	 * currentRightPage times SearchData.length_filter to decide whether another facet page exists.
	 */
	private int rightcount;
	private ArrayList<FilterBean> filterData;
	private ListView_FooterView right_footer;
	private LoadDataProgress progress;
	private LoadDataProgress right_progress;
	private Context context;
	private TextView search;
	private Adapter_Subject_Attention adapter;
	private EditText edit_search;
	private ImageView back;
	/**
	 * Two parts of the result filter: key "1" is the date clause and key "2" the single field
	 * clause (subject, level, author, institution or fund). getData joins them in that order, so
	 * picking a new field filter replaces the previous one rather than adding to it.
	 */
	private HashMap<String,String> parmMap;
	//左右菜单------------------------------
	private DrawerLayout drawerlayout;
	private ListView mListviewFilter;
	/**
	 * drawerlayout holds the filter menu (right_menu); right_drawerlayout holds the facet list
	 * (right_layout) that opens on top of it.
	 */
	private DrawerLayout right_drawerlayout;
	//筛选部分全部控件
	private TextView cancle;
	private TextView sure;
	private TextView mTvOtherYear;
	private TextView five_year;
	private TextView total;
	/**
	 * Header of the facet drawer; its text decides which facet request and which parmMap clause
	 * rightDataFootLoad and onSelectFilterItem use.
	 */
	private TextView mTvTitleType ;
	private Adapter_Attention_Right adapter_right ;
	private RelativeLayout founds_rl;
	private RelativeLayout institution_rl;
	private RelativeLayout subject_rl;
	private RelativeLayout writer_rl;
	private RelativeLayout research_rl;
	private TextView founds_tv;
	private TextView mTvSubjectFilter;
	private TextView mTvResearchFilter;
	private TextView writer_tv;
	private TextView institution_tv;
	private ImageView arrow_back_left;
	private RelativeLayout right_menu;
	private RelativeLayout right_layout;
	private TextView mTvTitle;
	//重用--------------------------------------
	private int currentPage = 1;
	private int currentRightPage = 1;
	/**
	 * Keyword last applied; compared with the box text to decide whether chosen filters survive a
	 * new search.
	 */
	private String currentSearchParm = "";
	/**
	 * Subject or sub-subject code sent with every main and facet request.
	 */
	private String currentCode = "";
	private String currentFilterCondition = "";
	/**
	 * Hit count from the last main reply. It stays -1 until the first reply, which makes
	 * onFooterLoading refuse to page before any result exists.
	 */
	private int count = -1;
	/**
	 * Passed as the classify argument of every facet request.
	 */
	public String currentClassify = "Title";
	//速览订阅专用------------------------------
	private String mStrName;
	/**
	 * Code of the subject: looked up by name in the local database, or taken from the intent's
	 * KEY_CODE.
	 */
	private String mStrCode;
	private String mStrSource;


	/**
	 * Reads name and resource from the intent; with an empty name it shows a toast and returns
	 * before any view is bound. initView must run before isAttention and loadData, since those use
	 * the subscribe button and the progress view it creates.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_attention);
		context = this;
		mStrName = getIntent().getStringExtra(INTENT_KEY_TITLE_TEXT);
		mStrSource = getIntent().getStringExtra(INTENT_KEY_RESOURCE);
		if (TextUtils.isEmpty(mStrName)) {
			showToast(R.string.invalid);
			return;
		}
			// The database lookup by name wins; the KEY_CODE extra is only used when that lookup
			// comes back empty.
			mStrCode = AttentionDBUtils.getCodeByName(context, mStrName);
		if (TextUtils.isEmpty(mStrCode)) {
			mStrCode=getIntent().getStringExtra(KEY_CODE);
		}
		LogSuperUtil.i("fastnews","resource="+mStrSource+",code="+ mStrCode+",mStrName="+ mStrName);
		MyLog.v(TAG,"resource = "+mStrSource+",code = "+ mStrCode+",mStrName = "+ mStrName);
		initView();//— init view
		initRightView();//— init right view
		isAttention(mStrSource);
		loadData();
	}

	public static final String KEY_CODE="key_code";
	public static final String INTENT_KEY_TITLE_TEXT = "title";
	public static final String INTENT_KEY_RESOURCE = "resource";
	/**
	 * check whether the subject (mStrCode) has been attentioned
	 * @param stringExtra
     */
	private void isAttention(String stringExtra) {
		// Logged-out users are answered at once by checking the codes of locally cached subjects;
		// logged-in users get an asynchronous answer in handler_subject. Both paths end in
		// refreshAttentionState.
		if(MainActivity.getMyCnkiAccount().isNoLogin()){
			List<SubjectDataBean> subjectCacheData = MyLibraryCacheDataManager.getSubjectCacheData();
			List<String> codes = new ArrayList<String>();
			for (int i = 0; i < subjectCacheData.size(); i++) {
				codes.add(subjectCacheData.get(i).getCode());
			}
			if(codes.contains(mStrCode)){
				isAttentioned=true;
			}else{
				isAttentioned=false;
			}
			refreshAttentionState();
		}else{
			PostUtils.isSubjectAttentioned(handler_subject, mStrCode);
		}
	}

	/**
	 * Whether the subject is currently subscribed; starts false and changes from the cache, the
	 * server reply or the toggle callbacks.
	 */
	private boolean isAttentioned=false;
	/**
	 * Reads the subscription check reply under "result": a JSON array whose first object's "val"
	 * of "1" means subscribed, any other value not. An empty reply or a JSON error keeps the
	 * previous value, but the button is still refreshed and enabled.
	 */
	private Handler handler_subject = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String result = (String) msg.getData().get("result");
			LogSuperUtil.i("journal_subscribe", "result="+result);
			if (!result.isEmpty()) {
				try {
					JSONArray jsonArray = new JSONArray(result);
					JSONObject obj = (JSONObject) jsonArray.get(0);
					if("1".equals((String) obj.get("val"))){
						isAttentioned=true;
					}else{
						isAttentioned=false;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			refreshAttentionState();
		}
	};

	/**
	 * Binds the main views, builds sort labels and sub-subject tabs, wires the keyword box to
	 * suggestions and starts the loading indicator; preSearch, initOrderData and initCnLiterature
	 * come from the parent class.
	 */
	private void initView() {
		FrameLayout frameLayout = (FrameLayout) findViewById(R.id.frameLayout);
		progress = new LoadDataProgress(context);
		frameLayout.addView(progress);
		progress.setState(0);
		rl_relative_view = (RelativeLayout) findViewById(R.id.rl_relative_view);
		mTvAddAttention =(TextView)findViewById(R.id.tv_add_attention_search_attention);
		back = (ImageView) findViewById(R.id.back);
		search = (TextView) findViewById(R.id.search);
		edit_search = (EditText) findViewById(R.id.edit_search);
		mTvTitle = (TextView) findViewById(R.id.title_tv);
		drawerlayout = (DrawerLayout) findViewById(R.id.drawerlayout);
		right_menu = (RelativeLayout) findViewById(R.id.right_menu);
		search.setOnClickListener(this);
		mTvAddAttention.setOnClickListener(this);
		mTvTitle.setText(mStrName);
		parmMap = new HashMap<String, String>();
		// Default filter: a date clause comparing Date with CommonUtils.getCurrentYear(), and a
		// single space for key "2", meaning no field filter. The same pair is written back at
		// every reset point below.
		parmMap.put("1", " and Date Ge '"+ CommonUtils.getCurrentYear()+"'");
		parmMap.put("2", " ");
		back.setOnClickListener(this);


		//		文献类型数据源
		final ScrollTab scrollTab = (ScrollTab) findViewById(R.id.scrollTab);
		scrollTab.setTabBackgroundResource(R.drawable.tabitem_bg2);
		scrollTab.setTabTextSize(30);
		scrollTab.setTabTextColor(Color.rgb(102,102,102));
		scrollTab.setTabSelectColor(Color.rgb(42,131,211));
		ArrayList<String> label = new ArrayList<String>();
		label.add(getString(R.string.topics_sorting));
		label.add(getString(R.string.fabiao_time_));
		label.add(getString(R.string.citation));
		label.add(getString(R.string.download));

		// codelist runs parallel to the tab labels: index 0 ("all") maps to mStrCode, index i to
		// the i-th sub-subject. For two sub-subjects A and B the labels are [all, A, B] and the
		// codes [mStrCode, codeA, codeB].
		codelist = new ArrayList<>();
		ArrayList<String> dataSource =new ArrayList<String>();
		ArrayList<DataBean> data = AttentionDBUtils.getData(context,mStrCode);
		// With no sub-subjects the tab bar is hidden and codelist stays empty.
		if (data==null||data.size()==0){
			scrollTab.setVisibility(View.GONE);
		}else{
			dataSource.add(getString(R.string.text_all));
			codelist.add(mStrCode);
			for (int i = 0; i <data.size() ; i++) {
				dataSource.add(data.get(i).getName());
				codelist.add(data.get(i).getCode());
			}
			scrollTab.addItemViews(dataSource);
		}

		scrollTab.setOnTabItemClickListener(new AbsScrollTab.OnTabItemClickListener() {
			@Override
			public void tabItemOnclick(int position) {
				currentPage=1;
				String code = codelist.get(position);
				String search = edit_search.getText().toString().trim();
				// Same tab and same keyword keep the chosen filters; any change resets the filter
				// views and parmMap to defaults. Either way the order returns to the first one and
				// the list reloads from page 1.
				if(code.equals(currentCode)&&search.equals(currentSearchParm)){
				}else{
					resetFilter();
					parmMap.put("1", " and Date Ge '"+ CommonUtils.getCurrentYear()+"'");
					parmMap.put("2", " ");
				}
				currentSearchParm=search;
				currentCode=codelist.get(position);
				initSubtitleEnCn(currentSearchParm);
				initSubTopBarData();
				currentOrder=orderDescArray.get(0);
				getData();
			}
		});

		mListview = (ListView) findViewById(R.id.listview);
		dataBean = new ArrayList<SearchResultBean>();
		listBean = new ArrayList<SearchResultBean>();
		adapter = new Adapter_Subject_Attention(context, dataBean);
		adapter.setParm(currentSearchParm);
		view_footer = new ListView_FooterView(context);
		view_footer.setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
		view_footer.setOnFooterLoadingListener(this);
		mListview.addFooterView(view_footer);
		preSearch(0);
		initOrderData(mOrderTextList);
		initCnLiterature(mListview);
		mListview.setAdapter(adapter);
		//		输入框关联词
		relative_view = View.inflate(context, R.layout.activity_search_relative_view, null);
		ListView relativeList = (ListView) relative_view.findViewById(R.id.listview);
		listData_relative = new ArrayList<String>();
		adapter_Search_Relative = new Adapter_Search_Relative(context, listData_relative);
		relativeList.setAdapter(adapter_Search_Relative);

		edit_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// isShouldLinkData is false right after a suggestion is picked, so the setText in
				// that handler does not start a new lookup; handler_Search sets it back to true
				// once results arrive. Non-empty text attaches the suggestion panel (only if its
				// container is empty) and requests suggestions; clearing the box detaches it.
				if (isShouldLinkData) {
					if (s.length() > 0) {
						if (rl_relative_view.getChildCount() == 0) {
							rl_relative_view.addView(relative_view);
						}
						System.out.println("childcount ---"+rl_relative_view.getChildCount());
						getParm(s.toString());
					} else {
						rl_relative_view.removeView(relative_view);
					}
				}
			}
		});
		relativeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Picking a suggestion applies it as the keyword, records it in search history,
				// resets filters and order, and reloads from page 1.
				String data = listData_relative.get(position);
				currentSearchParm=data;
				currentPage=1;
				adapter.setParm(currentSearchParm);
				isShouldLinkData = false;
				edit_search.setText(data);
				rl_relative_view.removeView(relative_view);
				resetFilter();
				parmMap.put("1", " and Date Ge '"+ CommonUtils.getCurrentYear()+"'");
				parmMap.put("2", " ");
				SearchRecordUtil.putRecord(context,data);//- record search words
				currentOrder=orderDescArray.get(0);
				getData();
			}
		});

		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Position 0 of this list is not a data row, so the row at position p is
				// dataBean[p-1]; positions past dataBean.size(), such as the footer, are ignored.
				// For example position 3 opens dataBean[2].
				if (position==0) {
					return;
				}
				if (position > dataBean.size()) {
					return;
				}
				// The converted bean's id, type, file name, title and creator go to the detail
				// opener together with the value 3.
				PagerDirector_lBean dat = CommonUtils.changeBean(dataBean.get(position-1));
				String  type= dat.getType();
				String  id_detail= dat.Id;
				String  title= dat.Title;
				String  Creator= dat.Creator;
				String  FileName= dat.FileName;
				CheckLiteratureType.toLiteraDetailWithTrack(mContext, id_detail, type, FileName,
						title, Creator, 3);
			}
		});

	}

	private View relative_view;
	private RelativeLayout rl_relative_view;
	/**
	 * Kept apart from the activity's onFooterLoading so that footer taps in the facet list page
	 * facets, not main results.
	 */
	private ListView_FooterView.OnFooterLoadingListener rightFooterLoadingListener = new ListView_FooterView.OnFooterLoadingListener() {
		@Override
		public void onFooterLoading() {
			rightDataFootLoad();
		}
	};
	/**
	 * Requests keyword suggestions for str, URL-encoded as UTF-8. The reply's "sug" string fills
	 * listData_relative: semicolon-separated values become items in order, a single non-empty
	 * value becomes one item, and an empty value clears the list. Encoding errors and request
	 * failures leave the list as it was.
	 */
	public void getParm(String str) {
		HttpUtils utils = new HttpUtils();
		String url;
		try {
			url = CnkiExpress.getBaseUrl() + "/sug/su.ashx?action=getsmarttips&kw="
					+ URLEncoder.encode(str,"utf-8")
					+ "&t=%E4%B8%BB%E9%A2%98&p=0.7365361422820046&td=1446002789203";
			utils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					System.out.println(responseInfo.result);
					String s = responseInfo.result;
				if (s!=null && s.length() >= 10){
					try {
						// The first 10 characters of the reply are cut off before JSON parsing. A
						// shorter reply is skipped by the check above, so substring never throws
						// here.
						JSONObject jsonObject = new JSONObject(responseInfo.result.substring(10));
						Object object = jsonObject.get("sug");
						String str = (String)object;
						// For example "a;b;c" yields three items and "a" yields one.
						if (str.contains(";")){
							listData_relative.clear();
							String[] split = str.split(";");
							for (int i = 0; i <split.length ; i++) {
								String str1 = split[i];
								listData_relative.add(str1);
							}
							adapter_Search_Relative.notifyDataSetChanged();
						}else{
							listData_relative.clear();
							if (!str.isEmpty()){
								listData_relative.add(str);
							}
							adapter_Search_Relative.notifyDataSetChanged();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				}
				@Override
				public void onFailure(HttpException error, String msg) {
				}
			});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	private Adapter_Search_Relative adapter_Search_Relative;
	private ArrayList<String> listData_relative;

	/**
	 * Builds the facet drawer: progress view, header title, list with its own footer, and every
	 * filter row button routed to onClick. The footer starts in state 3 before any facet has
	 * loaded.
	 */
	private void initRightView() {
		FrameLayout frameLayout = (FrameLayout) findViewById(R.id.right_frameLayout);
		right_progress = new LoadDataProgress(context);
		frameLayout.addView(right_progress);

		right_layout = (RelativeLayout) findViewById(R.id.right_layout);
		right_drawerlayout = (DrawerLayout) findViewById(R.id.right_drawerlayout);
		cancle = (TextView) findViewById(R.id.cancle);
		sure = (TextView) findViewById(R.id.sure);
		mTvOtherYear = (TextView) findViewById(R.id.other_year);
		five_year = (TextView) findViewById(R.id.five_year);
		total = (TextView) findViewById(R.id.total);
		//右侧标题--左侧返回图标
		arrow_back_left = (ImageView) findViewById(R.id.arrow_back_left);
		subject_rl = (RelativeLayout) findViewById(R.id.subject_rl);
		research_rl = (RelativeLayout) findViewById(R.id.research_rl);
		writer_rl  = (RelativeLayout) findViewById(R.id.writer_rl);
		institution_rl  = (RelativeLayout) findViewById(R.id.institution_rl);
		founds_rl  = (RelativeLayout) findViewById(R.id.founds_rl);
		mTvSubjectFilter = (TextView) findViewById(R.id.subject_tv);
		mTvResearchFilter = (TextView) findViewById(R.id.research_tv);
		writer_tv = (TextView) findViewById(R.id.writer_tv);
		institution_tv = (TextView) findViewById(R.id.institution_tv);
		founds_tv = (TextView) findViewById(R.id.founds_tv);
		five_year.setOnClickListener(this);
		total.setOnClickListener(this);
		cancle.setOnClickListener(this);
		sure.setOnClickListener(this);
		mTvOtherYear.setOnClickListener(this);
		subject_rl.setOnClickListener(this);
		research_rl.setOnClickListener(this);
		writer_rl.setOnClickListener(this);
		institution_rl.setOnClickListener(this);
		founds_rl.setOnClickListener(this);
		arrow_back_left.setOnClickListener(this);

		mTvTitleType = (TextView) findViewById(R.id.title);
		mListviewFilter = (ListView) findViewById(R.id.right_list);
		filterData = new ArrayList<FilterBean>();
		right_footer = new ListView_FooterView(context);
		right_footer.setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
		right_footer.setOnFooterLoadingListener(rightFooterLoadingListener);
		right_footer.setState(3);
		adapter_right = new Adapter_Attention_Right(context, filterData);
		mListviewFilter.addFooterView(right_footer);
		mListviewFilter.setAdapter(adapter_right);
		mListviewFilter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// This list has no header, so the position indexes filterData directly and the
				// footer position (equal to filterData.size()) is ignored. A pick only writes the
				// clause and closes the facet drawer; results reload after the confirm button.
				if (position >= 0 && position < filterData.size()) {
					FilterBean filterBean = filterData.get(position);
					onSelectFilterItem(filterBean);
					// - 关闭侧滑菜单
					closeTypeFilterItemMenu(right_drawerlayout);
				}

			}
		});
	}

	/**
	 * First load: first sort order, page 1 and the base subject code.
	 */
	private void loadData() {
		currentOrder=orderDescArray.get(0);
		currentPage = 1;
		currentCode = mStrCode;
		getData();
	}

	/**
	 * Another facet page is requested only while the pages loaded cover fewer than rightcount
	 * items. If SearchData.length_filter were 20 and rightcount 45, pages 2 and 3 load, then
	 * 3*20=60>=45 shows the tip. The year facet passes "" instead of the date clause; the others
	 * pass parmMap "1", so their counts follow the chosen date range.
	 */
	private void rightDataFootLoad() {
		if (currentRightPage*SearchData.length_filter>=rightcount) {
			TipManager.getInstance().show(this, "-10187");
			right_footer.setLoadMoreEnable();
		} else {
			currentRightPage ++;
			String title = mTvTitleType.getText().toString();
			right_progress.setState(PAGER_LOADING);
			if(getString(R.string.subject).equals(title)){//关联主题
				try {
					SearchData.getSubjectFilterData(handler_Filter, currentDataBase,
							currentClassify, currentRightPage, currentSearchParm,currentCode,parmMap.get("1"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}else if (getString(R.string.research_level).equals(title)) {
				try {
					SearchData.getResearchFilterData(handler_Filter, currentDataBase,
							currentClassify, currentRightPage, currentSearchParm,currentCode,parmMap.get("1"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}else if (getString(R.string.author).equals(title)) {
				try {
					SearchData.getCreatorFilterData(handler_Filter, currentDataBase,
							currentClassify, currentRightPage, currentSearchParm,currentCode,parmMap.get("1"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}else if (getString(R.string.current_organ).equals(title)) {
				try {
					SearchData.getInstitutionFilterData(handler_Filter, currentDataBase,
							currentClassify, currentRightPage, currentSearchParm,currentCode,parmMap.get("1"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}else if (getString(R.string.fund).equals(title)) {
				try {
					SearchData.getFoundsFilterData(handler_Filter, currentDataBase,
							currentClassify, currentRightPage, currentSearchParm,currentCode,parmMap.get("1"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}else if (getString(R.string.years).equals(title)) {
				try {
					SearchData.getYearFilterData(handler_Filter, currentDataBase,
							currentClassify, currentRightPage, currentSearchParm,currentCode,"");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Shows loading and sends the main search with database, page, code, keyword, filter and
	 * order; the reply arrives in handler_Search. The filter is parmMap "1" followed by parmMap
	 * "2", so a year range plus " and FundCode eq 'F' " restricts by both.
	 */
	@Override
	public void getData() {
		progress.setState(PAGER_LOADING);
		currentFilterCondition = parmMap.get("1") + parmMap.get("2");
		try {
			SearchData.getSubjectData(handler_Search, currentDataBase, currentPage,
					currentCode, currentSearchParm, currentFilterCondition,currentOrder);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	private void showToast(String s) {
		CommonUtils.show(context, s);
	}
	//左侧开始请求数据的handler
	private Handler handler_Search = new Handler(){
		// Gets the main search reply under "result", re-enables keyword suggestions and hands the
		// text to parseData.
		@Override
		public void handleMessage(Message msg) {
			isShouldLinkData=true;
			String result = msg.getData().getString("result");
			int divide = 200;
			for (int start = 0;start<result.length();start+=divide) {
				if (start + divide > result.length()) {
					divide = result.length() - start;
				}
			}
			parseData(result);
		}
	};
	//右侧开始请求数据的handler
	private Handler handler_Filter = new Handler(){
		// Gets a facet reply under "result" and hands it to parseFilterData.
		@Override
		public void handleMessage(Message msg) {
			String result = msg.getData().getString("result");
			parseFilterData(result);
		}
	};

	/**
	 * Parses the reply with Gson into JournalListBean; Count is stored and shown as a toast on
	 * every page. Each row's cells become a SearchResultBean tagged with the row's Type. Page 1
	 * replaces dataBean and scrolls to the top; later pages append and re-enable footer loading. A
	 * reply without rows empties the list; an unparsable one also sets PAGER_LOAD_FAIL.
	 */
	private void parseData(String s) {
		LogSuperUtil.i("senior_search", "result=" + s);
		JournalListBean descriptionBean = GsonUtils.fromJson(s,JournalListBean.class);
		if (null!=descriptionBean) {
			count = descriptionBean.Count;
			showToast(String.format(getString(R.string.count_p),count));
			ArrayList<JournalListBean.JournalBean> list = descriptionBean.Rows;
			if (null != list) {
				for (int i = 0; i < list.size(); i++) {
					JournalListBean.JournalBean journalBean = list.get(i);
					ArrayList<JournalListBean.JournalInfo> cells = journalBean.Cells;
					String type = journalBean.Type;
					SearchResultBean bean = GsonUtils.parse2Class(cells,SearchResultBean.class);
					bean.setType(type);
					if (i == 0) {
						LogSuperUtil.i("senior_search", "eg:bean=" + bean.toString());
					}
					listBean.add(bean);
				}
				if (currentPage == 1) {
					dataBean.clear();
				}
				dataBean.addAll(listBean);
				adapter.notifyDataSetChanged();
				listBean.clear();
				if (currentPage > 1) {
					view_footer.setLoadMoreEnable();
				} else {
					mListview.setSelection(0);
				}
				// The footer state follows the count: 3 for zero hits, 1 otherwise.
				if (count == 0) {
					progress.setDismissState();
					view_footer.setState(3);
				} else {
					progress.setDismissState();
					view_footer.setState(1);
				}
			} else {
				progress.setDismissState();
				dataBean.clear();
				dataBean.addAll(listBean);
				adapter.notifyDataSetChanged();
				view_footer.setState(3);
			}
		} else {
			progress.setState(PAGER_LOAD_FAIL);
			dataBean.clear();
			dataBean.addAll(listBean);
			adapter.notifyDataSetChanged();
			view_footer.setState(3);
		}
	}

	/**
	 * Main-list paging: the next page loads only while currentPage*SearchData.length < count. With
	 * length 20 and count 50, pages 2 and 3 load; at page 3, 60 is not below 50, so the tip shows
	 * instead.
	 */
	@Override
	public void onFooterLoading() {
		if (currentPage * SearchData.length < count) {
			currentPage = currentPage + 1;
			getData();
		} else {
			TipManager.getInstance().show(this,"-10187");
			view_footer.setLoadMoreEnable();
		}
	}

	/**
	 * Turns a facet reply into FilterBean items by matching each cell's Name: Year and the
	 * group-name fields give the display name with '#' and '$' removed, "count(*)" gives the
	 * number, the code fields give the code. Rows without a name are dropped. filterData is not
	 * cleared here; the onClick branches clear it before page 1, so later pages append.
	 */
	private void parseFilterData(String st) {
		LogSuperUtil.i("senior_search", "-------"+st);
		JournalListBean descriptionBean = GsonUtils.fromJson(st, JournalListBean.class);
		if (null != descriptionBean) {
			rightcount = descriptionBean.Count;
			ArrayList<JournalListBean.JournalBean> list = descriptionBean.Rows;
			if (null != list) {
				for (JournalListBean.JournalBean journalBean : list) {
					ArrayList<JournalListBean.JournalInfo> cells = journalBean.Cells;
					FilterBean bean = new FilterBean();
					for (JournalListBean.JournalInfo journalInfo : cells) {
						String name = journalInfo.Name;
						if ("Year".equals(name)) {//year
							bean.setName(journalInfo.Value.replace("#", "").replace("$", ""));
						} else if ("CODENAME(__GROUPNAME#HYCLS#0#1)".equals(name)) {//subject 科别
							bean.setName(journalInfo.Value.replace("#", "").replace("$", ""));
						} else if ("CODENAME(__GROUPNAME#SYS_DOCCODENAME#0#1)".equals(name)) {//research_level 研究层次
							bean.setName(journalInfo.Value.replace("#", "").replace("$", ""));
						} else if ("CODENAME(__GROUPNAME#SYS_AUTHORCODENAME#0#1)".equals(name)) {//author 作者
							bean.setName(journalInfo.Value.replace("#", "").replace("$", ""));
						} else if ("CODENAME(__GROUPNAME#SYS_INSTCODENAME#0#1)".equals(name)) {//current_organ 作者单位
							bean.setName(journalInfo.Value.replace("#", "").replace("$", ""));
						} else if ("CODENAME(__GROUPNAME#SYS_FUNDCODENAME#0#1)".equals(name)) {//fund 基金
							bean.setName(journalInfo.Value.replace("#", "").replace("$", ""));
						} else if ("count(*)".equals(name)) {
							bean.setNum(journalInfo.Value);
						} else if ("CreatorCode".equals(name)) {
							bean.setCode(journalInfo.Value);
						} else if ("SubjectSubColumnCode".equals(name)) {
							bean.setCode(journalInfo.Value);
						} else if ("ContributorCode".equals(name)) {//作者单位code
							bean.setCode(journalInfo.Value);
						} else if ("FundCode".equals(name)) {
							bean.setCode(journalInfo.Value);
						} else if ("DocumentId".equals(name)) {//研究层次 code
							bean.setCode(journalInfo.Value);
						} else if ("IndustryCatagoryCode".equals(name)) {//科别 code
							bean.setCode(ODataFieldValueUtil.getValidText(journalInfo.Value));
						}
					}
					if (!TextUtils.isEmpty(bean.getName())) {
						filterData.add(bean);
					}
				}

				adapter_right.notifyDataSetChanged();
				if (currentRightPage > 1) {
					right_footer.setLoadMoreEnable();
				} else {
					mListviewFilter.setSelection(0);
				}

				// Zero facet items put the drawer progress into PAGER_LOAD_FAIL, otherwise
				// PAGER_VISIBILITY; a null parse or null rows also end in PAGER_LOAD_FAIL with
				// filterData untouched.
				if (rightcount == 0) {
					right_progress.setState(PAGER_LOAD_FAIL);
					right_footer.setState(3);
				} else {
					right_footer.setState(1);
					right_progress.setState(PAGER_VISIBILITY);
				}

			} else {//if-null
				right_progress.setState(PAGER_LOAD_FAIL);
			}
		} else {//if-null
			right_progress.setState(PAGER_LOAD_FAIL);
		}
	}

	private static final int PAGER_VISIBILITY = 2;
	private static final int PAGER_LOADING = 0;
	private static final int PAGER_LOAD_FAIL = 1;
	/**
	 * Sub-subject codes, index-aligned with the tab labels.
	 */
	private ArrayList<String> codelist;
	private boolean isShouldLinkData = true;
	private TextView mTvAddAttention;
	/**
	 * False until the first refreshAttentionState and again while each toggle is pending, so taps
	 * in between show a refreshing toast instead of sending another request.
	 */
	private boolean mIsAttentionEnable = false;
	/**
	 * Both events are posted sticky, so subscribers that register later still get the last one.
	 */
	private void triggerSubjectEvent(SubjectAttentionEvent event){
		EventBus.getDefault().postSticky(event);
	}
	private void triggerFastNewsEvent(FastNewsAttentionEvent event){
		EventBus.getDefault().postSticky(event);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tv_add_attention_search_attention) {
			if (mIsAttentionEnable) {
				addAttention();
			} else {
				showToast(getString(R.string.refreshing));
			}
		} else if (id == R.id.back) {
			finish();

		} else if (id == R.id.search) {
			// The search button hides the suggestion panel if attached, then always resets filter
			// views, date clause, order and page before reloading.
			if (rl_relative_view.getChildCount() == 1) {
				rl_relative_view.removeView(relative_view);
			}
			String search = edit_search.getText().toString().trim();
			if(search.equals(currentSearchParm)){
			}else{
				parmMap.put("1", " and Date Ge '"+ CommonUtils.getCurrentYear()+"'");
				parmMap.put("2", " ");
				resetFilter();
			}
			currentSearchParm=search;
			adapter.setParm(currentSearchParm);
			currentPage = 1;
			currentOrder=orderDescArray.get(0);
			resetFilter();
			parmMap.put("1", " and Date Ge '" + CommonUtils.getCurrentYear() +"'");
			parmMap.put("2", " ");
			getData();

		} else if (id == R.id.arrow_back_left) {//右侧关闭
			closeTypeFilterItemMenu(right_drawerlayout);

		} else if (id == R.id.layout_search_filter) {
			// Keeps the chosen filters if the keyword is unchanged, otherwise resets them; stores
			// the keyword and opens the filter drawer without reloading, so facet requests use
			// this keyword.
			String search = edit_search.getText().toString().trim();
			if(search.equals(currentSearchParm)){
			}else{
				parmMap.put("1", " and Date Ge '"+ CommonUtils.getCurrentYear()+"'");
				parmMap.put("2", " ");
				resetFilter();
			}
			currentSearchParm=search;
			OpenRightMenu();
		} else if (id == R.id.search_order) {
			showOrderWindow(v);
		} else if (id == R.id.search_cn_search) {
			// Switching database takes the first configured type, or the fixed name for the other
			// button; both reset the sort order, clear the shown rows at once and reload.
			selectCn();
			currentDataBase=SearchParmJsonUtils.getInstance().getAllTypes().get(0);
			initSubTopBarData();
			currentOrder=orderDescArray.get(0);
			showFilter(true);
			dataBean.clear();
			adapter.notifyDataSetChanged();
			getData();

		} else if (id == R.id.search_en_search) {
			selectEn();
			currentDataBase="XSKB_WWWX";
			initSubTopBarData();
			currentOrder=orderDescArray.get(0);
			showFilter(false);
			dataBean.clear();
			adapter.notifyDataSetChanged();
			getData();

		} else if (id == R.id.cancle) {//取消
			// Cancel only closes the drawer; parmMap changes already made by the date buttons or
			// facet picks stay and apply at the next getData.
			closeTypeFilterItemMenu(drawerlayout);

		} else if (id == R.id.sure) {//确定
			// Confirm applies the current parmMap from page 1 with the first sort order.
			closeTypeFilterItemMenu(drawerlayout);
			currentOrder=orderDescArray.get(0);
			currentPage = 1;
			getData();

		} else if (id == R.id.five_year) {//近五年
			// The date buttons write parmMap "1" at once and restore the other-year label; "total"
			// stores a single space, meaning no date clause.
			parmMap.put("1", " and Date Ge '"+ CommonUtils.getCurrentYear()+"'");
			five_year.setBackgroundResource(R.drawable.filter_tv_blue);
			total.setBackgroundResource(R.drawable.filter_tv_grey);
			mTvOtherYear.setText(getString(R.string.other_year));
			mTvOtherYear.setTextColor(Color.rgb(153,153,153));

		} else if (id == R.id.total) {
			parmMap.put("1", " ");
			total.setBackgroundResource(R.drawable.filter_tv_blue);
			five_year.setBackgroundResource(R.drawable.filter_tv_grey);
			mTvOtherYear.setText(getString(R.string.other_year));
			mTvOtherYear.setTextColor(Color.rgb(153,153,153));
		} else if (id == R.id.other_year) {//其他年份
			// Each facet row opens the facet drawer, sets its header, clears old items, starts at
			// page 1 and takes the box's current text as keyword. The year facet passes "" as date
			// clause; the others pass parmMap "1".
			showTypeFilterItemMenu();
			mTvTitleType.setText(getString(R.string.years));
			filterData.clear();
			adapter_right.notifyDataSetChanged();
			currentRightPage = 1;
			currentSearchParm = edit_search.getText().toString().trim();
			right_progress.setState(PAGER_LOADING);

			try {
				SearchData.getYearFilterData(handler_Filter, currentDataBase,
						currentClassify, currentRightPage, currentSearchParm,currentCode,"");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

		} else if (id == R.id.subject_rl) {
			showTypeFilterItemMenu();
			mTvTitleType.setText(getString(R.string.subject));
			filterData.clear();
			adapter_right.notifyDataSetChanged();
			currentRightPage = 1;
			currentSearchParm = edit_search.getText().toString().trim();
			right_progress.setState(PAGER_LOADING);

			try {
				SearchData.getSubjectFilterData(handler_Filter, currentDataBase,
						currentClassify, currentRightPage, currentSearchParm,currentCode,parmMap.get("1"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

		} else if (id == R.id.research_rl) {
			showTypeFilterItemMenu();
			mTvTitleType.setText(getString(R.string.research_level));
			filterData.clear();
			adapter_right.notifyDataSetChanged();
			currentRightPage = 1;
			currentSearchParm = edit_search.getText().toString().trim();
			right_progress.setState(PAGER_LOADING);

			try {
				SearchData.getResearchFilterData(handler_Filter, currentDataBase,
						currentClassify, currentRightPage, currentSearchParm,currentCode,parmMap.get("1"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

		} else if (id == R.id.writer_rl) {
			showTypeFilterItemMenu();
			mTvTitleType.setText(getString(R.string.author));
			filterData.clear();
			adapter_right.notifyDataSetChanged();
			currentRightPage = 1;
			currentSearchParm = edit_search.getText().toString().trim();
			right_progress.setState(PAGER_LOADING);

			try {
				SearchData.getCreatorFilterData(handler_Filter, currentDataBase,
						currentClassify, currentRightPage, currentSearchParm,currentCode,parmMap.get("1"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

		} else if (id == R.id.institution_rl) {
			showTypeFilterItemMenu();
			mTvTitleType.setText(getString(R.string.current_organ));
			filterData.clear();
			adapter_right.notifyDataSetChanged();
			currentRightPage = 1;
			currentSearchParm = edit_search.getText().toString().trim();
			right_progress.setState(PAGER_LOADING);

			try {
				SearchData.getInstitutionFilterData(handler_Filter, currentDataBase,
						currentClassify, currentRightPage, currentSearchParm,currentCode,parmMap.get("1"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

		} else if (id == R.id.founds_rl) {
			showTypeFilterItemMenu();
			mTvTitleType.setText(getString(R.string.fund));
			filterData.clear();
			adapter_right.notifyDataSetChanged();
			currentRightPage = 1;
			currentSearchParm = edit_search.getText().toString().trim();
			right_progress.setState(PAGER_LOADING);

			try {
				SearchData.getFoundsFilterData(handler_Filter, currentDataBase,
						currentClassify, currentRightPage, currentSearchParm,currentCode,parmMap.get("1"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Toggles the subscription. When isOutLine holds, a tip shows and the button stays enabled.
	 * Otherwise the button is disabled until refreshAttentionState runs. Logged-in users go
	 * through the server: success flips isAttentioned and posts SubjectAttentionEvent, failure
	 * shows a message and keeps the state. Others update the local cache at once, see a tip, and
	 * both events are posted.
	 */
	private void addAttention() {
		if(MainActivity.getMyCnkiAccount().isOutLine()){
			TipManager.getInstance().show(mContext,"-10158");
			return;
		}
		mIsAttentionEnable=false;
		if(MainActivity.getMyCnkiAccount().isLogin()){
			if(isAttentioned){
				MyLibraryAttentionRequestUtil.cancleSubjectAttentioned(mStrCode,
						new MyLibraryAttentionRequestUtil.XCommonCallback() {
							@Override
							public void onSucc(String s) {
								isAttentioned=false;
								refreshAttentionState();
								triggerSubjectEvent(new SubjectAttentionEvent());
							}

							@Override
							public void onFail(String reason) {
								CommonUtils.show(context, getString(R.string.cancle_failure));
								refreshAttentionState();
							}
						});
			}else{
				MyLibraryAttentionRequestUtil.addSubjectAttentioned(mStrCode,
						new MyLibraryAttentionRequestUtil.XCommonCallback() {
							@Override
							public void onSucc(String s) {
								isAttentioned=true;
								refreshAttentionState();
								triggerSubjectEvent(new SubjectAttentionEvent());
							}
							@Override
							public void onFail(String reason) {
								TipManager.getInstance().show(SearchResult_Attention.this, "-10063");
								refreshAttentionState();
							}
						});

			}

		}else{
			if(isAttentioned){
				handleAttention(false, mStrCode);
				isAttentioned = false;
				refreshAttentionState();
				TipManager.getInstance().show(this, "-10060");
				//通知
				triggerFastNewsEvent(new FastNewsAttentionEvent());
			}else{
				handleAttention(true, mStrCode);
				//通知
				triggerFastNewsEvent(new FastNewsAttentionEvent());
				isAttentioned = true;
				refreshAttentionState();
				TipManager.getInstance().show(this, "-10059");
			}
			triggerSubjectEvent(new SubjectAttentionEvent());
		}


	}
	//添加或删除本地订阅数据
	private void handleAttention(boolean isAdd, String mStrCode) {
		// Adding stores a SubjectDataBean with only its code set; deleting uses the field
		// mStrCode, which is what both callers pass.
		if (isAdd) {
			SubjectDataBean bean=new SubjectDataBean();
			bean.setCode(mStrCode);
			MyLibraryCacheDataManager.addItemSubject(bean);
		} else {
			MyLibraryCacheDataManager.delItemSubject(this.mStrCode);
		}
	}
	//更新数据后刷新订阅按钮
	private void refreshAttentionState() {
		// Every subscription path ends here: the label shows the cancel or subscribe text, and the
		// button becomes visible and enabled.
		if (isAttentioned) {
			mTvAddAttention.setText(getString(R.string.no_order));
		}else {
			mTvAddAttention.setText(getString(R.string.order));
		}
		mTvAddAttention.setVisibility(View.VISIBLE);
		mIsAttentionEnable = true;
	}

	/**
	 * The label reads "name(num)", e.g. name X with num 12 gives "X(12)" in the selected color.
	 * Field facets replace key "2"; a year Y replaces key "1" with " and ( Date Ge 'Y-01-01' and
	 * Date Le 'Y-12-31' )" and greys both preset date buttons. A header matching none of the
	 * titles changes nothing.
	 */
	private void onSelectFilterItem(FilterBean filterBean) {
		String title = mTvTitleType.getText().toString();
		String name = filterBean.getName() + "(" + filterBean.getNum() + ")";
		String code = filterBean.getCode();
		int slecetColor = Color.rgb(42, 131, 211);

		if (getString(R.string.subject).equals(title)) {
			parmMap.put("2", " and IndustryCatagoryCode = '" + code+"?' ");
			mTvSubjectFilter.setText(name);
			mTvSubjectFilter.setTextColor(slecetColor);

		} else if (getString(R.string.research_level).equals(title)) {
			parmMap.put("2", " and DocumentId eq '" + code+"' ");
			mTvResearchFilter.setText(name);
			mTvResearchFilter.setTextColor(slecetColor);

		} else if (getString(R.string.author).equals(title)) {
			parmMap.put("2", " and CreatorCode eq '" + code+"' ");
			writer_tv.setText(name);
			writer_tv.setTextColor(slecetColor);

		} else if (getString(R.string.current_organ).equals(title)) {
			parmMap.put("2", " and ContributorCode eq '" + code+"' ");
			institution_tv.setText(name);
			institution_tv.setTextColor(slecetColor);

		} else if (getString(R.string.fund).equals(title)) {
			parmMap.put("2", " and FundCode eq '" + code+"' ");
			founds_tv.setText(name);
			founds_tv.setTextColor(slecetColor);

		} else if (getString(R.string.years).equals(title)) {
			String Year_shiqu =filterBean.getName();
			String begain = Year_shiqu+"-01-01";
			String end = Year_shiqu+"-12-31";
			parmMap.put("1", " and ( Date Ge '"+begain+"' and Date Le '"+end+"' )");
			mTvOtherYear.setText(name);
			mTvOtherYear.setTextColor(slecetColor);
			five_year.setBackgroundResource(R.drawable.filter_tv_grey);
			total.setBackgroundResource(R.drawable.filter_tv_grey);
		}
	}

	private void resetFilter() {
		// Restores only the filter views (default date highlighted, every facet label "all" in
		// grey); callers write the parmMap defaults themselves.
		five_year.setBackgroundResource(R.drawable.filter_tv_blue);
		total.setBackgroundResource(R.drawable.filter_tv_grey);
		mTvOtherYear.setText(getString(R.string.other_year));
		mTvOtherYear.setTextColor(Color.rgb(153,153,153));
		founds_tv.setText(getString(R.string.text_all));
		mTvSubjectFilter.setText(getString(R.string.text_all));
		mTvResearchFilter.setText(getString(R.string.text_all));
		writer_tv.setText(getString(R.string.text_all));
		institution_tv.setText(getString(R.string.text_all));
		founds_tv.setTextColor(Color.rgb(153, 153, 153));
		mTvSubjectFilter.setTextColor(Color.rgb(153, 153, 153));
		mTvResearchFilter.setTextColor(Color.rgb(153, 153, 153));
		writer_tv.setTextColor(Color.rgb(153, 153, 153));
		institution_tv.setTextColor(Color.rgb(153, 153, 153));
	}
	//打开右侧筛选菜单
	public void OpenRightMenu() {
		// Opens the filter drawer and unlocks it so it can also be swiped.
		drawerlayout.openDrawer(Gravity.RIGHT);
		drawerlayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.RIGHT);
	}
	//打开类型联动菜单
	public void showTypeFilterItemMenu() {
		right_drawerlayout.openDrawer(Gravity.RIGHT);
		right_drawerlayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.RIGHT);
	}
	//关闭侧滑菜单
	public void closeTypeFilterItemMenu(DrawerLayout layout){
		// Closes by locking the drawer closed, which DrawerLayout applies to an open drawer too;
		// it stays locked until an open method unlocks it.
		layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
	}
	/**
	 * Back closes the innermost open drawer first: the facet drawer when both are open, the filter
	 * drawer when only it is open, otherwise normal back handling.
	 */
	@Override
	public void onBackPressed() {
		if (right_drawerlayout != null && drawerlayout != null){
			boolean RightMenu = drawerlayout.isDrawerOpen(right_menu);
			boolean ItemMenu = right_drawerlayout.isDrawerOpen(right_layout);
			if(RightMenu && !ItemMenu){
				closeTypeFilterItemMenu(drawerlayout);
			}else if(RightMenu && ItemMenu){
				closeTypeFilterItemMenu(right_drawerlayout);
			}else{
				super.onBackPressed();
			}
		}
	}

}
