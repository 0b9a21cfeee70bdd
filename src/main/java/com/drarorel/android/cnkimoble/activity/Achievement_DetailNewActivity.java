/*
 * Shows the detail page of one achievement record, identified by the "id" and "type" intent
 * extras. onCreate binds the views and sends the detail request. Its handler fills the header and
 * property rows, starts the expert lookup for author chips, and sends the two related-list
 * requests; the handlers for those group the results in threes before passing them to
 * OtherAchievementView and LiteratureSimilarView. Comments are fetched separately; posting one
 * validates the text, keeps a rejected draft for the next dialog and refetches the list on
 * success. bean is null until the detail arrives, so citation copy, reading and comment posting
 * check it first.
 */
package com.drarorel.android.cnkimoble.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.Pair;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.data.LiteratureDetailData;
import com.drarorel.android.cnkimobile.detail.AbsRegretHanle;
import com.drarorel.android.cnkimobile.frame.CnkiTask;
import com.drarorel.android.cnkimobile.frame.function.FunctionManager;
import com.drarorel.android.cnkimobile.library.oper.MyFavorites;
import com.drarorel.android.cnkimobile.tip.TipManager;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.adapter.Adapter_AddComment_ListView;
import com.drarorel.android.cnkimoble.bean.AchievementDetailBean;
import com.drarorel.android.cnkimoble.bean.LiteratureSimilarBean;
import com.drarorel.android.cnkimoble.bean.PagerDirector_lBean;
import com.drarorel.android.cnkimoble.bean.PxpertBean;
import com.drarorel.android.cnkimoble.net.OkHttpUtil;
import com.drarorel.android.cnkimoble.request.AchieveLibRequestUtil;
import com.drarorel.android.cnkimoble.request.PersonRequestUtil;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.JsonParseUtil;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.ShareWindow;
import com.drarorel.android.cnkimoble.view.BaseSelectPopupWindow;
import com.drarorel.android.cnkimoble.view.FlowLayout;
import com.drarorel.android.cnkimoble.view.GeneralNoContentView;
import com.drarorel.android.cnkimoble.view.KeyMapDailog;
import com.drarorel.android.cnkimoble.view.LiteratureSimilarView;
import com.drarorel.android.cnkimoble.view.LoadProgress;
import com.drarorel.android.cnkimoble.view.OtherAchievementView;
import com.drarorel.android.cnkimoble.view.PropertyView;
import com.drarorel.android.customview.ImageTextView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 成果详情
 */
