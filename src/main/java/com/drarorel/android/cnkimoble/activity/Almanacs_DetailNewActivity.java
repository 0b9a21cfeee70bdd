/*
 * Shows the detail screen for one almanac document and its authors, comments, similar literature
 * and references. initView reads the "id" and "type" extras and starts both the detail request and
 * the comment request. handler_litreaDetail then fills the views from the parsed
 * Literature_DetailBean, builds the author chips and starts the similar-literature request, whose
 * result ends the loading state. References come through a chain: a reference result triggers a
 * second reference request, and its result is merged with the first and grouped by groupList.
 * Download, read, favorite and like actions use members inherited from AbsRegretHanle, and this
 * class overrides the parent's hooks to update its own views.
 */
package com.drarorel.android.cnkimoble.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.data.LiteratureDetailData;
import com.drarorel.android.cnkimobile.detail.AbsRegretHanle;
import com.drarorel.android.cnkimobile.frame.CnkiTask;
import com.drarorel.android.cnkimobile.frame.function.FunctionManager;
import com.drarorel.android.cnkimobile.library.oper.MyFavorites;
import com.drarorel.android.cnkimobile.tip.TipManager;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.adapter.Adapter_AddComment_ListView;
import com.drarorel.android.cnkimoble.bean.LiteratureSimilarBean;
import com.drarorel.android.cnkimoble.bean.Literature_DetailBean;
import com.drarorel.android.cnkimoble.bean.PagerDirector_lBean;
import com.drarorel.android.cnkimoble.bean.PxpertBean;
import com.drarorel.android.cnkimoble.net.OkHttpUtil;
import com.drarorel.android.cnkimoble.request.AchieveLibRequestUtil;
import com.drarorel.android.cnkimoble.request.PersonRequestUtil;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.ImageLoadUtils;
import com.drarorel.android.cnkimoble.util.JsonParseUtil;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.ShareWindow;
import com.drarorel.android.cnkimoble.view.BaseSelectPopupWindow;
import com.drarorel.android.cnkimoble.view.FlowLayout;
import com.drarorel.android.cnkimoble.view.GeneralNoContentView;
import com.drarorel.android.cnkimoble.view.KeyMapDailog;
import com.drarorel.android.cnkimoble.view.LiteratureReferView;
import com.drarorel.android.cnkimoble.view.LiteratureSimilarView;
import com.drarorel.android.cnkimoble.view.LoadProgress;
import com.drarorel.android.cnkimoble.view.PropertyView;
import com.drarorel.android.customview.ImageTextView;
import com.drarorel.android.server.ServerAddr;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

