/*
 * Shows a detail page for one unit whose id and type arrive in the launching Intent. A first
 * request fills the header and a collapsible info block. A second, paged request fills a list of
 * the unit's literature, and tapping a row opens a literature detail. Control runs initView →
 * getBoShuoData → handler_boshuo, which stores bean and mStatisticalRange and asks for page 1 →
 * handler1, which appends rows to boshuo_list. The footer callback asks for later pages with the
 * same bean.DM and range; currentPage, count and boshuo_list are shared by the handlers, the
 * footer and the adapter.
 */
package com.drarorel.android.cnkimoble.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.data.LiteratureDetailData;
import com.drarorel.android.cnkimobile.frame.CnkiTask;
import com.drarorel.android.cnkimobile.frame.function.FunctionManager;
import com.drarorel.android.cnkimobile.person.UserData;
import com.drarorel.android.cnkimobile.tip.TipManager;
import com.drarorel.android.cnkimoble.adapter.Adapter_BoShuo_ListView;
import com.drarorel.android.cnkimoble.bean.BoShuoBean;
import com.drarorel.android.cnkimoble.bean.BoShuoListBean;
import com.drarorel.android.cnkimoble.bean.JournalListBean;
import com.drarorel.android.cnkimoble.util.CheckLiteratureType;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.GsonUtils;
import com.drarorel.android.cnkimoble.util.ImageLoad;
import com.drarorel.android.cnkimoble.util.JsonParseUtil;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.ShareWindow;
import com.drarorel.android.cnkimoble.util.URLSpanNoUnderline1;
import com.drarorel.android.cnkimoble.view.GeneralNoContentView;
import com.drarorel.android.cnkimoble.view.ListView_FooterView;
import com.drarorel.android.cnkimoble.view.LoadProgress;
import com.drarorel.android.server.ServerAddr;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * Registered with FunctionManager from onCreate until onDestroy; afterinit queues the favorite
 * check by name through CnkiTask.
 */
public class BoShuoActivity extends DetailParentActivity implements View.OnClickListener {
    private TextView cont;
    private TextView cont1;
    private ImageView back;
    /**
     * Record id from the Intent extra "id"; it and type must both be non-empty or no request is
     * made.
     */
    private String id_2;
    private String type;
    private ImageView share;// 分享按钮
    private ShareWindow menuWindow;// 分享的View
    private LinearLayout ll_horizontal;// 收起的布局
    private LinearLayout info_basic;
    private TextView title, title1;
    private TextView place;
    private TextView em;
    private TextView email;
    private TextView publications_download3;//发文量
    private TextView publications_download1;//被引次数
    private TextView sum_count;//下载次数
    /**
     * Detail parsed in handler_boshuo; its DM is reused for every list page request, so list
     * paging depends on this being set first.
     */
    private BoShuoBean bean;
    private TextView tv1;
    private ImageView iv3;
    private LinearLayout ll_tv;
    /**
     * True while the info block is expanded; flipped by each tap on ll_tv.
     */
    private boolean clicked = false;
    private ListView listview;
    private Adapter_BoShuo_ListView mAdapter;//适配器
    /**
     * Backing list of the adapter; handler1 appends each page to it, so it grows across pages and
     * is not cleared anywhere here.
     */
    private ArrayList<BoShuoListBean> boshuo_list;
    /**
     * Total row count from the latest list reply, across all pages; compared with currentPage * 9
     * to decide whether another page exists.
     */
    private int count;
    private FrameLayout frameLayout;//页面刷新布局

