/*
 * Shows one journal's issues and the articles in the selected issue. The journal id and an
 * optional issue name come from the launching intent. An OData query fills a horizontal strip of
 * issues, and one issue (the intent's, else the first returned) is then loaded. Its rows are
 * grouped into column headers and article items in a vertical list that shares mySectionList with
 * its adapter. Tapping an article asks the server for an HTML reading URL, opens the reader and
 * saves the article locally unless one with the same title exists. The download button uses
 * detailListBean, which parseData sets and an issue tap clears.
 */
package com.drarorel.android.cnkimoble.journal.journal;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.logger.aspectj.ViewClickedEventAspect;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.CnkiArticleBean;
import com.drarorel.android.cnkimoble.CnkiSdk;
import com.drarorel.android.cnkimoble.RefreshArticleEvent;
import com.drarorel.android.cnkimoble.journal.OdataUtil;
import com.drarorel.android.cnkimoble.journal.ScrollRecyclerView;
import com.drarorel.android.cnkimoble.journal.adapter.SectionAdapter;
import com.drarorel.android.cnkimoble.journal.bean.BookMarkBean;
import com.drarorel.android.cnkimoble.journal.bean.JournalDetailListBean;
import com.drarorel.android.cnkimoble.journal.bean.JournalYearBean;
import com.drarorel.android.cnkimoble.journal.bean.MySection;
import com.drarorel.android.cnkimoble.journal.bean.NewsListBean;
import com.drarorel.android.cnkimoble.journal.imageload.GlideLoadUtils;
import com.drarorel.android.cnkimobile.data.BaseODataUtil;
import com.drarorel.android.cnkimoble.journal.odatautil.OdataParseUtil;
import com.drarorel.android.cnkimoble.journal.okhttp.OkHttpUtil;
import com.drarorel.android.cnkimoble.journal.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.GsonUtils;
import com.drarorel.android.component.webview.HtmlReadActivity;
import com.drarorel.android.cnkimobile.cnkiexpress.CnkiExpress;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.EventBus;

