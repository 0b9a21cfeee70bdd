/*
 * Shows search results for a keyword in a vertical list with load-more paging, and opens a tapped
 * result in the app's web view screen. search resets mCurPage and asks for page 0, while the
 * footer's load-more asks for page mCurPage. Both go through requestSearchDynamic, which builds a
 * GET URL with start and limit and sends it with the one shared SearchDynamicHandler. On success
 * the handler advances mCurPage, replaces the rows for page 0 and appends them for later pages.
 * The adapter is built over the fragment's own list, so both hold the same rows.
 */
package com.android.app.ui.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.android.app.event.BasicProtocol;
import com.android.app.global.Protocol;
import com.android.app.global.UrlData;
import com.android.app.model.SearchDynamic;
import com.android.app.ui.activity.webview.MyWebViewActivity;
import com.android.app.ui.adapter.SearchDynamicAdapter;
import com.android.app.ui.view.LinearItemDecoration;
import com.android.common.http.HttpController;
import com.android.common.http.TaskFactory;
import com.android.common.http.task.HttpAsyncTask;
import com.android.custom.http.BaseHttpHandler;
import com.android.framework.util.IntentUtil;
import com.android.util.MapUtil;
import com.android.util.ObjectFactory;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jalravel.umsapp.aphone.appid98.R;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SearchDynamicFragment extends MyBaseFragment {

    private RecyclerView recyclerView;
    private RefreshLayout refreshLayout;

    private Context mContext;
    private String mKeyword;
    private SearchDynamicAdapter searchDynamicAdapter;
    /**
     * Backs the adapter from its construction; the handler clears it and appends to it, and item
     * clicks index into it by position.
     */
    private List<SearchDynamic> searchDynamicList = new ArrayList<>();
    /**
     * The page that load-more asks for; "start" is it times the page size. It grows by one for each
     * successful response, starting at 0.
     */
    private int mCurPage = 0;
    /**
     * Used as the limit for every request; start is page times this, so page 2 gives start=30.
     */
    private int pageSize = 15;
    private SearchDynamicHandler searchDynamicHandler = new SearchDynamicHandler();

    public SearchDynamicFragment() {
        // Required empty public constructor
    }

    public static SearchDynamicFragment newInstance() {
        return new SearchDynamicFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
    }

    @Override
    public int getRootViewId() {
        return R.layout.fragment_search_dynamic;
    }

    @Override
    public void initView(View rootView, @Nullable Bundle savedInstanceState) {
        refreshLayout = (RefreshLayout) rootView.findViewById(R.id.srl_dynamic_refreshLayout);
        // Pull-to-refresh is off, and load-more fires only once the rows fill the screen.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMoreWhenContentNotFull(false);
        refreshLayout.setRefreshFooter(new ClassicsFooter(mContext));

        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_search_dynamic);
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {

        // 添加分割线
        LinearItemDecoration itemDecoration = new LinearItemDecoration(mContext)
                .color(getResources().getColor(R.color.gray_ea)).height(1)
                .margin(15,15);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));

        // Built over searchDynamicList itself, so clearing that list and notifying empties the
        // display.
        searchDynamicAdapter = new SearchDynamicAdapter(searchDynamicList);
        recyclerView.setAdapter(searchDynamicAdapter);

        setListener();
    }

    private void setListener() {
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // After the first success mCurPage is 1, so load-more sends start=15 and limit=15.
                requestSearchDynamic(mKeyword, mCurPage,pageSize);
            }
        });

        searchDynamicAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes the fragment's list, which is the list the adapter shows.
                gotoWebViewActivity(searchDynamicList.get(position));
            }
        });
    }

    private void gotoWebViewActivity(SearchDynamic searchDynamic) {
        Map m = ObjectFactory.newHashMap();
        // The content URL is wrapped in a map and turned into protocol parameters by
        // BasicProtocol. That text is appended to the umsapp webview address, and the whole string
        // goes to MyWebViewActivity under the url key.
        m.put("url", searchDynamic.getContentUrl());

        Map params = ObjectFactory.newHashMap();
        params.put("url", "umsapp://view/webview" + BasicProtocol.mapToProtocol(m));
        IntentUtil.startActivity(mContext, MyWebViewActivity.class, params);
    }

    public void search(String keyword) {
        this.mKeyword = keyword;
        this.mCurPage = 0;
        // Paging here starts at 0, so the first request sends start=0.
        requestSearchDynamic(keyword, 0,pageSize);
    }

    public void requestSearchDynamic(String mKeyword, int page, int limit) {
        // The adapter is given the keyword on every request, load-more included.
        searchDynamicAdapter.setKeyword(mKeyword);
        // appId is 503 when Protocol reports app id 98 and 10368 otherwise, and businessType is
        // fixed. Uri.encode keeps spaces and non-ASCII keywords intact in the query.
        String urlStringbuilder = MapUtil.getString(UrlData.getUrlData(), "NEWS_SEARCH") +
                "?appId=" + ("98".equals(Protocol.getAppId()) ? "503" : "10368") +
                "&businessType=610001&start=" + page * limit +
                "&limit=" + limit + "&title=" + Uri.encode(mKeyword);
        // The shared handler keeps only the latest page. A page of 0 means the list is
        // replaced.
        searchDynamicHandler.setPage(page);
        // A GET with no body; the answer arrives on searchDynamicHandler.
        HttpAsyncTask task = TaskFactory.createTask(searchDynamicHandler, urlStringbuilder);
        HttpController.getInstance().execute(task);
    }

    class SearchDynamicHandler extends BaseHttpHandler {

        private int page;

        public void setPage(int page) {
            this.page = page;
        }

        @Override
        protected void onMessageHandle(android.os.Message msg) {
            // Ends the footer's loading state for every answer, including non-200 ones, which
            // otherwise change nothing.
            refreshLayout.finishLoadMore();
            Map map = (Map) msg.obj;
            if ("200".equals(MapUtil.getString(map, "errcode"))) {
                // Advanced before the rows are checked, so an empty later page still moves
                // load-more forward.
                mCurPage++;
                //设置列表数据
                List dataList = MapUtil.getList(map, "data");

                List<SearchDynamic> searchDynamics = JSON.parseArray(JSON.toJSONString(dataList), SearchDynamic.class);
                if (page == 0) {
                    searchDynamicList.clear();
                    searchDynamicAdapter.notifyDataSetChanged();
                    if (searchDynamics == null || searchDynamics.size() == 0) {
                        View emptyView = LayoutInflater.from(mContext).inflate(R.layout.layout_empty_search, null, false);
                        // An empty first page shows the empty-search layout and returns.
                        searchDynamicAdapter.setEmptyView(emptyView);
                        return;
                    }
                }
                // An empty later page leaves the shown rows as they are.
                if (searchDynamics == null || searchDynamics.size() == 0) {
                    return;
                }
                searchDynamicList.addAll(searchDynamics);
                // Hands the accumulated list back, for example 15 rows and then 30 after one
                // load-more.
                searchDynamicAdapter.setNewData(searchDynamicList);
            }
        }

        @Override
        protected void onExceptionHandle(Message msg) {
            super.onExceptionHandle(msg);
            // False marks the load as failed; mCurPage stays, so the next load-more repeats the
            // same start.
            refreshLayout.finishLoadMore(false);
        }
    }
}
