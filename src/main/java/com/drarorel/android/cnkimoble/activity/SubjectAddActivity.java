/*
 * Drives a three-level picker for followed journals: a horizontal tab of first-level categories, a
 * vertical tab of second-level categories, and a list of journals fetched from the network for the
 * chosen second-level entry. The first two levels are read locally through AttentionDBUtils and
 * the third through SearchData, whose reply arrives in mHandlerThirdData and is parsed into the
 * list adapter. Picking a first-level tab rebuilds the vertical tab and reloads its entry 0.
 * Picking a vertical tab reloads only the journal list, and tapping a journal opens
 * SearchResult_Attention for its code.
 */
package com.drarorel.android.cnkimoble.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.data.SearchData;
import com.drarorel.android.cnkimoble.adapter.SubjectAddAdapter;
import com.drarorel.android.cnkimoble.bean.DataBean;
import com.drarorel.android.cnkimoble.bean.JournalListBean;
import com.drarorel.android.cnkimoble.bean.ThirdDataBean;
import com.drarorel.android.cnkimoble.util.AttentionDBUtils;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.GsonUtils;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.view.AbsScrollTab;
import com.drarorel.android.cnkimoble.view.LoadDataProgress;
import com.drarorel.android.cnkimoble.view.ScrollTab;
import com.drarorel.android.cnkimoble.view.VerticalScrollTab;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * 文件名：SubjectAddActivity
 * Description:关注的二级界面
 */
