/*
 * Shows newspaper articles similar to the one whose id arrives in the launching intent, loading
 * them page by page and opening an article's detail view on tap. initView requests the first page
 * through JournalData.getCCNDDetail, handing it handler1. handler1 parses each JSON reply, turns
 * every row's name/value cells into a BaoZhi_DetailBean and appends it to dataBean2, which backs
 * mAdapter. The footer view asks for the next page while currentPage and the total count allow,
 * and both handlers share currentPage, count and the two lists.
 */
package com.drarorel.android.cnkimoble.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.android.logger.aspectj.ViewClickedEventAspect;
import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.data.JournalData;
import com.drarorel.android.cnkimobile.tip.TipManager;
import com.drarorel.android.cnkimoble.adapter.Adapter_ReferBaoZhi_ListView1;
import com.drarorel.android.cnkimoble.bean.BaoZhi_DetailBean;
import com.drarorel.android.cnkimoble.bean.JournalListBean;
import com.drarorel.android.cnkimoble.util.CheckLiteratureType;
import com.drarorel.android.cnkimoble.util.GsonUtils;
import com.drarorel.android.cnkimoble.view.ListView_FooterView;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 相似报纸
 */
public class NewspaperSimilarActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Static join-point description of onClick; it is filled in by ajc$preClinit when the class
     * initialises, so it is set before any click can reach onClick.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    private ImageView back;
    private RelativeLayout topbar;// 标题
    private ScrollView scroll;
    String id_2;
    private int currentPage = 1;
    /**
     * Total number of matching articles as reported by the latest reply; the footer listener
     * compares it with currentPage to decide whether another page exists.
     */
    private int count;
    private BaoZhi_DetailBean bean;
    /**
     * Staging list, filled with one page of parsed beans, copied into dataBean2, then cleared
     * again by handler1.
     */
    private ArrayList<BaoZhi_DetailBean> listBean2;
    /**
     * Every article loaded so far, in arrival order. The adapter holds this same list, so it must
     * only be changed on the main thread and followed by notifyDataSetChanged.
     */
    private ArrayList<BaoZhi_DetailBean> dataBean2;
    private ListView listview;
    private Adapter_ReferBaoZhi_ListView1 mAdapter;
    private ListView_FooterView view_footer;

    static {
        ajc$preClinit();
    }

    // 点击事件统计的切入点
    private static void ajc$preClinit() {
        Factory factory;
        ajc$tjp_0 = (factory = new Factory("NewspaperSimilarActivity.java", NewspaperSimilarActivity.class))
                .makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.drarorel.android.cnkimoble.activity.NewspaperSimilarActivity",
                "android.view.View", "v", "", "void"), 247);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boshi_detail_more);

        initView();
    }

    private void initView() {
        id_2 = getIntent().getStringExtra("id");
        listBean2 = new ArrayList<>();
        dataBean2 = new ArrayList<>();

        // The first page is only requested for a non-empty id; with an empty id the list stays
        // empty and the footer stays in state 3.
        if (!id_2.isEmpty()) {
            try {
                JournalData.getCCNDDetail(handler1, id_2, currentPage);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);

        listview = (ListView) findViewById(R.id.listview);
        mAdapter = new Adapter_ReferBaoZhi_ListView1(getApplicationContext(), dataBean2);

        view_footer = new ListView_FooterView(getApplicationContext());
        Drawable progressDrawable = this.getResources().getDrawable(R.drawable.progress_circular);
        view_footer.setFooterProgressBarDrawable(progressDrawable);

        view_footer.setOnFooterLoadingListener(new ListView_FooterView.OnFooterLoadingListener() {
            @Override
            public void onFooterLoading() {
                // A further page is fetched only while the pages already requested cover less than
                // count. For example, with count 10, page 2 gives 8 < 10 and page 3 is fetched; on
                // page 3, 12 is not below 10, so the tip is shown and loading stops.
                if (currentPage * 4 < count) {
                    currentPage++;
                    try {
                        JournalData.getCCNDDetail(handler1, id_2, currentPage);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else {
                    TipManager.getInstance().show(NewspaperSimilarActivity.this, "-10187");
                    view_footer.setState(3);
                }
            }
        });
        // The footer starts in state 3 and only switches to state 1 once handler1 receives a reply
        // with a non-zero count.
        view_footer.setState(3);

        listview.addFooterView(view_footer);
        listview.setAdapter(mAdapter);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long itemId) {
                // The footer row's position equals dataBean2.size(), so this check keeps a tap on
                // the footer from indexing past the list.
                if (position < dataBean2.size()) {
                    BaoZhi_DetailBean bean = dataBean2.get(position);
                    String id = bean.getId();
                    String fileName = bean.getFileName();
                    String type = bean.getType();
                    String title = bean.getTitle();
                    String Creator = bean.getCreator();
                    CheckLiteratureType.toLiteraDetailWithTrack(mContext, id, type, fileName, title, Creator, 10);
                }
            }
        });
    }

    /**
     * Built as a field with the no-argument Handler constructor, so it binds to the looper of the
     * thread that creates the activity and delivers replies on that thread.
     */
    private Handler handler1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String result = msg.getData().getString("result");

            JournalListBean resultBean = null;
            try {
                // On malformed JSON the reply is dropped without touching the footer state, the
                // list or the page counter.
                resultBean = GsonUtils.fromJson(result, JournalListBean.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                return;
            }

            if (null != resultBean) {
                ArrayList<JournalListBean.JournalBean> rows = resultBean.Rows;
                // count is overwritten by every reply, even one whose Rows is null.
                count = resultBean.Count;
                if (null != rows) {
                    for (JournalListBean.JournalBean bean : rows) {
                        ArrayList<JournalListBean.JournalInfo> listInfo = bean.Cells;
                        String type = bean.Type;
                        BaoZhi_DetailBean detailBean = new BaoZhi_DetailBean();
                        detailBean.setType(type);
                        // Each cell is matched by its exact, case-sensitive Name. Cells with other
                        // names are ignored, and a name that repeats in one row leaves the last
                        // value.
                        for (JournalListBean.JournalInfo journalInfo : listInfo) {
                            if ("FileSize".equals(journalInfo.Name)) {
                                detailBean.setFileSize(journalInfo.Value);
                            } else if ("PageCount".equals(journalInfo.Name)) {
                                detailBean.setPageCount(journalInfo.Value);
                            } else if ("UpdateDate".equals(journalInfo.Name)) {
                                detailBean.setUpdateDate(journalInfo.Value);
                            } else if ("Title".equals(journalInfo.Name)) {
                                detailBean.setTitle(journalInfo.Value);
                            } else if ("Subject".equals(journalInfo.Name)) {
                                detailBean.setSubject(journalInfo.Value);
                            } else if ("Creator".equals(journalInfo.Name)) {
                                detailBean.setCreator(journalInfo.Value);
                            } else if ("Id".equals(journalInfo.Name)) {
                                detailBean.setId(journalInfo.Value);
                            } else if ("Contributor".equals(journalInfo.Name)) {
                                detailBean.setContributor(journalInfo.Value);
                            } else if ("Source".equals(journalInfo.Name)) {
                                detailBean.setSource(journalInfo.Value);
                            } else if ("SourceCode".equals(journalInfo.Name)) {
                                // The two marker sequences are removed wherever they occur in the
                                // source code value, not just at its ends.
                                detailBean.setSourceCode(journalInfo.Value.replace("###", "").replace("$$$", ""));
                            } else if ("TableName".equals(journalInfo.Name)) {
                                detailBean.setTableName(journalInfo.Value);
                            } else if ("FileName".equals(journalInfo.Name)) {
                                detailBean.setFileName(journalInfo.Value);
                            } else if ("Summary".equals(journalInfo.Name)) {
                                detailBean.setSummary(journalInfo.Value);
                            } else if ("DownloadedTimes".equals(journalInfo.Name)) {
                                detailBean.setDownloadedTimes(journalInfo.Value);
                            } else if ("CitedTimes".equals(journalInfo.Name)) {
                                detailBean.setCitedTimes(journalInfo.Value);
                            } else if ("KeyWords".equals(journalInfo.Name)) {
                                detailBean.setKeyWords(journalInfo.Value);
                            }
                        }
                        listBean2.add(detailBean);// 列表集合

                    }
                    dataBean2.addAll(listBean2);
                    mAdapter.notifyDataSetChanged();
                    listBean2.clear();
                    // Only a zero count disables the footer here. Whether there are more pages is
                    // decided by the footer listener when it next fires.
                    if (0 == count) {
                        view_footer.setState(3);
                    } else {
                        view_footer.setState(1);
                    }
                }
            } else {
                // A reply that parses to null disables further loading and shows the same tip as
                // reaching the last page.
                view_footer.setState(3);
                TipManager.getInstance().show(NewspaperSimilarActivity.this, "-10187");
            }
        }
    };

    @Override
    public void onClick(View v) {
        // The join point is built before the switch, and the finally block reports the click to
        // ViewClickedEventAspect even if finish() throws or the view id matches no case.
        JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, v);
        try {
            switch (v.getId()) {
                case R.id.back:
                    finish();
                    break;

                default:
                    break;
            }
        } finally {
            ViewClickedEventAspect.aspectOf().viewClicked(point);
        }
    }

}
