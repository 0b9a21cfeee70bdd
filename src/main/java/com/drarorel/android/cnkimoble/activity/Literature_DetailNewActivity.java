/*
 * Shows the detail page of one literature record whose id and type arrive as the Intent extras
 * "id" and "type". initView normalizes both values, binds the views and sends the detail request.
 * Its reply reaches handler_litreaDetail, which fills the metadata rows and hides the rows that
 * are empty or don't apply to the record's type. Only then does it request author info, journal
 * info, references and similar records, and each reply comes back to its own Handler. The first
 * reference reply triggers a second reference request, and the two lists are merged when that
 * second reply arrives. Comments are fetched on their own at start-up, and the field bean stays
 * null until the detail reply is parsed, so click paths that read it check for null first.
 */
package com.drarorel.android.cnkimoble.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.Pair;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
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
import com.drarorel.android.cnkimobile.frame.function.FunctionEx;
import com.drarorel.android.cnkimobile.frame.function.FunctionManager;
import com.drarorel.android.cnkimobile.library.re.BooksManager;
import com.drarorel.android.cnkimobile.library.re.CnkiBooks;
import com.drarorel.android.cnkimobile.library.re.utils.CnkiTreeMap;
import com.drarorel.android.cnkimobile.tip.TipManager;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.adapter.Adapter_AddComment_ListView;
import com.drarorel.android.cnkimoble.bean.LiteratureSimilarBean;
import com.drarorel.android.cnkimoble.bean.Literature_DetailBean;
import com.drarorel.android.cnkimoble.bean.PagerDirector_lBean;
import com.drarorel.android.cnkimoble.bean.PublicationJournalBean;
import com.drarorel.android.cnkimoble.bean.PxpertBean;
import com.drarorel.android.cnkimoble.net.OkHttpUtil;
import com.drarorel.android.cnkimoble.request.AchieveLibRequestUtil;
import com.drarorel.android.cnkimoble.request.PersonRequestUtil;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.ImageLoad;
import com.drarorel.android.cnkimoble.util.JsonParseUtil;
import com.drarorel.android.cnkimoble.util.LoadImageUtils;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.cnkimoble.util.ShareWindow;
import com.drarorel.android.cnkimoble.view.BaseSelectPopupWindow;
import com.drarorel.android.cnkimoble.view.CnkiPopupWindow;
import com.drarorel.android.cnkimoble.view.FlowLayout;
import com.drarorel.android.cnkimoble.view.GeneralNoContentView;
import com.drarorel.android.cnkimoble.view.KeyMapDailog;
import com.drarorel.android.cnkimoble.view.LiteratureReferView;
import com.drarorel.android.cnkimoble.view.LiteratureSimilarView;
import com.drarorel.android.cnkimoble.view.LoadProgress;
import com.drarorel.android.cnkimoble.view.PropertyView;
import com.drarorel.android.customview.ImageTextView;
import com.drarorel.android.server.ServerAddr;
import com.drarorel.android.uoicagent.CollectAgent;
import com.drarorel.android.uoicagent.ReadModel;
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
 * Every view that registers this activity as its listener goes through the single onClick below,
 * including the option views inside the download chooser popup. That onClick first passes the
 * click to the superclass.
 */
