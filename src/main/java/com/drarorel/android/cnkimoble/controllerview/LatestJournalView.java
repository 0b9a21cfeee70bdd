/*
 * Home-screen block that shows up to three latest journals, each with a cover, a title and a
 * year/issue line, plus a "view all" link. getLatestJournal waits until the row has a layout
 * width, then renders a cache entry looked up by today's midnight stamp and asks
 * LatestJournalHandler for fresh data when the cache is missing, unreadable or ignored. Network
 * results are cached, then drawn by renderView only if their token still equals mBackString and
 * the view is not destroyed. The callback gets onRequest when a load really starts and onResponse
 * after a render or when a stale result is dropped.
 */
package com.drarorel.android.cnkimoble.controllerview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.data.LatestJournalHandler;
import com.drarorel.android.cnkimobile.event.MainTabSelectEvent;
import com.drarorel.android.cnkimobile.journalinfo.JournalImageUtil;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.activity.SourceJournalDetailActivity;
import com.drarorel.android.cnkimoble.bean.LatestJournalBean;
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

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;

/**
 * description:最新期刊(首页)
 */
public class LatestJournalView extends RelativeLayout implements View.OnClickListener {

    private View view;
    private LatestJournalHandler mLoopHandler;
    private Context mContext;
    private List<LatestJournalBean> mLatestJournalBeanList;
    /**
     * Token of the newest network request, the current system time as a string; a result carrying
     * any other token is kept out of the UI.
     */
    private String mBackString;

    private RoundRectImageView mIvLatestJournal1,mIvLatestJournal2,mIvLatestJournal3;
    private TextView mTvLatestJournalTitle1,mTvLatestJournalTitle2,mTvLatestJournalTitle3;
    private TextView mTvLatestJournalYearIssue1,mTvLatestJournalYearIssue2,mTvLatestJournalYearIssue3;
    private LinearLayout mLinLatestJournal;
    private TextView mTvViewAllLatestJournal;
    private LinearLayout mLinItem1LatestJournal,mLinItem2LatestJournal,mLinItem3LatestJournal;

    /**
     * These three lists hold the slots in screen order, so index i of each shows bean i of
     * mLatestJournalBeanList.
     */
    private List<RoundRectImageView> mIvList;
    private List<TextView> mTvTitleList;
    private List<TextView> mTvYearIssueList;

    /**
     * 26% of the row width, rounded, and recomputed on every layout; it stays 0 until the first
     * layout, and here it serves only as the "ready to load" check.
     */
    private int mLatestJournalWidth;
    /**
     * Set when a load is asked for before layout has given a width; the layout listener then
     * retries the load with the last login flag, refresh flag and callback.
     */
    private boolean mIsCNKIFirstPubRequestRefuse = false;
    /**
     * Ignore-cache flag saved for the deferred retry in the layout listener.
     */
    private boolean mIsIgnoreCacheData = false;
    /**
     * Replaced on every getLatestJournal call; the deferred retry and late network results report
     * to whichever callback was set last.
     */
    private CommonControllerViewDataCallBack mResponseCallback;

    /**
     * Login flag saved for the deferred retry and passed to the handler and cache.
     */
    private boolean mIsLogin = false;


    //Debug Log Control
    private boolean mIsDebugLogWritable = DebugLogManager.isHomeCacheLogWritable();

    /**
     * Set by onDestroy; checked by network results and during rendering to stop touching views.
     */
    private boolean mIsDestroy = false;

    public LatestJournalView(Context context) {
        super(context);
        init(context);
    }

