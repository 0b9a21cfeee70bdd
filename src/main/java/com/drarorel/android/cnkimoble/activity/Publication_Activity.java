/*
 * Searches publication databases and shows the results as either a list or a grid, one page of 9
 * at a time. Database tabs come from SearchParmJsonUtils as index-parallel title, type and field
 * lists. A letter tab, a search-field popup and an impact-factor order toggle narrow each query.
 * onSelectTabIndex and selectByLetter clear the shared state, rebuild the footers and adapters
 * through flashViewFooter, then call LiteratureData.getPublicationData with the current handler.
 * The reply comes back through that handler to parsePublicationData, which picks the result list
 * and adapters by the tab's type string. The footers' load-more listeners request later pages with
 * the same saved query values.
 */
package com.drarorel.android.cnkimoble.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.aop.Statistics;
import com.drarorel.android.cnkimobile.data.LiteratureData;
import com.drarorel.android.cnkimobile.data.ODataDataBase;
import com.drarorel.android.cnkimobile.tip.TipManager;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.adapter.Adapter_PublicationAlmanacsGrid;
import com.drarorel.android.cnkimoble.adapter.Adapter_PublicationAlmanacsList;
import com.drarorel.android.cnkimoble.adapter.Adapter_PublicationBoShuoGrid;
import com.drarorel.android.cnkimoble.adapter.Adapter_PublicationBoShuoList;
import com.drarorel.android.cnkimoble.adapter.Adapter_PublicationConferenceGrid;
import com.drarorel.android.cnkimoble.adapter.Adapter_PublicationConferenceList;
import com.drarorel.android.cnkimoble.adapter.Adapter_PublicationJournalGrid;
import com.drarorel.android.cnkimoble.adapter.Adapter_PublicationJournalList;
import com.drarorel.android.cnkimoble.adapter.Adapter_PublicationNewspaperGrid;
import com.drarorel.android.cnkimoble.adapter.Adapter_PublicationNewspaperList;
import com.drarorel.android.cnkimoble.adapter.Adapter_PublicationReferBookList;
import com.drarorel.android.cnkimoble.adapter.Adapter_Publication_ForeignJournal_GridView;
import com.drarorel.android.cnkimoble.adapter.Adapter_Publication_ForeignJournal_ListView;
import com.drarorel.android.cnkimoble.adapter.Adapter_Publication_ReferBookGrid;
import com.drarorel.android.cnkimoble.adapter.PWBookListAdapter;
import com.drarorel.android.cnkimoble.bean.AlmanacsSearchBean;
import com.drarorel.android.cnkimoble.bean.BoShuoSearchBean;
import com.drarorel.android.cnkimoble.bean.ConferenceSearchBean;
import com.drarorel.android.cnkimoble.bean.JournalListBean;
import com.drarorel.android.cnkimoble.bean.JournalSearchBean;
import com.drarorel.android.cnkimoble.bean.NewspaperSearchBean;
import com.drarorel.android.cnkimoble.bean.PublicationForeignJournalBean;
import com.drarorel.android.cnkimoble.bean.ReferenceBookSearchBean;
import com.drarorel.android.cnkimoble.util.KeyBoardUtils;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.cnkimoble.util.ODataParseUtil;
import com.drarorel.android.cnkimoble.util.PublicationParseUtil;
import com.drarorel.android.cnkimoble.util.SearchParmJsonUtils;
import com.drarorel.android.cnkimoble.view.AbsScrollTab;
import com.drarorel.android.cnkimoble.view.GridViewWithHeaderAndFooter;
import com.drarorel.android.cnkimoble.view.ListView_FooterView;
import com.drarorel.android.cnkimoble.view.LoadProgress;
import com.drarorel.android.cnkimoble.view.ScrollTab;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * 资源:出版物检索功能
 */