public class Literature_DetailNewActivity extends AbsRegretHanle implements
        OnClickListener {

    /**
     * Value views for the metadata rows. publications_download is bound to the publications_cited
     * view and shows the citation count, while publications_download1 shows the download count.
     */
    private TextView publications_date, publications_download, publications_download1, book_title, time, tv_summary, summary, negatitle, cama, keywords,
            contributor, tv_source, conferencename, conferencedate, conferenceplace, teacher, doi, clccode, fund;

    /**
     * Row containers for the values above. Each one is hidden when its value is empty or when the
     * record's type does not use that row.
     */
    private LinearLayout ll_negatitle, ll_cama, ll_keywords, ll_source, ll_conferencename, ll_conferencedate, ll_conferenceplace, ll_teacher, ll_doi, ll_clccode, ll_fund, ll_summary, ll_contributor, ll_creator,
            ll_similar, ll_refer, ll_enter_comment;

    private RelativeLayout rl_source;

    private ImageView iv_collection, iv_book, ivExpand;

    private TextView tv_collection, preview, tv_comment;

    private ImageTextView download;

    private ImageView back, share;

    /**
     * Set to state 0 when loading starts. It is set to state 2 when the detail request cannot be
     * sent, when the detail reply lacks an Id or Type, or after the similar-records reply has been
     * handled.
     */
    public LoadProgress progress;

    /**
     * Parsed detail record. It is null until handler_litreaDetail runs and is replaced on each
     * detail reply.
     */
    private Literature_DetailBean bean;
    /**
     * arrayListrefer holds the first reference reply and arrayListothrefer the second one.
     * arrayListreferTemp is rebuilt from both, in that order, before grouping.
     */
    private ArrayList<LiteratureSimilarBean> arrayListrefer, arrayListothrefer, arrayListreferTemp;

    private ListView commentListView;
    private Adapter_AddComment_ListView commentAdapter;
    private ArrayList<JSONObject> commentList;

    /**
     * Each element is a single-entry map holding one group produced by groupList, in group order.
     * These lists are what the similar and reference views receive.
     */
    private List<LinkedHashMap<String, List<LiteratureSimilarBean>>> mapSimilarList;
    private List<LinkedHashMap<String, List<LiteratureSimilarBean>>> mapReferList;

    /**
     * initView rewrites a CAPJ type to CJFD, so every later comparison against the local type only
     * has to handle CJFD.
     */
    private final String CJFD = "CJFD";
    private final String CAPJ = "CAPJ";

    private CnkiPopupWindow pw;
    private BaseSelectPopupWindow popWiw;
    private LiteratureSimilarView mSimilarView;
    private LiteratureReferView mReferView;

    /**
     * 相似文献
     **/
    private static final int SIMILAR_LITERATURE = 10;

    private FlowLayout mFlowLayout;

    private TextView tvNoComment;

    private RelativeLayout topbar;

    private PropertyView mPropertyView;

    /**
     * Built in onCreate with the start time. onDestroy stamps the end time and reports it, so one
     * record covers the whole life of the page.
     */
    ReadModel readModel;

    /**
     * Share popup. onDestroy dismisses it if it is still showing.
     */
    private ShareWindow menuWindow;

    private GeneralNoContentView mNoContentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_literature_detail_new);
        initPrize();
        FunctionManager.getInstance().register(this);
        initHandler(this);
        initView();
        initData();

        baseFileId = this.id_2;
        baseFileType = this.type;
        // The start time is taken here. The matching end time is set in onDestroy.
        readModel = new ReadModel.Builder().eventid(4).fn(this.id_2).type(this.type).starttime(System.currentTimeMillis()).build();

    }

    @Override
    protected void initPrize() {
        prize = (ImageView) findViewById(R.id.prize);
        prize.setOnClickListener(this);
        prize_count = (TextView) findViewById(R.id.prize_count);
    }


    private void initData() {
    }


    /**
     * Reads and normalizes the record's id and type, binds every view, and starts the detail and
     * comment requests. The detail reply is handled later on the main thread, after onCreate has
     * returned.
     */
    private void initView() {
        // A missing extra gives null here. The id and type are checked for emptiness before the
        // detail request is sent.
        id_2 = getIntent().getStringExtra("id");
        type = getIntent().getStringExtra("type");
        LogSuperUtil.i("Tag", "id=" + id_2 + "type=" + type);
        if (!TextUtils.isEmpty(type)) {
            // For the types CDFD and CMFD, ".nh" is appended unless the id already contains it.
            // For example, "ABC" becomes "ABC.nh", while "ABC.nh" stays unchanged. The check
            // compares the type exactly as received, before uppercasing.
            if ((type.equals("CDFD") || type.equals("CMFD")) && !id_2.contains(".nh")) {
                id_2 += ".nh";
            }
            type = type.toUpperCase();
            // Any uppercased type that contains CCND collapses to CCND. For example, "ccndq"
            // becomes "CCNDQ" and then "CCND", so the local type never holds CCNDQ even though
            // bean.Type still may.
            if (type.contains("CCND")) {
                type = "CCND";
            }
        }

        // This runs after uppercasing, so a lowercase "capj" is mapped to CJFD as well.
        if (CAPJ.equals(type)) {
            type = CJFD;
        }
        // The progress view and the empty-content view are both placed in the inherited
        // mFrameLayout over the page content.
        mFrameLayout = (FrameLayout) findViewById(R.id.framlayout);
        progress = new LoadProgress(mContext);
        mFrameLayout.addView(progress);
        mNoContentView = new GeneralNoContentView();
        progress.setState(0);

        findViewById(R.id.tv_quote).setOnClickListener(this);
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        RelativeLayout rl_popout = (RelativeLayout) findViewById(R.id.rl_popout);
        rl_popout.setOnClickListener(this);

        share = (ImageView) findViewById(R.id.share);
        share.setOnClickListener(this);
        title = (TextView) findViewById(R.id.title);
        publications_date = (TextView) findViewById(R.id.publications_date);
        // This field is bound to the citation view, and handler_litreaDetail writes the citation
        // count into it.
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

        ll_contributor = (LinearLayout) findViewById(R.id.ll_contributor);
        contributor = (TextView) findViewById(R.id.contributor);

        ll_summary = (LinearLayout) findViewById(R.id.ll_summary);
        tv_summary = (TextView) findViewById(R.id.tv_summary);
        summary = (TextView) findViewById(R.id.summary);
        ivExpand = (ImageView) findViewById(R.id.iv_expand);
        ivExpand.setOnClickListener(this);

        ll_negatitle = (LinearLayout) findViewById(R.id.ll_negatitle);
        negatitle = (TextView) findViewById(R.id.negatitle);

        ll_cama = (LinearLayout) findViewById(R.id.ll_cama);
        cama = (TextView) findViewById(R.id.cama);


        ll_keywords = (LinearLayout) findViewById(R.id.ll_keywords);
        keywords = (TextView) findViewById(R.id.keywords);

        ll_conferencename = (LinearLayout) findViewById(R.id.ll_conferencename);
        conferencename = (TextView) findViewById(R.id.conferencename);

        ll_conferencedate = (LinearLayout) findViewById(R.id.ll_conferencedate);
        conferencedate = (TextView) findViewById(R.id.conferencedate);

        ll_conferenceplace = (LinearLayout) findViewById(R.id.ll_conferenceplace);
        conferenceplace = (TextView) findViewById(R.id.conferenceplace);

        ll_teacher = (LinearLayout) findViewById(R.id.ll_teacher);
        teacher = (TextView) findViewById(R.id.teacher);

        ll_doi = (LinearLayout) findViewById(R.id.ll_doi);
        doi = (TextView) findViewById(R.id.doi);

        ll_clccode = (LinearLayout) findViewById(R.id.ll_clccode);
        clccode = (TextView) findViewById(R.id.clccode);

        ll_fund = (LinearLayout) findViewById(R.id.ll_fund);
        fund = (TextView) findViewById(R.id.fund);

        mFlowLayout = (FlowLayout) findViewById(R.id.mFlowLayout);
        mPropertyView = (PropertyView) findViewById(R.id.propertyview_journal_detail);

        iv_collection = (ImageView) findViewById(R.id.iv_collection);
        // The collection icon stays hidden until setFavoriteEnable or setFavoriteText makes it
        // visible.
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

        // The detail request goes out only when both id and type are present, and its reply
        // arrives at handler_litreaDetail. If either is missing, the page shows the empty view at
        // once. An UnsupportedEncodingException is only logged, so the progress view stays at
        // state 0.
        if (!TextUtils.isEmpty(id_2) && !TextUtils.isEmpty(type)) {// 传递过来的参数是fn
            try {
                LiteratureDetailData.getLiteratureDetailData(handler_litreaDetail, id_2, type);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            progress.setState(2);
            mNoContentView.showView(mFrameLayout, GeneralNoContentView.EMPTY_TYPE.GENERAL2);
        }

        // Gives focus to the top bar, so the page opens with focus there rather than on a
        // focusable view further down.
        topbar = (RelativeLayout) findViewById(R.id.topbar);
        topbar.setFocusable(true);
        topbar.setFocusableInTouchMode(true);
        topbar.requestFocus();

        handlePrize();

        commentListView = (ListView) findViewById(R.id.commentlistview);
        // The adapter holds this same list object. getAllCommentData refills it in place and then
        // calls notifyDataSetChanged, so the list must never be reassigned.
        commentList = new ArrayList<JSONObject>();

        commentAdapter = new Adapter_AddComment_ListView(commentList, mContext);
        commentListView.setAdapter(commentAdapter);

        tv_comment = (TextView) findViewById(R.id.tv_comment);
        tv_comment.setOnClickListener(this);

        ll_enter_comment = (LinearLayout) findViewById(R.id.ll_enter_comments);
        ll_enter_comment.setOnClickListener(this);

        tvNoComment = (TextView) findViewById(R.id.tv_no_commnet);

        // Comments are keyed by id_2 and type rather than by bean, so this request runs in
        // parallel with the detail request.
        getAllCommentData();

        mSimilarView = (LiteratureSimilarView) findViewById(R.id.similar_view);
        ll_similar = (LinearLayout) findViewById(R.id.ll_similar);
        // These lists are created at the end of initView. They are filled only by the reference
        // and similar handlers, which run after the detail reply.
        mapSimilarList = new ArrayList<LinkedHashMap<String, List<LiteratureSimilarBean>>>();

        mReferView = (LiteratureReferView) findViewById(R.id.refer_view);
        ll_refer = (LinearLayout) findViewById(R.id.ll_refer);
        mapReferList = new ArrayList<LinkedHashMap<String, List<LiteratureSimilarBean>>>();
        arrayListothrefer = new ArrayList<LiteratureSimilarBean>();
        arrayListrefer = new ArrayList<LiteratureSimilarBean>();
        arrayListreferTemp = new ArrayList<LiteratureSimilarBean>();
    }

    // 每三条分为一组，只处理前十条，第四组只取一条
    public LinkedHashMap groupList(List userList) {
        int size = userList.size();
        LinkedHashMap map = new LinkedHashMap();
        int limit = 3;
        int offset = 0;

        // i takes at most the values 0, 3, 6 and 9, so there are never more than four groups and
        // items past index 9 are never read.
        for (int i = 0; i < userList.size() && i < 10; i += 3, offset++) {
            // Only the last group can be short. For example, with seven items and i=6, limit
            // becomes 1.
            if (i + 3 > size) { //不够三条
                limit = size - i;
            }

            // The fourth group (offset 3, i=9) always takes a single item, whatever limit is.
            if (offset > 2) {
                List sub = userList.subList(i, i + 1);
                map.put(offset + "", sub);
            } else {
                List sub = userList.subList(i, i + limit);
                map.put(offset + "", sub);
            }
        }
        return map;
    }

    /**
     * Author names split from bean.Creator. setCreator(String) removes the names that matched an
     * expert and turns the rest into plain chips. The list is only ever appended to or pruned,
     * never cleared.
     */
    private ArrayList<String> nameList = new ArrayList<String>();

    /**
     * Pairs names and codes by index after splitting both on ";". The code string must yield at
     * least as many parts as the name string, or the loop indexes past the end of code. Each chip
     * stores its code as a tag.
     */
    private void setCreator(String creatorName, String creatorCode) {
        String[] name = creatorName.split(";");
        String[] code = creatorCode.split(";");
        // Every author chip uses the same sizing: 30dp tall, with 3dp right, 12dp left and 16dp
        // bottom margins. The dp values are converted with dip2px.
        LinearLayout.LayoutParams cParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                CommonUtils.dip2px(mContext, 30));
        cParams.rightMargin = CommonUtils.dip2px(CnkiApplication.getInstance(),
                3);
        cParams.leftMargin = CommonUtils.dip2px(CnkiApplication.getInstance(),
                12);
        cParams.bottomMargin = CommonUtils.dip2px(CnkiApplication.getInstance(),
                16);
        for (int i = 0; i < name.length; i++) {
            TextView tvCreator = new TextView(this);
            tvCreator.setText(name[i]);
            tvCreator.setTag(code[i]);
            tvCreator.setGravity(Gravity.CENTER_VERTICAL);
            tvCreator.setTextColor(CnkiApplication.getInstance().getResources()
                    .getColor(R.color.white));
            tvCreator.setTextSize(14);
            tvCreator.setBackgroundResource(R.drawable.cre_blue_bg);
            tvCreator.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String code = (String) v.getTag();
                    // A chip with an empty code stays on the page but opens nothing.
                    if (!TextUtils.isEmpty(code)) {
                        Intent intent = new Intent(mContext,
                                ScholarHomePageActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("code", code);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            });
            mFlowLayout.addView(tvCreator, cParams);
        }
    }

    /**
     * Adds a chip for each name that has no expert code, using the cre_wblue_bg background instead
     * of the blue one used for resolved experts.
     */
    private void setEmptyCreator(ArrayList<String> creatorName) {
        LinearLayout.LayoutParams cParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                CommonUtils.dip2px(mContext, 30));
        cParams.rightMargin = CommonUtils.dip2px(CnkiApplication.getInstance(),
                3);
        cParams.leftMargin = CommonUtils.dip2px(CnkiApplication.getInstance(),
                12);
        cParams.bottomMargin = CommonUtils.dip2px(CnkiApplication.getInstance(),
                16);
        for (int j = 0; j < creatorName.size(); j++) {
            // Skips empty entries. For example, the names "A;;B" split into "A", "" and "B", and
            // only two chips are added.
            if (!TextUtils.isEmpty(creatorName.get(j)) == true) {
                TextView tv = new TextView(this);
                tv.setText(creatorName.get(j));
                tv.setGravity(Gravity.CENTER_VERTICAL);
                tv.setTextColor(CnkiApplication.getInstance().getResources()
                        .getColor(R.color.white));
                tv.setTextSize(14);
                tv.setBackgroundResource(R.drawable.cre_wblue_bg);
                tv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                mFlowLayout.addView(tv, cParams);
            }

        }
    }

    /**
     * Handles the second reference reply by merging it after the first reference list. Entries
     * with an empty Creator are dropped, and the rest is grouped for mReferView. Both views are
     * hidden only when both replies parsed to empty lists.
     */
    private void parseLiteratureOthRefer(String result) {
        arrayListothrefer = JsonParseUtil
                .parseLiteratureSimilarBean(result);
        // The size test runs before filtering, so a merged list whose entries all lack a Creator
        // still reaches mReferView, with no groups in it.
        if (arrayListothrefer.size() != 0 || arrayListrefer.size() != 0) {
            // The merged list is cleared and rebuilt from both source lists each time, so entries
            // from an earlier reply are not carried over into this merge.
            arrayListreferTemp.clear();
            arrayListreferTemp.addAll(arrayListrefer);
            arrayListreferTemp.addAll(arrayListothrefer);
            Iterator<LiteratureSimilarBean> arrayListreferTempiterator = arrayListreferTemp.iterator();
            while (arrayListreferTempiterator.hasNext()) {
                LiteratureSimilarBean temp = arrayListreferTempiterator.next();
                // Null entries pass this test and stay in the list; only non-null beans with an
                // empty Creator are removed.
                if (temp != null && TextUtils.isEmpty(temp.Creator)) {
                    arrayListreferTempiterator.remove();
                }
            }
            // Each group is wrapped in its own single-entry map. Seven surviving beans give three
            // maps: {"0": 3 beans}, {"1": 3 beans} and {"2": 1 bean}.
            Iterator iter = groupList(arrayListreferTemp).entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                Object key = entry.getKey();
                Object val = entry.getValue();
                LinkedHashMap temp = new LinkedHashMap();
                temp.put(key, val);
                mapReferList.add(temp);
            }
            mReferView.startGetData(mContext, mapReferList);

        } else {
            mReferView.setVisibility(View.GONE);
            ll_refer.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the first reference list and only then requests the second one. This guarantees
     * arrayListrefer is set before handler_LiteratureOthRefer merges the two.
     */
    private void parseLiteratureRefer(String result) {
        arrayListrefer = JsonParseUtil
                .parseLiteratureReferBean(result);
        try {
            LiteratureDetailData.getLiteratureOthRefer(
                    handler_LiteratureOthRefer, id_2, "CRLDENG");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Groups the similar records for mSimilarView. An empty reply, or one that parses to an empty
     * list, hides both the view and its row.
     */
    private void parseLiteratureSimilar(String result) {
        ArrayList<LiteratureSimilarBean> arrayList = null;

        if (!TextUtils.isEmpty(result)) {
            arrayList = JsonParseUtil
                    .parseLiteratureSimilarBean(result);

            if (arrayList != null && arrayList.size() != 0) {
                Iterator iter = groupList(arrayList).entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry entry = (Map.Entry) iter.next();
                    Object key = entry.getKey();
                    Object val = entry.getValue();
                    LinkedHashMap temp = new LinkedHashMap();
                    temp.put(key, val);
                    mapSimilarList.add(temp);
                }
                mSimilarView.startGetData(mContext, mapSimilarList);
            } else {
                mSimilarView.setVisibility(View.GONE);
                ll_similar.setVisibility(View.GONE);
            }
        } else {
            mSimilarView.setVisibility(View.GONE);
            ll_similar.setVisibility(View.GONE);
        }
    }


    /**
     * Handles the detail reply on the main thread. It parses bean, fills and hides rows, builds
     * the article holder and starts every follow-up request. Nothing depending on bean is
     * requested before this point.
     */
    private Handler handler_litreaDetail = new Handler() {
        public void handleMessage(android.os.Message msg) {
            Bundle bundle = msg.getData();
            String result = bundle.getString("result");
            LogSuperUtil.i("detail", "result = " + result);
            bean = JsonParseUtil.parseLiterature_Detail(result);
            // A reply without Id or Type ends in the empty view and a tip. The method returns
            // before the reference and similar requests are sent, so those sections never load.
            if (TextUtils.isEmpty(bean.Id) || TextUtils.isEmpty(bean.Type)) {
                progress.setState(2);
                mNoContentView.showView(mFrameLayout, GeneralNoContentView.EMPTY_TYPE.GENERAL2);
                share.setVisibility(View.GONE);
                TipManager.getInstance().show(Literature_DetailNewActivity.this, "-10186");
                iv_collection.setVisibility(View.GONE);
                return;
            }
            // The override builds the holder from this.bean and ignores its argument, so it must
            // run after bean has been assigned.
            initArticleHodler(null);

            if (!TextUtils.isEmpty(bean.Title)) {
                title.setText(bean.Title);
                setTitle(bean.Title);
            } else {
                setTitle("");
            }

            onGetData(bean.LiteratureStatus);

            if (!TextUtils.isEmpty(bean.Date)) {
                publications_date.setText(getString(R.string.fabiao_time_) + " " + bean.Date);
                publications_date.setVisibility(View.VISIBLE);
            } else {
                publications_date.setVisibility(View.GONE);
            }
            // A missing count is shown as 0 instead of leaving the label without a value.
            if (!TextUtils.isEmpty(bean.CitedTimes)) {
                publications_download.setText(getString(R.string.citation) + " " + bean.CitedTimes);
            } else {
                publications_download.setText(getString(R.string.citation) + " " + 0);
            }

            if (!TextUtils.isEmpty(bean.DownloadedTimes)) {
                publications_download1.setText(getString(R.string.download) + " " + bean.DownloadedTimes);
            } else {
                publications_download1.setText(getString(R.string.download) + " " + 0);
            }

            // Switches on bean.Type, the type from the reply, rather than the local type. The
            // empty check above ensures the string switch cannot throw. An unknown type hides
            // share here, but the share check further down may show it again.
            switch (bean.Type) {
                case "CDFD":
                    ll_conferencename.setVisibility(View.GONE);
                    ll_conferencedate.setVisibility(View.GONE);
                    ll_conferenceplace.setVisibility(View.GONE);
                    ll_negatitle.setVisibility(View.GONE);
                    ll_cama.setVisibility(View.GONE);
                    tv_source.setText(CnkiApplication
                            .getInstance().getResources()
                            .getString(R.string.source_cdfd));
                    break;
                case "CMFD":
                    ll_conferencename.setVisibility(View.GONE);
                    ll_conferencedate.setVisibility(View.GONE);
                    ll_conferenceplace.setVisibility(View.GONE);
                    ll_negatitle.setVisibility(View.GONE);
                    ll_cama.setVisibility(View.GONE);
                    tv_source.setText(CnkiApplication
                            .getInstance().getResources()
                            .getString(R.string.source_cmfd));
                    break;
                case "CPFD":
                    ll_teacher.setVisibility(View.GONE);
                    ll_negatitle.setVisibility(View.GONE);
                    ll_cama.setVisibility(View.GONE);
                    tv_source.setText(CnkiApplication
                            .getInstance().getResources()
                            .getString(R.string.source_conference));
                    break;
                case CJFD:
                    ll_conferencename.setVisibility(View.GONE);
                    ll_conferencedate.setVisibility(View.GONE);
                    ll_conferenceplace.setVisibility(View.GONE);
                    ll_teacher.setVisibility(View.GONE);
                    ll_negatitle.setVisibility(View.GONE);
                    ll_cama.setVisibility(View.GONE);
                    tv_source.setText(CnkiApplication
                            .getInstance().getResources()
                            .getString(R.string.source_journal));
                    break;
                case "CCND":
                case "CCNDQ":
                    ll_teacher.setVisibility(View.GONE);
                    ll_summary.setVisibility(View.GONE);
                    ll_fund.setVisibility(View.GONE);
                    ll_conferencename.setVisibility(View.GONE);
                    ll_conferencedate.setVisibility(View.GONE);
                    ll_conferenceplace.setVisibility(View.GONE);
                    tv_source.setText(CnkiApplication
                            .getInstance().getResources()
                            .getString(R.string.source_newspaper));
                    break;
                default:
                    share.setVisibility(View.GONE);
                    break;
            }

            //导师
            if (!TextUtils.isEmpty(bean.Tutor)) {
                teacher.setText(bean.Tutor);
            } else {
                ll_teacher.setVisibility(View.GONE);
            }

            //会议名称
            if (!TextUtils.isEmpty(bean.ConferenceName)) {
                conferencename.setText(bean.ConferenceName);
            } else {
                ll_conferencename.setVisibility(View.GONE);
            }

            // 时间
            if (!TextUtils.isEmpty(bean.ConferenceDate)) {
                conferencedate.setText(bean.ConferenceDate);
            } else {
                ll_conferencedate.setVisibility(View.GONE);
            }

            // 地方
            if (!TextUtils.isEmpty(bean.ConferenceVenue)) {
                conferenceplace.setText(bean.ConferenceVenue);
            } else {
                ll_conferenceplace.setVisibility(View.GONE);
            }


            if (!TextUtils.isEmpty(bean.Summary)) {// 摘要

                ll_summary.setVisibility(View.VISIBLE);  //有摘要时，设置成可见
                tv_summary.setText(CnkiApplication.getInstance().getResources().getString(R.string.summary_cn));
                summary.setText(bean.Summary);
                // Caps the summary at eight lines. getLineCount only reflects the real wrapped
                // count once a layout pass has run, so it is read after the next one.
                summary.setMaxLines(8);
                summary.post(new Runnable() {
                    @Override
                    public void run() {
                        if (summary.getLineCount() <= 8) {
                            ivExpand.setVisibility(View.GONE);
                        } else {
                            ivExpand.setVisibility(View.VISIBLE);
                        }
                    }
                });
            } else {// 没有摘要时隐藏
                ll_summary.setVisibility(View.GONE);
            }

            // Splits the contributors on ";", removes duplicates with a LinkedHashSet so the
            // first-seen order is kept, and shows the non-empty names one per line. For example,
            // "A;B;A;" is shown as "A\nB".
            if (!TextUtils.isEmpty(bean.Contributor)) {
                String[] contributorArray = bean.Contributor.split(";");
                if (contributorArray != null && contributorArray.length > 0) {
                    Set<String> set = new LinkedHashSet();
                    for (int i = 0; i < contributorArray.length; i++) {
                        set.add(contributorArray[i]);
                    }
                    int index = 0;
                    StringBuilder sb = new StringBuilder();
                    for (String name : set) {
                        if (!TextUtils.isEmpty(name)) {
                            if (index > 0)
                                sb.append("\n");
                            sb.append(name);
                            index++;
                        }
                    }
                    if (!TextUtils.isEmpty(sb.toString())) {
                        contributor.setText(sb.toString());
                    } else {
                        ll_contributor.setVisibility(View.GONE);
                    }
                } else {
                    String tempContributor = bean.Contributor.replace(";", "\n");
                    contributor.setText(tempContributor);
                }
            } else {
                ll_contributor.setVisibility(View.GONE);
            }

            //副标题
            if (!TextUtils.isEmpty(bean.SubTitle)) {
                negatitle.setText(bean.SubTitle);
            } else {
                ll_negatitle.setVisibility(View.GONE);
            }

            //全文快照
            if (!TextUtils.isEmpty(bean.FullTextSnapshot)) {
                cama.setText(bean.FullTextSnapshot);
            } else {
                ll_cama.setVisibility(View.GONE);
            }


            if (!TextUtils.isEmpty(bean.ClcCode)) {
                clccode.setText(bean.ClcCode);
            } else {
                ll_clccode.setVisibility(View.GONE);
            }

            // 关键词
            if (!TextUtils.isEmpty(bean.KeyWords)) {
                // Collapses doubled separators. For example, "a;;b" is shown as "a;b".
                keywords.setText(bean.KeyWords.replace(";;", ";"));
            } else {
                ll_keywords.setVisibility(View.GONE);
            }

            // 基金
            if (!TextUtils.isEmpty(bean.Fund)) {
                // Here a doubled separator starts a new line instead. For example, "f1;;f2" is
                // shown on two lines.
                fund.setText(bean.Fund.replace(";;", "\n"));
            } else {
                ll_fund.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(bean.DOI)) {
                // The DOI goes through Html.fromHtml, so any tags or entities in it are rendered
                // instead of being shown literally.
                doi.setText(Html.fromHtml((bean.DOI)));
            } else {
                ll_doi.setVisibility(View.GONE);
            }

            LogSuperUtil.i("Tag", "Creator=" + bean.Creator + "bean.CreatorCode" + bean.CreatorCode);
            // Each author name is added to nameList. When the name and code counts match and
            // CreatorCode is non-empty, expert info is fetched. When they match but CreatorCode is
            // empty, plain chips are shown. When the counts differ, expert info is fetched anyway.
            // For example, Creator "A;B" with CreatorCode "c1;c2" is fetched, and Creator "A" with
            // an empty CreatorCode gives one plain chip.
            if (!TextUtils.isEmpty(bean.Creator)) {
                String[] nameArrayTmp = bean.Creator.split(";");
                String[] codeArrayTmp = bean.CreatorCode.split(";");
                for (int i = 0; i < nameArrayTmp.length; i++) {
                    nameList.add(nameArrayTmp[i]);
                }
                if (nameArrayTmp.length == codeArrayTmp.length) {
                    if (!TextUtils.isEmpty(bean.CreatorCode)) {
                        AchieveLibRequestUtil.getExpertInfoWithDetail(bean.CreatorCode,
                                new OkHttpUtil.MyOkHttpCallBack() {
                                    @Override
                                    public void onSucc(String result) {
                                        // On failure neither callback adds chips, so the author
                                        // row stays visible with no chips in it.
                                        setCreator(result);
                                    }

                                    @Override
                                    public void onFail(String error) {
                                    }
                                });
                    } else {
                        setEmptyCreator(nameList);
                    }
                } else {
                    AchieveLibRequestUtil.getExpertInfoWithDetail(bean.CreatorCode,
                            new OkHttpUtil.MyOkHttpCallBack() {

                                @Override
                                public void onSucc(String result) {
                                    setCreator(result);
                                }

                                @Override
                                public void onFail(String error) {

                                }
                            });
                }

            } else {
                ll_creator.setVisibility(View.GONE);
            }

            // 处理封面（期刊：期刊的名称后面：年+期，博硕：线位论文名称后面：年）
            if (!TextUtils.isEmpty(bean.SourceCode)
                    && !TextUtils.isEmpty(bean.Source)) {
                String bookCoverUrl = "";
                if (type.equals("CDFD") || type.equals("CMFD")) {
                    // 博士，硕士
                    bookCoverUrl = ServerAddr.IMAGE_URL_BOSHI + bean.SourceCode + ".jpg";
                    // Degree covers are shown in a 76x76 dp square.
                    ViewGroup.LayoutParams params = iv_book.getLayoutParams();
                    params.height = CommonUtils.dip2px(CnkiApplication.getInstance(), 76);
                    params.width = CommonUtils.dip2px(CnkiApplication.getInstance(), 76);
                    iv_book.setLayoutParams(params);
                    if (!TextUtils.isEmpty(bean.Year)){
                        time.setText(bean.Year + getString(R.string.year));
                    }
                    LoadImageUtils.loadImage(Literature_DetailNewActivity.this.mContext, bookCoverUrl, iv_book);
                    book_title.setText(bean.Source);
                } else if (type.equals("CPFD")) {
                    // 会议
                    if (bean.SourceCode.length() >= 4) {
                        bookCoverUrl = ServerAddr.IMAGE_URL_HUIYI
                                + bean.SourceCode.substring(0, 4) + "/"
                                + bean.SourceCode + ".jpg";
                    }
                    if (!TextUtils.isEmpty(bean.Year)){
                        time.setText(bean.Year + getString(R.string.year));
                    }
                    ImageLoad.newInstance(mContext).displayImage(bookCoverUrl,
                            iv_book);
                    book_title.setText(bean.Source);
                } else if (type.equals("CCND") || type.equals("CCNDQ")) {
                    // 报纸
                    bookCoverUrl = ServerAddr.IMAGE_URL_BAOZHI
                            + bean.SourceCode + ".jpg";
                    // Newspaper covers are shown at 80x40 dp. The 30 top margin is in raw pixels
                    // because it is not passed through dip2px.
                    ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) iv_book.getLayoutParams();
                    lp.height = CommonUtils.dip2px(mContext, 40);
                    lp.width = CommonUtils.dip2px(mContext, 80);
                    lp.topMargin = 30;
                    iv_book.setLayoutParams(lp);
                    if (!TextUtils.isEmpty(bean.Date)) {
                        time.setText(bean.Date);
                    }

                    ImageLoad.newInstance(mContext).displayImage(bookCoverUrl, iv_book);
                    book_title.setText(bean.Source);
                } else if (type.equals(CJFD)) {
                    // 期刊
                    bookCoverUrl = ServerAddr.IMAGE_URL_JOURNAL
                            + bean.SourceCode + ".jpg";
                    // The issue text needs both Year and Issue, and is built from them with the
                    // year and qi string resources.
                    if (!TextUtils.isEmpty(bean.Year) && !TextUtils.isEmpty(bean.Issue)) {
                        time.setText(bean.Year + getString(R.string.year)
                                + bean.Issue
                                + getString(R.string.qi));
                    }
                    ImageLoad.newInstance(mContext).displayImage(bookCoverUrl, iv_book);
                    book_title.setText(bean.Source);
                    LogSuperUtil.i("Tag", "IsPublishAhead=" + bean.IsPublishAhead + "CoreJournal=" + bean.CoreJournal);
                    // These flags come from the detail reply first. handlerPropertyAgain may later
                    // overwrite the ahead flag from the journal info request.
                    mPropertyView.setAhead(bean.IsPublishAhead);
                    mPropertyView.setCore(bean.CoreJournal);
                    try {
                        LiteratureDetailData.getJournalData(handlerPropertyAgain,
                                bean.SourceCode, "JournalInfo");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else {
                    ll_source.setVisibility(View.GONE);
                }
            } else {
                ll_source.setVisibility(View.GONE);
            }

            // The preview button gets the preview label when FILETYPE contains "xml" or "epub" in
            // any case, and the cajread label otherwise.
            if (bean.FILETYPE != null && bean.FILETYPE.toLowerCase().contains("XML".toLowerCase())) {
                preview.setText(CnkiApplication.getInstance().getResources().getString(R.string.preview));
            } else if (bean.FILETYPE != null && bean.FILETYPE.toLowerCase().contains("EPUB".toLowerCase())) {
                preview.setText(CnkiApplication.getInstance().getResources().getString(R.string.preview));
            } else {
                preview.setText(CnkiApplication.getInstance().getResources().getString(R.string.cajread));
            }

            // Only an EPUB-capable record gets the plain download label. Tapping it then opens the
            // chooser popup instead of starting a download directly.
            if (bean.FILETYPE != null && bean.FILETYPE.toLowerCase().contains("EPUB".toLowerCase())) {
                download.setText(CnkiApplication.getInstance().getResources().getString(R.string.download));
            } else {
                download.setText(CnkiApplication.getInstance().getResources().getString(R.string.caj_download));
            }

            // Share is shown only when all five fields are present. This is the same condition the
            // share click enforces, and it overrides any earlier hiding or showing in this
            // handler.
            if (!TextUtils.isEmpty(bean.Type) && !TextUtils.isEmpty(bean.Id) && !TextUtils.isEmpty(bean.Source)
                    && !TextUtils.isEmpty(bean.Title) && !TextUtils.isEmpty(bean.SourceCode)) {
                share.setVisibility(View.VISIBLE);
            } else {
                share.setVisibility(View.GONE);
            }

            // The reference request's reply triggers the second reference request. The similar
            // request's reply sets progress to state 2, so the loading view stays until that reply
            // is handled.
            if (!TextUtils.isEmpty(id_2) && !TextUtils.isEmpty(type)) {
                try {
                    LiteratureDetailData.getLiteratureRefer(handler_LiteratureRefer, id_2, "refer");
                    LiteratureDetailData.getLiteratureSimilar(handler_LiteratureSimilar,
                            id_2, 1, type, SIMILAR_LITERATURE);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Handles the journal info reply for CJFD records. The property view is updated only when the
     * parsed journal has a non-empty Id, and the journal's ahead flag then replaces the one taken
     * from the detail.
     */
    private Handler handlerPropertyAgain = new Handler() {
        public void handleMessage(android.os.Message msg) {
            Bundle bundle = msg.getData();
            String result = bundle.getString("result");
            PublicationJournalBean pubJournalBean = JsonParseUtil
                    .parseJournalBean(result);
            LogSuperUtil.i("propertyview", "pubJournalBean：" + pubJournalBean.toString());

            if (!TextUtils.isEmpty(pubJournalBean.Id)) {
                mPropertyView.setDuJia(pubJournalBean.JournalDbCodes);
                mPropertyView.setAhead(pubJournalBean.IsPublishAhead);
            }
        }
    };

    /**
     * Takes a "result" string from the message bundle and hands it to setCreator(String).
     */
    private Handler creator_handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            Bundle bundle = msg.getData();
            String result = bundle.getString("result");
            setCreator(result);
        }
    };

    /**
     * Turns the expert reply into chips. An empty reply falls back to plain chips for nameList, or
     * hides the row when nameList is empty. Otherwise the matched experts come first as clickable
     * chips, followed by the leftover names as plain ones. For example, nameList [A, B, C] with
     * experts A and C gives A, C, B.
     */
    private void setCreator(String result) {
        LogSuperUtil.i("Tag", "作者的内容=" + result);
        ArrayList<PxpertBean> mPxpertBeenlist = null;
        mPxpertBeenlist = JsonParseUtil.parsePxpertBean(result);
        if (mPxpertBeenlist.size() == 0) {
            if (nameList.size() > 0) {
                setEmptyCreator(nameList);
            } else {
                ll_creator.setVisibility(View.GONE);
            }
        } else {
            // Duplicates are removed only as far as PxpertBean's equals and hashCode treat two
            // beans as equal. First-seen order is kept.
            Set<PxpertBean> set = new LinkedHashSet();
            for (int i = 0; i < mPxpertBeenlist.size(); i++) {
                set.add(mPxpertBeenlist.get(i));
            }
            String str = "";
            StringBuilder sb = new StringBuilder();
            StringBuilder sbCode = new StringBuilder();
            for (PxpertBean name : set) {
                //去掉重复的专家
                str = name.EXPERTNAME;

                sb.append(str);
                sb.append(";");
                sbCode.append(name.EXPERTCODE);
                sbCode.append(";");
            }
            ArrayList<PxpertBean> beanList = new ArrayList<>();
            ArrayList<String> nameListReal = new ArrayList<>();
            for (PxpertBean temp : set) {
                temp.isRealExpert = true;
                beanList.add(temp);
                nameListReal.add(temp.EXPERTNAME);
            }
            for (int i = 0; i < beanList.size(); i++) {
                LogSuperUtil.i("Tag", "能点击的作者" + beanList.get(i));
            }
            // Removes by name, so every author whose name matches an expert is dropped from
            // nameList, including repeated entries. This also changes the field itself for any
            // later call.
            nameList.removeAll(nameListReal);
            if (nameList.size() > 0) {
                for (int i = 0; i < nameList.size(); i++) {
                    LogSuperUtil.i("Tag", "不能点击的作者" + nameList.get(i));
                    // Leftover authors become beans with an empty code and isRealExpert false, so
                    // their chips get the plain background and open nothing.
                    PxpertBean bean = new PxpertBean();
                    bean.setEXPERTNAME(nameList.get(i));
                    bean.setEXPERTCODE("");
                    bean.setRealExpert(false);
                    beanList.add(bean);
                }
            }
            setCreatorWithBean(beanList);
        }
    }

    /**
     * Adds one chip per bean, in list order, with the code as its tag. The background tells
     * resolved experts apart from plain names.
     */
    private void setCreatorWithBean(ArrayList<PxpertBean> beans) {
        LinearLayout.LayoutParams cParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, CommonUtils.dip2px(mContext, 30));
        cParams.rightMargin = CommonUtils.dip2px(CnkiApplication.getInstance(), 3);
        cParams.leftMargin = CommonUtils.dip2px(CnkiApplication.getInstance(), 12);
        cParams.bottomMargin = CommonUtils.dip2px(CnkiApplication.getInstance(), 16);
        for (int j = 0; j < beans.size(); j++) {
            final TextView tvCreator = new TextView(this);
            tvCreator.setText(beans.get(j).EXPERTNAME);
            tvCreator.setTag(beans.get(j).EXPERTCODE);
            tvCreator.setGravity(Gravity.CENTER_VERTICAL);
            if (beans.get(j).isRealExpert()) {
                tvCreator.setBackgroundResource(R.drawable.cre_blue_bg);
            } else {
                tvCreator.setBackgroundResource(R.drawable.cre_wblue_bg);
            }
            tvCreator.setTextColor(CnkiApplication.getInstance().getResources().getColor(R.color.white));
            tvCreator.setTextSize(14);
            tvCreator.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    String creCode = (String) v.getTag();
                    // Only a chip with a code reports the read event and opens the scholar page.
                    // The event's type field carries the chip's displayed name rather than the
                    // record type.
                    if (!TextUtils.isEmpty(creCode)) {

                        CollectAgent.onReadEvent(new ReadModel.Builder()
                                .eventid(8)
                                .fn(id_2)
                                .type(tvCreator.getText().toString())
                                .starttime(System.currentTimeMillis())
                                .build());

                        Intent intent = new Intent(mContext, ScholarHomePageActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("code", creCode);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            });
            mFlowLayout.addView(tvCreator, cParams);
        }
    }


    /**
     * First step of the two-step reference chain. parseLiteratureRefer stores this list and sends
     * the second reference request.
     */
    private Handler handler_LiteratureRefer = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            String result = bundle.getString("result");
            parseLiteratureRefer(result);
        }
    };

    /**
     * Progress is set to state 2 after parsing, whether the similar list was empty or not.
     */
    private Handler handler_LiteratureSimilar = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            Bundle bundle = msg.getData();
            String result = bundle.getString("result");
            parseLiteratureSimilar(result);
            progress.setState(2);
        }
    };

    /**
     * Last step of the reference chain. Its reply is merged with the list stored by
     * handler_LiteratureRefer.
     */
    private Handler handler_LiteratureOthRefer = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 他引文献
            Bundle bundle = msg.getData();
            String result = bundle.getString("result");
            parseLiteratureOthRefer(result);
        }
    };

    // 获取评论json
    private void getAllCommentData() {
        PersonRequestUtil.getComments(type, id_2, "1", "20", new OkHttpUtil.MyOkHttpCallBack() {
            @Override
            public void onSucc(String str) {
                LogSuperUtil.i("Tag", "评论的内容" + str);
                // The list is cleared before parsing, so a reply that fails to parse leaves it
                // empty or partly filled.
                commentList.clear();
                try {
                    JSONObject obj = new JSONObject(str);
                    // The "result" value must be the string "true". Any other value leaves the
                    // cleared list empty.
                    if (obj.has("result") && obj.getString("result").equals("true")) {
                        String str2 = obj.getString("data");
                        JSONArray arr = new JSONArray(str2);
                        for (int i = 0; i < arr.length(); i++) {
                            JSONObject o = arr.getJSONObject(i);
                            JSONObject o2 = new JSONObject();
                            String userName = "";
                            // The display name falls back from nickname to name to username,
                            // taking the first one that is non-empty. If all three are missing,
                            // the username is stored as an empty string.
                            if (o.has("nickname")) {
                                userName = o.getString("nickname");
                            }
                            if (TextUtils.isEmpty(userName) && o.has("name")) {
                                userName = o.getString("name");
                            }
                            if (TextUtils.isEmpty(userName) && o.has("username")) {
                                userName = o.getString("username");
                            }
                            o2.put("username", userName);
                            // Each comment needs both time and content. If one is missing, a
                            // JSONException ends the loop, and the comments added so far stay in
                            // the list.
                            o2.put("time", o.getString("time"));
                            o2.put("content", o.getString("content"));
                            commentList.add(o2);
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
            public void onFail(String fail) {
                // On failure the list is left as it was, and only the visibility is recomputed
                // before the tip is shown.
                judgeCommentShow(commentList);
                TipManager.getInstance().show(mContext, "-10212");
            }
        });
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_source:
                if (bean == null) {
                    break;
                }
                if (TextUtils.isEmpty(bean.Type)) {
                    showToast(R.string.invalid);
                    return;
                }
                Bundle bundle = new Bundle();
                // Opens the source page for the record type. Degree records pass
                // DegreeGrantedInstitutionCode, while the other types pass SourceCode, each with
                // its own fixed type string. Unknown types open nothing.
                switch (bean.Type) {
                    case "CDFD":
                    case "CMFD":
                        // 博硕
                        Intent intentBookDetail = new Intent(mContext, BoShuoActivity.class);
                        bundle.putString("id", bean.DegreeGrantedInstitutionCode);
                        bundle.putString("type", "CDMDBASEINFO");
                        intentBookDetail.putExtras(bundle);
                        startActivity(intentBookDetail);
                        break;
                    case "CCND":
                    case "CCNDQ":
                        // 报纸
                        Intent intentPaper = new Intent(mContext, NewsPaperActivity.class);
                        bundle.putString("id", bean.SourceCode);
                        bundle.putString("type", "CCNDBASEINFO");
                        intentPaper.putExtras(bundle);
                        startActivity(intentPaper);
                        break;
                    case "CPFD":
                        // 会议纪要
                        Intent intentPeriodicalsNetDetail = new Intent(mContext, ConferenceActivity.class);
                        bundle.putString("id", bean.SourceCode);
                        bundle.putString("type", "MPFD_JI");
                        intentPeriodicalsNetDetail.putExtras(bundle);
                        startActivity(intentPeriodicalsNetDetail);
                        break;
                    case CJFD:
                        Intent intentJournalNetDetail = new Intent(mContext, SourceJournalDetailActivity.class);
                        bundle.putString("id", bean.SourceCode);
                        bundle.putString("type", "JournalInfo");
                        intentJournalNetDetail.putExtras(bundle);
                        startActivity(intentJournalNetDetail);
                        break;
                    default:
                        break;
                }
                break;
            case R.id.tv_quote:
                break;
            case R.id.rl_popout:
                showDetailJumpPopWindow(v);
                break;
            case R.id.back:
                // result() runs before finish so that the favorite flag is already set as the
                // activity result.
                result();
                finish();
                break;
            case R.id.share:
                if (bean == null) {
                    break;
                }
                // Rechecks the share conditions when tapped. If they fail, the button is hidden
                // and nothing is shown.
                if (TextUtils.isEmpty(bean.Type) || TextUtils.isEmpty(bean.Id)) {
                    share.setVisibility(View.GONE);
                    return;
                }
                if (TextUtils.isEmpty(bean.Type) || TextUtils.isEmpty(bean.Id) || TextUtils.isEmpty(bean.Source)
                        || TextUtils.isEmpty(bean.Title) || TextUtils.isEmpty(bean.SourceCode)) {
                    share.setVisibility(View.GONE);
                    return;
                }
                showShare();
                break;
            case R.id.text_collection:
                favorite();
                break;
            case R.id.ll_qute:
                // The read event is reported even when bean is still null. The quote is copied
                // only after the detail has loaded.
                CollectAgent.onReadEvent(new ReadModel.Builder()
                        .eventid(22)
                        .fn(id_2)
                        .type(type)
                        .starttime(System.currentTimeMillis())
                        .build());
                if (bean != null) {
                    copyQuote();
                }
                break;
            case R.id.iv_collection:
                favorite();
                break;
            case R.id.text_download:
            case R.id.ll_download:
                MyLog.v("detail_click", "run ll_download");
                if (bean == null) {
                    break;
                }
                // An EPUB-capable record opens the chooser popup, and the event is reported later
                // by the chosen option. Any other record reports the event with sourceid 0 and
                // starts the download directly.
                if (bean.FILETYPE != null && bean.FILETYPE.toLowerCase().contains("EPUB".toLowerCase())) {
                    showEditPhotoWindow(v);
                } else {

                    CollectAgent.onReadEvent(new ReadModel.Builder()
                            .eventid(20)
                            .fn(id_2)
                            .type(type)
                            .sourceid(0)
                            .starttime(System.currentTimeMillis())
                            .build());
                    download();
                }
                break;
            case R.id.text_preview:
            case R.id.ll_htmlread:
                if (bean == null) {
                    break;
                }
                // Upper-cases FILETYPE for the XML test but tests "EPUB" against the raw value.
                // XML or EPUB records open the read popup, and the rest report the event and call
                // read().
                if (bean.FILETYPE != null && (bean.FILETYPE.toUpperCase().contains("XML") ||
                        bean.FILETYPE.contains("EPUB"))) {
                    showReadPopUpWindow(bean.FILETYPE, bean.LiteratureStatus);
                } else {

                    CollectAgent.onReadEvent(new ReadModel.Builder()
                            .eventid(21)
                            .fn(id_2)
                            .type(type)
                            .sourceid(0)
                            .starttime(System.currentTimeMillis())
                            .build());

                    read();
                }
                break;
            case R.id.tv_epub:
                // Reached from the chooser popup. It reports the event with sourceid 1, then opens
                // an already downloaded EPUB or starts its download.
                CollectAgent.onReadEvent(new ReadModel.Builder()
                        .eventid(20)
                        .fn(id_2)
                        .type(type)
                        .sourceid(1)
                        .starttime(System.currentTimeMillis())
                        .build());

                if (BooksManager.isEpubDownloadComplete(bean.Id)) {
                    CnkiTreeMap<String, Object> params = BooksManager.getItemById(bean.Id);
                    FunctionEx func = FunctionManager.getInstance().getFunctionEx(
                            CnkiBooks.FUN_TRY_TO_OPEN_EPUB);
                    // Nothing opens when no function is registered under FUN_TRY_TO_OPEN_EPUB.
                    if (func != null)
                        func.runFunction(params);
                } else {
                    // articleHolder exists only after handler_litreaDetail has called
                    // initArticleHodler. Returning here also leaves the popup open.
                    if (null == articleHolder) {
                        return;
                    }
                    articleHolder.DownloadEpub();
                }

                if (pw != null) {
                    try {
                        pw.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.tv_caj:
                // Same flow as the EPUB option, but with sourceid 0 and the download-complete
                // check and open function that apply to CAJ files.
                CollectAgent.onReadEvent(new ReadModel.Builder()
                        .eventid(20)
                        .fn(id_2)
                        .type(type)
                        .sourceid(0)
                        .starttime(System.currentTimeMillis())
                        .build());

                if (BooksManager.isDownloadComplete(bean.Id)) {
                    CnkiTreeMap<String, Object> params = BooksManager.getItemById(bean.Id);

                    FunctionEx func = FunctionManager.getInstance().getFunctionEx(
                            CnkiBooks.FUN_TRY_TO_OPEN_CAJ);
                    if (func != null)
                        func.runFunction(params);
                } else {
                    if (null == articleHolder) {
                        return;
                    }
                    articleHolder.DownloadCaj();
                }

                if (pw != null) {
                    try {
                        pw.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                break;
            case R.id.tv_cancle:
                if (pw != null) {
                    try {
                        pw.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                break;
            // A tap on the popup's outer layout closes it, just as the cancel option does.
            case R.id.dialog_ll:
                if (pw != null) {
                    try {
                        pw.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.prize:
                // Not logged in means a login prompt; logged in means the inherited onPrize runs.
                if (!MainActivity.getMyCnkiAccount().isLogin()) {
                    MainActivity.getMyCnkiAccount().isLoginWithPrompt(this);
                } else {
                    onPrize();
                }
                break;
            case R.id.ll_enter_comments:
                // Passes the file id, type and title to the comment page. The title is null when
                // the detail has not loaded yet.
                Intent intentComment = new Intent(mContext, CommentDetailActivity.class);
                Bundle bundleComment = new Bundle();
                bundleComment.putString("fileId", id_2);
                bundleComment.putString("typeId", type);
                bundleComment.putString("title", bean == null ? null : bean.Title);
                intentComment.putExtras(bundleComment);
                startActivity(intentComment);
                break;
            case R.id.iv_expand:
                // Lifts the eight-line cap on the summary and hides the expand button. The button
                // does not come back later.
                summary.setMaxLines(100);
                ivExpand.setVisibility(View.GONE);
                break;
            case R.id.tv_comment:
                if (!MainActivity.getMyCnkiAccount().isLogin()) {
                    MainActivity.getMyCnkiAccount().isLoginWithPrompt(this);
                } else {
                    showCommentPop();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The comment dialog and the draft text. A rejected or unsent comment is kept in
     * sCommnentContent and put back into the next dialog, and the draft is cleared only when a
     * comment is sent.
     */
    private KeyMapDailog dialog;
    private String sCommnentContent = "";

    private void showCommentPop() {
        // On send the dialog's progress is hidden, reply runs and the dialog is dismissed, even
        // when reply rejects the text. The text then survives only as the saved draft.
        dialog = new KeyMapDailog(CnkiApplication.getInstance().getResources().getString(R.string.go_comment), new KeyMapDailog.SendBackListener() {
            @Override
            public void sendBack(String response) {
                try {
                    dialog.hideProgressdialog();
                    reply(response);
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
     * Checks the comment text before posting it. Empty or all-space text is rejected, as is text
     * shorter than 10 or longer than 280 chars, counted as String length. For example, 9 chars is
     * rejected and 10 is accepted.
     */
    private void reply(String response) {
        if (TextUtils.isEmpty(response) || CommonUtils.isAllCharactorSapce(response)) {
            TipManager.getInstance().show(Literature_DetailNewActivity.this, "-10046");
            sCommnentContent = response;
            return;
        }
        if (response.length() < 10) {
            TipManager.getInstance().show(Literature_DetailNewActivity.this, "-10244");
            sCommnentContent = response;
            return;
        } else if (response.length() > 280) {
            TipManager.getInstance().show(Literature_DetailNewActivity.this, "-10219");
            sCommnentContent = response;
            return;
        }
        // The title is read from bean, so nothing is sent before the detail has loaded.
        if (bean == null) {
            sCommnentContent = response;
            return;
        }
        sCommnentContent = "";
        // Posts the comment with the sync token and the record's type, id and title. The "5" is a
        // fixed argument.
        PersonRequestUtil.addComment(MainActivity.GetSyncUtility().getToken(), type, id_2, bean.Title, "5", response,
                new OkHttpUtil.MyOkHttpCallBack() {
                    @Override
                    public void onSucc(String str) {
                        LogSuperUtil.i("Tag", "添加评论成功" + str);
                        try {
                            JSONObject json = new JSONObject(str);
                            if (json.has("result")) {
                                // On success the tip shows addscore and allscore, with empty
                                // strings when a field is absent, and the comment list is
                                // reloaded. Any other reply is passed whole to TipManager as a
                                // JSONTokener.
                                if (json.getString("result").equals("true")) {
                                    String addscore = "";
                                    String allscore = "";
                                    if (json.has("addscore")) {
                                        addscore = json.getString("addscore");
                                    }
                                    if (json.has("allscore")) {
                                        allscore = json.getString("allscore");
                                    }
                                    TipManager.getInstance().show(mContext, "-10214", new Object[]{addscore, allscore});
                                    //手动添加评论要主动更新评论列表
                                    getAllCommentData();
                                } else {
                                    JSONTokener jsonTokenerError = new JSONTokener(str);
                                    TipManager.getInstance().show(Literature_DetailNewActivity.this, jsonTokenerError);
                                }
                            } else {
                                JSONTokener jsonTokenerError = new JSONTokener(str);
                                TipManager.getInstance().show(Literature_DetailNewActivity.this, jsonTokenerError);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(String fail) {
                        TipManager.getInstance().show(Literature_DetailNewActivity.this, "-10212");
                    }
                });
    }

    /**
     * More than three comments show the link to all comments, and zero show the no-comment text.
     * One to three comments hide both. For example, four comments show the link.
     */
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
     * Builds a reference string for the record type and hands it to doCopy with the literature
     * status. Each part is added only when it is non-empty, followed by its separator. For
     * example, a CJFD record with Creator "A", Title "T", Source "S", IssueNo "3", PageRange "1-5"
     * and no Year gives "A.T[J].S,3,1-5.".
     */
    private void copyQuote() {
        String str = "";

        if (TextUtils.isEmpty(bean.Type))
            return;

        if (bean.Type.equals(CJFD)) {
            StringBuilder sb = new StringBuilder();
            if (!TextUtils.isEmpty(bean.Creator)) {
                sb.append(bean.Creator);
                sb.append(".");
            }
            if (!TextUtils.isEmpty(bean.Title)) {
                sb.append(bean.Title);
                sb.append("[J].");
            }
            if (!TextUtils.isEmpty(bean.Source)) {
                sb.append(bean.Source);
                sb.append(",");
            }
            if (!TextUtils.isEmpty(bean.Year)) {
                sb.append(bean.Year);
                sb.append(",");
            }
            if (!TextUtils.isEmpty(bean.IssueNo)) {
                sb.append(bean.IssueNo);
                sb.append(",");
            }
            if (!TextUtils.isEmpty(bean.PageRange)) {
                sb.append(bean.PageRange);
                sb.append(".");
            }
            str = sb.toString();

        } else if (bean.Type.equals("CDFD") || bean.Type.equals("CMFD")) {
            StringBuilder sb = new StringBuilder();
            if (!TextUtils.isEmpty(bean.Creator)) {
                sb.append(bean.Creator);
                sb.append(".");
            }
            if (!TextUtils.isEmpty(bean.Title)) {
                sb.append(bean.Title);
                sb.append("[C].");
            }
            if (!TextUtils.isEmpty(bean.Publisher)) {
                sb.append(bean.Publisher);
                sb.append(",");
            }
            if (!TextUtils.isEmpty(bean.Year)) {
                sb.append(bean.Year);
                sb.append(".");
            }
            if (!TextUtils.isEmpty(bean.PageRange)) {
                sb.append(bean.PageRange);
                sb.append(".");
            }
            str = sb.toString();

        } else if (bean.Type.equals("CPFD")) {
            StringBuilder sb = new StringBuilder();
            if (!TextUtils.isEmpty(bean.Creator)) {
                sb.append(bean.Creator);
                sb.append(".");
            }
            if (!TextUtils.isEmpty(bean.Title)) {
                sb.append(bean.Title);
                sb.append("[D].");
            }
            if (!TextUtils.isEmpty(bean.Publisher)) {
                sb.append(bean.Publisher);
                sb.append(",");
            }
            if (!TextUtils.isEmpty(bean.Year)) {
                sb.append(bean.Year);
                sb.append(".");
            }
            if (!TextUtils.isEmpty(bean.PageRange)) {
                sb.append(bean.PageRange);
                sb.append(".");
            }
            str = sb.toString();

        } else if (bean.Type.equals("CCND") || "CCNDQ".equals(bean.Type)) {
            StringBuilder sb = new StringBuilder();
            if (!TextUtils.isEmpty(bean.Creator)) {
                sb.append(bean.Creator);
                sb.append(".");
            }
            if (!TextUtils.isEmpty(bean.Title)) {
                sb.append(bean.Title);
                sb.append("[N].");
            }
            if (!TextUtils.isEmpty(bean.Source)) {
                sb.append(bean.Source);
                sb.append(",");
            }
            if (!TextUtils.isEmpty(bean.Date)) {
                sb.append(bean.Date);
                sb.append(".");
            }
            if (!TextUtils.isEmpty(bean.VersionNo)) {
                sb.append(bean.VersionNo);
                sb.append(".");
            }
            str = sb.toString();

        } else {
            StringBuilder sb = new StringBuilder();
            if (!TextUtils.isEmpty(bean.Creator)) {
                sb.append(bean.Creator);
                sb.append(".");
            }
            // Any other type appends Title without a separator. For example, Creator "A", Title
            // "T" and Source "S" give "A.TS,".
            if (!TextUtils.isEmpty(bean.Title)) {
                sb.append(bean.Title);
            }
            if (!TextUtils.isEmpty(bean.Source)) {
                sb.append(bean.Source);
                sb.append(",");
            }
            if (!TextUtils.isEmpty(bean.Year)) {
                sb.append(bean.Year);
                sb.append(",");
            }
            if (!TextUtils.isEmpty(bean.IssueNo)) {
                sb.append(bean.IssueNo);
                sb.append(",");
            }
            if (!TextUtils.isEmpty(bean.PageRange)) {
                sb.append(bean.PageRange);
                sb.append(".");
            }
            str = sb.toString();
        }
        doCopy(str, bean.LiteratureStatus);
    }

    @Override
    public void onBackPressed() {
        // The favorite result is set before the default back handling finishes the activity.
        result();
        super.onBackPressed();
    }

    @Override
    public void afterinit() {
        CnkiTask.addJob(Literature_DetailNewActivity.this,
                "existInMyFavorite", "existInMyFavorite", null);
    }

    @Override
    protected void setFavoriteEnable(boolean newState) {
        tv_collection.setEnabled(newState);
        iv_collection.setVisibility(View.VISIBLE);
    }

    @Override
    protected void setFavoriteText() {
        iv_collection.setBackgroundResource(R.mipmap.detail_newcollection_already);
        iv_collection.setVisibility(View.VISIBLE);
        performScaleAnim(iv_collection);
    }

    /**
     * Reports the share event with the upper-cased type and then opens the share popup at the
     * bottom center of the screen. The type comparisons use the upper-cased value.
     */
    private void showShare() {
        if (TextUtils.isEmpty(bean.Type))
            return;

        CollectAgent.onReadEvent(new ReadModel.Builder()
                .eventid(5)
                .fn(id_2)
                .type(bean.Type.toUpperCase())
                .starttime(System.currentTimeMillis())
                .build());
        String bookCoverUrl = "";
        String shareUrl;
        String typeUpper = bean.Type.toUpperCase();
        if (typeUpper.equals(CJFD)) {
            shareUrl = CnkiExpress.getBaseUrl() + "/mobile//literature/detail?datatype="
                    + typeUpper + "&instanceID=" + bean.Id;
            bookCoverUrl = ServerAddr.IMAGE_URL_JOURNAL + bean.SourceCode
                    + ".jpg";
        } else if (typeUpper.equals("CDFD") || typeUpper.equals("CMFD")) {
            shareUrl = CnkiExpress.getBaseUrl() + "/mobile//literature/detail?datatype="
                    + bean.Type + "&instanceID=" + bean.Id;
            bookCoverUrl = ServerAddr.IMAGE_URL_BOSHI + bean.SourceCode + ".jpg";
        } else if (typeUpper.equals("CPFD")) {
            shareUrl = CnkiExpress.getBaseUrl() + "/mobile//literature/detail?datatype="
                    + bean.Type + "&instanceID=" + bean.Id;
            if (bean.SourceCode.length() > 4) {
                bookCoverUrl = ServerAddr.IMAGE_URL_HUIYI + bean.SourceCode.substring(0, 4) + "/" + bean.SourceCode + ".jpg";
            }
        } else if (typeUpper.equals("CCND") || "CCNDQ".equals(typeUpper)) {
            shareUrl = CnkiExpress.getBaseUrl() + "/mobile//literature/detail?datatype="
                    + bean.Type + "&instanceID=" + bean.Id;
            bookCoverUrl = ServerAddr.IMAGE_URL_BAOZHI + bean.SourceCode + ".jpg";
        }
        final String title = bean.Title;
        final String summary = bean.Source;

        menuWindow = new ShareWindow(mContext, new OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    default:
                        break;
                }
            }
        });
        menuWindow.showAtLocation((View) this.findViewById(R.id.share), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
    }

    /**
     * Puts the favorite flag into the Intent that started this activity and returns it with
     * RESULT_OK.
     */
    private void result() {
        Intent intent = getIntent();
        intent.putExtra("favorite", ismFavorited);
        intent.putExtras(intent);
        setResult(RESULT_OK, intent);
    }

    @Override
    protected void initArticleHodler(PagerDirector_lBean bean) {
        PagerDirector_lBean pagerDirector_lBean = new PagerDirector_lBean();
        pagerDirector_lBean.setTitle(this.bean.Title);
        pagerDirector_lBean.setCreator(this.bean.Creator);
        pagerDirector_lBean.setType(this.bean.Type);
        pagerDirector_lBean.setId(this.bean.Id);
        pagerDirector_lBean.setFileName(this.bean.Title);
        pagerDirector_lBean.setFileSize(this.bean.FileSize);
        pagerDirector_lBean.setSource(this.bean.Source);
        pagerDirector_lBean.setFILETYPE(this.bean.FILETYPE);
        super.initArticleHodler(pagerDirector_lBean);
    }

    @Override
    protected void setDownload() {
        download.setText(R.string.downloaded);
    }

    @Override
    protected void showProgress(int progress, Pair<Integer, Boolean> epub) {

    }

    @Override
    protected void refreshDownloadBtn(boolean isEpub) {
        if (download != null) {
            download.showImage(isEpub);
            articleHolder.bIsEpub = isEpub;
            showProgress(-1, new Pair<Integer, Boolean>(2, false));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void setReadEnable(boolean newState) {
        preview.setEnabled(newState);
    }

    /**
     * Opens a focusable popup the size of the display, centered over the window, and then binds
     * its option labels and listeners.
     */
    private void showEditPhotoWindow(View v) {
        View vw = getLayoutInflater().inflate(R.layout.popup_window_title_image, null);
        pw = new CnkiPopupWindow(vw, getWindowManager().getDefaultDisplay().getWidth(), getWindowManager().getDefaultDisplay().getHeight(), true);
        pw.setAnimationStyle(R.style.CommentBottom);
        pw.setBackgroundDrawable(new ColorDrawable());
        pw.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        popupwindowselectphoto(vw);
    }

    /**
     * Labels each option with its downloaded or not-downloaded state, checking the lower-cased
     * bean.Id. Listeners are attached only when bean.Id is non-empty, so otherwise the options and
     * the cancel button ignore taps.
     */
    private void popupwindowselectphoto(View vw) {
        TextView tv_epub = (TextView) vw.findViewById(R.id.tv_epub);
        TextView tv_caj = (TextView) vw.findViewById(R.id.tv_caj);
        TextView tv_cancle = (TextView) vw.findViewById(R.id.tv_cancle);
        Resources resouces = CnkiApplication.getInstance().getResources();
        String downloaded_s = "(" + resouces.getString(R.string.downloaded) + ")";
        String undownload = "(" + resouces.getString(R.string.undownload) + ")";
        String download_s = resouces.getString(R.string.download);

        if (!TextUtils.isEmpty(bean.Id)) {
            if (BooksManager.isEpubDownloadComplete(bean.Id.toLowerCase())) {
                tv_epub.setText(Html.fromHtml("EPUB" + download_s + "<font color=\"#999999\">" + downloaded_s + "</font>"));
            } else {
                tv_epub.setText(Html.fromHtml("EPUB" + download_s + "<font color=\"#999999\">" + undownload + "</font>"));
            }

            if (BooksManager.isDownloadComplete(bean.Id.toLowerCase())) {
                tv_caj.setText(Html.fromHtml("CAJ" + download_s + "<font color=\"#999999\">" + downloaded_s + "</font>"));
            } else {
                tv_caj.setText(Html.fromHtml("CAJ" + download_s + "<font color=\"#999999\">" + undownload + "</font>"));
            }

            LinearLayout ll_dialog = (LinearLayout) vw.findViewById(R.id.dialog_ll);

            tv_epub.setOnClickListener(this);
            tv_caj.setOnClickListener(this);
            tv_cancle.setOnClickListener(this);
            ll_dialog.setOnClickListener(this);
        }
    }

    /**
     * Scales the view up to 1.5 times around its center over 300 ms. No fill-after is set, so the
     * view returns to its normal size when the animation ends.
     */
    private void performScaleAnim(View v) {
        ScaleAnimation sca1 = new ScaleAnimation(1f, 1.5f, 1f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        sca1.setDuration(300);
        v.startAnimation(sca1);
    }

    @Override
    public boolean existInMyFavorite() {
        return super.existInMyFavorite();
    }

    @Override
    protected void onDestroy() {
        FunctionManager.getInstance().unregister(this);
        super.onDestroy();

        if (menuWindow != null && menuWindow.isShowing()) {
            try {
                menuWindow.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            menuWindow = null;
        }
        readModel.setEndtime(System.currentTimeMillis());

        CollectAgent.onReadEvent(readModel);
    }
}
