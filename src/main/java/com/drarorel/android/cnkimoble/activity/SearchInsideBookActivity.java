/*
 * Runs a keyword search inside one reference book, whose id, type and title arrive in the starting
 * Intent, and shows the matches in a paged list. onCreate builds the views, then reads the Intent
 * and the shared search settings to pick the default classification, sort order and database. Each
 * search or page request goes through getData to the data layer, and the JSON answer comes back
 * through the handler to parseData. parseData either replaces or extends the list. Page number,
 * load-more flag, total count, classification, sort order and key are fields shared by these
 * steps.
 */
package com.drarorel.android.cnkimoble.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.data.LiteratureDetailData;
import com.drarorel.android.cnkimobile.seniorsearch.SeniorSearchActivity;
import com.drarorel.android.cnkimobile.tip.TipManager;
import com.drarorel.android.cnkimoble.adapter.Adapter_Property_PW_Search;
import com.drarorel.android.cnkimoble.adapter.Adapter_SearchInsideBook;
import com.drarorel.android.cnkimoble.bean.JournalListBean;
import com.drarorel.android.cnkimoble.bean.ReferBook_Pub_DetailBean;
import com.drarorel.android.cnkimoble.fragment.SearchRecordFragment1;
import com.drarorel.android.cnkimoble.util.GsonUtils;
import com.drarorel.android.cnkimoble.util.KeyBoardUtils;
import com.drarorel.android.cnkimoble.util.PublicationParseUtil;
import com.drarorel.android.cnkimoble.util.SearchParmJsonUtils;
import com.drarorel.android.cnkimoble.util.SearchRecordUtil;
import com.drarorel.android.cnkimoble.view.GeneralNoContentView;
import com.drarorel.android.cnkimoble.view.ListView_FooterView;
import com.drarorel.android.cnkimoble.view.LoadProgress;
import com.drarorel.android.cnkimoble.view.ViewUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * 书内检索界面
 */
public class SearchInsideBookActivity extends SearchResultParentActivity implements View.OnClickListener {

    private Context context;

    private FrameLayout mFrameLayout;
    private ImageView search_iv;
    private TextView search, searchCount, tittle;
    private RelativeLayout search_order, subtitle;
    private TextView search_order_name;
    private TextView mTvProperty;
    public EditText edit_search;
    private Adapter_SearchInsideBook adapter;
    private ListView_FooterView footerView;
    private ListView listView;
    private ArrayList<ReferBook_Pub_DetailBean> list;
    private GeneralNoContentView mNoContentView;
    private LoadProgress progress;
    public FragmentManager manager = null;

    /**
     * Book id and type from the Intent; both are sent with every search, and type is also passed
     * to the detail screen.
     */
    private String id_2, type;
    private RelativeLayout mRlSearchClassify;//分类