public class SubjectAddActivity extends BaseActivity implements View.OnClickListener {
    public static final String[] dataArray = {"12801", "12804", "12805", "12806", "12807", "12802", "12803"};
    /**
     * First-level categories; their names fill scrollTab in the same order, so a tab position
     * indexes this list directly.
     */
    private ArrayList<DataBean> firstData;
    private ViewGroup.MarginLayoutParams lp;
    /**
     * Second-level categories of the current first-level tab, kept index-aligned with
     * verticalTabList and the vertical tab's item views.
     */
    private ArrayList<DataBean> secondData;
    private ArrayList<String> flowlayoutList;
    private ListView listview;
    public LoadDataProgress progress;
    /**
     * Scratch list rebuilt on each parse and then copied into adapterList.
     */
    private ArrayList<ThirdDataBean> thirdData;
    /**
     * The same list instance handed to SubjectAddAdapter, so it is only cleared and refilled,
     * never reassigned; the item click listener indexes it by list position.
     */
    private ArrayList<ThirdDataBean> adapterList;
    private int mPos;
    private SubjectAddAdapter adapter;
    private ScrollTab scrollTab;
    private ArrayList<String> scrollTabList;
    private VerticalScrollTab verticalScrollTab;
    private ArrayList<String> verticalTabList;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subject_add);
        context = this;
        // initView must run first, because initData fills scrollTab and, through onFirstGradeItem,
        // uses verticalScrollTab, adapter and progress.
        initView();
        initData();
    }

    private void initView() {
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.frameLayout);
        progress = new LoadDataProgress(context);
        frameLayout.addView(progress);
        ImageView back = (ImageView) findViewById(R.id.back);
        ImageView search = (ImageView) findViewById(R.id.search);
        scrollTab = (ScrollTab) findViewById(R.id.scrollTab);
        scrollTab.setTabTextColor(Color.rgb(102, 102, 102));
        scrollTab.setTabSelectColor(Color.rgb(42, 131, 211));
        scrollTab.setTabTextSize(28);
        verticalScrollTab = (VerticalScrollTab) findViewById(R.id.verticalScrollTab);
        scrollTab.setTabBackgroundResource(R.drawable.selector_attention_scrolltab);
        verticalScrollTab.setTabBackgroundResource(R.drawable.selector_left_blue);
        verticalScrollTab.setTabTextColor(Color.rgb(102, 102, 102));
        verticalScrollTab.setTabTextSize(28);
        verticalScrollTab.setTabSelectColor(Color.rgb(42, 131, 211));
        listview = (ListView) findViewById(R.id.listview);
        adapterList = new ArrayList<>();
        adapter = new SubjectAddAdapter(context, adapterList);
        listview.setAdapter(adapter);
        listview.setFocusable(false);

        back.setOnClickListener(this);
        search.setOnClickListener(this);
        scrollTab.setOnTabItemClickListener(new AbsScrollTab.OnTabItemClickListener() {
            @Override
            public void tabItemOnclick(int position) {
                onFirstGradeItem(position);
            }
        });
        verticalScrollTab.setOnTabItemClickListener(new VerticalScrollTab.OnTabItemClickListener() {
            @Override
            public void tabItemOnclick(int position) {
                getThirdData(position);
            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list position maps straight into adapterList because the adapter was built
                // over that list.
                ThirdDataBean thirdDataBean = adapterList.get(position);
                String title = thirdDataBean.getName();
                Intent intent = new Intent(context, SearchResult_Attention.class);
                intent.putExtra("key_code", thirdDataBean.getCode());
                intent.putExtra("title", title);
                startActivity(intent);
            }
        });
    }

    private void initData() {
        firstData = new ArrayList<DataBean>();
        firstData = AttentionDBUtils.getData1(this, "1");
        scrollTabList = new ArrayList<String>();
        for (int i = 0; i < firstData.size(); i++) {
            scrollTabList.add(firstData.get(i).getName());
        }
        scrollTab.addItemViews(scrollTabList);
        // secondData, thirdData and verticalTabList must exist before onFirstGradeItem runs, since
        // it clears and refills them rather than allocating them.
        secondData = new ArrayList<DataBean>();
        thirdData = new ArrayList<ThirdDataBean>();
        verticalTabList = new ArrayList<String>();
        // Selecting first-level entry 0 starts the chain that fills the vertical tab and sends the
        // first journal request; with no first-level entries the bounds check there shows
        // load_failed_ instead.
        onFirstGradeItem(0);
    }

    /**
     * 处理期刊列表的查询结果
     */
    private Handler mHandlerThirdData = new Handler() {
        // Built without an explicit Looper, so it binds to the thread constructing the activity
        // and handleMessage runs there, which lets parseThirdData update views directly; the reply
        // JSON is read from the "result" key of the message bundle.
        @Override
        public void handleMessage(Message msg) {
            String result = msg.getData().getString("result");
            parseThirdData(result);
        }
    };

    /**
     * Turns the journal list JSON into ThirdDataBean rows. A null parse result, a Count of 0, or
     * null Rows each empty the list and set progress state 1, and only a filled Rows sets state 2.
     * Count is checked before Rows, so a reply with Count 0 is treated as empty even if Rows holds
     * entries.
     */
    private void parseThirdData(String result) {
        LogSuperUtil.i("journal_subscribe", "result=" + result);
        JournalListBean journalListBean = GsonUtils.fromJson(result, JournalListBean.class);
        if (journalListBean != null) {
            thirdData.clear();
            adapterList.clear();
            if (journalListBean.Count == 0) {
                adapterList.clear();
                adapter.notifyDataSetChanged();
                progress.setState(1);
                return;
            }
            ArrayList<JournalListBean.JournalBean> rows = journalListBean.Rows;
            if (rows != null) {
                // Each row carries its fields as name/value cells; cells named anything other than
                // NAME, CODE, UPDATECOUNT or ALLCOUNT are ignored, and a missing cell leaves that
                // field unset. For example, cells NAME=A and CODE=B give a bean with name A, code
                // B and no counts.
                for (JournalListBean.JournalBean value : rows) {
                    ArrayList<JournalListBean.JournalInfo> cellsArray = value.Cells;
                    ThirdDataBean thirdDataBean = new ThirdDataBean();
                    for (JournalListBean.JournalInfo info : cellsArray) {
                        if ("NAME".equals(info.Name)) {//期刊名称
                            thirdDataBean.setName(info.Value);
                        } else if ("CODE".equals(info.Name)) {//期刊code
                            thirdDataBean.setCode(info.Value);
                        } else if ("UPDATECOUNT".equals(info.Name)) {
                            thirdDataBean.setUpdatecount(info.Value);
                        } else if ("ALLCOUNT".equals(info.Name)) {
                            thirdDataBean.setAllcount(info.Value);
                        }
                    }
                    thirdData.add(thirdDataBean);
                }
                // Copied into adapterList so the adapter holds the new rows before
                // notifyDataSetChanged redraws.
                adapterList.addAll(thirdData);
                adapter.notifyDataSetChanged();
                progress.setState(2);
            } else {
                adapterList.clear();
                adapter.notifyDataSetChanged();
                progress.setState(1);
            }
        } else {
            adapterList.clear();
            adapter.notifyDataSetChanged();
            progress.setState(1);
        }
    }

    /**
     * Handles a first-level tab pick: reloads the second-level entries for that category's code,
     * rebuilds the vertical tab, selects its first item and requests its journals. A position at
     * or past firstData.size() shows load_failed_ and leaves the current tabs and list as they
     * are.
     */
    private void onFirstGradeItem(int position) {
        if (firstData != null && position < firstData.size()) {
            secondData.clear();
            verticalTabList.clear();
            secondData.addAll(AttentionDBUtils.getData(context, firstData.get(position).getCode()));
            for (int i = 0; i < secondData.size(); i++) {
                verticalTabList.add(secondData.get(i).getName());
            }
            verticalScrollTab.removeAllItemViews();
            verticalScrollTab.addItemViews(verticalTabList);
            // getThirdData(0) is called directly afterwards so the journal list matches the
            // selected item without relying on the tab's own click listener.
            verticalScrollTab.setCurrentItem(0);
            getThirdData(0);
        } else {
            showToast(R.string.load_failed_);
        }
    }

    /**
     * 点击二级目录（加载最新的期刊列表），更新listview的数据
     *
     * @param position 二级目录的位置
     */
    private void getThirdData(int position) {
        // A position past the end of secondData, which covers every position when the current
        // category has no second-level entries, shows load_failed_ and sends no request.
        if (secondData != null && position < secondData.size()) {
            // State 0 is set before the asynchronous request; parseThirdData later replaces it
            // with 1 or 2.
            progress.setState(0);
            try {
                SearchData.getAttentionData(mHandlerThirdData, secondData.get(position).getCode());
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            showToast(R.string.load_failed_);
        }
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // When isInStack reports false, MainActivity is started before finishing, so
                // leaving this screen still lands on the main screen.
                if (CommonUtils.isInStack(context)) {
                    finish();
                } else {
                    startActivity(new Intent(context, MainActivity.class));
                    finish();
                }
                break;
            case R.id.search:
                Intent intent = new Intent(context, Activity_Subject_Inner_Search.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
