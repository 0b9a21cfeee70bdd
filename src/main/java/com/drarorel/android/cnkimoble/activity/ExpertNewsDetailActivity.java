/*
 * Shows a scholar's news, merging claim news and article news lists from two intent extras, newest
 * handling decided by the sort in loadData. onCreate calls setDefaultInit and then loadData.
 * loadData sorts mDataList in place and only then attaches mAdapter, so it needs the list, adapter
 * and ListView already set. Tapping a claim item opens the scholar home page with its expcode;
 * tapping an article item opens the literature detail.
 */
package com.drarorel.android.cnkimoble.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.adapter.ExpertNewsDetailAdapter;
import com.drarorel.android.cnkimoble.base.CommonBaseActivity;
import com.drarorel.android.cnkimoble.bean.ExpertArticleNewsBean;
import com.drarorel.android.cnkimoble.bean.ExpertClaimNewsBean;
import com.drarorel.android.cnkimoble.bean.ExpertNewsBean;
import com.drarorel.android.cnkimoble.message.CommonTimeComparator;
import com.drarorel.android.cnkimoble.util.CheckLiteratureType;
import com.drarorel.android.cnkimoble.util.DateUtil;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * @Description: 科学家新闻详情页
 */
public class ExpertNewsDetailActivity extends CommonBaseActivity implements View.OnClickListener {

    /**
     * Both extras must hold serializable lists. A missing one makes addAll in initData throw
     * NullPointerException.
     */
    public static final String KEY_EXPERT_CLAIM_NEWS_DATA = "key_expert_claim_news_data";
    public static final String KEY_EXPERT_ARTICLE_NEWS_DATA = "key_expert__article_news_data";

    private ImageView mIvBack;
    private ListView mLv;

    private ExpertNewsDetailAdapter mAdapter;
    private List<ExpertNewsBean> mDataList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expert_news_detail);
        setDefaultInit();
        loadData();
    }

    @Override
    protected void initView() {
        mIvBack = (ImageView) findViewById(R.id.iv_back_expert_news_detail);
        mLv = (ListView) findViewById(R.id.lv_expert_news_detail);
    }

    @Override
    protected void initData() {
        mDataList = new ArrayList<>();
        // Claim news is added first, then article news. This order is later replaced by the sort.
        mDataList.addAll((List<ExpertClaimNewsBean>) getIntent().getSerializableExtra(KEY_EXPERT_CLAIM_NEWS_DATA));
        mDataList.addAll((List<ExpertArticleNewsBean>) getIntent().getSerializableExtra(KEY_EXPERT_ARTICLE_NEWS_DATA));

        // The adapter shares mDataList, so sorting it in loadData reorders what the adapter shows.
        mAdapter = new ExpertNewsDetailAdapter(mContext, mDataList);
    }

    @Override
    protected void initListener() {
        mIvBack.setOnClickListener(this);
        mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // No header or footer is added, so the position indexes mDataList directly.
                ExpertNewsBean newsBean = mDataList.get(position);
                // Type "1" is cast to claim news and "2" to article news. Any other type does
                // nothing on tap.
                switch (newsBean.newsType) {
                    case "1":// 认领文章
                        ExpertClaimNewsBean claimNewsBean = (ExpertClaimNewsBean) newsBean;
                        String expcode = claimNewsBean.expcode;

                        Intent intent = new Intent(mContext, ScholarHomePageActivity.class);
                        intent.putExtra("code", expcode);
                        LogSuperUtil.i("Tag","code="+expcode);
                        startActivity(intent);
                        break;
                    case "2":// 文献发布
                        ExpertArticleNewsBean journalBean = (ExpertArticleNewsBean) newsBean;
                        String dbCode = journalBean.Id;
                        String fileName = journalBean.Id;
                        String tableName = journalBean.Type;
                        String title = journalBean.Title;
                        String cmid = journalBean.Creator;

                        CheckLiteratureType.toLiteraDetailWithTrack(mContext, dbCode, tableName, fileName, title, cmid, 1);
                        break;
                }
            }
        });
    }

    private void loadData() {
        // compareTime returns o1's seconds minus o2's. Claim news is parsed from time with format
        // 1; any other type is cast to article news and parsed from UpdateDate with format 2. For
        // example, a claim at 1000 s against an article at 400 s gives 600. The -1 passed to
        // CommonTimeComparator is applied by that class.
        Collections.sort(mDataList, new CommonTimeComparator<ExpertNewsBean>(-1) {
            @Override
            public long compareTime(ExpertNewsBean o1, ExpertNewsBean o2) {
                return ("1".equals(o1.newsType) ? DateUtil.getTimeAsSecondFromFormat1(((ExpertClaimNewsBean) o1).time) : DateUtil.getTimeAsSecondFromFormat2(((ExpertArticleNewsBean) o1).UpdateDate))
                        - ("1".equals(o2.newsType) ? DateUtil.getTimeAsSecondFromFormat1(((ExpertClaimNewsBean) o2).time) : DateUtil.getTimeAsSecondFromFormat2(((ExpertArticleNewsBean) o2).UpdateDate)
                );
            }
        });
        // The adapter is attached after sorting, so the first layout already shows the sorted
        // order.
        mLv.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back_expert_news_detail:
                finish();
                break;
        }
    }

}