public class Achievement_DetailNewActivity extends AbsRegretHanle implements
        OnClickListener {
    /**
     * Source row and its container; rl_source is registered for clicks but its onClick case takes
     * no action.
     */
    private RelativeLayout rl_source;
    private LinearLayout ll_source;
    /**
     * 顶部栏
     */
    private RelativeLayout topbar;
    /**
     * 返回按钮
     */
    private ImageView back;
    /**
     * 其他工具按钮
     */
    private ImageView share;
    /**
     * 发布日期
     */
    private TextView publications_date;
    /**
     * 被引量
     */
    private TextView publications_download;
    /**
     * 下载量
     */
    private TextView publications_download1;
    /**
     * 期刊的icon
     */
    private ImageView iv_book;
    /**
     * 来源
     */
    private TextView tv_source;
    /**
     * 刊名,该处收入日期
     */
    private TextView book_title;
    /**
     * 时间——年月期
     */
    private TextView time;
    /**
     * 作者
     */
    private LinearLayout ll_creator;
    /**
     * 排版流式布局
     */
    private FlowLayout mFlowLayout;
    /**
     * 第一贡献人
     */
    private LinearLayout ll_fir_contri;
    /**
     * 第一贡献人内容部分
     */
    private TextView fir_contri;
    /**
     * 关键词
     */
    private LinearLayout ll_keywords;
    /**
     * 关键词内容部分
     */
    private TextView keywords;
    /**
     * 中图分类号
     */
    private LinearLayout ll_cn_code;
    /**
     * 中图分类号内容部分
     */
    private TextView cn_code;
    /**
     * 学科分类号
     */
    private LinearLayout ll_sub_code;
    /**
     * 学科分类号内容部分
     */
    private TextView sub_code;
    /**
     * 成果信息
     */
    private LinearLayout ll_achinfor;
    private TextView achinfor;
    /**
     * 成果分类
     */
    private LinearLayout ll_achcate;
    private TextView achcate;
    /**
     * 完成时间
     */
    private LinearLayout ll_achtime;
    private TextView achtime;
    /**
     * 属性栏
     */
    private PropertyView mPropertyView;
    /**
     * 引证文献
     */
    private OtherAchievementView mReferView;
    private LinearLayout ll_refer;
    /**
     * Holds one single-entry map per group from groupList for the citing list, in group order;
     * parseOtherAchi appends to it and passes the whole list to mReferView.
     */
    private List<LinkedHashMap<String, List<LiteratureSimilarBean>>> mapReferList;
    /**
     * 相似文献
     */
    private LiteratureSimilarView mSimilarView;
    private LinearLayout ll_similar;
    /**
     * Same shape as mapReferList, filled by parseLiteratureSimilar for mSimilarView.
     */
    private List<LinkedHashMap<String, List<LiteratureSimilarBean>>> mapSimilarList;
    /**
     * 收藏按钮
     */
    private ImageView iv_collection;
    /**
     * 收藏文本
     */
    private TextView tv_collection;
    /**
     * 下载按钮
     */
    private ImageTextView download;
    /**
     * 阅读按钮
     */
    private TextView preview;
    /**
     * 加载动画
     */
    public LoadProgress progress;
    /**
     * Empty-state view laid over mFrameLayout when an intent extra is missing or the parsed detail
     * has no Id or Type.
     */
    private GeneralNoContentView mNoContentView;
    /**
     * 所有评论列表
     **/
    private ListView commentListView;
    /**
     * 评论的list
     ***/
    private ArrayList<JSONObject> commentList;
    /**
     * Wraps commentList itself, so getAllCommentData clears and refills that list in place and
     * then calls notifyDataSetChanged.
     */
    private Adapter_AddComment_ListView commentAdapter;
    /**
     * 评论
     ***/
    private TextView tv_comment;
    /**
     * 进入评论详情
     **/
    private LinearLayout ll_enter_comment;
    /**
     * Made visible by judgeCommentShow only when the comment list is empty.
     */
    private TextView tvNoComment;
    /**
     * Full-screen popup built by showEditPhotoWindow; clicks on tv_cancle and dialog_ll dismiss
     * it.
     */
    private PopupWindow pw;
    private ShareWindow menuWindow;
    /**
     * Kept in a field because its own send callback calls hideProgressdialog and dismiss on it.
     */
    private KeyMapDailog dialog;
    /**
     * 评论之前没提交成功的需要再次传过去
     **/
    private String sCommnentContent = "";

    /**
     * Null until the detail handler parses a response; the copy-quote, read and comment-posting
     * paths check it before use.
     */
    private AchievementDetailBean bean;

    private BaseSelectPopupWindow popWiw;

    /**
     * 专家名称列表
     **/
    private ArrayList<String> nameList = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initPrize and initView look up views by id.
        setContentView(R.layout.activity_achievement_detail_new);
        initPrize();
        // Registered here and unregistered in onDestroy.
        FunctionManager.getInstance().register(this);
        initHandler(this);
        // initView also starts the detail and comment requests; initData has an empty body.
        initView();
        initData();
    }

    /**
     * Binds the like icon and its counter into the prize and prize_count fields inherited from
     * AbsRegretHanle; in onClick the R.id.prize case checks login before onPrize.
     */
    @Override
    protected void initPrize() {
        prize = (ImageView) findViewById(R.id.prize);
        prize.setOnClickListener(this);
        prize_count = (TextView) findViewById(R.id.prize_count);
    }

    /**
     * 初始化数据
     */
    private void initData() {
    }

    /**
     * Reads the two intent extras, binds every view and starts the network loads. The detail
     * request goes out only when both extras are non-empty, and the comment request goes out in
     * every case. Sections whose data turns out to be missing are hidden later by the response
     * handlers, not here.
     */
    private void initView() {
        id_2 = getIntent().getStringExtra("id");
        type = getIntent().getStringExtra("type");
        LogSuperUtil.i("Tag", "id=" + id_2 + "type=" + type);
        mFrameLayout = (FrameLayout) findViewById(R.id.framlayout);
        progress = new LoadProgress(mContext);
        mFrameLayout.addView(progress);
        // Loading starts in state 0; this class switches to state 2 once loading has ended,
        // whether with data or with the empty state.
        progress.setState(0);
        mNoContentView = new GeneralNoContentView();

        findViewById(R.id.tv_quote).setOnClickListener(this);
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        RelativeLayout rl_popout = (RelativeLayout) findViewById(R.id.rl_popout);
        rl_popout.setOnClickListener(this);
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
        // 第一贡献人
        ll_fir_contri = (LinearLayout) findViewById(R.id.ll_fir_contri);
        fir_contri = (TextView) findViewById(R.id.fir_contri);
        // 关键词
        ll_keywords = (LinearLayout) findViewById(R.id.ll_keywords);
        keywords = (TextView) findViewById(R.id.keywords);
        // 中图分类号
        ll_cn_code = (LinearLayout) findViewById(R.id.ll_cn_code);
        cn_code = (TextView) findViewById(R.id.cn_code);
        // 学科分类号
        ll_sub_code = (LinearLayout) findViewById(R.id.ll_sub_code);
        sub_code = (TextView) findViewById(R.id.sub_code);
        // 成果信息
        ll_achinfor = (LinearLayout) findViewById(R.id.ll_achinfor);
        achinfor = (TextView) findViewById(R.id.achinfor);
        // 成果分类
        ll_achcate = (LinearLayout) findViewById(R.id.ll_achcate);
        achcate = (TextView) findViewById(R.id.achcate);
        // 完成时间
        ll_achtime = (LinearLayout) findViewById(R.id.ll_achtime);
        achtime = (TextView) findViewById(R.id.achtime);
        mFlowLayout = (FlowLayout) findViewById(R.id.mFlowLayout);


        mPropertyView = (PropertyView) findViewById(R.id.propertyview_journal_detail);
        iv_collection = (ImageView) findViewById(R.id.iv_collection);
        // Stays hidden until setFavoriteText or setFavoriteEnable makes it visible.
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

        llHtmlRead = (LinearLayout) findViewById(R.id.ll_htmlread);
        llHtmlRead.setOnClickListener(this);


        // Example: an intent with an id but no type goes straight to the empty state, and no
        // detail request is sent.
        if (TextUtils.isEmpty(id_2) || TextUtils.isEmpty(type)) {
            progress.setState(2);
            mNoContentView.showView(mFrameLayout, GeneralNoContentView.EMPTY_TYPE.GENERAL2);
        } else {
            try {
                // handler_litreaDetail reads the reply as JSON from the "result" entry of the
                // message bundle.
                LiteratureDetailData.getAchievementLiterDetailData(handler_litreaDetail, id_2, type);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // Requesting focus here makes the top bar hold the initial focus rather than another
        // focusable view in the layout.
        topbar = (RelativeLayout) findViewById(R.id.topbar);
        topbar.setFocusable(true);
        topbar.setFocusableInTouchMode(true);
        topbar.requestFocus();
        handlePrize();
        /**************************************************************** 评论相关 ***********************************************************************/
        // 评论初始化
        commentListView = (ListView) findViewById(R.id.commentlistview);
        // The list and adapter must exist before getAllCommentData, whose callback clears and
        // refills commentList.
        commentList = new ArrayList<JSONObject>();
        commentAdapter = new Adapter_AddComment_ListView(commentList, mContext);
        commentListView.setAdapter(commentAdapter);
        // 增加评论
        tv_comment = (TextView) findViewById(R.id.tv_comment);
        tv_comment.setOnClickListener(this);
        // 查看更多评论
        ll_enter_comment = (LinearLayout) findViewById(R.id.ll_enter_comments);
        ll_enter_comment.setOnClickListener(this);
        // 暂无评论
        tvNoComment = (TextView) findViewById(R.id.tv_no_commnet);
        // 获取评论内容
        getAllCommentData();

        /**************************************************************** 引证文献相关
         * ***********************************************************************/
        mReferView = (OtherAchievementView) findViewById(R.id.mreferview);
        ll_refer = (LinearLayout) findViewById(R.id.ll_refer);
        // Created here, before the related-list handlers append to them.
        mapReferList = new ArrayList<>();

        /**************************************************************** 相似文献相关
         * ***********************************************************************/
        mSimilarView = (LiteratureSimilarView) findViewById(R.id.similar_view);
        ll_similar = (LinearLayout) findViewById(R.id.ll_similar);
        mapSimilarList = new ArrayList<>();
    }


    /**
     * Runs for each detail response. A parsed bean without Id or Type ends in the empty state with
     * sharing and the favourite icon hidden. Otherwise the bean feeds the article holder, each
     * property row is filled or hidden depending on its value, author chips are built and the two
     * related-list requests are sent.
     */
    private Handler handler_litreaDetail = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String json = msg.getData().getString("result");
            LogSuperUtil.i("detail", "成果详情数据" + json);
            // bean is assigned before the Id check, so even an unusable response replaces any
            // earlier value.
            bean = JsonParseUtil.parseAchievementDetail(json);

            if (TextUtils.isEmpty(bean.Id) || TextUtils.isEmpty(bean.Type)) {
                progress.setState(2);
                mNoContentView.showView(mFrameLayout,
                        GeneralNoContentView.EMPTY_TYPE.GENERAL2);
                share.setVisibility(View.GONE);
                TipManager.getInstance().show(Achievement_DetailNewActivity.this, "-10186");
                iv_collection.setVisibility(View.GONE);
            } else {
                // Must run after bean is assigned, because the override ignores its argument and
                // copies fields from this.bean.
                initArticleHodler(null);
                // 标题
                if (!TextUtils.isEmpty(bean.Title)) {
                    title.setText(bean.Title);
                    setTitle(bean.Title);
                } else {
                    setTitle("");
                }

                onGetData(bean.LiteratureStatus);

                // 发布时间
                if (!TextUtils.isEmpty(bean.Date)) {
                    publications_date.setText(getString(R.string.fabiao_time_) + " " + bean.Date);
                }
                // 被引次数
                if (!TextUtils.isEmpty(bean.CitedTimes)) {
                    // A missing citation count shows "0" and does not hide the line; the download
                    // count below is handled the same way.
                    publications_download.setText(getString(R.string.citation) + " " + bean.CitedTimes);
                } else {
                    publications_download.setText(getString(R.string.citation) + " " + "0");
                }
                // 下载量
                if (!TextUtils.isEmpty(bean.DownloadedTimes)) {
                    publications_download1.setText(getString(R.string.download) + " " + bean.DownloadedTimes);
                } else {
                    publications_download1.setText(getString(R.string.download) + " " + "0");
                }
                // 第一贡献人
                if (!TextUtils.isEmpty(bean.Contributor)) {
                    fir_contri.setText(bean.Contributor);
                } else {
                    // Each property row from here on follows the same rule: the row shows the text
                    // when its value is non-empty and is hidden as a whole otherwise.
                    ll_fir_contri.setVisibility(View.GONE);
                }
                // 关键词
                if (!TextUtils.isEmpty(bean.KeyWords)) {
                    keywords.setText(bean.KeyWords);
                } else {
                    ll_keywords.setVisibility(View.GONE);
                }
                // 中图分类号
                if (!TextUtils.isEmpty(bean.ClassCode)) {
                    cn_code.setText(bean.ClassCode);
                } else {
                    ll_cn_code.setVisibility(View.GONE);
                }
                // 学科分类号
                if (!TextUtils.isEmpty(bean.SubjectClassNumber)) {
                    sub_code.setText(bean.SubjectClassNumber);
                } else {
                    ll_sub_code.setVisibility(View.GONE);
                }
                // 成果信息
                if (!TextUtils.isEmpty(bean.Description)) {
                    achinfor.setText(bean.Description);
                } else {
                    ll_achinfor.setVisibility(View.GONE);
                }
                // 成果分类
                if (!TextUtils.isEmpty(bean.CategoryName)) {
                    achcate.setText(bean.CategoryName);
                } else {
                    ll_achcate.setVisibility(View.GONE);
                }
                // 完成时间
                if (!TextUtils.isEmpty(bean.WriteToDBYear)) {
                    achtime.setText(bean.WriteToDBYear);
                } else {
                    ll_achtime.setVisibility(View.GONE);
                }
                // 分享按钮
                if (TextUtils.isEmpty(bean.Type) || TextUtils.isEmpty(bean.Id) || TextUtils.isEmpty(bean.Title) || TextUtils.isEmpty(bean.Contributor)) {
                    // Sharing needs Type, Id, Title and Contributor; if any one of them is empty
                    // the share icon is hidden.
                    share.setVisibility(View.GONE);
                } else {
                    share.setVisibility(View.VISIBLE);
                }
                // 作者
                LogSuperUtil.i("Tag", "Creator=" + bean.Creator + "bean.CreatorCode" + bean.CreatorCode);
                // nameList is appended to here without clearing, so each detail response adds its
                // names to any already present.
                if (!TextUtils.isEmpty(bean.Creator)) {
                    String[] creatorName = bean.Creator.split(";");
                    // Names and codes are paired by position after splitting on ";". Example:
                    // Creator "A;B" with an empty CreatorCode gives one code entry, so the counts
                    // differ and the expert lookup is still sent with the empty code; Creator "A"
                    // with an empty code gives equal counts and leads to plain chips through
                    // setEmptyCreator.
                    String[] creatorCode = bean.CreatorCode.split(";");
                    for (int i = 0; i < creatorName.length; i++) {
                        nameList.add(creatorName[i]);
                    }
                    // 判断名字对应code
                    if (creatorName.length == creatorCode.length) {
                        // 名字对应code的个数对应
                        if (!TextUtils.isEmpty(bean.CreatorCode)) {
                            // 证明都是专家，拿bean.CreatorCode去查
                            AchieveLibRequestUtil.getExpertInfoWithDetail(bean.CreatorCode, new OkHttpUtil.MyOkHttpCallBack() {
                                // On success setCreator matches the returned experts against
                                // nameList; a failed lookup adds no chips.
                                @Override
                                public void onSucc(String data) {
                                    setCreator(data);
                                }

                                @Override
                                public void onFail(String msg) {
                                }
                            });
                        } else {
                            // 所有都不能点击
                            setEmptyCreator(nameList);
                        }
                    } else {
                        // 名字对应code的个数不一致，全部去查
                        AchieveLibRequestUtil.getExpertInfoWithDetail(bean.CreatorCode, new OkHttpUtil.MyOkHttpCallBack() {
                            @Override
                            public void onSucc(String data) {
                                setCreator(data);
                            }

                            @Override
                            public void onFail(String msg) {
                            }
                        });
                    }
                } else {
                    // 作者部分全部不显示
                    ll_creator.setVisibility(View.GONE);
                }
                // The preview label uses a case-insensitive match: a FILETYPE containing xml or
                // epub in any case gets the preview text, and anything else, null included, gets
                // the CAJ-read text.
                if (bean.FILETYPE != null
                        && bean.FILETYPE
                        .toLowerCase()
                        .contains("XML".toLowerCase())) {
                    preview.setText(getResources().getString(R.string.preview));
                } else if (bean.FILETYPE != null
                        && bean.FILETYPE
                        .toLowerCase()
                        .contains("EPUB".toLowerCase())) {
                    preview.setText(getResources().getString(R.string.preview));
                } else {
                    preview.setText(getResources().getString(R.string.cajread));
                }
                // Only an EPUB match changes the download label; an XML file keeps the CAJ
                // download text.
                if (bean.FILETYPE != null
                        && bean.FILETYPE
                        .toLowerCase()
                        .contains("EPUB".toLowerCase())) {
                    download.setText(getResources()
                            .getString(R.string.download));
                } else {
                    download.setText(getResources()
                            .getString(R.string.caj_download));
                }
                if (!TextUtils.isEmpty(id_2) && !TextUtils.isEmpty(type)) {
                    String strCreator = bean.Creator;
                    // 成果引证文献、相似文献
                    if (!TextUtils.isEmpty(strCreator)) {
                        String[] strSplit = strCreator.split(";");
                        // A local list of names, separate from the nameList field; Arrays.asList
                        // gives a fixed-size view over the split array.
                        List<String> nameList = Arrays.asList(strSplit);
                        try {
                            // Citing results arrive through handler_OtherAchi. A record without
                            // Creator never sends this request and hides the citing section at
                            // once.
                            LiteratureDetailData.getOtherPatent(handler_OtherAchi, nameList, type, 1, SIMILAR_LITERATURE);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    } else {
                        mReferView.setVisibility(View.GONE);
                        ll_refer.setVisibility(View.GONE);
                    }

                    try {
                        // The similar-list request depends only on id_2 and type, so it is sent
                        // even when Creator is empty.
                        LiteratureDetailData.getLiteratureSimilar(handler_LiteratureSimilar, id_2, 1, type, SIMILAR_LITERATURE);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
    };

    /**
     * Passed as the last argument of both related-list requests.
     */
    private static final int SIMILAR_LITERATURE = 12;

    /**
     * 其他成果引证文献请求结果
     **/
    private Handler handler_OtherAchi = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = msg.getData().getString("result");
            LogSuperUtil.i("Tag", "????其他成果" + result);
            // After a successful detail load the progress view stays in state 0 until a related
            // handler runs; the first of the two replies to arrive sets state 2.
            parseOtherAchi(result);
            progress.setState(2);
        }
    };

    /**
     * 相似文献结果
     **/
    private Handler handler_LiteratureSimilar = new Handler() {
        // Same flow as handler_OtherAchi, applied to the similar list and its views.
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
     * Splits the list into groups keyed "0", "1", "2" and so on, in order, each value a subList
     * view of the input. The first three groups hold up to three items each, with the last group
     * trimmed to what remains; from the fourth group on, each key gets only the first item of its
     * three-item window. Example with 7 items: i=0 gives "0" with items 0–2, i=3 gives "1" with
     * items 3–5, and i=6 sees 6+3 > 7, sets length to 1 and gives "2" with item 6.
     */
    public LinkedHashMap groupList(List list) {
        int length = 3;
        int size = list.size();

        LinkedHashMap<String, List<LiteratureSimilarBean>> map = new LinkedHashMap<String, List<LiteratureSimilarBean>>();

        int count = 0;
        for (int i = 0; i < list.size(); i = i + length) {
            // Once length is shortened it stays shortened, but only the last pass is affected,
            // because i + length then equals size and the loop ends.
            if ((i + length) > size) {
                length = size - i;
            }
            List newlist = null;
            if (count > 2) {
                newlist = list.subList(i, i + 1);
            } else {
                newlist = list.subList(i, i + length);
            }
            map.put(count + "", newlist);
            count++;
        }
        return map;
    }

    /**
     * 超出最大行数时截断内容并以省略号结尾
     *
     * @param mTextView
     * @param maxLines
     * @param content
     */
    public void setMaxEcplise(final TextView mTextView, final int maxLines,
                              final String content) {
        // Waits for layout so that getLineCount and getLayout reflect the real width. Each layout
        // pass first restores the full content; if that needs more than maxLines lines, the text
        // is cut at the end offset of line maxLines minus three characters and "..." is appended.
        // The listener is removed only on a pass where the full text already fits.
        mTextView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        mTextView.setText(content);
                        // 最大行末尾的位置，也就是截取多少位
                        int lineJin = 0;
                        if (mTextView.getLineCount() > maxLines) {
                            lineJin = mTextView.getLayout().getLineEnd(maxLines - 1);
                            // Example: with maxLines 2 and the second line ending at offset 50,
                            // the text becomes the first 47 characters plus "...", so the shown
                            // length stays at 50 characters.
                            String strFinal = content.subSequence(0, lineJin - 3) + "...";
                            mTextView.setText(strFinal);
                        } else {
                            removeGlobalOnLayoutListener(mTextView.getViewTreeObserver(), this);
                        }
                    }
                });
    }

    /**
     * Before API 16 (JELLY_BEAN) the method is named removeGlobalOnLayoutListener; from then on
     * removeOnGlobalLayoutListener is used. A null observer is ignored.
     */
    @SuppressWarnings("deprecation")
    private void removeGlobalOnLayoutListener(ViewTreeObserver observer, ViewTreeObserver.OnGlobalLayoutListener listener) {
        if (observer == null) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            observer.removeGlobalOnLayoutListener(listener);
        } else {
            observer.removeOnGlobalLayoutListener(listener);
        }
    }

    /**
     * 设置专家数据
     *
     * @param dataStr
     */
    private void setCreator(String dataStr) {
        // Turns the expert lookup reply into author chips. Experts in the reply become chips that
        // carry their code, and names in nameList that no expert matched follow as chips with an
        // empty code. Example: Creator "A;B;C" with experts A and C returned gives chips A and C
        // marked as real, then B.
        LogSuperUtil.i("Tag", "作者的内容=" + dataStr);
        ArrayList<PxpertBean> pxpertBeanList = JsonParseUtil.parsePxpertBean(dataStr);
        // When no experts are parsed, all names fall back to setEmptyCreator, and when there are
        // no names either the author row is hidden.
        if (pxpertBeanList.size() == 0) {
            // 所有的都不能点击
            if (nameList.size() > 0) {
                setEmptyCreator(nameList);
            } else {
                ll_creator.setVisibility(View.GONE);
            }
            return;
        }
        // The LinkedHashSet keeps the reply order while dropping entries that PxpertBean's
        // equality treats as the same.
        Set<PxpertBean> mSet = new LinkedHashSet<PxpertBean>();
        for (int i = 0; i < pxpertBeanList.size(); i++) {
            mSet.add(pxpertBeanList.get(i));
        }
        // 专家名
        StringBuilder nameBuilder = new StringBuilder();
        // 专家code
        StringBuilder codeBuilder = new StringBuilder();

        // 可以点击的作者
        ArrayList<PxpertBean> canClickBean = new ArrayList<>();
        ArrayList<String> canClickName = new ArrayList<>();
        // 拼凑专家名
        for (PxpertBean bean : mSet) {
            nameBuilder.append(bean.EXPERTNAME);
            nameBuilder.append(";");
            codeBuilder.append(bean.EXPERTCODE);
            codeBuilder.append(";");
        }
        //可以点击的作者
        for (PxpertBean bean : mSet) {
            bean.setRealExpert(true);
            canClickBean.add(bean);
            canClickName.add(bean.EXPERTNAME);
        }
        for (int i = 0; i < canClickBean.size(); i++) {
            LogSuperUtil.i("Tag", "能点击的作者" + canClickBean.get(i));
        }

        // removeAll drops every entry equal to an expert name, leaving only unmatched names; the
        // nameList field is changed in place.
        nameList.removeAll(canClickName);
        // 不可以点击的作者
        if (nameList.size() > 0) {
            for (int i = 0; i < nameList.size(); i++) {
                LogSuperUtil.i("Tag", "不能点击的作者" + nameList.get(i));
                PxpertBean bean = new PxpertBean();
                bean.setEXPERTNAME(nameList.get(i));
                bean.setEXPERTCODE("");
                bean.setRealExpert(false);
                canClickBean.add(bean);
            }
        }
        // Matched experts come first and unmatched names after, because both go into the one
        // canClickBean list in that order.
        setCreatorWithBean(canClickBean);
    }

    /**
     * Appends one chip per bean to mFlowLayout, 30dp high with 12dp left, 3dp right and 16dp
     * bottom margins. Real experts get the cre_blue_bg background and the others get cre_wblue_bg.
     * Chips already in mFlowLayout are not removed.
     */
    private void setCreatorWithBean(ArrayList<PxpertBean> mList) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                CommonUtils.dip2px(mContext, 30));
        layoutParams.rightMargin = CommonUtils.dip2px(CnkiApplication.getInstance(), 3);
        layoutParams.leftMargin = CommonUtils.dip2px(CnkiApplication.getInstance(), 12);
        layoutParams.bottomMargin = CommonUtils.dip2px(CnkiApplication.getInstance(), 16);
        for (int i = 0; i < mList.size(); i++) {
            TextView vT = new TextView(this);
            vT.setText(mList.get(i).EXPERTNAME);
            // The expert code is stored in the tag, and the click handler reads it back from
            // there, so a chip with an empty code does nothing when tapped.
            vT.setTag(mList.get(i).EXPERTCODE);
            vT.setGravity(Gravity.CENTER_VERTICAL);
            if (mList.get(i).isRealExpert()) {
                vT.setBackgroundResource(R.drawable.cre_blue_bg);
            } else {
                vT.setBackgroundResource(R.drawable.cre_wblue_bg);
            }
            vT.setTextColor(mContext.getResources().getColor(R.color.white));
            vT.setTextSize(14);
            vT.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Only a non-empty code opens ScholarHomePageActivity, which receives the code
                    // under the "code" extra.
                    String strCode = (String) v.getTag();
                    if (!TextUtils.isEmpty(strCode)) {
                        Intent scholarIntent = new Intent(mContext,
                                ScholarHomePageActivity.class);
                        Bundle mBundle = new Bundle();
                        mBundle.putString("code", strCode);
                        scholarIntent.putExtras(mBundle);
                        startActivity(scholarIntent);

                    }
                }
            });
            mFlowLayout.addView(vT, layoutParams);
        }
    }

    /**
     * 没有专家数据时，第一次加载专家数据
     *
     * @param mList
     */
    private void setEmptyCreator(ArrayList<String> mList) {
        // Uses the same chip layout as setCreatorWithBean, but every chip gets the cre_wblue_bg
        // background and no tag, and its click listener has an empty body.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                CommonUtils.dip2px(mContext, 30));
        layoutParams.rightMargin = CommonUtils.dip2px(CnkiApplication.getInstance(), 3);
        layoutParams.leftMargin = CommonUtils.dip2px(CnkiApplication.getInstance(), 12);
        layoutParams.bottomMargin = CommonUtils.dip2px(CnkiApplication.getInstance(), 16);
        for (int i = 0; i < mList.size(); i++) {
            // Empty names are skipped, for example the middle entry of a Creator such as "A;;B".
            if (!TextUtils.isEmpty(mList.get(i))) {
                TextView vT = new TextView(this);
                vT.setText(mList.get(i));
                vT.setGravity(Gravity.CENTER_VERTICAL);
                vT.setTextColor(mContext.getResources().getColor(R.color.white));
                vT.setTextSize(14);
                vT.setBackgroundResource(R.drawable.cre_wblue_bg);
                vT.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                    }
                });
                mFlowLayout.addView(vT, layoutParams);
            }
        }
    }

    /**
     * 解析引证文献
     *
     * @param result
     */
    private void parseOtherAchi(String result) {
        // Empty text and a reply with no parsed items both hide the citing view and its header
        // row, and nothing is passed to mReferView.
        if (TextUtils.isEmpty(result)) {
            mReferView.setVisibility(View.GONE);
            ll_refer.setVisibility(View.GONE);
            return;
        }
        ArrayList<LiteratureSimilarBean> mList = JsonParseUtil.parseLiteratureSimilarBean(result);
        if (mList == null || mList.size() == 0) {
            mReferView.setVisibility(View.GONE);
            ll_refer.setVisibility(View.GONE);
            return;
        }
        // Each group from groupList becomes its own single-entry map, so mapReferList gains one
        // element per group in key order; the list is appended to, not cleared.
        LinkedHashMap<String, List<LiteratureSimilarBean>> resultMap = groupList(mList);
        Set set = null;
        set = resultMap.entrySet();
        Iterator it = set.iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            LinkedHashMap<String, List<LiteratureSimilarBean>> mapMgr = new LinkedHashMap<String, List<LiteratureSimilarBean>>();
            mapMgr.put((String) entry.getKey(), (List<LiteratureSimilarBean>) entry.getValue());
            mapReferList.add(mapMgr);
        }
        mReferView.startGetData(mContext, mapReferList);
    }

    /**
     * 解析相似文献
     *
     * @param result
     */
    private void parseLiteratureSimilar(String result) {
        // Follows the same steps as parseOtherAchi, applied to the similar list, mSimilarView and
        // ll_similar.
        if (TextUtils.isEmpty(result)) {
            mSimilarView.setVisibility(View.GONE);
            ll_similar.setVisibility(View.GONE);
            return;
        }
        ArrayList<LiteratureSimilarBean> mList = JsonParseUtil.parseLiteratureSimilarBean(result);
        if (mList == null || mList.size() == 0) {
            mSimilarView.setVisibility(View.GONE);
            ll_similar.setVisibility(View.GONE);
            return;
        }
        LinkedHashMap<String, List<LiteratureSimilarBean>> resultMap = groupList(mList);
        Set set = null;
        set = resultMap.entrySet();
        Iterator it = set.iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            LinkedHashMap<String, List<LiteratureSimilarBean>> mapMgr = new LinkedHashMap<String, List<LiteratureSimilarBean>>();
            mapMgr.put((String) entry.getKey(), (List<LiteratureSimilarBean>) entry.getValue());
            mapSimilarList.add(mapMgr);
        }
        mSimilarView.startGetData(mContext, mapSimilarList);
    }


    // 获取评论内容
    private void getAllCommentData() {
        // Requests page "1" with "20" items for this record's type and id_2. On success the list
        // is cleared before parsing, and the finally block refreshes the adapter and the
        // visibility rules even when the JSON is malformed, so a parse error leaves whatever rows
        // were added before it.
        PersonRequestUtil.getComments(type, id_2, "1", "20", new OkHttpUtil.MyOkHttpCallBack() {
            @Override
            public void onSucc(String data) {
                JSONObject temp = null;
                LogSuperUtil.i("Tag", "评论的内容" + data);
                commentList.clear();
                try {
                    JSONObject jObject = new JSONObject(data);
                    if (jObject.has("result")) {
                        // Rows are read only when "result" is the string "true"; any other value
                        // leaves the list empty after the clear above.
                        if (jObject.getString("result").equals("true")) {
                            String mData = jObject.getString("data");
                            JSONArray jsonArr = new JSONArray(mData);
                            for (int i = 0; i < jsonArr.length(); i++) {
                                JSONObject jsonObj = jsonArr.getJSONObject(i);
                                temp = new JSONObject();
                                String strName = "";
                                // The name shown is the first non-empty value among nickname, name
                                // and username, in that order; a comment with none of them gets an
                                // empty name.
                                if (jsonObj.has("nickname")) {
                                    strName = jsonObj.getString("nickname");
                                }
                                if (TextUtils.isEmpty(strName) && jsonObj.has("name")) {
                                    strName = jsonObj.getString("name");
                                }
                                if (TextUtils.isEmpty(strName) && jsonObj.has("username")) {
                                    strName = jsonObj.getString("username");
                                }
                                temp.put("username", strName);
                                // time and content are required: a row missing either throws
                                // JSONException, and the loop stops at that row.
                                temp.put("time", jsonObj.getString("time"));
                                temp.put("content", jsonObj.getString("content"));
                                commentList.add(temp);
                            }
                            commentAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    commentAdapter.notifyDataSetChanged();
                    judgeCommentShow(commentList);
                }
            }

            @Override
            public void onFail(String msg) {
                // A failed request leaves the current rows untouched and only re-evaluates
                // visibility before showing a tip.
                judgeCommentShow(commentList);
                TipManager.getInstance().show(mContext, "-10212");
            }
        });
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first for every view; the switch then handles this page's own ids.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_source:
            case R.id.tv_quote:
                break;
            case R.id.rl_popout:
                showDetailJumpPopWindow(v);
                break;
            // 关闭当前页面
            case R.id.back:
                // result() adds the favourite flag to the returned intent before finish, as
                // onBackPressed also does.
                result();
                finish();
                break;
            case R.id.share:
                break;
            case R.id.text_collection:
                break;
            // 复制引用
            case R.id.ll_qute:
                // The citation text is built from bean, so a tap before the detail has loaded does
                // nothing.
                if (bean != null) {
                    copyQuote();
                }
                break;
            // 收藏
            case R.id.iv_collection:
                favorite();
                break;
            // ll_download falls through into text_download, so tapping either one starts the
            // download.
            case R.id.ll_download:
                // 用户体验，直接点击后开始下载
            case R.id.text_download:
                download();
                break;
            case R.id.ll_htmlread:
            case R.id.text_preview:
                if (bean == null) {
                    break;
                }
                // XML is matched after upper-casing, while EPUB is matched as written. Either
                // match opens the format choice through showReadPopUpWindow; otherwise read()
                // opens the default reader.
                if (bean.FILETYPE != null
                        && (bean.FILETYPE.toUpperCase().contains("XML")
                        || bean.FILETYPE.contains("EPUB"))) {
                    showReadPopUpWindow(bean.FILETYPE, bean.LiteratureStatus);
                } else {
                    // 默认项
                    read();
                }
                break;
            // 点赞
            case R.id.prize:
                // Likes and new comments both require a logged-in account; without one,
                // isLoginWithPrompt is called instead.
                if (!MainActivity.getMyCnkiAccount().isLogin()) {
                    MainActivity.getMyCnkiAccount().isLoginWithPrompt(this);
                } else {
                    onPrize();
                }
                break;
            // 进入评论详情
            case R.id.ll_enter_comments:
                // bean may still be null here, and in that case the title extra is null.
                Intent commentIntent = new Intent(mContext, CommentDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("fileId", id_2);
                bundle.putString("typeId", type);
                bundle.putString("title", bean == null ? null : bean.Title);
                commentIntent.putExtras(bundle);
                startActivity(commentIntent);
                break;
            case R.id.tv_comment:
                if (!MainActivity.getMyCnkiAccount().isLogin()) {
                    MainActivity.getMyCnkiAccount().isLoginWithPrompt(this);
                } else {
                    showCommentPop();
                }
                break;
            // 底部弹出界面
            // EPUB阅读
            case R.id.tv_epub:
                break;
            // CAJ阅读
            case R.id.tv_caj:
                break;
            // tv_cancle and dialog_ll both belong to the popup built by showEditPhotoWindow;
            // errors from dismiss are only logged.
            case R.id.tv_cancle:
                if (pw != null) {
                    try {
                        pw.dismiss();
                    } catch (final Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.dialog_ll:
                if (pw != null) {
                    try {
                        pw.dismiss();
                    } catch (final Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 显示评论窗口
     */
    private void showCommentPop() {
        // The dialog field is assigned before the callback can fire, and the callback relies on it
        // to hide the progress and dismiss the dialog. A draft rejected earlier is put back
        // through setContent.
        dialog = new KeyMapDailog(getResources().getString(R.string.go_comment), new KeyMapDailog.SendBackListener() {
            @Override
            public void sendBack(String str) {
                // reply runs before dismiss, so any draft it keeps in sCommnentContent is ready
                // for the next dialog.
                dialog.hideProgressdialog();
                reply(str);
                try {
                    dialog.dismiss();
                } catch (final Exception e) {
                    e.printStackTrace();
                }
            }
        });
        dialog.setContent(sCommnentContent);
        dialog.show(getSupportFragmentManager(), "dialog");
    }

    /**
     * 回复 *
     */
    private void reply(String commentcontent) {
        // The checks run in order, and a text that fails any of them is kept as the draft: empty
        // or all spaces, fewer than 10 characters, more than 280 characters. Lengths count Java
        // chars, so 9 characters are rejected and anything from 10 to 280 passes.
        if (TextUtils.isEmpty(commentcontent)
                || CommonUtils.isAllCharactorSapce(commentcontent)) {
            TipManager.getInstance().show(this, "-10046");
            sCommnentContent = commentcontent;
            return;
        }

        if (commentcontent.length() < 10) {
            TipManager.getInstance().show(this, "-10244");
            sCommnentContent = commentcontent;
            return;
        }

        if (commentcontent.length() > 280) {
            TipManager.getInstance().show(this, "-10219");
            sCommnentContent = commentcontent;
            return;
        }

        // The title is read from bean, so nothing is sent before the detail has loaded.
        if (bean == null) {
            sCommnentContent = commentcontent;
            return;
        }

        // The draft is cleared as soon as the text passes every check, before the request is sent,
        // so a failed request does not restore it.
        sCommnentContent = "";
        String token = MainActivity.GetSyncUtility().getToken();
        // Sends the user token with type, id_2 and the loaded title. On a "true" result a tip
        // shows the addscore and allscore values (empty when absent) and the comment list is
        // refetched; any other reply is passed whole to TipManager as a JSONTokener.
        PersonRequestUtil.addComment(token, type, id_2, bean.Title, "5", commentcontent, new OkHttpUtil.MyOkHttpCallBack() {
            @Override
            public void onSucc(String data) {
                LogSuperUtil.i("Tag", "添加评论成功" + data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if (jsonObject.has("result")) {
                        if (jsonObject.getString("result").equals("true")) {
                            // 添加成功
                            String addScore = "";
                            if (jsonObject.has("addscore")) {
                                addScore = jsonObject.getString("addscore");
                            }
                            String allScore = "";
                            if (jsonObject.has("allscore")) {
                                allScore = jsonObject.getString("allscore");
                            }
                            TipManager.getInstance().show(Achievement_DetailNewActivity.this.mContext, "-10214", new Object[]{addScore, allScore});
                            getAllCommentData();
                        } else {
                            JSONTokener jsonTokener = new JSONTokener(data);
                            TipManager.getInstance().show(Achievement_DetailNewActivity.this, jsonTokener);
                        }
                    } else {
                        JSONTokener jsonTokener = new JSONTokener(data);
                        TipManager.getInstance().show(Achievement_DetailNewActivity.this, jsonTokener);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFail(String msg) {
                TipManager.getInstance().show(Achievement_DetailNewActivity.this, "-10212");
            }
        });
    }

    private void judgeCommentShow(ArrayList commentList) {
        //大于3条则显示查看更多
        if (commentList.size() > 3) {
            // More than three comments shows the "view more" entry, no comments shows the empty
            // text, and one to three hides both. Example: 3 rows hide both, 4 rows show the entry.
            ll_enter_comment.setVisibility(View.VISIBLE);
            tvNoComment.setVisibility(View.GONE);
        } else if (commentList.size() == 0) {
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
        // Joins Creator and Title into one citation line, adding each part only when it is
        // non-empty. Example: Creator "A;B" and Title "T" give "A;B.T[Z]." followed by the fixed
        // source label; the semicolons from Creator are kept.
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(bean.Creator)) {
            builder.append(bean.Creator);
            builder.append(".");
        }
        if (!TextUtils.isEmpty(bean.Title)) {
            builder.append(bean.Title);
            builder.append("[Z].");
            builder.append("国家科技成果.");
        }
        // doCopy also receives LiteratureStatus, the same value the detail handler passes to
        // onGetData.
        doCopy(builder.toString(), bean.LiteratureStatus);
    }

    @Override
    public void onBackPressed() {
        result();
        super.onBackPressed();
    }

    /**
     * Returns RESULT_OK on the intent that started this page, with the ismFavorited flag added, so
     * the caller can read the favourite state.
     */
    private void result() {
        Intent it = getIntent();
        it.putExtra("favorite", ismFavorited);
        it.putExtras(it);
        setResult(Activity.RESULT_OK, it);
    }

    /**
     * 成果是本地的，和从文章列表跳进来的数据格式不一样，所以要将数据放到PagerDirector_lBean
     */
    @Override
    protected void initArticleHodler(PagerDirector_lBean bean) {
        // The argument is ignored and the holder is rebuilt from this.bean, so bean must be
        // non-null here. The title also serves as the file name.
        PagerDirector_lBean mBean = new PagerDirector_lBean();
        mBean.setTitle(this.bean.Title);
        mBean.setCreator(this.bean.Creator);
        mBean.setType(this.bean.Type);
        mBean.setId(this.bean.Id);
        mBean.setFileName(this.bean.Title);
        mBean.setFileSize(this.bean.FileSize);
        mBean.setSource(this.bean.Source);
        mBean.setFILETYPE(this.bean.FILETYPE);
        super.initArticleHodler(mBean);
    }

    @Override
    protected void setFavoriteText() {
        // Swaps in the already-collected icon, makes it visible and pulses it through scale.
        iv_collection.setBackgroundResource(R.mipmap.detail_newcollection_already);
        iv_collection.setVisibility(View.VISIBLE);
        scale(iv_collection);
    }


    /**
     * Has an empty body, so the showProgress call in refreshDownloadBtn has no visible effect.
     */
    @Override
    protected void showProgress(int prog, Pair<Integer, Boolean> info) {

    }

    @Override
    protected void setDownload() {
        download.setText(R.string.downloaded);
    }

    @Override
    protected void refreshDownloadBtn(boolean bIsEpub) {
        // Updates the download icon for the EPUB case and records the flag on articleHolder;
        // nothing happens if download is not bound yet.
        if (download != null) {
            download.showImage(bIsEpub);
            articleHolder.bIsEpub = bIsEpub;
            this.showProgress(-1, new Pair<Integer, Boolean>(2, false));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        /** 回调处理 */
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every result on to MyFavorites after the base class has handled it.
        MyFavorites.getInstance().OnAcitivtyResult(requestCode, resultCode, data);
    }

    @Override
    protected void setReadEnable(boolean bEnable) {
        this.preview.setEnabled(bEnable);
    }

    @Override
    protected void setFavoriteEnable(boolean bEnable) {
        // Enables the favourite text and also shows the icon that initView hid.
        this.tv_collection.setEnabled(bEnable);
        this.iv_collection.setVisibility(View.VISIBLE);
    }

    @Override
    public void afterinit() {
        // Queues the job under the name existInMyFavorite, the same name as the public override
        // below.
        CnkiTask.addJob(this, "existInMyFavorite", "existInMyFavorite", null);
    }

    @Override
    public boolean existInMyFavorite() {
        // Only delegates, which keeps the method public on this class.
        return super.existInMyFavorite();
    }

    /**
     * 弹出下载菜单
     */
    private void showEditPhotoWindow(View parent) {
        // Builds a focusable popup that covers the full display width and height, and shows it
        // centred on the decor view.
        View view = getLayoutInflater().inflate(R.layout.popup_window_title_image, null);
        pw = new PopupWindow(view, getWindowManager().getDefaultDisplay().getWidth(), getWindowManager().getDefaultDisplay().getHeight(), true);

        // 动画效果
        pw.setAnimationStyle(R.style.CommentBottom);
        // A background drawable is set because on older Android versions PopupWindow needs one to
        // dismiss on an outside touch or the back key.
        pw.setBackgroundDrawable(new ColorDrawable());
        pw.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        popupwindowselectphoto(view);

    }

    private void popupwindowselectphoto(View view) {
        final TextView tv_epub = (TextView) view.findViewById(R.id.tv_epub);
        final TextView tv_caj = (TextView) view.findViewById(R.id.tv_caj);
        final TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);

        // The second part of this label is shown in grey through an HTML font tag.
        tv_epub.setText(Html.fromHtml("CAJ下载<font color=\"#999999\">yijingxiazai</font>"));

        final LinearLayout dialog_ll = (LinearLayout) view.findViewById(R.id.dialog_ll);
        // All four views send their clicks to this activity's onClick, where tv_cancle and
        // dialog_ll dismiss pw.
        tv_epub.setOnClickListener(this);
        tv_caj.setOnClickListener(this);
        tv_cancle.setOnClickListener(this);
        dialog_ll.setOnClickListener(this);
    }

    public void scale(View viewById) {
        // Grows the view from 1.0 to 1.5 times its size around its centre over 300 ms;
        // setFillAfter is not set, so the view returns to normal size when the animation ends.
        ScaleAnimation animation = new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF,

                0.5f);
        animation.setDuration(300);
        viewById.startAnimation(animation);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call in onCreate.
        FunctionManager.getInstance().unregister(this);
        super.onDestroy();
    }

}
