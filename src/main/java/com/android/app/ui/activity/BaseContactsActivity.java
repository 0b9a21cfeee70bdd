/*
 * Base activity for a contacts screen that pages through a department list and switches to a paged
 * keyword search. initView binds the shared views and builds the slide animations, then initData
 * lets the subclass read intent data, requests the first page and wires listeners. Both list
 * requests go to the same "DEPARTMENT_LIST" URL; each response handler passes rows to an abstract
 * subclass method and then advances its own page counter. Search mode starts when the search box
 * gains focus and ends when it loses focus, which cancelSearchContact forces by clearing that
 * focus.
 */
package com.android.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.app.db.service.ContactsService;
import com.android.app.global.UrlData;
import com.android.app.ui.adapter.base.CommonAdapter;
import com.android.app.ui.view.PullRefreshListView;
import com.android.common.http.HttpController;
import com.android.common.http.TaskFactory;
import com.android.common.http.task.HttpAsyncTask;
import com.android.custom.MainApp;
import com.android.custom.http.BaseHttpHandler;
import com.android.framework.util.IntentUtil;
import com.android.util.MapUtil;
import com.android.util.ObjectFactory;
import com.android.util.UIUtils;
import com.jalravel.umsapp.aphone.appid98.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

/**
 * 通讯录基类
 */
public abstract class BaseContactsActivity extends MyBaseActivity {

    protected Context mContext;
    private RelativeLayout contactsTitleLayout;
    private RelativeLayout contactsLayout;
    protected View backLayout;

    protected TextView contactsTitleView;
    protected TextView rightFirstTxtView;
    protected TextView rightSecondTxtView;
    protected PullRefreshListView contactsListView;
    protected PullRefreshListView searchContactsListView;
    protected EditText searchInput;
    protected View searchBackground;
    private TextView cancelSearchTxtView;

    /**
     * Left padding restored on the search box when it loses focus; it stays 0 until initData
     * computes it.
     */
    private int searchPaddingLeft = 0;

    protected String pId;
    /**
     * 当前页码和分页条数
     */
    protected int searchCurPage = 1;
    /**
     * Page size sent with each main-list request and used by both handlers to decide whether a
     * page was the last one.
     */
    private int pageCount = 20;
    /**
     * Next main-list page to request; it starts at 1 and only a successful response advances it.
     */
    protected int curPage = 1;

    protected ContactsService service;

    protected CommonAdapter contactAdapter;

    protected CommonAdapter searchContactAdapter;

    /**
     * 通讯录数据源
     */
    protected List<Map<String, Object>> contactDataList;
    protected SparseArray<List<Map<String, String>>> contactsDataListSparseArray;

    /**
     * 搜索通讯录适配器数据源
     */
    protected List<Map<String, Object>> searchContactDataList;

    /**
     * Title and list slide animations built once in initAnimation and reused by the focus listener
     * on every search enter or exit.
     */
    private TranslateAnimation mTitleAniIn, mTitleAniOut, mContactAniIn, mContactAniOut;

    @Override
    public int getRootViewId() {
        return R.layout.activity_contacts_base;
    }

    /**
     * Binds the views every contacts screen shares and builds the animations, then calls
     * initDiffView last so subclass-specific views can be bound after the common ones.
     */
    @Override
    public void initView(View mView, Bundle savedInstanceState) {
        contactsTitleLayout = (RelativeLayout) mView.findViewById(R.id.layout_title_bar);
        contactsTitleView = (TextView) mView.findViewById(R.id.tv_contacts_title);
        rightFirstTxtView = (TextView) mView.findViewById(R.id.tv_right_first);
        rightSecondTxtView = (TextView) mView.findViewById(R.id.tv_right_second);
        contactsListView = (PullRefreshListView) mView.findViewById(R.id.contacts_listview);
        searchContactsListView = (PullRefreshListView) mView.findViewById(R.id.contacts_search_list_view);
        searchInput = (EditText) mView.findViewById(R.id.et_search_keyword);
        searchBackground = mView.findViewById(R.id.search_background);
        cancelSearchTxtView = (TextView) mView.findViewById(R.id.tv_cancel_search);
        contactsLayout = (RelativeLayout) mView.findViewById(R.id.contact_layout);
        backLayout = mView.findViewById(R.id.title_back);
        initAnimation();
        initDiffView(mView);
    }


