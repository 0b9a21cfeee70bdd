/*
 * Home-screen card that shows three hot literature entries at a time, lets the user rotate through
 * the loaded list, and opens an entry's detail on tap. startGetData renders today's cached JSON if
 * there is any. When asked to, or when the cache is empty, it gathers subject codes (from the
 * local subject cache when logged out, from the server when logged in) and hands them to a
 * GetHotLiteratureHandler, which requests the list, caches it and calls renderView. renderView
 * fills mDataList and resets mIndex, fillViewData reads three slots through getItemIndex, and the
 * change button advances mIndex by three. mBackString ties each response to the latest request so
 * an older reply cannot overwrite the view.
 */
package com.drarorel.android.cnkimoble.controllerview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.attention.MyLibraryAttentionRequestUtil;
import com.drarorel.android.cnkimoble.bean.HotLiteratureBean;
import com.drarorel.android.cnkimoble.bean.SubjectDataBean;
import com.drarorel.android.cnkimoble.manager.HomeCacheDataManager;
import com.drarorel.android.cnkimoble.manager.MyLibraryCacheDataManager;
import com.drarorel.android.cnkimoble.net.OkHttpUtil;
import com.drarorel.android.cnkimoble.request.HomeRequestUtil;
import com.drarorel.android.cnkimoble.util.CheckLiteratureType;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.DateUtil;
import com.drarorel.android.cnkimoble.util.GsonUtils;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HotLiteratureView extends BaseControllerView implements View.OnClickListener{

    private static final int what_no_login = 17;
    private static final int what_logined = 18;
    /**
     * Icon spun by getChangedData on every change click.
     */
    private ImageView mIvGetChanged;
    private LinearLayout mLinChange;
    private TextView mTvTitle1;
    private TextView mTvAuthor1;
    private TextView mTvSource1;
    private TextView mTvYearIssue1;
    private TextView mTvPubDate1;
    private TextView mTvSubClassify1;
    /**
     * Item rows are click targets; onClick maps each row to a list index through getItemIndex, the
     * same mapping fillViewData uses.
     */
    private LinearLayout mLinItem1;
    private TextView mTvTitle2;
    private TextView mTvAuthor2;
    private TextView mTvSource2;
    private TextView mTvYearIssue2;
    private TextView mTvPubDate2;
    private TextView mTvSubClassify2;
    private TextView mTvTitle3;
    private TextView mTvAuthor3;
    private TextView mTvSource3;
    private TextView mTvYearIssue3;
    private TextView mTvPubDate3;
    private TextView mTvSubClassify3;
    private LinearLayout mLinItem2;
    private LinearLayout mLinItem3;

    public HotLiteratureView(Context context) {
        super(context);
    }

    public HotLiteratureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HotLiteratureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected int getLayoutResId() {
        return R.layout.layout_hot_literature_home;
    }

    protected void initView() {
        // Starts hidden; only renderView with a successful, nonempty result makes the card
        // visible.
        setVisibility(GONE);
        mTvTitle1 = mControllerview.findViewById(R.id.tv_title_item1_hot_literature_home);
        mTvAuthor1 = mControllerview.findViewById(R.id.tv_author_item1_hot_literature_home);
        mTvSource1 = mControllerview.findViewById(R.id.tv_source_item1_hot_literature_home);
        mTvYearIssue1 = mControllerview.findViewById(R.id.tv_year_issue_item1_hot_literature_home);
        mTvPubDate1 = mControllerview.findViewById(R.id.tv_pub_date_item1_hot_literature_home);
        mTvSubClassify1 = mControllerview.findViewById(R.id.tv_sub_classify_item1_hot_literature_home);

        mTvTitle2 = mControllerview.findViewById(R.id.tv_title_item2_hot_literature_home);
        mTvAuthor2 = mControllerview.findViewById(R.id.tv_author_item2_hot_literature_home);
        mTvSource2 = mControllerview.findViewById(R.id.tv_source_item2_hot_literature_home);
        mTvYearIssue2 = mControllerview.findViewById(R.id.tv_year_issue_item2_hot_literature_home);
        mTvPubDate2 = mControllerview.findViewById(R.id.tv_pub_date_item2_hot_literature_home);
        mTvSubClassify2 = mControllerview.findViewById(R.id.tv_sub_classify_item2_hot_literature_home);

        mTvTitle3 = mControllerview.findViewById(R.id.tv_title_item3_hot_literature_home);
        mTvAuthor3 = mControllerview.findViewById(R.id.tv_author_item3_hot_literature_home);
        mTvSource3 = mControllerview.findViewById(R.id.tv_source_item3_hot_literature_home);
        mTvYearIssue3 = mControllerview.findViewById(R.id.tv_year_issue_item3_hot_literature_home);
        mTvPubDate3 = mControllerview.findViewById(R.id.tv_pub_date_item3_hot_literature_home);
        mTvSubClassify3 = mControllerview.findViewById(R.id.tv_sub_classify_item3_hot_literature_home);

        mLinChange = mControllerview.findViewById(R.id.lin_get_changed_hot_literature_home);
        mLinItem1 = mControllerview.findViewById(R.id.lin_item1_hot_literature_home);
        mLinItem2 = mControllerview.findViewById(R.id.lin_item2_hot_literature_home);
        mLinItem3 = mControllerview.findViewById(R.id.lin_item3_hot_literature_home);
        mIvGetChanged = mControllerview.findViewById(R.id.iv_get_changed_hot_literature_home);
    }

    /**
     * Passed as the flag on most log calls here; the exception log in the logged-in path passes
     * true instead.
     */
    private boolean mIsDebugLogWritable = false;

    protected void initData() {
        // renderView, getItemIndex and both failure callbacks dereference mDataList, so it must
        // exist before startGetData runs.
        mDataList = new ArrayList<HotLiteratureBean>();
    }

    protected void initListener() {
        mLinChange.setOnClickListener(this);
        mLinItem1.setOnClickListener(this);
        mLinItem2.setOnClickListener(this);
        mLinItem3.setOnClickListener(this);
    }

    /**
     * Entries currently shown; renderView clears it first, so a failed parse leaves it empty.
     */
    private List<HotLiteratureBean> mDataList;
    /**
     * Token of the most recent request, the current system time as a string; each handler keeps
     * its own copy and compares it to this field when its reply arrives.
     */
    private String mBackString;
    /**
     * Index of the entry in slot one; -1 until the first render, then reset to 0 by renderView and
     * raised by 3 per change click, with getItemIndex wrapping it by modulo.
     */
    private int mIndex = -1;

    /**
     * Cache and network are not exclusive: with cached data present and loadNetwork true, the
     * cache renders first and the network reply replaces it later.
     */
    public void startGetData(final boolean isLogin,
                             boolean loadNetwork,
                             final CommonControllerViewDataCallBack responseCallBack) {
        boolean needNetwork = false;
        // The cache lookup is keyed with today's midnight timestamp; an empty result forces the
        // network path even when loadNetwork is false.
        final long todayTimeStamp = DateUtil.getMidNightStampFromToday();
        final String cacheData = HomeCacheDataManager.getHomeHotLiteratureFromCache(mContext,todayTimeStamp);
        if(!TextUtils.isEmpty(cacheData)) {
            //加载缓存
            renderView(cacheData);
        } else {
            needNetwork = true;
            LogSuperUtil.i("home_fastnews", "\u70ed\u95e8\u6587\u732e\u7684\u7f13\u5b58\u6570\u636e\u4e0d\u5b58\u5728\u6216\u5df2\u8fc7\u671f,isLogin="+isLogin, mIsDebugLogWritable);
        }
        if(loadNetwork || needNetwork) {
            //从网络加载
            LogSuperUtil.i("home_fastnews", "\u4ece\u7f51\u7edc\u83b7\u53d6\u70ed\u95e8\u6587\u732e\u7684\u6570\u636e,isLogin="+isLogin, mIsDebugLogWritable);
            if(!isLogin) {
                //从订阅脉络获取code
                List<SubjectDataBean> subjectList = MyLibraryCacheDataManager.getSubjectCacheData();
                List<String> codeList = new ArrayList<>();
                for(int i=0;i<subjectList.size();i++) {
                    codeList.add(subjectList.get(i).getCode());
                }
                GetHotLiteratureHandler handler = new GetHotLiteratureHandler();
                // The token is set before the request starts so this request becomes the only one
                // allowed to render.
                mBackString = (""+DateUtil.getCurrentTimeBySystem());
                handler.init(isLogin, codeList, mBackString, responseCallBack);
                handler.startGetData();
            } else {
                //从服务器获取订阅脉络
                MyLibraryAttentionRequestUtil.listSubjectAttentioned(new MyLibraryAttentionRequestUtil.XCommonCallback() {
                    @Override
                    public void onSucc(String t) {
                        LogSuperUtil.i("hot_literature", "response="+t);
                        try {
                            JSONArray jsonArray = new JSONArray(t);
                            List<String> codeList = new ArrayList<>();
                            for(int i=0;i<jsonArray.length();i++) {
                                JSONObject item = (JSONObject) jsonArray.get(i);
                                codeList.add(item.getString("sortcode"));
                            }
                            GetHotLiteratureHandler handler = new GetHotLiteratureHandler();
                            mBackString = (""+DateUtil.getCurrentTimeBySystem());
                            handler.init(isLogin, codeList, mBackString, responseCallBack);
                            handler.startGetData();
                        } catch (Exception e) {
                            // A malformed reply hides the card even if cached data was already
                            // shown.
                            setVisibility(GONE);
                            LogSuperUtil.i("hot_literature", "e="+e, true);
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        LogSuperUtil.i("hot_literature", "msg="+msg);
                        // Hides only when nothing is displayed, so cached content stays visible
                        // when the request fails.
                        if(mDataList.isEmpty()) setVisibility(GONE);
                    }
                });
            }

        } else {
            LogSuperUtil.i("home_fastnews", "\u53ea\u52a0\u8f7d\u70ed\u95e8\u6587\u732e\u7684\u7f13\u5b58\u6570\u636e,isLogin="+isLogin, mIsDebugLogWritable);
        }
    }

    /**
     * Holds one request's inputs; the codes are copied into a fresh list (a null list becomes an
     * empty one), so later changes to the caller's list do not affect the request.
     */
    private class GetHotLiteratureHandler {
        private boolean mIsLogin;
        private List<String> mCodeList;
        private String mBackString1;
        private CommonControllerViewDataCallBack mDataStateCallback;

        public void init(final boolean isLogin,
                         final List<String> code,
                         final String backString,
                         final CommonControllerViewDataCallBack dataStateCallback) {
            mIsLogin = isLogin;
            mCodeList = new ArrayList<>();
            mBackString1 = backString;
            if(code!=null) mCodeList.addAll(code);
            mDataStateCallback = dataStateCallback;
        }

        public void startGetData() {
            // onRequest fires before the request and onResponse fires on both success and failure,
            // so a caller can pair them.
            if(mDataStateCallback!=null) mDataStateCallback.onRequest();
            HomeRequestUtil.getHotLiterature(mCodeList, new OkHttpUtil.MyOkHttpCallBack() {
                @Override
                public void onSucc(String result) {
                    LogSuperUtil.i("hot_literature", "result="+result, mIsDebugLogWritable);
                    //缓存
                    HomeCacheDataManager.saveHomeHotLiterature2Cache(mContext, mIsLogin, result);

                    if(mDataStateCallback!=null) mDataStateCallback.onResponse();
                    // only the latest request may render its result
                    if(mBackString!=null
                            && mBackString.equals(mBackString1)) {
                        renderView(result);
                    }
                }

                @Override
                public void onFail(String msg) {
                    if(mDataStateCallback!=null) mDataStateCallback.onResponse();
                    // Hides only when this is still the latest request and nothing is displayed.
                    if(mBackString1.equals(mBackString) && mDataList.isEmpty()) setVisibility(GONE);
                    LogSuperUtil.i("hot_literature", "msg="+msg);
                }
            });
        }
    }

    /**
     * Expects an object whose boolean "result" is true and whose "data" is an array. A missing
     * key, a false flag, an empty array or any parse exception hides the card. A non-boolean
     * "result" throws and also hides it.
     */
    private void renderView(String result) {
        mDataList.clear();
        try {
            JSONObject jsonObject = new JSONObject(result);
            if(jsonObject.has("result")) {
                if(jsonObject.getBoolean("result")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    for(int i=0;i<jsonArray.length();i++) {
                        JSONObject data2 = jsonArray.getJSONObject(i);
                        HotLiteratureBean item = GsonUtils.parse2Class(data2, HotLiteratureBean.class);
                        mDataList.add(item);
                    }
                    if(mDataList.size()==0) {
                        setVisibility(GONE);
                    } else {
                        // New data always starts from its first entry in slot one.
                        mIndex = 0;
                        fillViewData();
                        setVisibility(VISIBLE);
                    }
                } else {
                    setVisibility(GONE);
                }
            } else {
                setVisibility(GONE);
            }
        } catch (Exception e) {
            setVisibility(GONE);
            LogSuperUtil.i("hot_literature", "e="+e);
        }
    }

    /**
     * Only slot one's index is checked, and it fails only on an empty list. Because getItemIndex
     * wraps, slots two and three are then valid too, and lists shorter than three repeat entries:
     * with 2 items and mIndex 0 the slots show 0, 1, 0.
     */
    private void fillViewData() {
        //bean1
        int index1 = getItemIndex(0);
        if(index1<mDataList.size()) {
            HotLiteratureBean bean1 = mDataList.get(index1);
            LogSuperUtil.i("hot_literature", "bean1="+bean1.filename);
            //题名
            mTvTitle1.setText(ignoreEmpty(bean1.filename));
            //作者
            mTvAuthor1.setText(getAuthorDesc(ignoreEmpty(bean1.author)));
            //出处
            mTvSource1.setText(""+ignoreEmpty(bean1.sourcech));
            //年期
            mTvYearIssue1.setText(getYearIssueString(ignoreEmpty(bean1.year)
                    , ignoreEmpty(bean1.issue)));
            //出版日期
            mTvPubDate1.setText(getString(R.string.publication_date_home_)+ignoreEmpty(bean1.date));
            //分类
            mTvSubClassify1.setText(getSubClassify(ignoreEmpty(bean1.code)));

            //bean2
            int index2 = getItemIndex(1);
            HotLiteratureBean bean2 = mDataList.get(index2);
            LogSuperUtil.i("hot_literature", "bean2="+bean2.filename);
            //题名
            mTvTitle2.setText(ignoreEmpty(bean2.filename));
            //作者
            mTvAuthor2.setText(getAuthorDesc(ignoreEmpty(bean2.author)));
            //出处
            mTvSource2.setText(""+ignoreEmpty(bean2.sourcech));
            //年期
            mTvYearIssue2.setText(getYearIssueString(ignoreEmpty(bean2.year)
                    , ignoreEmpty(bean2.issue)));
            //出版日期
            mTvPubDate2.setText(getString(R.string.publication_date_home_)+ignoreEmpty(bean2.date));
            //分类
            mTvSubClassify2.setText(getSubClassify(ignoreEmpty(bean2.code)));

            //bean3
            int index3 = getItemIndex(2);
            HotLiteratureBean bean3 = mDataList.get(index3);
            LogSuperUtil.i("hot_literature", "bean3="+bean3.filename);
            //题名
            mTvTitle3.setText(ignoreEmpty(bean3.filename));
            //作者
            mTvAuthor3.setText(getAuthorDesc(ignoreEmpty(bean3.author)));
            //出处
            mTvSource3.setText(""+ignoreEmpty(bean3.sourcech));
            //年期
            mTvYearIssue3.setText(getYearIssueString(ignoreEmpty(bean3.year)
                    , ignoreEmpty(bean3.issue)));
            //出版日期
            mTvPubDate3.setText(getString(R.string.publication_date_home_)+ignoreEmpty(bean3.date));
            //分类
            mTvSubClassify3.setText(getSubClassify(ignoreEmpty(bean3.code)));
        }
    }

    /**
     * Maps a slot position to an index in the data list, wrapping around.
     */
    private int getItemIndex(int position) {
        // Avoids a modulo by zero; callers then see 0 >= size and skip.
        if(mDataList.size()==0) return 0;
        // Example: 5 items, mIndex 3, positions 0, 1, 2 give 3, 4, 0.
        int result = (mIndex+position)%(mDataList.size());
        LogSuperUtil.i("hot_literature", "position="+position+",index="+result);
        return result;
    }

    private void getChangedData() {
        // One full turn about the icon's centre over 800 ms; fill-after keeps the end angle.
        RotateAnimation rotate  = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f ,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(800);
        rotate.setFillAfter(true);
        mIvGetChanged.startAnimation(rotate);

        // With 5 items, mIndex going from 3 to 6 shows entries 1, 2, 3.
        mIndex = mIndex+3;
        fillViewData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_get_changed_hot_literature_home:
                getChangedData();
                break;
            case R.id.lin_item1_hot_literature_home:
                goToItemDetail(getItemIndex(0));
                break;
            case R.id.lin_item2_hot_literature_home:
                goToItemDetail(getItemIndex(1));
                break;
            case R.id.lin_item3_hot_literature_home:
                goToItemDetail(getItemIndex(2));
                break;
        }
    }

    private void goToItemDetail(int index) {
        // Before any data loads, getItemIndex returns 0 on the empty list, so a tap lands here and
        // shows the loading message.
        if(index>=mDataList.size()) {
            CommonUtils.show(mContext, R.string.loading);
            return;
        }
        HotLiteratureBean bean = mDataList.get(index);
        String typeid = bean.typeid;
        String fileid = bean.fileid;
        String filename = bean.filename;
        String author = bean.author;
        String name = bean.filename;
        // The title goes in both as name and as filename.
        CheckLiteratureType.toLiteraDetailWithTrack(mContext, fileid, typeid, name, filename, author, 1);
    }
}
