/*
 * Shows a three-item recommendation card whose data comes either from a same-day cache or from a
 * POST to "/zjcls/remd". A caller starts a load with startGetData, which may render cached JSON at
 * once and may also fire a network request. Responses are parsed into mDataList and shown three at
 * a time from a rolling start index, mIndex. Tapping the change row advances that index by three,
 * and tapping an item opens the detail page for the bean at the same computed position. The whole
 * view stays hidden whenever there is nothing to show or the request fails.
 */
package com.drarorel.android.cnkimoble.controllerview;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.bean.GuessYouInterestedBean;
import com.drarorel.android.cnkimoble.manager.HomeCacheDataManager;
import com.drarorel.android.cnkimoble.net.OkHttpUtilBeta;
import com.drarorel.android.cnkimoble.request.JsonUtil;
import com.drarorel.android.cnkimoble.request.UserInfoUtil;
import com.drarorel.android.cnkimoble.util.CheckLiteratureType;
import com.drarorel.android.cnkimoble.util.DateUtil;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.ODataParseUtil;
import com.drarorel.android.cnkimoble.util.TextColorUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Setup runs through the base class hooks initView, initData and initListener, and getLayoutResId
 * supplies the inflated layout.
 */
public class GuessYouInterestView extends BaseControllerView implements View.OnClickListener {
    @Override
    protected int getLayoutResId() {
        return R.layout.layout_guess_you_interested_home;
    }

    private boolean mIsDebugLogWritable = false;

    private List<String> mQueryList;
    /**
     * Start position in mDataList of the first visible item; -1 until data is rendered, and each
     * change click grows it by 3 with wrap-around done in getItemIndex.
     */
    private int mIndex = -1;
    private List<String> mAttentionCodeList;
    /**
     * Parsed beans from the latest render, cleared and refilled each time and read by both display
     * and click handling.
     */
    private List<GuessYouInterestedBean> mDataList;
    /**
     * Caller's hook: onRequest fires when a load starts and onResponse once it ends, whether it
     * ends from cache only, network success or failure.
     */
    private CommonControllerViewDataCallBack mResponseCallback;
    private LinearLayout mLinItem1, mLinItem2, mLinItem3;
    private TextView mTvTitle1, mTvAuthor1, mTvSource1, mTvYearIssue1, mTvPubDate1, mTvSubClassify1;
    private TextView mTvTitle2, mTvAuthor2, mTvSource2, mTvYearIssue2, mTvPubDate2, mTvSubClassify2;
    private TextView mTvTitle3, mTvAuthor3, mTvSource3, mTvYearIssue3, mTvPubDate3, mTvSubClassify3;
    private LinearLayout mLinChange;
    private ImageView mIvGetChanged;
    // 标识请求的时间点，用于丢弃过期的响应
    private String mBackString;


    public GuessYouInterestView(Context context) {
        super(context);
    }