public class Publication_Activity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra holding a database type string. initData looks it up in typeList and falls back
     * to tab 0 when the extra is empty or the type is not in the list.
     */
    public final static String KEY_INDEX_TYPE = "key_index_type";
    /**
     * Intent extra holding a letter-tab position, read as an int that defaults to 0. For tab 0 and
     * the foreign-journal tab, an extra item is inserted at position 1, so "A" sits at 2 there and
     * at 1 on every other tab.
     */
    public final static String KEY_INDEX_LETTER = "key_index_letter";

    private EditText edit_search;
    private TextView text_search;

    private ScrollTab scrolltab, scrolltab_word;
    private TextView count, demo, ceshi;
    private ListView listview, listview1;
    private GridViewWithHeaderAndFooter gridview;
    /**
     * Total hit count from the last parsed response, shared by all databases. The load-more
     * listeners compare it with journalpage * 9 to decide whether another page exists.
     */
    private int journalcount;
    // 返回
    private ImageView back, next;
    // 多列，单列
    private ImageButton ib_merger, ib_seperate;
    private LinearLayout ll_word;
    private View view_line;

    private LinearLayout layout_search_condition_type;

    private RelativeLayout layout_search_condition;

    private PopupWindow pw;
    // 数据库选择按钮
    private TextView text_search_type;
    // 下拉框标题
    private TextView title;
    private LinearLayout bottom;
    /**
     * Source of the per-database configuration. titleList, typeList and fieldList are
     * index-parallel with the database tabs, so one tab index selects one entry from each list.
     */
    SearchParmJsonUtils instance;
    ArrayList<String> fieldList;
    /**
     * mappingList holds the field labels shown in the popup. filterList holds the filter value at
     * the same position, which is stored as text_search_type's tag. Both lists are reloaded per
     * database by setmappingListIndex.
     */
    ArrayList<String> filterList, nameList, mappingList, typeList, titleList;

    /**
     * One result list per database. Each list instance is handed to both its list adapter and its
     * grid adapter, so adding to it or clearing it affects both views once they are notified or
     * re-set.
     */
    private ArrayList<JournalSearchBean> journalList;
    private ArrayList<BoShuoSearchBean> boshuoList;
    private ArrayList<ConferenceSearchBean> conferenceList;
    private ArrayList<NewspaperSearchBean> newspaperList;
    private ArrayList<AlmanacsSearchBean> almanacsList;
    private ArrayList<ReferenceBookSearchBean> referbookList;
    private Adapter_PublicationJournalList adapter_journallist;
    private Adapter_PublicationJournalGrid adapter_journalgrid;
    private Adapter_PublicationBoShuoList adapter_boshuolist;
    private Adapter_PublicationBoShuoGrid adapter_boshuogrid;
    private Adapter_PublicationConferenceList adapter_conferencelist;
    private Adapter_PublicationConferenceGrid adapter_conferencegrid;
    private Adapter_PublicationNewspaperList adapter_newspaperlist;
    private Adapter_PublicationNewspaperGrid adapter_newspapergrid;
    private Adapter_PublicationAlmanacsList adapter_almanacslist;
    private Adapter_PublicationAlmanacsGrid adapter_almanacsgrid;
    private Adapter_PublicationReferBookList adapter_referbooklist;
    private Adapter_Publication_ReferBookGrid adapter_referbookgrid;
    private Adapter_Publication_ForeignJournal_ListView mAdapter_Foreign_ListView;
    private Adapter_Publication_ForeignJournal_GridView mAdapter_Foreign_GridView;

    /**
     * Foreign-journal results, filled from ODataParseUtil.parse2List rather than from
     * PublicationParseUtil.
     */
    private ArrayList<PublicationForeignJournalBean> mForeignDataList;

    /**
     * Labels for the letter tab, rebuilt on every database switch by onSelectTabIndex.
     */
    private ArrayList<String> word_itemText;
    private int tabTextColor = Color.rgb(102, 102, 102);
    private int tabSelectColor = Color.rgb(42, 131, 211);

    /**
     * Snapshots of the filter tag, the search box text and the letter, taken by selectByLetter and
     * onSelectTabIndex. Load-more requests reuse these snapshots, so later pages match page 1 even
     * if the user has edited the box since.
     */
    private String filter = "";
    private String mStrSearchKey = "";
    private String word = "";

    public LoadProgress progress;
    private ListView_FooterView view_footer, view_footer1;
    private FrameLayout frameLayout;
    /**
     * 1-based page of the most recent request. clearData resets it to 1, and each footer load
     * increments it before requesting.
     */
    private int journalpage = 1;

    /**
     * Replaced with a fresh instance on every clearData. A request keeps the instance it was
     * given, so a reply is processed only if no reset has happened since that request was made.
     */
    private Handler handler_PublicationSearch = newSearchHandler();

    private Handler newSearchHandler() {
        return new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // A reply for a handler that has been replaced still reaches that old instance. This
            // identity test makes the old instance return without touching the lists or the views.
            if (this != handler_PublicationSearch) {
                return;
            }
            // The response body is read from the message bundle under "result". If it is null,
            // Gson yields a null bean, and parsePublicationDataTemp takes its no-data branch.
            String result = msg.getData().getString("result");
            LogSuperUtil.i("journal_subscribe", "result=" + result);
            parsePublicationData(result);
        }
        };
    }
    private View mLayoutImpactor;
    private ImageView mIvImpactorOrder;
    // 是否影响因子降序，默认是降序
    private boolean mIsImpactorDesc = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run first, because initData reads typeList and onSelectTabIndex uses the
        // views and adapters that initView creates.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publication);
        initView();
        initData();
    }

    /**
     * 设置背景箭头的样式
     */
    private void setOrderArrowUI(){
        // Shows the down arrow while mIsImpactorDesc is true. Callers invoke this after every
        // change to the flag so the icon stays in step with it.
        mIvImpactorOrder.setImageResource(mIsImpactorDesc ? R.drawable.ic_arrow_order_down : R.drawable.ic_arrow_order_up);
    }

    /**
     * 初始化界面组件
     */
    public void initView() {

        mLayoutImpactor = findViewById(R.id.layout_impactor_publication);
        mLayoutImpactor.setOnClickListener(this);
        mIvImpactorOrder = (ImageView)findViewById(R.id.iv_order_impactor_publication);
        mIvImpactorOrder.setOnClickListener(this);


        ceshi = (TextView) findViewById(R.id.ceshi);
        ceshi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens ReferenceBook_DetailActivity with no extras.
                Intent intent = new Intent(Publication_Activity.this, ReferenceBook_DetailActivity.class);
                startActivity(intent);
            }
        });
        demo = (TextView) findViewById(R.id.demo);
        demo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Publication_Activity.this.getApplication(), ServerDemo.class);
                startActivity(intent);
            }
        });

        ll_word = (LinearLayout) findViewById(R.id.ll_word);
        view_line = findViewById(R.id.view_line);

        text_search_type = (TextView) findViewById(R.id.text_search_type);
        text_search = (TextView) findViewById(R.id.text_search);
        text_search.setOnClickListener(this);
        layout_search_condition_type = (LinearLayout) findViewById(R.id.layout_search_condition_type);
        count = (TextView) findViewById(R.id.count);
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(Publication_Activity.this);
        listview = (ListView) findViewById(R.id.listview);
        gridview = (GridViewWithHeaderAndFooter) findViewById(R.id.gridview);
        edit_search = (EditText) findViewById(R.id.edit_search);

        // A view holds a single click listener, so the anonymous listener set further down
        // replaces this one. onClick has no case for this id anyway.
        layout_search_condition_type.setOnClickListener(this);

        /**
         * 数据库切换TabItem
         */
        scrolltab = (ScrollTab) findViewById(R.id.scrolltab);
        /**
         * 索引TabItem
         */
        scrolltab_word = (ScrollTab) findViewById(R.id.scrolltab_word);
        // 设置ScrollTab背景
        scrolltab.setTabBackgroundResource(R.drawable.tabitem_bg);
        // 多列单列切换
        ib_merger = (ImageButton) findViewById(R.id.ib_merger);
        // ib_merger's visibility serves as the view-mode flag read elsewhere: GONE (8) means list
        // mode and VISIBLE (0) means grid mode. Hiding it here starts the flag in list mode.
        ib_merger.setVisibility(View.GONE);
        ib_seperate = (ImageButton) findViewById(R.id.ib_seperate);
        ib_merger.setOnClickListener(this);
        ib_seperate.setOnClickListener(this);
        layout_search_condition = (RelativeLayout) findViewById(R.id.layout_search_condition);
        View view = View.inflate(getApplicationContext(), R.layout.pw_book_list, null);
        // -2 is WRAP_CONTENT for both width and height. true makes the popup focusable, so it
        // takes input while it is open.
        pw = new PopupWindow(view, -2, -2, true);
        listview1 = (ListView) view.findViewById(R.id.listview1);
        bottom = (LinearLayout) view.findViewById(R.id.bottom);
        title = (TextView) findViewById(R.id.title);
        //--------------------------------------------数据填充--------------------------------------------------//
        instance = SearchParmJsonUtils.getInstance();
        journalList = new ArrayList<>();
        // The adapters are built while the search key is still empty. parsePublicationData passes
        // them the current key on each reply.
        adapter_journallist = new Adapter_PublicationJournalList(mContext, journalList, mStrSearchKey);
        adapter_journalgrid = new Adapter_PublicationJournalGrid(mContext, journalList, mStrSearchKey);

        boshuoList = new ArrayList<BoShuoSearchBean>();
        adapter_boshuolist = new Adapter_PublicationBoShuoList(mContext, boshuoList, mStrSearchKey);
        adapter_boshuogrid = new Adapter_PublicationBoShuoGrid(mContext, boshuoList, mStrSearchKey);

        conferenceList = new ArrayList<ConferenceSearchBean>();
        adapter_conferencelist = new Adapter_PublicationConferenceList(mContext, conferenceList, mStrSearchKey);
        adapter_conferencegrid = new Adapter_PublicationConferenceGrid(mContext, conferenceList, mStrSearchKey);

        newspaperList = new ArrayList<NewspaperSearchBean>();
        adapter_newspaperlist = new Adapter_PublicationNewspaperList(mContext, newspaperList, mStrSearchKey);
        adapter_newspapergrid = new Adapter_PublicationNewspaperGrid(mContext, newspaperList, mStrSearchKey);

        almanacsList = new ArrayList<AlmanacsSearchBean>();
        adapter_almanacslist = new Adapter_PublicationAlmanacsList(mContext, almanacsList, mStrSearchKey);
        adapter_almanacsgrid = new Adapter_PublicationAlmanacsGrid(mContext, almanacsList, mStrSearchKey);

        referbookList = new ArrayList<ReferenceBookSearchBean>();
        adapter_referbooklist = new Adapter_PublicationReferBookList(mContext, referbookList, mStrSearchKey);
        adapter_referbookgrid = new Adapter_Publication_ReferBookGrid(mContext, referbookList, mStrSearchKey);

        mForeignDataList = new ArrayList<>();
        mAdapter_Foreign_ListView = new Adapter_Publication_ForeignJournal_ListView(mContext, mForeignDataList);
        mAdapter_Foreign_GridView = new Adapter_Publication_ForeignJournal_GridView(mContext, mForeignDataList);

        //--------------------------------------------数据填充--------------------------------------------------//
        titleList = instance.getPublicationTitles();
        // 数据库切换
        scrolltab.addItemViews(titleList);
        // 数据库类型
        typeList = instance.getPublicationTypes();
        // 数据库字段
        fieldList = instance.getPublicationFilds();
        // Loads tab 0's labels and filters so that text_search_type has a tag before any search
        // calls getTag().toString(); a null tag there would throw.
        setmappingListIndex(0);
        // 设置数据库分类下拉框
        layout_search_condition_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mappingList is read when the click happens, so the popup lists the labels of
                // whichever database was loaded last.
                showPW(layout_search_condition, title, mappingList);
            }
        });

        next = (ImageView) findViewById(R.id.next);
        next.setOnClickListener(this);
        FrameLayout layout = (FrameLayout) findViewById(R.id.frameLayout);
        progress = new LoadProgress(Publication_Activity.this);
        layout.addView(progress);
        // The loading indicator stays on until a reply or a parse failure sets state 2.
        progress.setState(0); // loading State


        scrolltab.setOnTabItemClickListener(new AbsScrollTab.OnTabItemClickListener() {

            @Override
            public void tabItemOnclick(int index) {
                // Switching database always starts at letter position 0, the "all" item.
                onSelectTabIndex(index, 0);
            }
        });

        word_itemText = new ArrayList<String>();
        scrolltab_word.setTabSelectColor(tabSelectColor);
        scrolltab_word.setTabTextColor(tabTextColor);
        scrolltab_word.setOnTabItemClickListener(new AbsScrollTab.OnTabItemClickListener() {

            @Override
            public void tabItemOnclick(int index) {
                KeyBoardUtils.closeKeybord(edit_search, getApplicationContext());
                // 0 and 8 are View.VISIBLE and View.GONE. This re-applies the current mode to the
                // two views before the reload; the same block appears in changeImpactorOrder and
                // search.
                if (ib_merger.getVisibility() == 0) {
                    listview.setVisibility(View.INVISIBLE);
                    gridview.setVisibility(View.VISIBLE);
                } else if (ib_merger.getVisibility() == 8) {
                    listview.setVisibility(View.VISIBLE);
                    gridview.setVisibility(View.INVISIBLE);
                }
                selectByLetter();
            }
        });
    }

    private void initData() {
        // initData runs the first search for the tab named by the intent. It does not call
        // scrolltab.setCurrentItem.
        String tabIndexType = getIntent().getStringExtra(KEY_INDEX_TYPE);

        int index = 0;
        if (!TextUtils.isEmpty(tabIndexType)) {
            // indexOf returns -1 for a type not in the list, and that falls back to tab 0 below.
            // Example: a type of "CCNDBASEINFO" yields its own position if present; "XYZ" yields
            // -1, so tab 0 is used.
            index = typeList.indexOf(tabIndexType);
            if (index < 0)
                index = 0;
        }
        int indexWord = getIntent().getIntExtra(KEY_INDEX_LETTER, 0);
        onSelectTabIndex(index, indexWord);
    }

    /**
     * 清空集合
     */
    private void clearData() {
        // Swapping in a new handler makes replies to earlier in-flight requests be ignored, so
        // their results cannot be appended to the lists emptied below.
        handler_PublicationSearch = newSearchHandler();
        journalpage = 1;
        // The lists are cleared without a notify. Callers re-set the adapters through
        // flashViewFooter right after, which makes the views read the now-empty lists.
        journalList.clear();
        boshuoList.clear();
        conferenceList.clear();
        newspaperList.clear();
        almanacsList.clear();
        referbookList.clear();
        mForeignDataList.clear();
    }

    /**
     * 解析数据(优化)
     */
    private void parsePublicationDataTemp(JournalListBean journalListBean,
                                          @SuppressWarnings("rawtypes") ArrayList list,
                                          @SuppressWarnings("rawtypes") ArrayList searchBeans,
                                          @SuppressWarnings("rawtypes") BaseAdapter listAdapter,
                                          BaseAdapter gridAdapter

    ) {
        // A non-null bean appends this page's beans and updates the counter. A null bean leaves
        // the lists untouched and shows tip "-10187".
        if (journalListBean != null) {
            journalcount = journalListBean.Count;
            count.setText(String.format(getResources().getString(R.string.result_count), journalcount));
            // The raw lists are typed as JournalSearchBean lists only so addAll compiles. Generics
            // are erased at runtime and no element is read, so beans of any database pass through
            // unchanged.
            @SuppressWarnings("unchecked")
            ArrayList<JournalSearchBean> newResults = searchBeans;
            @SuppressWarnings("unchecked")
            ArrayList<JournalSearchBean> shownList = list;
            shownList.addAll(newResults);
            // Both adapters are notified because they share the list that just grew; the hidden
            // view is therefore up to date when the mode is switched.
            listAdapter.notifyDataSetChanged();
            gridAdapter.notifyDataSetChanged();
            progress.setState(2);
            // 没有数据
            if (journalcount == 0) {
                progress.setState(2);
                view_footer.setState(3);
                view_footer1.setState(3);
                TipManager.getInstance().show(Publication_Activity.this, "-10187");
            } else if (journalcount <= 9 && journalcount > 0) {
                view_footer1.setState(3);
                view_footer.setState(3);
                progress.setState(2);
            } else {
                // More than 9 hits sets state 1, which keeps load-more available. Example: a total
                // of 20 after page 1 leaves 11 still to fetch.
                view_footer1.setState(1);
                view_footer.setState(1);
                progress.setState(2);
            }

            // 完全加载
            if (journalList.size() >= journalcount) {
                view_footer1.setState(3);
                view_footer.setState(3);
            }
        } else {
            // progress.setState(2) runs on both paths, so an empty list and a non-empty list end
            // in the same state.
            if (list.isEmpty()) {
                progress.setState(2);
            }
            progress.setState(2);
            view_footer.setState(3);
            view_footer1.setState(3);
            TipManager.getInstance().show(Publication_Activity.this, "-10187");
        }
    }

    /**
     * 解析数据
     */

    private void parsePublicationData(String result) {
        // The response is routed by the tab selected now; replies to a request made before the
        // last clearData are dropped by the handler.
        int selectIndex = scrolltab.getCurrentItem();
        // Every adapter receives the key of the search that produced this reply. The key is saved
        // in mStrSearchKey when the search starts, not read from the box now.
        adapter_journallist.setContent(mStrSearchKey);
        adapter_journalgrid.setContent(mStrSearchKey);

        adapter_boshuolist.setContent(mStrSearchKey);
        adapter_boshuogrid.setContent(mStrSearchKey);

        adapter_conferencelist.setContent(mStrSearchKey);
        adapter_conferencegrid.setContent(mStrSearchKey);

        adapter_newspaperlist.setContent(mStrSearchKey);
        adapter_newspapergrid.setContent(mStrSearchKey);

        adapter_almanacslist.setContent(mStrSearchKey);
        adapter_almanacsgrid.setContent(mStrSearchKey);

        adapter_referbooklist.setContent(mStrSearchKey);
        adapter_referbookgrid.setContent(mStrSearchKey);

        mAdapter_Foreign_GridView.setSearchKey(mStrSearchKey);
        mAdapter_Foreign_ListView.setSearchKey(mStrSearchKey);
        MyLog.i("publication", "config_file_publish_dataindex：" + selectIndex + ",result = " + result);
        // The current tab index must be a valid position in typeList; an empty type ends
        // processing without parsing and leaves the progress state as it is.
        String type = typeList.get(selectIndex);
        if (TextUtils.isEmpty(type)) {
            return;
        }
        LogSuperUtil.i("journal_subscribe", "type=" + type);
        ODataDataBase.SCHOLAR_JOURNALINFO.name().equals(type);
        // The letter row and its divider are shown once a reply arrives for a known type.
        ll_word.setVisibility(View.VISIBLE);
        view_line.setVisibility(View.VISIBLE);

        Gson gson = new Gson();
        JournalListBean journalBean = null;
        try {
            // Malformed JSON throws JsonSyntaxException. That path ends the loading state and
            // returns, leaving the lists and footers unchanged.
            journalBean = gson.fromJson(result, JournalListBean.class);
        } catch (JsonSyntaxException e1) {
            e1.printStackTrace();
            progress.setState(2);
            return;
        }

        // The type string chooses the converter, the target list and the adapter pair. A type
        // matching none of these branches parses nothing and leaves the progress state unchanged.
        if (type.equals("JournalInfo")) {
            ArrayList<JournalSearchBean> searchBeans = PublicationParseUtil.parseJournalSearch(journalBean);
            parsePublicationDataTemp(journalBean, journalList, searchBeans, adapter_journallist, adapter_journalgrid);
        } else if (type.equals("CDMDBASEINFO")) {
            ArrayList<BoShuoSearchBean> bsSearchBeans = PublicationParseUtil.parseBoShuoSearch(journalBean);
            parsePublicationDataTemp(journalBean, boshuoList, bsSearchBeans, adapter_boshuolist, adapter_boshuogrid);
        } else if ("MPFD_JI".equals(type)) {
            ArrayList<ConferenceSearchBean> csSearchBeans = PublicationParseUtil.parseConferenceSearch(journalBean);
            parsePublicationDataTemp(journalBean, conferenceList, csSearchBeans, adapter_conferencelist, adapter_conferencegrid);
        } else if ("CCNDBASEINFO".equals(type)) {
            ArrayList<NewspaperSearchBean> nsSearchBeans = PublicationParseUtil.parseNewspaperSearch(journalBean);
            parsePublicationDataTemp(journalBean, newspaperList, nsSearchBeans, adapter_newspaperlist, adapter_newspapergrid);
        } else if ("NJZKJB".equals(type)) {
            ArrayList<AlmanacsSearchBean> asSearchBeans = PublicationParseUtil.parseAlmanacsSearch(journalBean);
            parsePublicationDataTemp(journalBean, almanacsList, asSearchBeans, adapter_almanacslist, adapter_almanacsgrid);
        } else if ("CRFDBASEINFO".equals(type)) {
            ArrayList<ReferenceBookSearchBean> rbsSearchBeans = PublicationParseUtil.parseReferBookSearch(journalBean);
            parsePublicationDataTemp(journalBean, referbookList, rbsSearchBeans, adapter_referbooklist, adapter_referbookgrid);
        } else if (ODataDataBase.SCHOLAR_JOURNALINFO.name().equals(type)) {

            // Foreign journals go through ODataParseUtil.parse2List with the bean class, while the
            // other databases use PublicationParseUtil.
            ArrayList<PublicationForeignJournalBean> foreignJournals = ODataParseUtil.parse2List(journalBean, PublicationForeignJournalBean.class);
            parsePublicationDataTemp(journalBean, mForeignDataList, foreignJournals, mAdapter_Foreign_ListView, mAdapter_Foreign_GridView);
        }
    }

    /**
     * 统一控制ListView，GridView显示的内容
     */
    private void handleListViewAndGridView(final int selectIndex,
                                           BaseAdapter baseAdapter, BaseAdapter baseAdapter2,
                                           AdapterView.OnItemClickListener clickListener) {
        // ListView
        listview.removeFooterView(view_footer);
        // The previous footer is removed first and a fresh one is built on every call, so each
        // view keeps exactly one footer. Each new listener captures the selectIndex of this call.
        view_footer = new ListView_FooterView(getApplicationContext());
        view_footer.setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        view_footer.setOnFooterLoadingListener(new ListView_FooterView.OnFooterLoadingListener() {
            @Override
            public void onFooterLoading() {
                // Pages hold 9 rows. With a total of 20: page 1 gives 9 < 20, so page 2 is
                // requested; page 2 gives 18 < 20, so page 3; at page 3, 27 < 20 fails, so tip
                // "-10184" shows and the footer goes to 3.
                if (journalpage * 9 < journalcount) {
                    journalpage++;
                    try {
                        // handler_PublicationSearch is read at load time, so the request uses the
                        // handler that is current then. The query values are the snapshots from
                        // the last full search.
                        LiteratureData.getPublicationData(handler_PublicationSearch,
                                mIsImpactorDesc,
                                typeList.get(selectIndex),
                                fieldList.get(selectIndex),
                                filter, mStrSearchKey, word, titleList.get(selectIndex), journalpage);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else {
                    TipManager.getInstance().show(Publication_Activity.this, "-10184");
                    view_footer.setState(3);
                }
            }
        });
        // The footer is added before setAdapter, which ListView on older Android releases requires
        // for footers to appear.
        listview.addFooterView(view_footer);
        listview.setAdapter(baseAdapter);
        // The footer starts in state 3 so no load-more fires before the first reply, which then
        // sets the real state.
        view_footer.setState(3);
        // The list and the grid share one item click listener. The footer row's position equals
        // the list size, which the listeners' bounds checks catch.
        listview.setOnItemClickListener(clickListener);

        // GridView
        gridview.removeFooterView(view_footer1);
        view_footer1 = new ListView_FooterView(getApplicationContext());
        view_footer1.setFooterProgressBarDrawable(getResources()
                .getDrawable(R.drawable.progress_circular));
        view_footer1.setOnFooterLoadingListener(new ListView_FooterView.OnFooterLoadingListener() {
            @Override
            public void onFooterLoading() {
                if (journalpage * 9 < journalcount) {
                    journalpage++;
                    try {
                        LiteratureData.getPublicationData(handler_PublicationSearch,
                                mIsImpactorDesc,
                                typeList.get(selectIndex),
                                fieldList.get(selectIndex),
                                filter, mStrSearchKey, word, titleList.get(selectIndex), journalpage);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else {
                    TipManager.getInstance().show(Publication_Activity.this, "-10184");
                    view_footer1.setState(3);
                }
            }
        });
        gridview.addFooterView(view_footer1);
        gridview.setAdapter(baseAdapter2);
        view_footer1.setState(3);
        gridview.setOnItemClickListener(clickListener);
    }

    /**
     * 控制加载更多的UI及条目点击
     *
     * @param selectIndex
     */
    private void flashViewFooter(int selectIndex) {
        // Picks the adapter pair and the click target that match the tab's type. A type matching
        // no branch leaves both views and footers as they were.
        String type = typeList.get(selectIndex);
        if (TextUtils.isEmpty(type)) {
            return;
        }

        if (type.equals("JournalInfo")) { // 期刊
            handleListViewAndGridView(
                    selectIndex,
                    adapter_journallist,
                    adapter_journalgrid,
                    new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The check turns taps on the footer, or on positions past the loaded
                            // data, into tip "-10189" instead of an out-of-range get.
                            if (position < journalList.size()) {
                                JournalSearchBean searchBean = journalList.get(position);
                                Intent intentjournal = new Intent(getApplication(), SourceJournalDetailActivity.class);
                                // This second Intent replaces the first with the same target; only
                                // the id and type extras are added to it.
                                intentjournal = new Intent(getApplication(), SourceJournalDetailActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("id", searchBean.Id);
                                bundle.putString("type", searchBean.Type);
                                intentjournal.putExtras(bundle);
                                startActivity(intentjournal);
                            } else {
                                // 没有数据
                                TipManager.getInstance().show(Publication_Activity.this, "-10189");
                            }
                        }
                    }
            );
        } else if (type.equals("CDMDBASEINFO")) { // ★博硕论文
            handleListViewAndGridView(
                    selectIndex,
                    adapter_boshuolist,
                    adapter_boshuogrid,
                    new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            if (position < boshuoList.size()) {
                                BoShuoSearchBean searchBean = boshuoList.get(position);
                                Intent intentboshuo = new Intent(getApplication(), BoShuoActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("id", searchBean.Id);
                                bundle.putString("type", searchBean.Type);
                                intentboshuo.putExtras(bundle);
                                startActivity(intentboshuo);
                            } else {
                                // 没有数据
                                TipManager.getInstance().show(Publication_Activity.this, "-10189");
                            }
                        }
                    }
            );
        } else if ("MPFD_JI".equals(type)) { // ★会议
            handleListViewAndGridView(
                    selectIndex, adapter_conferencelist,
                    adapter_conferencegrid,
                    new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            if (position < conferenceList.size()) {
                                ConferenceSearchBean searchBean = conferenceList.get(position);
                                Intent intentconference = new Intent(getApplication(), ConferenceActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("id", searchBean.Id);
                                bundle.putString("type", searchBean.Type);
                                intentconference.putExtras(bundle);
                                startActivity(intentconference);
                            } else {
                                // 没有数据
                                TipManager.getInstance().show(Publication_Activity.this, "-10189");
                            }
                        }
                    }
            );
        } else if ("CCNDBASEINFO".equals(type)) { // ★报纸
            handleListViewAndGridView(
                    selectIndex,
                    adapter_newspaperlist,
                    adapter_newspapergrid,
                    new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            if (position < newspaperList.size()) {
                                NewspaperSearchBean searchBean = newspaperList.get(position);
                                Intent intentnewspaper = new Intent(getApplication(), NewsPaperActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("id", searchBean.Id);
                                bundle.putString("type", searchBean.Type);
                                intentnewspaper.putExtras(bundle);
                                startActivity(intentnewspaper);
                            } else {
                                // 没有数据
                                TipManager.getInstance().show(Publication_Activity.this, "-10189");
                            }
                        }
                    }
            );
        } else if ("NJZKJB".equals(type)) { // ★年鉴
            handleListViewAndGridView(
                    selectIndex,
                    adapter_almanacslist,
                    adapter_almanacsgrid,
                    new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            if (position < almanacsList.size()) {
                                AlmanacsSearchBean searchBean = almanacsList.get(position);
                                Intent intentalmanacs = new Intent(getApplication(), AlmanacsV2Activity.class);
                                intentalmanacs = new Intent(mContext, AlmanacsV2Activity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("id", searchBean.Id);
                                bundle.putString("type", searchBean.Type);
                                // Almanacs also pass the Chinese name under "name", in addition to
                                // the id and type that the other detail screens receive.
                                bundle.putString("name", searchBean.NameCN);
                                intentalmanacs.putExtras(bundle);
                                startActivity(intentalmanacs);
                            } else {
                                // 没有数据
                                TipManager.getInstance().show(Publication_Activity.this, "-10189");
                            }
                        }
                    }
            );
        } else if ("CRFDBASEINFO".equals(type)) { // ★工具书
            handleListViewAndGridView(
                    selectIndex,
                    adapter_referbooklist,
                    adapter_referbookgrid,
                    new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            if (position < referbookList.size()) {

                            } else {
                                // 没有数据
                                TipManager.getInstance().show(Publication_Activity.this, "-10189");
                            }
                        }
                    }
            );
        } else if (ODataDataBase.SCHOLAR_JOURNALINFO.name().equals(type)) {

            handleListViewAndGridView(selectIndex,
                    mAdapter_Foreign_ListView,
                    mAdapter_Foreign_GridView,
                    new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                            if (position < mForeignDataList.size()) {
                                PublicationForeignJournalBean foreignBean = mForeignDataList.get(position);
                                Intent intent = new Intent(getApplication(), ForeignJournalDetailActivity.class);
                                // Foreign journals pass the whole bean under "intent_entity"
                                // instead of the id and type pair used by the other databases.
                                intent.putExtra("intent_entity", foreignBean);
                                startActivity(intent);
                            } else {
                                // "-10189" 返回的数据为空
                                TipManager.getInstance().show(Publication_Activity.this, "-10189");
                            }
                        }
                    }
            );
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_order_impactor_publication:
            case R.id.layout_impactor_publication: {

                // The icon and its surrounding layout share this case, so a tap on either reverses
                // the order and reloads.
                changeImpactorOrder();
                break;
            }
            case R.id.next:
                break;
            case R.id.ib_merger:
                // Tapping ib_merger hides it, which marks list mode; the grid stays built but
                // invisible.
                ib_merger.setVisibility(View.GONE);
                ib_seperate.setVisibility(View.VISIBLE);
                listview.setVisibility(View.VISIBLE);
                gridview.setVisibility(View.INVISIBLE);
                break;
            case R.id.ib_seperate:
                // Grid mode: ib_merger becomes VISIBLE, which is the state the visibility checks
                // elsewhere read as grid.
                ib_seperate.setVisibility(View.GONE);
                ib_merger.setVisibility(View.VISIBLE);
                listview.setVisibility(View.INVISIBLE);
                gridview.setVisibility(View.VISIBLE);
                break;
            case R.id.back:
                Publication_Activity.this.finish();
                break;
            case R.id.text_search:
                search();

                break;
            default:
                break;
        }
    }

    /**
     * 改变影响因子的排序
     */
    private void changeImpactorOrder(){
        // 排序切换
        mIsImpactorDesc = !mIsImpactorDesc;
        // The order change triggers a full reload from page 1 through selectByLetter, because the
        // pages already loaded were fetched in the old order.
        setOrderArrowUI();

        // 底层UI的后续处理
        KeyBoardUtils.closeKeybord(edit_search,
                getApplicationContext());
        if (ib_merger.getVisibility() == 0) {
            listview.setVisibility(View.INVISIBLE);
            gridview.setVisibility(View.VISIBLE);
        } else if (ib_merger.getVisibility() == 8) {
            listview.setVisibility(View.VISIBLE);
            gridview.setVisibility(View.INVISIBLE);
        }
        selectByLetter();
    }

    @Statistics(type = "0202")
    private void search() {
        // A new search from the box always resets the letter tab to position 0 before reading the
        // current letter.
        scrolltab_word.setCurrentItem(0);
        KeyBoardUtils.closeKeybord(edit_search,
                getApplicationContext());
        if (ib_merger.getVisibility() == 0) {
            listview.setVisibility(View.INVISIBLE);
            gridview.setVisibility(View.VISIBLE);
        } else if (ib_merger.getVisibility() == 8) {
            listview.setVisibility(View.VISIBLE);
            gridview.setVisibility(View.INVISIBLE);
        }
        selectByLetter();
    }

    /**
     * 加载搜索栏类型与显示的值
     */
    private void setmappingListIndex(int flag) {
        // Loads the field labels and filter values for database index flag. Both lists are
        // index-parallel, and each must hold at least one entry, because get(0) follows.
        mappingList = instance.getPublicationMapByIndex(flag);
        filterList = instance.getPublicationFilterByIndex(flag);

        // The first label is shown and its matching filter value is stored as the tag. Searches
        // read the filter from this tag, not from the displayed text.
        text_search_type.setText(mappingList.get(0));
        text_search_type.setTag(filterList.get(0));
    }

    /**
     * 设置下拉框
     */
    private void showPW(RelativeLayout lay, TextView title, final ArrayList<String> arrList) {

        // A new adapter and new listeners are set each time the popup opens, so the lists passed
        // in this time are the ones used.
        final PWBookListAdapter adapter = new PWBookListAdapter(getApplicationContext(), arrList);
        listview1.setAdapter(adapter);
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

            }
        });

        listview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The same position indexes arrList and filterList, so the label and the filter
                // stay matched as long as both lists come from setmappingListIndex for the same
                // database.
                String selcetText = arrList.get(position);
                text_search_type.setText(selcetText);
                text_search_type.setTag(filterList.get(position));
                LogSuperUtil.i("Tag", "filter:" + text_search_type.getTag());
                try {
                    pw.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        pw.setFocusable(true);
        // A ColorDrawable of color 0 gives the popup a transparent background.
        pw.setBackgroundDrawable(new ColorDrawable(0));
        // getHeight returns the height the popup was built with, so y takes that value and is used
        // as the vertical offset below, together with an x offset of -50.
        int y = pw.getHeight();
        pw.update();
        pw.showAsDropDown(lay, -50, y);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the popup only if it is showing when the activity is destroyed, then drops the
        // reference.
        if (pw != null && pw.isShowing()) {
            try {
                pw.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            pw = null;
        }
    }

    /**
     * 检索
     */
    private void selectByLetter() {
        KeyBoardUtils.closeKeybord(edit_search,
                getApplicationContext());
        // clearData runs first, so the new handler and page 1 are in place before the request
        // below.
        clearData();
        int selectIndex = scrolltab.getCurrentItem();
        word = scrolltab_word.getCurrentItemText();
        MyLog.v("publication", "filter:" + text_search_type.getTag());
        // The filter comes from the tag set by setmappingListIndex or the popup, never from the
        // label text.
        filter = text_search_type.getTag().toString();
        mStrSearchKey = edit_search.getText().toString();
        progress.setState(0);
        count.setText(String.format(getResources().getString(R.string.result_count), 0));
        try {
            // flashViewFooter must run before the request, because the reply handler calls
            // setState on view_footer and view_footer1; without it they could be missing or left
            // over from another database.
            flashViewFooter(selectIndex);
            LiteratureData.getPublicationData(handler_PublicationSearch,
                    mIsImpactorDesc,
                    typeList.get(selectIndex),
                    fieldList.get(selectIndex),
                    filter, mStrSearchKey, word, titleList.get(selectIndex), 1);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    private void onSelectTabIndex(int index, int indexWord) {
        // 重置排序
        mIsImpactorDesc = true;
        setOrderArrowUI();

        // 添加索引项
        String[] array = {getResources().getString(R.string.text_all), "A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
                "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
        word_itemText.clear();
        for (String s : array) {
            word_itemText.add(s);
        }

        // Tab 0 and the foreign-journal tab get an extra item at position 1, making 28 items and
        // shifting every letter right by one.
        if (index == 0 || index == instance.getPublicationTypes().indexOf(ODataDataBase.SCHOLAR_JOURNALINFO.name())) {
            String firstWord = CnkiApplication.getInstance().getResources().getString(R.string.cnki_first_pub);
            word_itemText.add(1, firstWord);
        }

        // The old letter items are removed before the new ones are added, so the row never mixes
        // two sets.
        scrolltab_word.removeAllItemViews();
        scrolltab_word.addItemViews(word_itemText);

        KeyBoardUtils.closeKeybord(edit_search, getApplicationContext());
        clearData();
        // setmappingListIndex must run before the tag is read below, so the filter belongs to the
        // new database.
        setmappingListIndex(index);
        // indexWord is applied to the rebuilt row, so the same number means a different letter
        // depending on whether position 1 was inserted.
        scrolltab_word.setCurrentItem(indexWord);
        word = scrolltab_word.getCurrentItemText();
        LogSuperUtil.i("Tag", "filter:" + text_search_type.getTag());
        filter = text_search_type.getTag().toString();
        mStrSearchKey = edit_search.getText().toString();
        progress.setState(0);
        count.setText(String.format(getResources().getString(R.string.result_count), 0));
        try {
            String type = typeList.get(index);
            // The impact-factor toggle is shown only for the domestic and foreign journal types;
            // the other databases hide it.
            if ("JournalInfo".equals(type) || ODataDataBase.SCHOLAR_JOURNALINFO.name().equals(type)) {
                mLayoutImpactor.setVisibility(View.VISIBLE);
            } else {
                mLayoutImpactor.setVisibility(View.INVISIBLE);
            }
            flashViewFooter(index);
            LogSuperUtil.i("cnki_first_pub", "tabIndex=" + index + ",请求OData字段=" + fieldList.get(index));
            // Unlike selectByLetter, this request uses the index argument rather than scrolltab's
            // current item, and always starts at page 1.
            LiteratureData.getPublicationData(handler_PublicationSearch,
                    mIsImpactorDesc,
                    typeList.get(index),
                    fieldList.get(index),
                    filter, mStrSearchKey, word, titleList.get(index), 1);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