    /**
     * Classification value sent with the search, taken from SearchpropertyData at the same
     * position the user picked in mSpinnerPropertyList.
     */
    private String currentClassify = "";
    private PopupWindow pw_classify;
    /**
     * Largest bottom edge of the visible window seen so far; the keyboard is taken as open while
     * the current bottom is below it.
     */
    private int mVisibleHeight = 0;
    private ArrayList<String> SearchpropertyData;
    private ArrayList<String> mSpinnerPropertyList;
    private ArrayList<String> mClassifyList;
    private SearchParmJsonUtils instance;
    public String searchKey;
    private SearchRecordFragment1 recordFragment;
    /**
     * Position of the reference-book entry in the shared title list, used to read its
     * classifications, sort fields and database; -1 if it is absent.
     */
    private int index;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchinsidebook);
        context = this;
        // initView must run first, because initData writes to the title, list and classification
        // views that it creates.
        initView();
        initData();
    }

    /**
     * 1-based page number; reset to 1 for each new search and raised by one for each footer load.
     */
    public int page = 1;
    private int length = 15;
    /**
     * True while a next-page request is pending, so parseData appends rather than replaces and
     * getData keeps the current list on screen.
     */
    private boolean isLoadmore = false;

    private void initView() {
        mFrameLayout = (FrameLayout)findViewById(R.id.frameLayout);
        progress = new LoadProgress(mContext);
        mFrameLayout.addView(progress);

        mNoContentView = new GeneralNoContentView();

        subtitle = (RelativeLayout) findViewById(R.id.subtitle);
        subtitle.setVisibility(View.GONE);

        tittle = (TextView) findViewById(R.id.tv_tittle);
        pw_classify = new PopupWindow(context);

        ImageView back = (ImageView) findViewById(R.id.iv_back);
        back.setOnClickListener(this);

        mRlSearchClassify = (RelativeLayout) findViewById(R.id.rl_search_classify);
        RelativeLayout mRlClassify = (RelativeLayout) findViewById(R.id.rl_classify);
        mRlClassify.setOnClickListener(this);
        mTvProperty = (TextView) findViewById(R.id.text_search_type);

        edit_search = (EditText) findViewById(R.id.edit_search);
        SpannableString hint = new SpannableString(getResources().getString(R.string.immediate_search));
        // Shrinks only the hint text to 13dp; typed text keeps the field's own size.
        hint.setSpan(new AbsoluteSizeSpan(13, true), 0, hint.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        edit_search.setHint(new SpannedString(hint));
        edit_search.setOnClickListener(this);
        edit_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) v.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    // IME search key: hides the keyboard, then runs the same checks as the search
                    // button, but without the focus change of searchData.
                    searchKey = edit_search.getText().toString();
                    if (searchKey.isEmpty()) {
                        Toast.makeText(context, getResources().getString(R.string.please_input_search_condition), Toast.LENGTH_SHORT).show();
                    } else {
                        hideFragment();
                        SearchRecordUtil.putRecord(context, searchKey);
                        page = 1;
                        getData();
                    }
                    return true;
                }
                return false;
            }

        });
        search = (TextView) findViewById(R.id.search);
        search_iv = (ImageView) findViewById(R.id.search_iv);
        search.setOnClickListener(this);
        search_iv.setOnClickListener(this);

        mLayoutLiterature = (LinearLayout) findViewById(R.id.search_literature_cn_en);
        mLayoutLiterature.setVisibility(View.GONE);
        mLayoutOrder = (LinearLayout) findViewById(R.id.search_order);
        mLayoutOrder.setVisibility(View.GONE);
        mLayoutOrder.setOnClickListener(this);
        mTextViewOrderName = (TextView) findViewById(R.id.search_order_name);
        mLayoutFilter = (RelativeLayout) findViewById(R.id.layout_search_filter);
        showFilter(false);
        mSearchCount = (TextView) findViewById(R.id.search_literature_count);
        mSearchCount.setVisibility(View.VISIBLE);

        listView = (ListView) findViewById(R.id.listview);

        footerView = new ListView_FooterView(mContext);
        footerView.setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        listView.addFooterView(footerView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer view is the last row, at position list.size(), so this check stops a
                // tap on it from indexing past the list.
                if (position < list.size()) {
                    Intent intent = new Intent(mContext, ReferenceBook_DetailActivity.class);
                    intent.putExtra("id", list.get(position).itemCode);
                    intent.putExtra("type", type);
                    startActivity(intent);
                }
            }
        });
        footerView.setState(3);
        footerView.setOnFooterLoadingListener(new ListView_FooterView.OnFooterLoadingListener() {

            @Override
            public void onFooterLoading() {

                // Stops once the pages already requested cover totalCount: with 40 results and 15
                // per page, pages 2 and 3 are loaded, then 3 * 15 = 45 >= 40 shows the tip
                // instead.
                if (page * length >= totalCount) {

                    TipManager.getInstance().show(SearchInsideBookActivity.this, "-10184");
                    footerView.setState(3);
                } else {
                    page++;
                    isLoadmore = true;
                    getData();
                }

            }
        });
    }

    /**
     * Reads the book from the Intent and sets up classifications, sort order, database and the
     * search-record fragment. If the shared titles are missing or hold no reference-book entry, it
     * returns before any of these are set.
     */
    private void initData() {
        Intent intent = getIntent();
        String key = intent.getStringExtra("title");
        id_2 = intent.getStringExtra("id");
        type = intent.getStringExtra("type");
        tittle.setText(key);
        list = new ArrayList<ReferBook_Pub_DetailBean>();
        adapter = new Adapter_SearchInsideBook(mContext, list);
        listView.setAdapter(adapter);

        //获取筛选下拉数据
        String referBookTitle = getResources().getString(R.string.refer_book);
        instance = SearchParmJsonUtils.getInstance();
        final ArrayList<String> mJsonTitleList = instance.getAllTitles();
        if (mJsonTitleList == null) {
            return;
        }
        // Title list, property lists and type list are aligned by position, so this one index
        // selects the matching entry in each.
        index = mJsonTitleList.indexOf(referBookTitle);
        if (-1 == index) {
            return;
        }
        SearchpropertyData = instance.getSearchpropertyNameByIndex(index);
        // Defaults to the first classification, matching the first label shown in mTvProperty.
        currentClassify = SearchpropertyData.get(0);
        mSpinnerPropertyList = instance.getSearchPropertyListByIndex(index);
        if (mSpinnerPropertyList.size() > 0) {
            mTvProperty.setText(mSpinnerPropertyList.get(0));
        }
        mClassifyList = instance.getAllTypes();
        currentDataBase = mClassifyList.get(index);
        initSubTopBarData();
        manager = getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        recordFragment = new SearchRecordFragment1();
        ft.add(R.id.content, recordFragment);
        ft.commit();
    }

    /**
     * Hides the search-record fragment so the result list behind it shows; the fragment stays
     * added.
     */
    public void hideFragment() {
        manager.beginTransaction().hide(recordFragment).commit();
    }

    /**
     * 获取筛选结果列表
     */
    @Override
    public void getData() {
        // Only a fresh search shows the loading state and hides the result-count bar; a page load
        // keeps the current rows visible while the footer shows progress.
        if (!isLoadmore) {
            progress.setState(0);
            subtitle.setVisibility(View.GONE);
        }
        try {
            // The result arrives later as a Message on handler, so the list is updated in
            // parseData, not here.
            LiteratureDetailData.getReferBookSearchInsideBookList(handler, id_2, type, currentClassify, searchKey, currentOrder, page, length);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Total hit count from the first page's answer; compared with page * length to decide whether
     * more pages exist.
     */
    private int totalCount;

    /**
     * Turns the JSON answer into rows. A fresh search stores the total and clears the list; a page
     * load clears the flag and appends. An unparsable answer resets the flag and shows the empty
     * view.
     */
    private void parseData(String jsonData) {

        JournalListBean jounalBean = GsonUtils.fromJson(jsonData, JournalListBean.class);
        if (jounalBean == null || jounalBean.equals("")) {
            isLoadmore = false;
            progress.setState(2);
            mNoContentView.showView(mFrameLayout, GeneralNoContentView.EMPTY_TYPE.GENERAL2);
            footerView.setState(3);
            return;
        }
        if (!isLoadmore){
            totalCount = jounalBean.Count;
            list.clear();
        }else {
            isLoadmore = false;
        }
        list.addAll(PublicationParseUtil.parseReferBookPubInfo(jounalBean));
        if (list.size() > 0) {
            subtitle.setVisibility(View.VISIBLE);
            // The count label uses the count field of the first row, not list.size().
            mSearchCount.setText(String.format(getResources().getString(R.string.result_count), list.get(0).count));
            adapter.notifyDataSetChanged();
            progress.setState(2);
            footerView.setState(1);
        } else {
            adapter.notifyDataSetChanged();
            progress.setState(2);
            // An empty answer to a page load also lands here when the list is empty overall, so
            // the empty view is shown and the footer stops loading.
            mNoContentView.showView(mFrameLayout, GeneralNoContentView.EMPTY_TYPE.GENERAL2);
            footerView.setState(3);
        }
    }

    /**
     * Created with the default constructor while the activity is built, so it is tied to the main
     * thread's looper and parseData can touch views.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The data layer puts the JSON under the "result" key of the message bundle.
            String jsonData = msg.getData().getString("result");
            parseData(jsonData);
        }
    };

    private void searchData(){
        searchKey = edit_search.getText().toString();
        // Dropping focusable and then allowing touch focus clears focus from the field while
        // letting the next tap focus it again.
        edit_search.setFocusable(false);
        edit_search.setFocusableInTouchMode(true);
        KeyBoardUtils.closeKeybord(edit_search,
                getApplicationContext());
        // An empty key only shows a toast; page, list and request state are left as they were.
        if (searchKey.isEmpty()) {
            Toast.makeText(context, getResources().getString(R.string.please_input_search_condition), Toast.LENGTH_SHORT).show();
        } else {
            SearchRecordUtil.putRecord(context, searchKey);
            page = 1;
            getData();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.search) {
            hideFragment();
            searchData();
        } else if (id == R.id.search_iv) {
            // Icon button opens the advanced search screen, passing the reference-book index as
            // "item".
            Intent intent1 = new Intent();
            intent1.putExtra("item", index);
            intent1.setClass(mContext, SeniorSearchActivity.class);
            startActivity(intent1);
        } else if (id == R.id.rl_classify) {
            showClassifyPW(mSpinnerPropertyList, mRlSearchClassify);
        } else if (id == R.id.search_order) {
            showOrderWindow(v);
        }
    }

    /**
     * Builds the sort menu from three fixed labels (relevance, word count, publication time) and
     * the sort fields for the book's index. Each field is stored as a descending order: a field
     * "F" becomes "F desc".
     */
    @Override
    protected void initSubTopBarData() {

        if (-1 == index) {
            return;
        }
        mOrderTextList = new ArrayList<String>();
        mOrderTextList.add("相关度");
        mOrderTextList.add("文字量");
        mOrderTextList.add("出版时间");

        //获取排序列表
        orderArray = instance.getOrderFilterList(index);

        // The list is created once, then cleared, so repeated calls do not pile up old entries.
        if (orderDescArray == null) {
            orderDescArray = new ArrayList<String>();
        }
        orderDescArray.clear();
        for (String temp : orderArray) {
            orderDescArray.add(temp + " desc");
        }
        // Guards the label lookup, since currentOrderIndex comes from the parent and can exceed
        // the three labels.
        if (currentOrderIndex < mOrderTextList.size())
            mTextViewOrderName.setText(mOrderTextList.get(currentOrderIndex));
        initOrderData(mOrderTextList);
        // Defaults to the first descending field, or an empty order when the index has no sort
        // fields.
        if (orderDescArray.size() > 0) {
            currentOrder = orderDescArray.get(0);
        } else {
            currentOrder = "";
        }
    }

    /**
     * 分类popupwindow
     */
    private void showClassifyPW(final ArrayList<String> list, View v) {
        // The list view and adapter are rebuilt on every open, while the PopupWindow itself is
        // reused from initView.
        View view = View.inflate(context, R.layout.pw_search_listview, null);
        final ListView pw_listview = (ListView) view
                .findViewById(R.id.pw_search_listview);
        Adapter_Property_PW_Search adapter = new Adapter_Property_PW_Search(
                context, list, mTvProperty.getText().toString());
        pw_listview.setAdapter(adapter);
        pw_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position,
                                    long id) {
                mTvProperty.setText(list.get(position));
                // The shown label and the sent value come from two lists read by the same
                // position, so both must keep the same order.
                currentClassify = SearchpropertyData.get(position);
                try {
                    pw_classify.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Changing classification reruns the search only when a key is typed; otherwise
                // just the selection is stored.
                if(!TextUtils.isEmpty(edit_search.getText())){
                    currentPage = 1;
                    searchData();
                }
            }
        });
        pw_classify.setContentView(view);
        pw_classify.setWidth(ViewUtils.scale(context, 180.0F));
        pw_classify.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        pw_classify.setFocusable(true);
        // A background drawable lets a focusable PopupWindow close on an outside touch on older
        // platforms.
        pw_classify.setBackgroundDrawable(new BitmapDrawable());
        // getHeight returns the height just set, the WRAP_CONTENT constant -2, so the dropdown is
        // shifted up by 2 pixels.
        int yoff = pw_classify.getHeight();
        pw_classify.update();
        pw_classify.showAsDropDown(v, 0, yoff);

    }


    /**
     * Detects the soft keyboard from layout changes of the root view. When the keyboard is open,
     * it shows the text search button and hides the icon. Example: a peak bottom of 1920 and a
     * current bottom of 1200 count as open.
     */
    private void listenerSoftInput() {
        final View activityRootView = findViewById(R.id.ll_layout);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {

                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        Rect r = new Rect();
                        activityRootView.getWindowVisibleDisplayFrame(r);

                        // The peak only grows, so the first layout without a keyboard fixes the
                        // full height that later frames are compared against.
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

    private void searchBtnShow(boolean isShow) {

        // INVISIBLE, not GONE, keeps both buttons' space so the bar does not shift when they swap.
        if (isShow) {
            search.setVisibility(View.VISIBLE);
            search_iv.setVisibility(View.INVISIBLE);

        } else {
            search.setVisibility(View.INVISIBLE);
            search_iv.setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // A popup still showing when the activity is destroyed would leak its window, so it is
        // closed first. Any error from dismiss is only logged.
        if (pw_classify != null && pw_classify.isShowing()) {
            try {
                pw_classify.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            pw_classify = null;
        }


    }

}
