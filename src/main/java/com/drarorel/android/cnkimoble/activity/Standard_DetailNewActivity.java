/*
 * Shows the detail page of one standard document and lets the user quote, share, favorite,
 * download, read, like and comment on it. The id and type extras from the launching intent start
 * the detail request, and its reply reaches handler_litreaDetail, which fills bean and the
 * labelled rows and then asks for similar literature. The similar-literature reply is grouped and
 * passed to mSimilarView, and only then is progress set to its final state. Comments load on their
 * own in initView, and reloading happens after a successful post. Favorite, download and read
 * behaviour lives in AbsRegretHanle, and this class supplies its view hooks, most of which need
 * bean to be set first.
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
import com.drarorel.android.cnkimoble.bean.PagerDirector_lBean;
import com.drarorel.android.cnkimoble.bean.PxpertBean;
import com.drarorel.android.cnkimoble.bean.StandardDetailBean;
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
import com.drarorel.android.cnkimoble.view.PropertyView;
import com.drarorel.android.customview.ImageTextView;
import com.drarorel.android.cnkimobile.cnkiexpress.CnkiExpress;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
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
 * Every click on this screen comes to onClick, which passes it to the base class first and then
 * switches on the view id; the protected overrides are the hooks AbsRegretHanle calls to update
 * this layout.
 */
public class Standard_DetailNewActivity extends AbsRegretHanle implements View.OnClickListener {

    private ImageView back;

    /**
     * Added on top of mFrameLayout in state 0 by initView; it is set to state 2 when the extras
     * are missing, when the detail reply lacks Id or Type, or after the similar-literature reply
     * has been handled.
     */
    public LoadProgress progress;
    /**
     * Shown over mFrameLayout with the GENERAL2 empty type whenever there is no usable detail,
     * either because an extra is missing or because the parsed bean has no Id or Type.
     */
    private GeneralNoContentView mNoContentView;

    /**
     * A new dialog is built on each showCommentPop call, and its send callback reads this field to
     * hide its progress and dismiss it, so the field must be assigned before the dialog is shown.
     */
    private KeyMapDailog dialog;

    // 下载，预览,收藏
    private TextView preview;
    private TextView tv_collection;
    private ImageTextView download;

    private ImageView iv_collection;

    private BaseSelectPopupWindow popWiw;

    // 作者
    private LinearLayout ll_creator;
    //流布局
    private FlowLayout mFlowLayout;

    /**
     * Holds the author names from bean.Creator in their original order; setCreator removes the
     * names that the expert lookup matched, and whatever is left is shown as non-clickable chips.
     */
    private ArrayList<String> nameList = new ArrayList<String>();

    //外文名称,标准号,国家,发布日期,实施日期,起草人
    // ,起草单位,主题词,摘要,中国标准分类号,页数,国际标准分类号,语言
    private LinearLayout ll_enname, ll_standcode, ll_country, ll_publidate, ll_impdate, ll_contributor,
            ll_draftingunit, ll_cnsubject, ll_patsummary, ll_cncode, ll_pagecount, ll_intercode, ll_language;

    private RelativeLayout topbar;
    private RelativeLayout rl_source;
    private ImageView iv_book;
    private TextView tv_source;
    private TextView book_title;
    private ImageView share;
    private ListView commentListView;
    /**
     * The same list instance is given to commentAdapter, so it is cleared and refilled in place
     * rather than replaced; each element carries the keys username, time and content.
     */
    private ArrayList<JSONObject> commentList;

    private Adapter_AddComment_ListView commentAdapter;
    //详情接口返回值赋值
    private TextView publications_date;
    private TextView publications_download;
    private TextView publications_download1;
    private TextView enname;
    private TextView standcode;
    private TextView country;
    private TextView publidate;
    private TextView impdate;
    private TextView cncode;
    private TextView intercode;
    private TextView time;
    private TextView pagecount;
    private PropertyView mPropertyView;
    private TextView contributor;
    private TextView draftingunit;
    private TextView language;
    private TextView cnsubject;
    private TextView patsummary;
    /**
     * Stays null until the first detail reply is parsed; the quote, read and enter-comments click
     * branches check it for null before they use it.
     */
    private StandardDetailBean bean;
    private TextView tv_comment;//评论
    private LinearLayout ll_enter_comment;
    /**
     * Keeps the text of a comment that failed validation so the next dialog opens with it again;
     * it is reset to an empty string once a comment passes every check and is sent.
     */
    private String sCommnentContent;
    //没有评论
    private TextView tvNoComment;
    private LinearLayout ll_source;

    /**
     * Passed as the last argument of the similar-literature request, together with id_2, 1 and
     * type.
     */
    private final static int SIMILAR_LITERATURE = 12;

    private LiteratureSimilarView mSimilarView;
    private LinearLayout ll_similar;
    /**
     * Receives one single-entry map per group from groupList, in group order, and is handed whole
     * to mSimilarView; the code only ever appends to it.
     */
    private List<LinkedHashMap<String, List<LiteratureSimilarBean>>> mapSimilarList;

