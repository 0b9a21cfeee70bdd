/*
 * Shows the table of contents of one foreign journal, chosen by year, volume and issue. An
 * EventBus event gives the journal code. The fragment then fetches year/issue rows page by page
 * through mHandlerYearIssue until all are in, sorts them, builds a distinct year list and picks
 * the first year's first volume and issue. Contents are fetched through listHandler one page at a
 * time, appended, sorted by first page number and shown, with the list footer asking for further
 * pages. A popup lets the user pick another year, volume and issue, which restarts paging at page
 * one. Each finished load calls setLoadSuccess on the host activity.
 */
package com.drarorel.android.cnkimoble.fragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.data.LiteratureData;
import com.drarorel.android.cnkimobile.data.LiteratureTextDescUtil;
import com.drarorel.android.cnkimobile.event.GetForeignJournalContentsEvent;
import com.drarorel.android.cnkimobile.tip.TipManager;
import com.drarorel.android.cnkimoble.activity.ForeignJournalDetailActivity;
import com.drarorel.android.cnkimoble.adapter.Adapter_ForeignJournal_Contents;
import com.drarorel.android.cnkimoble.bean.ForeignJournalContentsBean;
import com.drarorel.android.cnkimoble.bean.ForeignJournalYearIssueBean;
import com.drarorel.android.cnkimoble.bean.ODataCommonBean;
import com.drarorel.android.cnkimoble.bean.PagerDirectorBean;
import com.drarorel.android.cnkimoble.util.CheckLiteratureType;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.GsonUtils;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.cnkimoble.view.ListView_FooterView;
import com.drarorel.android.cnkimoble.view.LoadDataProgress;
import com.drarorel.android.cnkimoble.view.YearIssueSelectPopupBuilderV2;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

/**
 * 说明：国外期刊目录
 */

public class ForeignJournalContentsFragment extends BaseFragment implements View.OnClickListener{
    /**
     * All year/issue rows of the current journal, gathered across pages. Once sorted, the year,
     * volume and issue lookups below scan it in that order.
     */
    private List<ForeignJournalYearIssueBean> mYearIssueBeanList;

    private int pageCount = 9;

    /**
     * Distinct years in the sorted order of mYearList's source rows. The year indexes that the
     * popup passes back are positions in this list.
     */
    private ArrayList<String> mYearList;


    private ArrayList<String> mStrYearList;
    private ArrayList<String> mStrIssueList;


    /**
     * Set by a cast in createView, so the fragment must be hosted by ForeignJournalDetailActivity
     * or that cast throws.
     */
    private ForeignJournalDetailActivity mAttachActivity;

    //设置是否写日志
    private boolean mIsLogWritable = false;

    //私有数据
    private String mJWeiyima;                //国际标准代码
    private String mStrYear;              //年份
    private String mStrIssue;             //期
    private String mStrVolume;            //卷

    private ListView_FooterView view_footer;

    /**
     * One-based page of contents to request. A new year/issue resets it to 1, onLoadMore raises
     * it, and a failed reply lowers it again.
     */
    private int currentPage = 1;

    //界面组件
    private Adapter_ForeignJournal_Contents mAdapter;
    private ListView mListview;
    private TextView mTvSelectYearIssue;
    private TextView mTvTotalCount;
    private TextView mTvYearIssue;
    /**
     * Holds the Count of whichever reply came last. During year/issue paging it is that total;
     * after a contents reply it is the article total that drives the footer state.
     */
    private int mTotalCount;
    /**
     * Shared with mAdapter, so changes made here show after notifyDataSetChanged.
     */
    private ArrayList<ForeignJournalContentsBean> mDataList;
    private LoadDataProgress mLoadProgress;

    private int mSelectedYearIndex;

    private int mTotalCountYearIssue;

    private YearIssueSelectPopupBuilderV2 mPopupBuilderV2;

    private ViewGroup mHelperFrame;         //引导层，为了添加mLoadProgress到屏幕中央而设计的

    /**
     * Becomes true once the progress view is added, so later layout passes do not add it a second
     * time.
     */
    private boolean mIsFrameLocationSure = false;

