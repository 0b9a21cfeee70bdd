/*
 * Shows a paged list of the member's favorites, fetched from the URL stored under
 * "MEMBER_LIST_FAVORITE". initData creates the backing list, looks up the URL, sends the first
 * request and then wires the listeners. Replies come back through favoriteListHandler. On success
 * it moves curPage forward and appends the rows to mDataList. It builds the adapter on the first
 * reply and hands the same list to the adapter on later replies. The pull-refresh and load-more
 * callbacks only close the list's indicators and send no request.
 */
package com.android.app.ui.activity;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.android.app.global.UrlData;
import com.android.app.ui.adapter.FavoriteAdapter;
import com.android.app.ui.view.PullRefreshListView;
import com.android.common.http.HttpController;
import com.android.common.http.TaskFactory;
import com.android.common.http.task.HttpAsyncTask;
import com.android.custom.http.BaseHttpHandler;
import com.android.util.MapUtil;
import com.android.util.ObjectFactory;
import com.jalravel.umsapp.aphone.appid98.R;

import java.util.List;
import java.util.Map;

public class FavoriteListActivity extends MyBaseActivity{
    private static final String TAG = "FavoriteListActivity";
    private RelativeLayout topLayout;
    private RelativeLayout backLayout;
    private PullRefreshListView listView;
    private List<Map<String, Object>> mDataList;
    private FavoriteAdapter favoriteAdapter;
    private String favoriteUrl;
    /**
     * Sent as the "pageNum" parameter with every request and never changed.
     */
    private int pageNum = 10;
    /**
     * Page number sent with the next request; starts at 1 and advances only after a reply with
     * errcode "0", so a failed reply leaves the same page to be asked for again.
     */
    private int curPage = 1;

    @Override
    public int getRootViewId() {
        return R.layout.activity_favorite_list;
    }

    @Override
    public void initView(View rootView, Bundle savedInstanceState) {
        topLayout = (RelativeLayout) rootView.findViewById(R.id.top_layout);
        setBackColor(mContext, topLayout);
        backLayout = (RelativeLayout) findViewById(R.id.title_left);
        listView = (PullRefreshListView) rootView.findViewById(R.id.favorite_list_view);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        mDataList = ObjectFactory.newArrayList();
        favoriteUrl = (String) UrlData.getUrlData().get("MEMBER_LIST_FAVORITE");
        // Must follow the two lines above: the task is built from favoriteUrl, and the handler
        // appends into mDataList.
        requestFavorites();
        setListener();
    }

    private void setListener() {
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        listView.setOnRefreshListener(new PullRefreshListView.OnRefreshListener() {
            @Override
            public void onPullRefresh() {
                // Ends the refresh indicator right away; no data is reloaded.
                listView.onRefreshComplete();
            }

            @Override
            public void onLoadMore() {
                listView.onLoadMoreComplete(true);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }

    private void requestFavorites() {
        Map<String, String> parameters = ObjectFactory.newHashMap();
        parameters.put("curPage", String.valueOf(curPage));
        parameters.put("pageNum", String.valueOf(pageNum));
        HttpAsyncTask task = TaskFactory.createTask(favoriteListHandler,
                favoriteUrl, parameters);
        HttpController.getInstance().execute(task);
    }

    private BaseHttpHandler favoriteListHandler = new BaseHttpHandler() {
        @Override
        protected void onMessageHandle(Message msg) {
            Map<String, Object> result = (Map<String, Object>) msg.obj;
            Log.d(TAG, "onMessageHandle: map = " + result);
            String errcode = MapUtil.getString(result, "errcode");
            // Any errcode other than "0", including a missing one, leaves both the list and
            // curPage unchanged.
            if ("0".equals(errcode)) {
                curPage++;
                List<Map<String, Object>> dataList = MapUtil.getList(result, "data");
                // Rows are appended, not replaced, so pages add up: a 10-row page 1 followed by a
                // 10-row page 2 leaves 20 entries.
                mDataList.addAll(dataList);
                // The adapter is created and bound once; later replies pass the same mDataList
                // instance back to it.
                if (favoriteAdapter == null) {
                    favoriteAdapter = new FavoriteAdapter(mContext, mDataList);
                    listView.setAdapter(favoriteAdapter);
                } else {
                    favoriteAdapter.setDataList(mDataList);
                }
            }
        }

        @Override
        protected void onExceptionHandle(Message msg) {
            // Failures go to the base handler only, so curPage is not advanced.
            super.onExceptionHandle(msg);
        }
    };
}
