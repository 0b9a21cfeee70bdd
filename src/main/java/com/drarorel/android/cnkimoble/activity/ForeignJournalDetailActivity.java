/*
 * Shows one foreign journal passed in through the launching intent: its cover, title, subject,
 * impact factor, a collapsible block of basic details and a wrapped list of indexing sources, with
 * a contents tab and a search tab hosted as fragments below. onCreate registers the activity with
 * FunctionManager and builds the views. initData then adds or reuses the fragments and reads the
 * journal bean, and parseDetailInfo fills the views and posts a sticky event carrying the
 * journal's JWEIYIMA. The loading overlay is added first, and in this class it is dismissed only
 * on the empty path. Clicks switch tabs, toggle the detail block, open the share window or finish
 * the activity.
 */
package com.drarorel.android.cnkimoble.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.data.LiteratureTextDescUtil;
import com.drarorel.android.cnkimobile.event.GetForeignJournalContentsEvent;
import com.drarorel.android.cnkimobile.frame.CnkiTask;
import com.drarorel.android.cnkimobile.frame.function.FunctionManager;
import com.drarorel.android.cnkimobile.person.UserData;
import com.drarorel.android.cnkimobile.tip.TipManager;
import com.drarorel.android.cnkimoble.bean.PublicationForeignJournalBean;
import com.drarorel.android.cnkimoble.fragment.ForeignJournalContentsFragment;
import com.drarorel.android.cnkimoble.fragment.ForeignJournalSearchFragment;
import com.drarorel.android.cnkimoble.util.ImageLoadUtils;
import com.drarorel.android.cnkimoble.util.KeyBoardUtils;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.ShareWindow;
import com.drarorel.android.cnkimoble.view.CustomWrapLayout;
import com.drarorel.android.cnkimoble.view.GeneralNoContentView;
import com.drarorel.android.cnkimoble.view.LoadDataProgress;

import org.greenrobot.eventbus.EventBus;

public class ForeignJournalDetailActivity extends DetailParentActivity implements View.OnClickListener{

    /**
     * Intent extra key under which the caller puts a Serializable PublicationForeignJournalBean;
     * initData reads it back with getSerializableExtra.
     */
    public static final String intent_entity = "intent_entity";

    /**
     * Whether the basic-info block is expanded; it starts collapsed and showDetail keeps it in
     * step with the visibility of info_basic.
     */
    private boolean mIsShowDetail = false;

    private LinearLayout info_basic;

    private LinearLayout mLinSwitchDetail;

    private ImageView mIvSwitchDetail;

    private TextView mTvName, mTvSubject, mTvImpactor, mTvBaseInfo;

    private TextView mTvTitleLeft;
    private ImageView mIvCover;

    private TextView mTvContents, mTvSearch;

    private ForeignJournalContentsFragment mContentsFragment;
    private ForeignJournalSearchFragment mSearchFragment;

    private ShareWindow menuWindow;
    private ImageView share;

    // 外文期刊实体
    private PublicationForeignJournalBean mForeignJournalBean;

    // 状态管理恢复view
    public LoadDataProgress mLoadProgress;
    private GeneralNoContentView mNoContentView;

    private CustomWrapLayout mSourcesLayout;

    /**
     * Empty overrides, so calls that set favorite or read enablement do nothing on this screen.
     */
    @Override
    protected void setFavoriteEnable(boolean isEnable) {

    }

