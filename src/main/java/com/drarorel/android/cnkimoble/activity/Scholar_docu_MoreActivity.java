/*
 * Lists a scholar's documents page by page, using the code passed in under the extra namecode.
 * Each request goes through JournalData.getCrectorData, whose result comes back to handler1 as a
 * JSON string. handler1 maps every row's name/value cells onto a PagerDirector_lBean and appends
 * the rows to dataBean2, the list the adapter shows. Scrolling to the footer requests the next
 * page while currentPage*10 is below the reported total. Tapping a row opens the literature detail
 * for that document.
 */
package com.drarorel.android.cnkimoble.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.data.JournalData;
import com.drarorel.android.cnkimobile.tip.TipManager;
import com.drarorel.android.cnkimoble.adapter.Adapter_ScholarMore_listview;
import com.drarorel.android.cnkimoble.bean.JournalListBean;
import com.drarorel.android.cnkimoble.bean.PagerDirector_lBean;
import com.drarorel.android.cnkimoble.util.CheckLiteratureType;
import com.drarorel.android.cnkimoble.view.ListView_FooterView;
import com.drarorel.android.cnkimoble.view.LoadDataProgress;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class Scholar_docu_MoreActivity extends BaseActivity {

    private ImageView back;

    private ListView listview;
    private Adapter_ScholarMore_listview mAdapter;
    /**
     * Page index of the last page requested. It starts at 1 because onCreate requests page 1, and
     * the footer listener increments it before each further request.
     */
    private int currentPage = 1;
    private ListView_FooterView view_footer;
    private Context context;
    /**
     * Total number of documents reported by the latest response, not the number loaded so far. The
     * footer listener compares it with currentPage*10.
     */
    private int count;
    private TextView count1;
    String code;
    /**
     * Staging list for one response's rows. It is emptied after each copy into dataBean2 so rows
     * from earlier pages are not added a second time.
     */
    private ArrayList<PagerDirector_lBean> listBean2;
    /**
     * All rows loaded so far across pages, in arrival order. It is the list the adapter shows and
     * the one that item clicks index into.
     */
    private ArrayList<PagerDirector_lBean> dataBean2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creator_docu);
        context = Scholar_docu_MoreActivity.this;
        initView();

    }

    FrameLayout frameLayout;
    public LoadDataProgress progress;

    private void initView() {

        frameLayout = ((FrameLayout) findViewById(R.id.frameLayout1));
        progress = new LoadDataProgress(context);
        frameLayout.addView(progress);
        // Progress starts in state 0. The handler later moves it to 2 when rows arrive, or to 1 on
        // a parse failure, missing rows or a zero total.
        progress.setState(0);


        back = ((ImageView) findViewById(R.id.back));
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        count1 = ((TextView) findViewById(R.id.count));

        listBean2 = new ArrayList<>();
        dataBean2 = new ArrayList<>();

        // The first page is requested right away, and its result arrives through handler1.
        code = getIntent().getStringExtra("namecode");
        try {
            JournalData.getCrectorData(handler1, 1, code);
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        listview = ((ListView) findViewById(R.id.listview));
        mAdapter = new Adapter_ScholarMore_listview(getApplicationContext(), dataBean2);
        view_footer = new ListView_FooterView(getApplicationContext());
        view_footer.setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        view_footer.setOnFooterLoadingListener(new ListView_FooterView.OnFooterLoadingListener() {

            @Override
            public void onFooterLoading() {
                // 每页10条，还有未加载的数据时请求下一页
                if (currentPage*10<count) {
                    // Worked case: with count 25, page 1 loads first. Then 10<25 requests page 2
                    // and 20<25 requests page 3. At 30 the tip is shown and the footer is set to
                    // state 3.
                    currentPage++;
                    try {
                        JournalData.getCrectorData(handler1, currentPage, code);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }else{
                    TipManager.getInstance().show(Scholar_docu_MoreActivity.this,"-10187");
                    view_footer.setState(3);
                }
            }
        });
        // The footer starts in state 3. The handler moves it to state 1 only after a response with
        // a nonzero count.
        view_footer.setState(3);
        listview.addFooterView(view_footer);

        listview.setAdapter(mAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer view sits at the position after the last row, so this check keeps a
                // footer click from indexing past dataBean2.
                if (position < dataBean2.size()){
                    PagerDirector_lBean bean = dataBean2.get(position);
                    String type = bean.getType();
                    String fileName = bean.Id;
                    String title = bean.Title;
                    String subtitle = bean.Creator;
                    String f_name = bean.FileName;

                    CheckLiteratureType.toLiteraDetailWithTrack(mContext,fileName, type,f_name, title, subtitle, 10);
                }

            }
        });

    }

    private Handler handler1 = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // The response text comes in the message's Bundle under result. Invalid JSON sets
            // progress state 1 and returns here, leaving any rows already loaded on screen.
            String result = msg.getData().getString("result");
            Gson gson = new Gson();
            JournalListBean listBean = null;
            try {
                listBean = gson.fromJson(result, JournalListBean.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                progress.setState(1);
                return;
            }

            if (listBean != null) {
                // count is overwritten by every page's response, so the paging check always uses
                // the latest total.
                count = listBean.Count;
                ArrayList<JournalListBean.JournalBean> rows = listBean.Rows;
                if (rows != null) {
                    for (JournalListBean.JournalBean bean2 : rows) {
                        ArrayList<JournalListBean.JournalInfo> cells = bean2.Cells;
                        String type = bean2.Type;
                        PagerDirector_lBean pagerDirector_lBean =
                                new PagerDirector_lBean();
                        pagerDirector_lBean.setType(type);
                        // Each cell is a name/value pair whose Name picks the field to set. Names
                        // not listed in this chain are ignored.
                        for (JournalListBean.JournalInfo journalInfo : cells) {
                            if ("Title".equals(journalInfo.Name)) {
                                pagerDirector_lBean.setTitle(journalInfo.Value);
                            } else if ("Summary".equals(journalInfo.Name)) {
                                pagerDirector_lBean.setSummary(journalInfo.Value);
                            } else if ("FileName".equals(journalInfo.Name)) {
                                pagerDirector_lBean.setFileName(journalInfo.Value);
                            } else if ("Creator".equals(journalInfo.Name)) {
                                pagerDirector_lBean.setCreator(journalInfo.Value);
                            }else if ("PublishDate".equals(journalInfo.Name)) {
                                pagerDirector_lBean.setPublishDate(journalInfo.Value);
                            }else if ("SourceCode".equals(journalInfo.Name)) {
                                String value = journalInfo.Value;
                                // SourceCode and YearIssue have every # and $ removed before they
                                // are stored. All other values are kept as received.
                                String replace = value.replace("#", "").replace("$", "");
                                pagerDirector_lBean.setSourceCode(replace);
                            }  else if ("PageRange".equals(journalInfo.Name)) {
                                pagerDirector_lBean.setPageRange(journalInfo.Value);
                            }else if ("CitedTimes".equals(journalInfo.Name)) {
                                pagerDirector_lBean.setCitedTimes(journalInfo.Value);
                            }else if ("Date".equals(journalInfo.Name)) {
                                pagerDirector_lBean.setDate(journalInfo.Value);
                            }else if ("DownloadedTimes".equals(journalInfo.Name)) {
                                pagerDirector_lBean.setDownloadedTimes(journalInfo.Value);
                            }else if ("ISSN".equals(journalInfo.Name)) {
                                pagerDirector_lBean.setISSN(journalInfo.Value);
                            }else if ("KeyWords".equals(journalInfo.Name)) {
                                pagerDirector_lBean.setKeyWords(journalInfo.Value);
                            }else if ("PageCount".equals(journalInfo.Name)) {
                                pagerDirector_lBean.setPageCount(journalInfo.Value);
                            }else if ("Source".equals(journalInfo.Name)) {
                                pagerDirector_lBean.setSource(journalInfo.Value);
                            }else if ("FileSize".equals(journalInfo.Name)) {
                                pagerDirector_lBean.setFileSize(journalInfo.Value);
                            }else if ("Contributor".equals(journalInfo.Name)) {
                                pagerDirector_lBean.setContributor(journalInfo.Value);
                            }else if ("YearIssue".equals(journalInfo.Name)) {
                                String value1 = journalInfo.Value;
                                String replace1 = value1.replace("#", "").replace("$", "");
                                pagerDirector_lBean.setYearIssue(replace1);
                            }else if ("Id".equals(journalInfo.Name)) {
                                pagerDirector_lBean.setId(journalInfo.Value);
                            }else if ("CreatorCode".equals(journalInfo.Name)) {
                                pagerDirector_lBean.setCreatorCode(journalInfo.Value);
                            }
                        }
                        listBean2.add(pagerDirector_lBean);
                    }
                    // New rows are appended, so page 2 shows below page 1. The staging list is
                    // cleared afterwards, ready for the next page.
                    dataBean2.addAll(listBean2);
                    mAdapter.notifyDataSetChanged();
                    progress.setState(2);
                    listBean2.clear();

                    // A total of zero overrides the state 2 just set: progress goes to 1 and the
                    // footer to 3, the same footer state used when no pages remain.
                    if (count == 0){
                        progress.setState(1);
                        view_footer.setState(3);
                    }else{
                        view_footer.setState(1);
                    }


                }else{
                    // A response whose rows are null, or that parses to null, also sets progress
                    // state 1 without touching the list.
                    progress.setState(1);
                }

            }else{
                progress.setState(1);
            }



        }

    };

}