    public LatestJournalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LatestJournalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * initData and initListener use the views found by initView, so the three steps must run in
     * this order.
     */
    private void init(Context context){
        this.mContext = context;
        view = View.inflate(context, R.layout.layout_latest_journal_home, null);
        addView(view);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        mIvLatestJournal1 = (RoundRectImageView) view.findViewById(R.id.iv1_item_latest_journal_home);
        mIvLatestJournal2 = (RoundRectImageView) view.findViewById(R.id.iv2_item_latest_journal_home);
        mIvLatestJournal3 = (RoundRectImageView) view.findViewById(R.id.iv3_item_latest_journal_home);

        mTvLatestJournalTitle1 = (TextView) view.findViewById(R.id.tv1_title_item_latest_journal_home);
        mTvLatestJournalTitle2 = (TextView) view.findViewById(R.id.tv2_title_item_latest_journal_home);
        mTvLatestJournalTitle3= (TextView) view.findViewById(R.id.tv3_title_item_latest_journal_home);

        mTvLatestJournalYearIssue1 = (TextView) view.findViewById(R.id.tv1_year_issue_item_latest_journal_home);
        mTvLatestJournalYearIssue2 = (TextView) view.findViewById(R.id.tv2_year_issue_item_latest_journal_home);
        mTvLatestJournalYearIssue3 = (TextView) view.findViewById(R.id.tv3_year_issue_item_latest_journal_home);

        mLinLatestJournal = (LinearLayout) view.findViewById(R.id.lin_latest_journal_home);
        mTvViewAllLatestJournal = (TextView) view.findViewById(R.id.tv_view_all_latest_journal_home);

        mLinItem1LatestJournal = (LinearLayout) view.findViewById(R.id.lin_item1_latest_journal_home);
        mLinItem2LatestJournal = (LinearLayout) view.findViewById(R.id.lin_item2_latest_journal_home);
        mLinItem3LatestJournal = (LinearLayout) view.findViewById(R.id.lin_item3_latest_journal_home);
    }