    @Override
    protected void setReadEnable(boolean isEnable) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_foreign_journal_detail);

        // Paired with the unregister in onDestroy; the job names that afterinit passes match the
        // key suffix that ForeignJournalDetailActivityFuncManager registers.
        FunctionManager.getInstance().register(this);

        initView();
        initData();
    }

    private void initView(){

        mTvTitleLeft = (TextView)findViewById(R.id.title1);
        mTvTitleLeft.setText(R.string.express_foreign_journal);

        mFrameLayout = (FrameLayout)findViewById(R.id.frameLayout);
        mLoadProgress = new LoadDataProgress(this);
        mNoContentView = new GeneralNoContentView();
        mFrameLayout.addView(mLoadProgress);
        // The progress view covers the frame layout from the start and stays there until
        // setLoadSuccess dismisses it.
        mLoadProgress.setState(0);

        mTvName = (TextView)findViewById(R.id.tv_name_foreign_journal);
        mTvSubject = (TextView)findViewById(R.id.tv_subject_foreign_journal);
        mTvImpactor = (TextView)findViewById(R.id.tv_impactor_foreign_journal);
        mTvBaseInfo = (TextView)findViewById(R.id.tv_base_info_foreign_journal);
        mIvSwitchDetail = (ImageView)findViewById(R.id.iv_switch_detail_almanacs);
        mLinSwitchDetail = (LinearLayout)findViewById(R.id.ll_switch_detail_almanacs);
        info_basic = (LinearLayout)findViewById(R.id.info_basic);

        findViewById(R.id.layout_back_common_source_detail).setOnClickListener(this);
        ((RelativeLayout)findViewById(R.id.rl_popout)).setOnClickListener(this);

        mLinSwitchDetail.setOnClickListener(this);

        mIvCover = (ImageView)findViewById(R.id.iv_cover_foreign_journal);
        share = (ImageView)findViewById(R.id.share);
        share.setOnClickListener(this);

        mTvContents = (TextView)findViewById(R.id.tv_content_almanac_detail);
        // Contents is the tab selected at start, which matches initData showing the contents
        // fragment.
        mTvContents.setSelected(true);
        mTvSearch = (TextView)findViewById(R.id.tv_search_almanac_detail);
        mTvContents.setOnClickListener(this);
        mTvSearch.setOnClickListener(this);

        mSourcesLayout = (CustomWrapLayout)findViewById(R.id.custom_sources_foreign_journal_detail);

    }

    private void initData(){

        // Looking the fragments up by tag first reuses any the fragment manager restored after
        // recreation, so they are not added into the same container a second time.
        mContentsFragment = (ForeignJournalContentsFragment) getSupportFragmentManager().findFragmentByTag("foreign_journal_contents");
        mSearchFragment = (ForeignJournalSearchFragment) getSupportFragmentManager().findFragmentByTag("foreign_journal_search");

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (mContentsFragment == null) {
            mContentsFragment = new ForeignJournalContentsFragment();
            transaction.add(R.id.fragment_almanac_detail, mContentsFragment, "foreign_journal_contents");
        }
        if (mSearchFragment == null) {
            mSearchFragment = new ForeignJournalSearchFragment();
            transaction.add(R.id.fragment_almanac_detail, mSearchFragment, "foreign_journal_search");
        }
        // Both fragments share one container, and hide and show pick which one is visible; search
        // starts hidden.
        transaction.hide(mSearchFragment).show(mContentsFragment).commit();

        // Without the extra the bean is null, so the empty view replaces the details and the
        // loading overlay is dismissed.
        mForeignJournalBean = (PublicationForeignJournalBean)getIntent().getSerializableExtra(intent_entity);
        LogSuperUtil.i("journal_subscribe", "国外期刊的实体=" + mForeignJournalBean);
        if (mForeignJournalBean != null) {
            parseDetailInfo();
        } else {
            mNoContentView.showView(mFrameLayout, GeneralNoContentView.EMPTY_TYPE.GENERAL2);
            setLoadSuccess();
        }
    }


    /**
     * Hides both fragments and then shows the given one, so it works for either tab no matter
     * which one was visible before.
     */
    private void showFragment(Fragment fragment) {

        getSupportFragmentManager().beginTransaction()
                .hide(mContentsFragment)
                .hide(mSearchFragment)
                .show(fragment).commit();

    }

    public PublicationForeignJournalBean getForeignJournalBean() {
        return mForeignJournalBean;
    }

    public void setLoadSuccess() {
        mLoadProgress.setDismissState();
    }

    /**
     * Stores the flag and applies it: true shows the detail block with the top arrow, false hides
     * it with the down arrow.
     */
    public void showDetail(boolean isShow) {
        mIsShowDetail = isShow;
        if (mIsShowDetail) {
            info_basic.setVisibility(View.VISIBLE);
            mIvSwitchDetail.setBackground(getResources().getDrawable(R.mipmap.top));
        } else {
            info_basic.setVisibility(View.GONE);
            mIvSwitchDetail.setBackground(getResources().getDrawable(R.mipmap.down));
        }
    }

    private void parseDetailInfo() {
        PublicationForeignJournalBean journalBean = mForeignJournalBean;
        if (null != journalBean) {
            // The cover is fetched only when UserData allows image download; otherwise mIvCover
            // keeps whatever the layout gives it.
            if (UserData.canDownloadImage()) {
                ImageLoadUtils.getInstance().glideLoad(mContext, mForeignJournalBean.IMG_URL, mIvCover, R.mipmap.nocoverpic);
            }

            mTvName.setText(journalBean.JTITLE);

            String subject = journalBean.ORISUBJECT;
            LiteratureTextDescUtil.setSourceDetailPropertyInfoDesc(mTvSubject, mContext, getMyString(R.string.foreign_orisubject), subject);

            LiteratureTextDescUtil.setSourceDetailPropertyInfoDesc(mTvImpactor, mContext, getMyString(R.string.foreign_impactfactor), journalBean.IMPACTFACTOR);


            // Each property passes through getPropertyDesc before the emptiness checks below, so
            // the returned value, not the raw field, decides whether a row appears.
            String publisher = journalBean.PUBLISHER;
            publisher  = getPropertyDesc(publisher);

            String frequency = mForeignJournalBean.FREQUENCYFZ;
            frequency  = getPropertyDesc(frequency);

            String issn = mForeignJournalBean.ISSN;
            issn  = getPropertyDesc(issn);

            String country = mForeignJournalBean.OUNTRYDISTRICT;
            country = getPropertyDesc(country);

            String language = mForeignJournalBean.FLANGUAGEFZ;
            language = getPropertyDesc(language);

            String creatime = mForeignJournalBean.STARTYEAR;
            creatime = getPropertyDesc(creatime);

            String doctype = mForeignJournalBean.CONTENTTYPE;
            doctype = getPropertyDesc(doctype);

            String editor = journalBean.EDITORS;
            editor = getPropertyDesc(editor);

            String description = mForeignJournalBean.DESCRIPTION;
            description = getPropertyDesc(description);


            // Rows are appended in a fixed order and each ends in a newline; empty values are
            // skipped, so no bare labels show.
            StringBuilder sb = new StringBuilder();
            if (!TextUtils.isEmpty(publisher)) {
                sb.append(getMyString(R.string.publisher_) + publisher + "\n");
            }

            if (!TextUtils.isEmpty(frequency)) {
                sb.append(getMyString(R.string.publish_cycle_) + frequency + "\n");
            }

            if (!TextUtils.isEmpty(issn)) {
                sb.append("ISSN：" + issn + "\n");
            }

            if (!TextUtils.isEmpty(country)) {
                sb.append(getMyString(R.string.jouranl_palce) + "：" + country + "\n");
            }

            if (!TextUtils.isEmpty(language)) {
                sb.append(getMyString(R.string.journal_language) + ": " + language + "\n");
            }

            if (!TextUtils.isEmpty(creatime)) {
                sb.append(getMyString(R.string.jouranl_creatime) + ": " + creatime + "\n");
            }

            if (!TextUtils.isEmpty(doctype)) {
                sb.append(getMyString(R.string.document_type_) + " " + doctype + "\n");
            }

            if (!TextUtils.isEmpty(editor)) {
                sb.append(getMyString(R.string.edit) + "： " + editor + "\n");
            }

            if (!TextUtils.isEmpty(description)) {
                sb.append(getMyString(R.string.explain_) + description + "\n");
            }


            String temp = sb.toString();
            // Removes only the final newline, so "A\nB\n" becomes "A\nB". With no rows the text is
            // empty, lastIndexOf returns -1 and the text stays empty.
            int index = temp.lastIndexOf("\n");
            temp = index != -1 ? temp.substring(0, index) : temp;

            mTvBaseInfo.setText(temp);

            final String[] sourceArray;
            // Full-width semicolons are turned into ASCII ones before splitting, so "A；B;C" yields
            // three sources. String.split drops trailing empty pieces, so "A;" yields one, and an
            // empty or null value yields zero children.
            String core_indexedby = mForeignJournalBean.CORE_INDEXEDBY;
            if (TextUtils.isEmpty(core_indexedby)) {
                sourceArray = new String[0];
            } else {
                core_indexedby = core_indexedby.replace("；", ";");
                sourceArray = core_indexedby.split(";");
            }
            // The count passed is the array length, and sourceArray is final so the anonymous
            // callback can index it.
            mSourcesLayout.setChildren(sourceArray.length, mContext, new CustomWrapLayout.RenderViewCallback() {
                @Override
                public View renderItemView(int position) {
                    View view = View.inflate(mContext, R.layout.customlayout_source_foreign_journal_detail, null);
                    ((TextView)view.findViewById(R.id.tv_source_item_source)).setText(sourceArray[position]);
                    return view;
                }
            });
            LogSuperUtil.i("journal_subscribe", "发送GetForeignJournalContentsEvent");
            // Posted sticky so that a subscriber which registers after this point still receives
            // the journal id.
            EventBus.getDefault().postSticky(new GetForeignJournalContentsEvent(mForeignJournalBean.JWEIYIMA));
        } else {
            mNoContentView.showView(mFrameLayout, GeneralNoContentView.EMPTY_TYPE.GENERAL2);
            setLoadSuccess();
            TipManager.getInstance().show(this, "-10187");
        }
    }

    private String getPropertyDesc(String value) {
        return LiteratureTextDescUtil.getSourceDetailPropertyDesc(mContext, value);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The flag is flipped first, and showDetail then stores and applies that same value.
        if (v.getId() == R.id.ll_switch_detail_almanacs) {
            mIsShowDetail = !mIsShowDetail;
            showDetail(mIsShowDetail);
        } else if (v.getId() == R.id.share) {
            showShare();
        } else if (v.getId() == R.id.rl_popout) {
            showDetailJumpPopWindow(v);
        } else if (v.getId() == R.id.layout_back_common_source_detail) {
            finish();
        } else if (v.getId() == R.id.tv_content_almanac_detail) {
            // Switching to either tab collapses the detail block and moves the selected state to
            // that tab's label; only the contents tab also hides the soft keyboard.
            showDetail(false);
            KeyBoardUtils.hideKeyboard(mTvContents);
            mTvContents.setSelected(true);
            mTvSearch.setSelected(false);
            showFragment(mContentsFragment);
        } else if (v.getId() == R.id.tv_search_almanac_detail) {
            showDetail(false);
            mTvContents.setSelected(false);
            mTvSearch.setSelected(true);
            showFragment(mSearchFragment);
        }
    }

    private void showShare() {
        // A new share window is built on every tap with a no-op click listener and shown at the
        // bottom centre, using the share icon only for its window.
        menuWindow = new ShareWindow(getApplicationContext(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        menuWindow.showAtLocation((View) findViewById(R.id.share), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    public void afterinit() {
        // Queues a job under the existInMyFavorite names through CnkiTask; the existInMyFavorite
        // override below just defers to the parent.
        CnkiTask.addJob(this, "existInMyFavorite", "existInMyFavorite", null);
    }

    @Override
    public boolean existInMyFavorite() {
        return super.existInMyFavorite();
    }

    @Override
    protected void onDestroy() {
        // Unregisters from FunctionManager before the parent teardown, pairing with the register
        // call in onCreate.
        FunctionManager.getInstance().unregister(this);
        super.onDestroy();
        // A share window that is still showing gets dismissed so it does not outlive the activity;
        // any failure to dismiss is printed and ignored, and the reference is then cleared.
        if(menuWindow != null && menuWindow.isShowing()) {
            try {
                menuWindow.dismiss();
            }catch (Exception e) {
                e.printStackTrace();
            }
            menuWindow = null;
        }
    }

}
