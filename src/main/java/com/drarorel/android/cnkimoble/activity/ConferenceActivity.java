/*
 * Shows one conference's detail screen. onCreate builds the views and, when the intent carries
 * both "id" and "type", requests the conference detail. handler_detail fills the header and image
 * from the parsed bean, then sends two follow-up requests built from that bean's codes: the paper
 * list and the series conferences. The paper list grows 9 rows per page through the footer, which
 * shares the bean, count and currentPage fields with handler_list. Tapping a paper opens its
 * literature detail, and tapping a series entry starts another instance of this screen with that
 * entry's id and type.
 */
package com.drarorel.android.cnkimoble.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.data.LiteratureData;
import com.drarorel.android.cnkimobile.frame.CnkiTask;
import com.drarorel.android.cnkimobile.frame.function.FunctionManager;
import com.drarorel.android.cnkimobile.person.UserData;
import com.drarorel.android.cnkimobile.tip.TipManager;
import com.drarorel.android.cnkimoble.adapter.Adapter_ConferenceLiebiao_ListView;
import com.drarorel.android.cnkimoble.adapter.Adapter_Conference_Series_ListView;
import com.drarorel.android.cnkimoble.bean.ConferenceBean;
import com.drarorel.android.cnkimoble.bean.ConferenceListBean;
import com.drarorel.android.cnkimoble.bean.JournalListBean;
import com.drarorel.android.cnkimoble.util.CheckLiteratureType;
import com.drarorel.android.cnkimoble.util.ImageLoad;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.PublicationParseUtil;
import com.drarorel.android.cnkimoble.util.ShareWindow;
import com.drarorel.android.cnkimoble.view.GeneralNoContentView;
import com.drarorel.android.cnkimoble.view.ListView_FooterView;
import com.drarorel.android.cnkimoble.view.LoadProgress;
import com.drarorel.android.server.ServerAddr;
import com.drarorel.android.cnkimobile.cnkiexpress.CnkiExpress;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * 概述：会议界面
 */
public class ConferenceActivity extends DetailParentActivity implements View.OnClickListener {
    /**
     * Paper list; it shows the footer view that loads further pages, while listview3 shows the
     * series conferences.
     */
    private ListView listview;
    private ListView listview3;

    private ImageView iv1, share;
    private Adapter_ConferenceLiebiao_ListView mAdapter;

    /**
     * 1-based page index sent with each paper-list request; only the footer listener increments
     * it, and only when more rows remain.
     */
    private int currentPage = 1;
    /**
     * Total number of papers reported by the latest list response, compared with currentPage * 9
     * to decide whether another page exists.
     */
    private int count;

    private ListView_FooterView view_footer;

    /**
     * Backs mAdapter; handler_list appends each page to it and nothing in this class clears it.
     */
    private ArrayList<ConferenceListBean> listData;
    private ArrayList<ConferenceBean> seriesData;
    /**
     * Parsed detail, null until handler_detail gets a parseable response; showShare returns early
     * while it is null, and the footer reuses its ArticlesCode for later pages.
     */
    private ConferenceBean bean;
    private Adapter_Conference_Series_ListView mAdapter3;

    private TextView name, content, data, zhuban, cont, cont1, tv1;
    private LinearLayout ll_tv, ll_horizontal, ll_basic;
    /**
     * Whether the extra info sections are expanded; false at start and flipped by each tap on
     * ll_tv.
     */
    private boolean clicked = false;

    private GeneralNoContentView mNoContentView;
    public LoadProgress progress;
    /**
     * 请求id
     */
    String id_2;
    /**
     * Sent with id_2 in the detail request; both must be non-empty or no request is made.
     */
    String type;
    private ShareWindow menuWindow;
    // 返回键
    private ImageView back;
    private ImageView iv3;

