/*
 * Searches departments by keyword and shows them in a list that grows one page at a time. initData
 * takes the keyword from the Intent and asks for page 1, and each reply reaches the HTTP handler,
 * which appends its rows to listItems and rebuilds the adapter. Scrolling to the bottom asks for
 * the next page, and the keyboard's search key starts again from page 1. The request builder, the
 * scroll listener and the handler all share currentPage, and the handler moves it back by one when
 * a later page fails. setStatus switches between the list, a loading animation and an empty view.
 */
package com.android.app.ui.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.app.global.UrlData;
import com.android.app.manager.UserInfoManager;
import com.android.app.ui.adapter.SearchGoupSqlAdapter;
import com.android.common.http.HttpController;
import com.android.common.http.TaskFactory;
import com.android.common.http.task.HttpAsyncTask;
import com.android.custom.BaseApp;
import com.android.custom.http.BaseHttpHandler;
import com.android.custom.util.AssetsConfigHelper;
import com.android.util.MapUtil;
import com.jalravel.umsapp.aphone.appid98.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ContactsGroupsActivity extends MyBaseActivity implements View.OnClickListener,
        TextWatcher,TextView.OnEditorActionListener{

    private TextView tvTitle;

    private ListView contactsSearchList;
    private EditText etKeyWord;
    /**
     * Page sent with each request, starting at 1; the scroll listener raises it before asking, and
     * the handler lowers it again if that request fails.
     */
    private int currentPage = 1;//当前请求第几页

    /**
     * Every row received since the last reset, in arrival order; pages are appended here, and a
     * new search or an emptied search box clears it.
     */
    private List<Map<String, String>> listItems = new ArrayList<Map<String, String>>();//用于显示结果中的内容

    private List<Map<String, String>> searchList;//搜索返回的部门列表
    /**
     * Read from the asset configuration in initData and sent as businessType.
     */
    private String isolationId;

    private SearchGoupSqlAdapter searchGoupSqlAdapter;
    /**
     * Trimmed text of the search box, kept current by onTextChanged; sent as searchKey and given
     * to the adapter.
     */
    private String keyWord;

    private final int LAYOUT_CONTENT = 0;
    private final int LAYOUT_LOADING = 1;
    private final int LAYOUT_EMPTY = 2;

    private RelativeLayout rlLoading, rlEmpty;
    private ImageView ivLoading;
    private AnimationDrawable drawable;
    private LinearLayout llTitle;

    @Override
    public int getRootViewId() {
        return R.layout.activity_contacts_personnel;
    }

    @Override
    public void initView(View parentView, Bundle savedInstanceState) {
        ((ImageView) findViewById(R.id.iv_back)).setOnClickListener(this);
        ((TextView) findViewById(R.id.cancel_search)).setOnClickListener(
                this);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        etKeyWord = (EditText) findViewById(R.id.et_key_word);

        contactsSearchList = (ListView) findViewById(R.id.myListView_contactSearch);

        rlLoading = (RelativeLayout) findViewById(R.id.rl_loading);
        rlEmpty = (RelativeLayout) findViewById(R.id.rl_empty);

        contactsSearchList.setOnScrollListener(onScrollListener);
        contactsSearchList.setDividerHeight(0);
        tvTitle.setText("部门");
        etKeyWord.addTextChangedListener(this);
        etKeyWord.setOnEditorActionListener(this);
        ivLoading = (ImageView) findViewById(R.id.iv_loading);
        // A null drawable passes this cast and is covered by the null checks in setStatus; any
        // drawable that is not an AnimationDrawable makes the cast throw.
        drawable = (AnimationDrawable) ivLoading.getDrawable();
        setStatus(LAYOUT_LOADING);
    }

    /**
     * Makes exactly one of the list, the empty view and the loading view visible, and runs the
     * animation only while loading. Any other value changes nothing.
     */
    private void setStatus(int status) {
        switch (status) {
            case LAYOUT_CONTENT:
                contactsSearchList.setVisibility(View.VISIBLE);
                rlEmpty.setVisibility(View.GONE);
                rlLoading.setVisibility(View.GONE);
                if (drawable != null && drawable.isRunning()) {
                    drawable.stop();
                }
                break;
            case LAYOUT_LOADING:
                contactsSearchList.setVisibility(View.GONE);
                rlEmpty.setVisibility(View.GONE);
                rlLoading.setVisibility(View.VISIBLE);
                if (drawable != null) {
                    drawable.start();
                }
                break;
            case LAYOUT_EMPTY:
                contactsSearchList.setVisibility(View.GONE);
                rlEmpty.setVisibility(View.VISIBLE);
                rlLoading.setVisibility(View.GONE);
                if (drawable != null && drawable.isRunning()) {
                    drawable.stop();
                }
                break;
        }
    }

    /**
     * Receives the reply to each request from requestSearchGroupsList; msg.obj is read as the
     * response map, and any errcode other than the string 200 counts as a failure.
     */
    private BaseHttpHandler handler = new BaseHttpHandler() {
        @Override
        protected void onMessageHandle(Message msg) {
            Map<String, Object> map = (Map<String, Object>) msg.obj;
            String errcode = MapUtil.getString(map, "errcode");
            if ("200".equals(errcode)) {
                searchList = MapUtil.getList(map, "data");
                // The adapter is rebuilt over the whole accumulated list on every page; after a
                // page is appended the list is returned to the row that was first visible.
                if (searchList.size() > 0) {
                    int firstVisible = contactsSearchList.getFirstVisiblePosition();
                    listItems.addAll(searchList);
                    searchGoupSqlAdapter = new SearchGoupSqlAdapter(ContactsGroupsActivity.this, listItems, keyWord);
                    contactsSearchList.setAdapter(searchGoupSqlAdapter);
                    if (currentPage != 1) {
                        contactsSearchList.setSelection(firstVisible);
                    }
                    setStatus(LAYOUT_CONTENT);
                } else {
                    // An empty later page leaves the loaded rows on screen and currentPage
                    // unchanged; only an empty first page switches to the empty view.
                    if (currentPage == 1) {
                        setStatus(LAYOUT_EMPTY);
                    }
                }
            } else {
                // Stepping back lets the same page be asked for again: if page 3 fails,
                // currentPage returns to 2, and the next scroll to the bottom requests page 3.
                if (currentPage != 1) {
                    currentPage = currentPage - 1;
                } else {
                    // Only a failed first page shows the empty view; rows already loaded stay.
                    setStatus(LAYOUT_EMPTY);
                }
            }

        }

        @Override
        protected void onExceptionHandle(Message msg) {
            super.onExceptionHandle(msg);
            if (currentPage != 1) {
                currentPage = currentPage - 1;
            } else {
                setStatus(LAYOUT_EMPTY);
            }
        }
    };

    private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // A page is requested only when scrolling stops with the last row on screen. Example:
            // with 20 rows, getCount() is 20, so a last visible position of 19 raises currentPage
            // to 2 and sends the request.
            if (scrollState == SCROLL_STATE_IDLE) {
                if (view.getLastVisiblePosition() == view.getCount() - 1) {
                    currentPage = currentPage + 1;
                    requestSearchGroupsList();
                }
            }

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
        }
    };

    /**
     * Builds the JSON body from the signed-in user's memberId and spId, isolationId, keyWord and
     * currentPage, then runs it asynchronously, and the reply goes to handler. The URL is looked
     * up in UrlData under contactSearchGroupsUrl.
     */
    private void requestSearchGroupsList() {
        Map<String, String> userInfo = UserInfoManager.getInstance()
                .getUserInfo();
        String memberId = MapUtil.getString(userInfo, "memberId");
        String spId = MapUtil.getString(userInfo, "spId");

        String mUrl = MapUtil.getString(UrlData.getUrlData(),
                "contactSearchGroupsUrl");

        JSONObject data = new JSONObject();
        data.put("spId", spId);
        data.put("businessType", isolationId);
        data.put("searchKey", keyWord);
        data.put("isApp", "1");
        data.put("view", "true");
        data.put("memberId", memberId);

        JSONObject page = new JSONObject();
        page.put("page", currentPage);
        // Fixed at 20 rows and sent as a string, while the page number is sent as a number.
        page.put("pageSize", "20");
        data.put("page", page);

        HttpAsyncTask task = TaskFactory.createTask(
                handler, mUrl, data.toJSONString());
        HttpController.getInstance().execute(task);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        isolationId = AssetsConfigHelper.getInstance(BaseApp.getApp()).getIsolationId();
        Intent intent = getIntent();
        if (intent != null) {
            keyWord = intent.getStringExtra("keyWord");
        }
        // setText runs the TextWatcher registered in initView, so onTextChanged writes the trimmed
        // box text back into keyWord before the first request is built.
        etKeyWord.setText(keyWord);
        currentPage = 1;
        requestSearchGroupsList();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel_search:
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        keyWord = etKeyWord.getText().toString().trim();
        if (TextUtils.isEmpty(keyWord)) {
            listItems.clear();
            searchGoupSqlAdapter = new SearchGoupSqlAdapter(ContactsGroupsActivity.this, listItems, keyWord);
            contactsSearchList.setAdapter(searchGoupSqlAdapter);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returns true to consume the keyboard's search action and false for any other action,
        // which keeps its default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH){
            InputMethodManager imm = (InputMethodManager)mContext.getSystemService(mContext.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            // A search with text starts over at page 1, clears the rows and shows the loading view
            // until the reply arrives; with an empty keyword the keyboard is only hidden.
            if (!TextUtils.isEmpty(keyWord)) {
                currentPage = 1;
                listItems.clear();
                setStatus(LAYOUT_LOADING);
                requestSearchGroupsList();
            }
            return true;
        }
        return false;
    }
}
