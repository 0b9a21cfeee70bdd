/*
 * Shows a reference book's details and, below them, one of four index or search fragments.
 * initData creates the fragments and starts two requests keyed by bookId. infoHandler passes the
 * detail reply to parseInfo, which fills the header fields and then either stops the loading view
 * or shows the empty view. fragmentHandler parses the second reply and passes the first item's
 * title to gotoFragment, which decides which tab and fragment appear. switchFragment keeps a
 * single fragment visible, tracked in currentFragment; it adds each fragment on first use and
 * hides the previous one. Every click goes through onClick, which logs it in a finally block.
 */
package com.drarorel.android.cnkimoble.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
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
import com.drarorel.android.cnkimoble.adapter.Adapter_ReferBook_Pub;
import com.drarorel.android.cnkimoble.bean.JournalListBean;
import com.drarorel.android.cnkimoble.bean.ReferBook_Pub_DetailBean;
import com.drarorel.android.cnkimoble.fragment.PinYinIndexFragment1;
import com.drarorel.android.cnkimoble.fragment.SearchInsideBookFragment;
import com.drarorel.android.cnkimoble.fragment.StrokeIndexFragment;
import com.drarorel.android.cnkimoble.fragment.SubjectClassifyIndexFragment;
import com.drarorel.android.cnkimoble.util.GsonUtils;
import com.drarorel.android.cnkimoble.util.ImageLoad;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.PublicationParseUtil;
import com.drarorel.android.cnkimoble.util.ShareWindow;
import com.drarorel.android.cnkimoble.view.CustomListView;
import com.drarorel.android.cnkimoble.view.GeneralNoContentView;
import com.drarorel.android.cnkimoble.view.LoadProgress;
import com.drarorel.android.cnkimobile.cnkiexpress.CnkiExpress;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class ReferBook_PubActivity extends DetailParentActivity implements View.OnClickListener {

    /**
     * 详细信息
     */
    private ImageView iv_back, iv_share;
    /**
     * Dismissed and cleared in onDestroy if it is still showing.
     */
    private ShareWindow menuWindow;
    private RelativeLayout rl_popout;
    private LinearLayout ll_openInfo, ll_detailInfo,
            ll_retractInfo;
    /**
     * 封面
     */
    private ImageView iv_cover;
    /**
     * 基础信息
     */
    private TextView tv_responsibility,
            tv_tittle,
            tv_sponsor,
            tv_pubTime, primary_respons, resp_way, tv_publisher, pub_place, ISBN, tv_pageNum, tv_zishu, tv_size,
            tv_price, tv_language, tv_dict_intro;
    /**
     * Parsed detail items, of which only the first is read. It is null until infoHandler's reply
     * is parsed, and it is read by getList and by the in-book search click.
     */
    private ArrayList<ReferBook_Pub_DetailBean> list;
    private CustomListView listView;

    private ArrayList itemList = new ArrayList();
    private Adapter_ReferBook_Pub adapter;

    /**
     * fragment相关
     */
    private RelativeLayout rl_pinyinIndex, rl_strokeIndex, rl_subjectClassifyIndex, rl_searchInsideBook;
    private View divider, divider2;
    /**
     * Null until the first switchFragment call; once set, it is never null again.
     */
    private Fragment currentFragment;
    private FragmentTransaction transaction;
    private FragmentManager manager;
    private PinYinIndexFragment1 pyFragment;
    private StrokeIndexFragment strokeFragment;
    private SubjectClassifyIndexFragment subFragment;
    private SearchInsideBookFragment searchFragment;
    private LoadProgress progress;
    private GeneralNoContentView mNoContentView;
    private FrameLayout mFrameLayout;
    /**
     * Taken from the intent's id extra and passed to both requests, to the fragment bundles and to
     * the search activity.
     */
    private String bookId;

    private static JoinPoint.StaticPart onClickStaticPart;

    static{
        initStaticParts();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_referbook_pub);
        // Registered here and unregistered at the start of onDestroy.
        FunctionManager.getInstance().register(this);
        initView();
        initData();

    }

    private void initView() {
        /**   loading  no_content */
        mFrameLayout = (FrameLayout) findViewById(R.id.referbook_framlayout);
        progress = new LoadProgress(mContext);
        mFrameLayout.addView(progress);
        // The loading view starts in state 0; parseInfo moves it to state 2 on every path.
        progress.setState(0);
        mNoContentView = new GeneralNoContentView();

        /**
         * 详细信息
         */
        iv_back = (ImageView) findViewById(R.id.back);
        iv_share = (ImageView) findViewById(R.id.iv_share);
        rl_popout = (RelativeLayout) findViewById(R.id.rl_popout);
        iv_back.setOnClickListener(this);
        iv_share.setOnClickListener(this);
        rl_popout.setOnClickListener(this);

        iv_cover = (ImageView) findViewById(R.id.iv_cover);
        tv_responsibility = (TextView) findViewById(R.id.tv_responsibility);
        tv_tittle = (TextView) findViewById(R.id.tv_tittle);
        tv_sponsor = (TextView) findViewById(R.id.tv_sponsor);
        tv_pubTime = (TextView) findViewById(R.id.tv_publishTime);
        primary_respons = (TextView) findViewById(R.id.primary_respons);
        resp_way = (TextView) findViewById(R.id.resp_way);
        tv_publisher = (TextView) findViewById(R.id.tv_publisher);
        pub_place = (TextView) findViewById(R.id.pub_place);
        ISBN = (TextView) findViewById(R.id.ISBN);
        tv_pageNum = (TextView) findViewById(R.id.tv_pageNum);
        tv_zishu = (TextView) findViewById(R.id.tv_zishu);
        tv_size = (TextView) findViewById(R.id.tv_size);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_language = (TextView) findViewById(R.id.tv_language);
        tv_dict_intro = (TextView) findViewById(R.id.tv_dict_intro);

        /**
         * 折叠信息
         */
        ll_openInfo = (LinearLayout) findViewById(R.id.ll_openInfo);
        ll_detailInfo = (LinearLayout) findViewById(R.id.ll_detailInfo);
        ll_retractInfo = (LinearLayout) findViewById(R.id.ll_retractInfo);
        ll_openInfo.setOnClickListener(this);
        ll_detailInfo.setOnClickListener(this);
        ll_retractInfo.setOnClickListener(this);

        /**初始化条目*/
        rl_pinyinIndex = (RelativeLayout) this.findViewById(R.id.rl_pinyinIndex);
        divider = this.findViewById(R.id.divider1);
        divider2 = this.findViewById(R.id.divider2);
        rl_strokeIndex = (RelativeLayout) this.findViewById(R.id.rl_strokeIndex);
        rl_subjectClassifyIndex = (RelativeLayout) this.findViewById(R.id.rl_subjectClassifyIndex);
        rl_searchInsideBook = (RelativeLayout) this.findViewById(R.id.rl_searchInsideBook);
        rl_pinyinIndex.setOnClickListener(this);
        rl_strokeIndex.setOnClickListener(this);
        rl_subjectClassifyIndex.setOnClickListener(this);
        rl_searchInsideBook.setOnClickListener(this);
        // The pinyin tab starts selected, matching gotoFragment's default branch.
        rl_pinyinIndex.setSelected(true);


    }

    private void initData() {
        Intent intent = getIntent();
        bookId = intent.getStringExtra("id");
        // Used only for the detail request; the fragments and the second request use DATABASE
        // instead.
        final String type = this.getIntent().getStringExtra("type");
        String indexType = intent.getStringExtra("indexType");
        manager = getSupportFragmentManager();
        //传值
        pyFragment = new PinYinIndexFragment1();
        strokeFragment = new StrokeIndexFragment();
        subFragment = new SubjectClassifyIndexFragment();
        searchFragment = new SearchInsideBookFragment();
        // This one bundle is shared by three fragments; searchFragment gets no arguments here.
        Bundle bundle = new Bundle();
        bundle.putString("id", bookId);
        bundle.putString("type", DATABASE);
        bundle.putString("indexType", indexType);
        pyFragment.setArguments(bundle);
        strokeFragment.setArguments(bundle);
        subFragment.setArguments(bundle);
        /** 获取工具书信息，设置封面*/
        try {
            // The detail reply goes to infoHandler and the second reply to fragmentHandler. If the
            // first call throws UnsupportedEncodingException, the second call is skipped and the
            // error is only printed.
            LiteratureDetailData.getReferBookInfo(infoHandler, bookId, type);
            LiteratureDetailData.getReferBookInfo1(fragmentHandler, bookId, DATABASE);
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * An instance field, so it is set during construction, before onCreate reads it in initData
     * even though it is declared later.
     */
    public final String DATABASE = "CRFD";

    /**
     * A Handler made with no Looper binds to the thread that constructs the activity, the main
     * thread, so handleMessage can safely change views and fragments.
     */
    private Handler fragmentHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = msg.getData().getString("result");
            // If the reply cannot be parsed, the bean is null and no fragment is ever shown; the
            // tabs stay as initView left them.
            JournalListBean bean = GsonUtils.fromJson(result, JournalListBean.class);
            if (bean != null) {
                ArrayList<ReferBook_Pub_DetailBean> list = PublicationParseUtil
                        .parseReferBookPubInfo(bean);
                if (list != null && list.size() > 0) {
                    ReferBook_Pub_DetailBean bean1 = list.get(0);
                    if (bean1 != null) gotoFragment(bean1.itemTitle);

                }
            }
        }
    };

    private Handler infoHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            String result = msg.getData().getString("result");
            LogSuperUtil.v("result", result);
            parseInfo(result);
        }

        ;
    };

    private void parseInfo(String result) {
        JournalListBean bean = GsonUtils.fromJson(result, JournalListBean.class);
        if (bean != null) {
            list = PublicationParseUtil
                    .parseReferBookPubInfo(bean);
            if (list != null && list.size() > 0) {
                ReferBook_Pub_DetailBean bean1 = list.get(0);
                if (bean1 != null) {
                    // The cover address is the configured base URL with the item's coverPhoto path
                    // appended directly, with no separator added.
                    String imageurl1 = CnkiExpress.getBaseUrl() + bean1.coverPhoto;
                    ImageLoad.newInstance(mContext).displayImage(imageurl1, iv_cover);
                    tv_tittle.setText(bean1.title);
                    tv_responsibility.setText(bean1.mainResponsibility);
                    tv_sponsor.setText(bean1.responsibilityWay);
                    tv_pubTime.setText(bean1.publishDate);

                    primary_respons.setText(bean1.mainResponsibility);
                    resp_way.setText(bean1.responsibilityWay);
                    tv_publisher.setText(bean1.publisher);
                    pub_place.setText(bean1.publicationPlace);
                    ISBN.setText(bean1.ISBN);

                    tv_pageNum.setText(bean1.pageNo);
                    tv_zishu.setText(bean1.wordCount);
                    tv_size.setText(bean1.size);
                    tv_price.setText(bean1.price);
                    tv_language.setText(bean1.language);
                    tv_dict_intro.setText(bean1.introduction);
                    // State 2 is set on success and on each of the three empty paths below, so the
                    // loading view never stays up after a reply.
                    progress.setState(2);
                } else {
                    progress.setState(2);
                    // The empty view is shown when the reply does not parse, when the list is null
                    // or empty, or when its first item is null.
                    mNoContentView.showView(mFrameLayout, GeneralNoContentView.EMPTY_TYPE.GENERAL2);
                }

            } else {
                progress.setState(2);
                mNoContentView.showView(mFrameLayout, GeneralNoContentView.EMPTY_TYPE.GENERAL2);
            }

        } else {
            progress.setState(2);
            mNoContentView.showView(mFrameLayout, GeneralNoContentView.EMPTY_TYPE.GENERAL2);
        }
    }

    public void gotoFragment(String title) {
        // String.matches must cover the whole string, so "A" takes this branch and "AB" does not.
        // A null title, a single capital letter, or the literal SubjectClassifyIndexFragment
        // leaves only the pinyin tab visible.
        if (title == null || title.matches("[A-Z]") || "SubjectClassifyIndexFragment".equals(title)) {
            rl_pinyinIndex.setVisibility(View.VISIBLE);
            rl_strokeIndex.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            rl_subjectClassifyIndex.setVisibility(View.GONE);
            divider2.setVisibility(View.GONE);
            // Replaces the shared bundle on pyFragment with one that adds a true flag keyed by the
            // title; this new bundle has no indexType.
            if ("SubjectClassifyIndexFragment".equals(title)) {
                Bundle bundle1 = new Bundle();
                bundle1.putString("id", bookId);
                bundle1.putString("type", DATABASE);
                bundle1.putBoolean(title, true);
                pyFragment.setArguments(bundle1);
            }
            switchFragment(currentFragment, pyFragment);
        } else if (title.contains(getResources().getString(R.string.stroke)) &&
                !title.matches(".*[国油版绘粉年传慢壁漆]画")) {
            //更新笔画索引的数据
            clearSelect();
            // Reached when the title contains the stroke string and the regex does not match the
            // whole title; a title matching one of the listed two-character endings falls through
            // to the subject branch instead.
            rl_pinyinIndex.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            rl_subjectClassifyIndex.setVisibility(View.GONE);
            divider2.setVisibility(View.GONE);
            rl_strokeIndex.setSelected(true);
            switchFragment(currentFragment, strokeFragment);
        } else {
            // Every other title shows only the subject classification tab and fragment.
            clearSelect();
            rl_pinyinIndex.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            rl_strokeIndex.setVisibility(View.GONE);
            divider2.setVisibility(View.GONE);
            rl_subjectClassifyIndex.setSelected(true);
            switchFragment(currentFragment, subFragment);
        }
    }


    /**
     * Returns the parsed detail list, or null before parseInfo has run.
     */
    public ArrayList<ReferBook_Pub_DetailBean> getList() {
        return list;
    }


    /**
     * 切换fragment
     */
    private void switchFragment(Fragment from, Fragment to) {
        // currentFragment is updated before the commit, so clicking the tab that is already shown
        // does nothing.
        transaction = manager.beginTransaction();
        if (currentFragment != to) {
            currentFragment = to;
            // On first use, the fragment is added into R.id.content and the previous one, if any,
            // is hidden; later switches only hide and show.
            if (!to.isAdded()) {
                if (from != null) {
                    transaction.hide(from).add(R.id.content, to).commitAllowingStateLoss();
                } else {
                    transaction.add(R.id.content, to).commitAllowingStateLoss();
                }
            } else {
                // Here from cannot be null: to was added by an earlier call, which had already set
                // currentFragment.
                transaction.hide(from).show(to).commitAllowingStateLoss();
            }

        }
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, view);
        try {
            // The parent's onClick runs for every view before the branches below.
            super.onClick(view);
            int id = view.getId();

            /**
             * 详细信息
             */
            if (id == R.id.back) {
                finish();
            } else if (id == R.id.iv_share) {
                // 分享暂无操作
            } else if (id == R.id.rl_popout) {
                // The jump popup is anchored on the clicked view.
                showDetailJumpPopWindow(view);
            } else if (id == R.id.ll_openInfo) {
                // Expanding hides the open row and shows the detail block; retracting below
                // reverses both.
                ll_openInfo.setVisibility(View.GONE);
                ll_detailInfo.setVisibility(View.VISIBLE);
            } else if (id == R.id.ll_retractInfo) {
                ll_openInfo.setVisibility(View.VISIBLE);
                ll_detailInfo.setVisibility(View.GONE);
            } else if (id == R.id.rl_pinyinIndex) {
                clearSelect();
                rl_pinyinIndex.setSelected(true);
                switchFragment(currentFragment, pyFragment);
            } else if (id == R.id.rl_strokeIndex) {
                clearSelect();
                rl_strokeIndex.setSelected(true);
                switchFragment(currentFragment, strokeFragment);
            } else if (id == R.id.rl_subjectClassifyIndex) {
                clearSelect();
                rl_subjectClassifyIndex.setSelected(true);
                switchFragment(currentFragment, subFragment);
            } else if (id == R.id.rl_searchInsideBook) {
                clearSelect();
                rl_searchInsideBook.setSelected(true);
                // The fragment switch happens before the guard, so the search fragment shows even
                // when the activity is not started.
                switchFragment(currentFragment, searchFragment);
                // Needs the info reply to have filled list; before that list is null, or empty if
                // parsing gave nothing, and the search activity is not started.
                if (list == null || list.isEmpty()) {
                    return;
                }
                Intent intent = new Intent(mContext, SearchInsideBookActivity.class);
                // The search activity gets the first detail item's title together with the book id
                // and DATABASE.
                intent.putExtra("title", list.get(0).title);
                intent.putExtra("id", bookId);
                intent.putExtra("type", DATABASE);
                startActivity(intent);
            }
        } finally {
            ViewClickedEventAspect.aspectOf().viewClicked(joinPoint);
        }
    }


    private void clearSelect() {
        rl_pinyinIndex.setSelected(false);
        rl_strokeIndex.setSelected(false);
        rl_subjectClassifyIndex.setSelected(false);
        rl_searchInsideBook.setSelected(false);
    }

    @Override
    protected void setReadEnable(boolean enable) {
    }

    @Override
    protected void setFavoriteEnable(boolean enable) {
    }

    @Override
    public void afterinit() {
        CnkiTask.addJob(this, "existInMyFavorite", "existInMyFavorite", null);
    }

    @Override
    public boolean existInMyFavorite() {
        return super.existInMyFavorite();
    }

    @Override
    protected void onDestroy() {
        // Unregisters from FunctionManager, undoing the register call in onCreate, before the
        // parent's teardown runs.
        FunctionManager.getInstance().unregister(this);
        super.onDestroy();
        if (menuWindow != null && menuWindow.isShowing()) {
            // Dismissing is wrapped so that an exception is printed and does not stop the field
            // from being cleared.
            try {
                menuWindow.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            menuWindow = null;
        }
    }

    /**
     * 点击事件日志的切点
     */
    private static void initStaticParts() {
        Factory factory = new Factory("ReferBook_PubActivity.java", ReferBook_PubActivity.class);
        // Describes this class's public onClick(View view); onClick passes it to Factory.makeJP on
        // every click.
        onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.drarorel.android.cnkimoble.activity.ReferBook_PubActivity", "android.view.View", "view", "", "void"), 370);

    }
}
