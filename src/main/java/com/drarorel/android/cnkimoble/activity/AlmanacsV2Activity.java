/*
 * Shows an almanac's detail screen: it reads a name from the launching intent, requests that
 * almanac's base info, and fills the header, cover and collapsible info panel from the first
 * parsed record. Two fragments share one container, and the two tab views switch between them by
 * hiding one and showing the other. Once a record is parsed, a GetAlmanacContentsEvent carrying
 * its JournalName is posted on the default EventBus. The activity registers with FunctionManager
 * in onCreate and unregisters in onDestroy, and afterinit queues the existInMyFavorite job that
 * AlmanacsV2ActivityFuncManager keys by the same names.
 */
package com.drarorel.android.cnkimoble.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.data.LiteratureData;
import com.drarorel.android.cnkimobile.data.LiteratureTextDescUtil;
import com.drarorel.android.cnkimobile.event.GetAlmanacContentsEvent;
import com.drarorel.android.cnkimobile.frame.CnkiTask;
import com.drarorel.android.cnkimobile.frame.function.FunctionManager;
import com.drarorel.android.cnkimobile.person.UserData;
import com.drarorel.android.cnkimobile.tip.TipManager;
import com.drarorel.android.cnkimoble.bean.AlmanacsBean;
import com.drarorel.android.cnkimoble.fragment.AlmanacContentsFragment;
import com.drarorel.android.cnkimoble.fragment.AlmanacSearchFragment;
import com.drarorel.android.cnkimoble.util.ImageLoad;
import com.drarorel.android.cnkimoble.util.KeyBoardUtils;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.PublicationParseUtil;
import com.drarorel.android.cnkimoble.util.ShareWindow;
import com.drarorel.android.cnkimoble.view.GeneralNoContentView;
import com.drarorel.android.cnkimoble.view.LoadDataProgress;
import com.drarorel.android.server.ServerAddr;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class AlmanacsV2Activity extends DetailParentActivity implements View.OnClickListener {
    /**
     * Public so that other code can reach the progress view; it is added to the frame layout in
     * initView and dismissed through setLoadSuccess.
     */
    public LoadDataProgress mLoadProgress;
    private GeneralNoContentView mNoContentView;
    private ShareWindow menuWindow;
    private TextView mTvName,publisher,mTvEditorUnit,cont;
    private ImageView share;
    private ImageView mIvSwitchDetail;
    private LinearLayout mLinSwitchDetail,info_basic;
    private ImageView mIvCover;
    /**
     * Tracks whether the info_basic panel is expanded; it starts collapsed, and showDetail keeps
     * the flag, panel visibility and arrow icon in step.
     */
    private boolean mIsShowDetail = false;
    private AlmanacSearchFragment mSearchFragment;
    private AlmanacContentsFragment mContentsFragment;

    private TextView mTvContents;
    private TextView mTvSearch;
    /**
     * Holds null until detailHandler has parsed at least one record, so callers that run before
     * the base-info reply get no name.
     */
    public String getJournalNamePY() {
        return mJournalNamePY;
    }

    private String mJournalNamePY;
    private AlmanacsBean bean;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_almanacs_v2);
        FunctionManager.getInstance().register(this);
        initView();
        initData();
    }

    /**
     * The progress view is added first and put into state 0, so it covers the screen while the
     * request is pending. The contents tab starts selected to match initData, which shows the
     * contents fragment and hides the search fragment.
     */
    private void initView() {
        mFrameLayout = (FrameLayout) findViewById(R.id.frameLayout);
        mLoadProgress = new LoadDataProgress(this);
        mNoContentView=new GeneralNoContentView();
        mFrameLayout.addView(mLoadProgress);
        mLoadProgress.setState(0);
        mTvName=(TextView) findViewById(R.id.name);
        publisher=(TextView) findViewById(R.id.publisher);
        mTvEditorUnit=(TextView) findViewById(R.id.content);
        cont=(TextView) findViewById(R.id.cont);
        mIvSwitchDetail=(ImageView) findViewById(R.id.iv_switch_detail_almanacs);
        mLinSwitchDetail = (LinearLayout) findViewById(R.id.ll_switch_detail_almanacs);
        info_basic=(LinearLayout) findViewById(R.id.info_basic);
        findViewById(R.id.layout_back_common_source_detail).setOnClickListener(this);
        findViewById(R.id.rl_popout).setOnClickListener(this);
        mLinSwitchDetail.setOnClickListener(this);
        mIvCover= (ImageView) findViewById(R.id.iv1);
        share= (ImageView) findViewById(R.id.share);
        share.setOnClickListener(this);
        mTvContents = (TextView) findViewById(R.id.tv_content_almanac_detail);
        mTvContents.setSelected(true);
        mTvSearch = (TextView) findViewById(R.id.tv_search_almanac_detail);
        mTvContents.setOnClickListener(this);
        mTvSearch.setOnClickListener(this);
    }


    /**
     * Fragments are looked up by tag before any are created, so after the activity is recreated
     * the ones the FragmentManager restored are reused and no second copy is added to the same
     * container.
     */
    private void initData() {
        mContentsFragment=(AlmanacContentsFragment) getSupportFragmentManager().findFragmentByTag("almanac_contents");
        mSearchFragment=(AlmanacSearchFragment) getSupportFragmentManager().findFragmentByTag("almanac_search");
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (mContentsFragment == null) {
            mContentsFragment=new AlmanacContentsFragment();
            transaction.add(R.id.fragment_almanac_detail,mContentsFragment,"almanac_contents");
        }
        if (mSearchFragment == null) {
            mSearchFragment=new AlmanacSearchFragment();
            transaction.add(R.id.fragment_almanac_detail,mSearchFragment,"almanac_search");
        }
        // Both fragments live in one container, so the search fragment has to be hidden explicitly
        // or both would be visible at once.
        transaction.hide(mSearchFragment).show(mContentsFragment).commit();
        String journalName = getIntent().getStringExtra("name");
        LogSuperUtil.i("journal_subscribe","出版物年鉴传递的nameCN="+journalName);
        // Without a name no request is sent; the empty view is shown and the progress view is
        // dismissed, so the screen does not stay in its loading state.
        if (!TextUtils.isEmpty(journalName)) {
            try {
                LiteratureData.getAlmanacBaseInfo(detailHandler, journalName, 1);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            mNoContentView.showView(mFrameLayout, GeneralNoContentView.EMPTY_TYPE.GENERAL2);
            setLoadSuccess();
        }
    }

    /**
     * Hides both fragments before showing the given one, so it works for either tab without
     * knowing which one is currently visible.
     */
    private void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().hide(mContentsFragment).hide(mSearchFragment).show(fragment).commit();
    }

    public void setLoadSuccess() {
        mLoadProgress.setDismissState();
    }

    /**
     * Only the arrow's background changes: the top icon when the panel is expanded, the down icon
     * when it is collapsed.
     */
    public void showDetail(boolean isShowDetail) {
        mIsShowDetail = isShowDetail;
        if (mIsShowDetail) {
            info_basic.setVisibility(View.VISIBLE);
            mIvSwitchDetail.setBackground(getResources().getDrawable(R.mipmap.top));
        } else {
            info_basic.setVisibility(View.GONE);
            mIvSwitchDetail.setBackground(getResources().getDrawable(R.mipmap.down));
        }
    }

    /**
     * The two "existInMyFavorite" strings make up the tail of the key that
     * AlmanacsV2ActivityFuncManager builds from this activity's toString, which lets the queued
     * job find the callback that calls existInMyFavorite.
     */
    @Override
    public void afterinit() {
        CnkiTask.addJob(this, "existInMyFavorite", "existInMyFavorite", null);
    }

    @Override
    public boolean existInMyFavorite(){
        return super.existInMyFavorite();
    }

    private String getPropertyDesc(String value) {
        return LiteratureTextDescUtil.getSourceDetailPropertyDesc(mContext, value);
    }

    /**
     * Reads the raw reply from the message bundle's "result" key and parses it into a list. Only
     * the first record is shown; an empty list takes the no-content path.
     */
    private Handler detailHandler = new Handler() {
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            String result = bundle.getString("result");
            LogSuperUtil.i("journal_subscribe","年鉴详情信息"+result);
            ArrayList<AlmanacsBean> jlist = PublicationParseUtil.parseAlmanacs(result);
            if (jlist.size() > 0) {
                bean = jlist.get(0);
                // Stored before anything else is drawn, so getJournalNamePY gives the parsed name
                // from this point on.
                mJournalNamePY = bean.JournalName;
                // The cover URL is the image base address followed by the record's Id and ".jpg";
                // for example, Id "N2005" gives base + "N2005.jpg".
                String imgurl = ServerAddr.IMAGE_URL_NIANJIAN + bean.Id + ".jpg";
                LogSuperUtil.i("Tag","id:"+bean.Id);
                if (UserData.canDownloadImage()) {//仅在允许下载图片时加载封面
                    ImageLoad.newInstance(mContext).displayImage(imgurl, mIvCover);
                }
                mTvName.setText(bean.NameCN);
                String publisherstr = bean.Publisher;
                LiteratureTextDescUtil.setSourceDetailPropertyInfoDesc(publisher, mContext, getMyString(R.string.publisher), publisherstr);


                String bianjiUnit = bean.EditorCompany;
                LiteratureTextDescUtil.setSourceDetailPropertyInfoDesc(mTvEditorUnit, mContext, getMyString(R.string.editor_unit), bianjiUnit);

                String str="";
                String miaoshu = bean.Year;
                if (!TextUtils.isEmpty(miaoshu)) {

                }
                // Every labelled line ends in "\n", so the concatenated text always ends with a
                // newline.
                String nianjian_year = LiteratureTextDescUtil.getSourceDetailPropertyInfoDesc(mContext, getMyString(R.string.yearbook_year), bean.Year) + "\n";
                String ISBN = LiteratureTextDescUtil.getSourceDetailPropertyInfoDesc(mContext, "ISBN: ", bean.ISBN) + "\n";
                String dutyPrinciple = LiteratureTextDescUtil.getSourceDetailPropertyInfoDesc(mContext, getMyString(R.string.responsibility), bean.ChiefEditor) + "\n";
                String editor_unit = LiteratureTextDescUtil.getSourceDetailPropertyInfoDesc(mContext, getMyString(R.string.editor_unit), bianjiUnit) + "\n";
                String publishers = LiteratureTextDescUtil.getSourceDetailPropertyInfoDesc(mContext, getMyString(R.string.publisher), publisherstr) + "\n";
                String publication_date = LiteratureTextDescUtil.getSourceDetailPropertyInfoDesc(mContext, getMyString(R.string.pub_date) + "：", bean.PublishingTime) + "\n";
                String pageNumber = LiteratureTextDescUtil.getSourceDetailPropertyInfoDesc(mContext, getMyString(R.string.yeshu) + " ", bean.PageCountAll) + "\n";
                String zi_number = LiteratureTextDescUtil.getSourceDetailPropertyInfoDesc(mContext, getMyString(R.string.number) + "：", bean.WordCount) + "\n";
                String renBi = LiteratureTextDescUtil.getSourceDetailPropertyInfoDesc(mContext, getMyString(R.string.RMB_price) + "：", bean.DomesticPrice) + "\n";
                String zhuTi = LiteratureTextDescUtil.getSourceDetailPropertyInfoDesc(mContext, getMyString(R.string.subject_word) + "：", bean.SubjectWord) + "\n";
                String mLC = LiteratureTextDescUtil.getSourceDetailPropertyInfoDesc(mContext, getMyString(R.string.CLC_number) + "：", bean.ClassCode) + "\n";
                String miaoShu = LiteratureTextDescUtil.getSourceDetailPropertyInfoDesc(mContext, getMyString(R.string.content_validity) + "：", bean.EditDescription) + "\n";

                str=nianjian_year+ISBN+dutyPrinciple+editor_unit+publishers+publication_date+pageNumber+zi_number+renBi+zhuTi+mLC+miaoShu;
                // Because the text always ends in "\n", lastIndexOf finds that final newline and
                // only that one is cut off; for example, "Year: 2005\nISBN: x\n" becomes "Year:
                // 2005\nISBN: x".
                int Newlineposition = str.lastIndexOf("\n");
                if (Newlineposition != -1) {
                     str=str.substring(0, Newlineposition);
                }
                cont.setText(str);
                LogSuperUtil.i("Tag","年鉴id"+bean.Id);
                LogSuperUtil.i("journal_subscribe","发送GetAlmanacContentsEvent");
                // Posted only after the header and info panel are filled, and it carries the
                // parsed JournalName rather than the intent's name.
                EventBus.getDefault().post(new GetAlmanacContentsEvent(bean.JournalName));
            } else {
                // An empty parse result shows the empty view, dismisses the progress view and
                // raises the tip with the given code.
                mNoContentView.showView(mFrameLayout, GeneralNoContentView.EMPTY_TYPE.GENERAL2);
                setLoadSuccess();
                TipManager.getInstance().show(AlmanacsV2Activity.this,"-10187");
            }

        }

        ;
    };

    @Override
    protected void setFavoriteEnable(boolean enable) {

    }

    @Override
    protected void setReadEnable(boolean enable) {

    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy. An open share popup is dismissed, any exception from
        // dismiss is caught and printed, and the reference is dropped so the window is not held
        // after the activity is gone.
        FunctionManager.getInstance().unregister(this);
        super.onDestroy();
        if(menuWindow != null && menuWindow.isShowing()){
            try {
                menuWindow.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            menuWindow = null;
        }
    }
    @Override
    public void onClick(View v) {
        // The parent class handles the click first, and then the view id picks the local action;
        // ids that match none of these branches do nothing here.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.ll_switch_detail_almanacs) {
            // Flips the stored flag and then applies it, so each tap toggles the panel between
            // expanded and collapsed.
            mIsShowDetail = !(mIsShowDetail);
            showDetail(mIsShowDetail);
        } else if (id == R.id.share) {
        } else if(id == R.id.rl_popout){
            showDetailJumpPopWindow(v);
        }else if(id == R.id.layout_back_common_source_detail){
            finish();
        } else if (id == R.id.tv_content_almanac_detail) {
            // Switching tabs always collapses the info panel. The keyboard is hidden only when
            // moving to the contents tab, since the search tab may need it.
            showDetail(false);
            KeyBoardUtils.hideKeyboard(mTvContents);
            mTvContents.setSelected(true);
            mTvSearch.setSelected(false);
            showFragment(mContentsFragment);
        } else if (id == R.id.tv_search_almanac_detail) {
            showDetail(false);
            mTvContents.setSelected(false);
            mTvSearch.setSelected(true);
            showFragment(mSearchFragment);
        }
    };
}
