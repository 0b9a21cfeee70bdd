/*
 * Shows a home-screen card with three recommended scholars, filled from a same-day cache, from a
 * remote expert query, or from both. startGetData renders any cached JSON first. When network use
 * is allowed or the cache is empty, it turns the user's followed subjects (only when logged in)
 * into deduplicated topic codes and asks for up to 50 experts sorted by HIndex. Each request is
 * tagged with mBackString, so only the newest reply is rendered, while every successful reply is
 * cached. renderView parses the rows into mDataList, fillViewData draws three random indices from
 * the shared mUnSelectedIndexList on each refresh, and tapping a slot opens that scholar's page.
 */
package com.drarorel.android.cnkimoble.controllerview;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.attention.MyLibraryAttentionRequestUtil;
import com.drarorel.android.cnkimoble.activity.ScholarHomePageActivity;
import com.drarorel.android.cnkimoble.bean.JournalListBean;
import com.drarorel.android.cnkimoble.bean.ScholarRecommendBean;
import com.drarorel.android.cnkimoble.manager.HomeCacheDataManager;
import com.drarorel.android.cnkimoble.net.OkHttpUtil;
import com.drarorel.android.cnkimoble.request.AchieveLibRequestUtil;
import com.drarorel.android.cnkimoble.util.AttentionDBUtils;
import com.drarorel.android.cnkimoble.util.DateUtil;
import com.drarorel.android.cnkimoble.util.GsonUtils;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.customview.RoundImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <b>功能：</b>知名学者推荐的UI<br>
 */
public class ScholarRecommendView extends BaseControllerView implements View.OnClickListener {
    /**
     * 模块标识
     */
    private static final String MODULE_LOG = "scholar_recommend";

    /**
     * 数据的回调
     */
    private CommonControllerViewDataCallBack mResponseCallback;

    /**
     * 标题
     */
    private TextView mTvTitle;

    /**
     * 第1个item的头像
     */
    private RoundImageView mIvAvatar1;

    /**
     * 第一个item的名字
     */
    private TextView mTvName1;
    /**
     * 第1个item的单位
     */
    private TextView mTvContributor1;

    /**
     * 第1个item的文献数
     */
    private TextView mTvLiteratureNum1;

    /**
     * 第1个item的被引次数
     */
    private TextView mTvCitiedTimes1;

    /**
     * 第2个item的头像
     */
    private RoundImageView mIvAvatar2;

    /**
     * 第2个item的名字
     */
    private TextView mTvName2;

    /**
     * 第2个item的单位
     */
    private TextView mTvContributor2;

    /**
     * 第2个item的文献数
     */
    private TextView mTvLiteratureNum2;

    /**
     * 第2个item的被引次数
     */
    private TextView mTvCitiedTimes2;

    /**
     * 第3个item的头像
     */
    private RoundImageView mIvAvatar3;

    /**
     * 第3个item的名字
     */
    private TextView mTvName3;

    /**
     * 第3个item的单位
     */
    private TextView mTvContributor3;

    /**
     * 第3个item的文献数
     */
    private TextView mTvLiteratureNum3;

    /**
     * 第3个item的被引次数
     */
    private TextView mTvCitiedTimes3;

    /**
     * 换一换布局
     */
    private LinearLayout mLinChange;

    /**
     * 换一换图片
     */
    private ImageView mIvGetChanged;

    /**
     * 返回标识
     */
    private String mBackString;

    /**
     * item1的父布局
     */
    private RelativeLayout mRlItem1;
    /**
     * item2的父布局
     */
    private RelativeLayout mRlItem2;
    /**
     * item3的父布局
     */
    private RelativeLayout mRlItem3;

    /**
     * 数据列表
     */
    private List<ScholarRecommendBean> mDataList;

    /**
     * 未被选的随机索引
     */
    private List<Integer> mUnSelectedIndexList;

    /**
     * 是否打印调试日志
     */
    private boolean mIsDebugLogWritable = false;

    /**
     * 第一个人数据的索引
     */
    private int mFirstIndex = -1;
    /**
     * 第二个人数据的索引
     */
    private int mSecondIndex = -1;
    /**
     * 第三个人数据的索引
     */
    private int mThirdIndex = -1;

