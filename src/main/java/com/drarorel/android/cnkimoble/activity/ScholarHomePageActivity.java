/*
 * Shows one scholar's profile page, keyed by the expert code that the launching intent carries.
 * initData starts several requests: profile, view count, subscriber count, follow status and claim
 * status. Each reply fills its own part of the screen as it comes back. Replies arrive through two
 * paths: OkHttp-style callbacks, and MyHandler, which routes each message to a parse method by its
 * request code. Parsing the profile stores the unit, the main field and the fund code, and these
 * drive the related-scholar lookups, the four rank queries and the claim badges. Follow state
 * lives in isSubscibe and mIsAttentionEnable: the server holds it for logged-in users and a local
 * attention list holds it otherwise.
 */
package com.drarorel.android.cnkimoble.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.data.AchieveLibData;
import com.drarorel.android.cnkimobile.data.CrectorData;
import com.drarorel.android.cnkimobile.event.WriterAttentionEvent;
import com.drarorel.android.cnkimobile.person.achieve.ScholarHeadHolder;
import com.drarorel.android.cnkimobile.person.achieve.ScholarHeadHolderImp;
import com.drarorel.android.cnkimobile.standard.WeakHandler;
import com.drarorel.android.cnkimobile.tip.TipManager;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.bean.AttentCrectorBean;
import com.drarorel.android.cnkimoble.bean.DeletCrectorBean;
import com.drarorel.android.cnkimoble.bean.FocusCreatorBean;
import com.drarorel.android.cnkimoble.bean.JournalListBean;
import com.drarorel.android.cnkimoble.bean.JsonParseAchieveLib;
import com.drarorel.android.cnkimoble.bean.PopWindowBean;
import com.drarorel.android.cnkimoble.bean.ScholarInfoBean;
import com.drarorel.android.cnkimoble.bean.SearchResultBean;
import com.drarorel.android.cnkimoble.message.MessageChatActivity;
import com.drarorel.android.cnkimoble.message.MessageUserBean;
import com.drarorel.android.cnkimoble.net.OkHttpUtil;
import com.drarorel.android.cnkimoble.request.AchieveLibRequestUtil;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.GsonUtils;
import com.drarorel.android.cnkimoble.util.JsonParseSearchResult;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.cnkimoble.util.SearchRecordUtil;
import com.drarorel.android.cnkimoble.util.ShareWindow;
import com.drarorel.android.cnkimoble.view.LoadDataProgress;
import com.drarorel.android.server.BaseHelper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 学者主页
 */

public class ScholarHomePageActivity extends BaseActivity {

    /**
     * Intent extra key that holds the scholar's code. The same key is passed on to the child
     * screens; initData falls back to the "namecode" extra when this one is empty.
     */
    public static final String INTENT_KEY_CODE = "code";
    /**
     * Request codes that MyHandler switches on. Each request is tagged with one, so its reply
     * reaches the matching parse method. Replies tagged OTHER_RANK are matched but do nothing.
     */
    private final int ORDER = 100101;
    private final int ARTICLE_RANK = 100103;
    private final int OTHER_RANK = 100104;
    private final int BROCOUNT = 100105;
    private final int BROWSE = 100106;
    private final int IS_ATTENTION = 100107;
    private final int CITED_RANK = 100108;
    private final int HINDEX_RANK = 100109;
    private final int GINDEX_RANK = 100110;
    private final int IS_CLAIM = 100111;
    /**
     * Tag for the paged, year-sorted achievement requests that parseYear collects.
     */
    private final int SEARCH_YEAR = 1003;
    /**
     * Placeholder shown for a rank until its reply arrives, or when a rank query returns an error.
     */
    private static final String DEFAULT = "--";
    /**
     * Latest rank text for each metric. parseRankData rebuilds the whole rank sentence from all
     * four each time, so the replies can land in any order.
     */
    private String articleRank = DEFAULT;
    private String citedRank = DEFAULT;
    private String HindexRank = DEFAULT;
    private String GindexRank = DEFAULT;
    /**
     * Filled by parseExpertInfoData. The related-scholar queries use these values, and onClick
     * passes them on to the child screens.
     */
    private String unit;
    private String fundCode;
    /**
     * Read once in initData. If the token is null, the browse record request is skipped.
     */
    private String ustoken;
    private String mainResearchFiled;
    private String researchFiled;
    /**
     * The scholar this screen shows. It is also the key of this scholar's own entry in
     * mExportCache.
     */
    private String mStrExpertCode;
    /**
     * Draws the claimed/unclaimed badge on the head view and on each related-scholar image.
     */
    private ScholarHeadHolder mScholarHead;

    @ViewInject(R.id.iv_message)
    private ImageView ivMessage;
    @ViewInject(R.id.ll_subscribe)
    private LinearLayout llSubscribe;
    @ViewInject(R.id.tv_subscribe)
    private TextView tvSubscribe;
    @ViewInject(R.id.iv_subscribe)
    private ImageView ivSubscribe;
    @ViewInject(R.id.iv_noData)
    private ImageView ivNoData;
    @ViewInject(R.id.v_head_img)
    private View headImg;
    @ViewInject(R.id.frameLayout)
    private FrameLayout frameLayout;
    @ViewInject(R.id.tv_name)
    private TextView name;
    @ViewInject(R.id.tv_pcni)
    private TextView pcni;
    @ViewInject(R.id.tv_pcni_)
    private TextView pcni_;
    @ViewInject(R.id.tv_introduction)
    private TextView introduction;
    @ViewInject(R.id.tv_pub_volume)
    private TextView pub_volume;
    @ViewInject(R.id.tv_cited_times)
    private TextView cited_times;
    @ViewInject(R.id.tv_H_index)
    private TextView H_index;
    @ViewInject(R.id.tv_G_index)
    private TextView G_index;
    @ViewInject(R.id.tv_baseinfo)
    private TextView baseInfo;
    @ViewInject(R.id.second_main_research_field)
    private TextView tvMainResearchField;
    @ViewInject(R.id.tv_research_field)
    private TextView research_field;
    @ViewInject(R.id.tv_views)
    private TextView viewCount;
    @ViewInject(R.id.tv_customs)
    private TextView customCount;
    /**
     * Loading overlay placed inside frameLayout. It is set to state 0 when the profile request
     * starts and to state 2 once the profile reply is handled.
     */
    private LoadDataProgress progress;
    /**
     * Container of the related scholars; only showRelatedScholar makes it visible.
     */
    private LinearLayout mRelatedScholar;