    /**
     * 请求会议详情
     */
    private Handler handler_detail = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // The reply text arrives in the message bundle under the key "result".
            String json = msg.getData().getString("result");
            bean = PublicationParseUtil.parseConferenceDetail(json);
            if (bean != null) {
                // The image folder is the first four characters of ArticlesCode, e.g. "ABCD1234"
                // gives IMAGE_URL_HUIYI + "ABCD/ABCD1234.jpg"; the length check keeps substring(0,
                // 4) from throwing on shorter codes.
                if (!TextUtils.isEmpty(bean.ArticlesCode) && bean.ArticlesCode.length() >= 4) {
                    String str = bean.ArticlesCode.substring(0, 4);
                    String imag_url = ServerAddr.IMAGE_URL_HUIYI + str + "/" + bean.ArticlesCode + ".jpg";
                    LogSuperUtil.i("Tag", "imag_url" + imag_url);
                    // The cover is fetched only when UserData allows image downloads; otherwise
                    // iv1 keeps whatever the layout gives it.
                    if (UserData.canDownloadImage()) {
                        ImageLoad.newInstance(mContext).displayImage(imag_url, iv1);
                    }
                }

                // Each header field is written only when non-empty, so a missing value leaves the
                // view's layout text in place.
                if (!TextUtils.isEmpty(bean.ConferenceName)) {
                    name.setText(bean.ConferenceName);
                }
                if (!TextUtils.isEmpty(bean.ConferenceName)) {
                    content.setText(getString(R.string.conference_name) + bean.ConferenceName);
                }
                if (!TextUtils.isEmpty(bean.ConferenceDate)) {
                    data.setText(getString(R.string.conference_date) + bean.ConferenceDate);
                }
                if (!TextUtils.isEmpty(bean.ConferenceVenue)) {
                    zhuban.setText(getString(R.string.host_unit) + bean.ConferenceVenue);
                }

                // This local shadows the content TextView field; it builds one labelled line,
                // ending in "\n", for each non-empty field, and may end up as "".
                String content = "";
                if (!TextUtils.isEmpty(bean.ConferenceName)) {
                    content += getString(R.string.conference_name) + bean.ConferenceName + "\n";
                }
                if (!TextUtils.isEmpty(bean.ConferenceDate)) {
                    content += getString(R.string.conference_date) + bean.ConferenceDate + "\n";
                }
                if (!TextUtils.isEmpty(bean.ConferenceVenue)) {
                    content += getString(R.string.conference_place) + bean.ConferenceVenue + "\n";
                }
                if (!TextUtils.isEmpty(bean.SocietyName)) {
                    content += getString(R.string.society_name) + bean.SocietyName + "\n";
                }
                if (!TextUtils.isEmpty(bean.PublishDate)) {
                    content += getString(R.string.pub_date) + "：" + bean.PublishDate + "\n";
                }
                cont.setText(content);
                // Separate summary for cont1 holding the paper count and total downloads; it is
                // empty when both are missing.
                String content1 = "";
                if (!TextUtils.isEmpty(bean.DocCount)) {
                    content1 += getString(R.string.jouranl_liter) + ": " + bean.DocCount + " " + getString(R.string.lipi) + "\n";

                }
                if (!TextUtils.isEmpty(bean.DownloadedTimes)) {
                    content1 += getString(R.string.total_downloads) + bean.DownloadedTimes + " " + getString(R.string.ci) + "\n";
                }
                cont1.setText(content1);

                // Both follow-up requests need codes from the parsed bean, so they can only be
                // sent from here; currentPage is still 1 on this first list call.
                try {
                    // 请求论文列表
                    LiteratureData.getConferenceList(handler_list, bean.ArticlesCode, currentPage);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                try {
                    // 请求系列会议
                    LiteratureData.getSeriesConference(handler_series, bean.ConferenceSeriesCode);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * 请求论文列表
     */
    private Handler handler_list = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            String json = data.getString("result");
            // A reply that is not valid JSON ends the loading view and returns without touching
            // listData.
            Gson gson = new Gson();
            JournalListBean list;
            try {
                list = gson.fromJson(json, JournalListBean.class);
            } catch (JsonSyntaxException e) {
                // 数据解析异常
                e.printStackTrace();
                progress.setState(2);
                return;
            }
            if (list != null) {
                // Count is the total across all pages, not the size of this page; the footer
                // listener compares it with the number of pages already requested.
                count = list.Count;
                ArrayList<ConferenceListBean> temp = PublicationParseUtil.parseConferenceList(list);
                // The page is appended before notifying, so the adapter redraws with every page
                // loaded so far.
                listData.addAll(temp);
                mAdapter.notifyDataSetChanged();
                progress.setState(2);
                // With no papers the footer gets state 3, which the footer listener also sets once
                // no further page exists, and the "-10187" tip is shown; any positive count leaves
                // the footer in state 1.
                if (count == 0) {
                    progress.setState(2);
                    view_footer.setState(3);
                    TipManager.getInstance().show(ConferenceActivity.this, "-10187");
                } else if (count <= 9 && count > 0) {
                    view_footer.setState(1);
                    progress.setState(2);
                } else {
                    view_footer.setState(1);
                    progress.setState(2);
                }
            } else {
                // Gson gives null for a null or empty result string; both branches here only end
                // the loading view before the footer and tip are set as for zero papers.
                if (listData.isEmpty()) {
                    progress.setState(2);
                } else {
                    progress.setState(2);
                }
                view_footer.setState(3);
                TipManager.getInstance().show(ConferenceActivity.this, "-10187");
            }
        }
    };

    /**
     * 请求系列会议
     */
    private Handler handler_series = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            String json = data.getString("result");
            ArrayList<ConferenceBean> temp = PublicationParseUtil.parseSeriesConference(json);
            // Series entries are appended only when parsing yields at least one conference.
            if (temp.size() > 0) {
                seriesData.addAll(temp);
                mAdapter3.notifyDataSetChanged();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conference);
        // 注册activity中的function
        FunctionManager.getInstance().register(this);
        // initView looks views up by id, so it must run after setContentView.
        initView();
        initData();
    }

