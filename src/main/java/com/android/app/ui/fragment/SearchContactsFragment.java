/*
 * Shows contact search results in a vertical list that grows by pages as the user scrolls to the
 * bottom. A caller passes a keyword to search, which resets the page counter and posts a JSON
 * request for page 1. Load-more from the footer asks for the page after mCurPage. One
 * SearchContactHandler receives every response: on success it increments mCurPage, replaces the
 * rows when the answered page is 1 and appends them otherwise, then hands the accumulated list to
 * the adapter. Tapping a row opens the contact detail screen with that contact's fields.
 */
package com.android.app.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.app.global.UrlData;
import com.android.app.manager.UserInfoManager;
import com.android.app.model.SearchContacts;
import com.android.app.ui.activity.ContactDetailActivity;
import com.android.app.ui.adapter.SearchContactsAdapter;
import com.android.app.ui.view.LinearItemDecoration;
import com.android.common.http.HttpController;
import com.android.common.http.TaskFactory;
import com.android.common.http.task.HttpAsyncTask;
import com.android.custom.BaseApp;
import com.android.custom.http.BaseHttpHandler;
import com.android.custom.util.AssetsConfigHelper;
import com.android.framework.util.IntentUtil;
import com.android.util.MapUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jalravel.umsapp.aphone.appid98.R;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchContactsFragment extends MyBaseFragment {

    /**
     * Page size for load-more requests; it matches the 20 rows the first page from search() asks for.
     */
    private static final int PAGE_SIZE = 20;

    private RecyclerView recyclerView;
    private RefreshLayout refreshLayout;

    private Context mContext;
    private String mKeyword;
    private SearchContactsAdapter searchContactsAdapter;
    /**
     * Single source of rows: the handler clears and appends to it, the adapter is given it through
     * setNewData, and item clicks index into it by adapter position.
     */
    private List<SearchContacts> searchContactsList = new ArrayList<>();
    /**
     * One handler serves every request, so the page it compares against is whichever the latest
     * requestSearchList call set.
     */
    private SearchContactHandler searchContactHandler = new SearchContactHandler();

    /**
     * Counts successful responses since the last search: search sets it to 0, and the first
     * success makes it 1, so load-more then asks for page 2. A failed or non-200 response leaves
     * it unchanged, so a retry asks for the same page.
     */
    private int mCurPage;

    public SearchContactsFragment() {
        // Required empty public constructor
    }

    public static SearchContactsFragment newInstance() {
        return new SearchContactsFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Used for the footer, layout manager, divider and empty view, so it must be set before
        // initView, initData and the handler run.
        this.mContext = context;
    }

    @Override
    public int getRootViewId() {
        return R.layout.fragment_search_contacts;
    }

    @Override
    public void initView(View rootView, @Nullable Bundle savedInstanceState) {
        refreshLayout = (RefreshLayout) rootView.findViewById(R.id.srl_contacts_refreshLayout);
        // Only load-more is used: pull-to-refresh is off, and load-more fires only once the rows
        // fill the screen, so a short first page cannot start a second request by itself.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMoreWhenContentNotFull(false);
        refreshLayout.setRefreshFooter(new ClassicsFooter(mContext));

        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_search_contacts);
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {

        // 添加分割线
        LinearItemDecoration itemDecoration = new LinearItemDecoration(mContext)
                .color(getResources().getColor(R.color.gray_ea)).height(1)
                .margin(15,15);
        recyclerView.addItemDecoration(itemDecoration);

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));

        searchContactsAdapter = new SearchContactsAdapter(R.layout.item_search_contacts);
        recyclerView.setAdapter(searchContactsAdapter);

        setListener();
    }

    private void setListener() {
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Requests the page after the last loaded one, with the same size as the first page.
                requestSearchList(mKeyword, mCurPage + 1,PAGE_SIZE);
            }
        });

        searchContactsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position is valid for this list because the adapter shows the same list it
                // was given through setNewData.
                SearchContacts searchContacts = searchContactsList.get(position);
                Map map = new HashMap();
                map.put("contactId", searchContacts.getId());
                map.put("enterdetail", "contact");
                map.put("memberId", searchContacts.getMemberId());
                map.put("avatar", searchContacts.getImageUrl());
                map.put("name", searchContacts.getName());
                map.put("mobile", searchContacts.getMobile());
                // isIm goes through String.valueOf; the other values are passed as their getters
                // return them.
                map.put("isIm", String.valueOf(searchContacts.getIsIm()));
                // mActivity comes from the base fragment; the map carries these values to
                // ContactDetailActivity through IntentUtil.
                IntentUtil.startActivity(mActivity, ContactDetailActivity.class, map);
            }
        });
    }

    public void search(String keyword) {
        this.mKeyword = keyword;
        this.mCurPage = 0;
        // Page numbers here start at 1, and the handler treats page 1 as a fresh result that
        // replaces the old rows.
        requestSearchList(keyword, 1, PAGE_SIZE);
    }

    /**
     * 通讯录搜索请求
     *
     * @param mKeyword
     * @param mCurPage
     */
    private void requestSearchList(String mKeyword, int mCurPage,int pageSize) {
        Map mUserMap = UserInfoManager.getInstance().getUserInfo();
        String spId = MapUtil.getString(mUserMap, "spId");
        String url = MapUtil.getString(UrlData.getUrlData(), "CONTACT_SEARCH");

        String userCode = MapUtil.getString(mUserMap, "memberId");
        // input
        JSONObject requestMap = new JSONObject();
        requestMap.put("spId", spId);
        AssetsConfigHelper assetsConfigHelper = AssetsConfigHelper.getInstance(BaseApp.getApp());
        // businessType comes from the app's assets config under umsapp.isolation.id, not from the
        // user info map.
        String businessType = MapUtil.getString(assetsConfigHelper.getMap(), "umsapp.isolation.id");
        requestMap.put("businessType", businessType);
        requestMap.put("name", mKeyword);
        requestMap.put("isApp", "1");
        requestMap.put("view", "true");
        requestMap.put("memberId", userCode);

        JSONObject pageMap = new JSONObject();
        pageMap.put("page", mCurPage);
        pageMap.put("pageSize", pageSize);
        // Paging travels as a nested object; for example, the first load-more after a search sends
        // page 2 with pageSize 20.
        requestMap.put("page", pageMap);

        // page
        searchContactHandler.setCurPage(mCurPage);
        // The JSON string is the request body; the answer arrives on searchContactHandler.
        HttpAsyncTask task = TaskFactory.createTask(searchContactHandler, url, requestMap.toJSONString());
        HttpController.getInstance().execute(task);
    }

    class SearchContactHandler extends BaseHttpHandler {

        private int curPage;

        public void setCurPage(int curPage) {
            this.curPage = curPage;
        }

        @Override
        protected void onMessageHandle(android.os.Message msg) {
            // Stopped first, so the footer's loading state ends for every answer, including
            // non-200 ones, which change nothing else.
            refreshLayout.finishLoadMore();
            Map map = (Map) msg.obj;
            Log.e("debugdebug", "onMessageHandle: " + map);
            if ("200".equals(MapUtil.getString(map, "errcode"))) {
                // Advanced before the rows are checked, so an empty later page still moves the
                // counter forward.
                mCurPage++;
                List dataList = MapUtil.getList(map, "data");

                // The response list is serialized back to JSON and parsed by fastjson into
                // SearchContacts objects.
                List<SearchContacts> searchContacts = JSON.parseArray(JSON.toJSONString(dataList), SearchContacts.class);
                if (curPage == 1) {
                    searchContactsList.clear();

                    // Notifies right after clearing, so the old results disappear even when the
                    // new page turns out empty.
                    searchContactsAdapter.notifyDataSetChanged();

                    if (searchContacts == null || searchContacts.size() == 0) {
                        View emptyView = LayoutInflater.from(mContext).inflate(R.layout.layout_empty_search, null, false);
                        // An empty first page shows the empty-search layout and stops here,
                        // without handing the list to the adapter.
                        searchContactsAdapter.setEmptyView(emptyView);
                        return;
                    }
                }

                if (searchContacts != null && searchContacts.size() > 0) {
                    searchContactsList.addAll(searchContacts);
                }

                // For a later page this shows the old rows plus the new ones, for example 20 rows
                // and then 40 after the second page.
                searchContactsAdapter.setNewData(searchContactsList);
            }
        }

        @Override
        protected void onExceptionHandle(Message msg) {
            super.onExceptionHandle(msg);
            // Passing false marks the load as failed; mCurPage is not changed, so the next
            // load-more repeats the same page.
            refreshLayout.finishLoadMore(false);
        }
    }
}