    private ShareWindow menuWindow; //分享界面

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_standard_detail_new);

        // Paired with the unregister call in onDestroy, so the function manager stops holding this
        // activity once it is destroyed.
        FunctionManager.getInstance().register(this);
        // The prize views are bound here before initView runs, because initView calls handlePrize.
        initPrize();
        initHandler(this);
        // initView both binds the views and starts the detail and comment requests, so it must run
        // before any handler or callback can touch those views.
        initView();
        initData();
    }

    private void initData() {

    }

    @Override
    protected void initPrize()
    {
        // Binds the prize and prize_count fields that the base class declares; a tap on prize
        // reaches the R.id.prize case in onClick.
        prize = (ImageView) findViewById(R.id.prize);
        prize.setOnClickListener(this);
        prize_count = (TextView) findViewById(R.id.prize_count);
    }

    //初始化
    private void initView() {
        //获取的id和Type
        id_2 = getIntent().getStringExtra("id");
        type = getIntent().getStringExtra("type");
        LogSuperUtil.i("Tag", "id=" + id_2 + "type=" + type);
        mFrameLayout = (FrameLayout) findViewById(R.id.framlayout);
        // The loading view sits inside mFrameLayout in state 0 until a later step moves it to
        // state 2.
        progress = new LoadProgress(mContext);
        mFrameLayout.addView(progress);
        progress.setState(0);
        mNoContentView = new GeneralNoContentView();
        findViewById(R.id.tv_quote).setOnClickListener(this);

        //左上角关闭图标
        back = (ImageView)findViewById(R.id.back);
        back.setOnClickListener(this);
        findViewById(R.id.rl_popout).setOnClickListener(this);
        //设置分享
        share = (ImageView) findViewById(R.id.share);
        share.setOnClickListener(this);
        title = (TextView) findViewById(R.id.title);
        //发表时间
        publications_date = (TextView) findViewById(R.id.publications_date);
        //被引
        publications_download = (TextView) findViewById(R.id.publications_cited);
        //下载数
        publications_download1 = (TextView) findViewById(R.id.publications_download1);

        //文章出处
        iv_book = (ImageView) findViewById(R.id.iv_book);
        tv_source = (TextView) findViewById(R.id.tv_source);
        book_title = (TextView) findViewById(R.id.book_title);
        time = (TextView) findViewById(R.id.time);
        rl_source = (RelativeLayout) findViewById(R.id.rl_source);
        ll_source = (LinearLayout) findViewById(R.id.ll_source);
        rl_source.setOnClickListener(this);

        ll_creator = (LinearLayout) findViewById(R.id.ll_creator);
        mFlowLayout = (FlowLayout) findViewById(R.id.mFlowLayout);

        ll_enname = (LinearLayout)findViewById(R.id.ll_enname);
        enname = (TextView) findViewById(R.id.enname);
        ll_standcode = (LinearLayout)findViewById(R.id.ll_standcode);
        standcode = (TextView) findViewById(R.id.standcode);
        ll_country = (LinearLayout)findViewById(R.id.ll_country);
        country = (TextView) findViewById(R.id.country);
        ll_publidate = (LinearLayout)findViewById(R.id.ll_publidate);
        publidate = (TextView) findViewById(R.id.publidate);
        ll_impdate = (LinearLayout)findViewById(R.id.ll_impdate);
        impdate = (TextView) findViewById(R.id.impdate);
        ll_contributor = (LinearLayout)findViewById(R.id.ll_contributor);
        contributor = (TextView) findViewById(R.id.contributor);
        ll_draftingunit = (LinearLayout)findViewById(R.id.ll_draftingunit);
        draftingunit = (TextView) findViewById(R.id.draftingunit);
        ll_cnsubject = (LinearLayout)findViewById(R.id.ll_cnsubject);
        cnsubject = (TextView) findViewById(R.id.cnsubject);
        ll_patsummary = (LinearLayout)findViewById(R.id.ll_patsummary);
        patsummary = (TextView) findViewById(R.id.patsummary);
        ll_cncode = (LinearLayout)findViewById(R.id.ll_cncode);
        cncode = (TextView) findViewById(R.id.cncode);
        ll_pagecount = (LinearLayout)findViewById(R.id.ll_pagecount);
        pagecount = (TextView) findViewById(R.id.pagecount);
        ll_intercode = (LinearLayout)findViewById(R.id.ll_intercode);
        intercode = (TextView) findViewById(R.id.intercode);
        ll_language = (LinearLayout)findViewById(R.id.ll_language);
        language = (TextView) findViewById(R.id.language);
        mFlowLayout = (FlowLayout)findViewById(R.id.mFlowLayout);

        mPropertyView = (PropertyView) findViewById(R.id.propertyview_journal_detail);
        //收藏
        iv_collection = (ImageView) findViewById(R.id.iv_collection);
        // The favorite icon starts hidden and is only made visible by setFavoriteText or
        // setFavoriteEnable, which the base class calls.
        iv_collection.setVisibility(View.GONE);
        iv_collection.setOnClickListener(this);
        tv_collection = (TextView) findViewById(R.id.text_collection);
        tv_collection.setOnClickListener(this);
        download = (ImageTextView) findViewById(R.id.text_download);
        download.setOnClickListener(this);
        preview = (TextView) findViewById(R.id.text_preview);
        preview.setOnClickListener(this);
        ll_qute = (LinearLayout)findViewById(R.id.ll_qute);
        ll_qute.setOnClickListener(this);
        llDownload = (LinearLayout)findViewById(R.id.ll_download);
        llDownload.setOnClickListener(this);
        llHtmlRead = (LinearLayout)findViewById(R.id.ll_htmlread);
        llHtmlRead.setOnClickListener(this);

        // Without both extras no detail request is made; the loader shows at once and the empty
        // view is shown instead.
        if (!TextUtils.isEmpty(id_2) && !TextUtils.isEmpty(type))
        {
            try {
                LiteratureDetailData.getStandardLiterDetailData(handler_litreaDetail, id_2, type);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }else {
            progress.setState(2);
            mNoContentView.showView(mFrameLayout, GeneralNoContentView.EMPTY_TYPE.GENERAL2);
        }

        // Requesting focus on the top bar puts the first focus there instead of on another
        // focusable view in the layout.
        topbar = (RelativeLayout) findViewById(R.id.topbar);
        topbar.setFocusable(true);
        topbar.setFocusableInTouchMode(true);
        topbar.requestFocus();


        // Base-class prize handling, which runs after the prize views have been bound in
        // initPrize.
        handlePrize();

        //评论区域
        commentListView = (ListView) findViewById(R.id.commentlistview);
        // The list and its adapter must exist before getAllCommentData below, because its callback
        // clears and fills this list.
        commentList = new ArrayList<>();
        commentAdapter = new Adapter_AddComment_ListView(commentList, mContext);
        commentListView.setAdapter(commentAdapter);

        tv_comment = (TextView) findViewById(R.id.tv_comment);
        tv_comment.setOnClickListener(this);
        ll_enter_comment = (LinearLayout) findViewById(R.id.ll_enter_comments);
        ll_enter_comment.setOnClickListener(this);
        //没有评论
        tvNoComment = (TextView) findViewById(R.id.tv_no_commnet);
        // Comments are requested without waiting for the detail reply and use only id_2 and type,
        // so they can arrive before bean is set.
        getAllCommentData();

        //相似文献
        mSimilarView = (LiteratureSimilarView) findViewById(R.id.similar_view);
        ll_similar = (LinearLayout)findViewById(R.id.ll_similar);
        // Created here, before any similar-literature request can be sent, since that request only
        // goes out from the detail handler.
        mapSimilarList = new ArrayList<>();

    }

    //标准详情
    private Handler handler_litreaDetail = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String result = msg.getData().getString("result");
            LogSuperUtil.i("detail", "标准详情数据" + result);
            bean = JsonParseUtil.parseStandardDetail(result);
            // A reply counts as valid only when both Id and Type are non-empty; anything else
            // falls to the error branch at the end.
            if (!TextUtils.isEmpty(bean.Id) && !TextUtils.isEmpty(bean.Type))
            {
                // The override ignores its argument and copies its fields from this.bean, so it
                // must come after bean has been assigned.
                initArticleHodler(null);
                //标准名称
                if (!TextUtils.isEmpty(bean.Title)) {
                    title.setText(bean.Title);
                    // Sets the activity title as well as the title TextView; with no title, only
                    // the activity title is cleared and the TextView keeps its text from the
                    // layout.
                    setTitle(bean.Title);
                } else {
                    setTitle("");
                }
                onGetData(bean.LiteratureStatus);
                //发表时间
                if (!TextUtils.isEmpty(bean.Date)) {
                    publications_date.setText(getString(R.string.fabiao_time_) + " " + bean.Date);
                }
                //被引
                if (!TextUtils.isEmpty(bean.CitedTimes)) {
                    // Citation and download counts fall back to "0", so the label always shows a
                    // number; for example, an empty CitedTimes gives the citation label followed
                    // by " 0".
                    publications_download.setText(getString(R.string.citation) + " " + bean.CitedTimes);
                }else {
                    publications_download.setText(getString(R.string.citation) + " " + "0");
                }
                //下载
                if (!TextUtils.isEmpty(bean.DownloadedTimes)) {
                    publications_download1.setText(getString(R.string.download) + " " + bean.DownloadedTimes);
                }else {
                    publications_download1.setText(getString(R.string.download) + " " + "0");
                }

                //下载
                if (!TextUtils.isEmpty(bean.DownloadedTimes)) {
                    publications_download1.setText(getString(R.string.download) + " " + bean.DownloadedTimes);
                }else {
                    publications_download1.setText(getString(R.string.download) + " " + "0");
                }

                //外文名称
                if (!TextUtils.isEmpty(bean.StandardNameEN))
                    enname.setText(bean.StandardNameEN);
                else ll_enname.setVisibility(View.GONE);

                //标准号
                if (!TextUtils.isEmpty(bean.StandardNo))
                    standcode.setText(bean.StandardNo);
                else ll_standcode.setVisibility(View.GONE);

                //国家
                if (!TextUtils.isEmpty(bean.Country))
                    country.setText(bean.Country);
                else ll_country.setVisibility(View.GONE);

                //发布日期
                if (!TextUtils.isEmpty(bean.Date))
                    publidate.setText(bean.Date);
                else ll_publidate.setVisibility(View.GONE);

                //实施日期
                if (!TextUtils.isEmpty(bean.ImplementOrTrialDate))
                    impdate.setText(bean.ImplementOrTrialDate);
                else ll_impdate.setVisibility(View.GONE);

                // 起草人
                if (!TextUtils.isEmpty(bean.Contributor))
                    contributor.setText(bean.Contributor);
                else ll_contributor.setVisibility(View.GONE);

                //起草单位
                if (!TextUtils.isEmpty(bean.DraftingUnit))
                    draftingunit.setText(bean.DraftingUnit);
                else ll_draftingunit.setVisibility(View.GONE);

                //主题词
                if (!TextUtils.isEmpty(bean.SubjectWordCN))
                    cnsubject.setText(bean.SubjectWordCN);
                else ll_cnsubject.setVisibility(View.GONE);

                //摘要
                if (!TextUtils.isEmpty(bean.Summary))
                    patsummary.setText(bean.Summary);
                else ll_patsummary.setVisibility(View.GONE);

                //中国标准分类号
                if (!TextUtils.isEmpty(bean.ChinaStandardClassificationNo))
                    cncode.setText(bean.ChinaStandardClassificationNo);
                else ll_cncode.setVisibility(View.GONE);

                //页数
                if (!TextUtils.isEmpty(bean.PageCount))
                    pagecount.setText(bean.PageCount);
                else ll_pagecount.setVisibility(View.GONE);

                //国际标准分类号
                if (!TextUtils.isEmpty(bean.InternationalStandardClassificationNo))
                    intercode.setText(bean.InternationalStandardClassificationNo);
                else ll_intercode.setVisibility(View.GONE);
                //页数
                if (!TextUtils.isEmpty(bean.PageCount))
                    pagecount.setText(bean.PageCount);
                else ll_pagecount.setVisibility(View.GONE);

                // As with each row above, a row is filled when its value is non-empty and
                // otherwise hidden; nothing in this handler makes a hidden row visible again.
                if (!TextUtils.isEmpty(bean.Language))
                    language.setText(bean.Language);
                else ll_language.setVisibility(View.GONE);

                // Sharing is offered only when the four fields that showShare reads for its URL,
                // title and subtitle are all present.
                if (!TextUtils.isEmpty(bean.Type) && !TextUtils.isEmpty(bean.Id) && !TextUtils.isEmpty(bean.StandardNo) && !TextUtils.isEmpty(bean.Title)) {
                    share.setVisibility(View.VISIBLE);
                } else {
                    share.setVisibility(View.GONE);
                }

                LogSuperUtil.i("Tag", "Creator=" + bean.Creator + "bean.CreatorCode" + bean.CreatorCode);

                if (!TextUtils.isEmpty(bean.Creator))
                {
                    // Names and codes are both split on ";"; for example, "A;B;C" gives three
                    // names, which are added to nameList in that order.
                    String creator[] = bean.Creator.split(";");
                    String expertcode[] = bean.CreatorCode.split(";");
                    for (int i = 0; i < creator.length; i++) {
                        nameList.add(creator[i]);
                    }

                    // When names and codes pair up one to one, the lookup runs only if CreatorCode
                    // is non-empty. For example, Creator "A" with CreatorCode "" splits into one
                    // name and one empty code, so the counts match and the names go straight to
                    // setEmptyCreator.
                    if (creator.length == expertcode.length ){

                        if (!TextUtils.isEmpty(bean.CreatorCode))
                        {
                            // A successful reply goes to setCreator; on failure no author chips
                            // are added and the row stays as it is.
                            AchieveLibRequestUtil.getExpertInfoWithDetail(bean.CreatorCode, new OkHttpUtil.MyOkHttpCallBack() {
                                @Override
                                public void onSucc(String result) {
                                    setCreator(result);
                                }

                                @Override
                                public void onFail(String msg) {

                                }
                            });
                        }else {
                            setEmptyCreator(nameList);
                        }

                    }else {
                        //请求作者的信息返回字段
                        AchieveLibRequestUtil.getExpertInfoWithDetail(bean.CreatorCode, new OkHttpUtil.MyOkHttpCallBack() {
                            @Override
                            public void onSucc(String result) {
                                setCreator(result);
                            }

                            @Override
                            public void onFail(String msg) {

                            }
                        });
                    }
                }else {

                    // With no Creator at all, the whole author row is hidden.
                    ll_creator.setVisibility(View.GONE);
                }
                // Both tests lower-case the file type, so "Xml" or "epub" counts the same as upper
                // case: XML and EPUB get the preview label and every other type gets the cajread
                // label.
                if (bean.FILETYPE != null && bean.FILETYPE.toLowerCase().contains("XML".toLowerCase())) {
                    preview.setText(getResources().getString(R.string.preview));
                } else if (bean.FILETYPE != null && bean.FILETYPE.toLowerCase().contains("EPUB".toLowerCase())) {
                    preview.setText(getResources().getString(R.string.preview));
                } else {
                    preview.setText(getResources().getString(R.string.cajread));
                }

                // Only EPUB files get the plain download label; every other type, XML included,
                // gets caj_download.
                if (bean.FILETYPE != null && bean.FILETYPE.toLowerCase().contains("EPUB".toLowerCase()))
                {
                    download.setText(getResources().getString(R.string.download));
                } else {
                    download.setText(getResources().getString(R.string.caj_download));
                }

                if (!TextUtils.isEmpty(id_2) && !TextUtils.isEmpty(type))
                {
                    try {
                        // The similar-literature request is sent only after a valid detail reply,
                        // so the loader reaches its final state after both replies have been
                        // handled.
                        LiteratureDetailData.getLiteratureSimilar(handler_LiteratureSimilar, id_2, 1, type, SIMILAR_LITERATURE);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }

            }else {
                // On an invalid reply the loader ends, the empty view covers the frame, sharing
                // and favoriting are hidden, and a tip is shown by its code.
                progress.setState(2);
                mNoContentView.showView(mFrameLayout, GeneralNoContentView.EMPTY_TYPE.GENERAL2);
                share.setVisibility(View.GONE);
                TipManager.getInstance().show(Standard_DetailNewActivity.this, "-10186");
                iv_collection.setVisibility(View.GONE);
            }
        }
    };

    //将相似文献按每组三条分组，第三组之后每组一条
    public LinkedHashMap groupList(List list) {
        int size = list.size();
        int count = 3;
        LinkedHashMap groupList = new LinkedHashMap<String, List>();
        // i always moves forward by 3, and count only shrinks when fewer than three items remain
        // from i.
        for (int i = 0; i < list.size(); ) {
            if (i + 3 > size)
            {
                count = size - i;
            }
            // For example, 11 items give key "0" for items 0 to 2, key "1" for items 3 to 5, key
            // "2" for items 6 to 8, and key "3" holding item 9 alone.
            int index = i / 3;
            List mList;
            // From group index 3 onward each value is a single item, subList(i, i + 1), whatever
            // count is.
            if (index > 2)
            {
                mList = list.subList(i, i + 1);
            }else {
                mList = list.subList(i, i + count);
            }

            groupList.put(index + "", mList);
            i += 3;
        }

        return groupList;
    }

    //用于将TextView限制在最大行数内，多余数据用...代替
    public void setMaxEcplise(final TextView mTextView, final int maxLines, final String content) {
        ViewTreeObserver viewObserver = mTextView.getViewTreeObserver();
        viewObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                mTextView.setText(content);
                //超过了最大行
                if (mTextView.getLineCount() > maxLines) {
                    int lineEndIndex = mTextView.getLayout().getLineEnd(maxLines - 1);
                    String text = content.subSequence(0, lineEndIndex - 3) + "...";
                    mTextView.setText(text);
                }
                else
                {
                    // The listener is removed only on a pass where the text fits within maxLines;
                    // a pass that truncates keeps it attached for later layouts.
                    removeGlobalOnLayoutListener(mTextView.getViewTreeObserver(), this);
                }

            }
        });

    }


    /**
     * On API levels below JELLY_BEAN only the older, deprecated method name exists, so the call is
     * picked by SDK_INT; a null observer does nothing.
     */
    @SuppressWarnings("deprecation")
    private void removeGlobalOnLayoutListener(ViewTreeObserver observer,
                                              ViewTreeObserver.OnGlobalLayoutListener listener) {
        if (observer == null) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            observer.removeGlobalOnLayoutListener(listener);
        }
        else {
            observer.removeOnGlobalLayoutListener(listener);
        }
    }


    //作者资料返回字段
    private void setCreator(String creatorResult)
    {
        LogSuperUtil.i("Tag", "作者的内容=" + creatorResult);
        ArrayList<PxpertBean> pxpertList = JsonParseUtil.parsePxpertBean(creatorResult);

        if (pxpertList.size() == 0) {
            if (nameList.size() > 0) {

                setEmptyCreator(nameList);
            } else {
                ll_creator.setVisibility(View.GONE);
            }
        }else {
            //创造set集合
            Set<PxpertBean> creatorSet = new LinkedHashSet<>();
            //填进去set集合
            for (int i = 0; i < pxpertList.size(); i++) {
                creatorSet.add(pxpertList.get(i));
            }
            //作者姓名
            StringBuilder name = new StringBuilder();
            //作者编号
            StringBuilder code = new StringBuilder();
            for (PxpertBean bean : creatorSet) {
                name.append(bean.EXPERTNAME);
                name.append(";");

                code.append(bean.EXPERTCODE);
                code.append(";");
            }
            //真实存在的
            ArrayList<PxpertBean> setList = new ArrayList<>();
            ArrayList<String> CreattorList = new ArrayList<>();
            for (PxpertBean bean : creatorSet)
            {
                // Marks the parsed beans themselves as real experts, which later selects the
                // cre_blue_bg background and a click target.
                bean.isRealExpert = true;
                setList.add(bean);
                CreattorList.add(bean.EXPERTNAME);
            }

            for (int i = 0; i < setList.size() ; i++) {

                LogSuperUtil.i("Tag", "能点击的作者" + setList.get(i));
            }


            // removeAll takes out every occurrence of each matched name. For example, nameList [A,
            // B, C] with experts A and C leaves B, which is added after A and C with an empty code
            // and isRealExpert false.
            nameList.removeAll(CreattorList);
            if (nameList.size() > 0)
            {
                for (int i = 0; i < nameList.size(); i++) {
                    LogSuperUtil.i("Tag", "不能点击的作者" + nameList.get(i));

                    PxpertBean pBean = new PxpertBean();
                    pBean.setEXPERTNAME(nameList.get(i));
                    pBean.setEXPERTCODE("");
                    pBean.setRealExpert(false);
                    setList.add(pBean);
                }
            }


            setCreatorWithBean(setList);
        }
    }

    /**
     * Adds one TextView chip per bean to mFlowLayout, 30dp tall with margins of 12dp left, 3dp
     * right and 16dp bottom. The expert code is stored as the tag, so a chip with an empty code
     * ignores taps and the others open ScholarHomePageActivity with that code under "code".
     */
    private void setCreatorWithBean(ArrayList<PxpertBean> beanList)
    {
        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, CommonUtils.dip2px(mContext, 30));
        mLayoutParams.rightMargin = CommonUtils.dip2px(CnkiApplication.getInstance(), 3);
        mLayoutParams.leftMargin = CommonUtils.dip2px(CnkiApplication.getInstance(), 12);
        mLayoutParams.bottomMargin = CommonUtils.dip2px(CnkiApplication.getInstance(), 16);
        //动态添加
        for (int i = 0; i < beanList.size(); i++)
        {
            final TextView textView = new TextView(this);
            textView.setText(beanList.get(i).EXPERTNAME);
            textView.setTag(beanList.get(i).EXPERTCODE);
            //文字垂直居中
            textView.setGravity(Gravity.CENTER_VERTICAL);
            // Real experts get the cre_blue_bg background and leftover names get cre_wblue_bg, the
            // same background setEmptyCreator uses.
            if (beanList.get(i).isRealExpert())
                textView.setBackgroundResource(R.drawable.cre_blue_bg);
            else
                textView.setBackgroundResource(R.drawable.cre_wblue_bg);

            textView.setTextColor(mContext.getResources().getColor(R.color.white));
            textView.setTextSize(14);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String code = (String) v.getTag();
                    if (!TextUtils.isEmpty(code))
                    {
                        Intent intent = new Intent(mContext, ScholarHomePageActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("code", code);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            });
            mFlowLayout.addView(textView, mLayoutParams);
        }
    }


    /**
     * Shows names as chips that cannot open anything, and skips empty entries; for example, "A;;B"
     * split on ";" gives chips for A and B only.
     */
    private void setEmptyCreator(ArrayList<String> lists)
    {
        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, CommonUtils.dip2px(mContext, 30));
        mLayoutParams.rightMargin = CommonUtils.dip2px(CnkiApplication.getInstance(), 3);
        mLayoutParams.leftMargin = CommonUtils.dip2px(CnkiApplication.getInstance(), 12);
        mLayoutParams.bottomMargin = CommonUtils.dip2px(CnkiApplication.getInstance(), 16);


        for (int i = 0; i < lists.size(); i++)
        {
            if (TextUtils.isEmpty(lists.get(i)))
            {

            }else {
                TextView textView = new TextView(this);
                textView.setText(lists.get(i));
                //文字垂直居中
                textView.setGravity(Gravity.CENTER_VERTICAL);
                textView.setTextColor(mContext.getResources().getColor(R.color.white));
                textView.setTextSize(14);
                textView.setBackgroundResource(R.drawable.cre_wblue_bg);
                // The listener is empty, so tapping one of these chips has no effect.
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                mFlowLayout.addView(textView, mLayoutParams);
            }
        }
    }


    //相似文献
    private Handler handler_LiteratureSimilar = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            String similarResult = msg.getData().getString("result");
            LogSuperUtil.i("Tag", "????相似文献" + similarResult);
            parseLiteratureSimilar(similarResult);
            progress.setState(2);
        }
    };

    /**
     * An empty reply or a parse giving no items hides both the similar view and its container.
     * Otherwise each group from groupList is wrapped in its own single-entry map; for example, 7
     * items give the groups "0" (items 0 to 2), "1" (items 3 to 5) and "2" (item 6), so three maps
     * are appended.
     */
    private void parseLiteratureSimilar(String similarResult)
    {
        if (TextUtils.isEmpty(similarResult))
        {
            mSimilarView.setVisibility(View.GONE);
            ll_similar.setVisibility(View.GONE);
        }else {
            ArrayList<LiteratureSimilarBean> list = JsonParseUtil.parseLiteratureSimilarBean(similarResult);
            if (list == null || list.size() == 0) {
                mSimilarView.setVisibility(View.GONE);
                ll_similar.setVisibility(View.GONE);
            } else {
                LinkedHashMap groupMapList = groupList(list);

                Iterator<Map.Entry<String, List<LiteratureSimilarBean>>> similarIterator = groupMapList.entrySet().iterator();
                while (similarIterator.hasNext()) {
                    LinkedHashMap<String, List<LiteratureSimilarBean>> mMap = new LinkedHashMap<String, List<LiteratureSimilarBean>>();
                    Map.Entry<String, List<LiteratureSimilarBean>> map = similarIterator.next();
                    mMap.put(map.getKey(), map.getValue());
                    mapSimilarList.add(mMap);
                }
                mSimilarView.startGetData(mContext, mapSimilarList);
            }
        }

    }



    //获取所有评论
    private void getAllCommentData() {
        PersonRequestUtil.getComments(type, id_2, 1 + "", 20 + "", new OkHttpUtil.MyOkHttpCallBack() {
            @Override
            public void onSucc(String result) {
                LogSuperUtil.i("Tag", "评论的内容" + result);
                // Clearing first means a reload after posting replaces the old rows instead of
                // adding to them.
                commentList.clear();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.has("result") && jsonObject.getString("result").equals("true")) {

                        String data = jsonObject.getString("data");
                        JSONArray jsonArray = new JSONArray(data);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject commentJson = jsonArray.getJSONObject(i);
                            JSONObject json = new JSONObject();
                            String username = "";
                            // The display name falls back from nickname to name to username; for
                            // example, an empty nickname with name "x" gives "x", and with none of
                            // them present it stays "".
                            if (commentJson.has("nickname")) {
                                username = commentJson.getString("nickname");
                            }
                            if (TextUtils.isEmpty(username) && commentJson.has("name")) {
                                username = commentJson.getString("name");
                            }
                            if (TextUtils.isEmpty(username) && commentJson.has("username")) {
                                username = commentJson.getString("username");
                            }
                            json.put("username", username);
                            // getString throws JSONException when time or content is missing,
                            // which stops the loop; rows added before that point remain and are
                            // still shown by the finally block.
                            json.put("time", commentJson.getString("time"));
                            json.put("content", commentJson.getString("content"));
                            commentList.add(json);
                        }
                        commentAdapter.notifyDataSetChanged();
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
                // On a network failure the list is left as it was, the visibility of the comment
                // area is recomputed from it, and a tip is shown.
                judgeCommentShow(commentList);
                TipManager.getInstance().show(Standard_DetailNewActivity.this.mContext, "-10212");
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The base class sees every click first, and the switch below handles only this layout's
        // ids.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_source:
                case R.id.tv_quote:
                    break;
            
            case R.id.ll_qute:
                if (bean == null) break;
                copyQuote();
                break;

            case R.id.rl_popout:
                showDetailJumpPopWindow(v);
                break;
            
            case R.id.back: //关闭
                // result() must run before finish() so the favorite flag is in the result intent
                // when the caller receives it.
                result();
                finish();
                break;
                
            case R.id.share: //分享文章
                showShare();
                break;

            case R.id.text_collection:
                break;

            case R.id.iv_collection:
                //调用父类方法，用于收藏或取消收藏
                favorite();
                break;

            case R.id.text_download://下载
            case R.id.ll_download:
                download();
                break;

            case R.id.text_preview://阅读
            case R.id.ll_htmlread:
                if (bean == null) break;
                // XML or EPUB files open the read popup with the file type and literature status;
                // any other file type goes straight to read().
                if (bean.FILETYPE != null && (bean.FILETYPE.toUpperCase().contains("XML") || bean.FILETYPE.contains("EPUB"))) {
                    showReadPopUpWindow(bean.FILETYPE, bean.LiteratureStatus);
                } else {
                    read();
                }
                break;

            case R.id.prize: //点赞
                // Liking needs a logged-in account; otherwise the prompting login check runs and
                // onPrize is not called.
                if (!MainActivity.getMyCnkiAccount().isLogin())
                {
                    MainActivity.getMyCnkiAccount().isLoginWithPrompt(Standard_DetailNewActivity.this);
                } else
                {
                    onPrize();

                }
                break;

            case R.id.ll_enter_comments:
            {
                if (bean == null) break;
                // Opens the full comment list, passing the document's id and type under "fileId"
                // and "typeId" and the title from bean.
                Intent intent = new Intent(mContext, CommentDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("fileId", id_2);
                bundle.putString("typeId", type);

                bundle.putString("title", bean.Title);
                intent.putExtras(bundle);
                startActivity(intent);
            }
            break;
            case R.id.tv_comment: {
                // Writing a comment also needs a logged-in account before the dialog is shown.
                if (!MainActivity.getMyCnkiAccount().isLogin()) {
                    MainActivity.getMyCnkiAccount().isLoginWithPrompt(Standard_DetailNewActivity.this);
                } else {
                    showCommentPop();
                }
            }
            break;

                
                default:
                    break;
        }
    }

    //添加评论
    private void showCommentPop() {
        // The dialog is prefilled with any draft saved by reply. On send it hides its progress,
        // passes the text to reply, and dismisses itself, with any exception from dismiss caught
        // and only printed.
        dialog = new KeyMapDailog(getResources().getString(R.string.go_comment), new KeyMapDailog.SendBackListener() {
            @Override
            public void sendBack(String content) {
                dialog.hideProgressdialog();
                reply(content);
                try {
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
     * Checks the comment before sending it: empty or all-space text, fewer than 10 characters, or
     * more than 280 characters is rejected with a tip and kept as the draft. For example, 9
     * characters are rejected and 10 are accepted; length counts Java chars. A valid comment is
     * sent with the sync token, type, id_2, bean.Title and "5".
     */
    private void reply(String comment_content) {
        if (TextUtils.isEmpty(comment_content) || CommonUtils.isAllCharactorSapce(comment_content)) {
            TipManager.getInstance().show(this, "-10046");
            sCommnentContent = comment_content;
            return;
        }

        if (comment_content.length() < 10) {
            TipManager.getInstance().show(this, "-10244");
            sCommnentContent = comment_content;
            return;
        }
        if (comment_content.length() > 280) {
            TipManager.getInstance().show(this, "-10219");
            sCommnentContent = comment_content;
            return;
        }
        sCommnentContent = "";
        PersonRequestUtil.addComment(MainActivity.GetSyncUtility().getToken(), type, id_2, bean.Title, "5", comment_content, new OkHttpUtil.MyOkHttpCallBack() {
            @Override
            public void onSucc(String result) {
                LogSuperUtil.i("Tag", "添加评论成功" + result);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result);
                    // A "result" of "true" shows a tip with the added and total scores, using
                    // empty strings when they are absent, and reloads the comment list; any other
                    // reply is passed raw to the tip manager through a JSONTokener.
                    if (jsonObject.has("result")) {
                        if (jsonObject.getString("result").equals("true")) {
                            String addscore = "";
                            String allscore = "";
                            if (jsonObject.has("addscore")) {
                                addscore = jsonObject.getString("addscore");
                            }
                            if (jsonObject.has("allscore")) {
                                allscore = jsonObject.getString("allscore");
                            }

                            TipManager.getInstance().show(mContext, "-10214", addscore, allscore);
                            getAllCommentData();
                        } else {
                            JSONTokener tk = new JSONTokener(result);
                            TipManager.getInstance().show(Standard_DetailNewActivity.this, tk);
                        }
                    } else {
                        JSONTokener tk = new JSONTokener(result);
                        TipManager.getInstance().show(Standard_DetailNewActivity.this, tk);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFail(String msg) {
                TipManager.getInstance().show(Standard_DetailNewActivity.this, "-10212");
            }
        });


    }

    //判断是否要显示评论
    private void judgeCommentShow(ArrayList<JSONObject> commentList) {
        if (commentList.size() > 3) {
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
     * Builds the quote as the standard number plus "." followed by the title plus "[S]."; for
     * example, number "N" and title "T" give "N.T[S].", and a missing part is simply left out.
     */
    private void copyQuote() {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(bean.StandardNo)) {
            sb.append(bean.StandardNo);
            sb.append(".");
        }
        if (!TextUtils.isEmpty(bean.Title)) {
            sb.append(bean.Title);
            sb.append("[S].");
        }
        doCopy(sb.toString(),bean.LiteratureStatus);
    }
    
    /**
     * Sets the favorite result before super.onBackPressed() finishes the activity, matching the
     * back-button path in onClick.
     */
    @Override
    public void onBackPressed() {
        result();
        super.onBackPressed();
    }

    /**
     * The share link joins the base URL, a fixed path and the document's Type and Id; the share
     * window is shown at the bottom, centred horizontally, in the window of the share icon.
     */
    private void showShare() {
        //文章被分享的分享url
        String sShareUrl = CnkiExpress.getBaseUrl() + "/mobile//literature/detail?datatype=" + bean.Type + "&instanceID=" + bean.Id;
        String sShareTitle = bean.Title;
        String sShareSubTitle = bean.StandardNo;

        menuWindow = new ShareWindow(mContext, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        
        // 显示窗口
        menuWindow.showAtLocation((View) findViewById(R.id.share), Gravity.BOTTOM
                | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
    }

    /**
     * Puts the base-class favorite flag under "favorite" into the launching intent and returns
     * that intent with RESULT_OK.
     */
    private void result() {
        Intent intent = getIntent();
        intent.putExtra("favorite", ismFavorited);
        getIntent().putExtras(intent);
        setResult(RESULT_OK,getIntent());
    }

    @Override
    protected void initArticleHodler(PagerDirector_lBean _bean) {
        PagerDirector_lBean bean = new PagerDirector_lBean();
        bean.setTitle(this.bean.Title);
        bean.setCreator(this.bean.Creator);
        bean.setType(this.bean.Type);
        bean.setId(this.bean.Id);
        bean.setFileName(this.bean.Title);
        bean.setFileSize(this.bean.FileSize);
        bean.setSource(this.bean.Source);
         bean.setFILETYPE(this.bean.FILETYPE);

        super.initArticleHodler(bean);
    }

    @Override
    protected void setFavoriteText() {
        iv_collection.setBackgroundResource(R.mipmap.detail_newcollection_already);
        iv_collection.setVisibility(View.VISIBLE);
        scale(iv_collection);
    }

    @Override
    protected void showProgress(int state, Pair<Integer, Boolean> params) {

    }

    @Override
    protected void setDownload() {
        download.setText(R.string.downloaded);
    }

    @Override
    protected void refreshDownloadBtn(boolean showEpubIcon) {
        if (download != null) {
            download.showImage(showEpubIcon);
            articleHolder.bIsEpub = showEpubIcon;
            showProgress(-1, new Pair<>(2, false));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MyFavorites.getInstance().OnAcitivtyResult(requestCode,resultCode,data);

    }

    @Override
    protected void setReadEnable(boolean bEnabled) {
        preview.setEnabled(bEnabled);
    }

    @Override
    protected void setFavoriteEnable(boolean bEnabled) {
        tv_collection.setEnabled(bEnabled);
        iv_collection.setVisibility(View.VISIBLE);
    }

    @Override
    public void afterinit() {
        //启动一个Job请求接口来判断是否被收藏过
        CnkiTask.addJob(this,"existInMyFavorite","existInMyFavorite",null);
    }

    @Override
    public boolean existInMyFavorite() {
        return super.existInMyFavorite();
    }

    /**
     * Scales the view from 1.0 to 1.5 about its centre over 300 ms; since the fill-after option is
     * not set, the view returns to its normal size when the animation ends.
     */
    public void scale(View view) {
        ScaleAnimation animation = new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(300);
        view.startAnimation(animation);
    }


    @Override
    protected void onDestroy() {
        FunctionManager.getInstance().unregister(this);
        super.onDestroy();
    }
}
