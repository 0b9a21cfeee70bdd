/*
 * Shows the results of an advanced literature search described by the launching Intent, with
 * paging, a switch between a Chinese and an English database, reordering, and filtering through
 * two nested right-hand drawers. Every request goes through SeniorSearchData with one of three
 * Handlers: handler_Search feeds parseSearchData, handler_Filter feeds parseFilterData for the
 * drawer's group lists, and handler_Creator feeds parseCreatorrData for the author chips in the
 * list footer. Filter choices live as query fragments in parmMap, and getData joins them for each
 * request. Loaded result pages are cached per database, so switching back can show them without a
 * new request.
 */
package com.drarorel.android.cnkimobile.seniorsearch;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.data.SeniorSearchData;
import com.drarorel.android.cnkimobile.person.MyCnkiAccount;
import com.drarorel.android.cnkimobile.tip.TipManager;
import com.drarorel.android.cnkimoble.activity.ReferenceBook_DetailActivity;
import com.drarorel.android.cnkimoble.activity.ScholarHomePageActivity;
import com.drarorel.android.cnkimoble.activity.SearchResultParentActivity;
import com.drarorel.android.cnkimoble.adapter.Adapter_Right_Layout;
import com.drarorel.android.cnkimoble.adapter.Adapter_Search_FlowLayout;
import com.drarorel.android.cnkimoble.adapter.Adapter_SeniorSearch;
import com.drarorel.android.cnkimoble.bean.CreatorBean;
import com.drarorel.android.cnkimoble.bean.FilterBean;
import com.drarorel.android.cnkimoble.bean.JournalListBean;
import com.drarorel.android.cnkimoble.bean.PagerDirector_lBean;
import com.drarorel.android.cnkimoble.bean.SearchResultBean;
import com.drarorel.android.cnkimoble.util.CheckLiteratureType;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.GsonUtils;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.cnkimoble.util.PostUtils;
import com.drarorel.android.cnkimoble.util.SearchParmJsonUtils;
import com.drarorel.android.cnkimoble.view.ListView_FooterView;
import com.drarorel.android.cnkimoble.view.ListView_FooterView_Creator;
import com.drarorel.android.cnkimoble.view.LoadDataProgress;
import com.drarorel.android.customview.FlowLayout;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 * Also uses state that is not declared in this class, such as currentDataBase, currentOrder,
 * orderDescArray, isReOrder, mCurrentIndex and the sub-bar views. The footer listener interface
 * supplies onFooterLoading, which drives paging of the main list, and the shared onClick handles
 * every clickable control of the screen and both drawers.
 */
public class SeniorSearchResultActivity extends SearchResultParentActivity implements ListView_FooterView_Creator.OnCreatorFooterLoadingListener, View.OnClickListener {
    private PopupWindow pw;
    private RelativeLayout head;
    private ImageView back;
    private TextView title;
    private DrawerLayout drawerlayout;
    private DrawerLayout right_drawerlayout;
    private RelativeLayout right_menu;
    private RelativeLayout right_layout;
    private ListView listview;
    private LoadDataProgress progress;
    private ListView_FooterView_Creator view_footer;
    private Adapter_SeniorSearch adapter;
    /**
     * Rows currently bound to adapter. It is replaced on a first page or a cache restore and
     * appended to on a load-more, so it can hold several pages at once.
     */
    private ArrayList<SearchResultBean> dataBean;
    /**
     * Scratch list for one parsed page. parseSearchData copies it into dataBean and into the
     * current database's cache, then clears it so the next reply starts empty.
     */
    private ArrayList<SearchResultBean> listBean;
    /**
     * Scratch list for one page of drawer groups. parseFilterData appends it to filterData and
     * clears it afterwards.
     */
    private ArrayList<FilterBean> filterListBean;
    /**
     * Rows bound to adapter_right in the inner drawer. On a first page, parseFilterData adds a
     * synthetic "all" entry that carries the sum of the group counts.
     */
    private ArrayList<FilterBean> filterData;
    /**
     * Total record count from the last search reply. onFooterLoading compares it with currentPage
     * * 15 to decide whether another page exists.
     */
    private int count;
    private int currentPage = 1;
    private String currentSearchParm = "";
    private String currentClassify = "";
    private String mStrSearchParam = "";
    private String mStrClassify = "";
    private String mStrEnClassify = "";
    /**
     * Page of the inner drawer's group list. It restarts at 1 whenever a filter category is opened
     * and advances in steps of 30 records against rightcount.
     */
    private int currentRightPage = 1;
    private int rightcount;
    private ArrayList<String> itemText;
    private TextView sure;
    private TextView fabiaoTime;
    private TextView other_year;
    private TextView founds_tv;
    private TextView subject_tv;
    private TextView research_tv;
    private TextView writer_tv;
    private TextView institution_tv;
    private TextView cancle;
    /**
     * Last joined filter fragment (parmMap key "1" followed by key "2") that getData sent with a
     * search request.
     */
    private String currentFilterCondition = "";