//年鉴文献详情
public class Almanacs_DetailNewActivity extends AbsRegretHanle implements View.OnClickListener {
    /**
     * Added to mFrameLayout in initView. State 2 is set both after the similar-literature result
     * and on every failure path.
     */
    public LoadProgress progress;
    private GeneralNoContentView mNoContentView;
    private ImageView back, share, iv_book, iv_collection;
    private ShareWindow menuWindow;
    private ImageTextView download;
    private TextView tv_comment, publications_date, publications_download,
            publications_download1, book_title,
            tv_source, time, snap, clccode, year,
            accountability, language, unit, tv_collection,preview;
    private RelativeLayout rl_source, topbar;
    private LinearLayout ll_snap, ll_clccode, ll_year, ll_accountability,
            ll_language, ll_unit, ll_source, ll_similar, ll_refer, ll_enter_comment, ll_creator;
    private PropertyView mPropertyView;
    private LiteratureSimilarView mSimilarView;
    private LiteratureReferView mReferView;
    private Literature_DetailBean bean;
    private static final int SIMILAR_LITERATURE = 12;
    private FlowLayout mFlowLayout;
    /**
     * Each element is a one-entry map holding one group from groupList, keyed by group number.
     * Entries are appended and never cleared here.
     */
    private List<LinkedHashMap<String, List<LiteratureSimilarBean>>> mapReferList;
    private List<LinkedHashMap<String, List<LiteratureSimilarBean>>> mapSimilarList;
    /**
     * The second set of references (parseLiteratureOthRefer). It is merged after arrayListrefer in
     * arrayListreferTemp before grouping.
     */
    private ArrayList<LiteratureSimilarBean> arrayListothrefer;
    private ArrayList<LiteratureSimilarBean> arrayListrefer;
    private ArrayList<LiteratureSimilarBean> arrayListreferTemp;
    private BaseSelectPopupWindow popWiw;
    private ListView commentListView;
    /**
     * The same list object is handed to commentAdapter, so clearing or filling it followed by
     * notifyDataSetChanged is how the comment list view changes.
     */
    private ArrayList<JSONObject> commentList;
    private Adapter_AddComment_ListView commentAdapter;
    private TextView tvNoComment;
    /**
     * Holds the draft of a rejected comment so showCommentPop can refill the dialog. It is reset
     * to "" once a comment passes validation and is sent.
     */
    private String sCommnentContent;
    private KeyMapDailog dialog;
    /**
     * Author names split from bean.Creator. setCreator removes the names that matched real
     * experts, so whatever is left later is the non-clickable authors.
     */
    private ArrayList<String> nameList = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_almanacs_detail_new);
        // initPrize runs before initView so the inherited prize views are bound before initView
        // calls handlePrize.
        initPrize();
        // Registered here and unregistered in onDestroy; the two calls must stay paired.
        FunctionManager.getInstance().register(this);
        initHandler(this);
        initView();
        initData();
    }

    @Override
    protected void initPrize() {
        // prize and prize_count are inherited fields, not declared in this class; the like
        // button's click ends up in the R.id.prize case of onClick.
        prize = (ImageView) findViewById(R.id.prize);
        prize.setOnClickListener(this);
        prize_count = (TextView) findViewById(R.id.prize_count);
    }

    private void initData() {
    }

    private void initView() {
        // Both extras are required. If either is empty, no detail request is made and the
        // no-content view is shown instead.
        id_2 = getIntent().getStringExtra("id");
        type = getIntent().getStringExtra("type");
        LogSuperUtil.i("Tag", "id=" + id_2 + "type=" + type);
        mFrameLayout = (FrameLayout) findViewById(R.id.framlayout);
        progress = new LoadProgress(mContext);
        mFrameLayout.addView(progress);
        // The loading view stays in state 0 until handler_LiteratureSimilar or a failure path
        // switches it to state 2.
        progress.setState(0);
        mNoContentView = new GeneralNoContentView();
        findViewById(R.id.tv_quote).setOnClickListener(this);
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.rl_popout)).setOnClickListener(this);
        share = (ImageView) findViewById(R.id.share);
        share.setOnClickListener(this);
        title = (TextView) findViewById(R.id.title);
        publications_date = (TextView) findViewById(R.id.publications_date);
        publications_download = (TextView) findViewById(R.id.publications_cited);
        publications_download1 = (TextView) findViewById(R.id.publications_download1);
        iv_book = (ImageView) findViewById(R.id.iv_book);
        tv_source = (TextView) findViewById(R.id.tv_source);
        book_title = (TextView) findViewById(R.id.book_title);
        time = (TextView) findViewById(R.id.time);
        rl_source = (RelativeLayout) findViewById(R.id.rl_source);
        ll_source = (LinearLayout) findViewById(R.id.ll_source);
        rl_source.setOnClickListener(this);
        ll_creator = (LinearLayout) findViewById(R.id.ll_creator);
        mFlowLayout = (FlowLayout) findViewById(R.id.mFlowLayout);
        ll_snap = (LinearLayout) findViewById(R.id.ll_snap);
        snap = (TextView) findViewById(R.id.snap);
        ll_clccode = (LinearLayout) findViewById(R.id.ll_clccode);
        clccode = (TextView) findViewById(R.id.clccode);
        ll_year = (LinearLayout) findViewById(R.id.ll_year);
        year = (TextView) findViewById(R.id.year);
        ll_accountability = (LinearLayout) findViewById(R.id.ll_accountability);
        accountability = (TextView) findViewById(R.id.accountability);
        ll_language = (LinearLayout) findViewById(R.id.ll_language);
        language = (TextView) findViewById(R.id.language);
        ll_unit = (LinearLayout) findViewById(R.id.ll_unit);
        unit = (TextView) findViewById(R.id.unit);
        mFlowLayout = (FlowLayout) findViewById(R.id.mFlowLayout);
        mPropertyView = (PropertyView) findViewById(R.id.propertyview_journal_detail);
        iv_collection = (ImageView) findViewById(R.id.iv_collection);
        iv_collection.setVisibility(View.GONE);
        iv_collection.setOnClickListener(this);
        tv_collection = (TextView) findViewById(R.id.text_collection);
        tv_collection.setOnClickListener(this);
        download = (ImageTextView) findViewById(R.id.text_download);
        download.setOnClickListener(this);
        preview = (TextView) findViewById(R.id.text_preview);
        preview.setOnClickListener(this);
        ll_qute = (LinearLayout) findViewById(R.id.ll_qute);
        ll_qute.setOnClickListener(this);
        llDownload = (LinearLayout) findViewById(R.id.ll_download);
        llDownload.setOnClickListener(this);
        llHtmlRead = (LinearLayout)findViewById(R.id.ll_htmlread);
        llHtmlRead.setOnClickListener(this);

        if (!TextUtils.isEmpty(id_2) && !TextUtils.isEmpty(type)) {
            try {
                // The result comes back through handler_litreaDetail on the main thread.
                // UnsupportedEncodingException is only logged, which leaves the loading view
                // showing.
                LiteratureDetailData.getAlmanacsDetailData(handler_litreaDetail, id_2, type);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            progress.setState(2);
            mNoContentView.showView(mFrameLayout, GeneralNoContentView.EMPTY_TYPE.GENERAL2);
        }
        topbar = (RelativeLayout) findViewById(R.id.topbar);
        // The top bar takes focus itself, so no child view further down the screen holds the
        // initial focus.
        topbar.setFocusable(true);
        topbar.setFocusableInTouchMode(true);
        topbar.requestFocus();
        handlePrize();
        // 评论框
        commentListView = (ListView) findViewById(R.id.commentlistview);
        commentList = new ArrayList<JSONObject>();
        commentAdapter = new Adapter_AddComment_ListView(commentList, mContext);
        commentListView.setAdapter(commentAdapter);
        tv_comment = (TextView) findViewById(R.id.tv_comment);
        tv_comment.setOnClickListener(this);
        ll_enter_comment = (LinearLayout) findViewById(R.id.ll_enter_comments);
        ll_enter_comment.setOnClickListener(this);

        tvNoComment = (TextView) findViewById(R.id.tv_no_commnet);
        // Comments are requested right away with the intent's type and id, without waiting for the
        // detail result.
        getAllCommentData();

        mSimilarView = (LiteratureSimilarView) findViewById(R.id.similar_view);
        ll_similar = (LinearLayout) findViewById(R.id.ll_similar);
        mapSimilarList = new ArrayList<>();
        mReferView = (LiteratureReferView) findViewById(R.id.refer_view);
        ll_refer = (LinearLayout) findViewById(R.id.ll_refer);
        mapReferList = new ArrayList<>();

        arrayListothrefer = new ArrayList<>();
        arrayListrefer = new ArrayList<>();
        arrayListreferTemp = new ArrayList<>();
    }

    /**
     * 年鉴的详情
     */
    private Handler handler_litreaDetail = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String json = msg.getData().getString("result");
            LogSuperUtil.i("detail", "年鉴的详情数据" + json);
            bean = JsonParseUtil.parseLiterature_Detail(json);

            if (!TextUtils.isEmpty(bean.Id) && !TextUtils.isEmpty(bean.Type)) {

                // The argument is ignored; the override builds the holder from bean, so this must
                // run after bean has been assigned above.
                initArticleHodler(null);
                if (!TextUtils.isEmpty(bean.Title)) {
                    title.setText(bean.Title);
                    setTitle(bean.Title);
                } else {
                    setTitle("");
                }
                // Passes the literature status on to the parent class before the field rows are
                // filled.
                onGetData(bean.LiteratureStatus);
                if (!TextUtils.isEmpty(bean.Date)) {
                    publications_date.setText(getString(R.string.fabiao_time_) + " " + bean.Date);
                }

                if (!TextUtils.isEmpty(bean.CitedTimes)) {
                    publications_download.setText(getString(R.string.citation) + " " + bean.CitedTimes);
                } else {
                    // A missing citation count shows as 0 rather than hiding the row, unlike the
                    // rows below.
                    publications_download.setText(getString(R.string.citation) + " " + 0);
                }
                if (!TextUtils.isEmpty(bean.DownloadedTimes)) {
                    publications_download1.setText(getString(R.string.download) + " " + bean.DownloadedTimes);
                } else {
                    publications_download1.setText(getString(R.string.download) + " 0");
                }
                if (!TextUtils.isEmpty(bean.FullTextSnapshot)) {
                    snap.setText(bean.FullTextSnapshot);
                } else {
                    ll_snap.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(bean.ClcCode)) {
                    clccode.setText(bean.ClcCode);
                } else {
                    ll_clccode.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(bean.Year)) {
                    year.setText(bean.Year);
                } else {
                    ll_year.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(bean.Explain)) {
                    accountability.setText(bean.Explain);
                } else {
                    ll_accountability.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(bean.Language)) {
                    language.setText(bean.Language);
                } else {
                    ll_language.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(bean.Contributor)) {
                    unit.setText(bean.Contributor);
                } else {
                    ll_unit.setVisibility(View.GONE);
                }

                // Sharing is offered only when all five of type, id, source, title and source code
                // are present. If any one is empty, the share icon is hidden.
                if (!TextUtils.isEmpty(bean.Type) && !TextUtils.isEmpty(bean.Id) && !TextUtils.isEmpty(bean.Source) && !TextUtils.isEmpty(bean.Title)
                        && !TextUtils.isEmpty(bean.SourceCode)) {
                    share.setVisibility(View.VISIBLE);
                } else {
                    share.setVisibility(View.GONE);
                }
                //获取作者的信息
                LogSuperUtil.i("Tag", "Creator=" + bean.Creator + "bean.CreatorCode" + bean.CreatorCode);
                if (!TextUtils.isEmpty(bean.Creator)) {
                    // For example, Creator "A;B" with CreatorCode "c1;c2" gives two names and two
                    // codes, so the expert lookup runs with "c1;c2". Creator "A" with CreatorCode
                    // "" gives one name and one empty code, so the lengths match but the code is
                    // empty, and setEmptyCreator shows "A" as a plain chip.
                    String[] nameStrings = bean.Creator.split(";");
                    String[] codeStrings = bean.CreatorCode.split(";");
                    for (int i = 0; i < nameStrings.length; i++) {
                        nameList.add(nameStrings[i]);
                    }
                    if (nameStrings.length == codeStrings.length) {
                        if (!TextUtils.isEmpty(bean.CreatorCode)) {
                            AchieveLibRequestUtil.getExpertInfoWithDetail(bean.CreatorCode, new OkHttpUtil.MyOkHttpCallBack() {
                                @Override
                                public void onSucc(String json) {
                                    setCreator(json);
                                }

                                @Override
                                public void onFail(String json) {
                                }
                            });
                        } else {
                            setEmptyCreator(nameList);
                        }
                    } else {
                        // When the counts differ, the lookup still runs with the whole CreatorCode
                        // string. setCreator then falls back to plain names if the response has no
                        // experts.
                        AchieveLibRequestUtil.getExpertInfoWithDetail(bean.CreatorCode, new OkHttpUtil.MyOkHttpCallBack() {
                            @Override
                            public void onSucc(String json) {
                                setCreator(json);
                            }

                            @Override
                            public void onFail(String json) {
                            }
                        });
                    }

                } else {
                    ll_creator.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(bean.Id) && !TextUtils.isEmpty(bean.Source)) {
                    // The cover URL uses the first 11 characters of Id. For example, Id
                    // "ABCDEFGHIJK99" loads ABCDEFGHIJK.jpg under IMAGE_URL_NIANJIAN. Shorter ids
                    // get no cover image.
                    if (bean.Id.length() >= 11) {
                        String url = ServerAddr.IMAGE_URL_NIANJIAN + bean.Id.substring(0, 11) + ".jpg";
                        LogSuperUtil.i("Tag", "url=" + url);
                        ImageLoadUtils.getInstance().glideLoad(mContext,url,iv_book);
                        // Glide refuses to start a load for a destroyed activity, so the direct
                        // load is guarded by the activity-exists check.
                        if (CommonUtils.isActivityExist(mContext)){
                            Glide.with(mContext).load(url).into(iv_book);
                        }
                    }

                    if (!TextUtils.isEmpty(bean.Year)) {
                        time.setText(bean.Year +getString(R.string.year));
                    }
                    book_title.setText(bean.Source);
                }

                // The match is case-insensitive and uses contains. For example, "epub" or
                // "text/XML" both give the preview label, and any other or null FILETYPE gives the
                // cajread label.
                if (bean.FILETYPE != null && bean.FILETYPE.toLowerCase().contains(("XML").toLowerCase())) {
                    preview.setText(getResources().getString(R.string.preview));
                }else if (bean.FILETYPE!=null&&bean.FILETYPE.toLowerCase().contains(("EPUB").toLowerCase())){
                    preview.setText(getResources().getString(R.string.preview));
                }
                else {
                    preview.setText(getResources().getString(R.string.cajread));
                }
                // Only EPUB changes the download label; XML files still get the caj_download
                // label.
                if (bean.FILETYPE!=null&&bean.FILETYPE.toLowerCase().contains(("EPUB").toLowerCase())){
                    download.setText(getResources().getString(R.string.download));
                }else{
                    download.setText(getResources().getString(R.string.caj_download));
                }

                if (!TextUtils.isEmpty(id_2) && !TextUtils.isEmpty(type)) {
                    /**
                     * 如果id,type不为空，初始化相似文献
                     */
                    try {
                        // Requested only after the detail succeeded. Its handler is what moves the
                        // loading view to state 2 on the success path.
                        LiteratureDetailData.getLiteratureSimilar(handler_LiteratureSimilar,
                                id_2, 1, type, SIMILAR_LITERATURE);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // Failure path: shows the empty view, hides share and favorite, and raises a tip
                // by code.
                progress.setState(2);
                mNoContentView.showView(mFrameLayout, GeneralNoContentView.EMPTY_TYPE.GENERAL2);
                share.setVisibility(View.GONE);
                TipManager.getInstance().show(Almanacs_DetailNewActivity.this,"-10186");
                iv_collection.setVisibility(View.GONE);
            }
        }
    };
    /**
     * 限制最大行数，超出部分以省略号结尾
     *
     * @param textContent
     */
    public void setMaxEcplise(final TextView mTextView, final int maxLines, final String textContent) {
        final ViewTreeObserver vto = mTextView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                //先设置完整的文本内容
                mTextView.setText(textContent);
                if (mTextView.getLineCount() > maxLines) {
                    // 超过最大行数，截断显示
                    int lineEndIndex = mTextView.getLayout().getLineEnd(maxLines - 1);
                    String text = textContent.subSequence(0, lineEndIndex - 3) + "...";
                    mTextView.setText(text);
                } else {
                    // 未超过最大行数，不必截断
                    removeGlobalOnLayoutListener(mTextView.getViewTreeObserver(), this);
                }

            }

            private void removeGlobalOnLayoutListener(ViewTreeObserver observer, ViewTreeObserver.OnGlobalLayoutListener listener) {
                if (observer == null) return;
                // removeOnGlobalLayoutListener exists only from API 16 on; older platforms have
                // the older removeGlobalOnLayoutListener name.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    observer.removeGlobalOnLayoutListener(listener);
                } else {
                    observer.removeOnGlobalLayoutListener(listener);
                }
            }
        });
    }

    /**
     * 加载编辑作者的名字，能点击
     */
    private void setCreator(String json) {
        LogSuperUtil.i("Tag", "作者的内容=" + json);
        ArrayList<PxpertBean> pxpertBeanList = JsonParseUtil.parsePxpertBean(json);
        if (pxpertBeanList.size() == 0) {
            if (nameList.size() > 0) {
                setEmptyCreator(nameList);
            } else {
                ll_creator.setVisibility(View.GONE);
            }
        } else {
            // The LinkedHashSet keeps response order and drops entries that PxpertBean's equals
            // and hashCode treat as duplicates.
            Set<PxpertBean> experts = new LinkedHashSet<>();
            for (int i = 0; i < pxpertBeanList.size(); i++) {
                experts.add(pxpertBeanList.get(i));
            }


            StringBuilder stringBuilderName = new StringBuilder();
            StringBuilder stringBuilderCode = new StringBuilder();
            for (PxpertBean p : experts) {
                stringBuilderName.append(p.EXPERTNAME);
                stringBuilderName.append(";");
                stringBuilderCode.append(p.EXPERTCODE);
                stringBuilderCode.append(";");
            }

            //可以点击
            ArrayList<PxpertBean> allExpertList = new ArrayList<PxpertBean>();
            ArrayList<String> realExpertName = new ArrayList<>();
            for (PxpertBean p : experts) {
                // Every expert returned by the lookup counts as real and becomes a clickable chip
                // carrying its code.
                p.isRealExpert = true;
                allExpertList.add(p);
                realExpertName.add(p.EXPERTNAME);
            }

            for (int i = 0; i < allExpertList.size(); i++) {
                LogSuperUtil.i("Tag", "能点击的作者" + allExpertList.get(i));
            }
            //不可以点击
            nameList.removeAll(realExpertName);
            if (nameList.size()>0){
                for (int i=0;i<nameList.size();i++){
                    LogSuperUtil.i("Tag", "不能点击的作者" + nameList.get(i));
                    PxpertBean pxpertBean1=new PxpertBean();
                    pxpertBean1.setEXPERTNAME(nameList.get(i));
                    pxpertBean1.setEXPERTCODE("");
                    pxpertBean1.setRealExpert(false);
                    allExpertList.add(pxpertBean1);
                }
            }
            setCreatorWithBean(allExpertList);
        }
    }

    /**
     * 作者
     *
     * @param allExpertList
     */
    private void setCreatorWithBean(ArrayList<PxpertBean> allExpertList) {
        LinearLayout.LayoutParams layoutParams_point = new LinearLayout.LayoutParams(LinearLayout
                .LayoutParams.WRAP_CONTENT, CommonUtils.dip2px(mContext, 30));
        layoutParams_point.rightMargin = CommonUtils.dip2px(CnkiApplication.getInstance(), 3);
        layoutParams_point.leftMargin = CommonUtils.dip2px(CnkiApplication.getInstance(), 12);
        layoutParams_point.bottomMargin = CommonUtils.dip2px(CnkiApplication.getInstance(), 16);
        for (int i = 0; i < allExpertList.size(); i++) {
            TextView tv_creator = new TextView(Almanacs_DetailNewActivity.this);
            tv_creator.setText(allExpertList.get(i).EXPERTNAME);
            // The code is stored as the tag so the shared click logic can read it back. An empty
            // code, as used for non-expert names, makes the click do nothing.
            tv_creator.setTag(allExpertList.get(i).EXPERTCODE);
            tv_creator.setGravity(Gravity.CENTER_VERTICAL);
            if (allExpertList.get(i).isRealExpert()) {
                tv_creator.setBackgroundResource(R.drawable.cre_blue_bg);
            }else{
                tv_creator.setBackgroundResource(R.drawable.cre_wblue_bg);
            }

            tv_creator.setTextColor(mContext.getResources().getColor(R.color.white));
            tv_creator.setTextSize(14);
            tv_creator.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String code = (String) v.getTag();
                    if (!TextUtils.isEmpty(code)) {
                        Intent intent = new Intent(mContext, ScholarHomePageActivity.class);
                        Bundle budnle = new Bundle();
                        budnle.putString("code", code);
                        intent.putExtras(budnle);
                        startActivity(intent);
                    }
                }
            });
            mFlowLayout.addView(tv_creator,layoutParams_point);
        }

    }

    /**
     * 加载没有编辑作者的名字，不能点击
     *
     * @param alNameList
     */
    private void setEmptyCreator(ArrayList<String> alNameList) {
        LinearLayout.LayoutParams layoutParams_point = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, CommonUtils.dip2px(mContext, 30));
        layoutParams_point.rightMargin = CommonUtils.dip2px(CnkiApplication.getInstance(), 3);
        layoutParams_point.leftMargin = CommonUtils.dip2px(CnkiApplication.getInstance(), 12);
        layoutParams_point.bottomMargin = CommonUtils.dip2px(CnkiApplication.getInstance(), 16);
        for (int i = 0; i < alNameList.size(); i++) {
            if (!TextUtils.isEmpty(alNameList.get(i))){
                TextView tv_creator = new TextView(Almanacs_DetailNewActivity.this);
                tv_creator.setText(alNameList.get(i));
                tv_creator.setGravity(Gravity.CENTER_VERTICAL);
                tv_creator.setTextColor(mContext.getResources().getColor(R.color.white));
                tv_creator.setTextSize(14);
                tv_creator.setBackgroundResource(R.drawable.cre_wblue_bg);
                tv_creator.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
                mFlowLayout.addView(tv_creator,layoutParams_point);
            }

        }
    }

    /**
     * 相似文献
     */
    private Handler handler_LiteratureSimilar = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = msg.getData().getString("result");
            LogSuperUtil.i("Tag", "????相似文献" + result);
            parseLiteratureSimilar(result);
            progress.setState(2);
        }
    };

    /**
     * 参考文献
     */
    private Handler handler_LiteratureRefer = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = msg.getData().getString("result");
            LogSuperUtil.i("Tag", "????参考文献" + result);
            parseLiteratureRefer(result);
        }
    };

    /**
     * 参考文献的分支
     */
    private Handler handler_LiteratureOthRefer = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = msg.getData().getString("result");
            LogSuperUtil.i("Tag", "参考文献的分支" + result);
            parseLiteratureOthRefer(result);
        }
    };

    /**
     * 参考文献的分支
     */
    private void parseLiteratureOthRefer(String json) {
        arrayListothrefer = JsonParseUtil.parseLiteratureSimilarBean(json);
        if (arrayListothrefer.size() == 0 && arrayListrefer.size() == 0) {
            mReferView.setVisibility(View.GONE);
            ll_refer.setVisibility(View.GONE);
        } else {
            arrayListreferTemp.clear();
            arrayListreferTemp.addAll(arrayListrefer);
            arrayListreferTemp.addAll(arrayListothrefer);
            List<LiteratureSimilarBean> alList = arrayListreferTemp;
            Set<Map.Entry<String, List<LiteratureSimilarBean>>> entrySet = groupList(alList).entrySet();
            for (Map.Entry<String, List<LiteratureSimilarBean>> entry : entrySet) {
                LinkedHashMap<String, List<LiteratureSimilarBean>> mapRefer = new LinkedHashMap<>();
                String key = entry.getKey();
                List<LiteratureSimilarBean> value = entry.getValue();
                mapRefer.put(key, value);
                mapReferList.add(mapRefer);
            }
            mReferView.startGetData(mContext, mapReferList);
        }

    }

    /**
     * Splits the list into numbered groups with keys "0", "1", and so on. Groups 0 to 2 take up to
     * three items each; from group 3 on, each group takes only the first item of its stride of
     * three. For example, 11 items give groups [0..2], [3..5], [6..8] and [9], and item 10 is in
     * no group. The values are subList views, so they share storage with the input list.
     */
    public LinkedHashMap groupList(List list) {
        int groupNum; // 分组号
        int index;
        int groupItemSize = 3;
        int allSize = list.size();
        LinkedHashMap<String, List<LiteratureSimilarBean>> groupMap = new LinkedHashMap<>();
        for (index = 0, groupNum = 0; index < list.size(); index += groupItemSize, groupNum++) {
            if (index + groupItemSize > allSize) { // 判断是否够一组
                // Only the final stride can be short. Shrinking groupItemSize to the remainder
                // makes index reach allSize, which ends the loop.
                groupItemSize = allSize - index; // 不够一组，取剩余的大小
            }
            List<LiteratureSimilarBean> newList = null;
            if (groupNum > 2) {
                newList = list.subList(index, index + 1);
            } else {
                newList = list.subList(index, index + groupItemSize);
            }
            groupMap.put("" + groupNum, newList);
        }
        return groupMap;
    }

    /**
     * 相似文献
     *
     * @param json
     */
    private void parseLiteratureSimilar(String json) {
        // An empty response and an empty parse result both hide the whole similar section.
        if (TextUtils.isEmpty(json)) {
            mSimilarView.setVisibility(View.GONE);
            ll_similar.setVisibility(View.GONE);
        } else {
            ArrayList<LiteratureSimilarBean> similarBeanArrayList = JsonParseUtil.parseLiteratureSimilarBean(json);
            if (similarBeanArrayList == null || similarBeanArrayList.size() == 0) {
                mSimilarView.setVisibility(View.GONE);
                ll_similar.setVisibility(View.GONE);
            } else {
                Set<Map.Entry<String, List<LiteratureSimilarBean>>> entrySet = groupList(similarBeanArrayList).entrySet();
                for (Map.Entry<String, List<LiteratureSimilarBean>> entry : entrySet) {
                    LinkedHashMap<String, List<LiteratureSimilarBean>> mapSimilar = new LinkedHashMap<>();
                    String key = entry.getKey();
                    List<LiteratureSimilarBean> value = entry.getValue();
                    mapSimilar.put(key, value);
                    mapSimilarList.add(mapSimilar);
                }
                mSimilarView.startGetData(mContext, mapSimilarList);
            }
        }

    }

    /**
     * 参考文献
     *
     * @param json
     */
    private void parseLiteratureRefer(String json) {
        // Stores the first reference set, then requests the second one with the fixed "CRLDENG"
        // argument. Its handler combines the two sets.
        arrayListrefer = JsonParseUtil.parseLiteratureReferBean(json);
        try {
            LiteratureDetailData.getLiteratureOthRefer(handler_LiteratureOthRefer,
                    id_2, "CRLDENG");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 评论列表
     */
    private void getAllCommentData() {
        PersonRequestUtil.getComments(type, id_2, "1", "20", new OkHttpUtil.MyOkHttpCallBack() {
            @Override
            public void onSucc(String json) {
                LogSuperUtil.i("Tag", "评论的内容" + json);
                // Cleared before parsing, so a response whose result is not "true" leaves the list
                // empty and the "no comment" text shows.
                commentList.clear();
                try {
                    JSONObject result = new JSONObject(json);
                    if (result.has("result")) {
                        if (result.getString("result").equals("true")) {
                            String data = result.getString("data");
                            JSONArray jsonArray = new JSONArray(data);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject ob = jsonArray.getJSONObject(i);
                                JSONObject object = new JSONObject();

                                // Display name falls back from nickname to name to username. An
                                // entry with none of them gets an empty name.
                                String name = "";
                                if (ob.has("nickname")) {
                                    name = ob.getString("nickname");
                                }
                                if (TextUtils.isEmpty(name) && ob.has("name")) {
                                    name = ob.getString("name");
                                }
                                if (TextUtils.isEmpty(name) && ob.has("username")) {
                                    name = ob.getString("username");
                                }

                                object.put("username", name);
                                // A comment without time or content throws JSONException, which
                                // ends the loop. The comments added before it are still shown
                                // through the finally block.
                                object.put("time", ob.getString("time"));
                                object.put("content", ob.getString("content"));

                                commentList.add(object);
                            }
                            commentAdapter.notifyDataSetChanged();
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    commentAdapter.notifyDataSetChanged();
                    // The adapter refresh and the visibility update run on every outcome,
                    // including a JSON error.
                    judgeCommentShow(commentList);
                }

            }

            @Override
            public void onFail(String json) {
                // On a request failure the previous list is kept as it is, and only its visibility
                // is re-evaluated.
                judgeCommentShow(commentList);
                TipManager.getInstance().show(mContext,"-10212");
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_source:
                Bundle bundle = new Bundle();
                Intent intent = null;
                intent = new Intent(mContext, AlmanacsV2Activity.class);
                // Opens the almanac screen by source name.
                bundle.putString("name", bean.Source);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.tv_quote:
                break;
            case R.id.rl_popout:
                showDetailJumpPopWindow(v);
                break;
            case R.id.back:
                result();
                finish();
                break;
            // This case has no body and falls through to the text_collection case, which only
            // breaks, so a click here does nothing in this switch.
            case R.id.share:

            case R.id.text_collection:
                break;
            case R.id.ll_qute:
                if (bean != null) {
                    copyQuote();
                }
                break;
            case R.id.iv_collection:
                favorite();
                break;
            case R.id.text_download:
            case R.id.ll_download:
                download();
                break;
            case R.id.text_preview: //预览
            case R.id.ll_htmlread:
                if (bean == null) {
                    break;
                }
                // XML and EPUB files go through the read-choice popup with the literature status;
                // every other file type, including a null FILETYPE, goes to read().
                if (null!=bean.FILETYPE&&(bean.FILETYPE.toUpperCase().contains("XML")||bean.FILETYPE.toUpperCase().contains("EPUB"))){
                    showReadPopUpWindow(bean.FILETYPE,bean.LiteratureStatus);
                }else {
                    read();
                }
                break;
            case R.id.prize://点赞
                // Liking requires a signed-in account; otherwise the user gets the login prompt
                // instead.
                if (!MainActivity.getMyCnkiAccount().isLogin()) {
                    MainActivity.getMyCnkiAccount().isLoginWithPrompt(this);
                }else {
                    onPrize();
                }
                break;
            case R.id.ll_enter_comments:
                Intent intencomment = new Intent(mContext, CommentDetailActivity.class);
                Bundle bd = new Bundle();
                bd.putString("fileId", id_2);
                bd.putString("typeId", type);
                // The comment screen can be opened before the detail loads, in which case title is
                // passed as null.
                bd.putString("title", bean == null ? null : bean.Title);
                intencomment.putExtras(bd);
                startActivity(intencomment);
                break;
            case R.id.tv_comment:
                if (!MainActivity.getMyCnkiAccount().isLogin()) {
                    MainActivity.getMyCnkiAccount().isLoginWithPrompt(this);
                } else {
                    showCommentPop();
                }
                break;
        }
    }



    /**
     * Opens the comment input dialog, prefilled with any rejected draft. Each send hides the
     * dialog's progress, validates and submits through reply, then dismisses.
     */
    private void showCommentPop() {
        dialog = new KeyMapDailog(getResources().getString(R.string.go_comment), new KeyMapDailog.SendBackListener() {
            @Override
            public void sendBack(String result) {
                dialog.hideProgressdialog();
                reply(result);
                try {
                    // DialogFragment.dismiss can throw IllegalStateException once the activity
                    // state has been saved, so the exception is caught and logged.
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        dialog.setContent(sCommnentContent);
        dialog.show(getSupportFragmentManager(), "dialog");
    }

    /**
     * 发表评论
     *
     * @param content
     */
    private void reply(String content) {
        if (TextUtils.isEmpty(content) || CommonUtils.isAllCharactorSapce(content)) {
            TipManager.getInstance().show(this,"-10046");
            sCommnentContent = content;
        } else if (content.length() < 10) {
            TipManager.getInstance().show(this,"-10244");
            sCommnentContent = content;
        } else if (content.length() > 280) {
            TipManager.getInstance().show(this,"-10219");
            sCommnentContent = content;
        } else if (bean == null) {
            // The title is read from bean, so nothing is sent before the detail has loaded.
            sCommnentContent = content;
        } else {
            sCommnentContent = "";
            // The sync token identifies the signed-in user for the add-comment request.
            String sId = MainActivity.GetSyncUtility().getToken();

            PersonRequestUtil.addComment(sId, type, id_2, bean.Title, "5", content,
                    new OkHttpUtil.MyOkHttpCallBack() {
                        @Override
                        public void onSucc(String json) {
                            LogSuperUtil.i("Tag", "添加评论成功" + json);
                            JSONObject result = null;
                            try {
                                result = new JSONObject(json);
                                if (result.has("result")) {
                                    if (result.getString("result").equals("true")) {
                                        String addscore = "";
                                        // Missing score fields are sent to the tip as empty
                                        // strings.
                                        String allscore = "";
                                        if (result.has("addscore")) {
                                            addscore = result.getString("addscore");
                                        }
                                        if (result.has("allscore")) {
                                            allscore = result.getString("allscore");
                                        }
                                        TipManager.getInstance().show(mContext,"-10214",new Object[]{addscore,allscore});
                                        // Reloads the whole list so the new comment appears in the
                                        // server's order.
                                        getAllCommentData();
                                    } else {
                                        JSONTokener jsonTokener = new JSONTokener(json);
                                        // A response that does not report success is passed whole
                                        // to TipManager to show its own message.
                                        TipManager.getInstance().show(Almanacs_DetailNewActivity.this, jsonTokener);
                                    }
                                } else {
                                    JSONTokener jsonTokener = new JSONTokener(json);
                                    TipManager.getInstance().show(Almanacs_DetailNewActivity.this, jsonTokener);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFail(String json) {
                            TipManager.getInstance().show(Almanacs_DetailNewActivity.this,"-10212");
                        }
                    });
        }
    }

    /**
     * 是否有评论
     *
     * @param alComment
     */
    private void judgeCommentShow(ArrayList<JSONObject> alComment) {
        if (alComment.size() > 3) {
            ll_enter_comment.setVisibility(View.VISIBLE);
            tvNoComment.setVisibility(View.GONE);
        } else if (alComment.size() == 0) {
            ll_enter_comment.setVisibility(View.GONE);
            tvNoComment.setVisibility(View.VISIBLE);
        } else {
            ll_enter_comment.setVisibility(View.GONE);
            tvNoComment.setVisibility(View.GONE);
        }
    }

    /**
     * 复制引用
     */
    private void copyQuote() {
        StringBuilder stringBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(bean.Creator)) {
            stringBuilder.append(bean.Creator);
            stringBuilder.append(".");
        }
        if (!TextUtils.isEmpty(bean.Title)) {
            stringBuilder.append(bean.Title);
        }
        if (!TextUtils.isEmpty(bean.Source)) {
            stringBuilder.append(bean.Source);
            stringBuilder.append(",");
        }
        if (!TextUtils.isEmpty(bean.Year)) {
            stringBuilder.append(bean.Year);
            stringBuilder.append(",");
        }
        if (!TextUtils.isEmpty(bean.IssueNo)) {
            stringBuilder.append(bean.IssueNo);
            stringBuilder.append(",");
        }
        if (!TextUtils.isEmpty(bean.PageRange)) {
            stringBuilder.append(bean.PageRange);
            stringBuilder.append(".");
        }
        doCopy(stringBuilder.toString(), bean.LiteratureStatus);
    }

    @Override
    public void onBackPressed() {
        // Calls setResult before super.onBackPressed finishes the activity, so the caller receives
        // the favorite flag.
        result();
        super.onBackPressed();
    }

    /**
     * 返回的时候带回是否收藏
     */
    private void result() {
        // Reuses the launching intent and adds the inherited ismFavorited value under "favorite"
        // for the caller.
        Intent intent = getIntent();
        intent.putExtra("favorite", ismFavorited);
        intent.putExtras(intent);
        setResult(RESULT_OK, intent);
    }

    @Override
    protected void initArticleHodler(PagerDirector_lBean lBean) {
        // Copies the display fields of bean into a new holder for the parent and uses the title as
        // the file name. bean must be non-null here.
        PagerDirector_lBean holderBean = new PagerDirector_lBean();
        holderBean.setTitle(bean.Title);
        holderBean.setCreator(bean.Creator);
        holderBean.setType(bean.Type);
        holderBean.setId(bean.Id);
        holderBean.setFileName(bean.Title);
        holderBean.setFileSize(bean.FileSize);
        holderBean.setSource(bean.Source);
        holderBean.setFILETYPE(bean.FILETYPE);
        super.initArticleHodler(holderBean);
    }

    @Override
    protected void setFavoriteText() {
        // Switches to the already-collected icon, shows it, and plays the scale animation as
        // feedback.
        iv_collection.setBackgroundResource(R.mipmap.detail_newcollection_already);
        iv_collection.setVisibility(View.VISIBLE);
        scale(iv_collection);
    }

    @Override
    protected void refreshDownloadBtn(boolean bIsEpub) {
        // The null guard covers calls made before initView has bound the download view. The EPUB
        // flag is also recorded on the inherited articleHolder.
        if (download != null) {
            download.showImage(bIsEpub);
            articleHolder.bIsEpub = bIsEpub;
            showProgress(-1, new Pair<Integer, Boolean>(2, false));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 收藏相关
        MyFavorites.getInstance().OnAcitivtyResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // 取消注册
        FunctionManager.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void showProgress(int textString1, Pair<Integer, Boolean> pair) {

    }

    @Override
    protected void setReadEnable(boolean bEnabel) {
        // Only the preview label is toggled; ll_htmlread is not touched.
        preview.setEnabled(bEnabel);
    }

    @Override
    protected void setDownload() {
        download.setText(R.string.downloaded);
    }

    @Override
    protected void setFavoriteEnable(boolean bEnabel) {
        // Also reveals the collection icon that initView hid, so the icon appears once the parent
        // reports favorite state.
        tv_collection.setEnabled(bEnabel);
        iv_collection.setVisibility(View.VISIBLE);
    }

    @Override
    public void afterinit() {
        // Queues the favorite check through CnkiTask, passing the existInMyFavorite name as
        // strings for both arguments.
        CnkiTask.addJob(this, "existInMyFavorite", "existInMyFavorite", null);
    }

    @Override
    public boolean existInMyFavorite() {
        return super.existInMyFavorite();
    }

    /**
     * Grows the view from 1.0 to 1.5 on both axes around its center over 300 ms. The animation has
     * no fill-after, so the view returns to normal size when it ends.
     */
    public void scale(View v) {
        ScaleAnimation animation = new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(300);
        v.startAnimation(animation);
    }
}