    private void initData() {
        mLatestJournalBeanList = new ArrayList<>();
        mIvList = new ArrayList();
        mTvTitleList = new ArrayList();
        mTvYearIssueList = new ArrayList();

        mIvList.add(mIvLatestJournal1);
        mIvList.add(mIvLatestJournal2);
        mIvList.add(mIvLatestJournal3);

        mTvTitleList.add(mTvLatestJournalTitle1);
        mTvTitleList.add(mTvLatestJournalTitle2);
        mTvTitleList.add(mTvLatestJournalTitle3);

        mTvYearIssueList.add(mTvLatestJournalYearIssue1);
        mTvYearIssueList.add(mTvLatestJournalYearIssue2);
        mTvYearIssueList.add(mTvLatestJournalYearIssue3);

        // Every layout of the row updates the width gate and, if a load was deferred, replays it
        // with the saved flags and callback.
        mLinLatestJournal.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                LogSuperUtil.i("latest_jounal", "布局完成了，left=" + left + ",oldLeft=" + oldLeft + ",right=" + right + ",oldRight=" + oldRight);
                // Example: a row from left 0 to right 1000 gives round(260.0) = 260.
                mLatestJournalWidth = Math.round((right - left) * 26.0F / 100.0F);
                if (mIsCNKIFirstPubRequestRefuse) {
                    LogSuperUtil.i("latest_jounal", "get");
                    getLatestJournal(mIsLogin, mIsIgnoreCacheData, mResponseCallback);
                }
            }
        });

    }

    /**
     * Private; mIsLogin changes only through this method.
     */
    private void setIsLogin(boolean islogin) {
        this.mIsLogin = islogin;
    }

    private void initListener() {
        mTvViewAllLatestJournal.setOnClickListener(this);

        mLinItem1LatestJournal.setOnClickListener(this);
        mLinItem2LatestJournal.setOnClickListener(this);
        mLinItem3LatestJournal.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Slots map to positions 0–2. "View all" sets target view index 5 on MainActivity and
        // posts a sticky MainTabSelectEvent(1), so subscribers that register later still receive
        // it.
        switch (view.getId()) {
            case R.id.lin_item1_latest_journal_home:
                toJouranlDetail(0);
                break;
            case R.id.lin_item2_latest_journal_home:
                toJouranlDetail(1);
                break;
            case R.id.lin_item3_latest_journal_home:
                toJouranlDetail(2);
                break;
            case R.id.tv_view_all_latest_journal_home:
                LogSuperUtil.i("latest_jounal", "发送切换Fragment事件");
                MainActivity.getInstance().setTargetViewIndex(5);
                EventBus.getDefault().postSticky(new MainTabSelectEvent(1));
                LogSuperUtil.i("latest_jounal", "发送item事件");
                break;
            default:
                break;
        }
    }

    private void toJouranlDetail(int position) {
        // Guards taps before data arrives or on empty slots: with an empty list, position 0 > -1,
        // so only a loading toast is shown.
        if (position > mLatestJournalBeanList.size() - 1) {
            CommonUtils.show(mContext, R.string.loading);
            return;
        }
        LatestJournalBean latestJournal = mLatestJournalBeanList.get(position);
        // The detail screen receives the journal's Id and dbType as the "id" and "type" extras.
        Intent intent = new Intent(mContext, SourceJournalDetailActivity.class);
        Bundle b = new Bundle();
        b.putString("id", latestJournal.Id);
        b.putString("type", latestJournal.dbType);
        intent.putExtras(b);
        mContext.startActivity(intent);
    }

    /**
     * 获取最新期刊
     */
    public void getLatestJournal(final boolean isLogin, final boolean ignoreCacheData, CommonControllerViewDataCallBack responseCallback) {
        // The callback is stored even when the load is deferred, so a later retry reports to it.
        this.mResponseCallback = responseCallback;
        LogSuperUtil.i("latest_jounal", "mLatestJournalWidth=" + mLatestJournalWidth);
        // Without a width yet, only the flags are saved and the pending flag is set; no onRequest
        // is sent until the layout listener retries.
        if (mLatestJournalWidth <= 0) {
            setIsLogin(isLogin);
            mIsIgnoreCacheData = ignoreCacheData;
            mIsCNKIFirstPubRequestRefuse = true;
            return;
        }
        LogSuperUtil.i("response_result", "开始请求最新期刊数据");
        if (mResponseCallback != null) {
            mResponseCallback.onRequest();
        }
        // Clearing the flag stops later layouts from starting the load again.
        mIsCNKIFirstPubRequestRefuse = false;
        boolean isNeedNetwork = true;
        // The cache entry is looked up by today's midnight stamp. If it is empty, or parsing or
        // rendering throws, isNeedNetwork stays true and the network is used.
        String dataStr = HomeCacheDataManager.getLatestJournalFromCache(mContext, DateUtil.getMidNightStampFromToday());
        if (!TextUtils.isEmpty(dataStr)) {
            try {
                JSONArray J = new JSONArray(dataStr);
                renderView(GsonUtils.parse2Class(J, LatestJournalBean.class));
                isNeedNetwork = false;
            } catch (Exception e) {
                LogSuperUtil.i("home_fastnews", "e="+e, true);
            }
        } else {
            LogSuperUtil.i("home_fastnews", "最新期刊的缓存数据不存在或已过期,isLogin="+isLogin, mIsDebugLogWritable);
        }

        // With ignoreCacheData true and a valid cache, the cached list is drawn first and then
        // redrawn when the network result arrives, so onResponse may fire twice.
        if (ignoreCacheData || isNeedNetwork) {
            LogSuperUtil.i("home_fastnews", "从网络获取最新期刊的数据,isLogin="+isLogin, mIsDebugLogWritable);
            // A new token per request, so of overlapping requests only the latest one's result can
            // render.
            mBackString = "" + DateUtil.getCurrentTimeBySystem();
            mLoopHandler = new LatestJournalHandler(mContext, isLogin, mBackString, new LatestJournalHandler.LatestJournalCallBack() {
                @Override
                public void onResult(String backString, List<LatestJournalBean> latestJournalBeanList) {
                    // The result is saved to the cache before the destroy and token checks, so
                    // stale or late results still refresh the cache.
                    HomeCacheDataManager.saveLatestJournal2Cache(mContext, isLogin, GsonUtils.tojson(latestJournalBeanList));
                    LogSuperUtil.i("home_fastnews", "保存最新期刊的数据到缓存中,isLogin="+isLogin, mIsDebugLogWritable);
                    if (mIsDestroy) {
                        LogSuperUtil.i("home_fastnews", "最新期刊视图已销毁,不做任何处理", true);
                        return;
                    }
                    // A superseded result is not drawn, but onResponse is still sent so the caller
                    // is not left waiting.
                    if (!backString.equals(mBackString)) {
                        LogSuperUtil.e("latest_jounal", "data invalid for UI, backString=" + backString + ",mBackString=" + mBackString);
                        if (mResponseCallback != null) {
                            mResponseCallback.onResponse();
                        }
                        return;
                    }
                    renderView(latestJournalBeanList);
                }
            });
            mLoopHandler.startGetData();
        } else {
            LogSuperUtil.i("home_fastnews", "只加载最近期刊的缓存数据", mIsDebugLogWritable);
        }
    }

    /**
     * Replaces the held list with the given one. An empty list hides the whole view; otherwise
     * each bean fills its slot. onResponse fires at the end unless rendering stops early because
     * the view was destroyed.
     */
    private void renderView(List<LatestJournalBean> latestJournalBeanList) {
        mLatestJournalBeanList.clear();
        mLatestJournalBeanList.addAll(latestJournalBeanList);

        if (mLatestJournalBeanList.size() == 0) {
            setVisibility(GONE);
        } else {
            // Every slot takes the first cover's current width and a 3:4 portrait height; for
            // example width 150 gives round(200.0) = 200.
            int width = mIvList.get(0).getWidth();
            float roundpx;
            int height;
            LinearLayout.LayoutParams layoutParams;
            LatestJournalBean latestJounal;
            for (int i = 0; i < mLatestJournalBeanList.size(); i++) {
                latestJounal = mLatestJournalBeanList.get(i);
                layoutParams = (LinearLayout.LayoutParams) mIvList.get(i).getLayoutParams();
                roundpx = mIvList.get(i).getRound();
                LogSuperUtil.i("latest_jounal", "width=" + width + ",i=" + i + ",roundpx=" + roundpx);
                height = Math.round(width * 4.0F / 3.0F);
                layoutParams.width = width;
                layoutParams.height = height;
                // Returning here also skips the onResponse call below.
                if (mIsDestroy) {
                    return;
                }

                ImageLoadUtils.getInstance().glideLoad(mContext, JournalImageUtil.getJournalImageUrl(latestJounal.Id), mIvList.get(i));
                mTvTitleList.get(i).setText(ODataFieldValueUtil.getNotNull(latestJounal.Title));
                mTvYearIssueList.get(i).setText(LanguageTextUtil.getYearIssueDesc(mContext, latestJounal.Year, latestJounal.Issue));
            }

            // Slots 2 and 3 are reset on every render; INVISIBLE keeps their space in the row.
            // Slot 1 is never hidden. Example: two beans leave slot 2 visible and slot 3
            // invisible.
            mLinItem2LatestJournal.setVisibility(INVISIBLE);
            mLinItem3LatestJournal.setVisibility(INVISIBLE);
            if (mLatestJournalBeanList.size() == 3) {
                mLinItem2LatestJournal.setVisibility(VISIBLE);
                mLinItem3LatestJournal.setVisibility(VISIBLE);
            } else if (mLatestJournalBeanList.size() == 2) {
                mLinItem2LatestJournal.setVisibility(VISIBLE);
            }

            setVisibility(VISIBLE);
        }
        if (mResponseCallback != null) {
            mResponseCallback.onResponse();
        }
    }

    /**
     * Only sets the flag; a running request is not stopped, and its result is still written to the
     * cache.
     */
    public void onDestroy() {
        mIsDestroy = true;
    }
}
