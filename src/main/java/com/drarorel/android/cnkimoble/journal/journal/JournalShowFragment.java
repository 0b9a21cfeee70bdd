/*
 * Shows up to six journals in a fixed three-column grid that does not scroll, filled by one OData
 * request; tapping an item opens the detail screen. createView inflates the layout and runs
 * initData, which builds the adapter and starts the request, then builds the adapter again. The
 * response is parsed, cut to six items, added to mDataListTemp and pushed into the adapter. Unlike
 * JournalEachFragment it has no load-more listener or scroll button, and its newInstance returns a
 * JournalEachFragment.
 */
package com.drarorel.android.cnkimoble.journal.journal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.fragment.BaseFragment;
import com.drarorel.android.cnkimoble.journal.OdataUtil;
import com.drarorel.android.cnkimoble.journal.adapter.JournalEachAdapter;
import com.drarorel.android.cnkimoble.journal.bean.BookEachBean;
import com.drarorel.android.cnkimoble.journal.bean.JournalListBean;
import com.drarorel.android.cnkimobile.data.BaseODataUtil;
import com.drarorel.android.cnkimoble.journal.odatautil.OdataParseUtil;
import com.drarorel.android.cnkimoble.journal.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class JournalShowFragment extends BaseFragment implements View.OnClickListener {

    private Context mContext;
    private static final String KEY = "title";
    private RecyclerView recyclerview;
    private JournalEachAdapter mAdapter;
    private List<BookEachBean> mDataList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = mActivity;
    }
    @Override
    protected View createView(LayoutInflater inflater, final ViewGroup container, boolean isFromCache) {
        View view = View.inflate(mContext, R.layout.fragment_journal_show, null);
        recyclerview=view.findViewById(R.id.recycler_each);
        mDataList = new ArrayList<BookEachBean>();
        initData();
        initAdapter();
        return view;
    }
    private void initAdapter() {
        // subList(6, size).clear() removes indexes 6 onward from the list itself; a list of 9
        // keeps items 0–5. On the initial empty list it does nothing.
        if(this.mDataList.size()>6) {
            this.mDataList.subList(6,  this.mDataList.size()).clear();
        }
        mAdapter = new JournalEachAdapter(R.layout.bookeach_view,mDataList);
        //固定的数据展示
        final GridLayoutManager layoutManager = new GridLayoutManager(mContext, 3, GridLayoutManager.VERTICAL,false){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerview.setLayoutManager(layoutManager);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes mDataListTemp, which gains each trimmed response in order.
                String bookid=mDataListTemp.get(position).BookId;
                Intent myintent = new Intent(mContext, JournalDetailActivity.class);
                Bundle mybundle = new Bundle();
                mybundle.putString("id",bookid);
                myintent.putExtras(mybundle);
                startActivity(myintent);
            }
        });
        recyclerview.setAdapter(mAdapter);
    }

    @Override
    public void initData() {
        super.initData();
        Log.i("show","fragment0+++++++++initData");
        // As in JournalEachFragment, the adapter exists before the asynchronous response arrives;
        // createView builds it once more afterwards.
        initAdapter();
        loadData();
    }


    //统一的方法管理
    protected void loadData() {
        String filter="KINDNAME eq '";
        int currentPage=1;
        // Page 1 with six items, matching the six-item cap applied after parsing.
        int pageCount=6;//一次加载6个
        OdataUtil.getJournalList(filter,currentPage,pageCount, new BaseODataUtil.ODataCallback() {
            @Override
            public void onSucc(String ret) {
                Log.i("show","journaldata=" + ret);
                parseData(ret);
            }
            @Override
            public void onFail(String msg) {
            }
        });
    }
    //统一处理第一次加载以及上拉加载数据
    private void parseData(String data) {
        JournalListBean bookData = OdataParseUtil.fromJson(data,JournalListBean.class);
        if(bookData != null){
            mDataList = OdataParseUtil.parseBookEachData(bookData);
            // The cap is applied again here, so at most six items reach the adapter even if the
            // service returns more.
            if(mDataList.size()>6) {
                mDataList.subList(6,mDataList.size()).clear();
            }
            // Added after trimming, so each response adds at most six entries.
            mDataListTemp.addAll(mDataList);
            for(int i=0;i<mDataList.size();i++){
                Log.i("show",mDataList.get(i).toString());
            }
            setData(true,mDataList);
            Log.i("show","请求的几条数据"+mDataList.size());//返回数据集的大小
        }else{
            // A null parse result is the only failure handled here: load-more is marked failed and
            // a toast is shown.
            mAdapter.loadMoreFail();
            CommonUtil.show(mContext,"请求异常");
        }
    }
    //返回的数据集显示在adapter中
    private List<BookEachBean> mDataListTemp=new ArrayList<>();
    private void setData(boolean isSuccess, List data) {
        if(isSuccess){
            mAdapter.setNewData(data);
        }
        mAdapter.loadMoreEnd(true);
        mAdapter.loadMoreComplete();
    }

    /**
     * Stores the title under "title" and returns a JournalEachFragment, not a JournalShowFragment.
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
    }


}
