/*
 * Shows up to three journal covers, each with a title and year/issue text, in a home-page section.
 * The data comes from a cache scoped to the current day or from a network loop handler.
 * getCNKIFirstPub waits until the container has been laid out, because the column width is derived
 * from the container's width; if it is called too early it sets a flag, and the container's layout
 * listener repeats the call. Data from either source goes through renderView, which also keeps the
 * list that item clicks read from. A timestamp token in mBackString lets only the latest request's
 * result reach the screen, and onDestroy stops later rendering.
 */
package com.drarorel.android.cnkimoble.controllerview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.data.CNKIFirstPubLoopHandler;
import com.drarorel.android.cnkimobile.journalinfo.JournalImageUtil;
import com.drarorel.android.cnkimoble.activity.Publication_Activity;
import com.drarorel.android.cnkimoble.activity.SourceJournalDetailActivity;
import com.drarorel.android.cnkimoble.bean.CNKIFirstPubJournalBean;
import com.drarorel.android.cnkimoble.manager.DebugLogManager;
import com.drarorel.android.cnkimoble.manager.HomeCacheDataManager;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.DateUtil;
import com.drarorel.android.cnkimoble.util.GsonUtils;
import com.drarorel.android.cnkimoble.util.ImageLoadUtils;
import com.drarorel.android.cnkimoble.util.LanguageTextUtil;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.ODataFieldValueUtil;
import com.drarorel.android.customview.RoundRectImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class CNKIFirstPubView extends BaseControllerView implements View.OnClickListener {
    /**
     * Login flag from the last getCNKIFirstPub call, reused when the layout listener replays a
     * deferred request.
     */
    private boolean mIsLogin = false;
    /**
     * Gets onRequest when a load starts and onResponse when rendering or a stale response ends it;
     * it may be null.
     */
    private CommonControllerViewDataCallBack mDataStateCallback;
    /**
     * Current time as text, taken when the latest network request started; a result carrying a
     * different token is dropped as stale.
     */
    private String mBackString;
    /**
     * Beans currently shown; item clicks index into this list, and only renderView replaces its
     * contents.
     */
    private List<CNKIFirstPubJournalBean> mCNKIFirstPubBeanList;
    /**
     * Only one loop handler is kept; the previous one is stopped before a new request starts.
     */
    private CNKIFirstPubLoopHandler mLoopHandler;
    private RoundRectImageView mIvCNKIFirstPub1;
    private RoundRectImageView mIvCNKIFirstPub2;
    private RoundRectImageView mIvCNKIFirstPub3;
    /**
     * The image, title and year/issue lists hold the three item slots in the same order, so index
     * i in each list refers to bean i.
     */
    private List<RoundRectImageView> mIvList;
    private TextView mTvCNKIFirstPubTitle1;
    private TextView mTvCNKIFirstPubTitle2;
    private TextView mTvCNKIFirstPubTitle3;
    private List<TextView> mTvTitleList;
    private TextView mTvCNKIFirstPubYearIssue1;
    private TextView mTvCNKIFirstPubYearIssue2;
    private TextView mTvCNKIFirstPubYearIssue3;
    private List<TextView> mTvYearIssueList;
    private LinearLayout mLinCNKIFirstPub;
    private TextView mTvViewAllCNKIFirstPub;
    /**
     * 26 percent of the container width, set on layout; 0 means layout has not happened yet, so
     * requests are deferred.
     */
    private int mCNKIFirstPubWidth;
    private LinearLayout mLinItem1CNKIFirstPub;
    private LinearLayout mLinItem2CNKIFirstPub;
    private LinearLayout mLinItem3CNKIFirstPub;
    private LinearLayout mLinBgIv;
    private int mBgWidth;
    /**
     * Set when a request arrives before layout; the container's layout listener then issues it
     * again.
     */
    private boolean mIsCNKIFirstPubRequestRefuse = false;
    /**
     * Read once when the view is created; controls whether the cache-related log lines are
     * written.
     */
    private boolean mIsDebugLogWritable = DebugLogManager.isHomeCacheLogWritable();
    /**
     * Set by onDestroy; network results and renderView check it before touching the views.
     */
    private boolean mIsDestroy = false;

    public CNKIFirstPubView(Context context) {
        super(context);
    }

    public CNKIFirstPubView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CNKIFirstPubView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.layout_cnki_first_pub_home;
    }

    @Override
    protected void initView() {
        mIvCNKIFirstPub1 = (RoundRectImageView) mControllerview.findViewById(R.id.iv1_item_cnki_first_pub_home);
        mIvCNKIFirstPub2 = (RoundRectImageView) mControllerview.findViewById(R.id.iv2_item_cnki_first_pub_home);
        mIvCNKIFirstPub3 = (RoundRectImageView) mControllerview.findViewById(R.id.iv3_item_cnki_first_pub_home);
        mTvCNKIFirstPubTitle1 = (TextView) mControllerview.findViewById(R.id.tv1_title_item_cnki_first_pub_home);
        mTvCNKIFirstPubTitle2 = (TextView) mControllerview.findViewById(R.id.tv2_title_item_cnki_first_pub_home);
        mTvCNKIFirstPubTitle3 = (TextView) mControllerview.findViewById(R.id.tv3_title_item_cnki_first_pub_home);
        mTvCNKIFirstPubYearIssue1 = (TextView) mControllerview.findViewById(R.id.tv1_year_issue_item_cnki_first_pub_home);
        mTvCNKIFirstPubYearIssue2 = (TextView) mControllerview.findViewById(R.id.tv2_year_issue_item_cnki_first_pub_home);
        mTvCNKIFirstPubYearIssue3 = (TextView) mControllerview.findViewById(R.id.tv3_year_issue_item_cnki_first_pub_home);
        mLinCNKIFirstPub = (LinearLayout) mControllerview.findViewById(R.id.lin_cnki_first_pub_home);
        mTvViewAllCNKIFirstPub = (TextView) mControllerview.findViewById(R.id.tv_view_all_cnki_first_pub_home);
        mLinItem1CNKIFirstPub = (LinearLayout) mControllerview.findViewById(R.id.lin_item1_cnki_first_pub_home);
        mLinItem2CNKIFirstPub = (LinearLayout) mControllerview.findViewById(R.id.lin_item2_cnki_first_pub_home);
        mLinItem3CNKIFirstPub = (LinearLayout) mControllerview.findViewById(R.id.lin_item3_cnki_first_pub_home);
        mLinBgIv = (LinearLayout) mControllerview.findViewById(R.id.lin_bg_iv_cnki_first_pub_home);
    }

    @Override
    protected void initData() {
        // initView must run first, because these lists are filled with the views it found; the
        // index order here matches the three click targets.
        mCNKIFirstPubBeanList = new ArrayList<>();
        mIvList = new ArrayList<>();
        mTvTitleList = new ArrayList<>();
        mTvYearIssueList = new ArrayList<>();
        mIvList.add(mIvCNKIFirstPub1);
        mIvList.add(mIvCNKIFirstPub2);
        mIvList.add(mIvCNKIFirstPub3);
        mTvTitleList.add(mTvCNKIFirstPubTitle1);
        mTvTitleList.add(mTvCNKIFirstPubTitle2);
        mTvTitleList.add(mTvCNKIFirstPubTitle3);
        mTvYearIssueList.add(mTvCNKIFirstPubYearIssue1);
        mTvYearIssueList.add(mTvCNKIFirstPubYearIssue2);
        mTvYearIssueList.add(mTvCNKIFirstPubYearIssue3);
    }

    @Override
    protected void initListener() {
        mTvViewAllCNKIFirstPub.setOnClickListener(this);
        mLinItem1CNKIFirstPub.setOnClickListener(this);
        mLinItem2CNKIFirstPub.setOnClickListener(this);
        mLinItem3CNKIFirstPub.setOnClickListener(this);

        // Fires on every layout of the container and recomputes the column width each time; for
        // example, a 1000 px wide container gives Math.round(260.0) = 260.
        mLinCNKIFirstPub.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                LogSuperUtil.i("cnki_first_pub", "布局完成？left=" + left + ",oldLeft=" + oldLeft + ",right=" + right + ",oldRight=" + oldRight);
                mCNKIFirstPubWidth = Math.round((right - left) * 26.0f / 100.0f);
                // Replays a request that getCNKIFirstPub refused before layout, with ischeck
                // false, so a valid same-day cache is enough.
                if (mIsCNKIFirstPubRequestRefuse) {
                    LogSuperUtil.d("cnki_first_pub", "布局完成后被动请求数据");
                    getCNKIFirstPub(mIsLogin, false, mDataStateCallback);
                } else {
                    LogSuperUtil.e("cnki_first_pub", "不需要请求数据");
                }
            }
        });
        mLinBgIv.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                mBgWidth = right - left;
                LogSuperUtil.i("cnki_first_pub", "mBgWidth=" + mBgWidth);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_item1_cnki_first_pub_home:
                // Item n opens the journal at list index n-1.
                toJouranlDetail(0);
                break;
            case R.id.lin_item2_cnki_first_pub_home:
                toJouranlDetail(1);
                break;
            case R.id.lin_item3_cnki_first_pub_home:
                toJouranlDetail(2);
                break;
            case R.id.tv_view_all_cnki_first_pub_home:
                // Opens the full publication list with key_index_type 0 and key_index_letter 1 as
                // extras.
                Intent intent = new Intent(mContext, Publication_Activity.class);
                intent.putExtra("key_index_type", 0);
                intent.putExtra("key_index_letter", 1);
                mContext.startActivity(intent);
                break;
        }

    }

    private void toJouranlDetail(int index) {
        // Before data arrives, or when fewer than three journals were returned, tapping an empty
        // slot only shows the loading message.
        if (index >= mCNKIFirstPubBeanList.size()) {
            CommonUtils.show(mContext, R.string.loading);
            return;
        }
        CNKIFirstPubJournalBean bean = mCNKIFirstPubBeanList.get(index);
        Intent intent = new Intent(mContext, SourceJournalDetailActivity.class);
        Bundle bundle = new Bundle();
        // The detail screen receives the journal's id and database type under the keys id and
        // type.
        bundle.putString("id", bean.Id);
        bundle.putString("type", bean.dbType);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }

    /**
     * 获取网络首发的期刊
     *
     * @param ischeck 为true时即使已加载缓存也从网络获取数据
     */
    public void getCNKIFirstPub(final boolean isLogin, boolean ischeck, final CommonControllerViewDataCallBack callback) {
        // The callback and login flag are stored before the layout check, so a deferred call from
        // the layout listener can reuse them.
        mDataStateCallback = callback;
        mIsLogin = isLogin;
        LogSuperUtil.i("cnki_first_pub", "isLogin=" + isLogin + ",mCNKIFirstPubWidth=" + mCNKIFirstPubWidth);
        if (mCNKIFirstPubWidth <= 0) { //布局未完成
            mIsCNKIFirstPubRequestRefuse = true;
            LogSuperUtil.e("cnki_first_pub", "布局还未完成，由布局完成的动作被动请求数据");
            return;
        }
        if (null != mDataStateCallback) {//正在请求网络
            mDataStateCallback.onRequest();
        }

        mIsCNKIFirstPubRequestRefuse = false;
        boolean isNeedRequest = true;
        // The cache is looked up with today's midnight timestamp. If the entry parses into beans,
        // they are rendered and the network call becomes optional; a parse failure is only logged
        // and leaves isNeedRequest true.
        String cacheData = HomeCacheDataManager.getCnkiFirstPubFromCache(mContext, DateUtil.getMidNightStampFromToday());
        if (!TextUtils.isEmpty(cacheData)) {
            try {
                renderView(GsonUtils.parse2Class(new JSONArray(cacheData), CNKIFirstPubJournalBean.class));
                isNeedRequest = false;
            } catch (Exception e) {
                LogSuperUtil.i("cnki_first_pub", "e=" + e, true);
            }
        } else {
            LogSuperUtil.i("cnki_first_pub", "网络首发的缓存数据不存在或已过期,isLogin=" + isLogin, mIsDebugLogWritable);
        }
        // The network is skipped only when ischeck is false and the cache was rendered. With
        // ischeck true, the cache is shown first and then replaced by fresh data, so the callback
        // gets onRequest once and onResponse twice.
        if (!ischeck && !isNeedRequest) {//不需要当天数据，或已加载当天数据
            LogSuperUtil.i("cnki_first_pub", "只加载网络首发的缓存数据", mIsDebugLogWritable);
            return;
        }
        LogSuperUtil.i("cnki_first_pub", "从网络获取网络首发的数据,isLogin=" + isLogin, mIsDebugLogWritable);

        // The request token is the current time as text; the handler captures it and it is
        // compared when results come back.
        mBackString = DateUtil.getCurrentTimeBySystem() + "";
        LogSuperUtil.i("cnki_first_pub", "请求数据，mBackString=" + mBackString);
        if (null != mLoopHandler) {
            mLoopHandler.stopLoop();
        }
        mLoopHandler = new CNKIFirstPubLoopHandler(mContext, isLogin, mBackString, new CNKIFirstPubLoopHandler.CNKIFirstPubCallBack() {
            @Override
            public void onResult(String backString, List<CNKIFirstPubJournalBean> beanList) {
                // The result is cached before the destroy and staleness checks, so even a
                // discarded result refreshes the cache.
                HomeCacheDataManager.saveCnkiFirstPub2Cache(mContext, isLogin, GsonUtils.tojson(beanList));
                LogSuperUtil.i("home_fastnews", "保存网络首发的数据到缓存中,isLogin=" + isLogin, mIsDebugLogWritable);

                if (mIsDestroy) { //销毁后请求数据
                    return;
                }
                // A stale result still ends the loading state through onResponse, but it is not
                // rendered.
                if (!mBackString.equals(backString)) { //不是当前UI请求的数据
                    if (null != mDataStateCallback) {//正在请求网络
                        mDataStateCallback.onResponse();
                    }
                    LogSuperUtil.e("cnki_first_pub", "data invalid for UI,backString=" + DateUtil.getStrAsFormat1(backString) + "(" + backString + "),mBackString=" + DateUtil.getStrAsFormat1(mBackString) + "(" + mBackString + ")");
                    return;
                }
                renderView(beanList);
            }
        });
        mLoopHandler.startGetData();
    }

    /**
     * Replaces the bean list, fills at most three slots, and hides the whole section when the list
     * is empty or any step throws. onResponse is sent in every case except when destruction is
     * noticed inside the loop, which returns early.
     */
    private void renderView(List<CNKIFirstPubJournalBean> dataBeanList) {
        mCNKIFirstPubBeanList.clear();
        mCNKIFirstPubBeanList.addAll(dataBeanList);
        // Beans beyond the third are kept in the list but not drawn; when there are fewer beans,
        // the remaining slots keep their earlier contents.
        int len = Math.min(mCNKIFirstPubBeanList.size(), mIvList.size());
        try {
            // All three covers take the first image's current width, and the height keeps a 3:4
            // ratio; for example, width 150 gives height Math.round(200.0) = 200.
            int width = mIvList.get(0).getWidth();
            CNKIFirstPubJournalBean bean;
            for (int i = 0; i < len; i++) {
                bean = mCNKIFirstPubBeanList.get(i);
                LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) mIvList.get(i).getLayoutParams();
                int measuredWidth = mIvList.get(i).getMeasuredWidth();
                int height = Math.round(width * 4.0f / 3.0f);
                linearLayoutParams.width = width;
                linearLayoutParams.height = height;
                if (mIsDestroy) {
                    return;
                }
                int marginLeft = (mCNKIFirstPubWidth - width) / 2;
                LogSuperUtil.i("cnki_first_pub", "mCNKIFirstPubWidth=" + mCNKIFirstPubWidth + ",width=" + width
                        + ",height=" + height + ",marginLeft=" + marginLeft
                        + ",measuredWidth=" + measuredWidth + ",i=" + i + ",round=" + mIvList.get(i).getRound());
                // The cover URL is built from the journal id.
                String refString = JournalImageUtil.getJournalImageUrl(bean.Id);
                ImageLoadUtils.getInstance().glideLoad(mContext, refString, mIvList.get(i));
                mTvTitleList.get(i).setText(ODataFieldValueUtil.getNotNull(bean.Title));
                mTvYearIssueList.get(i).setText(LanguageTextUtil.getYearIssueDesc(mContext, bean.year, bean.issue));
            }
            if (mCNKIFirstPubBeanList.size() == 0) {
                setVisibility(View.GONE);
            } else {
                setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            setVisibility(View.GONE);
            LogSuperUtil.i("cnki_first_pub", "e=" + e, true);
        }
        if (null != mDataStateCallback) {//结束请求网络
            mDataStateCallback.onResponse();
        }
    }

    @Override
    public void onDestroy() {
        // Only sets the flag that network callbacks and renderView check before touching the
        // views.
        mIsDestroy = true;
    }
}