    private ListView right_list;
    private ListView_FooterView right_footer;
    private LoadDataProgress right_progress;
    /**
     * Authors shown as clickable chips in the list footer. A chip click opens
     * ScholarHomePageActivity with that author's code.
     */
    private ArrayList<CreatorBean> str_list;
    private Adapter_Search_FlowLayout grid_adapter;
    private ArrayList<CreatorBean> en_list = new ArrayList<CreatorBean>();   //保存英文数据库data_creator数据
    private ArrayList<CreatorBean> cn_list = new ArrayList<CreatorBean>();   //保存中文数据库data_creator数据
    /**
     * True only while the confirm button's getData call runs, so that call skips the cache and
     * always requests fresh data.
     */
    private boolean isSure;
    private ImageView arrow_back_left;
    private RelativeLayout subject_rl;
    private RelativeLayout research_rl;
    private RelativeLayout writer_rl;
    private RelativeLayout institution_rl;
    private RelativeLayout founds_rl;
    private Adapter_Right_Layout adapter_right;
    private TextView tittle;
    private Context context;
    /**
     * Query fragments appended to each search. Key "1" holds the date, source and fund condition,
     * and key "2" holds the one group condition chosen in the inner drawer, so choosing a new
     * group replaces the previous one.
     */
    private HashMap<String, String> parmMap;
    private boolean searchSucceeded = false;  // 标志是否搜索有结果,用于判断listview是否滑动
    /**
     * Per-database caches of every result page loaded so far. getData shows them instead of
     * requesting when the user switches databases, and a reorder clears the cache of the current
     * database.
     */
    private ArrayList<SearchResultBean> journalEnListTemp = new ArrayList<SearchResultBean>();
    private ArrayList<SearchResultBean> journalCnListTemp = new ArrayList<SearchResultBean>();
    /**
     * Receives one page of drawer group data as JSON under the "result" key and hands it to
     * parseFilterData on the main thread.
     */
    private Handler handler_Filter = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            String filterData = data.getString("result");
            LogSuperUtil.i("senior_search", "filter data=" + filterData);
            parseFilterData(filterData);
        }
    };

    /**
     * Receives the first page of author groups for the footer chips under the "result" key and
     * hands it to parseCreatorrData.
     */
    private Handler handler_Creator = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            String creatordata = data.getString("result");
            System.out.println(creatordata);
            parseCreatorrData(creatordata);
        }
    };
    /**
     * Receives a search reply under the "result" key, logs it, and hands it to parseSearchData,
     * which also runs when the reply is null.
     */
    private Handler handler_Search = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            String searchData = data.getString("result");
            if (searchData != null) {
                // Only the text before the first "Rows" is logged, so the log shows the header
                // fields such as the count without the long row list.
                int index = searchData.indexOf("Rows");
                if (index != -1 && index < searchData.length()) {
                    LogSuperUtil.i("senior_search", "theme search result data=" + searchData.substring(0, index), true);
                } else {
                    LogSuperUtil.i("senior_search", "index=" + index + ",theme search result data=" + searchData, true);
                }
            }
            parseSearchData(searchData);
        }
    };

    private static final String EN_DATABASE = "XSKB_WWWX";  //英文期刊数据库
    /**
     * Set in initData from the first configured search type. It is compared with currentDataBase
     * everywhere to tell the Chinese database from EN_DATABASE.
     */
    private static String CN_DATABASE;
    private static final String STAR_FONT = "<font color=\"#FF0000\">";
    private static final String END_FONT = "</font>";
    /**
     * Independent page counters for the two databases, so switching databases resumes the page
     * position each one had reached.
     */
    private int enPage = 1;
    private int cnPage = 1;
    /**
     * True while a next-page request is in flight. parseSearchData then appends rows instead of
     * replacing them and skips the author request, and resets the flag when a reply with records
     * arrives.
     */
    private boolean isLoadMore;

    /**
     * The order matters: initView and initRightView create the lists and views that initData fills
     * in, and initData ends by issuing the first search.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seniorsearchresult);
        context = this;
        this.initView();
        initRightView();
        initData();
    }

    private void initView() {
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.frameLayout);
        progress = new LoadDataProgress(context);
        // The progress view doubles as a "back to top" button. onScroll switches it to that state,
        // and a tap scrolls the list to the first row.
        progress.setAddToUpClickListener(new LoadDataProgress.AddToUpClickListener() {
            @Override
            public void addToUpClick() {
                listview.smoothScrollToPosition(0);
            }
        });
        frameLayout.addView(progress);

        initSubBar();
        pw = new PopupWindow(context);
        head = (RelativeLayout) findViewById(R.id.head);
        back = (ImageView) findViewById(R.id.back);

        drawerlayout = (DrawerLayout) findViewById(R.id.drawerlayout);
        right_menu = (RelativeLayout) findViewById(R.id.right_menu);

        parmMap = new HashMap<>();
        // Key "2" starts as a blank so that joining both keys in getData never yields the text
        // "null" before a group filter is chosen.
        parmMap.put("2", " ");
        back.setOnClickListener(this);

        itemText = SearchParmJsonUtils.getInstance().getAllTitles();
        ArrayList<String> item = new ArrayList<>();
        item.add(getResources().getString(R.string.topics_sorting));
        item.add(getResources().getString(R.string.fabiao_time_));
        item.add(getResources().getString(R.string.citation));
        item.add(getResources().getString(R.string.download));

        mSearchCount = (TextView) getViewbyId(R.id.search_literature_count);
        listBean = new ArrayList<SearchResultBean>();
        filterListBean = new ArrayList<FilterBean>();
        filterData = new ArrayList<FilterBean>();

        dataBean = new ArrayList<SearchResultBean>();
        listview = (ListView) findViewById(R.id.listview);

        adapter = new Adapter_SeniorSearch(context, dataBean);

        // The footer carries the author chip grid and the load-more trigger. It is tagged and kept
        // hidden until results arrive.
        view_footer = new ListView_FooterView_Creator(context);
        view_footer.setTag("footer");
        view_footer.setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        view_footer.setOnCreatorFooterLoadingListener(this);
        //作者GridView
        str_list = new ArrayList<CreatorBean>();
        FlowLayout gridview = (FlowLayout) view_footer.getFootView().findViewById(R.id.gridview);
        grid_adapter = new Adapter_Search_FlowLayout(gridview, str_list, this);
        grid_adapter.setOnItemClickListener(new Adapter_Search_FlowLayout.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Guards against stale positions, because str_list can be cleared and refilled by
                // parseCreatorrData while the chips are shown.
                if (position >= 0 && position < str_list.size()) {
                    CreatorBean datavo = str_list.get(position);
                    Intent intent = new Intent(mContext, ScholarHomePageActivity.class);
                    Bundle data = new Bundle();
                    data.putString("code", datavo.getCode());
                    intent.putExtras(data);
                    startActivity(intent);
                }
            }
        });
        // Starts gone so an empty list shows no footer. parseSearchData and the cache branch of
        // getData set it back to normal once rows exist.
        view_footer.setState(ListView_FooterView_Creator.STATE_GONE);
        listview.addFooterView(view_footer);
        listview.setAdapter(adapter);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer view is part of the list, so its position equals dataBean.size(). The
                // upper bound keeps that click from indexing past the data.
                if (position >= 0 && position < dataBean.size() && dataBean != null && dataBean.size() != 0) {
                    SearchResultBean resultBean = dataBean.get(position);
                    // Rows of type "CRFD" open the reference book detail screen with their id and
                    // type. All others are converted to a PagerDirector_lBean and sent to the
                    // generic literature detail screen.
                    if (resultBean.getType().equals("CRFD")) {
                        Intent intent = new Intent(context, ReferenceBook_DetailActivity.class);
                        intent.putExtra("id", resultBean.getId());
                        intent.putExtra("type", resultBean.getType());
                        startActivity(intent);
                    } else {
                        PagerDirector_lBean bean = CommonUtils.changeBean(resultBean);
                        String type = bean.getType();
                        String id1 = bean.Id;
                        String title = bean.Title;
                        String author = bean.Creator;
                        String filename = bean.FileName;

                        CheckLiteratureType.toLiteraDetailWithTrack(mContext, id1, type, filename, title, author, 0);
                    }

                }
            }
        });

        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Past the sixth visible row the progress view shows its back-to-top state. Near
                // the top it is dismissed only after a successful search, so a no-data or error
                // state stays on screen while scrolling.
                if (firstVisibleItem > 5) {
                    progress.setState(LoadDataProgress.TOUP);
                } else if (searchSucceeded) {
                    System.out.println("LOAD_SECCESS onScroll");
                    progress.setState(LoadDataProgress.STATE_DISMISS);
                }
            }
        });

        tittle = (TextView) findViewById(R.id.tittle);
        tittle.setVisibility(View.VISIBLE);
    }

    /**
     * 初始化控件并添加监听器
     */
    private void initSubBar() {
        mLayoutLiterature = (LinearLayout) findViewById(R.id.search_literature_cn_en);
        mLayoutOrder = (LinearLayout) findViewById(R.id.search_order);
        mTextViewOrderName = ((TextView) findViewById(R.id.search_order_name));

        mLayoutFilter = (RelativeLayout) findViewById(R.id.layout_search_filter);
        filterLiterature = (TextView) findViewById(R.id.search_filter);

        cnSearch = (TextView) findViewById(R.id.search_cn_search);
        enSearch = (TextView) findViewById(R.id.search_en_search);
        // The Chinese tab is selected first, matching the first search, which runs on the database
        // chosen by initData.
        selectCn();

        cnSearch.setOnClickListener(this);
        enSearch.setOnClickListener(this);
        mLayoutOrder.setOnClickListener(this);
        mLayoutFilter.setOnClickListener(this);

        setTextViewDrawables(mTextViewOrderName);
        setTextViewDrawables(filterLiterature, 16, 16);
    }

    public void initRightView() {
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.right_frameLayout);
        right_progress = new LoadDataProgress(context);
        frameLayout.addView(right_progress);
        right_layout = (RelativeLayout) findViewById(R.id.right_layout);
        right_drawerlayout = (DrawerLayout) findViewById(R.id.right_drawerlayout);
        cancle = (TextView) findViewById(R.id.cancle);
        sure = (TextView) findViewById(R.id.sure);

        RelativeLayout right_rl_fabiao_time = (RelativeLayout) findViewById(R.id.rl_fabiao_time);
        right_rl_fabiao_time.setOnClickListener(this);
        other_year = (TextView) findViewById(R.id.other_year);

        fabiaoTime = (TextView) findViewById(R.id.tv_fabiao_time);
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

        title = (TextView) findViewById(R.id.title);
        right_list = (ListView) findViewById(R.id.right_list);
        adapter_right = new Adapter_Right_Layout(context, filterData);

        right_footer = new ListView_FooterView(context);
        right_footer.setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        // The comment-free loading path goes through rightDataFootLoad, which decides whether
        // another 30-record page of groups exists.
        right_footer.setOnFooterLoadingListener(new ListView_FooterView.OnFooterLoadingListener() {
            @Override
            public void onFooterLoading() {   //加载更多监听器
                rightDataFootLoad();
            }
        });

        right_list.addFooterView(right_footer);
        right_list.setAdapter(adapter_right);

        right_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 is the synthetic "all" entry and passes its bare name. Other rows pass
                // "name(num)code", which changeTextByTitle splits at the first ")" into a label
                // and a code.
                if (position >= 0 && position < filterData.size()) {
                    FilterBean filterBean = filterData.get(position);
                    String data = position == 0 ? filterBean.getName() : (filterBean.getName() + "(" + filterBean.getNum() + ")" + filterBean.getCode());
                    changeTextByTitle(data);
                    closeRightMenu(right_drawerlayout);
                }
            }
        });

    }

    private void initData() {
        // Must be assigned before getData runs, since every database comparison in this class
        // reads CN_DATABASE.
        CN_DATABASE = SearchParmJsonUtils.getInstance().getAllTypes().get(0);
        // The extras bundle is required; a missing bundle makes the getInt call below throw.
        Bundle bundle = getIntent().getExtras();
        int index = bundle.getInt("index");
        bHideEnSwitch = bundle.getBoolean("hideEnSwitch", false);   //隐藏中英文界面切换 控件
        mCurrentIndex = index;

        //筛选条件父类，参数集合
        try {
            // An absent key makes get return null and toString throw, which the catch below turns
            // into an empty date, source and fund condition for the whole block.
            String timeFrom = bundle.get("timeFrom").toString();
            if (!TextUtils.isEmpty(timeFrom)) {
                // The lower bound opens a parenthesis that the upper bound closes: timeFrom "2010"
                // and timeTo "2015" give " and (Date Ge '2010' and Date Le '2015')".
                timeFrom = "" + (" and (Date Ge " + "'" + timeFrom + "'");
                MyLog.v("senior_search", "timeFrom = " + timeFrom);
            }

            String timeTo = bundle.get("timeTo").toString();
            if (!TextUtils.isEmpty(timeTo)) {
                Calendar calendar = Calendar.getInstance();
                timeTo = "" + (" and Date Le " + "'" + timeTo + "')");
                MyLog.v("senior_search", "timeFrom = " + timeFrom);
            }

            String source = bundle.get("source").toString();
            // The source value is wrapped as a like condition, and an empty source drops the
            // condition entirely so nothing is added to the query.
            String str_source = "" + (" and Source like " + "'" + source + "'");
            if (source == null || source.equals("")) {
                str_source = "";
            }
            String fund = bundle.get("fund").toString();
            String str_fund = "" + (" and Fund like " + "'" + fund + "'");
            if (fund == null || fund.equals("")) {
                str_fund = "";
            }

            parmMap.put("1", timeFrom + timeTo + str_source + str_fund);
        } catch (Exception e) {
            e.printStackTrace();
            parmMap.put("1", "");
        }
        //入参
        mStrClassify = bundle.getString("classify");
        currentClassify = mStrClassify;

        mStrEnClassify = bundle.getString("EN_classify");
        MyLog.v(TAG, "currentClassify = " + currentClassify);

        mStrSearchParam = bundle.getString("search");
        currentSearchParm = mStrSearchParam;
        LogSuperUtil.i("senior_search", "currentClassify=" + currentClassify + ",currentSearchParm=" + currentSearchParm);
        currentPage = 1;

        tittle.setText(bundle.getString("tittle"));
        // preSearch, initSubtitleEnCn and initSubTopBarData prepare the sub-bar and the sort
        // options from the selected index before the sort layout is shown and the first order is
        // picked.
        preSearch(index);
        initSubtitleEnCn(currentSearchParm);
        initSubTopBarData();
        if (mOrderTextList.size() < 1) {
            showOrderLayout(false);
        } else {
            showOrderLayout(true);
        }
        initOrderData(mOrderTextList);
        // The first descending order option becomes the default sort of the first request. Without
        // options, currentOrder keeps whatever value it already had.
        if (orderDescArray != null && orderDescArray.size() > 0) {
            currentOrder = orderDescArray.get(0);
        }
        getData();
    }

    /**
     * Either restores a cached result set for the current database or sends a new request whose
     * reply arrives in handler_Search. The cache is used only for a plain switch between
     * databases: a load-more, a reorder or a confirmed filter always goes to the network.
     */
    @Override
    public void getData() {
        ArrayList<SearchResultBean> newData = new ArrayList<SearchResultBean>();
        ArrayList<CreatorBean> dataCreators = new ArrayList<CreatorBean>();
        // A reorder throws away the current database's cache so the reordered reply replaces, not
        // extends, the cached rows.
        if (isReOrder) {
            if (currentDataBase.equals(EN_DATABASE)) {
                journalEnListTemp.clear();
            } else if (currentDataBase.equals(CN_DATABASE)) {
                journalCnListTemp.clear();
            }
        }
        boolean isNeedRefreshDate = false;
        // isNeedRefreshDate means the cache is used. It becomes true only when none of the three
        // flags is set and the current database already has cached rows.
        if (!isLoadMore && !isReOrder && !isSure) {    //判断高级搜索是否需要请求网络刷新数据
            if (currentDataBase.equals(EN_DATABASE)) {
                if (journalEnListTemp != null && journalEnListTemp.size() > 0) {
                    newData = journalEnListTemp;
                    dataCreators = en_list;
                    isNeedRefreshDate = true;
                }
            } else if (currentDataBase.equals(CN_DATABASE)) {
                if (journalCnListTemp != null && journalCnListTemp.size() > 0) {
                    newData = journalCnListTemp;
                    dataCreators = cn_list;
                    isNeedRefreshDate = true;
                }
            }
        }
        if (isNeedRefreshDate) {
            dataBean.clear();
            dataBean.addAll(newData);
            adapter.notifyDataSetChanged();
            // After a cache restore, currentPage holds the restored database's page counter.
            // Several pages end the footer's loading state, and a single page scrolls back to the
            // top.
            if (currentPage > 1) {
                view_footer.onLoadingFinished();
            } else {
                listview.setSelection(0);
            }

            view_footer.setState(ListView_FooterView_Creator.STATE_NORMAL);
            progress.setState(LoadDataProgress.STATE_DISMISS);
            view_footer.setVisibility(View.VISIBLE);

            // The author chips are restored from the per-database author list so they match the
            // restored rows.
            str_list.clear();
            str_list.addAll(dataCreators);
            grid_adapter.notifyDataSetChanged();
        } else {
            progress.setState(LoadDataProgress.LOADING_DATA);

            // Joins the date, source and fund part with the group filter, for example " and Date
            // Ge '2019'" plus " and CreatorCode eq 'X' ".
            currentFilterCondition = parmMap.get("1") + parmMap.get("2");

            try {
                if (!TextUtils.isEmpty(mStrEnClassify)){
                    // Drops a trailing connector left over from building the English classify:
                    // with "abc or " the last four characters " or " contain "or" and are removed,
                    // leaving "abc". A string shorter than four characters makes substring throw,
                    // and only UnsupportedEncodingException is caught here.
                    int length = mStrEnClassify.length();
                    String substring = mStrEnClassify.substring(length - 4, length);
                    if (substring.contains("and") || substring.contains("or")){
                        mStrEnClassify = mStrEnClassify.substring(0,length - 4);
                    }
                }

                // The English database is queried with the English classify string and every other
                // database with the Chinese one, so the later filter requests reuse the matching
                // currentClassify.
                if (currentDataBase.equals(EN_DATABASE)) {
                    currentClassify = mStrEnClassify;
                } else {
                    currentClassify = mStrClassify;
                }

                LogSuperUtil.i("senior_search", "currentClassify = " + currentClassify + ",currentFilterCondition = " + currentFilterCondition, true);

                SeniorSearchData.getSeniorLiteratureData(handler_Search, currentDataBase, currentClassify, currentPage, currentFilterCondition, currentOrder);
                // The log is sent right after the request goes out, so count still holds the total
                // of the previous reply at this point.
                addSearchLog();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reports each search request through PostUtils. An index of -1 means no search type was
     * selected, and nothing is logged.
     */
    private void addSearchLog() {
        if(mCurrentIndex == -1){
            return;
        }
        String journalType;
        // The title at the current index is looked up again in the title list, and the type at the
        // same position becomes the journal type of the log entry.
        int indexOf = SearchParmJsonUtils.getInstance().getAllTitles().indexOf(itemText.get(mCurrentIndex));
        journalType = SearchParmJsonUtils.getInstance().getAllTypes().get(indexOf);

        // The logged parameter is the classify field, a like clause with the search text, and the
        // current filter fragments from both parmMap keys.
        String searchParm =  "" + currentClassify + (" like '" + currentSearchParm + "'") + (parmMap.get("1") + parmMap.get("2"));
        String userName = MyCnkiAccount.getInstance().isLogin() ? MyCnkiAccount.getInstance().getUserName() : "";
        String isContinue = isLoadMore ? "1" : "0";
        PostUtils.sendSearchLog(journalType, searchParm, currentOrder,count,userName,isContinue);
    }

    /**
     * Requests the next 30-record page for whichever group list is open in the inner drawer. The
     * title text set by onClick is the only thing that tells the categories apart.
     */
    private void rightDataFootLoad() {  // RightList加载更多
        // With rightcount 75, page 2 covers 60 records and page 3 is requested; at page 3, 90 ≥
        // 75, so a tip is shown and the footer stops loading.
        if (currentRightPage * 30 >= rightcount) {
            TipManager.getInstance().show(SeniorSearchResultActivity.this, "-10187");
            right_footer.setLoadMoreEnable();
        } else {

            currentRightPage++;
            final String string = title.getText().toString();
            right_progress.setState(LoadDataProgress.LOADING_DATA);
            if (getResources().getString(R.string.subject).equals(string)) {


                try {

                    MyLog.v("senior_search", "filter currentClassify = " + currentClassify + ",currentSearchParm = "+
                            currentSearchParm);
                    SeniorSearchData.getSeniorSubjectFilterData(handler_Filter, currentDataBase, currentClassify, currentRightPage);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            } else if (getResources().getString(R.string.research_level).equals(string)) {

                try {
                    SeniorSearchData.getSeniorSearchFilterData(handler_Filter, currentDataBase, currentClassify, currentRightPage);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            } else if (getResources().getString(R.string.author).equals(string)) {

                try {
                    SeniorSearchData.getSeniorCreatorFilterData(handler_Filter, currentDataBase, currentClassify, currentRightPage, "");
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }

            } else if (getResources().getString(R.string.current_organ).equals(string)) {

                try {
                    SeniorSearchData.getSeniorInstitutionFilterData(handler_Filter, currentDataBase, currentClassify, currentRightPage);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else if (getResources().getString(R.string.fund).equals(string)) {

                try {
                    SeniorSearchData.getSeniorFoundsFilterData(handler_Filter, currentDataBase, currentClassify, currentRightPage);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else if (getResources().getString(R.string.years).equals(string)) {
                try {
                    SeniorSearchData.getSeniorYearFilterData(handler_Filter, currentDataBase,currentClassify, currentRightPage, "");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Turns one page of group results into FilterBean rows for the inner drawer and manages its
     * footer and progress states. Name cells have their "#" and "$" markers stripped, the count(*)
     * cell becomes the number, and one of several code cells becomes the code.
     */
    private void parseFilterData(String filterData) {
        try {
            MyLog.v("senior_search", "result = " + filterData);
            JournalListBean bean = GsonUtils.fromJson(filterData, JournalListBean.class);
            if (bean != null) {
                // rightcount is the total number of groups across all pages, which
                // rightDataFootLoad compares against pages of 30.
                rightcount = bean.Count;
                ArrayList<JournalListBean.JournalBean> rows = bean.Rows;
                if (rows != null) {
                    //记录总记录数
                    int total = 0;
                    //标记是否需要进行按年份降序排列
                    boolean yearFlag = false;
                    for (JournalListBean.JournalBean journalBean : rows) {
                        //获取每条记录信息
                        ArrayList<JournalListBean.JournalInfo> Cells = journalBean.Cells;
                        FilterBean item = new FilterBean();
                        // Each cell is matched by name. Only a "Year" cell sets yearFlag, which
                        // later selects the descending sort for the whole list.
                        for (JournalListBean.JournalInfo journalInfo : Cells) {
                            if ("Year".equals(journalInfo.Name)) {
                                //查询到年份，设置标记
                                yearFlag = true;
                                item.setName(journalInfo.Value.replace("#", "").replace("$", ""));
                            } else if ("CODENAME(__GROUPNAME#HYCLS#0#1)".equals(journalInfo.Name)) {
                                item.setName(journalInfo.Value.replace("#", "").replace("$", ""));
                            } else if ("CODENAME(__GROUPNAME#SYS_DOCCODENAME#0#1)".equals(journalInfo.Name)) {
                                item.setName(journalInfo.Value.replace("#", "").replace("$", ""));
                            } else if ("CODENAME(__GROUPNAME#SYS_AUTHORCODENAME#0#1)".equals(journalInfo.Name)) {
                                item.setName(journalInfo.Value.replace("#", "").replace("$", ""));
                            } else if ("CODENAME(__GROUPNAME#SYS_INSTCODENAME#0#1)".equals(journalInfo.Name)) {
                                item.setName(journalInfo.Value.replace("#", "").replace("$", ""));
                            } else if ("CODENAME(__GROUPNAME#SYS_FUNDCODENAME#0#1)".equals(journalInfo.Name)) {
                                item.setName(journalInfo.Value.replace("#", "").replace("$", ""));
                            } else if ("count(*)".equals(journalInfo.Name)) {
                                item.setNum(journalInfo.Value);
                            } else if ("CreatorCode".equals(journalInfo.Name)) {
                                item.setCode(journalInfo.Value);
                            } else if ("SubjectSubColumnCode".equals(journalInfo.Name)) {
                                item.setCode(journalInfo.Value);
                            } else if ("ContributorCode".equals(journalInfo.Name)) {
                                item.setCode(journalInfo.Value);
                            } else if ("FundCode".equals(journalInfo.Name)) {
                                item.setCode(journalInfo.Value);
                            } else if ("DocumentId".equals(journalInfo.Name)) {
                                item.setCode(journalInfo.Value);
                            } else if ("IndustryCatagoryCode".equals(journalInfo.Name)) {
                                item.setCode(journalInfo.Value);
                            }
                        }
                        filterListBean.add(item);
                        // Every row needs a count(*) cell holding a decimal integer. A missing or
                        // non-numeric count throws NumberFormatException, which the
                        // JsonSyntaxException catch does not handle.
                        total += Integer.valueOf(item.getNum());
                    }
                    // The "all" entry is added only on the first page, with the summed counts of
                    // that page's groups. Later pages only append their groups.
                    if(currentRightPage == 1){
                        FilterBean filterBean0 = new FilterBean();
                        filterBean0.setName(getResources().getString(R.string.text_all));
                        filterBean0.setCode("");
                        filterBean0.setNum("" + total);
                        this.filterData.add(filterBean0);
                    }
                    this.filterData.addAll(filterListBean);

                    //查询到年份，表示需要进行降序排列
                    if (yearFlag) {
                        Collections.sort(this.filterData, new YearSort());
                    }
                    adapter_right.notifyDataSetChanged();
                    filterListBean.clear();

                    // A follow-up page re-enables load-more. A first page instead scrolls the
                    // drawer list back to its top row.
                    if (currentRightPage > 1) {
                        right_footer.setLoadMoreEnable();
                    } else {
                        right_list.setSelection(0);
                    }

                    // A total of zero shows the no-data state and ends paging. Otherwise the
                    // footer offers more and the spinner is dismissed.
                    if (rightcount == 0) {
                        right_progress.setState(LoadDataProgress.STATE_NO_DATA_ERROR);
                        right_footer.setState(ListView_FooterView.STATE_NO_MORE);
                    } else {
                        right_footer.setState(ListView_FooterView.STATE_LOAD_MORE);
                        right_progress.setState(LoadDataProgress.STATE_DISMISS);
                    }
                } else {
                    right_progress.setState(LoadDataProgress.STATE_NO_DATA_ERROR);
                }
            } else {
                right_progress.setState(LoadDataProgress.STATE_NO_DATA_ERROR);
            }
        } catch (JsonSyntaxException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * 降序排列算法
     */
    private class YearSort implements Comparator<FilterBean> {

        /**
         * Orders names in reverse string order, so "2019" comes before "2018". A non-empty name
         * always comes before a null or empty one, and empty names sink to the end.
         */
        @Override
        public int compare(FilterBean o1, FilterBean o2) {
            if (o1 != null && !TextUtils.isEmpty(o1.getName())) {
                if (o2 != null && !TextUtils.isEmpty(o2.getName())) {
                    //呈现降序排列效果
                    return -o1.getName().compareTo(o2.getName());
                }
                return -1;
            }
            return 1;
        }

    }

    /**
     * Fills the footer author chips from the first page of author groups. It appends them to the
     * current database's author list for later cache restores, and it ignores any exception
     * silently.
     */
    private void parseCreatorrData(String creatordata) {
        try {
            JournalListBean bean = GsonUtils.fromJson(creatordata, JournalListBean.class);
            if (bean != null) {

                str_list.clear();
                ArrayList<JournalListBean.JournalBean> rows = bean.Rows;
                if (rows != null && rows.size() > 0) {
                    for (JournalListBean.JournalBean journalBean : rows) {
                        ArrayList<JournalListBean.JournalInfo> Cells = journalBean.Cells;
                        CreatorBean item = new CreatorBean();
                        for (JournalListBean.JournalInfo journalInfo : Cells) {
                            if ("CODENAME(__GROUPNAME#SYS_AUTHORCODENAME#0#1)".equals(journalInfo.Name)) {
                                String creator = journalInfo.Value;
                                // Only the part before the first comma is shown, so a value
                                // "Name,extra" becomes the chip "Name".
                                if (creator.contains(",")) {
                                    item.setName(creator.substring(0, creator.indexOf(",")));
                                } else {
                                    item.setName(creator);
                                }
                            } else if ("CreatorCode".equals(journalInfo.Name)) {
                                item.setCode(journalInfo.Value);
                            }
                        }
                        str_list.add(item);
                    }
                    // The author list of each database grows with every first-page search on it,
                    // and getData copies it back into str_list on a cache restore.
                    if (currentDataBase.equals(EN_DATABASE)) {
                        en_list.addAll(str_list);
                    } else if (currentDataBase.equals(CN_DATABASE)) {
                        cn_list.addAll(str_list);
                    }
                    grid_adapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Turns a search reply into SearchResultBean rows and updates the count text, the list, the
     * footer and the progress states. A first page also triggers the author chip request.
     */
    private void parseSearchData(String searchData) {

        // An empty reply on a first page shows a zero count and no-data state, clears the list,
        // and removes the footer. A reply with records later adds the footer back.
        if (TextUtils.isEmpty(searchData) && !isLoadMore) {
            if (mSearchCount != null) {
                mSearchCount.setText(String.format(getResources().getString(R.string.result_count), 0));
            }
            TipManager.getInstance().show(SeniorSearchResultActivity.this, "-10069", 0);
            progress.setState(LoadDataProgress.STATE_NO_DATA_ERROR);
            dataBean.clear();
            listview.removeFooterView(view_footer);
            adapter.notifyDataSetChanged();
            view_footer.setState(ListView_FooterView_Creator.STATE_GONE);
            return;
        }
        try {
            Gson gson = new Gson();
            JournalListBean bean = gson.fromJson(searchData, JournalListBean.class);
            if (bean != null) {
                //总记录数
                count = bean.Count;
                if (mSearchCount != null) {
                    mSearchCount.setText(String.format(getResources().getString(R.string.result_count), count));
                }
                TipManager.getInstance().show(SeniorSearchResultActivity.this, "-10069", count);
                // A zero count clears the list and marks the search as failed, so onScroll no
                // longer dismisses the no-data state.
                if (count == 0) {
                    //没有返回数据
                    view_footer.setState(ListView_FooterView_Creator.STATE_GONE);
                    searchSucceeded = false;
                    dataBean.clear();
                    adapter.notifyDataSetChanged();
                    progress.setState(LoadDataProgress.STATE_NO_DATA_ERROR);
                } else {
                    ArrayList<JournalListBean.JournalBean> rows = bean.Rows;
                    String type = null;
                    if (rows != null) {
                        for (JournalListBean.JournalBean dataSource : rows) {
                            ArrayList<JournalListBean.JournalInfo> Cells = dataSource.Cells;
                            type = dataSource.Type;
                            SearchResultBean dataItem = new SearchResultBean();
                            dataItem.setType(type);
                            dataItem.setId(dataSource.Id);
                            for (JournalListBean.JournalInfo journalInfo : Cells) {
                                if ("Title".equals(journalInfo.Name)) {
                                    // Highlight markers in titles and authors become red font
                                    // tags: "###" opens the tag and "$$$" closes it, so "a###b$$$"
                                    // turns into a<font color="#FF0000">b</font>.
                                    dataItem.setTitle(journalInfo.Value.replace("###", STAR_FONT).replace("$$$", END_FONT));
                                } else if ("CitedTimes".equals(journalInfo.Name)) {
                                    dataItem.setCitedTimes(journalInfo.Value);
                                } else if ("DownloadedTimes".equals(journalInfo.Name)) {
                                    dataItem.setDownloadedTimes(journalInfo.Value);
                                } else if ("Creator".equals(journalInfo.Name)) {
                                    dataItem.setCreator(journalInfo.Value.replace("###", STAR_FONT).replace("$$$", END_FONT));
                                } else if ("Source".equals(journalInfo.Name)) {
                                    dataItem.setSource(journalInfo.Value);
                                } else if ("UpdateDate".equals(journalInfo.Name)) {
                                    dataItem.setUpdateDate(journalInfo.Value);
                                } else if ("Summary".equals(journalInfo.Name)) {
                                    dataItem.setSummary(journalInfo.Value);
                                } else if ("Year".equals(journalInfo.Name)) {
                                    dataItem.setYear(journalInfo.Value);
                                } else if ("FileName".equals(journalInfo.Name)) {
                                    dataItem.setFileName(journalInfo.Value);
                                } else if ("PublishDate".equals(journalInfo.Name)) {
                                    dataItem.setPublishDate(journalInfo.Value);
                                } else if ("SourceCode".equals(journalInfo.Name)) {
                                    dataItem.setSourceCode(journalInfo.Value);
                                } else if ("PageRange".equals(journalInfo.Name)) {
                                    dataItem.setPageRange(journalInfo.Value);
                                } else if ("Date".equals(journalInfo.Name)) {
                                    dataItem.setDate(journalInfo.Value);
                                } else if ("ISSN".equals(journalInfo.Name)) {
                                    dataItem.setISSN(journalInfo.Value);
                                } else if ("KeyWords".equals(journalInfo.Name)) {
                                    // Keywords keep only their text. The same markers are removed
                                    // here instead of being turned into font tags.
                                    dataItem.setKeyWords(journalInfo.Value.replace("###", "").replace("$$$", ""));
                                } else if ("PageCount".equals(journalInfo.Name)) {
                                    dataItem.setPageCount(journalInfo.Value);
                                } else if ("FileSize".equals(journalInfo.Name)) {
                                    dataItem.setFileSize(journalInfo.Value);
                                } else if ("Contributor".equals(journalInfo.Name)) {
                                    dataItem.setContributor(journalInfo.Value);
                                } else if ("YearIssue".equals(journalInfo.Name)) {
                                    dataItem.setYearIssue(journalInfo.Value);
                                } else if ("CreatorCode".equals(journalInfo.Name)) {
                                    dataItem.setCreatorCode(journalInfo.Value);
                                } else if ("Subject".equals(journalInfo.Name)) {
                                    dataItem.setSubject(journalInfo.Value);
                                } else if ("Tutor".equals(journalInfo.Name)) {
                                    dataItem.setTutor(journalInfo.Value);
                                } else if ("Id".equals(journalInfo.Name)) {
                                    // An "Id" cell replaces the row-level Id set above, after its
                                    // "#" and "$" markers are stripped.
                                    dataItem.setId(journalInfo.Value.replace("#", "").replace("$", ""));
                                } else if ("ConferenceName".equals(journalInfo.Name)) {
                                    dataItem.setConferenceName(journalInfo.Value);
                                } else if ("Sponsor".equals(journalInfo.Name)) {
                                    dataItem.setSponsor(journalInfo.Value);
                                } else if ("PhysicalTableName".equals(journalInfo.Name)) {
                                    dataItem.setPhysicalTableName(journalInfo.Value);
                                } else if ("TableName".equals(journalInfo.Name)) {
                                    dataItem.setTableName(journalInfo.Value.replace("#", "").replace("$", ""));
                                } else if ("CoreJournal".equals(journalInfo.Name)) {
                                    dataItem.setCoreJournal(journalInfo.Value);
                                } else if ("IsPublishAhead".equals(journalInfo.Name)) {
                                    dataItem.setIsPublishAhead(journalInfo.Value);
                                } else if ("JournalDbCodes".equals(journalInfo.Name)) {
                                    dataItem.setJournalDbCodes(journalInfo.Value);
                                } else if ("Tutor".equals(journalInfo.Name)) {
                                    dataItem.setTutor(journalInfo.Value);
                                } else if ("Id".equals(journalInfo.Name)) {
                                    dataItem.setId(journalInfo.Value);
                                } else if ("ConferenceName".equals(journalInfo.Name)) {
                                    dataItem.setConferenceName(journalInfo.Value);
                                } else if ("Sponsor".equals(journalInfo.Name)) {
                                    dataItem.setSponsor(journalInfo.Value);
                                } else if ("ABS_LINK".equals(journalInfo.Name)) {
                                    dataItem.setABS_LINK(journalInfo.Value);
                                } else if ("PhysicalTableName".equals(journalInfo.Name)) {
                                    dataItem.setPhysicalTableName(journalInfo.Value);
                                } else if ("TableName".equals(journalInfo.Name)) {
                                    dataItem.setTableName(journalInfo.Value.replace("#", "").replace("$", ""));
                                } else if ("ItemTitle".equals(journalInfo.Name)) {
                                    dataItem.setItemTitle(journalInfo.Value);
                                } else if ("Annotations".equals(journalInfo.Name)) {
                                    dataItem.setAnnotations(journalInfo.Value);
                                } else if ("ItemWordNumber".equals(journalInfo.Name)) {
                                    dataItem.setItemWordNumber(journalInfo.Value);
                                } else if ("BookTitle".equals(journalInfo.Name)) {
                                    dataItem.setBookTitle(journalInfo.Value);
                                }
                            }
                            listBean.add(dataItem);
                        }
                        // A first page replaces the shown rows and scrolls to the top. A load-more
                        // appends the new rows after the existing ones.
                        if (!isLoadMore) {
                            dataBean.clear();
                        }
                        searchSucceeded = true;
                        dataBean.addAll(listBean);
                        adapter.notifyDataSetChanged();
                        if (!isLoadMore) {
                            listview.smoothScrollToPosition(0);
                        }
                        // Every page loaded is also added to the cache of its database, so the
                        // cache grows page by page like dataBean.
                        if (currentDataBase.equals(EN_DATABASE)) {
                            journalEnListTemp.addAll(listBean);
                        } else if (currentDataBase.equals(CN_DATABASE)) {
                            journalCnListTemp.addAll(listBean);
                        }
                        listBean.clear();

                        // A follow-up page ends the footer's loading state. A first page selects
                        // the top row.
                        if (currentPage > 1) {
                            view_footer.onLoadingFinished();
                        } else {
                            listview.setSelection(0);
                        }
                        if (count == 0) {
                            progress.setState(LoadDataProgress.STATE_NO_DATA_ERROR);
                            view_footer.setState(ListView_FooterView_Creator.STATE_GONE);
                        } else {
                            view_footer.setState(ListView_FooterView_Creator.STATE_NORMAL);
                            progress.setState(LoadDataProgress.STATE_DISMISS);
                        }
                    } else {
                        searchSucceeded = false;
                        progress.setState(LoadDataProgress.STATE_NO_DATA_ERROR);
                        dataBean.clear();
                        adapter.notifyDataSetChanged();
                        view_footer.setState(ListView_FooterView_Creator.STATE_GONE);
                    }

                    // Puts the footer back after an empty reply removed it, and makes it visible
                    // for the rows now shown.
                    if (listview.getFooterViewsCount() == 0) {
                        listview.addFooterView(view_footer);
                    }
                    view_footer.setVisibility(View.VISIBLE);
                    // Authors are fetched only for a first page, always starting at page 1 of the
                    // author groups for the current database and classify.
                    if (!isLoadMore) {
                        try {
                            SeniorSearchData.getSeniorCreatorFilterData(handler_Creator, currentDataBase, currentClassify, 1, "");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    // The flag is cleared only here, after a reply with a nonzero count, so paths
                    // that return earlier leave it as it was.
                    isLoadMore = false;

                }
            } else {
                searchSucceeded = false;
                progress.setState(LoadDataProgress.STATE_NO_DATA_ERROR);
                dataBean.clear();
                adapter.notifyDataSetChanged();
                view_footer.setState(ListView_FooterView_Creator.STATE_GONE);
            }
        } catch (JsonSyntaxException exception) {
            progress.setState(LoadDataProgress.STATE_NO_DATA_ERROR);
            exception.printStackTrace();
        } catch (Resources.NotFoundException exception) {
            progress.setState(LoadDataProgress.STATE_NO_DATA_ERROR);
            exception.printStackTrace();
        }
    }

    /**
     * Loads the next page of 15 records if one exists. With count 40: page 1 gives 15 < 40 and
     * page 2 gives 30 < 40, so more is loaded; at page 3, 45 ≥ 40, so a tip is shown and loading
     * stops.
     */
    @Override
    public void onFooterLoading() {
        if (currentPage * 15 < count) {
            isLoadMore = true;
            // The page is advanced on the current database's own counter and mirrored into
            // currentPage. Any other database value only advances currentPage.
            if (currentDataBase.equals(EN_DATABASE)) {
                currentPage = ++enPage;
            } else if (currentDataBase.equals(CN_DATABASE)) {
                currentPage = ++cnPage;
            } else {
                currentPage++;
            }
            getData();
        } else {
            TipManager.getInstance().show(SeniorSearchResultActivity.this, "-10187");
            view_footer.onLoadingFinished();
        }
    }

    @Override
    public void onClick(View v) {
        // Handles every clickable control of this screen and both drawers. The filter rows set the
        // inner drawer's title and request page 1 of their group list, and the confirm button
        // starts a new search with the chosen conditions.
        switch (v.getId()) {
            case R.id.back:
                this.finish();
                break;
            case R.id.arrow_back_left:
                closeRightMenu(right_drawerlayout);
                break;
            case R.id.layout_search_filter:
                // The drawer opens only with a non-blank search text. A text that differs from the
                // last used one resets both query fragments and all filter labels first.
                String searchParm = mStrSearchParam.trim();
                if (searchParm.isEmpty()) {
                    CommonUtils.showToast(SeniorSearchResultActivity.this, getResources().getString(R.string.please_input_search_condition));
                } else {
                    if (!searchParm.equals(currentSearchParm)) {
                        parmMap.put("1", " ");
                        parmMap.put("2", " ");
                        setFilter();
                    }
                    currentSearchParm = searchParm;
                    OpenRightMenu();
                }
                break;
            case R.id.cancle:
                closeRightMenu(drawerlayout);
                break;
            // Confirming resets the sort to the first option, or to empty when there are none, and
            // restarts the current database at page 1.
            case R.id.sure:
                closeRightMenu(drawerlayout);
                if(orderDescArray.size() < 1){
                    currentOrder = "";
                } else {
                    currentOrder = orderDescArray.get(0);
                }
                currentPage = 1;
                if (currentDataBase.equals(EN_DATABASE)) {
                    enPage = 1;
                } else if (currentDataBase.equals(CN_DATABASE)) {
                    cnPage = 1;
                }
                // The flag makes getData skip the cache check. Because the reply comes back
                // asynchronously, clearing the flag right after the call does not affect the
                // request.
                isSure = true;
                getData();
                isSure = false;
                break;
            case R.id.five_year:
                // Sets the date fragment to records dated on or after the value from
                // CommonUtils.getCurrentYear and resets the custom year label to grey.
                parmMap.put("1", (" and Date Ge " + "'" + CommonUtils.getCurrentYear() + "'"));
                other_year.setText(getResources().getString(R.string.other_year));
                other_year.setTextColor(Color.rgb(153, 153, 153));
                break;
            case R.id.total:
                parmMap.put("1", " ");
                other_year.setText(getResources().getString(R.string.other_year));
                other_year.setTextColor(Color.rgb(153, 153, 153));
                break;
            // Each filter category opens the inner drawer and sets its title first, because
            // rightDataFootLoad and changeTextByTitle both decide by that title text. The list is
            // emptied and paging restarts at 1 before the request.
            case R.id.rl_fabiao_time:
                OpenAnotherRightMenu();
                title.setText(getResources().getString(R.string.years));
                filterData.clear();
                adapter_right.notifyDataSetChanged();
                currentRightPage = 1;
                right_progress.setState(LoadDataProgress.LOADING_DATA);
                try {
                    SeniorSearchData.getSeniorYearFilterData(handler_Filter, currentDataBase,currentClassify, currentRightPage, "");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.subject_rl:
                OpenAnotherRightMenu();
                title.setText(getResources().getString(R.string.subject));

                filterData.clear();
                adapter_right.notifyDataSetChanged();
                currentRightPage = 1;
                right_progress.setState(LoadDataProgress.LOADING_DATA);
                try {
                    SeniorSearchData.getSeniorSubjectFilterData(handler_Filter, currentDataBase, currentClassify, currentRightPage);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.research_rl:
                OpenAnotherRightMenu();
                title.setText(getResources().getString(R.string.research_level));

                filterData.clear();
                adapter_right.notifyDataSetChanged();
                currentRightPage = 1;
                right_progress.setState(LoadDataProgress.LOADING_DATA);
                try {
                    SeniorSearchData.getSeniorSearchFilterData(handler_Filter, currentDataBase, currentClassify, currentRightPage);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.writer_rl:
                OpenAnotherRightMenu();
                title.setText(getResources().getString(R.string.author));

                filterData.clear();
                adapter_right.notifyDataSetChanged();
                currentRightPage = 1;
                right_progress.setState(LoadDataProgress.LOADING_DATA);
                try {
                    SeniorSearchData.getSeniorCreatorFilterData(handler_Filter, currentDataBase, currentClassify, currentRightPage, "");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.institution_rl:
                OpenAnotherRightMenu();
                title.setText(getResources().getString(R.string.current_organ));

                filterData.clear();
                adapter_right.notifyDataSetChanged();
                currentRightPage = 1;
                right_progress.setState(LoadDataProgress.LOADING_DATA);
                try {
                    SeniorSearchData.getSeniorInstitutionFilterData(handler_Filter, currentDataBase, currentClassify, currentRightPage);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.founds_rl:
                OpenAnotherRightMenu();
                title.setText(getResources().getString(R.string.fund));

                filterData.clear();
                adapter_right.notifyDataSetChanged();
                currentRightPage = 1;
                right_progress.setState(LoadDataProgress.LOADING_DATA);
                try {
                    SeniorSearchData.getSeniorFoundsFilterData(handler_Filter, currentDataBase,currentClassify, currentRightPage);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                break;

            // A switch runs only when the other database is chosen. It restores that database's
            // page counter, hides the footer, and lets getData either reuse the cache or request
            // page one.
            case R.id.search_en_search:
                if(!currentDataBase.equals(EN_DATABASE)) {
                    currentPage = enPage;
                    view_footer.setState(ListView_FooterView_Creator.STATE_GONE);
                    selectEn();
                    currentDataBase = EN_DATABASE;
                    initSubTopBarData();
                    // initSubTopBarData runs after currentDataBase changes, and the first
                    // resulting sort order becomes current for the request getData makes.
                    currentOrder = orderDescArray.get(0);
                    showFilter(false);
                    getData();
                }
                break;
            case R.id.search_cn_search:
                if(!currentDataBase.equals(CN_DATABASE)) {
                    currentPage = cnPage;
                    view_footer.setState(ListView_FooterView_Creator.STATE_GONE);
                    selectCn();
                    currentDataBase = CN_DATABASE;
                    initSubTopBarData();
                    currentOrder = orderDescArray.get(0);
                    // showFilter receives false for the English database and true for the Chinese
                    // one.
                    showFilter(true);
                    getData();
                }
                break;
            case R.id.search_order:
                showOrderWindow(v);
                break;
        }
    }

    /**
     * Applies a row picked in the inner drawer. It writes the matching condition into parmMap and
     * updates the category label on the outer drawer, grey for "all" and blue for a chosen value.
     * Group categories fill key "2" and the year category fills key "1".
     */
    public void changeTextByTitle(String data) {
        String filterTitle = title.getText().toString();
        if (getResources().getString(R.string.subject).equals(filterTitle)) {    //学科
            // Splits at the first ")": "Physics(12)A005" gives the label "Physics(12)" and the
            // code "A005". For the bare "all" text there is no ")", so the label is empty and the
            // code is the whole text, but the check below overrides both.
            String label = data.substring(0, data.indexOf(")") + 1);  //获取显示数据
            String code = data.substring(data.indexOf(")") + 1);  //获取code
            System.out.println(data + "-----" + code);

            // The condition is written first and then cleared below when the "all" row was picked,
            // so "all" always leaves key "2" empty.
            parmMap.put("2", (" and IndustryCatagoryCode eq " + "'" + code + "' "));
            subject_tv.setText(label);
            if (getResources().getString(R.string.text_all).equals(data)) {
                subject_tv.setText(data);
                parmMap.put("2", "");
                subject_tv.setTextColor(Color.rgb(153, 153, 153));
            } else {
                subject_tv.setTextColor(Color.rgb(42, 131, 211));
            }
        } else if (getResources().getString(R.string.research_level).equals(filterTitle)) {    //研究层次

            String label = data.substring(0, data.indexOf(")") + 1);
            String code = data.substring(data.indexOf(")") + 1);
            System.out.println(data + "-----" + code);
            parmMap.put("2", (" and DocumentId eq " + "'" + code + "' "));
            research_tv.setText(label);
            if (getResources().getString(R.string.text_all).equals(data)) {
                research_tv.setText(data);
                parmMap.put("2", "");
                research_tv.setTextColor(Color.rgb(153, 153, 153));
            } else {
                research_tv.setTextColor(Color.rgb(42, 131, 211));
            }
        } else if (getResources().getString(R.string.author).equals(filterTitle)) {    //作者

            String label = data.substring(0, data.indexOf(")") + 1);
            String code = data.substring(data.indexOf(")") + 1);
            System.out.println(data + "-----" + code);
            parmMap.put("2", (" and CreatorCode eq " + "'" + code + "' "));
            writer_tv.setText(label);
            if (getResources().getString(R.string.text_all).equals(data)) {
                writer_tv.setText(data);
                parmMap.put("2", "");
                writer_tv.setTextColor(Color.rgb(153, 153, 153));
            } else {
                writer_tv.setTextColor(Color.rgb(42, 131, 211));
            }
        } else if (getResources().getString(R.string.current_organ).equals(filterTitle)) {    //机构

            String label = data.substring(0, data.indexOf(")") + 1);
            String code = data.substring(data.indexOf(")") + 1);
            System.out.println(data + "-----" + code);
            parmMap.put("2", (" and ContributorCode eq " + "'" + code + "' "));
            institution_tv.setText(label);
            if (getResources().getString(R.string.text_all).equals(data)) {
                institution_tv.setText(data);
                parmMap.put("2", "");
                institution_tv.setTextColor(Color.rgb(153, 153, 153));
            } else {
                institution_tv.setTextColor(Color.rgb(42, 131, 211));
            }
        } else if (getResources().getString(R.string.fund).equals(filterTitle)) {    //基金
            String label = data.substring(0, data.indexOf(")") + 1);
            String code = data.substring(data.indexOf(")") + 1);
            System.out.println(data + "-----" + code);
            parmMap.put("2", (" and FundCode eq " + "'" + code + "' "));
            founds_tv.setText(label);
            if (getResources().getString(R.string.text_all).equals(data)) {
                founds_tv.setText(data);
                parmMap.put("2", "");
                founds_tv.setTextColor(Color.rgb(153, 153, 153));
            } else {
                founds_tv.setTextColor(Color.rgb(42, 131, 211));
            }
        } else if (getResources().getString(R.string.years).equals(filterTitle)) {    //年份
            // The year label shows the full row text. Picking "all" resets key "1" to a blank,
            // which also drops any date, source or fund condition set from the Intent.
            fabiaoTime.setText(data);
            if (getResources().getString(R.string.text_all).equals(data)) {
                parmMap.put("1", " ");
                fabiaoTime.setTextColor(Color.rgb(153, 153, 153));
            } else {
                // The year is the text before "(", so "2019(34)" yields " and Date Ge '2019' and
                // Date Le '2019'", which limits results to that one year.
                String year = data.substring(0, data.indexOf("("));
                parmMap.put("1", " and Date Ge " + "'" + year + "'" + " and Date Le " + "'" + year + "'");
                fabiaoTime.setTextColor(Color.rgb(42, 131, 211));
            }
        }
    }

    /**
     * Opens the outer filter drawer and unlocks it for swipes. The subject row is hidden while the
     * current index points at the type "CHKD" in the configured type list.
     */
    public void OpenRightMenu() {
        drawerlayout.openDrawer(Gravity.RIGHT);
        drawerlayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.RIGHT);
        if(mCurrentIndex == SearchParmJsonUtils.getInstance().getAllTypes().indexOf("CHKD")){
            subject_rl.setVisibility(View.GONE);
        }else{
            subject_rl.setVisibility(View.VISIBLE);
        }
    }

    public void OpenAnotherRightMenu() {
        right_drawerlayout.openDrawer(Gravity.RIGHT);
        right_drawerlayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.RIGHT);
    }

    /**
     * Closes the drawer by locking it closed, which also keeps it from being swiped open again
     * until an open method unlocks it.
     */
    public void closeRightMenu(DrawerLayout drawerLayout) {
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
    }

    /**
     * Back closes the inner drawer first, then the outer one, and only leaves the screen when
     * neither drawer is open.
     */
    @Override
    public void onBackPressed() {
        boolean isOpenRightMenu = drawerlayout.isDrawerOpen(right_menu);
        boolean isOpenAnotherRightMenu = right_drawerlayout.isDrawerOpen(right_layout);

        if (isOpenRightMenu && !isOpenAnotherRightMenu) {
            closeRightMenu(drawerlayout);
        } else if (isOpenRightMenu && isOpenAnotherRightMenu) {
            closeRightMenu(right_drawerlayout);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Resets every filter label in the outer drawer to the grey "all" text. It changes only the
     * labels; the onClick branch that calls it resets parmMap itself.
     */
    private void setFilter() {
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
     * Drops pending replies on all three Handlers so none of the parse methods runs against views
     * of a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler_Creator.removeCallbacksAndMessages(null);
        handler_Filter.removeCallbacksAndMessages(null);
        handler_Search.removeCallbacksAndMessages(null);
    }
}