    public ScholarRecommendView(Context context) {
        super(context);
    }

    public ScholarRecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScholarRecommendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.layout_scholar_recommend_home;
    }

    /**
     * Binds the three slots, the title and the refresh controls; fillViewData and initListener use
     * these fields without null checks.
     */
    @Override
    protected void initView() {
        mIvAvatar1 = (RoundImageView) findViewById(R.id.iv_avatar_item1_scholar_recommend_home);
        mTvName1 = (TextView) findViewById(R.id.tv_name_item1_scholar_recommend_home);
        mTvContributor1 = (TextView) findViewById(R.id.tv_contributor_item1_scholar_recommend_home);
        mTvLiteratureNum1 = (TextView) findViewById(R.id.tv_literature_number_item1_scholar_recommend_home);
        mTvCitiedTimes1 = (TextView) findViewById(R.id.tv_citied_times_item1_scholar_recommend_home);

        mIvAvatar2 = (RoundImageView) findViewById(R.id.iv_avatar_item2_scholar_recommend_home);
        mTvName2 = (TextView) findViewById(R.id.tv_name_item2_scholar_recommend_home);
        mTvContributor2 = (TextView) findViewById(R.id.tv_contributor_item2_scholar_recommend_home);
        mTvLiteratureNum2 = (TextView) findViewById(R.id.tv_literature_number_item2_scholar_recommend_home);
        mTvCitiedTimes2 = (TextView) findViewById(R.id.tv_citied_times_item2_scholar_recommend_home);

        mIvAvatar3 = (RoundImageView) findViewById(R.id.iv_avatar_item3_scholar_recommend_home);
        mTvName3 = (TextView) findViewById(R.id.tv_name_item3_scholar_recommend_home);
        mTvContributor3 = (TextView) findViewById(R.id.tv_contributor_item3_scholar_recommend_home);
        mTvLiteratureNum3 = (TextView) findViewById(R.id.tv_literature_number_item3_scholar_recommend_home);
        mTvCitiedTimes3 = (TextView) findViewById(R.id.tv_citied_times_item3_scholar_recommend_home);

        mTvTitle = (TextView) findViewById(R.id.tv_title_scholar_recommend_home);
        mLinChange = (LinearLayout) findViewById(R.id.lin_get_changed_scholar_recommend_home);

        mRlItem1 = (RelativeLayout) findViewById(R.id.rl_item1_scholar_recommend_home);
        mRlItem2 = (RelativeLayout) findViewById(R.id.rl_item2_scholar_recommend_home);
        mRlItem3 = (RelativeLayout) findViewById(R.id.rl_item3_scholar_recommend_home);

        mIvGetChanged = (ImageView) findViewById(R.id.iv_get_changed_scholar_home);
    }

    @Override
    protected void initData() {
        // Both lists must exist before startGetData runs, because renderView clears them and then
        // refills them.
        mDataList = new ArrayList<>();
        mUnSelectedIndexList = new ArrayList<>();
    }

    @Override
    protected void initListener() {
        // All four clickable areas share onClick, which tells them apart by view id.
        mLinChange.setOnClickListener(this);
        mRlItem1.setOnClickListener(this);
        mRlItem2.setOnClickListener(this);
        mRlItem3.setOnClickListener(this);
    }

    /**
     * 获取控件数据
     *
     * @param isLogin      登录状态
     * @param mayUseNetwork 是否有网络的辅助
     */
    public void startGetData(final boolean isLogin, boolean mayUseNetwork, CommonControllerViewDataCallBack responseCallback) {
        // Kept in a field because the asynchronous callbacks and onFailResult read it later; a
        // newer call replaces it.
        mResponseCallback = responseCallback;

        if (mResponseCallback != null) {
            mResponseCallback.onRequest();
        }
        // 缓存中是否没有可用的数据
        boolean isLoadFromCache = false;

        // 显示缓存数据
        String cacheData = HomeCacheDataManager.getHomeScholarRecommendFromCache(mContext, DateUtil.getMidNightStampFromToday());
        // Cached JSON is keyed by today's midnight timestamp and is rendered at once; an empty
        // result counts as a cache miss.
        if(!TextUtils.isEmpty(cacheData)){
            renderView(cacheData);
        } else {
            isLoadFromCache = true;
            LogSuperUtil.i("home_fastnews", "知名学者的缓存数据不存在或已过期,isLogin=" + isLogin, mIsDebugLogWritable);
        }

        // Despite its name, isLoadFromCache is true on a cache miss, which forces the network path
        // even when mayUseNetwork is false; with a cache hit and no network permission, only
        // onResponse fires and the method returns.
        if (mayUseNetwork || isLoadFromCache) {
            LogSuperUtil.i("home_fastnews", "从网络获取知名学者的数据,isLogin=" + isLogin, mIsDebugLogWritable);
        } else {
            LogSuperUtil.i("home_fastnews", "只加载知名学者的缓存数据,isLogin=" + isLogin, mIsDebugLogWritable);
            if(mResponseCallback != null){
                mResponseCallback.onResponse();
            }
            return;
        }

        final List<String> subjectThirdCodeList = new ArrayList<>();
        // 网络的数据还没有拿到，先隐藏视图
        setVisibility(GONE);
        // The card was just hidden, even if cache data was shown, and stays hidden until a reply
        // renders. When logged in, each followed-subject entry that has a sortcode adds it to the
        // list; entries without one are skipped.
        if (isLogin) { // 若是登录状态
            MyLibraryAttentionRequestUtil.listSubjectAttentioned(new MyLibraryAttentionRequestUtil.XCommonCallback() {
                @Override
                public void onSucc(String response) {
                    LogSuperUtil.i(MODULE_LOG, "response=" + response);
                    try {
                        // A reply that is not a JSON array, or any other exception while reading
                        // it, ends in onFailResult with the card still hidden.
                        JSONArray attentionListObj = new JSONArray(response);
                        for (int i = 0; i < attentionListObj.length(); i++) {
                            JSONObject object = attentionListObj.getJSONObject(i);

                            if (object.has("sortcode")) {
                                String sortcode = object.getString("sortcode");

                                subjectThirdCodeList.add(sortcode);
                            }
                        }
                        getZtdmCodeData(isLogin, subjectThirdCodeList);
                    } catch (Exception e) {
                        LogSuperUtil.i(MODULE_LOG, "e=" + e);
                        onFailResult();
                    }
                }

                @Override
                public void onFail(String msg) {
                    LogSuperUtil.i(MODULE_LOG, "msg=" + msg);
                    onFailResult();
                }
            });
        } else { // 若是非登录状态
            // When logged out the code list stays empty, so the expert query is built with an
            // empty filter.
            getZtdmCodeData(isLogin, subjectThirdCodeList);
        }
    }

    /**
     * 数据还没有拿到时，无论结果是什么都认为是最终结果了
     */
    private void onFailResult() {
        // Reports that loading has finished without rendering anything; visibility is left as
        // startGetData set it, GONE.
        if (mResponseCallback != null) {
            mResponseCallback.onResponse();
        }
    }

    /**
     * 获取专题层码的数据
     * @param isLogin 登录状态
     * @param subjectThirdCodeList 三级分类码列表
     */
    private void getZtdmCodeData(final boolean isLogin, List<String> subjectThirdCodeList) {
        if (subjectThirdCodeList.size() > 0) {
            mTvTitle.setText(R.string.popular_scholar);
        } else {
            mTvTitle.setText(R.string.popular_scholar);
        }

        List<String> ztdmCodeList = new ArrayList<>();
        // 二级
        List<String> subjectSecondCodeList = AttentionDBUtils.getSubjectSecondCode(mContext, subjectThirdCodeList);
        LogSuperUtil.i(MODULE_LOG, "startTime=" + DateUtil.getCurrDayAsFormat1());
        StringBuilder builder = new StringBuilder();
        // 专题代码列表
        List<String> subjectZtdmCodeList = AttentionDBUtils.getSubjectZtdmCodeList(mContext, subjectSecondCodeList, true);
        for (int i = 0; i < subjectZtdmCodeList.size(); i++) {
            String ztdmCode = subjectZtdmCodeList.get(i);
            LogSuperUtil.d(MODULE_LOG, "ztdmCode=" + ztdmCode);
            // Codes are joined with ';' and then split again, so an entry that holds several
            // ';'-separated codes is broken into single codes.
            builder.append(ztdmCode + ";");
        }
        String codes = builder.toString();
        LogSuperUtil.i(MODULE_LOG, "codes=" + codes);
        // Deduplicates while keeping first-seen order. For example, entries "A" and "B;A" give
        // "A;B;A;", which splits to [A, B, A] and keeps [A, B]; split drops the trailing empty
        // piece.
        if (builder.length() > 0) {
            String[] ztdmCodes = codes.split(";");
            for (int i = 0; i < ztdmCodes.length; i++) {
                if (!ztdmCodeList.contains(ztdmCodes[i])) {
                    ztdmCodeList.add(ztdmCodes[i]);
                    LogSuperUtil.d(MODULE_LOG, "i=" + i + ",ztdmCode=" + ztdmCodes[i] + "-");
                }
            }
        }
        LogSuperUtil.i(MODULE_LOG, "endTime=" + DateUtil.getCurrDayAsFormat1());
        // 返回标识码
        mBackString = ztdmCodeList.size() + "codes-" + DateUtil.getCurrentTimeBySystem();


        // Builds an OR filter: codes [A, B] give RESEARCHFIELD168CODE eq 'A' or
        // RESEARCHFIELD168CODE eq 'B', and no codes give an empty string.
        StringBuilder fields = new StringBuilder();
        StringBuilder codeSb = new StringBuilder();
        for (int i = 0; i < ztdmCodeList.size(); i++) {
            fields.append("RESEARCHFIELD168CODE eq '" + ztdmCodeList.get(i) + "'");
            if (i < ztdmCodeList.size() - 1) {
                fields.append(" or ");
            }
            codeSb.append(ztdmCodeList.get(i) + ";");
        }
        LogSuperUtil.i(MODULE_LOG, "过滤后的codes=" + codeSb.toString());
        String where = fields.toString();
        LogSuperUtil.i(MODULE_LOG, "开始请求学者数据，mBackString=" + mBackString);

        // The requested columns include the fields read later from ScholarRecommendBean:
        // EXPERTNAME, UNITLEVEL1, ARTICLECNT, CITEDCNT and EXPERTCODE. Only the first 50 rows are
        // fetched.
        String searchField = "EXPERTCODE,ARTICLECNT,UNITLEVEL1,DOWNLOADCNT,EXPERTNAME,CITEDCNT,RESEARCHFIELD168";
        String sortfield = "HIndex desc";
        String groupfield = "";
        int offset = 0;
        int rows = 50;
        // mBackString, set just above from the code count and the current time, is sent as the
        // request tag and comes back as requestTag. A later call overwrites it, so replies to
        // older requests no longer match.
        AchieveLibRequestUtil.getExpertInfos(searchField, where, sortfield, groupfield, offset, rows, mBackString, new OkHttpUtil.MyOkHttpCallBackV2() {
            @Override
            public void onSucc(String requestTag, String bean) {
                // onResponse fires before the staleness check, so the caller is told loading has
                // ended even when the reply is then ignored.
                if (mResponseCallback != null) {
                    mResponseCallback.onResponse();
                }

                // 先保存到缓存，即使请求标识已过期也保存
                HomeCacheDataManager.saveHomeScholarRecommend2Cache(mContext,isLogin,bean);
                // The reply is cached together with the login state before the tag comparison, so
                // a stale reply still updates the cache but is rendered only if its tag matches
                // the latest one.
                if (!mBackString.equals(requestTag)) {
                    LogSuperUtil.e(MODULE_LOG, "数据已过期，不处理");
                } else {
                    LogSuperUtil.i(MODULE_LOG, "data=" + bean);

                    renderView(bean);
                }
            }

            @Override
            public void onFail(String requestTag, String msg) {
                // A stale failure is ignored completely, without hiding the card or calling
                // onResponse. Only a failure of the latest request hides the card and reports
                // completion.
                if (!mBackString.equals(requestTag)) {
                    LogSuperUtil.e(MODULE_LOG, "数据已过期，不处理,当前请求的标识=" + requestTag + ",最新请求的标识=" + mBackString);
                } else {
                    setVisibility(GONE);
                    if (mResponseCallback != null) {
                        mResponseCallback.onResponse();
                    }
                    LogSuperUtil.i(MODULE_LOG, "msg=" + msg);
                }
            }
        });
    }

    /**
     * Rebuilds the data from JSON: each row's Cells become one ScholarRecommendBean, and each row
     * index goes into mUnSelectedIndexList, so new data starts a fresh selection cycle.
     */
    private void renderView(String cacheData) {
        mDataList.clear();
        mUnSelectedIndexList.clear();

        // Hidden first so that unparsable JSON, missing Rows or zero rows leave the card hidden;
        // it is shown again only after at least one row is filled in.
        setVisibility(GONE);
        JournalListBean mCurrentDateJournalListBean = GsonUtils.fromJson(cacheData, JournalListBean.class);
        if (mCurrentDateJournalListBean != null) {
            ArrayList<JournalListBean.JournalBean> mRows = mCurrentDateJournalListBean.Rows;
            if (mRows != null) {
                for (int i = 0; i < mRows.size(); i++) {
                    ArrayList<JournalListBean.JournalInfo> cell_journal = mRows.get(i).Cells;
                    ScholarRecommendBean bean = GsonUtils.parse2Class(cell_journal, ScholarRecommendBean.class);
                    mDataList.add(bean);

                    mUnSelectedIndexList.add(i);
                }

                if (mDataList.size() > 0) {
                    fillViewData();

                    setVisibility(VISIBLE);
                }
            }
        }
    }

    /**
     * 填充数据
     */
    private void fillViewData() {
        // Each slot removes its pick from the shared list. With 5 rows, starting from [0..4],
        // picks 3, 1 and 4 leave [0, 2]. The next refresh picks 0 and then 2 from what is left,
        // and the third slot refills to [1, 3, 4].
        if(mDataList.size() == 0){
            setVisibility(GONE);
            return;
        }
        mFirstIndex = getDataRandomIndex(0);

        if(mFirstIndex<mDataList.size()){
            // Passing an Integer object removes by value; remove(int) would remove by position
            // instead. Picking 3 from [0, 1, 2, 3, 4] leaves [0, 1, 2, 4].
            mUnSelectedIndexList.remove(new Integer(mFirstIndex));
            LogSuperUtil.i(MODULE_LOG, "要取索引为" + mFirstIndex + "的数据，同时将此索引本身" + mFirstIndex + "在未选列表中移除\n，移除后" + mUnSelectedIndexList);
            ScholarRecommendBean bean = mDataList.get(mFirstIndex);
            mTvName1.setText(ignoreEmpty(bean.EXPERTNAME));
            mTvContributor1.setText(ignoreEmpty(bean.UNITLEVEL1));
            // The count is shown after a localized label with a space between them; the literature
            // and citation lines of the other slots follow the same pattern.
            mTvLiteratureNum1.setText(getString(R.string.literature_number) + " " + ignoreEmpty(bean.ARTICLECNT));
            mTvCitiedTimes1.setText(getString(R.string.citied_times) + " " + ignoreEmpty(bean.CITEDCNT));

            // 第二个索引
            mSecondIndex = getDataRandomIndex(1);
            // The second and third picks run without a size check, relying on getDataRandomIndex
            // refilling the list when it is empty.
            mUnSelectedIndexList.remove(new Integer(mSecondIndex));
            LogSuperUtil.i(MODULE_LOG, "要取索引为" + mSecondIndex + "的数据，同时将此索引本身" + mSecondIndex + "在未选列表中移除\n，移除后" + mUnSelectedIndexList);
            ScholarRecommendBean bean2 = mDataList.get(mSecondIndex);
            mTvName2.setText(ignoreEmpty(bean2.EXPERTNAME));
            mTvContributor2.setText(ignoreEmpty(bean2.UNITLEVEL1));
            mTvLiteratureNum2.setText(getString(R.string.literature_number) + " " + ignoreEmpty(bean2.ARTICLECNT));
            mTvCitiedTimes2.setText(getString(R.string.citied_times) + " " + ignoreEmpty(bean2.CITEDCNT));

            // 第三个索引
            mThirdIndex = getDataRandomIndex(2);
            mUnSelectedIndexList.remove(new Integer(mThirdIndex));
            LogSuperUtil.i(MODULE_LOG, "要取索引为" + mThirdIndex + "的数据，同时将此索引本身" + mThirdIndex + "在未选列表中移除\n，移除后" + mUnSelectedIndexList);
            ScholarRecommendBean bean3 = mDataList.get(mThirdIndex);
            mTvName3.setText(ignoreEmpty(bean3.EXPERTNAME));
            mTvContributor3.setText(ignoreEmpty(bean3.UNITLEVEL1));
            mTvLiteratureNum3.setText(getString(R.string.literature_number) + " " + ignoreEmpty(bean3.ARTICLECNT));
            mTvCitiedTimes3.setText(getString(R.string.citied_times) + " " + ignoreEmpty(bean3.CITEDCNT));
        }
    }

    /**
     * 未被选的随机索引，在方法内保证了集合在元素被全部取完后又会被重新放入所有随机的索引（被刚刚选中的索引除外）
     * @param num 0代表mFirstIndex未被选的随机索引，
     *            1代表mSecondIndex未被选的随机索引
     *            2代表mThirdIndex未被选的随机索引
     * @return 随机选中的数据索引
     */
    private int getDataRandomIndex(int num){
        // Returns a random index value from mUnSelectedIndexList without removing it; the caller
        // removes it. The list is refilled only once it is empty.
        if (mUnSelectedIndexList.size() == 0) { // 列表没有数据时，重新填入所有索引
            for (int i = 0; i < mDataList.size(); i++) {
                mUnSelectedIndexList.add(i);
            }
            // After a refill mid-round, indices already placed in this round are removed again so
            // the three slots do not show the same scholar when there are enough rows. With 5 rows,
            // a refill for the third slot after picks 3 and 1 leaves [0, 2, 4].
            if (num == 1 && mDataList.size() > 1) { // 若取第二个数据,则第一个索引要被排除
                // The size guards keep the refilled list from becoming empty. With a single row
                // its only index stays, and with exactly two rows the third slot repeats one of
                // the first two.
                mUnSelectedIndexList.remove(new Integer(mFirstIndex));
            } else if (num == 2 && mDataList.size() > 2) { // 若取第三个数据,则第一个和第二个索引要被排除
                mUnSelectedIndexList.remove(new Integer(mFirstIndex));
                mUnSelectedIndexList.remove(new Integer(mSecondIndex));
            }
        }
        Random random = new Random();
        // nextInt's bound is the current list size, at least 1 whenever mDataList has rows. The
        // value stored at that position is returned, not the position itself.
        int randomIndex = random.nextInt(mUnSelectedIndexList.size());
        int index = mUnSelectedIndexList.get(randomIndex);
        LogSuperUtil.i(MODULE_LOG, "index=" + index + "(random=" + randomIndex + ")");
        return index;
    }


    /**
     * 换一换内容
     */
    private void getChangedData(){
        // Spins the refresh icon once around its own center for 800 ms, and fillAfter keeps the
        // end state. The listener does nothing, so the refill does not wait for the animation.
        RotateAnimation ra = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        ra.setDuration(800);
        ra.setFillAfter(true);
        ra.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mIvGetChanged.startAnimation(ra);

        // Draws the next three scholars from the ongoing cycle without a new request.
        fillViewData();
    }

    /**
     * 点击事件
     * @param v 被点击的视图
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if(viewId == R.id.lin_get_changed_scholar_recommend_home){
            getChangedData();
        } else if (viewId == R.id.rl_item1_scholar_recommend_home) {
            // Each slot opens the data index that the last fillViewData stored for it.
            goToDetail(mFirstIndex);
        } else if (viewId == R.id.rl_item2_scholar_recommend_home) {
            goToDetail(mSecondIndex);
        } else if (viewId == R.id.rl_item3_scholar_recommend_home) {
            goToDetail(mThirdIndex);
        }
    }

    private void goToDetail(int dataIndex) {
        // Looks up the bean by its stored index and passes its EXPERTCODE as the "code" extra when
        // starting the scholar page from mContext.
        ScholarRecommendBean bean = mDataList.get(dataIndex);
        Intent intent = new Intent(mContext, ScholarHomePageActivity.class);
        intent.putExtra("code", bean.EXPERTCODE);
        mContext.startActivity(intent);
    }
}
