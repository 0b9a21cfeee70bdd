/*
 * Fills a per-property query template with the quoted keyword, requests one result page at a time
 * from SearchData and parses each JSON reply on handler_Search into dataList. The first search
 * style replaces the query chain on each search; the second appends each new keyword's query and
 * joins them all with "and". Values picked in two right-hand filter drawers are kept in
 * mFilterParmMap and appended to the next request. Pages for the EN and CN databases are cached
 * per keyword, so switching between those tabs can skip the network. Suggestions, favorites and
 * downloads share that list state.
 */
package com.drarorel.android.cnkimoble.activity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.ArrayMap;
import android.util.Pair;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.aop.Statistics;
import com.drarorel.android.cnkimobile.data.SearchData;
import com.drarorel.android.cnkimobile.library.oper.ArticleHolder;
import com.drarorel.android.cnkimobile.library.oper.data.LibraryData;
import com.drarorel.android.cnkimobile.library.re.ObjectEventBus.DownloadProgress;
import com.drarorel.android.cnkimobile.person.MyCnkiAccount;
import com.drarorel.android.cnkimobile.person.UserData;
import com.drarorel.android.cnkimobile.person.net.PersonNetData;
import com.drarorel.android.cnkimobile.person.net.PersonNetImp;
import com.drarorel.android.cnkimobile.person.net.ScanrecordNetImp;
import com.drarorel.android.cnkimobile.search.SearchResultNestChildView;
import com.drarorel.android.cnkimobile.search.subscribed.CheckHasSubscribed;
import com.drarorel.android.cnkimobile.search.subscribed.IOnHasSubscribeCallBack;
import com.drarorel.android.cnkimobile.search.subscribed.IcheckHasSubscribed;
import com.drarorel.android.cnkimobile.search.tranass.AbsSearchReultTranassHandle;
import com.drarorel.android.cnkimobile.search.tranass.SearchResultTranassHandle;
import com.drarorel.android.cnkimobile.seniorsearch.ChkdQueryCreator;
import com.drarorel.android.cnkimobile.seniorsearch.SeniorSearchActivity;
import com.drarorel.android.cnkimobile.tip.TipManager;
import com.drarorel.android.cnkimoble.adapter.Adapter_PW_Search;
import com.drarorel.android.cnkimoble.adapter.Adapter_Property_PW_Search;
import com.drarorel.android.cnkimoble.adapter.Adapter_Right_Layout;
import com.drarorel.android.cnkimoble.adapter.Adapter_SearchResult;
import com.drarorel.android.cnkimoble.adapter.Adapter_Search_FlowLayout;
import com.drarorel.android.cnkimoble.adapter.Adapter_Search_Relative;
import com.drarorel.android.cnkimoble.bean.CreatorBean;
import com.drarorel.android.cnkimoble.bean.FilterBean;
import com.drarorel.android.cnkimoble.bean.JournalListBean;
import com.drarorel.android.cnkimoble.bean.PagerDirector_lBean;
import com.drarorel.android.cnkimoble.bean.SearchResultBean;
import com.drarorel.android.cnkimoble.net.OkHttpUtil;
import com.drarorel.android.cnkimoble.request.SearchRequestUtil;
import com.drarorel.android.cnkimoble.util.CheckLiteratureType;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.GsonUtils;
import com.drarorel.android.cnkimoble.util.JsonParseSearchResult;
import com.drarorel.android.cnkimoble.util.KeyBoardUtils;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.cnkimoble.util.PostUtils;
import com.drarorel.android.cnkimoble.util.ScreenInfomationLoader;
import com.drarorel.android.cnkimoble.util.SearchParmJsonUtils;
import com.drarorel.android.cnkimoble.util.SearchRecordUtil;
import com.drarorel.android.cnkimoble.view.AbsScrollTab;
import com.drarorel.android.cnkimoble.view.AutoWidthTextView;
import com.drarorel.android.cnkimoble.view.CustomAutoWidthListView;
import com.drarorel.android.cnkimoble.view.CustomHorizontalLayout;
import com.drarorel.android.cnkimoble.view.GeneralNoContentView;
import com.drarorel.android.cnkimoble.view.ListView_FooterView;
import com.drarorel.android.cnkimoble.view.ListView_FooterView_Creator;
import com.drarorel.android.cnkimoble.view.LoadDataProgress;
import com.drarorel.android.cnkimoble.view.PushUpListView;
import com.drarorel.android.cnkimoble.view.ScrollTab;
import com.drarorel.android.customview.FlowLayout;
import com.drarorel.android.server.BaseHelper;
import com.drarorel.android.cnkimobile.cnkiexpress.CnkiExpress;
import com.daimajia.swipe.util.Attributes;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * The activity is the footer-loading listener of the result list and the single click listener for
 * most of its views, dispatching on view id in onClick. Several fields it uses, such as
 * currentSearchParm, currentPage, currentOrder, currentDataBase, mCurrentIndex, mPropertyIndex,
 * orderArray and queryArray, are inherited from SearchResultParentActivity, so that class and this
 * one share the search state.
 */
