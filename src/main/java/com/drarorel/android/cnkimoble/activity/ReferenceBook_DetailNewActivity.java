/*
 * Shows one reference book entry: it reads an id and type from the starting Intent and requests
 * the entry detail. When handler_litreaDetail gets the JSON it fills the term, annotation, cover
 * image, publisher and book title. It then requests similar books, which handler_LiteratureSimilar
 * groups and passes to the similar-book view. The parsed bean is shared state: copyQuote,
 * initArticleHodler and the detail handler read it, and only the detail handler sets it. afterinit
 * queues a favorite check that the function map routes back to existInMyFavorite, and every click
 * is reported to ViewClickedEventAspect.
 */
package com.drarorel.android.cnkimoble.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.logger.aspectj.ViewClickedEventAspect;
import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.data.LiteratureDetailData;
import com.drarorel.android.cnkimobile.frame.CnkiTask;
import com.drarorel.android.cnkimobile.frame.function.FunctionManager;
import com.drarorel.android.cnkimobile.library.oper.MyFavorites;
import com.drarorel.android.cnkimobile.tip.TipManager;
import com.drarorel.android.cnkimoble.bean.OtherReferbookBean;
import com.drarorel.android.cnkimoble.bean.PagerDirector_lBean;
import com.drarorel.android.cnkimoble.bean.ReferenceBook_DetailBean;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.ImageLoadUtils;
import com.drarorel.android.cnkimoble.util.JsonParseUtil;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.cnkimoble.util.ShareWindow;
import com.drarorel.android.cnkimoble.view.GeneralNoContentView;
import com.drarorel.android.cnkimoble.view.LoadProgress;
import com.drarorel.android.cnkimoble.view.PropertyView;
import com.drarorel.android.cnkimoble.view.ReferenceBookSimilarView;
import com.drarorel.android.cnkimobile.cnkiexpress.CnkiExpress;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 工具书详情页
 *
 */
public class ReferenceBook_DetailNewActivity extends DetailParentActivity implements View.OnClickListener {

    /**
     * Set only by the detail handler and null until its first reply.
     */
    private ReferenceBook_DetailBean bean;

    private TextView book_title, tv_source;
    /**
     * Entry id from the Intent extra "id"; it keys the detail request and is used as both id and
     * file name in initArticleHodler.
     */
    private String  id_2;
    /**
     * Intent extra "type"; both the detail request and the similar request need it non-empty.
     */
    private String type;
    private PropertyView mPropertyView;
    public LoadProgress progress;

    private ImageView back;
    private ImageView share, iv_book;
    private ImageView prize;
    private TextView prize_count;
    private int praiseCount;
    private ShareWindow menuWindow;
    private TextView publications_date, publications_download, title;
    private TextView publications_download1, time;
    private GeneralNoContentView mNoContentView;
    private RelativeLayout rl_source, topbar;
    private LinearLayout ll_source;
    private TextView lemma, lemmafulltext;
    private LinearLayout ll_lemma, ll_lemmafulltext;
    LinearLayout ll_qute;
    private TextView tv_collection;
    private ImageView iv_collection;

