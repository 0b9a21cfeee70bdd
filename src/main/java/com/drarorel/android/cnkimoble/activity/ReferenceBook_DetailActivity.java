/*
 * Detail screen for one reference-book entry. It also shows a paged list of other entries for the
 * same lemma, and tapping one of those opens another instance of this screen. onCreate registers
 * with FunctionManager (undone in onDestroy), and initView requests the detail when both "id" and
 * "type" extras are present. handler_referbook parses the detail into bean and fills the text
 * views. It then starts two further requests: cover information into handlerCover, and similar
 * entries by bean.Lemma into handler_ReferbookSimilar. That handler appends to referBookList and
 * enables footer paging of four per page when the total exceeds four. afterinit queues a
 * favourite-status check through CnkiTask.
 */
package com.drarorel.android.cnkimoble.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.logger.aspectj.ViewClickedEventAspect;
import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.data.LiteratureDetailData;
import com.drarorel.android.cnkimobile.frame.CnkiTask;
import com.drarorel.android.cnkimobile.frame.function.FunctionManager;
import com.drarorel.android.cnkimobile.tip.TipManager;
import com.drarorel.android.cnkimoble.adapter.Adapter_OtherReferbook_ListView;
import com.drarorel.android.cnkimoble.bean.JournalListBean;
import com.drarorel.android.cnkimoble.bean.OtherReferbookBean;
import com.drarorel.android.cnkimoble.bean.ReferBook_Pub_DetailBean;
import com.drarorel.android.cnkimoble.bean.ReferenceBook_DetailBean;
import com.drarorel.android.cnkimoble.util.GsonUtils;
import com.drarorel.android.cnkimoble.util.ImageLoad;
import com.drarorel.android.cnkimoble.util.JsonParseUtil;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.cnkimoble.util.PublicationParseUtil;
import com.drarorel.android.cnkimoble.view.GeneralNoContentView;
import com.drarorel.android.cnkimoble.view.ListView_FooterView;
import com.drarorel.android.cnkimoble.view.LoadProgress;
import com.drarorel.android.cnkimobile.cnkiexpress.CnkiExpress;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 参考工具书详情
 *
 */
public class ReferenceBook_DetailActivity extends DetailParentActivity implements View.OnClickListener {

    private ImageView back;
    private TextView title, source, publications_date, publications_download,book_title,time;
    private ImageView iv_cover;

    /**
     * Set by handler_referbook. The footer listener reads bean.Lemma, so paging works only after
     * the detail response has arrived. The footer stays in state 3 until the similar results set
     * it to 1.
     */
    private ReferenceBook_DetailBean bean;

    private String id_2,type;
    private ScrollView scroll;
    private RelativeLayout topbar;
    private LinearLayout ll_listview,ll_similar;
    /**
     * An overlay added to mFrameLayout. Every response path sets it to state 2.
     */
    public LoadProgress progress;
    private GeneralNoContentView mNoContentView;

    /**
     * Left empty, so requests to enable favourite or read controls have no effect on this screen.
     */
    @Override
    protected void setFavoriteEnable(boolean b) {

    }