public class JournalDetailActivity extends AppCompatActivity implements View.OnClickListener {
    ImageView articleReadIv;
    ImageView ivBack;
    ImageView image;
    ScrollRecyclerView recyclerview;
    TextView tvCustomize;
    LinearLayout llCustommize;
    TextView tvPrizecount;
    ImageView ivPrize;
    TextView title;
    TextView date;
    ImageView bookMu;
    TextView tvName;
    FrameLayout frameLayout;
    LinearLayout llDownload;
    RecyclerView recyclerNewslist;
    View view;
    RelativeLayout rlShare;
    /**
     * First row of the most recently loaded issue list; null until parseData finds rows and again
     * after an issue tap, and onLlDownloadClicked refuses to download while it is null.
     */
    private JournalDetailListBean detailListBean;
    private List<JournalDetailListBean> jourList;
    /**
     * Stays null until the first year response arrives, so the issue adapter starts without data
     * and gets its rows later through setNewData.
     */
    private List<JournalYearBean> mJournalYearData;
    private ArrayList<NewsListBean> mNewsListData;
    private BaseQuickAdapter mJournalYearAdapter;
    SectionAdapter mnewAdapter;
    int prizecount;
    boolean isPrize = false;
    /**
     * The same list instance is handed to SectionAdapter, so clear and addAll here change what the
     * adapter shows, and positions from its click listener index straight into this list.
     */
    private List<MySection> mySectionList=new ArrayList<>();
    String bookid;
    String bookkindname;
    String booktitle;
    String customImage;
    String bookimage;
    private String newThname;
    private String yearname;
    /**
     * While true, taps on article rows return early; onResume sets it back to false every time the
     * screen returns.
     */
    private Boolean readStop=false;
    private Activity mActivity;
    /**
     * Reused on each permission request: cleared first, then filled with the permissions not yet
     * granted.
     */
    List<String> mPermissionList = new ArrayList<>();
    private String photourl;
    private ArrayList<CnkiArticleBean> articleList;
    /**
     * Set by the duplicate-title scan in the article click handler and set back to false after a
     * duplicate is found, so each tap starts its check from false.
     */
    private boolean hasArticle=false;
    private String journalId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_journaldetail);
        mActivity=this;
        initView();
        initData();
        initListener();
    }

    protected void initView() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        image = (ImageView) findViewById(R.id.image);
        recyclerview = (ScrollRecyclerView) findViewById(R.id.recyclerview);
        tvCustomize = (TextView) findViewById(R.id.tv_customize);
        llCustommize = (LinearLayout) findViewById(R.id.ll_customize);
        tvPrizecount = (TextView) findViewById(R.id.tv_prizecount);
        ivPrize = (ImageView) findViewById(R.id.iv_prize);
        title = (TextView) findViewById(R.id.title);
        date = (TextView) findViewById(R.id.date);
        articleReadIv = (ImageView) findViewById(R.id.article_read_iv);
        bookMu = (ImageView) findViewById(R.id.book_mu);
        tvName = (TextView) findViewById(R.id.tv_name);
        frameLayout = (FrameLayout) findViewById(R.id.frameLayout);
        llDownload = (LinearLayout) findViewById(R.id.ll_download);
        recyclerNewslist = (RecyclerView) findViewById(R.id.recycler_newslist);
        view = findViewById(R.id.view);
        rlShare = (RelativeLayout) findViewById(R.id.rl_share);

        // The extras must be read here, before initData runs, because its year query and every
        // later list query are built from journalId and yearname.
        journalId = getIntent().getStringExtra("id");
        yearname = getIntent().getStringExtra("yearname");
        Log.i("show", "期刊传递的数据=id====" + journalId + "yearname==" + yearname);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerview.setLayoutManager(layoutManager);
        // mJournalYearData is still null here; parseYearData supplies the real rows later.
        mJournalYearAdapter = new JournalYearAdapter(R.layout.journal_relate_view, mJournalYearData);
        mJournalYearAdapter.openLoadAnimation();
        mJournalYearAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Clearing both before the new request means a download cannot target the previous
                // issue, and the old issue's sections are not kept, because parseData appends with
                // addAll.
                detailListBean = null;
                mySectionList.clear();
                // The tapped row's THNAME is the issue key that getListData filters on.
                String thname = mJournalYearData.get(position).THNAME;
                getListData(journalId, thname);
            }
        });
        recyclerview.setAdapter(mJournalYearAdapter);
    }

    public void onIvBackClicked() {
    }

    //请求权限
    public void requestPermission(String[]permissions){
        // Only the missing permissions are collected, but when any are missing the whole given
        // array is requested, with request code 10.
        mPermissionList.clear();
        for (int i=0;i<permissions.length;i++){
            if(ContextCompat.checkSelfPermission(this,permissions[i]) !=PackageManager.PERMISSION_GRANTED){
                mPermissionList.add(permissions[i]);
            }
        }
        //申请权限
        if(mPermissionList.size()>0){//有权限没有通过，需要申请
            ActivityCompat.requestPermissions(this,permissions,10);
        }
    }

    protected void initData() {
        //当前主动获取权限
        int nowPermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // TTS is started only when storage write permission is already granted. Otherwise
        // permission is requested and a toast is shown, and this check does not run again later in
        // this activity.
        if (nowPermission == PackageManager.PERMISSION_GRANTED) {
            Log.i("TTS", "权限正常");
            CnkiApplication.writeTxtToFile("权限正常",CnkiApplication.filePath,CnkiApplication.fileName);
            if (CnkiSdk.getCnkiSdk() != null) {
                CnkiSdk.getCnkiSdk().initTTS("journaldetailactivity");
            } else {
                Log.i("TTS", "CnkiSdk初始化失败");
                CnkiApplication.writeTxtToFile("CnkiSdk初始化失败",CnkiApplication.filePath,CnkiApplication.fileName);
            }
        } else {
            Log.i("TTS", "没有权限 部分功能无法使用");
            requestPermission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
            CnkiApplication.writeTxtToFile("没有权限 部分功能无法使用",CnkiApplication.filePath,CnkiApplication.fileName);
            Toast.makeText(this,"没有权限 部分功能无法使用",Toast.LENGTH_SHORT).show();
        }
        // The filter keeps rows for this journal id with year 2017 or later and without Status 1;
        // a quote in the id is doubled first. On success the rows go to parseYearData. On failure
        // nothing happens, so no issue list and no articles appear.
        OdataUtil.getJournalYearInfo("Id eq '" + escapeODataLiteral(journalId) + "'" + " and year ge 2017" + " and NOT Status=1", 1, 128,new BaseODataUtil.ODataCallback() {
            @Override
            public void onSucc(String json) {
                Log.i("year", "year数据=" + json);
                parseYearData(json);
            }

            @Override
            public void onFail(String error) {

            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerNewslist.setLayoutManager(manager);
        // The first layout draws article rows and the second draws column headers, both backed by
        // mySectionList.
        mnewAdapter = new SectionAdapter(R.layout.journal_second_view, R.layout.news_header_view, mySectionList);
        mnewAdapter.openLoadAnimation();
        mnewAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final BaseQuickAdapter adapter, View view, int position) {
                final MySection section = mySectionList.get(position);
                // Header rows carry only a column name, so taps on them do nothing.
                if(!section.isHeader){
                    if(readStop){
                        Log.i("show","点击了在线阅读"+String.valueOf(readStop));
                        return;
                    }
                    // fn holds the article Id copied in getTemp; it becomes the code parameter of
                    // the read URL.
                    final String docId = section.fn;
                    Log.i("show", "section = " + section.toString());
                    getHtmlReadUrl(docId, new OkHttpUtil.MyOkHttpCallBack() {
                        @Override
                        public void onSucc(String json) {
                            Log.i("show", json);
                            HtmlReadBean beans = GsonUtils.fromJson(json, HtmlReadBean.class);
                            Log.i("show", beans.toString());
                            // When result is false the response is dropped silently: no reader
                            // opens and nothing is saved.
                            if (beans.result) {//说明请求数据成功
                                Intent intent=new Intent(mActivity,HtmlReadActivity.class);
                                intent.putExtra("url",beans.url);
                                intent.putExtra("toolbar_background",-1825769);
                                startActivity(intent);

                                // Every saved article is loaded and compared by exact title; any
                                // match marks the article as already stored.
                                articleList = new ArrayList<>();
                                articleList.addAll(CnkiApplication.cnkiArticleBeanDao.loadAll());
                                for (int i=0;i<articleList.size();i++){
                                    String title = articleList.get(i).title;
                                    if(title.equals(section.title)){
                                        //说明已经有了
                                        hasArticle = true;
                                    }
                                }
                                if(!hasArticle){
                                    // The saved entry uses the current cover URL and journal name
                                    // from the last parseData. Its issue label is built from the
                                    // section, so Year "2020" and Issue "5" give "2020年 第5期". The
                                    // sticky post keeps the refresh event available to subscribers
                                    // that register after it is sent.
                                    CnkiApplication.cnkiArticleBeanDao.insert(new CnkiArticleBean(null, section.title, section.Creator, photourl, docId, booktitle, section.Year+"年 第"+section.Issue+"期", "false"));
                                    EventBus.getDefault().postSticky(new RefreshArticleEvent());
                                }else{
                                    hasArticle=false;
                                    Log.i("Myurl","已在书架中");
                                }


                            }
                        }

                        @Override
                        public void onFail(String error) {

                        }
                    });
                }
            }
        });
        recyclerNewslist.setAdapter(mnewAdapter);
        recyclerNewslist.setNestedScrollingEnabled(false);
    }

    /**
     * Static and independent of activity state; the id is appended as is, so id "X1" requests base
     * + "/xmlread?code=X1".
     */
    public static void getHtmlReadUrl(String id, OkHttpUtil.MyOkHttpCallBack callBack) {
        String url = CnkiExpress.getBaseUrl() + "/xmlread?code=" + id;
        OkHttpUtil.getInstance().get(url, callBack);
    }

    /**
     * Only the back arrow and the download area are wired to onClick; the other views get no
     * listener here.
     */
    protected void initListener() {
        ivBack.setOnClickListener(this);
        llDownload.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        readStop=false;
    }

    public void onPrizeClicked() {

    }

    public void onCustomizeClicked() {
    }

    private void parseYearData(String json) {
        // Each response replaces the whole issue list shown in the strip.
        mJournalYearData = OdataParseUtil.parseJournalYearBeanList(json);
        mJournalYearAdapter.setNewData(mJournalYearData);
        // An issue name passed in the intent wins over the first returned row. With no name and no
        // rows, nothing further is loaded.
        if (!TextUtils.isEmpty(yearname)) {
            getListData(journalId, yearname);
        } else if (mJournalYearData.size() > 0) {
            newThname = mJournalYearData.get(0).THNAME;
            getListData(journalId, newThname);
        }
    }

    //OData 字符串字面量中的单引号需要写成两个
    private static String escapeODataLiteral(String value) {
        // OData writes a single quote inside a string literal as two, so "a'b" becomes "a''b".
        // Null is returned unchanged and would appear as "null" once concatenated.
        return value == null ? null : value.replace("'", "''");
    }

    private void getListData(String id,String yearname) {
        Log.i("期刊详情", "期刊的id=" + id + "期刊的年期=" + yearname);
        // The parameter shadows the field yearname; the issue name being loaded is kept in
        // bookkindname.
        bookkindname = yearname;
        // The filter matches the journal id against JournalName@PY and the issue name against
        // THNAME, with both quoted values escaped; the parsed rows go to parseData.
        OdataUtil.getJournalYearForList("JournalName@PY eq '" + escapeODataLiteral(id) + "'" + " and THNAME eq '" + escapeODataLiteral(bookkindname) + "'", 1, 0, new BaseODataUtil.ODataCallback() {
            @Override
            public void onSucc(String json) {
                Log.i("期刊详情", "期刊目录数据=" + json);
                parseData(json);
            }

            @Override
            public void onFail(String error) {

            }
        });
    }

    private void parseData(String json) {
        jourList = OdataParseUtil.parseJournalDetailListBeanList(json);
        // An empty result leaves the header, cover and list untouched.
        if (jourList.size() > 0) {
            // The first row stands for the whole issue: its journal name, Id, THNAME, Year and
            // Issue drive the header, the cover and the download.
            detailListBean = jourList.get(0);
            LogSuperUtil.i("Tag", "杂志的数据==" + detailListBean.toString());
            booktitle=detailListBean.JournalNameCN;
            bookid=detailListBean.Id;
            getPrizeCustomiz(bookid);
            // A cover URL is built only when THNAME is longer than four characters, and the first
            // four are taken as the year folder; for THNAME "2020AB05" it gives base +
            // "/fm/2020/2020AB05.jpg". Otherwise photourl and bookimage keep their earlier values.
            if(detailListBean.THNAME.length()>4){
                String year4=detailListBean.THNAME.substring(0, 4);
                photourl = CnkiExpress.getBaseUrl() + "/fm/" + year4 + "/" + detailListBean.THNAME + ".jpg";
                LogSuperUtil.i("Tag","url=="+photourl);
                GlideLoadUtils.getInstance().glideLoad( this,photourl, image, R.drawable.book_loadingbg);
                bookimage=photourl;
            }
            // Title and divider are hidden together when the journal has no Chinese name.
            if (!TextUtils.isEmpty(detailListBean.JournalNameCN)) {
                title.setVisibility(View.VISIBLE);
                view.setVisibility(View.VISIBLE);
                title.setText(detailListBean.JournalNameCN);
                tvName.setText(detailListBean.JournalNameCN);
            } else {
                title.setVisibility(View.GONE);
                view.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(detailListBean.Year)) {
                date.setVisibility(View.VISIBLE);
                // Year "2020" and Issue "5" give "2020年5期".
                String datestr = detailListBean.Year + "年" + detailListBean.Issue + "期";
                date.setText(datestr);
            } else {
                date.setVisibility(View.GONE);
            }
            // Sections are appended, so the list must already be empty; the issue-tap handler
            // clears it before loading.
            mySectionList.addAll(getTemp(jourList));
            mnewAdapter.setNewData(mySectionList);
        }
    }

    private void getPrizeCustomiz(String Id) {
    }

    //将数据处理成List<MySection>
    public List<MySection> getTemp(List<JournalDetailListBean> list) {
        // For each key of the map, one header section is added, followed by one item per title
        // stored under that key. If the map groups titles by key, rows (A,t1), (B,t2), (A,t3)
        // become header A, t1, t3, header B, t2.
        List<MySection> mySections = new ArrayList<>();
        OToMoreMap<String, String> map = new OToMoreMap<>();
        for (int i = 0; i < list.size(); i++) {
            map.put(list.get(i).JournalColumnLevel, list.get(i).TitleCN);
        }

        for (int i = 0; i < map.getSize(); i++) {
            mySections.add(new MySection(true, map.getkey(i)));
            List<String> columnTitles = map.getvalue(i);
            for (int j = 0; j < columnTitles.size(); j++) {
                // Each item's details come from the first row that matches both column level and
                // title.
                JournalDetailListBean bean = querySuitBean(list, map.getkey(i), columnTitles.get(j));
                MySection section = new MySection(false, columnTitles.get(j));
                section.Creator = bean.Creator;
                section.fn = bean.Id;
                section.title = bean.TitleCN;
                section.type = bean.Type;
                section.Year = bean.Year;
                section.Issue = bean.Issue;//返回期号
                section.THNAME = bean.THNAME;
                mySections.add(section);
            }
        }
        return mySections;
    }

    private JournalDetailListBean querySuitBean(List<JournalDetailListBean> list, String levelCn, String title) {
        // With no matching row, a fresh empty bean is returned, so the section gets whatever
        // default fields that bean has.
        JournalDetailListBean result = new JournalDetailListBean();
        for (JournalDetailListBean b : list) {
            // Rows with the same column level and title all resolve to the first such row.
            if (levelCn.equals(b.JournalColumnLevel) && title.equals(b.TitleCN)) {
                result = b;
                break;
            }
        }
        return result;
    }


    public void onRlShareClicked() {
    }
    public void onLlDownloadClicked() {
        // Downloading needs a loaded issue; the URL is built from the type "journal" and the
        // issue's THNAME.
        if (detailListBean!=null){
            String downloadUrl= DownloadManager.getDownloadUrl("journal",detailListBean.THNAME);
            Log.i("开始下载=",detailListBean.Id+"::::::::"+downloadUrl);
            parseDownloadurl(downloadUrl);
        }else {
            Toast.makeText(mActivity,"当前无可下载内容！",Toast.LENGTH_SHORT).show();
        }
    }
    private void parseDownloadurl(final String url) {
        // The bean is captured now, so later taps that replace or null detailListBean do not
        // affect what this callback logs.
        final JournalDetailListBean requestBean = detailListBean;

        OkHttpUtil.getInstance().get(url, new OkHttpUtil.MyOkHttpCallBack() {
            @Override
            public void onSucc(String json) {
                Log.i("开始下载=", json);
                DownloadLinkBean downloadbean = OdataParseUtil.fromJson(json, DownloadLinkBean.class);
                Log.i("开始下载=", downloadbean.toString());
                String downloadurl=downloadbean.getDownloadurl();
                String savePath= DownloadManager.getSavePath()+"/";
                LogSuperUtil.i(url+"TAG=downloadurl",downloadurl+":::"+requestBean.JournalNameCN);
                LogSuperUtil.i(savePath+"TAG=downloadurl","Id=:::"+requestBean.Id);
                // A response without a filename counts as no data and only shows a toast.
                if (downloadbean.getFilename()!=null){
                    // The last four characters of the filename are removed to get the book id, so
                    // "book01.pdf" gives "book01".
                    String bookId=downloadbean.getFilename().substring(0, downloadbean.getFilename().length()-4);
                    // The record for this id is fetched first and its fields are then overwritten
                    // with the response values before the file is handed on.
                    BookMarkBean bookBean= DownloadManager.queryBookFromDownloaded(bookId);
                    bookBean.setDownloadurl(downloadurl);
                    bookBean.setBookmarkId(bookId);
                    bookBean.setBookmarkImageResource(downloadbean.getCoverurl());
                    bookBean.setBookmarkTitle(downloadbean.getTitle());
                    bookBean.setCam(downloadbean.getCam());
                    bookBean.setBlock(downloadbean.getBlock());
                    bookBean.setPassword(downloadbean.getPassword());
                    bookBean.setPublishyear(downloadbean.getYear()+"年"+downloadbean.getIssue()+"期");
                    bookBean.setCloud(2);
                    bookBean.setType("journal");
                    // The save path was given a trailing slash above before it is passed here with
                    // the filled bookmark.
                    Books.downloadScanFile(savePath,true,bookBean,true,mActivity);
                }else {
                    Toast.makeText(mActivity,"暂未找到数据",Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFail(String error) {
                Log.i("开始下载=", error);
            }
        });
    }

    /**
     * Describes the execution of onClick for the click-logging aspect; it is built once in the
     * static initializer so that each click only creates a join point.
     */
    private static JoinPoint.StaticPart clickJoinPoint;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("JournalDetailActivity.java",
                JournalDetailActivity.class);
        clickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick",
                        "com.drarorel.android.cnkimoble.journal.journal.JournalDetailActivity", "android.view.View", "v", "",
                        "void"),811);
    }

    @Override
    public void onClick(View v) {
        // A new join point carrying this activity and the clicked view is made on every click.
        JoinPoint point = Factory.makeJP(clickJoinPoint, this, this, v);
        try {
            // Ids other than back and download fall through without action, but the click is still
            // reported.
            switch (v.getId()) {
                case R.id.iv_back://返回
                    finish();
                    break;
                case R.id.ll_download://打包下载
                    onLlDownloadClicked();
                    break;
            }
        } finally {
            // The aspect is called in finally, so the click is reported even when finish or the
            // download handler throws.
            ViewClickedEventAspect.aspectOf().viewClicked(point);
        }
    }
}