    private PagerDirectorBean bean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers before the view exists so the journal event can be received; onDestroy undoes
        // it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, boolean saveInstanceState) {
        mAttachActivity = (ForeignJournalDetailActivity) mActivity;
        return inflater.inflate(R.layout.fragment_almanac_contents, container, saveInstanceState);
    }


    @Override
    protected void initView() {
        mListview = (ListView) rootView.findViewById(R.id.listview_almanac_contents_fragment);
        mTvSelectYearIssue = (TextView) rootView.findViewById(R.id.tv_select_yearissue_almanac_contents_fragment);
        mTvSelectYearIssue.setOnClickListener(this);
        mTvTotalCount = (TextView) rootView.findViewById(R.id.tv_total_count_almanac_contents_fragment);
        mTvYearIssue = (TextView) rootView.findViewById(R.id.tv_year_issue_almanac_contents_fragment);
        mLoadProgress = new LoadDataProgress(mActivity);
        mLoadProgress.setDismissState();
        mHelperFrame = (ViewGroup) rootView.findViewById(R.id.framelayout_almanac_contents_fragment);
        mHelperFrame.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // After the first successful placement every further layout change is ignored.
                if(mIsFrameLocationSure)
                    return;

                Rect r = new Rect();
                mHelperFrame.getLocalVisibleRect(r);
                // The visible rect's top and bottom give the height to fill. For example, top 0
                // and bottom 1200 give a 1200-pixel progress view centred in the frame.
                int totalHeight = r.top;
                int displayHeight = r.bottom;
                // A bottom of 0 means nothing of the frame is visible yet, so placement waits for
                // a later layout pass.
                if(displayHeight > 0){
                    mIsFrameLocationSure = true;
                    //按可见区域的高度添加mLoadProgress，使其在屏幕中间显示
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT, displayHeight - totalHeight);
                    lp.gravity = Gravity.CENTER;
                    mHelperFrame.addView(mLoadProgress, lp);
                }
            }
        });
    }

    @Override
    protected void initData() {
        mYearIssueBeanList = new ArrayList<>();
        mYearList = new ArrayList<>();
        mStrYearList = new ArrayList<>();
        mStrIssueList = new ArrayList<>();
        mDataList = new ArrayList<>();

        mAdapter = new Adapter_ForeignJournal_Contents(mAttachActivity, mDataList);
        //foot
        view_footer = new ListView_FooterView(mActivity);
        view_footer.setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        view_footer.setOnFooterLoadingListener(new ListView_FooterView.OnFooterLoadingListener() {
            @Override
            public void onFooterLoading() {
                onLoadMore();
            }
        });
        // The footer stays hidden until the first contents reply sets its state.
        view_footer.setNoFooter();
        mListview.addFooterView(view_footer);
        mListview.setAdapter(mAdapter);

        //item点击
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The footer row sits at position mDataList.size(), so this check ignores taps on
                // it.
                if (i < mDataList.size()) {
                    ForeignJournalContentsBean bean = mDataList.get(i);
                    String mStrResId = bean.Id;
                    String dbType = bean.FileName;
                    String mStrTitle = bean.Title;
                    String mStrAuthor = bean.Creator;
                    String resTag = "XSKB_WWWX";
                    CheckLiteratureType.toLiteraDetailWithTrack(mAttachActivity, mStrResId, resTag, dbType, mStrTitle, mStrAuthor, 0);
                }
            }
        });
        LogSuperUtil.i("journal_subscribe", "注册event接收");

    }

    /**
     * Raises the page before the request. listHandler lowers it again if the reply cannot be used,
     * so a retry asks for the same page.
     */
    private void onLoadMore() {
        currentPage++;
        getContentsListData();

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GetForeignJournalContentsEvent event) {
        LogSuperUtil.i("journal_subscribe", "收到事件了 GetForeignJournalContentsEvent");
        // Removes the event as a sticky event so a later registration does not receive it again.
        EventBus.getDefault().removeStickyEvent(event);
        mJWeiyima = event.getWeiyima(); //设置国际标准代码

        //获得年期信息
        mYearIssueBeanList.clear();
        getJournalYearInfo();

    }

    private void getJournalYearInfo() {
        try {
            // Skip equals the rows already held, so each call asks for the next page. An exception
            // is only logged, and no reply then reaches the handler.
            int skip = mYearIssueBeanList.size();
            LiteratureData.getForeignJournalYearIssue(mHandlerYearIssue, mJWeiyima, skip);
        } catch (Exception e) {
            LogSuperUtil.i("journal_subscribe", "e=" + e, mIsLogWritable);
        }
    }

    /**
     * Created without a Looper, so it is bound to the thread that builds the fragment; the replies
     * handled here touch views.
     */
    private Handler mHandlerYearIssue = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            Bundle bundle = msg.getData();
            String result = bundle.getString("result");
            LogSuperUtil.i("journal_subscribe", "国外期刊年期数据=" + result, mIsLogWritable);

            boolean isOk = false;
            ODataCommonBean ODatabBaseBean = GsonUtils.fromJson(result, ODataCommonBean.class);
            if (ODatabBaseBean != null &&
                    ODatabBaseBean.Rows != null) {
                mTotalCount = ODatabBaseBean.Count;
                int sizeBefore = mYearIssueBeanList.size();
                mYearIssueBeanList.addAll(GsonUtils.parseOData2List(ODatabBaseBean.Rows,ForeignJournalYearIssueBean.class));
                // Counts as a success only if this page added rows. For example, if pages hold 10
                // rows and Count is 25, requests go out with skip 0, 10 and 20, and the third
                // reply brings the list to 25.
                isOk = mYearIssueBeanList.size() > sizeBefore;
            }

            if (isOk) {
                // Year/issue rows arrive in pages. Each reply adds to mYearIssueBeanList, and the
                // next request skips that many rows. Fetching stops once the list reaches Count,
                // or on a reply without Rows, or when a page adds no rows.
                if (mYearIssueBeanList.size() >= mTotalCount) {
                    //数据获取完毕，表示界面已经加载完毕，可以告诉activity了
                    onYearIssueDataReady();
                } else {
                    //递归
                    getJournalYearInfo();
                }
            } else {
                //数据获取完毕，表示界面已经加载完毕，可以告诉activity了
                onYearIssueDataReady();
            }

        }
    };

    /**
     * Runs once per journal after paging ends. It sorts the rows, collects the years and either
     * loads the first issue's contents or shows the empty state.
     */
    private void onYearIssueDataReady() {
        sortYearIssue(mYearIssueBeanList);
        for (int i = 0; i < mYearIssueBeanList.size(); i++) {
            ForeignJournalYearIssueBean bean = mYearIssueBeanList.get(i);
            if (bean.YEAR != null &&
                    !mYearList.contains(bean.YEAR)) {
                mYearList.add(bean.YEAR);
            }
        }

        if (mYearList.size() > 0) {
            // Starts the contents at page one for the default selection.
            currentPage = 1;
            //获取第一个期刊年期信息的目录列表信息
            mSelectedYearIndex = 0;
            mStrYear = mYearList.get(mSelectedYearIndex);
            // In sorted rows the first match is the lowest-numbered volume of that year, and then
            // the lowest-numbered non-empty issue of that volume.
            mStrVolume = getFirstVolume(mStrYear);
            mStrIssue = getFirstIssue(mStrYear, mStrVolume);
            //刷新年期
            refreshYearIssue(mStrYear, mStrVolume, mStrIssue);
            //获取列表数据
            getContentsListData();
        } else {
            mLoadProgress.setDismissState();
            //没有数据
            view_footer.setNoData();
            //加载数据完毕，通知activity
            setActivityLoadSuccess();

            TipManager.getInstance().show(mActivity,"-10187");
        }
    }

    //年期排序函数
    private void sortYearIssue(List<ForeignJournalYearIssueBean> bean) {
        if (bean == null) {
            return;
        }
        Collections.sort(bean, new Comparator<ForeignJournalYearIssueBean>() {
            public int compare(ForeignJournalYearIssueBean bean1, ForeignJournalYearIssueBean bean2) {
                // Years are ordered by their first number, descending. Within a year, volumes and
                // then issues are ordered ascending by number, so volume "3" comes before "12",
                // which string order would reverse.
                if (!TextUtils.equals(bean1.YEAR, bean2.YEAR)) {
                    return -Integer.compare(getMinPage(bean1.YEAR), getMinPage(bean2.YEAR));
                } else {
                    if (!TextUtils.equals(bean1.VOLUME, bean2.VOLUME)) {
                        return Integer.compare(getMinPage(bean1.VOLUME), getMinPage(bean2.VOLUME));
                    } else {
                        return Integer.compare(getMinPage(bean1.ISSUE), getMinPage(bean2.ISSUE));
                    }
                }
            }

            // Returns the first run of digits, or 0 if there is none. A null input makes matcher
            // throw, and a digit run too long for an int makes parseInt throw; both are caught and
            // give 0. For example, "Vol. 12-13" gives 12 and "S1" gives 1.
            private int getMinPage(String pages) {
                int firstNumber = 0;
                try {
                    Matcher m = Pattern.compile("[0-9]+").matcher(pages);
                    while (m.find()) {
                        firstNumber = Integer.parseInt(m.group());
                        break; //提取出第一个数字
                    }
                    MyLog.v(TAG, "printPageNumber = " + pages + " first page = " + firstNumber);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return firstNumber;
            }
        });
    }


    private void getContentsListData() {
        try {
            // Sends the current year, volume, issue and page. The reply is handled by listHandler.
            LiteratureData.getForeignJournalContents(listHandler, mJWeiyima, mStrYear, mStrVolume, mStrIssue, currentPage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Handler listHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            Bundle bundle = msg.getData();
            String result = bundle.getString("result");

            LogSuperUtil.i("journal_subscribe", "目录数据=" + result);
            ODataCommonBean data;
            // Only JSON syntax errors are caught here. On one, the footer is hidden, loading ends
            // for the activity and a tip is shown.
            try {
                data = GsonUtils.fromJson(result, ODataCommonBean.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();

                mLoadProgress.setDismissState();
                //失败了，设置footer
                view_footer.setNoFooter();
                //加载数据完毕，通知activity
                setActivityLoadSuccess();

                TipManager.getInstance().show(mActivity,"-10103");
                return;
            }

            // A null parse result falls to the else branch, which is treated as a network failure.
            if (data != null) {
                mTotalCount = data.Count;
                mTvTotalCount.setText(String.format(getMyString(R.string.total_count), mTotalCount));
                List<ForeignJournalContentsBean> contentsBeanList = GsonUtils.parseOData2List(data.Rows,ForeignJournalContentsBean.class);
                // Page one replaces the list and later pages append to it.
                if (currentPage == 1) {
                    mDataList.clear();
                }
                mDataList.addAll(contentsBeanList);
                //排序期刊目录
                sortContentsData(mDataList);
                mAdapter.notifyDataSetChanged();

                // For example, with Count 45 and 20 rows held, load-more stays enabled. Once 45 or
                // more rows are held, the footer shows no more.
                if (mDataList.size() < mTotalCount) {
                    //还有更多数据
                    view_footer.setLoadMoreEnable();
                } else {
                    view_footer.setNoMore();
                }

                mLoadProgress.setDismissState();
                //加载数据完毕，通知activity
                setActivityLoadSuccess();
            } else {

                mLoadProgress.setDismissState();
                //失败了，页数减一
                currentPage--;
                view_footer.setLoadMoreFail();
                //加载数据完毕，通知activity
                setActivityLoadSuccess();

                CommonUtils.showToast(mAttachActivity, "网络异常");
            }

        }
    };

    //设置年期
    private void refreshYearIssue(String mStrYear, String mStrVolume, String mStrIssue) {
        LiteratureTextDescUtil.setLiteratureYearIssueDesc(mTvYearIssue, mActivity, mStrYear, mStrVolume, mStrIssue, true);
    }

    private void setActivityLoadSuccess() {
        mAttachActivity.setLoadSuccess();
    }


    //期刊目录排序函数
    private void sortContentsData(List<ForeignJournalContentsBean> bean) {
        if (bean == null) {
            return;
        }
        Collections.sort(bean, new Comparator<ForeignJournalContentsBean>() {
            public int compare(ForeignJournalContentsBean bean1, ForeignJournalContentsBean bean2) {
                // Orders by the first number in PAGES, ascending, so "23-30" comes before
                // "105-112". Rows with no digits get 0 and go first. Collections.sort is stable,
                // so ties keep their arrival order.
                return Integer.compare(getMinPage(bean1.PAGES), getMinPage(bean2.PAGES));
            }

            private int getMinPage(String pages) {
                int firstNumber = 0;
                try {
                    Matcher m = Pattern.compile("[0-9]+").matcher(pages);
                    while (m.find()) {
                        firstNumber = Integer.parseInt(m.group());
                        break; //提取出第一个数字
                    }
                    MyLog.v(TAG, "printPageNumber = " + pages + " first page = " + firstNumber);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return firstNumber;
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_select_yearissue_almanac_contents_fragment:
                mAttachActivity.showDetail(false);
                showSelectIssuePopup();
                break;
        }
    }

    private void showSelectIssuePopup() {
        // The popup is built on the first click only. Later clicks reuse it together with its
        // listener and mYearList.
        if (mPopupBuilderV2 == null) {

            mPopupBuilderV2 = new YearIssueSelectPopupBuilderV2(mAttachActivity,
                    mYearList,
                    new YearIssueSelectPopupBuilderV2.OnSelectYearIssuePopupListener() {

                        @Override
                        public void onSelect(int yearIndex, int volumeIndex, String volume,
                                             int issueIndex, String issue) {
                            // Stores the chosen year, volume and issue, then restarts paging at
                            // page one before fetching.
                            mSelectedYearIndex = yearIndex;
                            mStrYear = mYearList.get(mSelectedYearIndex);
                            mStrIssue = issue;
                            mStrVolume = volume;

                            currentPage = 1;
                            //设置年期
                            refreshYearIssue(mStrYear, volume, issue);
                            //获取最新数据
                            getContentsListData();
                        }

                        @Override
                        public ArrayList<String> getIssueList(int yearIndex, int volumeIndex) {
                            // The volume is resolved through getVolumeList with the same year
                            // index, so both lists index the same distinct volumes.
                            String chosenYear = mYearList.get(yearIndex);
                            String chosenVolume = getVolumeList(yearIndex).get(volumeIndex);
                            ArrayList<String> chosenIssueList = new ArrayList<>();
                            // Collects the non-empty issues of the chosen year and volume in
                            // sorted order. Unlike the volume list, repeated issues are not
                            // removed.
                            for (int i = 0; i < mYearIssueBeanList.size(); i++) {
                                if (chosenYear.equals(mYearIssueBeanList.get(i).YEAR) &&
                                        TextUtils.equals(chosenVolume, mYearIssueBeanList.get(i).VOLUME) &&
                                        !TextUtils.isEmpty(mYearIssueBeanList.get(i).ISSUE)) {
                                    chosenIssueList.add(mYearIssueBeanList.get(i).ISSUE);
                                }
                            }
                            return chosenIssueList;
                        }

                        @Override
                        public ArrayList<String> getVolumeList(int yearIndex) {
                            String chosenYear = mYearList.get(yearIndex);

                            ArrayList<String> chosenVolumeList = new ArrayList<>();
                            for (int i = 0; i < mYearIssueBeanList.size(); i++) {
                                // Keeps each volume of the year once, in sorted order. A null
                                // volume can appear as one entry, and TextUtils.equals in the
                                // issue lookup matches it.
                                if (chosenYear.equals(mYearIssueBeanList.get(i).YEAR) &&
                                        !chosenVolumeList.contains(mYearIssueBeanList.get(i).VOLUME)) {
                                    chosenVolumeList.add(mYearIssueBeanList.get(i).VOLUME);
                                }
                            }
                            return chosenVolumeList;
                        }

                    });
        }
        mPopupBuilderV2.showPWToSelectIssue(rootView);
    }


    //根据年份获得对应的第一个卷
    private String getFirstVolume(String mStrYear) {
        // Returns the first matching row's volume, which may be null. It returns "" when no row
        // has this year.
        for (int i = 0; i < mYearIssueBeanList.size(); i++) {
            if (mStrYear.equals(mYearIssueBeanList.get(i).YEAR)) {
                return mYearIssueBeanList.get(i).VOLUME;
            }
        }
        return "";
    }

    //根据年份和卷获得对应的第一个期
    private String getFirstIssue(String mStrYear, String mStrVolume) {
        // Skips rows with an empty issue. It returns "" when the year and volume have no issue,
        // and that value is then passed on to the request.
        for (int i = 0; i < mYearIssueBeanList.size(); i++) {
            if (mStrYear.equals(mYearIssueBeanList.get(i).YEAR) &&
                    TextUtils.equals(mStrVolume, mYearIssueBeanList.get(i).VOLUME) &&
                    !TextUtils.isEmpty(mYearIssueBeanList.get(i).ISSUE)) {
                return mYearIssueBeanList.get(i).ISSUE;
            }
        }
        return "";
    }


    @Override
    public void onDestroy() {
        // Unregisters only if still registered, matching the registration made in onCreate.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    } 
   
}