    @Override
    protected void setReadEnable(boolean b) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_referbook_detail);
        // Registration is paired with unregister in onDestroy, so the manager does not keep the
        // finished activity.
        FunctionManager.getInstance().register(this);
        initHandler(this);
        initView();
    }

    private void initView() {
        id_2 = this.getIntent().getStringExtra("id");
        type = this.getIntent().getStringExtra("type");
        LogSuperUtil.i("Tag","id="+id_2+"type="+type);
        mFrameLayout = (FrameLayout) findViewById(R.id.referbook_framlayout);
        progress = new LoadProgress(getApplicationContext());
        mFrameLayout.addView(progress);
        progress.setState(0);

        mNoContentView = new GeneralNoContentView();

        ll_listview = (LinearLayout) findViewById(R.id.ll_listview);
        ll_similar = (LinearLayout) findViewById(R.id.ll_similar);

        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        findViewById(R.id.rl_popout).setOnClickListener(this);
        iv_cover = (ImageView) findViewById(R.id.iv_book);//图片
        title = (TextView) findViewById(R.id.title);//名字
        publications_date = (TextView) findViewById(R.id.publications_date);
        publications_download = (TextView) findViewById(R.id.publications_download);
        source = (TextView) findViewById(R.id.source);
        book_title = (TextView) findViewById(R.id.book_title);
        time = (TextView) findViewById(R.id.time);
        findViewById(R.id.tv_show_detail).setOnClickListener(this);

        // Both extras are needed for the request. Without either one, the progress is set to state
        // 2 and the general empty view is shown.
        if (!TextUtils.isEmpty(id_2) && !TextUtils.isEmpty(type)) {
            try {
                LiteratureDetailData.getReferBookDetailData(handler_referbook, id_2, type);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }else{
            progress.setState(2);
            mNoContentView.showView(mFrameLayout, GeneralNoContentView.EMPTY_TYPE.GENERAL2);
        }


        // The views below are assigned after the request is sent. Responses reach the handlers on
        // the main thread only after initView returns, so the views are ready by then.
        listview = (ListView) findViewById(R.id.listview);

        topbar = (RelativeLayout) findViewById(R.id.topbar);
        // The top bar takes focus, and the posted scrollTo(0, 0) runs after the list's layout
        // pass. Together they return the scroll view to the top once the list has been laid out.
        topbar.setFocusable(true);
        topbar.setFocusableInTouchMode(true);
        topbar.requestFocus();

        scroll = (ScrollView) findViewById(R.id.scroll);
        listview.post(new Runnable() {
            public void run() {
                scroll.scrollTo(0, 0);
            }
        });

        // The adapter wraps referBookList itself, so an addAll followed by notifyDataSetChanged is
        // enough to show new rows.
        mAdapter = new Adapter_OtherReferbook_ListView(getApplicationContext(), referBookList);
        view_footer = new ListView_FooterView(getApplicationContext());
        view_footer.setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        view_footer.setOnFooterLoadingListener(new ListView_FooterView.OnFooterLoadingListener() {
            @Override
            public void onFooterLoading() {
                // Pages hold four entries. With count 10: 4 < 10 loads page 2, 8 < 10 loads page
                // 3, then 12 >= 10 shows the tip and footer state 3.
                if (currentPage * 4 < count) {
                    currentPage++;
                    try {
                        LiteratureDetailData.getOtherReferBookDetailData(handler_ReferbookSimilar, bean.Lemma, type, currentPage);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                } else {
                    TipManager.getInstance().show(ReferenceBook_DetailActivity.this, "-10184");
                    view_footer.setState(3);
                }
            }
        });
        // The footer starts in state 3 and changes to state 1 only when the similar-entries total
        // exceeds four.
        view_footer.setState(3);
        listview.addFooterView(view_footer);
        listview.setAdapter(mAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions at or past referBookList.size() belong to the footer and are ignored.
                if (position < referBookList.size()) {
                    OtherReferbookBean bean = referBookList.get(position);
                    Intent intent = new Intent(getApplicationContext(), ReferenceBook_DetailActivity.class);
                    Bundle bundle = new Bundle();
                    // The same "id" and "type" keys are read by initView of the new instance.
                    bundle.putString("id", bean.Id);
                    bundle.putString("type", bean.Type);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
    }
    @Override
    public void afterinit() {
        // Schedules the favourite-status check by name through CnkiTask, after initialisation
        // rather than during onCreate.
        CnkiTask.addJob(this, "existInMyFavorite", "existInMyFavorite", null);
    }

    @Override
    public boolean existInMyFavorite() {
        return super.existInMyFavorite();
    }


    @Override
    public void onClick(View v) {
        JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, v);
        try {
            // The parent handles the click first. The tv_show_detail case then does nothing
            // further here.
            super.onClick(v);
            switch (v.getId()) {
                case R.id.tv_show_detail:
                    break;
                case R.id.rl_popout:
                    showDetailJumpPopWindow(v);
                    break;
                case R.id.back:
                    this.finish();
                    break;
            }
        } finally {
            ViewClickedEventAspect.aspectOf().viewClicked(point);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before the parent teardown, mirroring the registration order in onCreate.
        FunctionManager.getInstance().unregister(this);
        super.onDestroy();
    }

    /**
     * Total number of similar entries reported by the latest response. The footer listener
     * compares it against currentPage * 4.
     */
    private int count;
    private ListView listview;
    private ListView_FooterView view_footer;
    private   Adapter_OtherReferbook_ListView mAdapter;
    ArrayList<OtherReferbookBean> referBookList = new ArrayList<OtherReferbookBean>();
    /**
     * One-based page of similar entries, raised by the footer listener before each further
     * request.
     */
    private int currentPage = 1;

    /**
     * An empty Id in the parsed bean means no detail was found. In that case the empty view and
     * tip are shown, and neither follow-up request is sent.
     */
    private Handler handler_referbook = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            String result = msg.getData().getString("result");
            LogSuperUtil.i("detail", getResources().getString(R.string.tools_details) + result);
            bean = JsonParseUtil.parseReferenceBook(result);
            if (TextUtils.isEmpty(bean.Id)) {
                progress.setState(2);
                mNoContentView.showView(mFrameLayout, GeneralNoContentView.EMPTY_TYPE.GENERAL2);
                TipManager.getInstance().show(ReferenceBook_DetailActivity.this, "-10186");
            } else {
                try {
                    // The cover lookup uses bean.BookId with the "CRFDBASEINFO" argument and is
                    // answered separately by handlerCover.
                    LiteratureDetailData.getReferBookInfo(handlerCover, bean.BookId, "CRFDBASEINFO");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // Each field is written only when non-empty, so the layout's default text stays
                // for missing values.
                if (!TextUtils.isEmpty(bean.Lemma)) {
                    title.setText(bean.Lemma);
                }
                if (!TextUtils.isEmpty(bean.ItemWordNumber)) {
                    publications_date.setText(getResources().getString(R.string.number) + ":  " + bean.ItemWordNumber);
                }
                if (!TextUtils.isEmpty(bean.ItemCopyright)) {
                    publications_download.setText( getResources().getString(R.string.source)+" " + bean.ItemCopyright);
                }
                if (!TextUtils.isEmpty(bean.Annotations)) {
                    // Annotations is rendered as HTML after the localized explanation label.
                    source.setText(Html.fromHtml(getResources().getString(R.string.explain)+ bean.Annotations));
                    MyLog.v(TAG, bean.Annotations);
                }
                if (!TextUtils.isEmpty(bean.BookTitle)) {
                    book_title.setText(bean.BookTitle);
                }
                if (!TextUtils.isEmpty(bean.Publisher)) {
                    time.setText(bean.Publisher);
                }

                if (!TextUtils.isEmpty(id_2) && !TextUtils.isEmpty(type)) {
                    try {
                        // The first request asks for page currentPage, which is still 1 here,
                        // keyed by the entry's lemma.
                        LiteratureDetailData.getOtherReferBookDetailData(handler_ReferbookSimilar, bean.Lemma, type, currentPage);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }

            }
        }
    };

    // 获取封面图
    private Handler handlerCover = new Handler() {
        // Only the first parsed item is used. Its coverPhoto path is appended to
        // CnkiExpress.getBaseUrl() to form the image URL.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = msg.getData().getString("result");
            LogSuperUtil.i("Tag", getResources().getString(R.string.other_tools)+ result);
            JournalListBean journalListBean = GsonUtils.fromJson(result, JournalListBean.class);
            if (journalListBean == null || journalListBean.equals("")) {
                return;
            }
            ArrayList<ReferBook_Pub_DetailBean> data = PublicationParseUtil.parseReferBookPubInfo(journalListBean);
            if (data != null && data.size() > 0) {
                ReferBook_Pub_DetailBean item = data.get(0);
                if (item != null) {
                    String url = CnkiExpress.getBaseUrl() + item.coverPhoto;
                    LogSuperUtil.i("Tag", "coverPhoto=" + item.coverPhoto);
                    ImageLoad.newInstance(mContext).displayImage(url, iv_cover);
                }
            }

        }
    };

    private Handler handler_ReferbookSimilar = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = msg.getData().getString("result");

            LogSuperUtil.i("Tag", getResources().getString(R.string.other_tools)+ result);

            // Parses with Gson directly so a JsonSyntaxException can be caught, which leaves
            // journalListBean null.
            Gson gson = new Gson();
            JournalListBean journalListBean = null;
            try {
                journalListBean = gson.fromJson(result,
                        JournalListBean.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                progress.setState(2);
                view_footer.setState(3);
                TipManager.getInstance().show(ReferenceBook_DetailActivity.this, "-10103");
            }
            if (journalListBean != null) {
                count = journalListBean.Count;
                // A total of zero hides both the similar-entries heading and the list section.
                if (count == 0) {
                    view_footer.setState(3);
                    progress.setState(2);
                    ll_similar.setVisibility(View.GONE);
                    ll_listview.setVisibility(View.GONE);
                } else {
                    // New entries are appended, so pages accumulate in the list across footer
                    // loads.
                    referBookList.addAll(JsonParseUtil.parseOtherReferbookBean(journalListBean));
                    mAdapter.notifyDataSetChanged();
                    progress.setState(2);
                    // Paging is enabled only when more than one page of four exists. For example,
                    // count 5 enables the footer, while count 4 leaves it in state 3.
                    if (count > 4) {
                        view_footer.setState(1);
                    }
                }
            } else {
                progress.setState(2);
                view_footer.setState(3);
                TipManager.getInstance().show(ReferenceBook_DetailActivity.this, "-10128");
            }
        }
    };


    /**
     * Static part for onClick, set once by the static initializer before any click is handled.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;

    private static void ajc$preClinit() {
        Factory factory = new Factory("ReferenceBook_DetailActivity.java", ReferenceBook_DetailActivity.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.drarorel.android.cnkimoble.activity.ReferenceBook_DetailActivity", "android.view.View", "v", "", "void"), 376);
    }

    static {
        ajc$preClinit();
    }
}