public class Search_ResultActivity
        extends SearchResultParentActivity
        implements ListView_FooterView_Creator.OnCreatorFooterLoadingListener, View.OnClickListener {
    /**
     * Message codes for mpHandler: they are passed to LibraryData together with mpHandler, and
     * MyHandler switches on them, sending ADDFAVORITE replies to parserAddFavorite and
     * HAVE_FAVORITED replies to parserHaveFavorite.
     */
    public static final int ADDFAVORITE = 3;
    /**
     * Not final: getData sets it to the first entry of the configured type list on each call, so
     * it stays null until the first getData; comparisons therefore keep currentDataBase on the
     * left of equals.
     */
    private static String CN_DATABASE;
    /**
     * Type name of the database served by SearchData.getForeignData; its rows and authors are
     * cached in journalEnListTemp and en_list, and showAllClassifyPW leaves it out of the classify
     * grid.
     */
    private static final String EN_DATABASE = "XSKB_WWWX";
    public static final int HAVE_FAVORITED = 4;
    private static final String KEYWORD = "KeyWords";
    private static final String KEYWORD_EN = "KeyWrods_en";
    /**
     * Intent extra keys read in initData: the tab index (read with default -1), the type name used
     * when the index is absent, the property index (default 0) and the search text.
     */
    public static final String KEY_CLASSIFY_INDEX = "index";
    public static final String KEY_CLASSIFY_NAME = "classify_name";
    public static final String KEY_PROPERTY_INDEX = "classifyIndex";
    public static final String KEY_SEARCH_KEY = "search";
    public static final int LOGIN = 1;
    public static final int REFRESH_DOWNLOAD_BTN = 2;
    private static final String SEARCHRESULT = "SearchResult";
    /**
     * 模糊查询第一次搜索刷新
     */
    private static final int SEARCH_STYLE_FIRST = 1;
    /**
     * 多重括号拼接（二次搜索）
     */
    private static final int SEARCH_STYLE_SECOND = 2;
    private Adapter_SearchResult adapter;
    private Adapter_Right_Layout adapter_right;
    private ImageView arrow_back_left;
    protected ArticleHolder articleHolder;
    private TextView cancle;
    private Context context;
    /**
     * Total hit count from the latest result reply; it drives the last-page test currentPage *
     * SearchData.length >= count, the count label, the "all" entry of the value drawer and the
     * search log.
     */
    private int count;
    /**
     * Text from the last afterTextChanged while suggestions are linked; getSmartTips drops any
     * reply whose keyword no longer equals it, so a slow reply cannot overwrite suggestions for
     * newer text.
     */
    private String currentS;
    private ArrayList<SearchResultBean> dataList;
    private DrawerLayout drawerlayout;
    private TextView fabiaoTime;
    private TextView filter;
    private ArrayList<FilterBean> filterBeanList;
    private RelativeLayout founds_rl;
    private TextView founds_tv;
    private Adapter_Search_FlowLayout grid_adapter;
    private SearchParmJsonUtils instance;
    private RelativeLayout institution_rl;
    private TextView institution_tv;
    /**
     * isClickSearch, isLoadMore and isSure, together with the inherited isReOrder, make getData
     * skip its cached-result shortcut; isClickSearch is cleared inside getData, isLoadMore after a
     * reply, and isSure right after the sure button's getData call.
     */
    private boolean isClickSearch;
    private boolean isLoadMore;
    private boolean isSure;
    private Adapter_Search_Relative mAdapterRelative;
    private IcheckHasSubscribed mCheckSubscribed;
    private ArrayList<String> mClassifyList;
    private EditText mEtSearch;
    /**
     * Maps a filter row's view id to its condition fragment, such as " and (Year eq '...')";
     * getFilterCondition joins the non-empty values into the filter string of each request, and an
     * empty value stands for "all".
     */
    private HashMap<Integer, String> mFilterParmMap;
    /**
     * While a value drawer is open, holds the row id and the condition that row had before, so
     * OnAnotherDraweListener can put it back if the drawer closes without a new pick.
     */
    private Pair<Integer, String> mFilterTmp;
    private FrameLayout mFrameLayout;
    /**
     * Counter for parserHaveFavorite: set to dataList.size() before each request and to 0 whenever
     * dataList is cleared; each favorite-status reply increments it and the list refreshes when it
     * reaches dataList.size().
     */
    private int mIndex;
    private ArrayList<String> mItemTextList;
    private ImageView mIvArrowExpand;
    private ImageView mIvSeniorSearch;
    private View mLayoutBack;
    private View mLayoutClean;
    private LinearLayout mLinClassify;
    private LinearLayout mLinRegionSearchStyle;
    private LinearLayout mLinSearchStyle;
    private LinearLayout mLinTop;
    private SearchResultNestChildView mLv;
    private GeneralNoContentView mNoContentView;
    private ArrayList<String> mPropertySearchList;
    private ArrayList<String> mPropertyTextList;
    private ArrayList<String> mRelativeDataList;
    private ListView mRelativeListView;
    private RelativeLayout mRlArrowExpand;
    private RelativeLayout mRlScrollTab;
    private RelativeLayout mRlSearchClassify;
    private RelativeLayout mRlShade;
    /**
     * Parallel lists: entry i of mSearchKeyList is the keyword whose filled query template is
     * entry i of mSearchQueryList; the keys are drawn as chips in the second style and the queries
     * are joined into the request.
     */
    private List<String> mSearchKeyList;
    private List<String> mSearchQueryList;
    private int mSearchStyle;
    private ScrollTab mTitleScrolltab;
    private AbsSearchReultTranassHandle mTranassView;
    private AutoWidthTextView mTvProperty;
    private TextView mTvSearchStyle;
    private CustomHorizontalLayout mWrapLayout;
    private TextView other_year;
    public LoadDataProgress progress;
    private PopupWindow pw;
    private PopupWindow pw_classify;
    private View relative_view;
    private RelativeLayout research_rl;
    private TextView research_tv;
    private DrawerLayout right_drawerlayout;
    private ListView_FooterView right_footer;
    private RelativeLayout right_layout;
    private ListView right_list;
    private RelativeLayout right_menu;
    private LoadDataProgress right_progress;
    private int rightcount;
    private RelativeLayout rl_relative_view;
    private ArrayList<CreatorBean> str_list;
    private RelativeLayout subject_rl;
    private TextView subject_tv;
    private TextView sure;
    private ArrayList<SearchResultBean> tempDataList;
    private ArrayList<FilterBean> tempFilterBeanList;
    private TextView title;
    private ListView_FooterView_Creator view_footer;
    private RelativeLayout writer_rl;
    private TextView writer_tv;
    private String mPropertySearch = "";
    private String currentQuery = "";
    private String currentQueryField = "";
    private int currentRightPage = 1;
    private String currentFilterCondition = "";
    /**
     * When true, typing in the search box fetches suggestions or shows history; the second search
     * style and a picked suggestion turn it off, and the first style turns it back on.
     */
    private boolean isShouldLinkData = true;
    /**
     * Largest window-frame bottom seen so far; listenerSoftInput treats a smaller current bottom
     * as the soft keyboard being shown.
     */
    private int mVisibleHeight = 0;
    /**
     * Page reached in each literature tab; it is copied back into currentPage when the user
     * switches between the CN and EN switches, so paging continues after the cached pages.
     */
    private int enPage = 1;
    private int cnPage = 1;
    private boolean showFilter = true;
    /**
     * Keyword whose pages are held in journalEnListTemp or journalCnListTemp; getData compares it
     * with currentSearchParm to decide whether the cache can be shown instead of sending a
     * request.
     */
    private String mStrLastENSearchParam = "";
    private String mStrLastCNSearchParam = "";
    private boolean mIsLogWritable = false;
    /**
     * Handed to the tranass handle; toTop(true) hides the top bar and toTop(false) shows it again.
     */
    private PushUpListView.OnTopListener mOnTopListener = new PushUpListView.OnTopListener() {

        @Override
        public void toTop(boolean isRefresh) {
            setTopVisible(!isRefresh);
        }
    };
    /**
     * Keeps the clear button and the suggestion panel in step with the search box;
     * setEditSearchText also fires it, so text set in code fetches suggestions unless
     * isShouldLinkData is false.
     */
    private TextWatcher mEditTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.length() > 0) {
                mLayoutClean.setVisibility(View.VISIBLE);
            } else {
                mLayoutClean.setVisibility(View.INVISIBLE);
            }

            if (isShouldLinkData) {
                currentS = s.toString();
                if (s.length() > 0) {
                    // The panel holds one child while the suggestion view is detached; adding
                    // relative_view makes two, and other code removes it when the count is 2, so
                    // this check stops it being added twice.
                    if (rl_relative_view.getChildCount() == 1) {
                        rl_relative_view.addView(relative_view);
                    }
                    mAdapterRelative.setSearchKey(currentS);
                    getSmartTips(currentS);
                } else {

                    // An empty box shows the stored search history from SearchRecordUtil in the
                    // suggestion list instead of server suggestions.
                    mAdapterRelative.setSearchKey("");
                    if (rl_relative_view.getChildCount() == 1) {
                        rl_relative_view.addView(relative_view);
                    }
                    mRelativeDataList.clear();
                    mRelativeDataList.addAll(SearchRecordUtil.getRecord(context));
                    adapter.notifyDataSetChanged();
                    mAdapterRelative.notifyDataSetChanged();
                }
            }
        }
    };
    /**
     * Positions from the swipe menu index dataList directly, so they must match the adapter's
     * rows; collection starts the favorite request and download fills the shared ArticleHolder
     * before calling Download.
     */
    Adapter_SearchResult.OnSwipeMenuClickListener onSwipeMenuClickListener = new Adapter_SearchResult.OnSwipeMenuClickListener() {

        @Override
        public void collection(int position) {
            SearchResultBean bean = dataList.get(position);
            favorite(bean, position);
        }

        @Override
        public void download(int position) {
            PagerDirector_lBean bean = CommonUtils.changeBean(dataList.get(position));
            initArticleHodler(bean);
            if (articleHolder == null) {
                return;
            }
            articleHolder.Download();
        }
    };
    /**
     * Favorite replies from LibraryData arrive here; MyHandler drops them once its weak reference
     * to the activity no longer resolves.
     */
    private Handler mpHandler = new MyHandler(this);
    /**
     * True after a reply with rows; the scroll listener only restores the progress view's result
     * state near the top when this is set.
     */
    private boolean hasSerachResult = false;
    /**
     * Cached result rows per literature database, kept across pages: a new search clears and
     * refills them, load-more appends, and getData shows them when the keyword matches.
     */
    private ArrayList<SearchResultBean> journalEnListTemp = new ArrayList<>();
    private ArrayList<SearchResultBean> journalCnListTemp = new ArrayList<>();
    /**
     * Replies for the right-hand value list arrive under the "result" key, both for its first page
     * and for each footer-loaded page.
     */
    private Handler handler_Filter = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            String result = msg.getData().getString("result");
            MyLog.v("senior_search", "result " + result);
            parseFilterData(result);
        }
    };
    /**
     * Receives the author list requested after a result page; parseCreatorrData turns it into the
     * footer's author chips.
     */
    private Handler handler_Creator = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            String result = msg.getData().getString("result");
            parseCreatorrData(result);
        }
    };
    /**
     * Receives every result page; in the first style it re-enables suggestion linking, which
     * onRelativeItemClick turned off so that setting the picked text would not fetch new
     * suggestions.
     */
    private Handler handler_Search = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (mSearchStyle == SEARCH_STYLE_FIRST) {
                isShouldLinkData = true;
            }
            String result = msg.getData().getString("result");
            LogSuperUtil.i("search_result", "\u641c\u7d22\u7ed3\u679c=" + result, false);
            parseSearchResultData(result);
        }
    };
    /**
     * Author chips last parsed for the EN and CN databases, shown again when getData serves cached
     * rows.
     */
    private ArrayList<CreatorBean> en_list = new ArrayList<>();
    private ArrayList<CreatorBean> cn_list = new ArrayList<>();
    private boolean mIsCoverHeightResize = false;

    /**
     * Order matters: views are bound in initView and initRightView before initData builds the
     * adapters and may start the first search, and initListener runs last because it needs
     * grid_adapter and the list adapters created in initData. mIndex is zeroed afterwards because
     * getData may have set it to dataList.size().
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchresult);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Registers for DownloadProgress events; onDestroy unregisters.
        EventBus.getDefault().register(this);
        listenerSoftInput();
        this.context = this;
        initView();
        initRightView();
        initData();
        initListener();
        mIndex = 0;
    }

    /**
     * Binds the result-page views, lays the progress view over the list frame and prepares the two
     * popups and the detached suggestion view.
     */
    private void initView() {

        mFrameLayout = (FrameLayout) findViewById(R.id.frameLayout);
        progress = new LoadDataProgress(context);
        mNoContentView = new GeneralNoContentView();
        // The progress view's up button scrolls the result list back to its first row.
        progress.setAddToUpClickListener(new LoadDataProgress.AddToUpClickListener() {

            @Override
            public void addToUpClick() {
                mLv.smoothScrollToPosition(0);
            }
        });
        mFrameLayout.addView(progress);

        Display display = getWindowManager().getDefaultDisplay();
        final int DISPLAY_HEIGHT = display.getHeight() / 3;

        // Builds mTranassView on a layout pass if it was not built yet, since createTranassView
        // only succeeds once every view and adapter it needs exists.
        mFrameLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right,
                                       int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (mTranassView == null) {
                    createTranassView();
                }
                if (mTranassView.searchBtnText()) {
                }
            }
        });

        mLinTop = (LinearLayout) findViewById(R.id.lin_top_search_result);
        mRlSearchClassify = (RelativeLayout) findViewById(R.id.rl_search_classify);
        mLinClassify = (LinearLayout) findViewById(R.id.lin_classify_search_result);
        mTvProperty = (AutoWidthTextView) findViewById(R.id.text_search_type);
        mWrapLayout = (CustomHorizontalLayout) findViewById(R.id.wraplayout_search_result);
        rl_relative_view = (RelativeLayout) findViewById(R.id.rl_relative_view);
        // Titles and types come back as parallel lists: tab i shows entry i of mItemTextList and
        // searches the database named by entry i of mClassifyList.
        instance = SearchParmJsonUtils.getInstance();
        mItemTextList = instance.getAllTitles();
        mClassifyList = instance.getAllTypes();
        mLv = (SearchResultNestChildView) findViewById(R.id.listview_search_result);

        pw = new PopupWindow(context);
        // 创建popWindow
        pw_classify = new PopupWindow(context);

        mIvArrowExpand = (ImageView) findViewById(R.id.arrow_down);
        mRlArrowExpand = (RelativeLayout) findViewById(R.id.rl_arrow_expand_search_result);
        mRlScrollTab = (RelativeLayout) findViewById(R.id.head);
        mLayoutBack = findViewById(R.id.layout_back_search_result);
        drawerlayout = (DrawerLayout) findViewById(R.id.drawerlayout);
        right_menu = (RelativeLayout) findViewById(R.id.right_menu);
        mLinSearchStyle = (LinearLayout) findViewById(R.id.lin_search_style);
        mTvSearchStyle = (TextView) findViewById(R.id.tv_search_style_search_result);
        mLinRegionSearchStyle =  (LinearLayout) findViewById(R.id.lin_region_select_search_style);
        mIvSeniorSearch = (ImageView) findViewById(R.id.iv_senior_search_search_result);
        mEtSearch = (EditText) findViewById(R.id.edit_search);
        mTitleScrolltab = (ScrollTab) findViewById(R.id.scrolltab);
        mTitleScrolltab.setTabSelectColor(getResources().getColor(R.color.gray_33));
        mTitleScrolltab.setTabTextColor(getResources().getColor(R.color.gray_99));
        mTitleScrolltab.setTabTextSize(34);

        // Inflated but not attached; the text watcher adds it to rl_relative_view, and searches,
        // back presses and tab clicks remove it.
        relative_view = View.inflate(context, R.layout.activity_search_relative_view, null);
        mRelativeListView = (ListView) relative_view.findViewById(R.id.listview);
        mRlShade = (RelativeLayout) findViewById(R.id.rl_shade_search_result);
        mRlShade.setVisibility(View.INVISIBLE);
        // Sets the style label and isShouldLinkData before the text watcher is attached in
        // initListener.
        setSearchStyle(SEARCH_STYLE_FIRST);

        mLayoutClean = findViewById(R.id.layout_clean_search_result);
        mLayoutClean.setVisibility(View.VISIBLE);
    }

    /**
     * Loads the starting tab, property and keyword from the intent, fills the per-database lists
     * from SearchParmJsonUtils, builds adapters and the footer, then runs the first search unless
     * the tranass handle has taken over the page.
     */
    private void initData() {
        // 接收数据
        mSearchQueryList = new ArrayList<>();
        mSearchKeyList = new ArrayList<>();
        mSearchStyle = SEARCH_STYLE_FIRST;
        Bundle bundle = getIntent().getExtras();
        int classifyIndex = 0;
        String currentDataBaseName = null;
        if (null != bundle) {
            // A missing index comes back as -1, which triggers the lookup by type name below; e.g.
            // with no index and the name found at position 3 of mClassifyList, classifyIndex
            // becomes 3.
            classifyIndex = bundle.getInt(KEY_CLASSIFY_INDEX, -1);
            currentDataBaseName = bundle.getString(KEY_CLASSIFY_NAME);
        }
        if (-1 == classifyIndex && !TextUtils.isEmpty(currentDataBaseName)) {
            int propertyIndex = mClassifyList.indexOf(currentDataBaseName);
            if (-1 != propertyIndex) {
                classifyIndex = propertyIndex;
            }
        }
        mCurrentIndex = classifyIndex;
        mPropertyTextList = instance.getSearchPropertyListByIndex(classifyIndex);
        mPropertySearchList = instance.getSearchpropertyNameByIndex(classifyIndex);
        mOrderTextList = instance.getOrderTextList(classifyIndex);
        orderArray = instance.getOrderFilterList(classifyIndex);
        queryArray = instance.getSearchFilterList(classifyIndex);
        currentSearchParm = bundle.getString(KEY_SEARCH_KEY);
        currentOrderIndex = 0;
        currentDataBase = mClassifyList.get(classifyIndex);
        currentQueryField = instance.getQueryField(classifyIndex);
        mPropertyIndex = bundle.getInt(KEY_PROPERTY_INDEX);

        // initCnLiterature calls initProperty, which selects the first property of
        // currentDataBase; the lines below apply mPropertyIndex from the intent afterwards.
        initCnLiterature();
        if (mOrderTextList.size() < 1) {
            showOrderLayout(false);
        } else {
            showOrderLayout(true);
        }
        showLiteratureLayout();
        // 设置搜索框监听
        addEditorListener();

        mFilterParmMap = new HashMap<>();

        // Collects the tab indexes handed to ScrollTab together with the titles: the EN database's
        // index when it is a valid title index, plus whatever getEmptyPropertyItemId adds.
        final String enDataBase = "XSKB_WWWX";
        int enTableIndex = SearchParmJsonUtils.getInstance().getAllTypes().indexOf(enDataBase);
        ArrayList<Integer> mDisplayIds = new ArrayList<>();
        if (enTableIndex > -1 && enTableIndex < mItemTextList.size()) {
            mDisplayIds.add(enTableIndex);
        }
        SearchParmJsonUtils.getEmptyPropertyItemId(mItemTextList, mDisplayIds);

        // 设置文献类型
        mTitleScrolltab.removeAllItemViews();
        mTitleScrolltab.addItemViews(mItemTextList, mDisplayIds);
        mTitleScrolltab.setCurrentItem(classifyIndex);
        // Empty lists get one "" entry so that get(0), and get(mPropertyIndex) when it is 0, do
        // not throw; an empty orderArray then yields orderDescArray [" desc"].
        if (mPropertySearchList.size() < 1) {
            mPropertySearchList.add("");
        }
        if (mOrderTextList.size() < 1) {
            mOrderTextList.add("");

        }
        if (orderArray.size() < 1) {
            orderArray.add("");

        }

        // orderDescArray parallels orderArray with " desc" appended, e.g. "FFD" becomes "FFD
        // desc"; resetOrder picks from it by the same index.
        orderDescArray = new ArrayList<String>();
        for (String order : orderArray) {
            orderDescArray.add(order + " desc");
        }
        // With the literature layout in its selected state, the property index from the intent is
        // ignored and the first property is used.
        if (mLayoutLiterature.isSelected()) {
            mPropertyIndex = 0;
        }
        setEditSearchText(currentSearchParm);
        if (!TextUtils.isEmpty(currentSearchParm)) {
            // Places the cursor at the end of the text, but no further than position 100.
            mEtSearch.setSelection(currentSearchParm.length() <= 100 ? currentSearchParm.length() : 100);
        }
        if (mPropertyTextList.size() > 0 && mPropertyIndex < mPropertyTextList.size()) {

            mTvProperty.setText(mPropertyTextList.get(mPropertyIndex));
        }
        // mPropertySearch is the property name sent with requests, and currentQuery is the
        // template whose '#keyword#' placeholder getData replaces with the quoted keyword.
        mPropertySearch = mPropertySearchList.get(mPropertyIndex);
        if (queryArray != null && queryArray.size() > 0) {
            currentQuery = queryArray.get(mPropertyIndex);
            LogSuperUtil.i("senior_search", "currentQuery=" + currentQuery, mIsLogWritable);
        }
        currentPage = 1;
        initOrderData(mOrderTextList);

        tempDataList = new ArrayList<>();
        tempFilterBeanList = new ArrayList<>();
        dataList = new ArrayList<>();
        view_footer = new ListView_FooterView_Creator(context);
        view_footer.setFooterProgressBarDrawable(getResources().getDrawable(
                R.drawable.progress_circular));
        view_footer.setOnCreatorFooterLoadingListener(this);
        str_list = new ArrayList<>();
        FlowLayout mFlowLayout = (FlowLayout) view_footer.getFootView().findViewById(R.id.gridview);
        grid_adapter = new Adapter_Search_FlowLayout(mFlowLayout,str_list,this);
        adapter = new Adapter_SearchResult(context, dataList);
        adapter.setParm(mPropertySearch, currentSearchParm);
        adapter.setMode(Attributes.Mode.Single);
        adapter.setOnSwipeMenuListener(onSwipeMenuClickListener);
        view_footer.setState(3);
        // The footer is added before setAdapter, which ListView requires on older Android
        // versions; parseSearchResultData may remove it later and getData adds it back.
        mLv.addFooterView(view_footer);
        mLv.setAdapter(adapter);

        mRelativeDataList = new ArrayList<>();
        mAdapterRelative = new Adapter_Search_Relative(context, mRelativeDataList);
        //相关搜索词设置
        mRelativeListView.setAdapter(mAdapterRelative);
        if (mPropertyIndex > -1 && mPropertyIndex < mPropertyTextList.size()) {
            mTvProperty.setText(mPropertyTextList.get(mPropertyIndex));
        }
        // When the tranass handle reports tranass mode it owns the screen, and the normal first
        // search is not started.
        if (mTranassView == null) {
            createTranassView();
        }
        if (mTranassView != null) {
            mTranassView.handleSubMenu(mCurrentIndex);
            setSeniorSearchVisible(false);
            if (mTranassView.isTranass()) {
                return;
            }
        }
        // The first search runs with the order chosen for the starting property, then the top bar
        // slides out.
        resetOrder();
        getData();
        setTopVisible(false);
    }

    private void setSeniorSearchVisible(boolean b) {
        mIvSeniorSearch.setVisibility(View.INVISIBLE);
        mTvSearchStyle.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the handle only when every view, list and adapter it is given exists; otherwise
     * mTranassView stays null and the layout listener or the next caller tries again.
     */
    private void createTranassView() {
        View subMenu = findViewById(R.id.search_result_submenu);
        LinearLayout classifylayout = (LinearLayout) findViewById(R.id.lin_classify_search_result);
        LinearLayout serchlayout = (LinearLayout) findViewById(R.id.search_result_search_layout);

        if (mTvSearchStyle != null && mItemTextList != null
                && mItemTextList.size() >= 1 && mIvSeniorSearch != null && mFrameLayout != null
                && progress != null && mLv != null && mNoContentView != null && adapter != null && mEtSearch != null) {
            mTranassView = new SearchResultTranassHandle.Builder()
                    .setSubMenu(subMenu).setPropertyLayout(classifylayout)
                    .setSearchLayout(serchlayout).setSearchBtn(mTvSearchStyle)
                    .setImageView(mIvSeniorSearch).setSearchInResultView(mLinRegionSearchStyle)
                    .setTitleList(mItemTextList).setContext(this)
                    .setFrameLayout(mFrameLayout).setLoadDataProgress(progress)
                    .setPushListView(mLv).setNoContentView(mNoContentView)
                    .setFooter(view_footer).setAdapter(adapter)
                    .setEditText(mEtSearch).setRelate(rl_relative_view)
                    .setRelateList(relative_view).setOnTopListener(mOnTopListener).build();
        }
    }

    /**
     * 编辑框是否为外文检索
     * 根据搜索选项类型判断
     *
     * @return true:编辑框是外文搜索
     * false:编辑框是中文搜索
     */
    @Override
    protected boolean isEnContainsCnProperty() {
        // Compares the current property label with the EN database's property labels; e.g. a label
        // present in that list returns true, while an empty label or an EN type absent from the
        // configuration returns false.
        String currentItemText = getCurrentPropertyText();
        if (TextUtils.isEmpty(currentItemText)) {
            return false;
        }
        ArrayList<String> enPropertyTextList = getEnPropertyTextList();
        if (null != enPropertyTextList && enPropertyTextList.contains(currentItemText)) {
            return true;
        }
        return false;
    }

    /**
     * Returns "" when the property list is null or mPropertyIndex is past its end.
     */
    private String getCurrentPropertyText() {
        if (null != mPropertyTextList && mPropertyTextList.size() >= 0
                && mPropertyIndex < mPropertyTextList.size()) {
            return mPropertyTextList.get(mPropertyIndex);
        }
        return "";
    }

    /**
     * 获取外文选项类型描述
     *
     * @return 外文选项类型描述
     */
    private ArrayList<String> getEnPropertyTextList() {
        // Returns null when the EN type is not among the configured types.
        int index = instance.getAllTypes().indexOf(EN_DATABASE);
        if (-1 == index) {
            return null;
        }
        return instance.getSearchPropertyListByIndex(index);
    }


    /**
     * Chooses the order from the current property's configured prior: an empty prior selects the
     * first descending order, a name in orderArray selects its " desc" form and index, and any
     * other string is used as the order as it stands. E.g. orderArray [FFD, PT] with prior "PT"
     * gives index 1 and "PT desc". With no prior for the property, the current order is kept and
     * the icon is left alone.
     */
    private void resetOrder() {
        ArrayList<String> propertyOrderPriorList = instance.getSearchpropertyOrderPriorByIndex(mCurrentIndex);
        LogSuperUtil.i("senior_search", "mCurrentIndex=" + mCurrentIndex + ",mPropertyIndex=" + mPropertyIndex + ",propertyOrderPriorList=" + propertyOrderPriorList);
        if (null == propertyOrderPriorList || mPropertyIndex >= propertyOrderPriorList.size()) {
            return;
        }
        String orderPrior = propertyOrderPriorList.get(mPropertyIndex);
        LogSuperUtil.i("senior_search", "orderPrior=" + orderPrior + ",orderDescArray=" + orderDescArray);
        if (TextUtils.isEmpty(orderPrior)) {
            currentOrderIndex = 0;
            if (null != orderDescArray && orderDescArray.size() > 0) {
                currentOrder = orderDescArray.get(0);
            } else {
                currentOrder = "";
            }
            LogSuperUtil.i("senior_search", "currentOrder = " + currentOrder);
        } else if (orderArray.contains(orderPrior)) {
            currentOrderIndex = orderArray.indexOf(orderPrior);
            if (currentOrderIndex > -1 && currentOrderIndex < orderDescArray.size()) {
                currentOrder = orderDescArray.get(currentOrderIndex);
            } else {
                currentOrder = "";
            }
            LogSuperUtil.i("senior_search", "currentOrder = " + currentOrder);
        } else {
            currentOrderIndex = 0;
            currentOrder = orderPrior;
            LogSuperUtil.i("senior_search", "currentOrder = " + currentOrder);
        }
        // The order arrow goes back to its downward icon and the sub top bar is rebuilt so the
        // display matches the order just chosen.
        getOrderIv().setImageResource(R.drawable.ic_arrow_order_down);
        initSubTopBarData();
    }

    /**
     * Wires tab clicks, typing, suggestion and result clicks, list scrolling, author chips and
     * chip removal; the remaining clickable views share onClick.
     */
    private void initListener() {
        mTitleScrolltab.setOnTabItemClickListener(new AbsScrollTab.OnTabItemClickListener() {

            @Override
            public void tabItemOnclick(int index) {
                // A tab switch drops the keyword chain built in the second style and returns to
                // the first style before the tab is loaded.
                if (mSearchStyle == SEARCH_STYLE_SECOND) {
                    mSearchKeyList.clear();
                    mSearchQueryList.clear();
                    setSearchStyle(SEARCH_STYLE_FIRST);
                }
                onScrollTabItemClick(index);
            }
        });
        mEtSearch.addTextChangedListener(mEditTextWatcher);
        mRelativeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                onRelativeItemClick(position);
            }
        });
        mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                handleItemItemClick(position);
            }
        });
        mLv.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            // Past the fifth visible row the progress view is switched to another state, and near
            // the top it returns to the result state only when there are results.
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (firstVisibleItem > 5) {
                    progress.setState(4);
                }else {
                    if (hasSerachResult) {
                        progress.setState(2);
                    }
                }

                // The shade above the list appears whenever the first visible row is not flush
                // with the top, that is, whenever the list has been scrolled.
                if (view.getChildCount() > 0) {
                    View firstChild = view.getChildAt(0);
                    if (firstChild.getTop() == 0) {
                        mRlShade.setVisibility(View.INVISIBLE);
                    } else {
                        mRlShade.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        mRlArrowExpand.setOnClickListener(this);
        mTvSearchStyle.setOnClickListener(this);
        mLinRegionSearchStyle.setOnClickListener(this);
        mLayoutBack.setOnClickListener(this);

        mLinClassify.setOnClickListener(this);
        mIvSeniorSearch.setOnClickListener(this);
        // Author chips in the footer open the scholar page with the author's code; out-of-range
        // positions are ignored.
        grid_adapter.setOnItemClickListener(new Adapter_Search_FlowLayout.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (position >= 0 && null != str_list && position < str_list.size()) {
                    CreatorBean bean = str_list.get(position);
                    Intent intent = new Intent(mContext, ScholarHomePageActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("code", bean.getCode());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
        // Removing chip i re-runs the search with keyword i-1. E.g. chips [a, b, c]: removing c
        // searches b in the second style, and getData does not append b again since it is already
        // listed; with [a, b], removing b leaves index 0, so the style returns to first and a is
        // searched alone. Removing chip 0 takes the other branch: results cleared, count set to 0
        // and the empty view shown.
        mWrapLayout.setMarkClickListener(new CustomHorizontalLayout.MarkClickListener() {

            @Override
            public void clickMark(int index) {
                mSearchKeyList.remove(index);
                mSearchQueryList.remove(index);
                if (index - 1 >= 0) {
                    String key = mSearchKeyList.get(index - 1);
                    currentSearchParm = key;
                    setEditSearchText(key);
                    if (index - 1 == 0) {
                        setSearchStyle(SEARCH_STYLE_FIRST);
                    }
                    searchData(key);
                } else {
                    currentSearchParm = "";
                    mStrLastCNSearchParam = "";
                    dataList.clear();
                    adapter.notifyDataSetChanged();
                    view_footer.setState(3);
                    setSearchStyle(SEARCH_STYLE_FIRST);
                    mSearchCount.setText(String.format(getResources().getString(R.string.result_count), 0));
                    setEditSearchText("");
                    mNoContentView.showView(mFrameLayout, GeneralNoContentView.EMPTY_TYPE.NO_SEARCH_DATA);
                }
            }
        });
        mLayoutClean.setOnClickListener(this);
    }

    /**
     * 设置顶部搜索结果行渲染
     */
    private void renderWrapLayoutView() {
        // Chips are drawn only in the second style; the first style passes null to clear them.
        if (mSearchStyle == SEARCH_STYLE_SECOND) {
            mWrapLayout.setChildren(mSearchKeyList, mContext);
        } else {
            mWrapLayout.setChildren(null, mContext);
        }
    }

    /**
     * A null text is ignored. Setting the text fires mEditTextWatcher, so callers that do not want
     * suggestions turn isShouldLinkData off first; the cursor is then moved to the end.
     */
    private void setEditSearchText(String text) {
        if (null == text) {
            return;
        }
        mEtSearch.setText(text);
        CharSequence charSequence = mEtSearch.getText();
        int position = charSequence.length();
        mEtSearch.setSelection(position);
    }

    /**
     * 点击出现的下拉列表项
     */
    private void onScrollTabItemClick(int index) {
        // Filters are cleared for the new tab, and the tranass handle is told about the tab before
        // the per-database lists are reloaded for it.
        mFilterParmMap.clear();
        if (mTranassView == null) {
            createTranassView();
        }
        mTranassView.handleSubMenu(index);
        setSeniorSearchVisible(false);
        mCurrentIndex = index;
        mPropertyTextList = instance.getSearchPropertyListByIndex(index);
        mPropertySearchList = instance.getSearchpropertyNameByIndex(index);
        mOrderTextList = instance.getOrderTextList(index);
        orderArray = instance.getOrderFilterList(index);
        currentQueryField = instance.getQueryField(index);
        queryArray = instance.getSearchFilterList(index);
        // A database with no order entries is shown with the EN switch selected and without the
        // filter; otherwise the CN switch and the filter are shown.
        if (mOrderTextList.size() < 1) {
            showOrderLayout(false);
            selectEn();
            showFilter = false;
        } else {
            showOrderLayout(true);
            selectCn();
            showFilter = true;
        }
        String tempDataBase = mClassifyList.get(index);
        currentOrderIndex = 0;
        currentPage = 1;
        String tempParm = mEtSearch.getText().toString().trim();
        String tempParm2 = mEtSearch.getText().toString().trim();
        mTvSearchStyle.clearFocus();
        // With an empty search box the tab's lists are loaded but no search runs.
        if (tempParm2.isEmpty()) {
            return;
        }
        if (rl_relative_view.getChildCount() == 2) {
            rl_relative_view.removeView(relative_view);
        }
        // Filter labels are reset only when the database or the keyword changed; mFilterParmMap
        // was already cleared above in every case.
        if (!tempDataBase.equals(currentDataBase) || !tempParm.equals(currentSearchParm)) {
            resetFilterText();
        }
        currentDataBase = tempDataBase;
        showLiteratureLayout();

        if (mPropertySearchList.size() < 1) {
            mPropertySearchList.add("");

        }

        if (mOrderTextList.size() < 1) {
            mOrderTextList.add("");
        }

        if (orderArray.size() < 1) {
            orderArray.add("");

        }

        orderDescArray = new ArrayList<String>();
        for (String order : orderArray) {
            orderDescArray.add(order + " desc");
        }

        // The new tab always starts with its first property and its first query template.
        if (mPropertyTextList.size() > 0) {
            mTvProperty.setText(mPropertyTextList.get(0));
        }
        mPropertySearch = mPropertySearchList.get(0);
        currentQuery = "";
        if (queryArray != null && queryArray.size() > 0) {
            currentQuery = queryArray.get(0);
        }
        resetOrder();
        getData();
    }

    /**
     * 搜索建议点击事件
     */
    private void onRelativeItemClick(int position) {
        // Picking a suggestion turns linking off so setting its text does not request suggestions
        // again; handler_Search turns it back on in the first style. The keyword is saved to
        // history before the search starts.
        String key = mRelativeDataList.get(position);
        currentSearchParm = key;
        currentPage = 1;
        isShouldLinkData = false;
        setEditSearchText(key);
        rl_relative_view.removeView(relative_view);
        adapter.setParm(mPropertySearch, currentSearchParm);
        resetFilterText();
        SearchRecordUtil.putRecord(context, key);
        int currentIndex = mTitleScrolltab.getCurrentItem();
        currentDataBase = mClassifyList.get(currentIndex);

        if (currentDataBase.trim().contains("Literature{")) {
            initSubtitleEnCn(currentSearchParm);
        }
        resetOrder();
        getData();
    }

    /**
     * Ignores positions outside dataList, which includes the footer row. It sends a browse record
     * with the file name, or the id when the name is empty, plus type, title and author, then
     * opens the article through CheckLiteratureType.
     */
    private void handleItemItemClick(int position) {
        if (null == dataList || dataList.size() == 0 || position >= dataList.size()) {
            return;
        }
        SearchResultBean bean = dataList.get(position);
        PagerDirector_lBean dirbean = CommonUtils.changeBean(bean);
        PersonNetData net = (ScanrecordNetImp) PersonNetImp.getInstance()
                .getPerNetData(2);
        Map<String, String> parameter = new HashMap<String, String>();
        if (!TextUtils.isEmpty(dirbean.getFileName())) {
            parameter.put("fileid", dirbean.getFileName());
        } else {
            parameter.put("fileid", dirbean.getId());
        }

        parameter.put("odatatype", dirbean.getType());
        parameter.put("title", dirbean.getTitle());
        parameter.put("flag", Integer.valueOf(0).toString());
        parameter.put("scholar", dirbean.getCreator());
        net.init(parameter);
        PersonNetImp.getInstance().add();

        String type = bean.getType();
        String id = bean.getId();
        String tableName = bean.getPhysicalTableName();
        // Only the first four characters of the physical table name are passed on; an empty or
        // null name is passed unchanged.
        String tableYear = tableName;
        if (!TextUtils.isEmpty(tableName)) {
            tableYear = bean.getPhysicalTableName().substring(0, 4);
        }
        CheckLiteratureType.checkType(context, id, type, position, tableYear);
    }

    /**
     * 添加搜索监听
     */
    private void addEditorListener() {
        // Accepts the keyboard's search action or IME_NULL, hides the keyboard and searches the
        // trimmed text; empty text shows a toast and returns false so the event is not consumed.
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (actionId == EditorInfo.IME_NULL)) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    String searchString = mEtSearch.getText().toString().trim();
                    if (TextUtils.isEmpty(searchString)) {
                        CommonUtils.showToast(Search_ResultActivity.this, getResources().getString(R.string.please_input_search_condition));
                        return false;
                    }
                    searchData(searchString);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Already-collected rows only show a toast. Otherwise, when LibraryData.canGetUserData allows
     * it, the add request is sent with the row position as a string and the reply comes back to
     * mpHandler as ADDFAVORITE.
     */
    protected void favorite(SearchResultBean bean, int position) {
        if (dataList.get(position).getCollected()) {
            Toast.makeText(this, getResources().getString(R.string.has_favorieted),
                    Toast.LENGTH_SHORT).show();
        } else {
            if (!LibraryData.canGetUserData(this)) {
                return;
            }
            LibraryData.addCollection(bean.getType(), bean.getId(),
                    bean.getTitle(), bean.getCreator(), bean.getSource(),
                    mpHandler, ADDFAVORITE, position + "");
        }
    }

    /**
     * Reads the JSON reply: a true "result" marks the row collected and refreshes the list, while
     * false shows the server's "message" after the failure text. An empty reply is ignored and
     * parse errors are only printed.
     */
    private void parserAddFavorite(Message msg) {
        try {
            String result = msg.getData().getString("result");
            int position = msg.getData().getInt("position");
            if (TextUtils.isEmpty(result)) {
                return;
            }

            Object json = new JSONTokener(result).nextValue();
            if (json instanceof JSONObject) {
                JSONObject job = (JSONObject) json;
                boolean rst = job.getBoolean("result");
                if (rst) {
                    dataList.get(position).setCollected(true);
                    adapter.notifyDataSetChanged();
                } else {
                    String msger = job.getString("message");
                    CommonUtils.show(mContext, getResources().getString(
                            R.string.failed_to_favorite)
                            + msger);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every reply, even an empty one, increments mIndex before parsing. A status of 1 marks the
     * row collected, and the list is refreshed once, when mIndex reaches dataList.size(). E.g.
     * with 20 rows present getData sets mIndex to 20; after page two the list holds 40 rows, so
     * the refresh comes with the twentieth further reply if one arrives per new row.
     */
    private void parserHaveFavorite(Message msg) {
        try {
            String result = msg.getData().getString("result");
            int position = msg.getData().getInt("position");
            mIndex++;
            if (TextUtils.isEmpty(result)) {
                return;
            }
            Object json = new JSONTokener(result).nextValue();
            if (json instanceof JSONObject) {
                JSONObject job = (JSONObject) json;
                boolean rst = job.getBoolean("result");
                if (rst) {
                    int status = job.getInt("status");
                    SearchResultBean bean = dataList.get(position);
                    if (1 == status) {
                        MyLog.v("favorite", bean.getTitle() + "favorited");
                        dataList.get(position).setCollected(true);
                    } else {
                        MyLog.v("favorite", bean.getTitle() + "unfavorited");
                    }
                } else {
                    String msger = job.getString("message");
                    CommonUtils.show(mContext, getResources().getString(R.string.failed_to_favorite) + msger);
                }
            }
            if (mIndex == dataList.size()) {
                adapter.notifyDataSetChanged();
                MyLog.v("favorite", "index = " + mIndex + ",datalist " + dataList.size());
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (mIndex == dataList.size()) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Fills the shared ArticleHolder singleton with the chosen article and this activity; it must
     * run before Download, which works from these fields. The file name serves as both instance id
     * and file name, and bIsEpub is cleared each time.
     */
    protected void initArticleHodler(PagerDirector_lBean bean) {
        articleHolder = ArticleHolder.getInstance();
        articleHolder.setTitle(bean.getTitle());
        articleHolder.setCreator(bean.getCreator());
        articleHolder.setType(bean.getType());
        articleHolder.setFileId(bean.getId());
        articleHolder.setInstanceId(bean.getFileName());
        articleHolder.setFileName(bean.getFileName());
        articleHolder.setSomeBean(bean);
        articleHolder.setSize(bean.getFileSize());
        articleHolder.setActivity(this);
        articleHolder.saveFileInfo();
        articleHolder.bIsEpub = false;
    }

    /**
     * 设置中英切换
     */
    protected void initCnLiterature() {
        // Binds the CN/EN switch, order, filter and count views declared by the parent, starts
        // with the CN switch selected and then loads the properties for currentDataBase.
        mLayoutLiterature = (LinearLayout) findViewById(R.id.search_literature_cn_en);
        mLayoutOrder = (LinearLayout) findViewById(R.id.search_order);
        mTextViewOrderName = (TextView) findViewById(R.id.search_order_name);
        mLayoutFilter = (RelativeLayout) findViewById(R.id.layout_search_filter);
        filterLiterature = (TextView) findViewById(R.id.search_filter);
        mSearchCount = (TextView) getViewbyId(R.id.search_literature_count);
        cnSearch = (TextView) findViewById(R.id.search_cn_search);
        enSearch = (TextView) findViewById(R.id.search_en_search);

        selectCn();
        cnSearch.setOnClickListener(this);
        enSearch.setOnClickListener(this);
        mLayoutOrder.setOnClickListener(this);
        mLayoutFilter.setOnClickListener(this);

        initSubtitleEnCn(currentSearchParm);
        initProperty();
        initSubTopBarData();
    }

    /**
     * Resolves the property lists from currentDataBase rather than from the tab index, and always
     * selects the first property and first query template; an empty property-name list gets a ""
     * entry first.
     */
    private void initProperty() {
        int index = instance.getAllTypes().indexOf(currentDataBase);
        mPropertyTextList = instance.getSearchPropertyListByIndex(index);
        mPropertySearchList = instance.getSearchpropertyNameByIndex(index);
        currentQueryField = instance.getQueryField(index);
        if (mPropertyTextList.size() > 0) {
            mTvProperty.setText(mPropertyTextList.get(0));
        }
        if (mPropertySearchList.size() < 1) {
            mPropertySearchList.add("");
        }
        mPropertySearch = mPropertySearchList.get(0);
        queryArray = instance.getSearchFilterList(index);
        if (queryArray != null && queryArray.size() > 0) {
            currentQuery = queryArray.get(0);
        }
        String logMsg = "currentQuery = " + currentQuery;
        MyLog.v("general_search", logMsg);
    }

    /**
     * Slides the top bar with a 500 ms translationY animation and copies each animated value into
     * its top padding. Showing runs from the current top padding to 0; hiding runs from 0 to minus
     * the bar's height, e.g. 0 to -120 for a 120 px bar.
     */
    private void setTopVisible(boolean isShow) {
        int fromY = 0;
        int toY = 0;
        if (isShow) {
            fromY = mLinTop.getPaddingTop();
            toY = 0;
        } else {
            fromY = 0;
            toY = -mLinTop.getHeight();
        }
        final int paddingLeft = mLinTop.getPaddingLeft();
        final int paddingRight = mLinTop.getPaddingRight();
        final int paddingBottom = mLinTop.getPaddingBottom();
        MyLog.i("myscroll", "fromY=" + fromY + ",toY=" + toY);
        ObjectAnimator animator = ObjectAnimator.ofFloat(mLinTop, "translationY", fromY, toY);
        animator.setDuration(500);
        animator.setRepeatCount(0);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The animated value is read back through its string form and truncated to whole
                // pixels before it becomes the padding.
                float valuef = Float.parseFloat(animation.getAnimatedValue().toString());
                int value = (int) valuef;
                MyLog.i("myscroll", "value=" + value);
                mLinTop.setPadding(paddingLeft, value, paddingRight, paddingBottom);

            }
        });
        animator.start();
    }

    private void searchBtnShow(boolean b) {
        if (mTranassView.searchBtnText()) {
        }
    }

    /**
     * Requests suggestions for str with the keyword URL-encoded as UTF-8. A reply is used only if
     * currentS still equals str, so replies for older keystrokes are dropped; failures are only
     * logged.
     */
    private void getSmartTips(final String str) {
        HttpUtils utils = new HttpUtils();

        try {
            String url = CnkiExpress.getBaseUrl() + "/sug/su.ashx?action=getsmarttips&kw=" + URLEncoder.encode(str, "utf-8") + "&t="
                    + "%E4%B8%BB%E9%A2%98" + "&p=0.7365361422820046&td=1446002789203";
            //GET请求
            utils.send(HttpRequest.HttpMethod.GET, url,
                    new RequestCallBack<String>() {
                        @Override
                        public void onFailure(HttpException error, String msg) {
                            MyLog.v("search_recommand", "get search recommand failed " + msg);
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            if (!currentS.equals(str)) {
                                return;
                            }
                            MyLog.v("search_recommand", "arg0" + responseInfo.reasonPhrase + "get search recommand success " + responseInfo.result);
                            // The reply must be at least ten characters long; the first ten are
                            // dropped and the rest is parsed as JSON whose "sug" field holds the
                            // suggestions.
                            if (responseInfo.result != null && responseInfo.result.length() >= 10) {
                                try {

                                    JSONObject jo = new JSONObject(responseInfo.result.substring(10));
                                    String result = (String) jo.get("sug");
                                    // Suggestions are separated by ";". E.g. "a;b;c" yields three
                                    // entries and "a;b;" two, since split drops trailing empty
                                    // strings; a text without ";" yields one entry, or none when
                                    // it is empty.
                                    if (result.contains(";")) {
                                        mRelativeDataList.clear();
                                        String[] key = result.split(";");
                                        for (int i = 0; i < key.length; i++) {
                                            mRelativeDataList.add(key[i]);
                                        }
                                        adapter.notifyDataSetChanged();
                                        mAdapterRelative.notifyDataSetChanged();
                                    } else {
                                        mRelativeDataList.clear();
                                        if (!result.isEmpty()) {
                                            mRelativeDataList.add(result);
                                        }
                                        adapter.notifyDataSetChanged();
                                        mAdapterRelative.notifyDataSetChanged();
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the two filter drawers: drawerlayout holds the filter rows and right_drawerlayout the
     * value list for one row. The value list pages through its footer, and OnAnotherDraweListener
     * restores a row's previous condition when the value list closes without a pick.
     */
    public void initRightView() {
        FrameLayout frame = (FrameLayout) findViewById(R.id.right_frameLayout);
        right_progress = new LoadDataProgress(context);
        frame.addView(right_progress);

        right_layout = (RelativeLayout)findViewById(R.id.right_layout);
        right_drawerlayout = (DrawerLayout) findViewById(R.id.right_drawerlayout);
        right_drawerlayout.addDrawerListener(new OnAnotherDraweListener());
        cancle = (TextView)findViewById(R.id.cancle);
        sure = (TextView)findViewById(R.id.sure);
        RelativeLayout re_time = (RelativeLayout)findViewById(R.id.rl_fabiao_time);
        re_time.setOnClickListener(this);
        other_year = (TextView)findViewById(R.id.other_year);
        fabiaoTime = (TextView)findViewById(R.id.tv_fabiao_time);
        arrow_back_left = (ImageView) findViewById(R.id.arrow_back_left);
        subject_rl = (RelativeLayout) findViewById(R.id.subject_rl);
        research_rl = (RelativeLayout) findViewById(R.id.research_rl);
        writer_rl = (RelativeLayout) findViewById(R.id.writer_rl);
        institution_rl = (RelativeLayout) findViewById(R.id.institution_rl);
        founds_rl = (RelativeLayout) findViewById(R.id.founds_rl);

        subject_tv = (TextView) findViewById(R.id.subject_tv);
        research_tv = (TextView) findViewById(R.id.research_tv);
        writer_tv = (TextView) findViewById(R.id.writer_tv);
        institution_tv = (TextView) findViewById(R.id.institution_tv);
        founds_tv = (TextView) findViewById(R.id.founds_tv);

        cancle.setOnClickListener(this);

        sure.setOnClickListener(this);

        subject_rl.setOnClickListener(this);
        research_rl.setOnClickListener(this);
        writer_rl.setOnClickListener(this);
        institution_rl.setOnClickListener(this);
        founds_rl.setOnClickListener(this);
        arrow_back_left.setOnClickListener(this);
        title = (TextView)findViewById(R.id.title);
        right_list = (ListView)findViewById(R.id.right_list);
        filterBeanList = new ArrayList<>();
        adapter_right = new Adapter_Right_Layout(context, filterBeanList);
        right_footer = new ListView_FooterView(context);
        right_footer.setFooterProgressBarDrawable(getResources().getDrawable(
                R.drawable.progress_circular));
        right_footer.setOnFooterLoadingListener(new ListView_FooterView.OnFooterLoadingListener() {

            @Override
            public void onFooterLoading() {
                rightDataFootLoad();

            }
        });
        right_list.addFooterView(right_footer);
        right_list.setAdapter(adapter_right);

        right_list.setOnItemClickListener(new AdapterView.OnItemClickListener()
                                          {

                                              @Override
                                              public void onItemClick(AdapterView<?> parent, View view,
                                                                      int position, long id) {
                                                  // The footer row sits at position
                                                  // filterBeanList.size(), so this check also ignores
                                                  // clicks on it.
                                                  if (position < 0 || position >= filterBeanList.size()) {
                                                      return;
                                                  }
                                                  // mFilterTmp is cleared before the pick and the
                                                  // close, so the closing listener keeps the new
                                                  // choice instead of restoring the old condition.
                                                  mFilterTmp = null;
                                                  onItemSelectFilter(position);
                                                  closeRightMenu(right_drawerlayout);
                                              }
                                          }

        );
    }

    /**
     * 检索
     */
    @Override
    public void getData() {
        // Runs one search page for the current state. Both currentSearchParm and the box text must
        // be non-empty, and nothing runs while the tranass handle is active.
        String secondSearch = mEtSearch.getText().toString().trim();
        if (TextUtils.isEmpty(currentSearchParm) || TextUtils.isEmpty(secondSearch)) {
            CommonUtils.showToast(this, getResources().getString(R.string.please_input_search_condition));
            return;
        }
        if (mTranassView != null && mTranassView.isTranass()) {
            return;
        }
        // isCn is false on the standard, patent, yearbook, reference book and achievement tabs,
        // and also when showFilter is false while isLiteratureLayoutType() returns true;
        // showFilter(isCn) receives it.
        boolean isCn = (!getScrollTabText().equals(getResources().getString(R.string.standard))
                && !getScrollTabText().equals(getResources().getString(R.string.patent))
                && !getScrollTabText().equals(getResources().getString(R.string.text_yearbook))
                && !getScrollTabText().equals(getResources().getString(R.string.refer_book))
                && !getScrollTabText().equals(getResources().getString(R.string.achievement))
                && (showFilter || !isLiteratureLayoutType()));
        beforeGetData();
        showFilter(isCn);
        ArrayList<SearchResultBean> filterListTmp = new ArrayList<>();
        ArrayList<CreatorBean> creatorListTmp = new ArrayList<>();
        // CN_DATABASE is refreshed here from the first configured type. needRequest starts false
        // when the keyword matches the cached keyword of the current EN or CN database; && binds
        // tighter than ||, so each keyword test pairs with its own database test.
        CN_DATABASE = SearchParmJsonUtils.getInstance().getAllTypes().get(0);
        boolean needRequest = true;
        if (mStrLastENSearchParam.equals(currentSearchParm) && currentDataBase.equals(EN_DATABASE) || mStrLastCNSearchParam.equals(currentSearchParm) && currentDataBase.equals(CN_DATABASE)) {
            needRequest = false;
        }
        mNoContentView.remove(mFrameLayout);
        if (mLv.getFooterViewsCount() == 0) {
            mLv.addFooterView(view_footer);
        }
        // 同一检索词已有缓存结果时直接显示缓存
        if (!isLoadMore && !isReOrder && !isSure && !isClickSearch) {
            // The cache is used only by plain calls such as tab switches, not by paging,
            // reordering, the sure button or a clicked search. Here needRequest is reused to mean
            // that cached rows exist; with an empty cache the code falls through to a network
            // request. E.g. search "x" on CN, switch to EN and back: currentPage returns to
            // cnPage, and the cached CN pages and authors are shown without a request.
            if (!needRequest) {
                if (null != dataList) {
                    dataList.clear();
                    mIndex = 0;
                    adapter.notifyDataSetChanged();
                }

                if (currentDataBase.equals(EN_DATABASE) && (null != journalEnListTemp) && journalEnListTemp.size() > 0) {
                    needRequest = true;
                    filterListTmp = journalEnListTemp;
                    creatorListTmp = en_list;
                } else if (currentDataBase.equals(CN_DATABASE) && (null != journalCnListTemp) && journalCnListTemp.size() > 0) {
                    needRequest = true;
                    filterListTmp = journalCnListTemp;
                    creatorListTmp = cn_list;
                }
                if (needRequest) {
                    dataList.clear();
                    mIndex = 0;
                    dataList.addAll(filterListTmp);
                    adapter.notifyDataSetChanged();
                    if (currentPage > 1) {
                        view_footer.onLoadingFinished();
                    }else {
                        mLv.setSelection(0);
                    }
                    view_footer.setState(1);

                    progress.setState(2);
                    view_footer.setVisibility(View.VISIBLE);

                    str_list.clear();
                    str_list.addAll(creatorListTmp);
                    if (str_list.size() < 1) {
                        view_footer.showFamousExpert(false);
                    } else {
                        view_footer.showFamousExpert(true);
                    }
                    grid_adapter.notifyDataSetChanged();
                    return;
                }
            }
        }

        // mIndex starts at the current row count, so favorite-status replies for a new page are
        // counted on top of the rows already present.
        mIndex = dataList.size();
        isClickSearch = false;
        progress.setState(0);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEtSearch.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        currentFilterCondition = getFilterCondition();
        // Fills the template with the quoted keyword; e.g. template SU='#keyword#' with keyword
        // it's becomes SU='it''s'. The first style restarts the chain with this query; the second
        // appends it unless the keyword is already in the chain.
        String currentParm = currentQuery.replace("'#keyword#'", quoteLiteral(currentSearchParm));
        if (mSearchStyle == SEARCH_STYLE_FIRST) {
            mSearchQueryList.clear();
            mSearchQueryList.add(currentParm);
            mSearchKeyList.clear();
            mSearchKeyList.add(currentSearchParm);
        } else {
            if (!mSearchKeyList.contains(currentSearchParm)) {
                mSearchQueryList.add(currentParm);
                mSearchKeyList.add(currentSearchParm);
            }
        }
        // Joins the chain with "and", each part in brackets: [A, B, C] gives "(A) and (B) and
        // (C)", and a single query A gives "(A)".
        String finalQuery = "";
        for (int i = 0; i < mSearchQueryList.size(); i++) {
            if (i < mSearchQueryList.size() - 1) {
                finalQuery +=  "(" + mSearchQueryList.get(i) + ") and ";
            } else {
                finalQuery += "(" + mSearchQueryList.get(i) + ")";
            }
        }
        renderWrapLayoutView();

        try {
            // CreatorCode is appended to the field list once; the contains test keeps later calls
            // from appending it again. E.g. "Title,Creator" becomes "Title,Creator,CreatorCode".
            if(!currentQueryField.contains("CreatorCode")){

                currentQueryField = currentQueryField + ",CreatorCode";
            }
            LogSuperUtil.i(TAG, "currentDataBase=" + currentDataBase + ",currentSearchParm=" + currentSearchParm
                    + ",mPropertySearch=" + mPropertySearch + ",finalQuery=" + finalQuery + ",currentFilterCondition=" + currentFilterCondition
                    + ",currentOrder=" + currentOrder, mIsLogWritable);
            // EN requests go through getForeignData with the property name. CHKD with property
            // MMAINKEY first looks up a subject code and then builds its own query in
            // getCHKDSubjectSearchData, with a failed lookup handled as an empty reply; all other
            // databases use getLiteratureData. Each reply ends in parseSearchResultData.
            if (currentDataBase.equals(EN_DATABASE)) {
                SearchData.getForeignData(handler_Search, currentDataBase,
                        mPropertySearch, currentPage, finalQuery,
                        currentFilterCondition, currentOrder, currentQueryField);
            } else if (currentDataBase.equals("CHKD") && mPropertySearch.equals("MMAINKEY")) {
                MyLog.v("chkd", "currentSearchParm=" + currentSearchParm);
                SearchRequestUtil.getSubjectCode(currentSearchParm, new OkHttpUtil.MyOkHttpCallBack() {
                    @Override
                    public void onSucc(String result) {
                        MyLog.v("chkd", "result=" + result);
                        getCHKDSubjectSearchData(result);
                    }

                    @Override
                    public void onFail(String msg) {
                        MyLog.v("chkd", "msg=" + msg);
                        parseSearchResultData("");
                    }
                });
            } else {
                if(currentQueryField.contains("CreatorCode")){

                }
                SearchData.getLiteratureData(handler_Search, currentDataBase,
                        currentPage, finalQuery, currentFilterCondition,
                        currentOrder, currentQueryField);
            }
            // The log is sent right after the request is issued, so it carries the count of the
            // previous reply.
            addSearchLog();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Concatenates the non-empty fragments in HashMap iteration order, which does not matter since
     * each starts with " and". E.g. {year: " and (Year eq '2020')", subject: ""} gives " and (Year
     * eq '2020')"; a single-space value is not empty and is appended as is.
     */
    private String getFilterCondition() {
        StringBuilder condition = new StringBuilder();
        for (Map.Entry<Integer, String> entry : mFilterParmMap.entrySet()) {
            if (TextUtils.isEmpty(entry.getValue())) {
                continue;
            }
            condition.append(entry.getValue());
        }
        return condition.toString();
    }

    /**
     * Builds the CHKD query from the keyword and the subject-code reply through ChkdQueryCreator
     * instead of the keyword chain, uses "FFD desc" when no order is set, and treats any failure
     * as an empty reply.
     */
    private void getCHKDSubjectSearchData(String result) {
        String searchParm;
        try {
            MyLog.v("chkd", "queryCondition = " + result);
            searchParm = ChkdQueryCreator.getChkdQuery(currentSearchParm, result);
            MyLog.v("chkd", "queryCondition = " + searchParm);
            if (TextUtils.isEmpty(currentOrder)) {
                currentOrder = "FFD desc";
            }
            SearchData.getLiteratureData(handler_Search, currentDataBase,
                    currentPage, searchParm, currentFilterCondition, currentOrder,
                    currentQueryField);
        } catch (Exception e) {
            e.printStackTrace();
            parseSearchResultData("");
        }
    }

    /**
     * Text of the selected tab, which getData compares against the labels of the tabs that turn
     * isCn off.
     */
    public String getScrollTabText() {
        return mTitleScrolltab.getCurrentItemText();
    }

    /**
     * Loads the next page of the open value list, picked by the drawer's title. It stops when the
     * fetched pages cover rightcount; e.g. with a page size of 20 and 45 values, page 3 gives 60
     * >= 45 and the footer reports no more. Each request rebuilds the keyword chain through
     * getSearchQuery.
     */
    private void rightDataFootLoad() {
        if (currentRightPage * SearchData.length_filter >= rightcount) {
            TipManager.getInstance().show(this, "-10187");
            view_footer.onNoData();
            right_footer.setNoMore();
        } else {
            ++currentRightPage;
            String title_str =  title.getText().toString();
            right_progress.setState(0);
            if (getResources().getString(R.string.subject).equals(title_str)) {
                try {
                    String finalQuery = getSearchQuery();
                    SearchData.getSubjectFilterData(handler_Filter, currentDataBase,
                            mPropertySearch, currentRightPage, finalQuery,
                            "",getFilterCondition());
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }else if (getResources().getString(R.string.research_level).equals(title_str)) {
                try {
                    String finalQuery = getSearchQuery();
                    SearchData.getResearchFilterData(handler_Filter, currentDataBase,
                            mPropertySearch, currentRightPage, finalQuery,
                            "",getFilterCondition());
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }else if (getResources().getString(R.string.author).equals(title_str)) {
                try {
                    String finalQuery = getSearchQuery();
                    SearchData.getCreatorFilterData(handler_Filter, currentDataBase,
                            mPropertySearch, currentRightPage, finalQuery,
                            "",getFilterCondition());
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }else if (getResources().getString(R.string.current_organ).equals(title_str)) {
                try {
                    String finalQuery = getSearchQuery();
                    SearchData.getInstitutionFilterData(handler_Filter, currentDataBase,
                            mPropertySearch, currentRightPage, finalQuery,
                            "",getFilterCondition());
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }else if (getResources().getString(R.string.fund).equals(title_str)) {
                try {
                    String finalQuery = getSearchQuery();
                    SearchData.getFoundsFilterData(handler_Filter, currentDataBase,
                            mPropertySearch, currentRightPage, finalQuery,
                            "",getFilterCondition());
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }else if (getResources().getString(R.string.years).equals(title_str)) {

                try {
                    String finalQuery = getSearchQuery();
                    SearchData.getYearFilterData(handler_Filter, currentDataBase,
                            mPropertySearch, currentRightPage, finalQuery,
                            "", getFilterCondition());
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Parses a value page into filterBeanList. On page 1 an "all" entry with an empty code and the
     * main result count is added first, so position 0 always means "all" for onItemSelectFilter,
     * and the list scrolls to its top.
     */
    private void parseFilterData(String result) {
        try {
            Gson gson = new Gson();
            JournalListBean jlb = gson.fromJson(result, JournalListBean.class);
            if (jlb != null) {
                rightcount = jlb.Count;

                ArrayList<JournalListBean.JournalBean> rows = jlb.Rows;
                if (rows != null) {
                    tempFilterBeanList.addAll(JsonParseSearchResult.parse2FilterBeanList(rows));
                    if (currentRightPage == 1) {
                        FilterBean bean = new FilterBean();
                        bean.setName(getResources().getString(R.string.text_all));
                        bean.setCode("");
                        bean.setNum(count + "");
                        filterBeanList.add(bean);

                    }

                    for (int i = 0; i < tempFilterBeanList.size(); i++) {
                        FilterBean bean = tempFilterBeanList.get(i);
                        filterBeanList.add(bean);
                        int num = 0;
                        try {
                            num = Integer.valueOf(bean.getNum());
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                    adapter_right.notifyDataSetChanged();
                    tempFilterBeanList.clear();
                    if (currentRightPage > 1) {
                        right_footer.setLoadMoreEnable();
                    }else {
                        right_list.setSelection(0);
                    }
                    // A total of 0 disables further loading and shows the empty view; absent rows,
                    // a null reply or a parse error also show the empty view over the main result
                    // frame.
                    if (rightcount == 0) {
                        right_progress.setState(2);
                        mNoContentView.showView(mFrameLayout, GeneralNoContentView.EMPTY_TYPE.NO_SEARCH_DATA);
                        right_footer.setNoMore();
                    } else {
                        right_footer.setLoadMoreEnable();
                        right_progress.setState(2);
                    }
                } else {
                    right_progress.setState(2);
                    mNoContentView.showView(mFrameLayout, GeneralNoContentView.EMPTY_TYPE.NO_SEARCH_DATA);
                }
            } else {
                right_progress.setState(2);
                mNoContentView.showView(mFrameLayout, GeneralNoContentView.EMPTY_TYPE.NO_SEARCH_DATA);
            }
        } catch (Exception e) {
            right_progress.setState(2);
            mNoContentView.showView(mFrameLayout, GeneralNoContentView.EMPTY_TYPE.NO_SEARCH_DATA);
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds str_list from the author reply: each row becomes one CreatorBean, with the name
     * taken from the grouped author cell and the code from the CreatorCode cell.
     */
    private void parseCreatorrData(String result) {
        try {
            Gson gson = new Gson();
            JournalListBean jlb = gson.fromJson(result, JournalListBean.class);
            if (jlb != null) {

                str_list.clear();
                ArrayList<JournalListBean.JournalBean> rows = jlb.Rows;
                if (rows != null) {
                    for (JournalListBean.JournalBean bean : rows) {
                        ArrayList<JournalListBean.JournalInfo> cells = bean.Cells;
                        CreatorBean creatorBean = new CreatorBean();
                        for (JournalListBean.JournalInfo info : cells) {
                            String name = info.Name;
                            if ("CODENAME(__GROUPNAME#SYS_AUTHORCODENAME#0#1)".equals(name)) {
                                String value = info.Value;
                                // Only the text before the first comma is kept as the name, e.g.
                                // "Name,Other" gives "Name".
                                if (value.contains(",")) {
                                    int index = value.indexOf(",");
                                    String title = value.substring(0, index);
                                    creatorBean.setName(title);
                                } else {
                                    creatorBean.setName(value);
                                }
                            } else if ("CreatorCode".equals(name)) {
                                String value = info.Value;
                                creatorBean.setCode(value);
                            }
                        }
                        str_list.add(creatorBean);
                    }
                    // The author cache for each database is replaced with the authors just parsed.
                    if (currentDataBase.equals(EN_DATABASE)) {
                        en_list.clear();
                        en_list.addAll(str_list);
                    } else if (currentDataBase.equals(CN_DATABASE)) {
                        cn_list.clear();
                        cn_list.addAll(str_list);
                    }
                    if (str_list.size() < 1) {
                        view_footer.showFamousExpert(false);
                    } else {
                        view_footer.showFamousExpert(true);
                    }
                    grid_adapter.notifyDataSetChanged();
                } else {
                    view_footer.showFamousExpert(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles one result page. An empty reply sets the count to 0 and, unless it came from a
     * load-more, clears the list and shows the empty view.
     */
    private void parseSearchResultData(String result) {

        try {
            view_footer.onLoadingFinished();
            if (result.isEmpty()) {
                if (null != mSearchCount) {
                    mSearchCount.setText(String.format(getResources().getString(R.string.result_count), 0));
                }
                TipManager.getInstance().show(this, "-10104");
                if (!isLoadMore) {
                    progress.setState(2);
                    mNoContentView.showView(mFrameLayout, GeneralNoContentView.EMPTY_TYPE.NO_SEARCH_DATA);
                    dataList.clear();
                    mIndex = 0;
                }
                isLoadMore = false;
                // The footer view is removed from the list here. getData adds it back before the
                // next request.
                mLv.removeFooterView(view_footer);
                adapter.notifyDataSetChanged();
                view_footer.setState(3);
                return;
            }
            JournalListBean jlb = GsonUtils.fromJson(result, JournalListBean.class);
            if (jlb != null) {
                // The same-count test keeps the count tip from repeating in the second style when
                // narrowing the chain leaves the hit count unchanged, e.g. 500 before and after;
                // the first style always shows it.
                boolean isSameCount = false;
                if (jlb.Count == count) {
                    isSameCount = true;
                }
                count = jlb.Count;
                if (null != mSearchCount) {
                    mSearchCount.setText(String.format(getResources().getString(R.string.result_count), count));
                }
                if (mSearchStyle == SEARCH_STYLE_FIRST || !isSameCount) {
                    TipManager.getInstance().show(this, "-10069", count);
                }
                // A zero count clears the rows and the author chips and shows the empty view.
                if (count == 0) {
                    isLoadMore = false;
                    view_footer.setState(3);
                    hasSerachResult = false;
                    dataList.clear();
                    mIndex = 0;
                    adapter.notifyDataSetChanged();
                    progress.setState(2);
                    mNoContentView.showView(mFrameLayout, GeneralNoContentView.EMPTY_TYPE.NO_SEARCH_DATA);
                    str_list.clear();
                    grid_adapter.notifyDataSetChanged();
                    return;
                }
                ArrayList<JournalListBean.JournalBean> rows = jlb.Rows;
                if (rows != null) {
                    tempDataList.addAll(JsonParseSearchResult.parse2SearchResultList(rows));

                    if (mCheckSubscribed == null) {
                        mCheckSubscribed = new CheckHasSubscribed();
                    }
                    // Each row's publish code is its id, or its file name when the id is empty;
                    // rows with neither are skipped. Subscription status is requested only for
                    // organization accounts with a roaming unit, and OnCheckHasSubscribeCallBack
                    // maps it back with the same rule.
                    List<String> mPubCodes = new ArrayList<String>();
                    if (tempDataList != null) {
                        for (SearchResultBean mBean : tempDataList) {
                            if (mBean == null) {
                                continue;
                            }
                            String mPublishCode = mBean.getId();
                            if (TextUtils.isEmpty(mPublishCode)) {
                                mPublishCode = mBean.getFileName();
                            }
                            if (TextUtils.isEmpty(mPublishCode)) {
                                continue;
                            }
                            mPubCodes.add(mPublishCode);
                        }

                    }
                    if (UserData.useOrganAccount()) {
                        if (UserData.bHasRoamingUnit) {
                            mCheckSubscribed.checkHasSubscribed(mPubCodes, new OnCheckHasSubscribeCallBack());
                        }
                    }
                    // A new search replaces dataList and a load-more appends to it. The same rows
                    // go into the EN or CN cache, which a new search clears first, and the cached
                    // keyword is updated.
                    if (!isLoadMore) {
                        dataList.clear();
                        mIndex = 0;
                    }
                    hasSerachResult = true;
                    dataList.addAll(tempDataList);
                    adapter.notifyDataSetChanged();
                    if (currentDataBase.equals(EN_DATABASE)) {
                        if (!isLoadMore) {
                            journalEnListTemp.clear();
                        }
                        mStrLastENSearchParam = currentSearchParm;
                        journalEnListTemp.addAll(tempDataList);
                    } else if (currentDataBase.equals(CN_DATABASE)) {
                        if (!isLoadMore) {
                            journalCnListTemp.clear();
                        }
                        mStrLastCNSearchParam = currentSearchParm;
                        journalCnListTemp.addAll(tempDataList);
                    }
                    if (!isLoadMore) {
                        mLv.smoothScrollToPosition(0);
                    }else {
                        isLoadMore = false;
                    }
                    tempDataList.clear();

                    // currentPage * SearchData.length >= count marks the last page; e.g. with a
                    // page size of 20 and 45 hits, page 3 gives 60 and the footer shows no more
                    // data.
                    if (currentPage > 1) {
                        view_footer.onLoadingFinished();
                    }else {
                        mLv.setSelection(0);
                    }
                    if (count == 0) {
                        progress.setState(2);
                        mNoContentView.showView(mFrameLayout, GeneralNoContentView.EMPTY_TYPE.NO_SEARCH_DATA);
                        view_footer.setState(3);
                    } else {
                        if (currentPage * SearchData.length >= count) {
                            view_footer.onNoData();
                        } else {
                            view_footer.setState(1);
                        }
                        progress.setState(2);
                    }
                    view_footer.setVisibility(View.VISIBLE);

                    // The author request uses only the current keyword's filled template, not the
                    // joined chain, and always asks for page 1.
                    if (!isLoadMore) {
                        String currentParm = "";
                        try {
                            currentParm = currentQuery.replace("'#keyword#'", quoteLiteral(currentSearchParm));
                            SearchData.getCreatorFilterData(handler_Creator, currentDataBase, mPropertySearch, 1, currentParm, "", getFilterCondition());

                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }

                } else {
                    isLoadMore = false;
                    hasSerachResult = false;
                    progress.setState(2);
                    mNoContentView.showView(mFrameLayout, GeneralNoContentView.EMPTY_TYPE.NO_SEARCH_DATA);
                    dataList.clear();
                    mIndex = 0;
                    adapter.notifyDataSetChanged();
                    view_footer.setState(3);
                }
            } else {
                isLoadMore = false;
                hasSerachResult = false;
                progress.setState(2);
                mNoContentView.showView(mFrameLayout, GeneralNoContentView.EMPTY_TYPE.NO_SEARCH_DATA);
                dataList.clear();
                mIndex = 0;
                adapter.notifyDataSetChanged();
                view_footer.setState(3);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks LibraryData whether the row is collected; the reply reaches parserHaveFavorite through
     * mpHandler with the position as given.
     */
    public void isCollection(SearchResultBean bean, String position) {
        LibraryData.hasCollected(bean.getType(), bean.getId(), mpHandler,
                HAVE_FAVORITED, position);
    }

    /**
     * Called by the footer to load the next page. It stops with a tip once currentPage *
     * SearchData.length reaches count; otherwise it sets isLoadMore so getData skips the cache and
     * the reply is appended.
     */
    @Override
    public void onFooterLoading() {
        if (currentPage * SearchData.length >= count) {
            TipManager.getInstance().show(this, "-10187");

            view_footer.onNoData();

        } else {
            isLoadMore = true;

            // The two literature tabs also record the page in their own counter. Other databases
            // use currentPage only.
            if (currentDataBase.equals(EN_DATABASE)) {
                enPage = ++currentPage;
            } else if (currentDataBase.equals(CN_DATABASE)) {
                cnPage = ++currentPage;
            } else {
                ++currentPage;
            }
            getData();

        }
    }

    /**
     * Shows the property list under the property label. A cover view half an item high appears
     * while more items lie below, and is hidden once the last item shows more than a third of its
     * height; e.g. for 90 px items, 40 px visible hides it and 20 px keeps it.
     */
    private void showPropertyPW(final ArrayList<String> propertyTextList, View view, String currentType) {
        View contentView = View.inflate(context, R.layout.pw_search_listview, null);
        final CustomAutoWidthListView propertyLv = (CustomAutoWidthListView) contentView.findViewById(R.id.pw_search_listview);
        final View coverView = contentView.findViewById(R.id.view_cover_pw_property_listview);
        propertyLv.setAdapter(new Adapter_Property_PW_Search(context, propertyTextList, currentType));
        mIsCoverHeightResize = false;

        // 遮盖设置
        propertyLv.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                int lastPos = propertyLv.getLastVisiblePosition();
                LogSuperUtil.i("senior_search", "firstVisibleItem=" + firstVisibleItem + ",visibleItemCount=" + visibleItemCount + ",totalItemCount=" + totalItemCount
                        + ",lastPos=" + lastPos + ",childCount=" + propertyLv.getChildCount(), false);
                if (visibleItemCount > 0) {
                    if (lastPos < totalItemCount - 1) {
                        if (!mIsCoverHeightResize) {
                            View childView = propertyLv.getChildAt(firstVisibleItem);
                            int itemHeight = childView.getHeight();
                            coverView.getLayoutParams().height = itemHeight / 2;
                        }
                        LogSuperUtil.i("senior_search", "cover visible", false);
                        coverView.setVisibility(View.VISIBLE);
                    } else if (lastPos == totalItemCount - 1) {
                        LogSuperUtil.i("senior_search", "lastPos=" + lastPos + ",childCount=" + propertyLv.getChildCount(), false);
                        try {
                            View childView = propertyLv.getChildAt(visibleItemCount - 1);
                            int itemHeight = childView.getHeight();
                            int visibleChildHeight = propertyLv.getHeight() - childView.getTop();
                            LogSuperUtil.i("senior_search", "itemHeight=" + itemHeight + ",childView.getTop()=" + childView.getTop() + ",propertyLv.getHeight()=" + propertyLv.getHeight(), false);
                            if (visibleChildHeight > itemHeight / 3) {
                                coverView.setVisibility(View.GONE);
                            } else {
                                if (!mIsCoverHeightResize) {
                                    coverView.getLayoutParams().height = childView.getHeight() / 2;
                                }
                                LogSuperUtil.i("senior_search", "cover visible", false);
                                coverView.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            LogSuperUtil.i("senior_search", "e=" + e, false);
                        }
                    } else {
                        coverView.setVisibility(View.GONE);
                        LogSuperUtil.i("senior_search", "nothing to do", false);
                    }
                } else {
                    LogSuperUtil.i("senior_search", "cover gone", false);
                    coverView.setVisibility(View.GONE);
                }
            }
        });
        // Picking a property sets its name and query template, clears all filters and re-chooses
        // the order; when the box has text it searches at once with isClickSearch set, dropping
        // any second-style chain.
        propertyLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (position < 0 && position >= propertyTextList.size()) {
                    return;
                }
                mTvProperty.setText(propertyTextList.get(position));
                mPropertyIndex = position;
                mPropertySearch = mPropertySearchList.get(position);
                if (null != queryArray && queryArray.size() > 0) {
                    currentQuery = queryArray.get(position);
                }
                LogSuperUtil.i("response_result", "currentQuery=" + currentQuery + ",queryArray=" + queryArray.toString());
                try {
                    pw_classify.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                resetFilterText();
                mFilterParmMap.clear();
                resetOrder();
                String parm = mEtSearch.getText().toString().trim();
                if (!TextUtils.isEmpty(parm)) {
                    currentSearchParm = parm;
                    currentPage = 1;
                    isClickSearch = true;
                    if (rl_relative_view.getChildCount() == 2) {
                        rl_relative_view.removeView(relative_view);
                    }
                    if (mSearchStyle == SEARCH_STYLE_SECOND) {
                        mSearchKeyList.clear();
                        mSearchQueryList.clear();
                        setSearchStyle(SEARCH_STYLE_FIRST);
                    }
                    getData();
                }
            }
        });

        pw_classify.setContentView(contentView);
        //设置popwindow的宽和高
        pw_classify.setWidth(LayoutParams.WRAP_CONTENT);
        pw_classify.setHeight(LayoutParams.WRAP_CONTENT);
        //设置popwindow可触发
        pw_classify.setFocusable(true);
        //设置一个透明的背景
        pw_classify.setBackgroundDrawable(new BitmapDrawable());
        int height = pw.getHeight();
        pw_classify.update();
        pw_classify.showAsDropDown(view, 0, height);


    }

    /**
     * Maps the current tab's title back to its type, then sends a log with "property like
     * 'keyword'" plus the filters, the order, the last count, the user name when logged in, and
     * "1" for a load-more or "0" otherwise.
     */
    private void addSearchLog() {
        int index = SearchParmJsonUtils.getInstance().getAllTitles().indexOf(mItemTextList.get(mCurrentIndex));
        String type = SearchParmJsonUtils.getInstance().getAllTypes().get(index);
        String filterCondition = getFilterCondition();
        String query = mPropertySearch + " like " + quoteLiteral(currentSearchParm) + filterCondition;
        String emailString = "";
        if (MyCnkiAccount.getInstance().isLogin()) {
            emailString = MyCnkiAccount.getInstance().getUserName();
        }
        String region = isLoadMore ? "1" : "0";
        PostUtils.sendSearchLog(type, query, currentOrder, count, emailString, region);
    }

    /**
     * Does nothing if CN is already current. Otherwise restores cnPage, selects CN, reloads its
     * properties and order, turns the filter on and calls getData, which may show the cached CN
     * pages.
     */
    private void onClickCNLiterature() {
        String tempDatabase = CN_DATABASE;
        if (currentDataBase.equals(tempDatabase)) {
            return;
        }
        currentPage = cnPage;
        selectCn();
        currentDataBase = tempDatabase;
        initSubTopBarData();
        initProperty();
        resetOrder();
        showFilter = true;
        getData();
    }

    /**
     * Mirrors the CN switch for EN: restores enPage, hides the footer until a reply or the cache
     * shows it again, and turns the filter off.
     */
    private void onClickENLiterature() {
        if (currentDataBase.equals(EN_DATABASE)) {
            return;
        }
        currentPage = enPage;
        view_footer.setVisibility(View.GONE);
        selectEn();
        currentDataBase = EN_DATABASE;
        initSubTopBarData();
        initProperty();
        resetOrder();
        showFilter = false;
        getData();
    }

    /**
     * Wraps a value in single quotes and doubles any quote inside it: it's becomes 'it''s', and a
     * null value becomes 'null' through String.valueOf.
     */
    private static String quoteLiteral(String value) {
        return "'" + String.valueOf(value).replace("'", "''") + "'";
    }

    /**
     * Builds the joined query for the filter drawers the same way getData does, and changes the
     * same shared lists: in the first style it resets the chain to the current keyword, in the
     * second it may append it.
     */
    private String getSearchQuery() {
        String currentParm = currentQuery.replace("'#keyword#'", quoteLiteral(currentSearchParm));
        String finalQuery = "";
        if (mSearchStyle == SEARCH_STYLE_FIRST) {
            mSearchQueryList.clear();
            mSearchQueryList.add(currentParm);
            mSearchKeyList.clear();
            mSearchKeyList.add(currentSearchParm);
        } else {
            if (!mSearchKeyList.contains(currentSearchParm)) {
                mSearchQueryList.add(currentParm);
                mSearchKeyList.add(currentSearchParm);
            }
        }
        for (int i = 0; i < mSearchQueryList.size(); i++) {
            if (i < mSearchQueryList.size() - 1) {
                finalQuery +=  "(" + mSearchQueryList.get(i) + ") and ";
            } else {
                finalQuery += "(" + mSearchQueryList.get(i) + ")";
            }
        }
        return finalQuery;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.layout_clean_search_result) {
            // Clearing the text fires the watcher, which shows search history; focus and the
            // keyboard then return to the box.
            mEtSearch.setText("");
            mEtSearch.requestFocus();
            KeyBoardUtils.openKeybord(mEtSearch, mContext);
            mLayoutClean.setVisibility(View.INVISIBLE);
        } else if (id == R.id.rl_arrow_expand_search_result) {
            mIvArrowExpand.setBackgroundResource(R.mipmap.arrow_up);
            int currentItem = mTitleScrolltab.getCurrentItem();
            showAllClassifyPW(mRlScrollTab, mIvArrowExpand, mItemTextList, currentItem);
        } else if (id == R.id.lin_classify_search_result) {
            showPropertyPW(mPropertyTextList, mTvProperty, mTvProperty.getText().toString());
        } else if (id == R.id.layout_back_search_result) {
            finish();
        } else if (id == R.id.iv_senior_search_search_result) {
            Intent intent = new Intent();
            // Passes the "index" extra of the launching intent on to the senior search screen.
            intent.putExtra("item", getIntent().getExtras().getInt("index"));
            intent.setClass(this, SeniorSearchActivity.class);
            startActivity(intent);
        } else if (id == R.id.tv_search_style_search_result) {
            String str = mEtSearch.getText().toString().trim();
            mTvSearchStyle.clearFocus();
            searchData(str);
        } else if (id == R.id.lin_region_select_search_style) {
            showSelectSearchStylePopupWindow();
        } else if (id == R.id.arrow_back_left) {
            closeRightMenu(right_drawerlayout);
        } else if (id == R.id.layout_search_filter) {
            // Opening the filter drawer with a changed keyword first drops the filters chosen for
            // the old keyword.
            String s = mEtSearch.getText().toString().trim();
            if (s.isEmpty()) {
                CommonUtils.showToast(this , getResources().getString(R.string.please_input_search_condition));
            } else {
                if (!s.equals(currentSearchParm)) {
                    mFilterParmMap.clear();
                    resetFilterText();
                }
                currentSearchParm = s;
                OpenRightMenu();
            }
        } else if (id == R.id.search_en_search) {
            onClickENLiterature();
        } else if (id == R.id.search_cn_search) {
            onClickCNLiterature();
        } else if (id == R.id.search_order) {
            showOrderWindow(v);
        } else if (id == R.id.cancle) {
            closeRightMenu(drawerlayout);
        } else if (id == R.id.sure) {
            // isSure is true only for this getData call, so confirmed filters always cause a
            // request instead of a cached page.
            closeRightMenu(drawerlayout);
            currentOrderIndex = 0;
            currentPage = 1;
            isSure = true;
            getData();
            isSure = false;
        } else if (id == R.id.five_year) {
            // Both choices also reset the other-year label; "total" stores a single space, which
            // getFilterCondition appends as is.
            mFilterParmMap.put(R.id.rl_fabiao_time," and Date Ge '" + CommonUtils.getCurrentYear() + "'");
            other_year.setText(getResources().getString(R.string.other_year));
        } else if (id == R.id.total) {
            mFilterParmMap.put(R.id.rl_fabiao_time," ");
            other_year.setText(getResources().getString(R.string.other_year));
        } else if (id == R.id.rl_fabiao_time) {
            // Each value row follows the same steps: open the value drawer under its title, empty
            // the list, start at page 1, take the keyword from the box, stash the row's current
            // condition in mFilterTmp and remove it from the map so the value list is requested
            // without this row's own condition, then request page 1.
            OpenAnotherRightMenu();
            title.setText(getResources().getString(R.string.years));
            filterBeanList.clear();
            adapter_right.notifyDataSetChanged();
            currentRightPage = 1;
            currentSearchParm = mEtSearch.getText().toString().trim();
            right_progress.setState(0);
            if (!TextUtils.isEmpty(mFilterParmMap.get(R.id.rl_fabiao_time))) {
                mFilterTmp = new Pair<>(R.id.rl_fabiao_time, mFilterParmMap.get(R.id.rl_fabiao_time));
            }
            mFilterParmMap.remove(R.id.rl_fabiao_time);
            try {

                String finalQuery = getSearchQuery();
                MyLog.v("search_industry", "currrentQuery = " + finalQuery);
                SearchData.getYearFilterData(handler_Filter, currentDataBase,
                        mPropertySearch, currentRightPage, finalQuery,
                        "", getFilterCondition());

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else if (id == R.id.subject_rl) {
            OpenAnotherRightMenu();
            title.setText(getResources().getString(R.string.subject));
            filterBeanList.clear();
            adapter_right.notifyDataSetChanged();
            currentRightPage = 1;
            currentSearchParm = mEtSearch.getText().toString().trim();
            right_progress.setState(0);
            if (!TextUtils.isEmpty(mFilterParmMap.get(R.id.subject_rl))) {
                mFilterTmp = new Pair<>(R.id.subject_rl, mFilterParmMap.get(R.id.subject_rl));
            }
            mFilterParmMap.remove(R.id.subject_rl);
            try {

                String finalQuery = getSearchQuery();
                SearchData.getSubjectFilterData(handler_Filter, currentDataBase,
                        mPropertySearch, currentRightPage, finalQuery,
                        "", getFilterCondition());
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else if (id == R.id.research_rl) {
            OpenAnotherRightMenu();
            title.setText(getResources().getString(R.string.research_level));
            filterBeanList.clear();
            adapter_right.notifyDataSetChanged();
            currentRightPage = 1;
            currentSearchParm = mEtSearch.getText().toString().trim();
            right_progress.setState(0);
            if (!TextUtils.isEmpty(mFilterParmMap.get(R.id.research_rl))) {
                mFilterTmp = new Pair<>(R.id.research_rl, mFilterParmMap.get(R.id.research_rl));
            }
            mFilterParmMap.remove(R.id.research_rl);
            try {
                String finalQuery = getSearchQuery();
                SearchData.getResearchFilterData(handler_Filter, currentDataBase,
                        mPropertySearch, currentRightPage, finalQuery,
                        "", getFilterCondition());
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else if (id == R.id.writer_rl) {
            OpenAnotherRightMenu();
            title.setText(getResources().getString(R.string.author));
            filterBeanList.clear();
            adapter_right.notifyDataSetChanged();
            currentRightPage = 1;
            currentSearchParm = mEtSearch.getText().toString().trim();
            right_progress.setState(0);
            if (!TextUtils.isEmpty(mFilterParmMap.get(R.id.writer_rl))) {
                mFilterTmp = new Pair<>(R.id.writer_rl, mFilterParmMap.get(R.id.writer_rl));
            }
            mFilterParmMap.remove(R.id.writer_rl);
            try {
                String finalQuery = getSearchQuery();
                SearchData.getCreatorFilterData(handler_Filter, currentDataBase,
                        mPropertySearch, currentRightPage, finalQuery,
                        "", getFilterCondition());
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                right_progress.setState(1);
            }
        } else if (id == R.id.institution_rl) {
            OpenAnotherRightMenu();
            title.setText(getResources().getString(R.string.current_organ));
            filterBeanList.clear();
            adapter_right.notifyDataSetChanged();
            currentRightPage = 1;
            currentSearchParm = mEtSearch.getText().toString().trim();
            right_progress.setState(0);
            if (!TextUtils.isEmpty(mFilterParmMap.get(R.id.institution_rl))) {
                mFilterTmp = new Pair<>(R.id.institution_rl, mFilterParmMap.get(R.id.institution_rl));
            }
            mFilterParmMap.remove(R.id.institution_rl);
            try {

                String finalQuery = getSearchQuery();
                SearchData.getInstitutionFilterData(handler_Filter, currentDataBase,
                        mPropertySearch, currentRightPage, finalQuery,
                        "", getFilterCondition());
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        } else if (id == R.id.founds_rl) {
            OpenAnotherRightMenu();
            title.setText(getResources().getString(R.string.fund));
            filterBeanList.clear();
            adapter_right.notifyDataSetChanged();
            currentRightPage = 1;
            currentSearchParm = mEtSearch.getText().toString().trim();
            right_progress.setState(0);
            if (!TextUtils.isEmpty(mFilterParmMap.get(R.id.founds_rl))) {
                mFilterTmp = new Pair<>(R.id.founds_rl, mFilterParmMap.get(R.id.founds_rl));
            }
            mFilterParmMap.remove(R.id.founds_rl);
            try {
                String finalQuery = getSearchQuery();
                SearchData.getFoundsFilterData(handler_Filter, currentDataBase,
                        mPropertySearch, currentRightPage, finalQuery,
                        "", getFilterCondition());
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                right_progress.setState(1);
            }
        }

    }

    /**
     * Shows a small popup under the style button with the two search styles; a choice calls
     * setSearchStyle and dismisses it. The popup is shifted 28 dp left and 10 dp up.
     */
    private void showSelectSearchStylePopupWindow() {
        int innerLayoutId = R.layout.layout_popup_select_search_style;
        View view = View.inflate(mContext,
                innerLayoutId, null);
        final PopupWindow selectStylePopup = new PopupWindow(
                mContext);
        selectStylePopup.setContentView(view);
        int popupWidth = ScreenInfomationLoader.getInstance().dpToPx(156);
        selectStylePopup.setWidth(LayoutParams.WRAP_CONTENT);
        selectStylePopup
                .setHeight(LayoutParams.WRAP_CONTENT);
        selectStylePopup.setBackgroundDrawable(new BitmapDrawable());
        selectStylePopup.setFocusable(true);
        selectStylePopup.setOutsideTouchable(true);

        TextView twoSearchStyle = (TextView) view
                .findViewById(R.id.tv_search_style_first_popup);
        TextView secondSearchStyle = (TextView) view
                .findViewById(R.id.tv_search_style_second_popup);
        twoSearchStyle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setSearchStyle(SEARCH_STYLE_FIRST);
                selectStylePopup.dismiss();
            }
        });
        secondSearchStyle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setSearchStyle(SEARCH_STYLE_SECOND);
                selectStylePopup.dismiss();
            }
        });
        int offX = -ScreenInfomationLoader.getInstance().dpToPx(28);
        int offY = -ScreenInfomationLoader.getInstance().dpToPx(10);
        selectStylePopup.showAsDropDown(mTvSearchStyle, offX,
                offY);

    }

    /**
     * The first style enables suggestions while typing; the second disables them so keywords can
     * be typed for chaining. The chips are redrawn either way.
     */
    private void setSearchStyle(int setType) {
        mSearchStyle = setType;
        if (mSearchStyle == SEARCH_STYLE_FIRST) {
            mTvSearchStyle.setText(R.string.text_search_style_first);
            isShouldLinkData = true;
        } else if (mSearchStyle == SEARCH_STYLE_SECOND) {
            mTvSearchStyle.setText(R.string.text_search_style_second);
            isShouldLinkData = false;
        }
        renderWrapLayoutView();
    }

    /**
     * Starts a new search for str; in tranass mode the handle takes it. Otherwise the suggestion
     * view is detached, an empty database is taken from the current tab, properties are reloaded,
     * filters reset, the keyword saved to history, and isClickSearch makes getData send a request
     * instead of using the cache.
     */
    @Statistics(type = "0201")
    private void searchData(String str) {
        if (str.isEmpty()) {
            CommonUtils.showToast(this, getResources().getString(R.string.please_input_search_condition));
        } else {
            if (mTranassView.isTranass()) {
                mTranassView.handleSearch(str);
                return;
            }
            if (rl_relative_view.getChildCount() == 2) {
                rl_relative_view.removeView(relative_view);
            }
            if (TextUtils.isEmpty(currentDataBase)) {
                int currentIndex = mTitleScrolltab.getCurrentItem();
                currentDataBase = mClassifyList.get(currentIndex);
            }
            if (currentDataBase.trim().contains("Literature{")) {
            }
            currentSearchParm = str;
            initProperty();
            MyLog.v(TAG, "currentSearchParm = " + currentSearchParm);
            currentPage = 1;
            adapter.setParm(mPropertySearch, currentSearchParm);
            resetFilterText();
            mFilterParmMap.clear();
            SearchRecordUtil.putRecord(context, str);
            resetOrder();
            isClickSearch = true;
            getData();
        }
    }

    /**
     * Tells the result adapter which database the coming rows belong to.
     */
    private void beforeGetData() {
        adapter.setType(currentDataBase);
    }

    /**
     * Turns the picked value into a condition fragment chosen by the drawer's title, e.g. author
     * code X1 gives " and (CreatorCode eq 'X1') ". The subject fragment keeps a "?" after the
     * code, and the year fragment uses the value's name instead of its code.
     */
    private void onItemSelectFilter(int position) {
        String title_str =  title.getText().toString();
        FilterBean bean = filterBeanList.get(position);
        if (getResources().getString(R.string.subject).equals(title_str)) {
            String subjectQuery = " and (IndustryCatagoryCode eq '" + bean.getCode() + "?') ";
            commonHandleParamAndText(position,subjectQuery,subject_tv,R.id.subject_rl);
        }else if (getResources().getString(R.string.research_level).equals(title_str)) {
            String researchQuery = " and (DocumentId eq '" + bean.getCode() + "') ";
            commonHandleParamAndText(position,researchQuery,research_tv,R.id.research_rl);
        }else if (getResources().getString(R.string.author).equals(title_str)) {
            String creatorQuery = " and (CreatorCode eq '" + bean.getCode() + "') ";
            commonHandleParamAndText(position,creatorQuery,writer_tv,R.id.writer_rl);
        }else if (getResources().getString(R.string.current_organ).equals(title_str)) {
            String organQuery = " and (ContributorCode eq '" + bean.getCode() + "') ";
            commonHandleParamAndText(position,organQuery,institution_tv,R.id.institution_rl);
        }else if (getResources().getString(R.string.fund).equals(title_str)) {
            String fundQuery = " and (FundCode eq '" + bean.getCode() + "') ";
            commonHandleParamAndText(position,fundQuery,founds_tv,R.id.founds_rl);
        }else if (getResources().getString(R.string.years).equals(title_str)) {
            if (position == 0) {
                fabiaoTime.setText(getResources().getString(R.string.text_all));
                mFilterParmMap.put(R.id.rl_fabiao_time, "");
                fabiaoTime.setTextColor(Color.rgb(153, 153, 153));
            }else {
                fabiaoTime.setText(bean.getName());
                String year = bean.getName();
                String yearQuery = " and (Year eq '" + year + "')";
                mFilterParmMap.put(R.id.rl_fabiao_time, yearQuery);
                fabiaoTime.setTextColor(Color.rgb(42, 131, 211));
            }
        }
    }

    /**
     * Position 0 is the "all" entry: it stores "", which getFilterCondition skips, and greys the
     * label. Any other position stores the fragment and shows the value's name in blue.
     */
    private void commonHandleParamAndText(int position, String param, TextView view, int res) {
        if (position == 0) {
            view.setText(getResources().getString(R.string.text_all));
            mFilterParmMap.put(res, "");
            view.setTextColor(Color.rgb(153, 153, 153));
        }else {
            view.setText(filterBeanList.get(position).getName());
            mFilterParmMap.put(res, param);
            view.setTextColor(Color.rgb(42, 131, 211));
        }
    }
    /**
     * Shows the full-screen classify grid without the EN title and without titles whose property
     * list is empty. A click maps the grid position back by title, e.g. titles [A, B, C, D] with B
     * the EN entry and C empty give [A, D], so D at grid position 1 becomes tab 3; the tab
     * listener is then called directly as if that tab had been clicked.
     */
    private void showAllClassifyPW(View v, final ImageView iv,
                                   ArrayList<String> titleList, int currentIndex) {
        final ArrayList<String> newList = (ArrayList<String>) titleList.clone();
        newList.remove(SearchParmJsonUtils.getInstance().getAllTypes().indexOf(EN_DATABASE));
        ArrayList<String> emptyPropertyItemTitle = new ArrayList<>();
        SearchParmJsonUtils.getEmptyPropertyItemTitle(mItemTextList, emptyPropertyItemTitle);
        int emptyPropertyTypeIndex = 0;
        for (String title : emptyPropertyItemTitle) {
            try {
                newList.remove(title);
                emptyPropertyTypeIndex = newList.indexOf(mItemTextList.get(currentIndex));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //creat popwindow and add content view
        View view = View.inflate(context, R.layout.pw_search, null);
        GridView gv = (GridView) view.findViewById(R.id.pw_gridview);
        gv.setAdapter(new Adapter_PW_Search(context, newList,
                emptyPropertyTypeIndex));
        View bottom = view.findViewById(R.id.bottom);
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
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long id) {
                try {
                    String selectedTitle = newList.get(position);
                    position = mItemTextList.indexOf(selectedTitle);
                    mTitleScrolltab.setCurrentItem(position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mTitleScrolltab.getOnTabItemClickListener().tabItemOnclick(
                        position);
                try {
                    pw.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Restores the down arrow whenever the grid closes.
        pw.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                iv.setBackgroundResource(R.mipmap.arrow_down_grey);

            }
        });
        pw.setContentView(view);
        //设置popwindow的宽和高
        pw.setWidth(LayoutParams.MATCH_PARENT);
        pw.setHeight(LayoutParams.MATCH_PARENT);
        //设置popwindow可触发
        pw.setFocusable(true);
        //设置一个透明的背景
        pw.setBackgroundDrawable(new ColorDrawable(0));
        int height = pw.getHeight();
        pw.update();
        pw.showAsDropDown(v, 0, height);

    }

    /**
     * 点击出现全文更多筛选框
     */
    public void OpenRightMenu() {
        // Opens and unlocks the filter drawer; the subject row is hidden while the CHKD tab is
        // current.
        drawerlayout.openDrawer(Gravity.RIGHT);
        drawerlayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED,
                Gravity.RIGHT);
        if (mCurrentIndex == SearchParmJsonUtils.getInstance().getAllTypes().indexOf("CHKD")) {
            subject_rl.setVisibility(View.GONE);
        } else {
            subject_rl.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 点击出现全文更多筛选框
     */
    public void OpenAnotherRightMenu() {
        // Opens and unlocks the value drawer for one filter row.
        right_drawerlayout.openDrawer(Gravity.RIGHT);
        right_drawerlayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED,
                Gravity.RIGHT);

    }

    /**
     * Locking a drawer closed also closes it, and it stays shut to swipes until one of the open
     * methods unlocks it again.
     */
    public void closeRightMenu(DrawerLayout drawerLayout) {
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED,
                Gravity.RIGHT);

    }

    /**
     * Back closes the innermost open layer first: the value drawer when both drawers are open,
     * then the filter drawer, then the suggestion view; only with none of these open does the
     * activity finish.
     */
    @Override
    public void onBackPressed() {
        boolean righOpen = drawerlayout.isDrawerOpen(right_menu);
        boolean anotherOpen = right_drawerlayout.isDrawerOpen(right_layout);
        if (righOpen && !anotherOpen) {
            closeRightMenu(drawerlayout);
        }else if (righOpen && anotherOpen) {
            closeRightMenu(right_drawerlayout);
        } else if (rl_relative_view.getChildCount() == 2) {
            rl_relative_view.removeView(relative_view);
        }else {
            super.onBackPressed();
        }
    }

    /**
     * Resets only the row labels to "all" in grey; callers clear mFilterParmMap themselves.
     */
    private void resetFilterText() {
        fabiaoTime.setText(getResources().getString(R.string.text_all));
        fabiaoTime.setTextColor(Color.rgb(153, 153, 153));
        founds_tv.setText(getResources().getString(R.string.text_all));
        subject_tv.setText(getResources().getString(R.string.text_all));
        research_tv.setText(getResources().getString(R.string.text_all));
        writer_tv.setText(getResources().getString(R.string.text_all));
        institution_tv.setText(getResources().getString(R.string.text_all));
        founds_tv.setTextColor(Color.rgb(153, 153, 153));
        subject_tv.setTextColor(Color.rgb(153, 153, 153));
        research_tv.setTextColor(Color.rgb(153, 153, 153));
        writer_tv.setTextColor(Color.rgb(153, 153, 153));
        institution_tv.setTextColor(Color.rgb(153, 153, 153));
    }

    /**
     * 监听键盘
     */
    private void listenerSoftInput() {
        // Treats the keyboard as shown when the IME is active and the visible frame's bottom lies
        // above the largest bottom seen; e.g. 1920 seen earlier and 1100 now counts as shown.
        final View activityRootView = findViewById(R.id.drawerlayout);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        InputMethodManager imm = (InputMethodManager) getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        Rect r = new Rect();
                        activityRootView.getWindowVisibleDisplayFrame(r);
                        mVisibleHeight = Math.max(mVisibleHeight, r.bottom);
                        if (imm.isActive()) {
                            if (mVisibleHeight > r.bottom) {
                                searchBtnShow(true);
                            } else {
                                searchBtnShow(false);
                            }
                        } else {
                            searchBtnShow(false);
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 更新对应的favorite图标
        if (resultCode == RESULT_OK && data.getBooleanExtra("favorite", false)) {
            // A child screen that returns RESULT_OK with "favorite" true and a valid "position"
            // marks that row collected.
            int position = data.getIntExtra("position", -1);
            if (position > -1 && position < dataList.size()) {
                dataList.get(position).setCollected(true);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Dismisses the classify popup if it is showing and stops receiving download events.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != pw && pw.isShowing()) {
            try {
                pw.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            pw = null;
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Download events arrive on the main thread; a completed download refreshes the list so row
     * states are redrawn.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DownloadProgress event) {
        if (event == null) {
            return;
        }
        if (event.bComplete) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Puts back the condition stashed in mFilterTmp when the value drawer closes without a pick,
     * then clears it so it is restored only once.
     */
    private class OnAnotherDraweListener implements DrawerLayout.DrawerListener {

        @Override
        public void onDrawerClosed(View drawerView) {
            if (mFilterTmp != null && !TextUtils.isEmpty(mFilterTmp.second)) {
                mFilterParmMap.put(mFilterTmp.first, mFilterTmp.second);
            }
            mFilterTmp = null;
        }

        @Override
        public void onDrawerOpened(View drawerView) {
        }

        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {
        }

        @Override
        public void onDrawerStateChanged(int newState) {
        }
    }

    /**
     * Applies the returned subscription status to dataList rows keyed by the same publish code
     * used for the request; rows absent from the map keep their status. The refresh is posted to
     * the UI thread.
     */
    private class OnCheckHasSubscribeCallBack implements IOnHasSubscribeCallBack {

        @Override
        public void onCallBack(ArrayMap<String, Integer> map) {
            if (map == null) {
                return;
            }
            for (SearchResultBean bean : dataList) {
                if (bean == null) {
                    continue;
                }
                String publishCode = bean.getId();
                if (TextUtils.isEmpty(publishCode)) {
                    publishCode = bean.getFileName();
                }
                if (TextUtils.isEmpty(publishCode)) {
                    continue;
                }
                Integer status = map.get(publishCode);
                if (status == null) {
                    continue;
                }
                bean.setSubscribeStatus(status);
            }
            BaseHelper.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Holds the activity weakly and ignores messages once it is gone; ADDFAVORITE and
     * HAVE_FAVORITED replies go to the matching parser.
     */
    public class MyHandler extends Handler {
        private WeakReference<Context> reference;
        public MyHandler(Context context) {
            reference = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            Search_ResultActivity activity = (Search_ResultActivity) reference.get();

            if (activity == null) {
                return;
            }
            int what = msg.what;
            switch (what) {
                case ADDFAVORITE:
                    parserAddFavorite(msg);
                    break;

                case HAVE_FAVORITED:
                    parserHaveFavorite(msg);
                    break;
            }
        }
    }

}
