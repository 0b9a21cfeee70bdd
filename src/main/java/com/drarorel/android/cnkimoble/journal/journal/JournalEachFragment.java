/*
 * Shows one category's journals as a three-column grid filled by one OData request, with a
 * floating button that scrolls back to the top. createView inflates the layout and creates the
 * empty list, then runs initData (which builds the adapter and starts the request), builds the
 * adapter again and wires the button. The request filter comes from the "title" argument that
 * newInstance stores. The success callback passes the JSON through parseData to setData, which
 * swaps the adapter's contents. Item clicks look up the book id in mDataListTemp and open
 * JournalDetailActivity with it.
 */
package com.drarorel.android.cnkimoble.journal.journal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.fragment.BaseFragment;
import com.drarorel.android.cnkimoble.journal.CustomLoadMoreView;
import com.drarorel.android.cnkimoble.journal.OdataUtil;
import com.drarorel.android.cnkimoble.journal.adapter.JournalEachAdapter;
import com.drarorel.android.cnkimoble.journal.bean.BookEachBean;
import com.drarorel.android.cnkimoble.journal.bean.JournalListBean;
import com.drarorel.android.cnkimobile.data.BaseODataUtil;
import com.drarorel.android.cnkimoble.journal.odatautil.OdataParseUtil;
import com.drarorel.android.cnkimoble.journal.util.CommonUtil;
import com.drarorel.android.cnkimoble.journal.util.LogSuperUtil;

import java.util.ArrayList;
import java.util.List;

public class JournalEachFragment  extends BaseFragment implements View.OnClickListener {

    /**
     * Copied from mActivity in onCreate, so it must be set before createView inflates the layout
     * and builds intents with it.
     */
    private Context mContext;
    private static final String KEY = "title";
    private RecyclerView recyclerview;
    private JournalEachAdapter mAdapter;
    /**
     * Starts as the empty list given to the adapter; parseData later points it at each freshly
     * parsed list instead of appending to it.
     */
    private List<BookEachBean> mDataList;
    private FloatingActionButton mFloatingActionButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = mActivity;
    }

    @Override
    protected View createView(LayoutInflater inflater, final ViewGroup container, boolean isFromCache) {
        View view = View.inflate(mContext, R.layout.fragment_bookdata, null);
        recyclerview = view.findViewById(R.id.recycler_each);
        mFloatingActionButton = view.findViewById(R.id.ib_top);
        // The list must exist before initData runs, because initAdapter hands it to the adapter's
        // constructor.
        mDataList = new ArrayList<BookEachBean>();
        initData();
        initAdapter();
        initListener();
        return view;
    }

    private void initAdapter() {
        // Each call creates a new adapter over the current mDataList. initData and createView both
        // call this method, so the adapter from the last call is the one attached to the
        // RecyclerView and the one later callbacks use through mAdapter.
        mAdapter = new JournalEachAdapter(R.layout.bookeach_view,mDataList);
        // Load-more reruns loadData, which always asks for page 1 with the same filter.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadData();
            }
        },recyclerview); // 设置加载更多触发的事件监听
        final GridLayoutManager layoutManager = new GridLayoutManager(mContext, 3, GridLayoutManager.VERTICAL,false);
        recyclerview.setLayoutManager(layoutManager);
        mAdapter.openLoadAnimation();
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes mDataListTemp, which gains every parsed response in order,
                // not the list the adapter currently shows. After two responses of 31 items,
                // position 0 still maps to the first item of the first response.
                String bookid=mDataListTemp.get(position).BookId;
                Intent myintent = new Intent(mContext, JournalDetailActivity.class);
                Bundle mybundle = new Bundle();
                // The detail activity receives the book id under the extra key "id".
                mybundle.putString("id",bookid);
                myintent.putExtras(mybundle);
                startActivity(myintent);
            }
        });
        //设置在上拉加载的时候，显示loading界面，去除默认adapter自带的效果
        mAdapter.setLoadMoreView(new CustomLoadMoreView());
        recyclerview.setAdapter(mAdapter);
        recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // This cast works because GridLayoutManager extends LinearLayoutManager.
                LinearLayoutManager linearManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                //显示的第一个position
                int firstvisiblePostion = linearManager.findFirstVisibleItemPosition();
                //从第18个位置起显示回到顶部按钮
                if (firstvisiblePostion >= 18 && mFloatingActionButton.getVisibility() != View.VISIBLE) {
                    // Checking the current visibility means show and hide run only when the state
                    // changes. With three columns, first visible position 18 is the start of the
                    // seventh row.
                    mFloatingActionButton.show();
                } else if (firstvisiblePostion < 18 && mFloatingActionButton.getVisibility() == View.VISIBLE) {
                    mFloatingActionButton.hide();
                }
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        LogSuperUtil.i("Tag","fragment0+++++++++initData");
        // Building the adapter here means mAdapter exists before the asynchronous response
        // arrives.
        initAdapter();
        loadData();
    }
    public void initListener(){
        mFloatingActionButton.setOnClickListener(this);
    }
    //统一的方法管理
    protected void loadData() {
        // getArguments() is only non-null when the fragment was given arguments, for example
        // through newInstance, so this line needs that to have happened.
        String filter="KINDNAME eq '" + getArguments().getString(KEY) + "'";
        // Fixed at 1, so every call, including load-more, requests the same first 31 items.
        int currentPage=1;
        int pageCount=31;//一次加载31个
        OdataUtil.getJournalList(filter,currentPage,pageCount, new BaseODataUtil.ODataCallback() {
            @Override
            public void onSucc(String ret) {
                LogSuperUtil.i("Tag","journaldata=" + ret);
                parseData(ret);
            }
            // Left empty, so a failed request changes neither the grid nor the load-more state.
            @Override
            public void onFail(String msg) {
            }
        });
    }
    //统一处理第一次加载以及上拉加载数据
    private void parseData(String data) {
        // A null result is the only failure this method handles: it marks load-more as failed and
        // shows a toast.
        JournalListBean bookData = OdataParseUtil.fromJson(data,JournalListBean.class);
        if(bookData != null){
            mDataList = OdataParseUtil.parseBookEachData(bookData);
            LogSuperUtil.i("Tag","请求的几条数据"+mDataList.size());
            // Appending here keeps mDataListTemp lined up with the positions that item clicks use.
            mDataListTemp.addAll(mDataList);
            setData(true,mDataList);
        }else{
            mAdapter.loadMoreFail();
            CommonUtil.show(mContext,"请求异常");
        }
    }
    //返回的数据集显示在adapter中
    private List<BookEachBean> mDataListTemp=new ArrayList<>();
    /**
     * With isSuccess false the adapter keeps its data, but load-more is still ended.
     */
    private void setData(boolean isSuccess, List data) {
        if(isSuccess){
            mAdapter.setNewData(data);
        }
        mAdapter.loadMoreEnd(true);
        mAdapter.loadMoreComplete();
    }

    /**
     * The title is stored under KEY ("title"). loadData reads that argument back for the filter.
     */
    public static JournalEachFragment newInstance(String title) {
        JournalEachFragment fragment = new JournalEachFragment();
        Bundle args = new Bundle();
        args.putString(KEY, title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_top:
                // Jumps without animation; the scroll listener then hides the button once the
                // first visible position drops below 18.
                recyclerview.scrollToPosition(0);
                break;
        }
    }


}