    //页面加载对话框
    public LoadProgress progress;
    private ImageView iv;//封面头像的类
    /**
     * 1-based page number sent with each list request; only the footer callback raises it.
     */
    private int currentPage = 1; // 获取文献时的页面
    /**
     * Range text from the detail reply. It is compared with three string resources to decide
     * whether the list is requested, and with the doctor string to pick the database code when a
     * row is tapped.
     */
    private String mStatisticalRange;
    private ListView_FooterView view_footer;
    //无内容页面
    private GeneralNoContentView mNoContentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boshuo);
        //加载与该activity相关的功能到功能管理器中
        FunctionManager.getInstance().register(this);


        initView();
    }

    /**
     * Binds the views, reads the Intent and starts the detail request, then builds the list with
     * its paging footer.
     */
    private void initView() {
        frameLayout = (FrameLayout) findViewById(R.id.frameLayout);
        progress = new LoadProgress(this);
        frameLayout.addView(progress);
        progress.setState(0);
        mNoContentView = new GeneralNoContentView();

        share = (ImageView) findViewById(R.id.share);
        share.setOnClickListener(this);
        title1 = (TextView) findViewById(R.id.title1);
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        RelativeLayout rl_popout = (RelativeLayout) findViewById(R.id.rl_popout);
        rl_popout.setOnClickListener(this);
        iv = (ImageView) findViewById(R.id.iv);
        title = (TextView) findViewById(R.id.title);
        place = (TextView) findViewById(R.id.place);
        em = (TextView) findViewById(R.id.em);
        email = (TextView) findViewById(R.id.email);
        publications_download3 = (TextView) findViewById(R.id.publications_download3);
        publications_download1 = (TextView) findViewById(R.id.publications_download1);
        sum_count = (TextView) findViewById(R.id.sum_count);
        cont = (TextView) findViewById(R.id.cont);
        cont1 = (TextView) findViewById(R.id.cont1);
        info_basic = (LinearLayout) findViewById(R.id.info_basic);
        ll_horizontal = (LinearLayout) findViewById(R.id.ll_horizontal);
        ll_tv = (LinearLayout) findViewById(R.id.ll_tv);
        ll_tv.setOnClickListener(this);
        iv3 = (ImageView) findViewById(R.id.iv3);
        tv1 = (TextView) findViewById(R.id.tv1);
        boshuo_list = new ArrayList<BoShuoListBean>();
        Intent intent = getIntent();
        id_2 = intent.getStringExtra("id");
        type = intent.getStringExtra("type");
        LogSuperUtil.i("Tag", "id==" + id_2 + "type==" + type);

        // Both extras must be non-empty; otherwise the empty view is shown and the method returns
        // before the list, adapter and footer are created. No list request can be made in that
        // case, so handler1 never touches those unset fields.
        if (!TextUtils.isEmpty(id_2) && !TextUtils.isEmpty(type)) {
            try {
                // An UnsupportedEncodingException here is only printed, and the progress overlay
                // is left as it was.
                LiteratureDetailData.getBoShuoData(handler_boshuo, id_2, type);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            progress.setState(2);
            mNoContentView.showView(frameLayout, GeneralNoContentView.EMPTY_TYPE.GENERAL2);
            return;
        }

        listview = (ListView) findViewById(R.id.listview);
        mAdapter = new Adapter_BoShuo_ListView(getApplicationContext(), boshuo_list);

        //footer
        view_footer = new ListView_FooterView(getApplicationContext());
        view_footer.setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        view_footer.setOnFooterLoadingListener(new ListView_FooterView.OnFooterLoadingListener() {
            @Override
            public void onFooterLoading() {
                // Nine rows per page: with count = 20, page 1 gives 9 < 20 and loads page 2, then
                // 18 < 20 loads page 3, then 27 < 20 fails and the no-data toast shows.
                if (currentPage * 9 < count) { // 判断是否需要再次加载
                    currentPage++;
                    // Each branch sends the same request; a range matching none of the three
                    // resources sends no request.
                    if (mStatisticalRange.equals(getString(R.string.text_doctor))) {
                        //博士
                        try {
                            LiteratureDetailData.getBoShuoList(handler1, bean.DM, mStatisticalRange, currentPage);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    } else if (mStatisticalRange.equals(getString(R.string.text_master))) {
                        //硕士
                        try {
                            LiteratureDetailData.getBoShuoList(handler1, bean.DM, mStatisticalRange, currentPage);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    } else if (mStatisticalRange.equals(getString(R.string.comprehensive))) {
                        //综合性期刊
                        try {
                            LiteratureDetailData.getBoShuoList(handler1, bean.DM, mStatisticalRange, currentPage);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.nodata), Toast.LENGTH_SHORT).show();
                    // 设置状态改为数据已经全部加载完成
                    view_footer
                            .setState(3);
                }
            }
        });
        // Starts in the all-loaded state (3, as the callback above uses it); handler1 switches to
        // 1 once a reply reports more than nine rows.
        view_footer.setState(3);
        listview.addFooterView(view_footer);
        listview.setAdapter(mAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long rowId) {
                // The footer sits at position boshuo_list.size(), so this check ignores taps on
                // it.
                if (position < boshuo_list.size()) {
                    BoShuoListBean boshuoListBean = boshuo_list.get(position);
                    // Default database code. The doctor range switches it to the other code; any
                    // other range, including null, keeps this one.
                    String dbCode = "CMFD";
                    if (mStatisticalRange != null
                            && mStatisticalRange.equals(getString(R.string.text_doctor))) {
                        dbCode = "CDFD";
                    }
                    String id = boshuoListBean.Id;
                    String title = boshuoListBean.Title;
                    String auther = boshuoListBean.Creator;
                    String fileName = boshuoListBean.FileName;
                    CheckLiteratureType.toLiteraDetailWithTrack(mContext, id, dbCode, fileName, title, auther, 0);
                }
            }
        });
    }

    /**
     * Receives the detail reply under the "result" key of the message data and fills the page from
     * it.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler_boshuo = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String result = msg.getData().getString("result");
            LogSuperUtil.i("detail", "\u535a\u7855\u58eb\u8be6\u60c5\uff1a" + result);
            bean = JsonParseUtil.parseBoShuo(result);
            // An empty Id is treated as no data: the empty view and a tip are shown and no list
            // request follows.
            if (TextUtils.isEmpty(bean.Id)) {
                progress.setState(2);
                mNoContentView.showView(frameLayout, GeneralNoContentView.EMPTY_TYPE.GENERAL2);
                TipManager.getInstance().show(BoShuoActivity.this, "-10186");
            } else {
                // The logo URL is the image base address plus bean.LOGO plus ".jpg"; it is loaded
                // only when UserData.canDownloadImage() allows.
                String imageUrl = ServerAddr.IMAGE_URL_BOSHI + bean.LOGO
                        + ".jpg";
                LogSuperUtil.i("Tag", "image_url" + imageUrl);
                if (UserData.canDownloadImage()) {
                    ImageLoad
                            .newInstance(
                                    getApplicationContext())
                            .displayImage(imageUrl, iv);
                }
                String statisticalRange = bean.StatisticalRange; //统计范围
                mStatisticalRange = statisticalRange;
                title1.setText(mStatisticalRange);
                String name = bean.NAME;
                title.setText(name);
                String province = bean.PROVINCE;
                place.setText(getString(R.string.region) + province);
                String website = bean.Website;

                // With no website, both em and email are hidden. Otherwise the whole text becomes
                // one link through URLSpanNoUnderline1, and LinkMovementMethod is needed for taps
                // on the span to reach it.
                if (TextUtils.isEmpty(website)) {
                    email.setVisibility(View.GONE);
                    em.setVisibility(View.GONE);
                } else {
                    SpannableString spannable = new SpannableString(website);
                    int len = spannable.length();
                    // Flag 33 equals Spanned.SPAN_EXCLUSIVE_EXCLUSIVE; the span covers 0..len, the
                    // whole string.
                    spannable.setSpan(new URLSpanNoUnderline1(website), 0, len, 33);
                    em.setText(spannable);
                    em.setMovementMethod(LinkMovementMethod.getInstance());
                }
                String docCount = bean.DocCount; //发文量
                publications_download3.setText(getString(R.string.total_dispatch) + docCount);
                String citedTimes = bean.CitedTimes; //被引次数
                String downloadedTimes = bean.DownloadedTimes; //下载次数
                publications_download1.setText(getString(R.string.total_citation) + citedTimes);
                sum_count.setText(getString(R.string.total_downloads) + downloadedTimes);
                String cy_name = bean.CY_NAME; //曾用名
                // Expanded info text has one line each for old name, region and website, in that
                // order, and skips empty values; for example, with only a province set it is the
                // region label, the province and "\n".
                String cont_info = "";
                if (!TextUtils.isEmpty(cy_name)) {
                    String cy_name_1 = getString(R.string.old_name) + cy_name + "\n";
                    cont_info = cont_info + cy_name_1;
                }

                if (!TextUtils.isEmpty(bean.PROVINCE)) {
                    String cont_info_province = getString(R.string.region) + bean.PROVINCE + "\n";
                    cont_info = cont_info + cont_info_province;
                }

                if (!TextUtils.isEmpty(bean.Website)) {
                    String cont_info_website = getString(R.string.official_web) + bean.Website + "\n";
                    cont_info = cont_info + cont_info_website;
                }
                cont.setText(cont_info);

                // A second block for the three counts, built the same way with unit suffixes from
                // resources.
                String cont_info1 = "";
                if (!TextUtils.isEmpty(bean.DocCount)) {  //发文量
                    String cont_info1_1 = getString(R.string.jouranl_liter) + ": " + bean.DocCount + getString(R.string.lipi) + "\n";
                    cont_info1 = cont_info1 + cont_info1_1;
                }
                if (!TextUtils.isEmpty(bean.CitedTimes)) {   //被引次数
                    String cont_info1_2 = getString(R.string.total_citation) + bean.CitedTimes + getString(R.string.ci) + "\n";
                    cont_info1 = cont_info1 + cont_info1_2;
                }
                if (!TextUtils.isEmpty(bean.DownloadedTimes)) {  //下载次数
                    String cont_info1_3 = getString(R.string.total_downloads) + bean.DownloadedTimes + getString(R.string.ci) + "\n";
                    cont_info1 = cont_info1 + cont_info1_3;
                }
                cont1.setText(cont_info1);

                // Requests page 1 of the unit's literature list (currentPage is still 1 here),
                // keyed by bean.DM and the range.
                if (mStatisticalRange.equals(getString(R.string.text_doctor))) { //博士
                    try {
                        LiteratureDetailData.getBoShuoList(handler1, bean.DM, mStatisticalRange, currentPage);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else if (mStatisticalRange.equals(getString(R.string.text_master))) {  //硕士
                    try {
                        LiteratureDetailData.getBoShuoList(handler1, bean.DM, mStatisticalRange, currentPage);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else if (mStatisticalRange.equals(getString(R.string.comprehensive))) { //综合性期刊
                    try {
                        LiteratureDetailData.getBoShuoList(handler1, bean.DM, mStatisticalRange, currentPage);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    /**
     * Handles each page of the literature list: it parses the reply with Gson, flattens each row's
     * name/value cells into a BoShuoListBean and appends it to boshuo_list.
     */
    private Handler handler1 = new Handler() {

        public void handleMessage(android.os.Message msg) {
            String result = msg.getData().getString("result");
            JournalListBean journalListbean;
            // Malformed JSON sets progress state 2 and drops the page without changing the footer.
            try {
                journalListbean = GsonUtils.fromJson(result, JournalListBean.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                progress.setState(2);
                return;
            }
            if (journalListbean != null) {
                // count is overwritten on every page with the server's total, not the size of this
                // page.
                count = journalListbean.Count;
                ArrayList<JournalListBean.JournalBean> rows = journalListbean.Rows;
                if (null != rows) {
                    for (final JournalListBean.JournalBean journalBean : rows) {
                        ArrayList<JournalListBean.JournalInfo> Cells = journalBean.Cells;
                        String type = journalBean.Type;
                        String id = journalBean.Id;
                        // '#' and '$' are stripped from the row id and, below, from FileName
                        // before either is passed on to the literature detail.
                        id = id.replace("#", "").replace("$", "");
                        BoShuoListBean bean = new BoShuoListBean();
                        bean.Type = type;
                        bean.Id = id;
                        // Cells are matched by Name. Unknown names are ignored, and a missing name
                        // leaves that field null.
                        for (JournalListBean.JournalInfo journalInfo : Cells) {
                            if ("Title".equals(journalInfo.Name)) {
                                String value = journalInfo.Value;
                                bean.Title = value;
                            } else if ("Date".equals(journalInfo.Name)) {
                                String value = journalInfo.Value;
                                bean.Date = value;
                            } else if ("Creator".equals(journalInfo.Name)) {
                                String value = journalInfo.Value;
                                bean.Creator = value;
                            } else if ("FileName".equals(journalInfo.Name)) {
                                String value = journalInfo.Value;
                                value = value.replace("#", "").replace("$", "");
                                bean.FileName = value;
                            }
                        }
                        boshuo_list.add(bean);
                    }
                    mAdapter.notifyDataSetChanged();
                    progress.setState(2);
                    // Footer state comes from the total. At 0 the no-data message shows; 1..9 fits
                    // one page, so paging stops (3); above nine, loading is enabled (1). For
                    // example, count 20 sets 1 after every page, and the footer callback sets 3
                    // once 27 < 20 fails.
                    if (count == 0) {
                        progress.setState(2);
                        view_footer.setState(3);
                        CommonUtils.show(BoShuoActivity.this,
                                getString(R.string.nodata));
                    } else if (count <= 9 && count > 0) {
                        view_footer.setState(3);
                        progress.setState(2);
                    } else {
                        view_footer.setState(1);
                        progress.setState(2);
                    }
                }
            } else {
                // A null parse result ends paging and shows the no-data message, whether or not
                // rows were already loaded.
                if (boshuo_list.isEmpty()) {
                    progress.setState(2);
                } else {
                    progress.setState(2);
                }
                view_footer.setState(3);
                CommonUtils.show(BoShuoActivity.this, getString(R.string.nodata));
            }
        }

        ;
    };

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.share:
                break;
            // Toggles info_basic and ll_horizontal together and swaps the arrow icon and label
            // text; clicked records which way the next tap goes.
            case R.id.ll_tv: //展开和收起按钮
                if (!clicked) {
                    clicked = true;
                    info_basic.setVisibility(View.VISIBLE);
                    ll_horizontal.setVisibility(View.VISIBLE);
                    // 设置rl_title里面的图片是展开的图片
                    iv3.setBackgroundDrawable(getResources().getDrawable(R.mipmap.top));
                    tv1.setText(getString(R.string.close_data));
                } else {
                    clicked = false;
                    info_basic.setVisibility(View.GONE);
                    ll_horizontal.setVisibility(View.GONE);
                    // 设置rl_title里面的图片是关闭的图片
                    iv3.setBackgroundDrawable(getResources().getDrawable(R.mipmap.down));
                    tv1.setText(getString(R.string.open_data));
                }
                break;
            case R.id.rl_popout: //弹出跳转菜单
                // The popup comes from the parent class, which is handed the tapped view.
                showDetailJumpPopWindow(v);
                break;
            default:
                break;
        }
    }

    @Override
    public void afterinit() {
        // Queues the favorite check by name. The two name strings match the suffix of the key
        // BoShuoActivityFuncManager builds, whose function calls existInMyFavorite on this
        // activity.
        CnkiTask.addJob(this, "existInMyFavorite", "existInMyFavorite", null);
    }

    @Override
    protected void setReadEnable(boolean isFirst) {
    }

    @Override
    protected void setFavoriteEnable(boolean isExist) {
    }

    @Override
    public boolean existInMyFavorite() {
        return super.existInMyFavorite();
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy, pairing with the register call in onCreate.
        FunctionManager.getInstance().unregister(this);
        super.onDestroy();
        // The share popup is dismissed only if it is still showing; a failed dismiss is printed,
        // and the reference is dropped either way.
        if (menuWindow != null && menuWindow.isShowing()) {

            try {
                menuWindow.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            menuWindow = null;
        }
    }
}