    /**
     * Four fixed related-scholar slots. Each image view's tag holds the code of the scholar it
     * shows, and setmRelatedScholarClaim reads that tag to look up the claim flag.
     */
    @ViewInject(R.id.iv_related1)
    private View iv_related1;
    @ViewInject(R.id.tv_related1)
    private TextView tv_related1;

    @ViewInject(R.id.iv_related2)
    private View iv_related2;
    @ViewInject(R.id.tv_related2)
    private TextView tv_related2;

    @ViewInject(R.id.iv_related3)
    private View iv_related3;
    @ViewInject(R.id.tv_related3)
    private TextView tv_related3;

    @ViewInject(R.id.iv_related4)
    private View iv_related4;
    @ViewInject(R.id.tv_related4)
    private TextView tv_related4;
    @ViewInject(R.id.ll_related1)
    private LinearLayout ll_related1;
    @ViewInject(R.id.ll_related2)
    private LinearLayout ll_related2;
    @ViewInject(R.id.ll_related3)
    private LinearLayout ll_related3;
    @ViewInject(R.id.ll_related4)
    private LinearLayout ll_related4;
    /**
     * Target of the AchieveLibData and CrectorData replies. It must exist before the first request
     * is sent, which is why initData creates it before getScholarInfo.
     */
    private MyHandler handler;
    /**
     * Request bodies for follow and unfollow. They stay null until the profile is parsed, so
     * before that addAttention makes no change for logged-in users.
     */
    private AttentCrectorBean attBean;
    private DeletCrectorBean deleBean;
    /**
     * Current follow state. isSubscribe mirrors it on the button.
     */
    private boolean isSubscibe;
    /**
     * When true, the message and subscribe controls are hidden; the flag is also passed to the
     * all-achievements screen.
     */
    private boolean isFromPersonHomeView;
    private boolean mIsHideSubscribe;
    /**
     * Login name taken from the claim-status reply. judgeSendMessage uses it as the chat target
     * and falls back to the expert code when it is empty.
     */
    private String mStrExpertUserName;

    /**
     * Dismissed in onDestroy if it is still showing.
     */
    private ShareWindow menuWindow;
    /**
     * Unit matches first, then fund matches appended. The list is cleared each time the unit reply
     * arrives.
     */
    private List<ScholarInfoBean> mRelateScholarList;
    /**
     * Maps an expert code to its claimed flag. Codes are added with false before the status
     * request, and the status reply only updates keys that are already present, so codes the page
     * never asked about are ignored.
     */
    private Map<String, Boolean> mExportCache = new HashMap<>();
    /**
     * Request body for the server-side check of whether this scholar is already followed.
     */
    private FocusCreatorBean focusbean = new FocusCreatorBean();

