/*
 * Shows a topic screen whose title and header image come from the launching Intent. It prefers a
 * list of special-topic columns fetched from the server and falls back to a paged literature list
 * when that fetch fails or returns no columns. onCreate wires the views, reads the extras and
 * starts the column request, then builds the read-tracking record that onDestroy closes and
 * reports. The column callback either reveals the column panel or calls getOldThemeData, whose
 * pages come back through mHandlerThemeOData and are appended to listBean2. The footer view asks
 * for further pages through the same handler, and currentPage and count are shared between the
 * footer and the handler to decide when paging stops.
 */
package com.drarorel.android.cnkimoble.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.data.JournalData;
import com.drarorel.android.cnkimobile.tip.TipManager;
import com.drarorel.android.cnkimoble.adapter.Adapter_Theme_ListView;
import com.drarorel.android.cnkimoble.adapter.SpecialTopicColumnAdapter;
import com.drarorel.android.cnkimoble.bean.JournalListBean;
import com.drarorel.android.cnkimoble.bean.PagerDirector_lBean;
import com.drarorel.android.cnkimoble.bean.SpecialTopicColumnBean;
import com.drarorel.android.cnkimoble.net.OkHttpUtilBeta;
import com.drarorel.android.cnkimoble.util.CheckLiteratureType;
import com.drarorel.android.cnkimoble.util.GsonUtils;
import com.drarorel.android.cnkimoble.util.ImageLoadUtils;
import com.drarorel.android.cnkimoble.util.JsonParseUtil;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.view.ListView_FooterView;
import com.drarorel.android.cnkimoble.view.LoadDataProgress;
import com.drarorel.android.server.ServerAddr;
import com.drarorel.android.uoicagent.CollectAgent;
import com.drarorel.android.uoicagent.ReadModel;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Des 主题列表，入参需要一个文献数据所需要的三个参数，自己的一个主题参数
 */
public class ThemeList_Activity extends BaseActivity {
    /**
     * Page number sent with each literature request. It starts at 1 for the first fallback load
     * and only the footer listener advances it.
     */
    private int currentPage = 1;


    private FrameLayout frameLayout;

    /**
     * Intent extra keys read in initData; the keyword, type and query extras are read under
     * literal keys instead.
     */
    public static final String key_img_url = "url";
    public static final String key_title = "title";

    public static final String key_subjectid = "key_subjectid";


    private Adapter_Theme_ListView mAdapter;

    /**
     * Every literature entry loaded so far, across all pages. The old-data adapter displays this
     * list and item clicks index into it.
     */
    private ArrayList<PagerDirector_lBean> listBean2;
    private ListView_FooterView view_footer;
    /**
     * Total entry count from the latest literature response, compared against currentPage * 9 to
     * decide whether another page exists.
     */
    private int count;
    private String mOldDataType = "";
    private String mOldDataKeyword;
    private TextView mTvTitle;
    private String mOldDataStrQuery;
    private ImageView iv;
    private ImageView back;


    private ListView mOldListview;
    private LinearLayout mLinOldData;
    private LinearLayout mLinColumn;


    private ListView mSpecialTopicColumnListView;

    private String subjectId;
    private List<SpecialTopicColumnBean> mSpecialTopicColumnDataList;
    private SpecialTopicColumnAdapter mSpecialTopicColumnAdapter;
    private TextView mTvBrief;