    public GuessYouInterestView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GuessYouInterestView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        // Kept hidden until renderView finds at least one item, so an empty card never flashes on
        // screen.
        setVisibility(View.GONE);
        mTvTitle1 = (TextView) findViewById(R.id.tv_title_item1_guess_you_interested_home);
        mTvAuthor1 = (TextView) findViewById(R.id.tv_author_item1_guess_you_interested_home);
        mTvSource1 = (TextView) findViewById(R.id.tv_source_item1_guess_you_interested_home);
        mTvYearIssue1 = (TextView) findViewById(R.id.tv_year_issue_item1_guess_you_interested_home);
        mTvPubDate1 = (TextView) findViewById(R.id.tv_pub_date_item1_guess_you_interested_home);
        mTvSubClassify1 = (TextView) findViewById(R.id.tv_sub_classify_item1_guess_you_interested_home);
        mTvTitle2 = (TextView) findViewById(R.id.tv_title_item2_guess_you_interested_home);
        mTvAuthor2 = (TextView) findViewById(R.id.tv_author_item2_guess_you_interested_home);
        mTvSource2 = (TextView) findViewById(R.id.tv_source_item2_guess_you_interested_home);
        mTvYearIssue2 = (TextView) findViewById(R.id.tv_year_issue_item2_guess_you_interested_home);
        mTvPubDate2 = (TextView) findViewById(R.id.tv_pub_date_item2_guess_you_interested_home);
        mTvSubClassify2 = (TextView) findViewById(R.id.tv_sub_classify_item2_guess_you_interested_home);
        mTvTitle3 = (TextView) findViewById(R.id.tv_title_item3_guess_you_interested_home);
        mTvAuthor3 = (TextView) findViewById(R.id.tv_author_item3_guess_you_interested_home);
        mTvSource3 = (TextView) findViewById(R.id.tv_source_item3_guess_you_interested_home);
        mTvYearIssue3 = (TextView) findViewById(R.id.tv_year_issue_item3_guess_you_interested_home);
        mTvPubDate3 = (TextView) findViewById(R.id.tv_pub_date_item3_guess_you_interested_home);
        mTvSubClassify3 = (TextView) findViewById(R.id.tv_sub_classify_item3_guess_you_interested_home);
        mLinChange = (LinearLayout) findViewById(R.id.lin_get_changed_guess_you_interested_home);
        mLinItem1 = (LinearLayout) findViewById(R.id.lin_item1_guess_you_interested_home);
        mLinItem2 = (LinearLayout) findViewById(R.id.lin_item2_guess_you_interested_home);
        mLinItem3 = (LinearLayout) findViewById(R.id.lin_item3_guess_you_interested_home);
        mIvGetChanged = (ImageView) findViewById(R.id.iv_get_changed_guess_you_interested_home);

    }

    @Override
    protected void initData() {
        // Lists are created here rather than at declaration, so renderView and click handling
        // depend on initData having run first.
        mAttentionCodeList = new ArrayList<>();
        mQueryList = new ArrayList<>();
        mDataList = new ArrayList<>();
    }

    @Override
    protected void initListener() {
        mLinChange.setOnClickListener(this);
        mLinItem1.setOnClickListener(this);
        mLinItem2.setOnClickListener(this);
        mLinItem3.setOnClickListener(this);
    }

    /**
     * Cache lookup is keyed by today's midnight stamp, so only data saved today counts. The
     * network is hit when there is no usable cache or when isPropertiesChanged is set; in that
     * second case cached data is shown first and then replaced by the fresh response.
     */
    public void startGetData(boolean isLogin,boolean isPropertiesChanged, CommonControllerViewDataCallBack callBack){
        this.mResponseCallback = callBack;
        if (mResponseCallback != null) {
            mResponseCallback.onRequest();
        }
        // 先查询未过期缓存
        boolean result = true;
        String cache = HomeCacheDataManager.getHomeGuessYouInterestedFromCache(mContext,
                DateUtil.getMidNightStampFromToday());
        // A usable cache is rendered at once and clears result so that, unless properties changed,
        // no request is sent.
        if (!TextUtils.isEmpty(cache)) {
            renderView(cache);
            result = false;
        } else {
            LogSuperUtil.i("home_fastnews", "猜你喜欢的缓存数据不存在或已过期,isLogin=" + isLogin, mIsDebugLogWritable);
        }
        if (isPropertiesChanged || result) {
            LogSuperUtil.i("home_fastnews", "从网络获取猜你喜欢的数据,isLogin=" + isLogin, mIsDebugLogWritable);
            // Current time becomes the token for this request; a later call overwrites it, which
            // lets older responses be recognised and dropped.
            mBackString = DateUtil.getCurrentTimeBySystem() + "";
            if (!isLogin) {
                getLiteraDataFromAPI(false,null, mBackString);
            } else {
                getLiteraDataFromAPI(true,UserInfoUtil.getUserToken(), mBackString);
            }
        } else {
            LogSuperUtil.i("home_fastnews", "只加载猜你喜欢的缓存数据,isLogin=" + isLogin, mIsDebugLogWritable);
            // Cache-only path still reports completion so the caller is not left waiting.
            if (mResponseCallback != null) {
                mResponseCallback.onResponse();
            }
        }
    }

    //获取数据
    private void getLiteraDataFromAPI(boolean isLogin,String userToken, String backString) {
        this.mBackString = backString;
        // Without a token an argument-less JSON body is sent; with one, the body carries it under
        // "usertoken".
        String json = TextUtils.isEmpty(userToken) ? JsonUtil.toJson() :
                JsonUtil.toJson("usertoken", userToken);
        OkHttpUtilBeta.getInstance().post("/zjcls/remd", json, new OkHttpUtilBeta.MyOkHttpCallBack() {
            @Override
            public void onSucc(String responseJson) {
                LogSuperUtil.i("home_fastnews", "保存猜你喜欢的数据到缓存,isLogin=" + isLogin, false);
                // Every successful response is cached, even one that turns out stale below, so the
                // next startGetData can reuse it.
                HomeCacheDataManager.saveHomeGuessYouInterested2Cache(mContext, isLogin, responseJson);
                LogSuperUtil.i("guess_you_interested", "猜你喜欢的数据response=" + responseJson, false);
                // Completion is reported before the staleness check, so the caller hears back for
                // superseded requests as well.
                if (mResponseCallback != null) {
                    mResponseCallback.onResponse();
                }
                // 对比过期，为新请求响应才能显示
                if (!backString.equals(mBackString)) {
                    LogSuperUtil.i("home_fastnews", "数据响应已过期,isLogin=" + isLogin, mIsDebugLogWritable);
                    return;
                }
                renderView(responseJson);
            }

            @Override
            public void onFail(String failMessage) {
                LogSuperUtil.i("guess_you_interested", "failMessage=" + failMessage, true);
                // Failure hides the whole card, including any cached data rendered earlier in the
                // same startGetData call.
                GuessYouInterestView.this.setVisibility(View.GONE);
                if (mResponseCallback != null) {
                    mResponseCallback.onResponse();
                }
            }
        });
    }

    private void renderView(String responseJson){
        mDataList.clear();
        // Parsed result replaces the previous list entirely; a response that parses to nothing
        // leaves the card hidden.
        mDataList.addAll((List) ODataParseUtil.parse2BaseList(responseJson, GuessYouInterestedBean.class));
        // 在第一个item存在的情况下显示
        if (mDataList.size() > 0) {
            GuessYouInterestView.this.setVisibility(View.VISIBLE);
            // New data always restarts the rotation at the first three items.
            mIndex = 0;
            fillViewData();
        } else {
            GuessYouInterestView.this.setVisibility(View.GONE);
        }
    }

    /**
     * 填充view
     */
    private void fillViewData() {
        // getItemIndex returns 0 for an empty list, so this check only skips filling when
        // mDataList is empty. Otherwise it is true, and all three slots are filled.
        int pos1 = getItemIndex(0);
        if (pos1 < mDataList.size()) {
            GuessYouInterestedBean bean = mDataList.get(pos1);
            LogSuperUtil.i("guess_you_interested", "bean1=" + bean.Title);
            fillItemViewData(bean, mTvTitle1, mTvAuthor1, mTvSource1, mTvYearIssue1, mTvPubDate1, mTvSubClassify1);
            // Positions wrap modulo the list size, so with fewer than three beans a slot repeats
            // an item; with one bean all three slots show it.
            int pos2 = getItemIndex(1);
            GuessYouInterestedBean bean2 = mDataList.get(pos2);
            LogSuperUtil.i("guess_you_interested", "bean2=" + bean2.Title);
            fillItemViewData(bean2, mTvTitle2, mTvAuthor2, mTvSource2, mTvYearIssue2, mTvPubDate2, mTvSubClassify2);
            int pos3 = getItemIndex(2);
            GuessYouInterestedBean bean3 = mDataList.get(pos3);
            LogSuperUtil.i("guess_you_interested", "bean3=" + bean3.Title);
            fillItemViewData(bean3, mTvTitle3, mTvAuthor3, mTvSource3, mTvYearIssue3, mTvPubDate3, mTvSubClassify3);
        }
    }

    /**
     * 填充item view
     */
    private void fillItemViewData(GuessYouInterestedBean bean, TextView title, TextView author, TextView source,
                                  TextView yearIssue, TextView pubDate, TextView subClassify) {
        title.setText(ignoreEmpty(bean.Title));
        author.setText(getAuthorDesc(ignoreEmpty(bean.Creator)));
        source.setText(ignoreEmpty(bean.Source) + "");
        // Year and issue are shown only when both are present; either one missing hides the row.
        if (TextUtils.isEmpty(bean.Year) || TextUtils.isEmpty(bean.Issue)) {
            yearIssue.setVisibility(View.GONE);
        } else {
            yearIssue.setVisibility(View.VISIBLE);
            yearIssue.setText(getYearIssueString(bean.Year, bean.Issue));
        }
        pubDate.setText(getString(R.string.publication_date_home_) + ignoreEmpty(bean.Date));
        String classifyDigit = ignoreEmpty(bean.IndustryCatagoryCode);
        // An empty classification name hides the subject row; otherwise the name is drawn
        // highlighted in #4A90E2 after the from-subject label.
        String classifyName = getSubClassify(classifyDigit);
        if (TextUtils.isEmpty(classifyName)) {
            subClassify.setVisibility(View.GONE);
        } else {
            subClassify.setVisibility(View.VISIBLE);
            subClassify.setText(TextColorUtil.createHighlightText(
                    getResources().getString(R.string.from_subject_), classifyName, "", Color.parseColor("#4A90E2")));
        }
    }

    /**
     * 计算view对应对应data的index
     *
     * @param item view item，下标从0开始
     * @return 返回对应data的index
     */
    private int getItemIndex(int item) {
        // Maps a visible slot to a data index by offsetting from mIndex and wrapping. Example with
        // 5 beans and mIndex 3: slots 0, 1 and 2 map to 3, 4 and 0.
        int dataSize = mDataList.size();
        // Guards the modulo against division by zero when no data has been loaded.
        if (dataSize == 0) return 0;
        LogSuperUtil.i("guess_you_interested", "position=" + item + ",index=" + (mIndex + item) % dataSize);
        return (mIndex + item) % dataSize;
    }

    /**
     * 点击更换 动画
     */
    private void getChangedData() {
        // Spins the change icon one full turn about its own centre over 800 ms; fill-after leaves
        // it at the end angle.
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(800);
        rotateAnimation.setFillAfter(true);
        mIvGetChanged.startAnimation(rotateAnimation);
        // Advancing by three shows the next page of items. With 4 beans, mIndex 0 shows 0,1,2,
        // then mIndex 3 shows 3,0,1.
        mIndex += 3;
        fillViewData();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Item clicks reuse getItemIndex so the opened bean matches what that slot is currently
        // showing.
        if (id == R.id.lin_get_changed_guess_you_interested_home) {
            getChangedData();
        } else if (id == R.id.lin_item1_guess_you_interested_home) {
            goToItemDetail(getItemIndex(0));
        } else if (id == R.id.lin_item2_guess_you_interested_home) {
            goToItemDetail(getItemIndex(1));
        } else if (id == R.id.lin_item3_guess_you_interested_home) {
            goToItemDetail(getItemIndex(2));
        }
    }

    /**
     * 进入详情页
     *
     * @param index 点击view对应的mDataList下标
     */
    private void goToItemDetail(int index) {
        // Index comes from getItemIndex on the current mDataList, so it is within range whenever
        // the list holds data.
        GuessYouInterestedBean guessYouInterestedBean = mDataList.get(index);
        LogSuperUtil.i("guess_you_interested", "bean=" + guessYouInterestedBean, false);
        String type = guessYouInterestedBean.Type;
        // A null Type is logged and replaced by an empty string before being passed to the detail
        // navigation.
        if (type == null) {
            LogSuperUtil.i("guess_you_interested", "bug may occur", true);
            type = "";
        }
        // Id is passed in two argument positions, along with title, creator and a fixed 1.
        CheckLiteratureType.toLiteraDetailWithTrack(mContext, guessYouInterestedBean.Id, type, guessYouInterestedBean.Id
                , guessYouInterestedBean.Title, guessYouInterestedBean.Creator, 1);
    }
}