    /**
     * Receives the getFocusCrector reply. What 1 carries JSON such as {"result":true,"status":1},
     * where status 1 sets isSubscibe to true and any other status sets it to false. What 0 is
     * ignored.
     */
    private Handler mHandlerCheckAttention = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String resultStr = (String) msg.obj;
            switch (msg.what) {
                case 0:
                    break;
                case 1:
                    try {
                        JSONObject obj = new JSONObject(resultStr);
                        Boolean result;
                        result = obj.getBoolean("result");
                        if (result) {
                            int status = obj.getInt("status");
                            isSubscibe = status == 1;
                            isSubscribe(isSubscibe);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Passed as the third argument to LogSuperUtil.i for the profile, claim and status logs.
     */
    private boolean mIsLogWritable = false;
    /**
     * yearList holds the distinct years for the all-achievements screen. yearTempList gathers the
     * raw result rows across all pages until every page has arrived.
     */
    private ArrayList<PopWindowBean> yearList = new ArrayList<>();
    private ArrayList yearTempList = new ArrayList();
    /**
     * Gates clicks on the subscribe control. addAttention clears it. isSubscribe, both attention
     * parsers, reply code 3 and the missing-bean early return each set it again.
     */
    private boolean mIsAttentionEnable = true;

    /**
     * initData reads the injected views, so inflation and injection must come first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schoolar_home_page);
        ViewUtils.inject(this);
        initView();
        initData();
    }

    private void initView() {
        mRelatedScholar = (LinearLayout) getViewbyId(R.id.ll_related_schloar);
    }

    /**
     * The expert code must be resolved before it seeds the cache and the requests. The handler
     * must exist before getScholarInfo and getClaimStatus pass it along.
     */
    private void initData() {
        ivNoData.setVisibility(View.VISIBLE);
        progress = new LoadDataProgress(mContext);
        mRelateScholarList = new ArrayList<>();
        Intent intent = getIntent();
        mStrExpertCode = intent.getStringExtra(INTENT_KEY_CODE);
        isFromPersonHomeView = intent.getBooleanExtra("isFromPersonHomeView", false);
        mIsHideSubscribe = isFromPersonHomeView;
        ustoken = MainActivity.GetSyncUtility().getToken();
        mScholarHead = new ScholarHeadHolderImp();
        // Fallback for callers that send the code under "namecode" instead of INTENT_KEY_CODE.
        if (TextUtils.isEmpty(mStrExpertCode)) {
            mStrExpertCode = intent.getStringExtra("namecode");
        }
        // Seeds the cache with this scholar's own code, so the status reply can store its claim
        // flag and badge.
        mExportCache.put(mStrExpertCode, false);
        changeLayout(mIsHideSubscribe);

        frameLayout.addView(progress);
        handler = new MyHandler(this);
        getScholarInfo();
        getClaimStatus();
    }


    /**
     * 隐藏属性
     *
     * @param isFromPersonHomeView
     */
    private void changeLayout(boolean isFromPersonHomeView) {
        // INVISIBLE keeps the space the message icon takes up, while GONE removes the subscribe
        // block from the layout entirely.
        if (isFromPersonHomeView) {
            ivMessage.setVisibility(View.INVISIBLE);
            llSubscribe.setVisibility(View.GONE);
        } else {
            ivMessage.setVisibility(View.VISIBLE);
            llSubscribe.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Three cases. A logged-in user queries the server, and the reply goes to
     * mHandlerCheckAttention. A user who is not logged in and not isOutLine is checked against the
     * local "scholar_home" list. Otherwise the button keeps its default unfollowed look.
     */
    private void isAttention() {

        focusbean.setCode(mStrExpertCode);
        focusbean.setUsertoken(ustoken);
        if (MainActivity.getMyCnkiAccount().isLogin()) {
            CrectorData.getFocusCrector(mHandlerCheckAttention, focusbean);
        } else if (!MainActivity.getMyCnkiAccount().isOutLine()) {
            // Example: if the stored list contains this expert code, the button shows as
            // subscribed without any network call.
            List<String> arrCode = SearchRecordUtil.getAttentionList(getApplicationContext(), "scholar_home");
            boolean isSubscribed = arrCode.contains(mStrExpertCode);
            isSubscribe(isSubscribed);
        }
    }

    /**
     * 订阅数目请求
     */
    private void getOrderCount() {
        try {
            // Refreshes the subscriber count under ORDER. It runs after each successful follow or
            // unfollow so the count matches the change. Exceptions are only printed.
            AchieveLibData.getScholarOrderCount(handler, mStrExpertCode, ORDER);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 开始订阅
     */
    private void addAttention() {
        // Cleared first so that repeated taps are ignored until a result arrives. The local branch
        // finishes right away, and its isSubscribe call enables the control again.
        mIsAttentionEnable = false;

        // Users who are not logged in toggle the local "scholar_home" list, and the button changes
        // at once without a request.
        if (!MainActivity.getMyCnkiAccount().isLogin()) {
            if (isSubscibe) {
                SearchRecordUtil.deleteAttention(mContext, "scholar_home", mStrExpertCode);
                isSubscibe = false;
                isSubscribe(isSubscibe);
                // 取消关注
            } else {
                SearchRecordUtil.putAttention(mContext, "scholar_home", mStrExpertCode);
                isSubscibe = true;
                isSubscribe(isSubscibe);
                // 开始订阅
            }
        } else {
            // The profile has not been parsed yet, so there is nothing to send. The control is
            // enabled again and left unchanged.
            if (attBean == null || deleBean == null) {
                mIsAttentionEnable = true;
                return;
            }
            // CrectorData replies to MyHandler with what 1 after a follow, 0 after an unfollow and
            // 3 on failure.
            if (!isSubscibe) {
                CrectorData.getCrectorData(handler, attBean);
            } else {
                CrectorData.deletCrectorData(handler, deleBean);
            }
        }
    }

    /**
     * 获取用户数据
     */
    private void getScholarInfo() {
        // All requests share one try block, so if one call throws, the calls after it are skipped.
        // The profile reply goes to parseExpertInfoData; the counts come back through the handler.
        LogSuperUtil.i("scholar_home_page", "wtf");
        progress.setState(0);
        try {
            AchieveLibRequestUtil.getExpertInfo(mStrExpertCode, new OkHttpUtil.MyOkHttpCallBack() {
                @Override
                public void onSucc(String result) {
                    LogSuperUtil.i("achievement", "学者信息详情,result=" + result, mIsLogWritable);
                    parseExpertInfoData(result);
                }

                @Override
                public void onFail(String str) {
                    LogSuperUtil.i("message_chat", "msg=" + str);
                }
            });
            // The view-count reply arrives as BROCOUNT and is handled by parseBroCount.
            AchieveLibData.getScholarBroCount(handler, mStrExpertCode, BROCOUNT);//浏览总数
            if (ustoken != null) {
                // Records this visit only when a token exists.
                AchieveLibData.addScholarBrowse(handler, mStrExpertCode, BROWSE);//添加浏览记录
            }
            AchieveLibData.getScholarOrderCount(handler, mStrExpertCode, ORDER);

            // Follow status is checked only after the count requests have been sent.
            isAttention();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Entry point for related scholars; the unit lookup runs first and may chain to the fund
     * lookup.
     */
    private void getRelatedExpertInfo() {
        getRelateScholarInfoByUnit();
    }

    /**
     * 推荐符合这个学者单位的的专家依据第一主研究领域为查询条件
     */
    private void getRelateScholarInfoByUnit() {

        // Queries by main field and unit. The reply is handled on the UI thread because it changes
        // the list and the views. Example: 3 unit matches and a fund code lead to the fund lookup;
        // 3 matches with no fund code are rendered as they are.
        AchieveLibData.getRelatedExpertInfoByUnit(mainResearchFiled, unit, new BaseHelper.OnDataListener() {
            @Override
            public void onData(final BaseHelper.DataHolder data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String result = data.getString();
                            LogSuperUtil.i("achieve_lib", "result=" + result);
                            // Cleared so that a repeated reply replaces the earlier matches
                            // instead of adding to them.
                            mRelateScholarList.clear();
                            List<ScholarInfoBean> relatedDatas = parseRelatedData(result);
                            if (relatedDatas != null && relatedDatas.size() > 0) {
                                mRelateScholarList.addAll(relatedDatas);
                            }

                            // 使用默认的基金列表来获得更多的数据
                            // A scholar without a fund code has no fund query, so the unit matches show as they are.
                            if (mRelateScholarList.size() < 5 && !TextUtils.isEmpty(fundCode)) {
                                // Five or more unit matches are enough, and
                                // handleRelateScholarData trims the list from there.
                                getRelateScholarInfoByFund();
                            } else {
                                handleRelateScholarData(mRelateScholarList);
                            }
                        } catch (Exception e) {
                            LogSuperUtil.e("achieve_lib", "e=" + e);
                        }
                    }
                });
            }
        });
    }

    /**
     * 基金号查询当前专家所属于同一课题组相关/同一单位相关专家
     */
    private void getRelateScholarInfoByFund() {
        // Queries by main field and fund code. Unit matches keep their order, and fund matches are
        // appended only when their code is not already listed. Example: unit [A,B] and fund [B,C]
        // give [A,B,C].
        AchieveLibData.getRelatedExpertInfoByFund(mainResearchFiled, fundCode, new BaseHelper.OnDataListener() {
            @Override
            public void onData(final BaseHelper.DataHolder data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String result = data.getString();
                            LogSuperUtil.i("achieve_lib", "result=" + result);
                            // The fund matches follow the unit matches, each scholar once.
                            List<ScholarInfoBean> relatedDatas = parseRelatedData(result);
                            if (relatedDatas != null && relatedDatas.size() > 0) {
                                ArrayList<String> listed = new ArrayList<String>();
                                for (ScholarInfoBean bean : mRelateScholarList) {
                                    listed.add(bean.code);
                                }
                                for (ScholarInfoBean bean : relatedDatas) {
                                    if (!listed.contains(bean.code)) {
                                        mRelateScholarList.add(bean);
                                    }
                                }
                            }
                            // Runs even when the fund reply is empty or cannot be parsed to a
                            // list, so the unit matches still appear.
                            handleRelateScholarData(mRelateScholarList);

                            int totalCount = mRelateScholarList.size();
                        } catch (Exception e) {
                            LogSuperUtil.e("achieve_lib", "e=" + e);
                        }
                    }
                });
            }
        });
    }

    /**
     * Gathers year-sorted achievement rows page by page. While the server's Count is larger than
     * the rows collected so far, the next page is requested. Example: Count 45 with 20 rows
     * collected fetches another page. A page with no rows stops the paging without building
     * yearList.
     */
    private void parseYear(String str) {
        JournalListBean mList = GsonUtils.fromJson(str, JournalListBean.class);
        if (mList != null) {
            ArrayList<SearchResultBean> datas = JsonParseSearchResult.parse2SearchResultList(mList.Rows);
            int dataCount = mList.Count;
            if (null != datas && datas.size() > 0) {
                yearTempList.addAll(datas);
                if (dataCount > yearTempList.size()) {
                    getYearData();
                    yearPage++;
                } else {
                    setYearList();
                }
            }
        }
    }

    /**
     * Rebuilds yearList with each year once, in the order first seen. A year is added when the
     * inner loop reaches the last entry without a match. Example: 2020, 2020, 2019 gives [2020,
     * 2019].
     */
    private void setYearList() {
        yearList.clear();
        for (int i = 0; i < yearTempList.size(); i++) {
            PopWindowBean pwb = new PopWindowBean();
            pwb.text = ((SearchResultBean) yearTempList.get(i)).getYear();
            if (yearList.size() != 0) {
                for (int j = 0; j < yearList.size(); j++) {
                    PopWindowBean temp = yearList.get(j);
                    if (pwb.text.equals(temp.text)) {
                        break;
                    }
                    if (j == yearList.size() - 1) {
                        yearList.add(pwb);
                    }
                }
            } else {
                yearList.add(pwb);
            }
        }
    }

    /**
     * 解析添加关注的Json串
     *
     * @param json
     */
    private void parseAddAttention(String json) {
        // Enabled again before parsing, so a malformed or false reply cannot leave the control
        // locked. Only a "result" of "true" changes the state, refreshes the count and posts the
        // event.
        mIsAttentionEnable = true;
        try {
            JSONObject obj = new JSONObject(json);
            if (obj.has("result")) {
                String result = obj.getString("result");
                if (result.equals("true")) {
                    // 添加关注成功
                    getOrderCount();
                    isSubscibe = true;
                    isSubscribe(true);
                    refreshWriterFragment(true);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析取消关注的Json串
     *
     * @param json
     */
    private void parseCancleAttention(String json) {
        // Same flow as parseAddAttention, but a "true" result marks the scholar as unfollowed.
        mIsAttentionEnable = true;
        try {
            JSONObject obj = new JSONObject(json);
            if (obj.has("result")) {
                String result = obj.getString("result");
                if (result.equals("true")) {
                    // 取消关注成功
                    getOrderCount();
                    isSubscibe = false;
                    isSubscribe(false);
                    refreshWriterFragment(false);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析是否订阅的Json串
     *
     * @param json
     */
    private void parseIsAttention(String json) {
        // Reached through IS_ATTENTION, where the Bundle's "result" is a JSON array. Any element
        // means followed and an empty array means not followed. An empty string leaves the state
        // unchanged.
        if (!json.isEmpty()) {
            try {
                JSONArray arr = new JSONArray(json);
                if (arr.length() > 0) {
                    isSubscibe = true;
                } else {
                    isSubscibe = false;
                }
                isSubscribe(isSubscibe);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts a WriterAttentionEvent on the default EventBus so that other screens listening for it
     * can update their follow state.
     */
    private void refreshWriterFragment(boolean isAttention) {
        EventBus.getDefault().post(new WriterAttentionEvent(isAttention));
    }

    /**
     * Example: {"result":true,"count":12} shows "12". A false result leaves the current text in
     * place.
     */
    private void parseBroCount(String str) {
        try {
            JSONObject json = new JSONObject(str);
            if (json.getBoolean("result")) {
                int bro = json.getInt("count");
                viewCount.setText(bro + "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void showRelatedScholar() {
        mRelatedScholar.setVisibility(View.VISIBLE);
    }

    /**
     * 解析推荐专家数据
     *
     * @param result
     * @return
     */
    private List<ScholarInfoBean> parseRelatedData(String result) {
        // Returns null when Gson cannot map the reply; both callers check for null before using
        // the list.
        JournalListBean mJournalListBean = GsonUtils.fromJson(result,
                JournalListBean.class);
        if (mJournalListBean == null) {
            return null;
        }

        return JsonParseAchieveLib.parseScholarInfoList(mJournalListBean);
    }

    /**
     * Removes this scholar from the list and counts the others. Iteration stops after the sixth
     * other entry, and only the first four are drawn. Example: [self, A, B] becomes [A, B], and
     * the status request gets [A, B, self]. This scholar's own code is always requested, even when
     * the list is empty, so the head badge still updates.
     */
    private void handleRelateScholarData(List<ScholarInfoBean> scholarBeanList) {
        ArrayList<String> codes = new ArrayList<String>();
        if (scholarBeanList != null && scholarBeanList.size() > 0) {
            int totalCount = scholarBeanList.size();
            int max_count = 0;
            Iterator<ScholarInfoBean> it = scholarBeanList.iterator();
            while (it.hasNext()) {
                ScholarInfoBean bean = it.next();
                if (bean.code.equals(mStrExpertCode)) {
                    // 相关推荐专家列表去除作者本人
                    it.remove();
                } else {
                    max_count++;
                    codes.add(bean.code);
                    mExportCache.put(bean.code, false);
                    if (max_count > 5) {
                        //超过5个就跳出
                        break;
                    }
                }
            }
            renderRelatedScholarView(scholarBeanList);
            showRelatedScholar();
        }

        codes.add(mStrExpertCode);
        getExpertsStatus(codes);
    }

    /**
     * 渲染相关专家信息
     *
     * @param scholarBeanList
     */
    private void renderRelatedScholarView(List<ScholarInfoBean> scholarBeanList) {
        // Slots 2 to 4 are hidden first, so a shorter list does not leave stale names behind. The
        // visibility of slot 1 is never changed here.
        LogSuperUtil.i("achieve_lib", "list.size=" + scholarBeanList.size());
        ll_related2.setVisibility(View.INVISIBLE);
        ll_related3.setVisibility(View.INVISIBLE);
        ll_related4.setVisibility(View.INVISIBLE);

        if (scholarBeanList.size() >= 1) {

            renderRelatedScholarItemView(scholarBeanList.get(0), iv_related1, tv_related1);
        }
        if (scholarBeanList.size() >= 2) {
            renderRelatedScholarItemView(scholarBeanList.get(1), iv_related2, tv_related2);
            ll_related2.setVisibility(View.VISIBLE);
        }
        if (scholarBeanList.size() >= 3) {
            renderRelatedScholarItemView(scholarBeanList.get(2), iv_related3, tv_related3);
            ll_related3.setVisibility(View.VISIBLE);
        }
        if (scholarBeanList.size() >= 4) {
            renderRelatedScholarItemView(scholarBeanList.get(3), iv_related4, tv_related4);
            ll_related4.setVisibility(View.VISIBLE);
        }
    }

    private void setmRelatedScholarClaim() {
        // An image in a slot that was never filled has no tag, so the map lookup for it yields
        // null.
        mScholarHead.setClainmStatus(iv_related1, mExportCache.get(iv_related1.getTag()));
        mScholarHead.setClainmStatus(iv_related2, mExportCache.get(iv_related2.getTag()));
        mScholarHead.setClainmStatus(iv_related3, mExportCache.get(iv_related3.getTag()));
        mScholarHead.setClainmStatus(iv_related4, mExportCache.get(iv_related4.getTag()));
    }


    /**
     * The tag is what links the slot to its entry in mExportCache.
     */
    private void renderRelatedScholarItemView(ScholarInfoBean bean, View iv, TextView tv_name) {
        tv_name.setText(bean.expertName);
        iv.setTag(bean.code);
    }

    /**
     * 解析学者信息
     *
     * @param result
     */
    private void parseExpertInfoData(String result) {
        // The loading state is cleared before the empty check, so an empty reply ends the spinner
        // but leaves every field blank.
        ivNoData.setVisibility(View.GONE);
        progress.setState(2);
        if (TextUtils.isEmpty(result)) {
            return;
        }
        JournalListBean mScholarBeanList = GsonUtils.fromJson(result,
                JournalListBean.class);
        ScholarInfoBean data = JsonParseAchieveLib.parseScholarInfo(mScholarBeanList);
        if (data != null && !data.equals("")) {
            name.setText(data.expertName);
            // A missing pcni hides the label view pcni_, while the value view keeps its default
            // text.
            if (!TextUtils.isEmpty(data.pcni)) {
                pcni.setText(data.pcni);
            } else {
                pcni_.setVisibility(View.INVISIBLE);
            }
            if (!TextUtils.isEmpty(data.advisor)) {
                // Advisors are separated by ";". Example: unit "X" and advisor "A;B" show as
                // "X(A、B)".
                String[] split = data.advisor.split(";");
                StringBuilder advisor = new StringBuilder();
                for (int i = 0; i < split.length; i++) {
                    advisor.append(split[i]);
                    if (i != split.length - 1) {
                        // not the last one, appending "、"
                        advisor.append("、");
                    }
                }
                introduction.setText(data.unit + "(" + advisor.toString() + ")");
            } else {
                introduction.setText(data.unit);
            }
            pub_volume.setText(data.articelCNT);
            cited_times.setText(data.citedCNT);
            H_index.setText(data.Hindex);
            G_index.setText(data.Gindex);

            if (!TextUtils.isEmpty(data.baseInfo)) {
                // "$$" marks a line break in the base info. Example: "a$$b" becomes "a<br>b",
                // which is then rendered as HTML.
                String html = data.baseInfo.replace("$$", "<br>");
                Spanned spanned = Html.fromHtml(html);
                baseInfo.setText(spanned);
            } else {
                baseInfo.setText(getResources().getString(R.string.nodata));
            }
            research_field.setText(data.researchFiled);
            mainResearchFiled = data.mainResearchFiled;
            researchFiled = data.researchFiled;
            unit = data.unit;
            fundCode = data.fundCode;
            // From this point on, a logged-in user's subscribe tap can send a follow or unfollow
            // request.
            attBean = new AttentCrectorBean();
            attBean.setCode(mStrExpertCode);
            attBean.setName(data.expertName);
            attBean.setInvestigation(researchFiled);
            attBean.setContributor(unit);
            attBean.setUsertoken(ustoken);

            deleBean = new DeletCrectorBean();
            deleBean.setUsertoken(ustoken);
            deleBean.setCode(mStrExpertCode);
            // The unit lookup needs both the main field and the unit; without either of them, no
            // related scholars are shown.
            if (!TextUtils.isEmpty(mainResearchFiled) && !TextUtils.isEmpty(unit)) {
                getRelatedExpertInfo();
            }
            getRank(data);
        }
    }

    /**
     * 获取排名
     *
     * @param data
     */
    private void getRank(ScholarInfoBean data) {
        // Sends one query per metric in the form "FIELD Gt value" within the main field, each
        // tagged with its own code. The reply's Count is how many scholars score higher, so the
        // rank is Count + 1. Example: 9 scholars with more articles give a rank of 10. No query is
        // sent when the main field is null.
        ArrayList<String> groups = new ArrayList<>();
        groups.add("ARTICLECNT Gt " + data.articelCNT);
        groups.add("CITEDCNT Gt " + data.citedCNT);
        groups.add("HINDEX Gt " + data.Hindex);
        groups.add("GINDEX Gt " + data.Gindex);

        ArrayList<Integer> codes = new ArrayList<>();
        codes.add(ARTICLE_RANK);
        codes.add(CITED_RANK);
        codes.add(HINDEX_RANK);
        codes.add(GINDEX_RANK);
        for (int i = 0; i < codes.size() && i < groups.size(); i++) {
            try {
                MyLog.v("achievement", "bean.mainResearchFiled = " + mainResearchFiled);
                // 检测是否拥有主要研究领域
                if (data.mainResearchFiled != null && groups.get(i) != null)
                    AchieveLibData.getMainFieldRank(handler, data.mainResearchFiled, groups.get(i), codes.get(i));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * An error code with a message yields "--". Otherwise the rank is Count + 1. The code picks
     * which of the four rank fields gets updated.
     */
    private void parseRankData(String result, int code) {
        JournalListBean mJournalListBean = GsonUtils.fromJson(result, JournalListBean.class);
        if (mJournalListBean != null) {
            ScholarInfoBean mScholarInfoBean = JsonParseAchieveLib.parseScholarInfo(mJournalListBean);
            int total = mJournalListBean.Count;
            String rank = null;
            if (mJournalListBean.ErrorCode != 0 && !TextUtils.isEmpty(mJournalListBean.ErrorMessage)) {
                rank = DEFAULT;
            } else {
                rank = String.format("%d", total + 1);
            }
            switch (code) {
                case ARTICLE_RANK:
                    articleRank = rank;
                    break;
                case CITED_RANK:
                    citedRank = rank;
                    break;
                case HINDEX_RANK:
                    HindexRank = rank;
                    break;
                case GINDEX_RANK:
                    GindexRank = rank;
                    break;
            }
            // This also replaces an empty main field with "--", and that value is what onClick
            // later passes to ResearchStatusActivity and RelatedScholarActivity.
            if (TextUtils.isEmpty(mainResearchFiled)) {
                mainResearchFiled = DEFAULT;
            }
            // Built from all four stored ranks, so any rank still missing shows as "--" until its
            // reply arrives.
            Spanned html = Html.fromHtml
                    (
                            getString(R.string.at)
                                    + mainResearchFiled
                                    + getString(R.string.rank_)
                                    + getString(R.string.pub_rank)
                                    + setClolr(articleRank)
                                    + ","
                                    + getString(R.string.cited_rank)
                                    + setClolr(citedRank)
                                    + ","
                                    + "H"
                                    + getString(R.string.index_rank)
                                    + setClolr(HindexRank)
                                    + ","
                                    + "G"
                                    + getString(R.string.index_rank)
                                    + setClolr(GindexRank)
                    );
            tvMainResearchField.setText(html);

        }
    }

    /**
     * Wraps the text in a font tag that Html.fromHtml renders in blue.
     */
    private String setClolr(String cont) {
        return "<font color=\"#1c7fee\">" + cont + "</font>";
    }

    /**
     * 解析订阅数据
     *
     * @param result
     */
    private void parseOrderData(String result) {
        // A false result shows 0. An empty reply leaves the current count unchanged.
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject obj = new JSONObject(result);
                Boolean json = obj.getBoolean("result");
                if (json) {
                    int count = obj.getInt("count");
                    customCount.setText(String.valueOf(count));
                } else {
                    customCount.setText(String.valueOf(0));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Dispatches by view id. Branches that build an intent start it at the end, and the others act
     * directly. The academic-relation screen is started without extras.
     */
    public void onClick(View v) {
        Intent intent = null;
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();

        } else if (id == R.id.et_search) {
            // 搜索本学者成果 搜索页面
            intent = new Intent(mContext, SearchScholarAchieveActivity.class);
            intent.putExtra(INTENT_KEY_CODE, mStrExpertCode);

        } else if (id == R.id.iv_search) {
            // 搜索本学者成果 搜索页面
            intent = new Intent(mContext, SearchScholarAchieveActivity.class);
            intent.putExtra(INTENT_KEY_CODE, mStrExpertCode);
        } else if (id == R.id.iv_message) {
            // 私信
            judgeSendMessage();
        } else if (id == R.id.iv_share) {
            // 分享
            showShare();
        } else if (id == R.id.rl_person_introduction) {
            //前往学者详情
            intent = new Intent(mContext, ScholarDetailInfoActivity.class);
            intent.putExtra("id", mStrExpertCode);
        } else if (id == R.id.ll_subscribe) {
            // 订阅
            if (mIsAttentionEnable) {
                addAttention();
            }
        } else if (id == R.id.rl_all_achieve) {
            // 全部成果
            intent = new Intent(mContext, AchieveLib_AllAchieveActivity.class);
            intent.putExtra(INTENT_KEY_CODE, mStrExpertCode);
            // yearList may still be empty if the year paging has not finished.
            intent.putExtra("yearList", yearList);
            intent.putExtra("isFromPersonHomeView", isFromPersonHomeView);
        } else if (id == R.id.rl_academic_influence) {
            // 学术影响力
            intent = new Intent(mContext, AcademicInfluenceActivity.class);
            intent.putExtra("fundCode", fundCode);
            intent.putExtra(INTENT_KEY_CODE, mStrExpertCode);
        } else if (id == R.id.rl_academic_relation) {
            // 学术关系
            intent = new Intent(mContext, AcademicRelationActivity.class);

        } else if (id == R.id.rl_research_status) {
            // 研究现状
            intent = new Intent(mContext, ResearchStatusActivity.class);
            intent.putExtra("research_field", mainResearchFiled);
        } else if (id == R.id.rl_related_scholar) {
            // 相关学者/查看更多
            intent = new Intent(mContext, RelatedScholarActivity.class);
            intent.putExtra(INTENT_KEY_CODE, mStrExpertCode);
            intent.putExtra("mainResearchFiled", mainResearchFiled);
            intent.putExtra("researchFiled", researchFiled);
            intent.putExtra("unit", unit);
            intent.putExtra("fundCode", fundCode);
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * 获得是否已认领
     */
    private void getClaimStatus() {
        try {
            // Asks which expert the current user has claimed. The IS_CLAIM reply is stored in
            // claimCode.
            AchieveLibData.getMyClaimStatus(handler, ustoken, IS_CLAIM);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析是否认领
     *
     * @param result
     */
    private void parseClaimData(String result) {
        // Stores "expcode". If the key is missing, the exception is printed and claimCode keeps
        // its previous value, null at first.
        LogSuperUtil.i("achievement", "result=" + result, mIsLogWritable);
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject obj = new JSONObject(result);
                claimCode = obj.getString("expcode");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获得专家的认领状态
     *
     * @param codes
     */
    private void getExpertsStatus(ArrayList<String> codes) {

        // Expects {"result":true,"data":[{"<code>":1,"username":"..."}]}. Each key already in the
        // cache is set to true when its value is 1. Keys that are not expert codes, such as
        // "username", are skipped because they are not in the cache. Any missing part ends the
        // handling quietly.
        AchieveLibData.getExpertStatus(codes, new OkHttpUtil.MyOkHttpCallBack() {
            @Override
            public void onSucc(String result) {
                LogSuperUtil.i("achieve_lib", "result=" + result, mIsLogWritable);
                if (TextUtils.isEmpty(result)) {
                    return;
                }

                JSONTokener tokener = new JSONTokener(result);
                try {
                    Object obj = tokener.nextValue();

                    if (obj == null || !(obj instanceof JSONObject)) {
                        return;
                    }
                    JSONObject mJsonObject = (JSONObject) obj;
                    if (!mJsonObject.has("result")) {
                        return;
                    }
                    if (!mJsonObject.getBoolean("result")) {
                        return;
                    }
                    if (!mJsonObject.has("data")) {
                        return;
                    }
                    JSONArray mJsonArray = mJsonObject.getJSONArray("data");
                    if (mJsonArray == null) {
                        return;
                    }

                    for (int index = 0; index < mJsonArray.length(); index++) {
                        JSONObject object = mJsonArray.getJSONObject(index);
                        if (object != null) {
                            Iterator<String> keys = object.keys();
                            while (keys.hasNext()) {
                                String key = keys.next();
                                if (mExportCache.containsKey(key)) {
                                    mExportCache.put(key, 1 == object.getInt(key));

                                    // The login name is read only for this scholar's own code and
                                    // only when it is claimed.
                                    if (mStrExpertCode.equals(key) && 1 == object.getInt(key)) {
                                        if (object.has("username")) {
                                            mStrExpertUserName = object.getString("username");
                                            if (TextUtils.isEmpty(mStrExpertUserName)) {
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // The badges are redrawn after the whole array is read, so each view shows its
                    // final flag.
                    mScholarHead.setClainmStatus(headImg, mExportCache.get(mStrExpertCode));
                    setmRelatedScholarClaim();

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String str) {
            }
        });
    }

    /**
     * Messaging is blocked when the page shows the expert the user has claimed. Otherwise the chat
     * target is the login name or, if that is empty, the expert code, and the display name is
     * taken from the name view.
     */
    private void judgeSendMessage() {
        String chatTo;
        String chatName;

        if (mStrExpertCode.equals(claimCode)) {
            CommonUtils.show(CnkiApplication.getInstance(), R.string.no_support_send_self);
        } else {
            Intent intent = new Intent(mContext, MessageChatActivity.class);
            MessageUserBean userData = new MessageUserBean();
            chatTo = TextUtils.isEmpty(mStrExpertUserName) ? mStrExpertCode : mStrExpertUserName;
            chatName = name.getText().toString();
            userData.userId = chatTo;
            userData.userName = chatName;

            intent.putExtra("key_user_data", userData);
            startActivity(intent);
        }
    }

    /**
     * 判断是否订阅
     */
    private void isSubscribe(boolean isSubscribed) {

        // The selected state lets the layout's state drawables show the followed look.
        llSubscribe.setSelected(isSubscribed);
        int customNumber = 0;
        try {
            customNumber = Integer.parseInt(customCount.getText().toString());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        if (isSubscribed) {
            ivSubscribe.setVisibility(View.GONE);
            tvSubscribe.setText(getApplication().getResources().getString(R.string.subscribed));
            tvSubscribe.setTextColor(getResources().getColor(R.color.text_normal_light));
        } else {
            ivSubscribe.setVisibility(View.VISIBLE);
            tvSubscribe.setText(getApplication().getResources().getString(R.string.subscribe));
            tvSubscribe.setTextColor(Color.parseColor("#1a1a1a"));
        }
        // Ends any lock that addAttention set, whichever path led here.
        mIsAttentionEnable = true;
    }

    /**
     * Built with this activity and passed to WeakHandler. Most replies carry a String in msg.obj.
     * IS_ATTENTION and SEARCH_YEAR carry it in the Bundle under "result".
     */
    private class MyHandler extends WeakHandler {

        public MyHandler(Object context) {
            super(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ORDER:
                    String order = (String) msg.obj;
                    parseOrderData(order);
                    break;
                case ARTICLE_RANK:
                    String article = (String) msg.obj;
                    MyLog.v("achievement", "aricle rank result = " + article);
                    parseRankData(article, ARTICLE_RANK);
                    break;
                case OTHER_RANK:
                    break;
                case BROCOUNT:
                    String bro = (String) msg.obj;
                    parseBroCount(bro);
                    break;
                case IS_ATTENTION:
                    Bundle data = msg.getData();
                    String isAtteion = (String) data.get("result");
                    parseIsAttention(isAtteion);
                    break;
                case CITED_RANK:
                    String citedResult = (String) msg.obj;
                    MyLog.v("achievement", "cited rank result = " + citedResult);
                    parseRankData(citedResult, CITED_RANK);
                    break;
                case HINDEX_RANK:
                    String hIndexResult = (String) msg.obj;
                    MyLog.v("achievement", "hindex rank result = " + hIndexResult);
                    parseRankData(hIndexResult, HINDEX_RANK);
                    break;
                case GINDEX_RANK:
                    String gIndexResult = (String) msg.obj;
                    MyLog.v("achievement", "gindex rank result = " + gIndexResult);
                    parseRankData(gIndexResult, GINDEX_RANK);
                    break;
                case IS_CLAIM:
                    String claim = (String) msg.obj;
                    parseClaimData(claim);
                    break;
                case SEARCH_YEAR:
                    Bundle date = msg.getData();
                    String year = date.getString("result");
                    parseYear(year);
                    break;
                // Codes 0 and 1 are the unfollow and follow replies from CrectorData, 3 a failed follow.
                case 0:
                    String cancleAttention = (String) msg.obj;
                    parseCancleAttention(cancleAttention);
                    break;
                case 1:
                    String addAttention = (String) msg.obj;
                    parseAddAttention(addAttention);
                    break;
                case 3:
                    // Enabled again so the user can retry. TipManager shows the tip registered
                    // under that code.
                    mIsAttentionEnable = true;
                    TipManager.getInstance().show(mContext, "-10063");
                    break;
            }
        }
    }

    /**
     * Null until the IS_CLAIM reply has been parsed.
     */
    private String claimCode;

    /**
     * Requests page yearPage of this scholar's achievements sorted by year, newest first; the
     * reply arrives as SEARCH_YEAR.
     */
    private void getYearData() {
        try {
            AchieveLibData.getCNKIAchieve1(handler, mStrExpertCode, "Year Desc"
                    , "", "", yearPage, SEARCH_YEAR);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Page counter for the year paging. It starts at 1 and parseYear increases it.
     */
    private int yearPage = 1;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending messages so no parse method touches views after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);

        // Dismissing the popup while it is still showing keeps its window from outliving the
        // activity.
        if (menuWindow != null && menuWindow.isShowing()) {
            try {
                menuWindow.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            menuWindow = null;
        }
    }

    //分享
    private void showShare() {
    }
}