    public LoadDataProgress progress;
    /**
     * Database expression passed unchanged to every literature request, both the first load and
     * later pages.
     */
    String database = "Literature{CJFD,CDFD,CMFD,CPFD,CCNDQ}";
    /**
     * Holds only the entries of the most recently parsed page. After a failed parse the handler
     * checks whether it is empty to choose the progress state.
     */
    private List<PagerDirector_lBean> pagerDirector_lBeanList = new ArrayList<>();
    /**
     * readModel times the whole stay on this screen; readModelnextpage times a single visit opened
     * from a column item.
     */
    ReadModel readModel;
    ReadModel readModelnextpage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_list);
        initView();
        initData();
        initListener();
        // Built after initData so that subjectId already holds the Intent extra. Its start time is
        // taken here and its end time in onDestroy.
        readModel = new ReadModel.Builder()
                .eventid(3)
                .subjectid(subjectId)
                .starttime(System.currentTimeMillis())
                .build();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        readModel.setEndtime(System.currentTimeMillis());
        CollectAgent.onReadEvent(readModel);
    }

    private void initView() {
        frameLayout = (FrameLayout) findViewById(R.id.frameLayout);
        // State 0 stays while the column request is pending. Later it is replaced by
        // setDismissState on column success or by the handler's states on fallback.
        progress = new LoadDataProgress(this);
        progress.setState(0);
        frameLayout.addView(progress);

        listBean2 = new ArrayList<>();
        iv = (ImageView) findViewById(R.id.iv);
        back = (ImageView) findViewById(R.id.back);
        mTvTitle = (TextView) findViewById(R.id.title);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mOldListview = (ListView) findViewById(R.id.listview_old_theme_list);
        view_footer = new ListView_FooterView(mContext);
        view_footer.setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        view_footer.setOnFooterLoadingListener(new ListView_FooterView.OnFooterLoadingListener() {
            @Override
            public void onFooterLoading() {
                // each page holds 9 entries
                if (currentPage * 9 < count) {
                    // The next page is requested with the same keyword, type and query as the
                    // first load, and the handler appends its entries to listBean2.
                    currentPage++;
                    try {
                        JournalData.getLiteratureData(mHandlerThemeOData, database, currentPage, mOldDataKeyword, mOldDataType, mOldDataStrQuery);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else {
                    // With count 20: page 1 gives 9 < 20 and loads page 2, and page 2 gives 18 <
                    // 20 and loads page 3. Page 3 gives 27 >= 20, so this tip is shown and the
                    // footer goes to state 3.
                    TipManager.getInstance().show(ThemeList_Activity.this, "-10184");
                    view_footer.setState(3);
                }
            }
        });
        view_footer.setNoFooter();
        // The footer is added here, before initData sets the adapter, because older Android
        // versions require addFooterView to come before setAdapter.
        mOldListview.addFooterView(view_footer);

        mLinOldData = (LinearLayout) findViewById(R.id.lin_old_data_theme_list);
        mLinOldData.setVisibility(View.GONE);


        mLinColumn = (LinearLayout) findViewById(R.id.lin_column_special_topic);
        mSpecialTopicColumnListView = (ListView) findViewById(R.id.listview_special_topic);
        mTvBrief = (TextView) findViewById(R.id.tv_brief_special_topic);
        // Both panels start hidden, and the column callback later reveals one of them.
        mLinColumn.setVisibility(View.GONE);

    }

    private void initData() {
        Intent intent = getIntent();
        mOldDataKeyword = getIntent().getStringExtra("keywords");
        String title = getIntent().getStringExtra(key_title);
        mTvTitle.setText(title);

        String imageUrl = getIntent().getStringExtra(key_img_url);

        mOldDataType = getIntent().getStringExtra("type");

        subjectId = getIntent().getStringExtra(key_subjectid);
        LogSuperUtil.i("themerecommand", "title=" + title + ",subjectId=" + subjectId + ",mOldDataType=" + mOldDataType + ",mOldDataKeyword=" + mOldDataKeyword, true);
        mOldDataStrQuery = intent.getStringExtra("query");


        ImageLoadUtils.getInstance().glideLoad(mContext, imageUrl, iv);

        mAdapter = new Adapter_Theme_ListView(mContext, listBean2);
        mOldListview.setAdapter(mAdapter);


        mSpecialTopicColumnDataList = new ArrayList<SpecialTopicColumnBean>();
        mSpecialTopicColumnAdapter = new SpecialTopicColumnAdapter(mContext, mSpecialTopicColumnDataList);
        mSpecialTopicColumnListView.setAdapter(mSpecialTopicColumnAdapter);
        // Starts the column request, whose callback decides which panel appears. Until it returns,
        // only the progress view is shown.
        getSpecialTopicData(subjectId);
        mSpecialTopicColumnAdapter.setOnclick(new SpecialTopicColumnAdapter.OnClickitem() {
            @Override
            public void onclickitem(String fn) {
                readModelnextpage = new ReadModel.Builder()
                        .eventid(4)
                        .fn(fn)
                        .starttime(System.currentTimeMillis())
                        .build();
                // Tells onResume that the next return to this screen ends a column visit.
                istonextpage = true;

            }
        });
    }

    boolean istonextpage = false;

    @Override
    protected void onResume() {
        super.onResume();
        // Both the flag and a record are needed. The flag is cleared only after reporting, so each
        // column visit is reported once and an ordinary resume reports nothing.
        if (istonextpage)
            if (readModelnextpage != null) {
                readModelnextpage.setEndtime(System.currentTimeMillis());
                CollectAgent.onReadEvent(readModelnextpage);
                istonextpage = false;
            }
    }

    private void initListener() {
        mOldListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer view sits at position listBean2.size(), so this check ignores clicks
                // on it.
                if (position < listBean2.size()) {
                    PagerDirector_lBean pagerBean1 = listBean2.get(position);
                    String type = pagerBean1.getType();
                    String DetailId = pagerBean1.Id;
                    String title = pagerBean1.Title;
                    String author = pagerBean1.Creator;
                    String filenameType = pagerBean1.FileName;
                    CheckLiteratureType.toLiteraDetailWithTrack(ThemeList_Activity.this,
                            DetailId, type, filenameType, title, author,5);
                }
            }
        });
    }

    /**
     * 加载专题页面数据
     *
     * @param subjectId
     */
    private void getSpecialTopicData(String subjectId) {
        // Requests the column list for this subject, passing subjectId as the sid query parameter.
        String url = ServerAddr.URL_USER_TOKEN_CLOUD + "/subject/subcolumn?sid=" + subjectId;
        LogSuperUtil.i("themerecommand", "url=" + url);
        OkHttpUtilBeta.getInstance().get(url, new OkHttpUtilBeta.MyOkHttpCallBack() {
            @Override
            public void onSucc(String result) {
                LogSuperUtil.i("themerecommand", "result=" + result);
                boolean resultRight = true;
                JSONObject jsonObject = null;
                try {
                    // Every occurrence of "columnid" followed by a space loses that space before
                    // parsing, so a key spelled that way is read as columnid.
                    result = result.replace("columnid ", "columnid");
                    jsonObject = new JSONObject(result);
                    // A response without a columns array counts as a failure and falls back to the
                    // literature list.
                    if (!jsonObject.has("columns")) {
                        resultRight = false;
                        LogSuperUtil.i("themerecommand", "result=" + result, true);
                    } else {
                        String brief = "";
                        if (jsonObject.has("brief")) {
                            brief = jsonObject.getString("brief");
                        }
                        // An absent or empty brief hides the text view.
                        if (!TextUtils.isEmpty(brief)) {
                            mTvBrief.setText(brief);
                            mTvBrief.setVisibility(View.VISIBLE);
                        } else {
                            mTvBrief.setVisibility(View.GONE);
                        }
                        // Cleared before filling so the list holds only this response's columns.
                        mSpecialTopicColumnDataList.clear();
                        JSONArray jsonArray = jsonObject.getJSONArray("columns");
                        int length = jsonArray.length();
                        for (int i = 0; i < length; i++) {
                            SpecialTopicColumnBean specialTopicColumnBean = GsonUtils.parse2Class(jsonArray.getJSONObject(i), SpecialTopicColumnBean.class);
                            // Entries that GsonUtils returns as null are skipped instead of added.
                            if (specialTopicColumnBean != null) {
                                mSpecialTopicColumnDataList.add(specialTopicColumnBean);
                            }
                        }
                    }
                } catch (Exception e) {
                    // only a response that could not be parsed at all falls back to the old data
                    if (jsonObject == null) {
                        // If the JSONObject was built and a later step threw, resultRight stays
                        // true, so any columns added before the error are still shown.
                        resultRight = false;
                    }
                    LogSuperUtil.i("themerecommand", "result=" + result, true);
                    LogSuperUtil.e("themerecommand", "e=" + e, true);
                }
                // Only the column path dismisses the progress view here. On fallback, the
                // literature handler sets the progress state.
                if (resultRight) {
                    notityColumnDataChanged();
                    mLinColumn.setVisibility(View.VISIBLE);
                    progress.setDismissState();
                } else {
                    getOldThemeData();
                }
            }

            @Override
            public void onFail(String msg) {
                LogSuperUtil.i("themerecommand", "msg=" + msg);
                // A failed request falls back to the literature list in the same way as an
                // unusable response.
                getOldThemeData();
            }
        });
    }

    private void notityColumnDataChanged() {
        mSpecialTopicColumnAdapter.notifyDataSetChanged();
    }

    private void getOldThemeData() {
        // The panel is shown before the data arrives. currentPage is still 1 here because the
        // footer only advances it after a fallback load.
        mLinOldData.setVisibility(View.VISIBLE);
        try {
            JournalData.getLiteratureData(mHandlerThemeOData, database, currentPage, mOldDataKeyword,
                    mOldDataType, mOldDataStrQuery);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Created in a field initializer, so this Handler is bound to the main thread's looper and
     * handleMessage may update views.
     */
    private Handler mHandlerThemeOData = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            String result = bundle.getString("result");
            JournalListBean journalListBean;
            Gson gson = new Gson();
            try {
                // Gson returns null for a null result string, which leads to the failure branch
                // below just like a syntax error.
                journalListBean = gson.fromJson(result, JournalListBean.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                journalListBean = null;
                // Progress state 2 set here can still be replaced by state 1 below when no page
                // was ever parsed.
                progress.setState(2);
                view_footer.setState(3);
                TipManager.getInstance().show(ThemeList_Activity.this, "-10183");
            }
            if (journalListBean != null) {
                // Each response overwrites count, and the footer listener reads the new total.
                count = journalListBean.Count;
                // A zero count means there is nothing to list, so the footer stops paging.
                if (count == 0) {
                    view_footer.setState(3);
                    progress.setState(1);
                } else {
                    pagerDirector_lBeanList = JsonParseUtil.parsePagerDirector_List(journalListBean);
                    // New entries are appended instead of replacing the list, so pages accumulate
                    // in display order.
                    listBean2.addAll(pagerDirector_lBeanList);
                    mAdapter.notifyDataSetChanged();
                    progress.setState(2);
                    view_footer.setState(1);
                }
            } else {
                // This is empty when no page has parsed yet. It is non-empty when an earlier
                // page's entries are already on screen.
                if (pagerDirector_lBeanList.size() == 0) {
                    progress.setState(1);
                } else {
                    progress.setState(2);
                }
                view_footer.setState(3);
            }
        }
    };

}