    /**
     * 相似工具书
     */
    private ReferenceBookSimilarView mSimilarView;
    /**
     * Holds one single-key map per group from groupList, in group order. It is created once in
     * initView and only appended to, so each similar reply adds to what is already there.
     */
    private List<LinkedHashMap<String, List<OtherReferbookBean>>> mapSimilarList;
    private LinearLayout ll_similar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rbook_detail_new);
        // Pairs with unregister in onDestroy.
        FunctionManager.getInstance().register(this);
        initHandler(this);
        initView();
        initData();
    }

    private void initView() {
        id_2 = this.getIntent().getStringExtra("id");
        type = this.getIntent().getStringExtra("type");
        LogSuperUtil.i("Tag", "id=" + id_2 + "type=" + type);
        mFrameLayout = (FrameLayout) findViewById(R.id.framlayout);
        progress = new LoadProgress(mContext);
        mFrameLayout.addView(progress);
        // State 0 while loading; each finishing path below sets state 2.
        progress.setState(0);
        mNoContentView = new GeneralNoContentView();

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
        ll_lemma = (LinearLayout) findViewById(R.id.ll_lemma);
        lemma = (TextView) findViewById(R.id.lemma);
        ll_lemmafulltext = (LinearLayout) findViewById(R.id.ll_lemmafulltext);
        lemmafulltext = (TextView) findViewById(R.id.lemmafulltext);
        iv_collection = (ImageView) findViewById(R.id.iv_collection);
        // Stays hidden until setFavoriteEnable or setFavoriteText makes it visible.
        iv_collection.setVisibility(View.GONE);
        iv_collection.setOnClickListener(this);
        tv_collection = (TextView) findViewById(R.id.text_collection);
        tv_collection.setOnClickListener(this);

        ll_qute = (LinearLayout) findViewById(R.id.ll_qute);
        ll_qute.setOnClickListener(this);

        // Without both id and type no request is made, and the no-content view replaces the page.
        if (TextUtils.isEmpty(id_2) || TextUtils.isEmpty(type)) {
            progress.setState(2);
            //没有数据
            mNoContentView.showView(mFrameLayout, GeneralNoContentView.EMPTY_TYPE.GENERAL2);
        } else {
            try {
                // The reply is read from the "result" key of the message data in
                // handler_litreaDetail.
                LiteratureDetailData.getReferBookDetailData(handler_litreaDetail, id_2, type);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        /**
         * 让顶栏获取焦点
         */
        topbar = (RelativeLayout) findViewById(R.id.topbar);
        // Giving the top bar focus at start keeps initial focus off the other views on the page.
        topbar.setFocusable(true);
        topbar.setFocusableInTouchMode(true);
        topbar.requestFocus();
        mSimilarView = (ReferenceBookSimilarView) findViewById(R.id.similar_view);
        ll_similar = (LinearLayout) findViewById(R.id.ll_similar);
        mapSimilarList = new ArrayList<LinkedHashMap<String, List<OtherReferbookBean>>>();
    }

    /**
     * Splits the list into groups keyed "0", "1", "2"… in insertion order, with begin always
     * advancing by three. Groups 0 to 2 hold up to three items each, and each group from key "3"
     * on holds only the first item of its block of three. Example with 13 items: "0"=[0..2],
     * "1"=[3..5], "2"=[6..8], "3"=[9], "4"=[12]. The values are subList views of totalList, and an
     * empty list yields an empty map.
     */
    public LinkedHashMap groupList(List totalList) {
        int total = totalList.size();
        //分组,分界点为3的整数倍,不足3,有几个就生成几个
        int groupSize = 3;
        LinkedHashMap returnMap = new LinkedHashMap();

        int count = 0;
        int next;
        for (int begin = 0; begin < totalList.size(); begin = next) {
            next = begin + 3;
            // groupSize shrinks only on the final pass, when fewer than three items remain. For
            // example, 7 items give begin=6 and next=9 > 7, so groupSize = 1 and the last group is
            // [6].
            if (next > total) {
                groupSize = total - begin;
            }
            List<?> tempList = null;
            if (count > 2) {
                /*count>2的组只取一个*/
                tempList = totalList.subList(begin, begin + 1);
            } else {
                tempList = totalList.subList(begin, begin + groupSize);
            }
            returnMap.put("" + count, tempList);
            count++;
        }

        return returnMap;
    }

    /**
     * 解析相似工具书
     */
    private void parseLiteratureSimilar(String result) {
        // An empty or missing reply hides both the similar view and its container.
        if (TextUtils.isEmpty(result)) {
            mSimilarView.setVisibility(View.GONE);
            ll_similar.setVisibility(View.GONE);
            return;
        }
        ArrayList<OtherReferbookBean> list = JsonParseUtil.parseOtherReferbookBean(result);
        // A null or empty parse result hides them too.
        if (list != null && list.size() != 0) {

            LinkedHashMap<String, List<OtherReferbookBean>> temMap;
            Iterator<Map.Entry<String, List<OtherReferbookBean>>> entries = groupList(list).entrySet().iterator();
            while (entries.hasNext()) {
                // A fresh map per group, so mSimilarView receives one single-entry map per group
                // rather than one map holding every group.
                temMap = new LinkedHashMap<String, List<OtherReferbookBean>>();
                Map.Entry<String, List<OtherReferbookBean>> entry = entries.next();
                String key = entry.getKey();
                List<OtherReferbookBean> value = entry.getValue();
                temMap.put(key, value);
                mapSimilarList.add(temMap);
            }

            // Passes the whole accumulated list, including entries from any earlier call.
            mSimilarView.startGetData(mContext, mapSimilarList);
        } else {
            mSimilarView.setVisibility(View.GONE);
            ll_similar.setVisibility(View.GONE);
        }
    }

    /**
     * Passed as the last argument of the similar-book request.
     */
    private static final int SIMILAR_LITERATURE = 12;
    /**
     * 工具书详情Handler
     */
    private Handler handler_litreaDetail = new Handler() {
        // Parses the reply and builds the article holder, then branches on Lemma. An empty term
        // means no content: the share button and favorite icon are hidden and a tip is shown.
        public void handleMessage(Message msg) {
            String result = msg.getData().getString("result");
            MyLog.v("detail", "工具书详情数据" + result);
            bean = JsonParseUtil.parseReferenceBook(result);
            // Must follow the parse, because initArticleHodler reads this.bean and ignores its
            // argument.
            initArticleHodler(null);
            if (TextUtils.isEmpty(bean.Lemma)) {
                progress.setState(2);
                mNoContentView.showView(mFrameLayout, GeneralNoContentView.EMPTY_TYPE.GENERAL2);
                share.setVisibility(View.GONE);
                TipManager.getInstance().show(mContext, "-10186");
                iv_collection.setVisibility(View.GONE);
                return;
            } else {
                progress.setState(2);
                if (!TextUtils.isEmpty(bean.Lemma)) {
                    lemma.setText(bean.Lemma);
                } else {
                    ll_lemma.setVisibility(View.GONE);
                }
                // Missing annotations hide the whole row instead of leaving an empty label.
                if (!TextUtils.isEmpty(bean.Annotations)) {
                    lemmafulltext.setText(bean.Annotations);
                } else {
                    ll_lemmafulltext.setVisibility(View.GONE);
                }
                // The cover URL uses the first ten characters of Id twice. For example, Id
                // "ABCDEFGHIJ12" gives base + "/CRFDPIC/ABCDEFGHIJ/ABCDEFGHIJfm.jpg", and an Id
                // shorter than ten characters loads no cover.
                if (bean.Id.length() >= 10) {
                    String imag_url = new StringBuilder(CnkiExpress.getBaseUrl() + "/CRFDPIC/").append(bean.Id.substring(0, 10)).append("/").append(bean.Id.substring(0, 10)).append("fm.jpg").toString();
                    LogSuperUtil.i("Tag", "imag_url=" + imag_url);
                    ImageLoadUtils.getInstance().glideLoad(mContext, imag_url, iv_book);
                }
                // An empty publisher or title leaves the layout's existing text in place.
                if (!TextUtils.isEmpty(bean.Publisher)) {
                    time.setText(bean.Publisher);
                }
                if (!TextUtils.isEmpty(bean.BookTitle)) {
                    book_title.setText(bean.BookTitle);
                }
                if (!TextUtils.isEmpty(bean.BookTitle)) {
                    book_title.setText(bean.BookTitle);
                }

                // 相似的工具书
                if (!TextUtils.isEmpty(bean.Lemma) && !TextUtils.isEmpty(type)) {
                    try {
                        LiteratureDetailData.getOtherReferDetailData(handler_LiteratureSimilar, bean.Lemma, 1, type, SIMILAR_LITERATURE);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }

            }

        }

        ;
    };

    /**
     * 相似工具书Handler
     */
    private Handler handler_LiteratureSimilar = new Handler() {
        // Groups and shows the similar results, then ends the loader whether or not anything was
        // found.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = msg.getData().getString("result");
            LogSuperUtil.i("Tag", "????相似工具书" + result);
            parseLiteratureSimilar(result);
            progress.setState(2);
        }
    };


    /**
     * The join point is built before the switch and reported in finally, so the click aspect sees
     * every click even when a branch throws. super.onClick runs first for each id. After it, only
     * rl_popout, back, ll_qute and iv_collection act here; every other id leaves the switch
     * without action.
     */
    @Override
    public void onClick(View v) {
        /** 点击事件统计 */
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);

        try {
            super.onClick(v);
            switch (v.getId()) {
                case R.id.rl_source:
                case R.id.tv_quote:
                    break;
                case R.id.rl_popout:
                    showDetailJumpPopWindow(v);
                    break;
                case R.id.back:
                    // setResult must come before finish so the caller receives the favorite flag.
                    result();
                    finish();
                    break;
                case R.id.share:
                case R.id.text_collection:
                    break;
                case R.id.ll_qute:
                    copyQuote();
                    break;
                case R.id.iv_collection:
                    favorite();
                    break;
                case R.id.ll_download:
                case R.id.prize:
                    //点赞
                case R.id.ll_enter_comments:
                case R.id.tv_comment:
                    //评论
                default:
                    break;
            }
        } finally {
            ViewClickedEventAspect.aspectOf().viewClicked(joinPoint);
        }
    }

    /**
     * Static description of onClick's execution from which each click's JoinPoint is built; it is
     * set once in the static block below.
     */
    private static final /*synthetic*/ JoinPoint.StaticPart ajc$tjp_0;

    static {
        // Built once when the class loads; the strings describe onClick as taking a View named v
        // and returning void.
        Factory factory = new Factory("ReferenceBook_DetailNewActivity.java", ReferenceBook_DetailNewActivity.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.drarorel.android.cnkimoble.activity.ReferenceBook_DetailNewActivity", "android.view.View", "v", "", "void"), 362);
    }

    /**
     * 复制引用
     *
     */
    private void copyQuote() {
        if (bean == null) {
            return;
        }
        String getInfo;
        //拼接
        StringBuilder builder = new StringBuilder();
        // With no ItemCopyright, an empty string is copied to the clipboard. A click before the
        // detail loads does nothing, because bean is null.
        if (!TextUtils.isEmpty(bean.ItemCopyright)) {
            builder.append(bean.ItemCopyright);
            builder.append(".");
        }
        getInfo = builder.toString();
        //复制到剪切板
        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // The same text goes to the clipboard under the label "copy" and into the copy dialog,
        // whose click callback does nothing.
        cmb.setPrimaryClip(ClipData.newPlainText("copy", getInfo));
        CommonUtils.showCopyDialog(this, getInfo, new CommonUtils.DialogSingleListener() {

            @Override
            public void click(final View v) {

            }
        });

    }

    /**
     * 返回键按下事件处理
     */

    @Override
    public void onBackPressed() {
        // Sets the result before the default back handling finishes the activity.
        result();
        super.onBackPressed();
    }

    /**
     * 向上一个界面返回数据
     */
    private void result() {
        // Reuses the starting Intent as the result, adding "favorite" with the parent's
        // ismFavorited value.
        Intent intent = getIntent();
        intent.putExtra("favorite", ismFavorited);
        intent.putExtras(intent);
        this.setResult(Activity.RESULT_OK, intent);
    }

    @Override
    protected void initArticleHodler(PagerDirector_lBean bean) {
        // Ignores its argument and builds the holder from this.bean, so bean must be set first.
        // id_2 serves as both id and file name, and Publisher serves as the source.
        PagerDirector_lBean detailData = new PagerDirector_lBean();
        detailData.setTitle(this.bean.Lemma);
        detailData.setType(this.bean.Type);
        detailData.setId(id_2);
        detailData.setFileName(id_2);
        detailData.setSource(this.bean.Publisher);
        super.initArticleHodler(detailData);
    }

    /**
     * The parent's download, progress and read callbacks have no effect on this page.
     */
    @Override
    protected void refreshDownloadBtn(boolean isDownloaded) {
    }

    @Override
    protected void showProgress(int pct, Pair<Integer, Boolean> item) {
    }


    @Override
    protected void setReadEnable(boolean enabled) {
    }


    @Override
    protected void setDownload() {
    }

    @Override
    protected void setFavoriteText() {
        //设置已收,添加高亮
        iv_collection.setBackgroundResource(R.mipmap.detail_newcollection_already);
        iv_collection.setVisibility(View.VISIBLE);
        scale(iv_collection);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is also forwarded to MyFavorites, after the parent's handling.
        MyFavorites.getInstance().OnAcitivtyResult(requestCode, resultCode, data);
    }

    @Override
    protected void setFavoriteEnable(boolean enabled) {
        // The text control follows the enabled flag, but the icon is made visible either way.
        tv_collection.setEnabled(enabled);
        //设置可见
        iv_collection.setVisibility(View.VISIBLE);
    }

    @Override
    public void afterinit() {
        // Queues the favorite check. The two names match the key suffix that
        // ReferenceBook_DetailNewActivityFuncManager maps to a call of existInMyFavorite.
        CnkiTask.addJob(this, "existInMyFavorite", "existInMyFavorite", null);
    }

    /**
     * 是否已收藏
     */
    @Override
    public boolean existInMyFavorite() {
        // A public override so the function map in ReferenceBook_DetailNewActivityFuncManager can
        // call it; the check itself is the parent's.
        return super.existInMyFavorite();
    }

    /**
     * 缩放动画
     *
     * @param v
     */
    public void scale(View v) {
        // Grows from full size to 1.5x about the view's centre over 300 ms. Without fillAfter, the
        // view returns to its normal size when the animation ends.
        ScaleAnimation sa = new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        sa.setDuration(300);
        v.startAnimation(sa);
    }

    private void initData() {
    }

    @Override
    protected void onDestroy() {
        // Pairs with register in onCreate.
        FunctionManager.getInstance().unregister(this);

        // removeCallbacksAndMessages(null) drops pending Runnables and messages on both handlers,
        // so none arrive after destroy.
        handler_litreaDetail.removeCallbacksAndMessages(null);
        handler_LiteratureSimilar.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