    /**
     * Runs after initView, since it reads the search box layout and title bar bound there.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        mContext = this;
        service = new ContactsService(mContext);
        setBackColor(mContext, contactsTitleLayout);
        Intent data = getIntent();
        Map<String, Object> paramMap = (Map<String, Object>) IntentUtil.getData(data);
        // Subclasses read intent data here, before the first request is built, so a pId set here
        // is sent with page 1.
        handleIntentData(paramMap);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) searchInput.getLayoutParams();
        int leftMargin = params.leftMargin;
        int rightMargin = params.rightMargin;
        // 计算搜索文字的左边距
        searchPaddingLeft = (displayMetrics.widthPixels - leftMargin - rightMargin) / 4;
        // Both lists are created before the request and the listeners, because the handlers and
        // the focus listener read them.
        contactDataList = new ArrayList<>();
        searchContactDataList = new ArrayList<>();
        requestContactsList();
        setListener();
    }

    /**
     * Receives the map unpacked from the launching intent; it may be null if the intent carried no
     * data.
     */
    protected abstract void handleIntentData(Map<String, Object> data);

    /**
     * Hook for subclasses to find and set up their own views inside the shared root layout.
     */
    protected abstract void initDiffView(View mView);

    public static final String TYPE_MEMBER = "MEMBER";

    public static final String TYPE_GROUP = "GROUP";

    /**
     * Requests page curPage of the main list, adding pId only when it is non-empty; the reply goes
     * to contactListHandler.
     */
    private void requestContactsList() {
        Map<String, String> paramMap = ObjectFactory.newHashMap();
        if (!TextUtils.isEmpty(pId)) {
            paramMap.put("pId", pId);
        }
        paramMap.put("curPage", String.valueOf(curPage));
        paramMap.put("pageCount", String.valueOf(pageCount));
        String contactsUrl = MapUtil.getString(UrlData.getUrlData(), "DEPARTMENT_LIST");
        HttpAsyncTask task = TaskFactory.createTask(contactListHandler, contactsUrl, paramMap);
        HttpController.getInstance().execute(task);
    }

