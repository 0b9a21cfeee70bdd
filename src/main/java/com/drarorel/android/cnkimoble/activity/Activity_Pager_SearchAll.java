/*
 * Searches journals for the text passed in the "data" extra and lists the results; tapping a row
 * opens SourceJournalDetailActivity with that row's id. initView builds the progress overlay, the
 * list and the adapter around pager_all. initData sets progress state 0 and starts the search with
 * this screen's handler. The handler takes the response text from the message bundle under
 * "result" and passes it to parseData. parseData turns each row's named cells into a
 * PagerAttentionBean, appends it to pager_all, notifies the adapter and sets state 2, or sets
 * state 1 when there are no rows.
 */
package com.drarorel.android.cnkimoble.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.data.SearchData;
import com.drarorel.android.cnkimoble.adapter.Adapter_Pager_SearchAll;
import com.drarorel.android.cnkimoble.bean.JournalListBean;
import com.drarorel.android.cnkimoble.bean.PagerAttentionBean;
import com.drarorel.android.cnkimoble.util.GsonUtils;
import com.drarorel.android.cnkimoble.view.LoadDataProgress;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class Activity_Pager_SearchAll extends BaseActivity implements View.OnClickListener {
    private Context context;
    private ImageView back;
    private String search_tv;
    private ListView listview;
    private Adapter_Pager_SearchAll adapter;
    public LoadDataProgress progress;
    private ArrayList<PagerAttentionBean> pager_all;
    /**
     * Every message is treated as a search response, whatever its what code.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String result = msg.getData().getString("result");
            parseData(result);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pager_searchall);
        // The search text. A missing extra leaves it null, and null is still passed to the search
        // call.
        search_tv = getIntent().getStringExtra("data");
        context = this;
        initView();
        initData();
    }

    private void initView() {
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.frameLayout);
        progress = new LoadDataProgress(context);
        frameLayout.addView(progress);
        pager_all = new ArrayList<>();
        back = (ImageView) findViewById(R.id.back);
        listview = (ListView) findViewById(R.id.listview);
        adapter = new Adapter_Pager_SearchAll(context, pager_all);
        listview.setAdapter(adapter);
        back.setOnClickListener(this);

        // position indexes pager_all directly, which works because the adapter was built on this
        // same list and the list is only appended to.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PagerAttentionBean pagerAttentionBean = pager_all.get(position);
                Intent intent = new Intent(context,SourceJournalDetailActivity.class);
                Bundle bundle1=new Bundle();
                bundle1.putString("id",pagerAttentionBean.getId());
                bundle1.putString("type","JournalInfo");
                intent.putExtras(bundle1);
                startActivity(intent);
            }
        });
    }

    private void initData() {
        // State 0 is set before the request; parseData later sets 2 when rows arrive or 1 when
        // none do.
        progress.setState(0);
        try {
            SearchData.getAllPagerSearchData(handler, search_tv);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    private void parseData(String result) {
        System.out.println(result);
        JournalListBean data = GsonUtils.fromJson(result, JournalListBean.class);
        // When parsing gives null or no Rows, the list is left untouched and state 1 is shown.
        if (data != null && data.Rows != null) {
            ArrayList<JournalListBean.JournalBean> rows = data.Rows;
            for (JournalListBean.JournalBean journalBean : rows
                    ) {
                // Cells are matched by Name: unknown names are skipped and a missing cell leaves
                // that field unset. Example: cells Title "#Deep$ learning" and Id "X1" give title
                // "Deep learning" and id "X1".
                ArrayList<JournalListBean.JournalInfo> cells = journalBean.Cells;
                PagerAttentionBean pagerAttentionBean = new PagerAttentionBean();
                for (JournalListBean.JournalInfo info : cells
                        ) {
                    if ("Title".equals(info.Name)) {
                        pagerAttentionBean.setTitle(info.Value.replace("#", "").replace("$", ""));
                    } else if ("Author".equals(info.Name)) {
                        pagerAttentionBean.setAuthor(info.Value);
                    } else if ("Type".equals(info.Name)) {
                        pagerAttentionBean.setType(info.Value);
                    } else if ("Id".equals(info.Name)) {
                        pagerAttentionBean.setId(info.Value);
                    }
                }
                // Rows are appended, so a second response adds to the earlier results instead of
                // replacing them.
                pager_all.add(pagerAttentionBean);
            }
            // An empty Rows list still counts as success and shows state 2 with no items.
            adapter.notifyDataSetChanged();
            progress.setState(2);
        } else {
            progress.setState(1);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }
}