    private void initView() {
        FrameLayout frame = (FrameLayout) findViewById(R.id.frameLayout);
        // The loading overlay starts in state 0, and the handlers move it to state 2 when a reply
        // has been handled.
        progress = new LoadProgress(this);
        frame.addView(progress);
        progress.setState(0);
        mNoContentView = new GeneralNoContentView();
        share = (ImageView) findViewById(R.id.share);
        share.setOnClickListener(this);

        name = (TextView) findViewById(R.id.name);
        zhuban = (TextView) findViewById(R.id.zhuban);
        data = (TextView) findViewById(R.id.data);
        content = (TextView) findViewById(R.id.content);
        ll_horizontal = (LinearLayout) findViewById(R.id.ll_horizontal);
        ll_basic = (LinearLayout) findViewById(R.id.info_basic);
        cont = (TextView) findViewById(R.id.cont);
        cont1 = (TextView) findViewById(R.id.cont1);
        ll_tv = (LinearLayout) findViewById(R.id.ll_tv);
        tv1 = (TextView) findViewById(R.id.tv1);
        iv3 = (ImageView) findViewById(R.id.iv3);
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((RelativeLayout) findViewById(R.id.rl_popout)).setOnClickListener(this);

        ll_tv.setOnClickListener(this);

        iv1 = (ImageView) findViewById(R.id.iv1);
        listData = new ArrayList<ConferenceListBean>();
        seriesData = new ArrayList<ConferenceBean>();
        // 获取请求id
        id_2 = this.getIntent().getStringExtra("id");
        type = this.getIntent().getStringExtra("type");

        // handler_detail and handler_list use listData, mAdapter and view_footer, which are
        // assigned further down this method, so those assignments must stay in place before any
        // reply is handled.
        if (!TextUtils.isEmpty(id_2) && !TextUtils.isEmpty(type)) {
            try {
                LiteratureData.getConferenceDetail(handler_detail, id_2, type);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            // Without both extras nothing is requested: loading ends and the general empty view is
            // shown in the inherited mFrameLayout.
            progress.setState(2);
            mNoContentView.showView(mFrameLayout, GeneralNoContentView.EMPTY_TYPE.GENERAL2);
        }

        listview = (ListView) findViewById(R.id.listview);
        mAdapter = new Adapter_ConferenceLiebiao_ListView(mContext, listData);

        // 添加底部加载文件条
        view_footer = new ListView_FooterView(mContext);
        view_footer.setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        view_footer.setOnFooterLoadingListener(new ListView_FooterView.OnFooterLoadingListener() {
            public void onFooterLoading() {
                // 每页9条
                if (currentPage * 9 < count) {
                    currentPage++;
                    try {
                        LiteratureData.getConferenceList(handler_list, bean.ArticlesCode, currentPage);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else {
                    TipManager.getInstance().show(ConferenceActivity.this, "-10187");
                    view_footer.setState(3);
                }
            }
        });
        // The footer starts in the finished state until handler_list sets it after the first page.
        view_footer.setState(3);
        listview.addFooterView(view_footer);
        listview.setAdapter(mAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer row sits at position listData.size(), so this check ignores taps on
                // it.
                if (position < listData.size()) {
                    ConferenceListBean temp = listData.get(position);
                    String articlesCode = temp.Id;//文章code
                    String journalName = temp.Title;//文章标题
                    String author = temp.Creator;//作者
                    String fileName = temp.FileName;
                    // Papers from this screen are opened with the fixed database type "CPFD",
                    // along with their id, file name, title and author.
                    CheckLiteratureType.toLiteraDetailWithTrack(mContext, articlesCode, "CPFD", fileName, journalName, author, 0);
                }
            }
        });

        listview3 = (ListView) findViewById(R.id.listview3);
        mAdapter3 = new Adapter_Conference_Series_ListView(mContext, seriesData);
        listview3.setAdapter(mAdapter3);
        listview3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each tap starts a new ConferenceActivity on top of this one, passing the entry's
                // id and type as the same extras this screen reads in initView.
                if (position < seriesData.size()) {
                    ConferenceBean temp = seriesData.get(position);
                    Intent intent = new Intent(mContext, ConferenceActivity.class);
                    Bundle b = new Bundle();
                    b.putString("id", temp.Id);
                    b.putString("type", temp.Type);
                    intent.putExtras(b);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The parent handles the click first, then this method dispatches on the view id.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.share) {
            showShare();
        } else if (id == R.id.rl_popout) {
            showDetailJumpPopWindow(v);
        } else if (id == R.id.ll_tv) {
            // Both info sections are shown or hidden together, and the arrow image and label
            // change to match the new state.
            if (!clicked) {
                clicked = true;
                ll_horizontal.setVisibility(View.VISIBLE);
                ll_basic.setVisibility(View.VISIBLE);
                iv3.setBackground(getResources().getDrawable(R.mipmap.top));
                tv1.setText(getString(R.string.close_data));
            } else {
                clicked = false;
                ll_horizontal.setVisibility(View.GONE);
                ll_basic.setVisibility(View.GONE);
                iv3.setBackground(getResources().getDrawable(R.mipmap.down));
                tv1.setText(getString(R.string.open_data));
            }
        }
    }

    private void initData() {
    }

    private void showShare() {
        // 详情尚未加载时无可分享内容
        if (bean == null) {
            return;
        }
        // The share link uses bean.Id with fixed do and datatype parameters; image_url follows the
        // same four-character folder rule as handler_detail and is empty when ArticlesCode is too
        // short.
        String content_href = CnkiExpress.getBaseUrl() + "/mobile/Publication/Detail?do=CPFDDetail&code=" + bean.Id + "&datatype=MPFD_JI";
        String image_url = !TextUtils.isEmpty(bean.ArticlesCode) && bean.ArticlesCode.length() >= 4
                ? ServerAddr.IMAGE_URL_HUIYI + bean.ArticlesCode.substring(0, 4) + "/" + bean.ArticlesCode + ".jpg" : "";
        LogSuperUtil.i("Tag", "image_url" + image_url);
        LogSuperUtil.i("Tag", "id" + bean.Id);
        String title = bean.ConferenceName;
        String content = bean.ConferenceVenue;
        menuWindow = new ShareWindow(this.getApplicationContext(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // The share window is anchored to the share button and placed at the bottom centre of the
        // screen.
        menuWindow.showAtLocation((View) findViewById(R.id.share), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    public void afterinit() {
        // The two "existInMyFavorite" strings match the names that ConferenceActivityFuncManager
        // joins into its map key.
        CnkiTask.addJob(this, "existInMyFavorite", "existInMyFavorite", null);
    }

    @Override
    protected void setReadEnable(boolean enable) {

    }

    @Override
    protected void setFavoriteEnable(boolean enable) {

    }

    @Override
    public boolean existInMyFavorite() {
        // This only defers to the parent class's check.
        return super.existInMyFavorite();
    }

    @Override
    protected void onDestroy() {
        // 反注册activity中的function
        FunctionManager.getInstance().unregister(this);
        super.onDestroy();
        // A share window that is still showing is dismissed, and any exception is printed so the
        // rest of destroy carries on; the reference is then cleared.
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