    /**
     * Each animation moves vertically only, in units of the view's own height: the title slides up
     * out of view over 2000 ms or back down over 500 ms, and the list drops in from one tenth
     * above or below its place.
     */
    private void initAnimation() {
        mTitleAniOut = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, -1f);
        mTitleAniIn = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, -1f,
                Animation.RELATIVE_TO_SELF, 0f);

        mTitleAniOut.setDuration(2000);

        mTitleAniIn.setDuration(500);


        mContactAniOut = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0.1f,
                Animation.RELATIVE_TO_SELF, 0f);
        mContactAniIn = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, -0.1f,
                Animation.RELATIVE_TO_SELF, 0f);

        mContactAniOut.setDuration(500);
        mContactAniIn.setDuration(500);
    }

    /**
     * Wires clicks, paging for both lists, the text watcher that switches between lists, and the
     * focus listener that enters or leaves search mode.
     */
    protected void setListener() {
        cancelSearchTxtView.setOnClickListener(onClickListener);
        backLayout.setOnClickListener(onClickListener);
        searchBackground.setOnClickListener(onClickListener);
        contactsListView.setOnRefreshListener(new PullRefreshListView.OnRefreshListener() {
            @Override
            public void onPullRefresh() {
                // 不支持下拉刷新
                contactsListView.onRefreshComplete();
            }

            @Override
            public void onLoadMore() {

                // 根据参数请求组织架构数据
                requestContactsList();
            }
        });

        searchContactsListView.setOnRefreshListener(new PullRefreshListView.OnRefreshListener() {
            @Override
            public void onPullRefresh() {
                // 不支持下拉刷新
                searchContactsListView.onRefreshComplete();
            }

            @Override
            public void onLoadMore() {
                // Continues the current query from searchCurPage, which is 2 or more after the
                // first successful search page.
                requestSearchList(searchInput.getText().toString().trim(), searchCurPage);
            }
        });

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit that leaves a non-empty trimmed key starts a fresh search from page
                // 1; an empty key shows the main list again without a request.
                String searchKey = s.toString().trim();
                if (searchKey.length() > 0) {
                    searchBackground.setVisibility(View.GONE);
                    searchContactsListView.setVisibility(View.VISIBLE);
                    searchContactsListView.setFocusableInTouchMode(true);
                    contactsListView.setVisibility(View.GONE);
                    requestSearchList(searchKey, 1);
                } else {
                    searchBackground.setVisibility(View.VISIBLE);
                    searchContactsListView.setVisibility(View.INVISIBLE);
                    contactsListView.setVisibility(View.VISIBLE);
                    contactsListView.setFocusableInTouchMode(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        searchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    cancelSearchTxtView.setVisibility(View.VISIBLE);
                    // On focus the left padding drops to 15 px so the text starts near the edge
                    // while the cancel label is visible.
                    searchInput.setPadding(15, searchInput.getPaddingTop(), searchInput.getPaddingRight(), searchInput.getPaddingTop());
                    contactsTitleLayout.startAnimation(mTitleAniOut);

                    // The task is run directly on the calling thread, so the title is hidden in
                    // the same call that starts its 2000 ms slide-out animation.
                    TimerTask task = new TimerTask() {
                        @Override
                        public void run() {
                            contactsTitleLayout.setVisibility(View.GONE);
                            contactsLayout.setAnimation(mContactAniOut);
                            searchBackground.setVisibility(View.VISIBLE);
                        }
                    };
                    task.run();
                    // 显示软键盘
                    showKeyboard(mContext, searchInput);

                } else {
                    cancelSearchTxtView.setVisibility(View.GONE);
                    // Restores the centred-looking inset computed in initData.
                    searchInput.setPadding(searchPaddingLeft, searchInput.getPaddingTop(), searchInput.getPaddingRight(), searchInput.getPaddingTop());
                    contactsTitleLayout.startAnimation(mTitleAniIn);
                    TimerTask task = new TimerTask() {
                        @Override
                        public void run() {
                            contactsLayout.setAnimation(mContactAniIn);
                            contactsTitleLayout.setVisibility(View.VISIBLE);
                            searchBackground.setVisibility(View.VISIBLE);
                        }
                    };
                    task.run();

                    // 清空搜索框
                    searchInput.setText("");
                    // 关闭键盘
                    hideKeyboard(mContext, searchInput);

                    //隐藏边框
                    searchBackground.setVisibility(View.GONE);

                    //没有数据时隐藏列表
                    if (contactDataList.size() == 0 || contactDataList.isEmpty()) {
                        // Hides the main list when no contact rows exist, so leaving search does
                        // not show an empty list.
                        contactsListView.setVisibility(View.GONE);
                    }


                }
            }
        });
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The cancel label and the dimmed search background both end search the same way.
            switch (v.getId()) {
                case R.id.title_back:
                    finish();
                    break;
                case R.id.tv_cancel_search:
                case R.id.search_background:
                    cancelSearchContact();
                    break;
            }
        }
    };

    /**
     * Ends search mode: clearing the search box focus triggers the focus listener, which resets
     * the padding, empties the text and restores the title. The search paging restarts at page 1.
     */
    protected void cancelSearchContact() {
        // 收起键盘
        hideKeyBoard();
        // 清空搜索的列表数据
        searchContactDataList.clear();
        searchInput.clearFocus();
        contactsListView.setSelection(0);
        searchCurPage = 1;
    }

    /**
     * Handles main-list replies. Rows are read from the response's "data" map under "list" and
     * passed to updateUI with the page number they belong to.
     */
    private BaseHttpHandler contactListHandler = new BaseHttpHandler() {
        @Override
        protected void onMessageHandle(Message msg) {
            Map responseMap = (Map) msg.obj;
            String errcode = MapUtil.getString(responseMap, "errcode");
            // Only errcode "0" counts as success; any other value, including a missing one, shows
            // a toast and leaves curPage unchanged, so the next load-more asks for the same page.
            if ("0".equals(errcode)) {
                Map dataMap = MapUtil.getMap(responseMap, "data");
                List<Map<String, Object>> infoList = MapUtil.getList(dataMap, "list");
                updateUI(infoList, curPage);
                // Passes true when the page came back shorter than pageCount (e.g. 12 rows against
                // 20); the failure path also passes true.
                contactsListView.onLoadMoreComplete(infoList.size() < pageCount);
                // Advanced only after updateUI, so a subclass sees the page number the rows came
                // from.
                curPage++;
            } else {
                UIUtils.showToast(mContext, getResources().getString(R.string.http_exception));

            }
        }

        @Override
        protected void onExceptionHandle(Message msg) {
            contactsListView.onLoadMoreComplete(true);
            UIUtils.showToast(mContext, msg.obj == null ? getResources().getString(R.string.request_failed) : msg.obj + "");
        }
    };

    /**
     * 更新通讯录UI
     */
    public abstract void updateUI(List<Map<String, Object>> infoList, int curPage);

    public abstract void updateSearchUI(List<Map<String, Object>> infoList);

    /**
     * A page-1 call starts a new query, clearing old results and resetting searchCurPage before
     * the request goes out. No page size is sent here.
     */
    private void requestSearchList(String searchKey, int curPage) {
        if (curPage == 1) {
            searchContactDataList.clear();
            // 新的搜索从第一页重新计数
            searchCurPage = 1;
        }
        Map<String, String> paramMap = ObjectFactory.newHashMap();
        paramMap.put("searchKey", searchKey);
        if (!TextUtils.isEmpty(pId)) {
            paramMap.put("pId", pId);
        }
        paramMap.put("curPage", String.valueOf(curPage));
        String contactsUrl = MapUtil.getString(UrlData.getUrlData(), "DEPARTMENT_LIST");
        HttpAsyncTask task = TaskFactory.createTask(searchContactHandler, contactsUrl, paramMap);
        HttpController.getInstance().execute(task);
    }

    /**
     * Handles search replies. Unlike the main-list handler, it reads "list" directly from the top
     * level of the response.
     */
    private BaseHttpHandler searchContactHandler = new BaseHttpHandler() {

        @Override
        protected void onMessageHandle(Message msg) {
            dismissLoadingDialog();

            Map dataMap = (Map) msg.obj;
            String errcode = MapUtil.getString(dataMap, "errcode");
            // 获取成功
            if ("0".equals(errcode)) {
                List<Map<String, Object>> infoList = MapUtil.getList(dataMap, "list");
                updateSearchUI(infoList);
                searchContactsListView.onLoadMoreComplete(infoList.size() < pageCount);
                // After page 1 succeeds this becomes 2, which onLoadMore passes to
                // requestSearchList next.
                searchCurPage++;
            } else {
                UIUtils.showToast(mContext, getResources().getString(R.string.http_exception));
            }
        }

        @Override
        protected void onExceptionHandle(Message msg) {
            super.onExceptionHandle(msg);
        }
    };

    /**
     * Syncs check marks with the shared selection by matching each result's "id" against selected
     * "memberId" values. List positions are offset by one, so data row 0 is checked at list
     * position 1.
     */
    protected void refreshSearchContactsSelectedItem() {
        for (int i = 0; i < searchContactDataList.size(); i++) {
            Map map = searchContactDataList.get(i);
            // getSelectedList builds a new list on every call, so this rebuilds the selection once
            // per result row.
            if (getSelectedList().contains(MapUtil.getString(map, "id"))) {
                searchContactsListView.setItemChecked(i + 1, true);
            } else {
                searchContactsListView.setItemChecked(i + 1, false);
            }
        }
    }

    /**
     * 获取已选中的通讯录列表
     */
    protected List<String> getSelectedList() {
        // Collects the "memberId" of each entry in the app-wide selected contacts list, skipping
        // empty or missing ids; duplicates are kept.
        List<String> selectedList = new ArrayList<String>();
        for (Map user : MainApp.mSelectedContactsList) {
            String userId = MapUtil.getString(user, "memberId");
            if (!TextUtils.isEmpty(userId)) {
                selectedList.add(userId);
            }
        }
        return selectedList;
    }

    /**
     * Asks the input method service to show the soft keyboard for the given view with no flags.
     */
    public static void showKeyboard(Context context, View view) {
        InputMethodManager im = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        im.showSoftInput(view, 0);
    }

    /**
     * Hides the soft keyboard using the view's window token; the view must be attached for the
     * token to identify its window.
     */
    public static void hideKeyboard(Context context, View view) {
        InputMethodManager im = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        im.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

}
