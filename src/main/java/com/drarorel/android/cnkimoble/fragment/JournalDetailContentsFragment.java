/*
 * Shows a journal's table of contents in two modes: a per-issue article list, chosen through a
 * year and issue popup, and a paged list of online-first articles. A GetJournalContentsEvent
 * delivered on the main thread supplies the journal id and starts a chain of requests. The
 * year-info handler pages through the year and issue rows, picks a default year and issue, and
 * then requests that issue's articles. The contents handler fills and sorts the list and, for the
 * first page, requests the journal header for the host activity. Both lists load pages of
 * pageCount items through footer views, and the handlers, popup and click code share the year,
 * issue and page fields.
 */
package com.drarorel.android.cnkimoble.fragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.data.LiteratureDetailData;
import com.drarorel.android.cnkimobile.data.LiteratureTextDescUtil;
import com.drarorel.android.cnkimobile.event.GetJournalContentsEvent;
import com.drarorel.android.cnkimobile.tip.TipManager;
import com.drarorel.android.cnkimoble.activity.SourceJournalDetailActivity;
import com.drarorel.android.cnkimoble.adapter.Adapter_JournalDetailFirstPub;
import com.drarorel.android.cnkimoble.adapter.Adapter_JournalListViewV2;
import com.drarorel.android.cnkimoble.adapter.Adapter_Journal_Grid;
import com.drarorel.android.cnkimoble.bean.JournalListBean;
import com.drarorel.android.cnkimoble.bean.Journal_DetailBean;
import com.drarorel.android.cnkimoble.bean.Journal_ListBean;
import com.drarorel.android.cnkimoble.bean.PagerDirectorBean;
import com.drarorel.android.cnkimoble.util.CheckLiteratureType;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.JsonParseUtil;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.cnkimoble.util.PublicationParseUtil;
import com.drarorel.android.cnkimoble.view.CnkiPopupWindow;
import com.drarorel.android.cnkimoble.view.ListView_FooterView;
import com.drarorel.android.cnkimoble.view.LoadDataProgress;
import com.drarorel.android.cnkimoble.view.VerticalScrollTab;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

/**
 * 类描述：期刊详情单元--》目录
 *
 */
public class JournalDetailContentsFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Adapter and backing list for the online-first mode. mHandlerFirstPub clears and refills the
     * list, and the adapter is told through notifyDataSetChanged.
     */
    private Adapter_JournalDetailFirstPub mAdapterFirstPub;
    private List<Journal_ListBean> mDataListFirstPub;
    private ListView mListViewFirstPub;
    /**
     * 1-based page of online-first results. The footer listener increments it before fetching,
     * switching to online-first mode resets it to 1, and a failed reply steps it back.
     */
    private int mFirstPubPageNum = 1;
    /**
     * Total reported by the last online-first reply. It is compared with the list size to decide
     * whether the footer offers another page.
     */
    private int mTotalCountFirstPub;
    private TextView mTvTotalFirstPub;
    private ListView_FooterView mViewFooterFirstPub;
    private TextView mTvSelectYearIssue;

    private TextView mTvFirstPublish;

    /**
     * Backing list of mAdapter for the selected issue. It holds every page loaded so far, each
     * page appended in its own sorted order.
     */
    private ArrayList<Journal_ListBean> listData = new ArrayList<Journal_ListBean>();
    private Adapter_JournalListViewV2 mAdapter;
    private ArrayList<JournalListBean.JournalBean> journalBean;
    private ArrayList<JournalListBean.JournalInfo> journalInfo;

    /**
     * Every year and issue entry gathered across all year-info batches. The popup's issue lists
     * are rebuilt by filtering it by year.
     */
    private ArrayList<PagerDirectorBean> mYearIssueBeanList;

    /**
     * Distinct years in the order they were first seen. Its first entry decides the default issue
     * list, and the whole list becomes the popup's year tabs.
     */
    private ArrayList<String> mStrYearList;
    /**
     * Distinct issues of one year, rebuilt whenever the year changes. Positions in it must match
     * the cells of the issue grid.
     */
    private ArrayList<String> mStrIssueList;
    /**
     * Raw YearIssue values, duplicates included. Only the first entry is read, to take the default
     * year from its first four characters.
     */
    private ArrayList<String> mStrYearIssueList;

    private PagerDirectorBean bean;

    private String mJournalId;
    private View mLayoutFirstPublish;
    private TextView mTvTotalCount;
    private TextView mTvYearIssue;
    private ViewGroup mHelperFrame;
    private LoadDataProgress mDataProgress;

    /**
     * Year and issue currently shown. They are concatenated into the key sent with contents
     * requests and stay null until a year-info reply passes the length check.
     */
    private String mStrYear;
    private String mStrIssue;

    /**
     * Total article count of the selected issue, taken from the last successful contents reply.
     */
    private int mTotalCount;

    private ListView_FooterView view_footer;
    private ListView mListview;

    private CnkiPopupWindow mPpwSelectIssue;
    /**
     * 1-based page of the per-issue list. onLoadMore increments it, a failed later page steps it
     * back, and picking an issue resets it to 1.
     */
    private int currentPage = 1;
    /**
     * Page size for both lists. A reply with fewer items than this is treated as the last page.
     */
    private int pageCount = 9;
    private ArrayList<String> verticalTabList = new ArrayList<String>();
    /**
     * Number of year-info batches requested so far. The next batch starts at offset page * 127.
     */
    private int page = 1;

    private boolean mIsLogWritable;

    private SourceJournalDetailActivity mAttachActivity;

    /**
     * Set once the helper frame has a visible area, so the progress view is added only one time.
     */
    private boolean mIsFrameLocationSure = false;
    /**
     * True while the online-first list is shown in place of the per-issue list.
     */
    private boolean mIsFirstPublishSelected = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so a GetJournalContentsEvent can reach
        // this fragment for its whole lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container,
                              boolean attachToRoot) {
        // The cast requires the host to be SourceJournalDetailActivity. The handlers and click
        // code call back into it for load state, header data and detail visibility.
        mAttachActivity = (SourceJournalDetailActivity) mActivity;
        return inflater.inflate(R.layout.fragment_journal_contents, container,
                attachToRoot);
    }

    @Override
    protected void initView() {

        mListview = (ListView) rootView
                .findViewById(R.id.listview_journal_contents_fragment);
        mListViewFirstPub = (ListView) rootView.findViewById(R.id.listview_first_pub_contents);
        mListViewFirstPub.setVisibility(View.GONE);
        mTvTotalFirstPub = (TextView) rootView.findViewById(R.id.tv_first_publish_total_journal);
        // Footer of the online-first list. Reaching it advances mFirstPubPageNum and loads the
        // next page. It starts hidden until a reply shows whether more pages exist.
        mViewFooterFirstPub = new ListView_FooterView(mActivity);
        mViewFooterFirstPub.setFooterProgressBarDrawable(getResources().getDrawable(
                R.drawable.progress_circular));
        mViewFooterFirstPub
                .setOnFooterLoadingListener(new ListView_FooterView.OnFooterLoadingListener() {
                    @Override
                    public void onFooterLoading() {
                        mFirstPubPageNum++;
                        getFirstPublishData();
                    }
                });
        mViewFooterFirstPub.setNoFooter();
        mListViewFirstPub.addFooterView(mViewFooterFirstPub);

        mTvSelectYearIssue = (TextView) rootView.findViewById(R.id.tv_select_yearissue);
        mTvSelectYearIssue.setOnClickListener(this);

        mTvFirstPublish = (TextView) rootView.findViewById(R.id.tv_first_publish);
        mLayoutFirstPublish = rootView.findViewById(R.id.layout_first_publish);

        mLayoutFirstPublish.setOnClickListener(this);
        // Hidden until the event reports that this journal has online-first content.
        mLayoutFirstPublish.setVisibility(View.INVISIBLE);

        mTvTotalCount = (TextView) rootView
                .findViewById(R.id.tv_total_count_journal_content);
        mTvYearIssue = (TextView) rootView.findViewById(R.id.tv_year_issue_journal);

        mDataProgress = new LoadDataProgress(mActivity);
        // The progress view starts dismissed and is attached to the frame only once the frame's
        // visible size is known.
        mDataProgress.setDismissState();
        mHelperFrame = (ViewGroup) rootView
                .findViewById(R.id.framelayout_journal_contents_fragment);
        // Waits for the first layout in which the frame has a visible area, then adds the progress
        // view at that height, full width and centered. For example, a visible rect from top 0 to
        // bottom 900 gives a view 900 pixels high. While bottom is still 0, nothing is added and
        // the check repeats on the next layout change.
        mHelperFrame.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (mIsFrameLocationSure) {
                    return;
                }

                Rect rect = new Rect();
                mHelperFrame.getLocalVisibleRect(rect);
                int topY = rect.top;
                int bottomY = rect.bottom;
                int maxHeight = bottomY - topY;

                if (bottomY > 0) {
                    mIsFrameLocationSure = true;
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, maxHeight);
                    params.gravity = Gravity.CENTER;
                    mHelperFrame.addView(mDataProgress, params);
                }
            }
        });
        // The fragment opens in per-issue mode.
        onSelectFirstPublish(false);
    }

    /**
     * Switches between the two modes. It marks the chosen tab as selected, shows that mode's total
     * label and list, and hides the other mode's views. It loads no data, so callers must request
     * it.
     */
    private void onSelectFirstPublish(boolean isSelectFirstPublish) {
        mIsFirstPublishSelected = isSelectFirstPublish;
        mTvFirstPublish.setSelected(mIsFirstPublishSelected);
        mTvSelectYearIssue.setSelected(!mIsFirstPublishSelected);
        if (mIsFirstPublishSelected) {
            mTvTotalFirstPub.setVisibility(View.VISIBLE);
            mListViewFirstPub.setVisibility(View.VISIBLE);
            mTvYearIssue.setVisibility(View.GONE);
            mTvTotalCount.setVisibility(View.GONE);
            mListview.setVisibility(View.GONE);
        } else {
            mTvTotalFirstPub.setVisibility(View.GONE);
            mListViewFirstPub.setVisibility(View.GONE);
            mTvYearIssue.setVisibility(View.VISIBLE);
            mTvTotalCount.setVisibility(View.VISIBLE);
            mListview.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initData() {
        mDataListFirstPub = new ArrayList<>();
        mAdapterFirstPub = new Adapter_JournalDetailFirstPub(mAttachActivity
                , mDataListFirstPub);
        mListViewFirstPub.setAdapter(mAdapterFirstPub);

        mYearIssueBeanList = new ArrayList<>();
        mStrYearList = new ArrayList<>();
        mStrIssueList = new ArrayList<>();
        mStrYearIssueList = new ArrayList<>();
        journalInfo = new ArrayList<>();

        // The footer is added with no header, so the row at position listData.size() is the
        // footer.
        mAdapter = new Adapter_JournalListViewV2(mActivity, listData);
        view_footer = new ListView_FooterView(mActivity);
        view_footer.setFooterProgressBarDrawable(getResources().getDrawable(
                R.drawable.progress_circular));
        view_footer
                .setOnFooterLoadingListener(new ListView_FooterView.OnFooterLoadingListener() {

                    @Override
                    public void onFooterLoading() {
                        onLoadMore();
                    }
                });
        view_footer.setNoFooter();
        mListview.addFooterView(view_footer);

        mListview.setAdapter(mAdapter);
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores taps on the footer row, whose position is one past the last article.
                if (position < listData.size()) {
                    Journal_ListBean bean = listData.get(position);
                    String literaturePcode = bean.Id;
                    String literatureTitle = bean.Title;
                    String literatureCreator = bean.Creator;
                    // Every article in this list is opened with the same fixed database name.
                    String dbName = "CJFD";
                    String fileName = bean.FileName;
                    CheckLiteratureType.toLiteraDetailWithTrack(mActivity, literaturePcode,
                            dbName, fileName, literatureTitle, literatureCreator, 0);
                }
            }
        });
        // Created once and reused. Each showing replaces its content view.
        mPpwSelectIssue = new CnkiPopupWindow(mActivity);
    }

    /**
     * Requests the next page of the selected issue. mHandlerJournalContents appends the reply, or
     * steps currentPage back if the reply fails.
     */
    private void onLoadMore() {
        currentPage++;
        try {
            LiteratureDetailData.getJournalLiteraList(mHandlerJournalContents, mJournalId,
                    mStrYear + mStrIssue, currentPage, pageCount);
        } catch (Exception e) {
            LogSuperUtil.i("journal_subscribe", "e=" + e, true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GetJournalContentsEvent event) {
        // Removing the sticky copy stops the same event from reaching a later registration.
        EventBus.getDefault().removeStickyEvent(event);
        mJournalId = event.getJournalId();
        getJournalYearInfo();
        mLayoutFirstPublish.setVisibility(event.isFirstPub() ? View.VISIBLE : View.INVISIBLE);
    }

    private void getJournalYearInfo() {
        try {
            // Requests year-info rows from offset 0. Further batches are requested by
            // mHandlerYearInfo itself.
            LiteratureDetailData.getJournalYearInfor(mHandlerYearInfo, mJournalId, 0, Integer
                    .MAX_VALUE);
        } catch (Exception e) {
            LogSuperUtil.i("journal_subscribe", "e=" + e, true);
        }
    }

    /**
     * Sets the year and issue label through LiteratureTextDescUtil. Call it after changing
     * mStrYear or mStrIssue.
     */
    private void refreshYearIssue() {
        String literatureYearIssueDesc = LiteratureTextDescUtil
                .getLiteratureYearIssueDesc(mActivity, mStrYear, mStrIssue);
        mTvYearIssue.setText(literatureYearIssueDesc);
    }

    /**
     * Handles each year-info reply. It parses the rows into year, issue, year-issue and id values
     * and appends them to the shared lists. It then recomputes the default year and issue and
     * either requests the next batch or, after the last batch, loads the default issue's articles.
     * The handler is bound to the looper of the thread that constructs the fragment.
     */
    private Handler mHandlerYearInfo = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String result = msg.getData().getString("result");
            Gson gson = new Gson();
            JournalListBean journalListBean = null;
            try {
                journalListBean = gson.fromJson(result, JournalListBean.class);
            } catch (JsonSyntaxException e) {
                LogSuperUtil.i("journal_subscribe", "e=" + e + ",result=" + result,
                        mIsLogWritable);
            }
            // A reply that Gson cannot turn into a bean only ends the loading state and leaves the
            // lists unchanged.
            if (journalListBean == null) {
                setLoadSuccess();
                return;
            }
            if (journalListBean != null) {
                // 通过方法进行对得到的结果进行解析
                journalBean = journalListBean.Rows;
                // 记录获取目录数据的总条数
                int totalCount = journalListBean.Count;
                if (journalBean != null) {// 判断解析出来的JavaBen是否为空，不为空继续
                    // Each row is a list of name and value cells. Cells whose names are not listed
                    // here are ignored.
                    for (JournalListBean.JournalBean journalBean1 : journalBean) {
                        journalInfo = journalBean1.Cells;
                        bean = new PagerDirectorBean();
                        for (JournalListBean.JournalInfo journalInfo1 : journalInfo) {// 把已存入的数据一次取出
                            if ("Year".equals(journalInfo1.Name)) {
                                bean.setYear(journalInfo1.Value);
                                if (!mStrYearList.contains(journalInfo1.Value)) {
                                    mStrYearList.add(journalInfo1.Value);
                                }

                            } else if ("Issue".equals(journalInfo1.Name)) {
                                bean.setIssue(journalInfo1.Value);
                            } else if ("YearIssue".equals(journalInfo1.Name)) {
                                bean.setYearIssue(journalInfo1.Value);
                                mStrYearIssueList.add(journalInfo1.Value);
                            } else if ("Id".equals(journalInfo1.Name)) {
                                // The id is stored with every '#' and '$' character removed.
                                String yearIssueId = journalInfo1.Value.replace("#",
                                        "").replace("$", "");
                                bean.setId(yearIssueId);
                            }
                        }
                        mYearIssueBeanList.add(bean);
                    }

                    // 取第一个年份的各期期号
                    for (PagerDirectorBean bean : mYearIssueBeanList) {
                        if (mStrYearList.get(0).equals(bean.getYear())) {
                            String issue = bean.getIssue();
                            if (!mStrIssueList.contains(issue)) {
                                mStrIssueList.add(bean.getIssue());
                            }
                        }
                    }

                    // The default is set only when the first YearIssue value has at least six
                    // characters. The year is its first four characters, for example "2021" from
                    // "202105". The issue is the first issue of the first year, not the rest of
                    // that string.
                    if (mStrYearIssueList.size() == 0 || mStrYearIssueList.get(0).length() < 6) {
                        //过滤掉不合法的数据
                    } else {
                        mStrYear = mStrYearIssueList.get(0).substring(0, 4);
                        mStrIssue = mStrIssueList.get(0);
                        refreshYearIssue();
                    }

                    // Paging example with totalCount 300: after the first reply, 127 < 300, so the
                    // batch from 127 is requested. Next, 254 < 300 requests the batch from 254.
                    // After that, 381 >= 300, so the contents of the default issue are loaded.
                    int nextStart = page * 127;
                    if (nextStart < totalCount) {
                        page++;
                        try {
                            LiteratureDetailData.getJournalYearInfor(mHandlerYearInfo, mJournalId,
                                    nextStart, Integer.MAX_VALUE);
                        } catch (UnsupportedEncodingException e) {
                            LogSuperUtil.i("journal_subscribe", "e=" + e);
                        }
                    } else if (mYearIssueBeanList.size() != 0) {
                        try {
                            String yearIssue = mStrYear + mStrIssue;
                            LogSuperUtil.i("journal_subscribe", "firstYearIssue=" + yearIssue,
                                    mIsLogWritable);

                            LiteratureDetailData.getJournalLiteraList(mHandlerJournalContents,
                                    mYearIssueBeanList.get(0).getId(), yearIssue,
                                    currentPage, pageCount);
                        } catch (Exception e) {
                            LogSuperUtil.i("journal_subscribe", "e=" + e, mIsLogWritable);
                        }
                    } else {
                        // No entries were collected at all, so a data error is shown and loading
                        // ends.
                        CommonUtils.show(mAttachActivity, R.string.data_exception);
                        setLoadSuccess();
                    }
                }
            }
        }
    };

    /**
     * Handles each reply for a page of the selected issue. It parses and sorts the page, replaces
     * or extends listData, updates the footer and the total label, and on the first page requests
     * the journal header.
     */
    private Handler mHandlerJournalContents = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The progress view is dismissed on every reply, successful or not.
            mDataProgress.setDismissState();
            String content = msg.getData().getString("result");
            LogSuperUtil.i("journal_subscribe", "期刊某期的目录=" + content, mIsLogWritable);
            Gson gson = new Gson();
            List<Journal_ListBean> detailBean = null;
            JournalListBean journalListBean = null;
            // A parse failure ends loading and leaves the bean null, so the failure branch below
            // also runs.
            try {
                journalListBean = gson.fromJson(content, JournalListBean.class);
            } catch (JsonSyntaxException e) {
                LogSuperUtil.i("journal_subscribe", "e=" + e, true);
                setLoadSuccess();
            }
            if (journalListBean != null) {
                mTotalCount = journalListBean.Count;
                detailBean = PublicationParseUtil.parseJournal_List(journalListBean);
                // Each page is sorted on its own before it is appended, so page-number order holds
                // within a page, not across pages.
                sort(detailBean);
                // Page 1 replaces the old list, so results from a previously selected issue are
                // dropped.
                if (currentPage == 1) {
                    listData.clear();
                }
                listData.addAll(detailBean);
                mAdapter.notifyDataSetChanged();
                setLoadSuccess();

                // An empty list shows "no data" and a tip. Otherwise another page is offered only
                // when this page was full and the loaded count differs from the total. For
                // example, with a total of 20 and a page size of 9, pages of 9, 9 and 2 give sizes
                // 9, 18 and 20. The third page is short, so the footer shows "no more".
                if (listData.size() == 0) {
                    view_footer.setNoData();
                    TipManager.getInstance().show(mActivity, "-10187");
                } else {
                    if ((detailBean.size() >= pageCount)
                            && (listData.size() != mTotalCount)) {
                        view_footer.setLoadMoreEnable();
                    } else {
                        view_footer.setNoMore();
                    }
                }
                // Only the first page with data requests the header, using the first sorted
                // article's Id and Type.
                if (currentPage == 1 && listData.size() > 0) {
                    try {
                        LiteratureDetailData
                                .getJournalhead(
                                        handler_head,
                                        listData.get(0).Id,
                                        listData.get(0).Type);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                if (listData.isEmpty()) {
                    setLoadSuccess();
                } else {
                    setLoadSuccess();
                }
                // On failure the footer offers a retry, and currentPage steps back so the retry
                // asks for the same page. Page 1 stays at 1.
                view_footer.setLoadMoreFail();
                if (currentPage > 1) {
                    currentPage--;
                }
            }

            // The label is updated after every reply and keeps the last known total when a reply
            // fails.
            mTvTotalCount.setText(String.format(mActivity.getResources().getString(R.string
                    .total_count), mTotalCount));
        }
    };

    /**
     * Parses the journal header reply and passes it to the host activity through setProperty.
     */
    private Handler handler_head = new Handler() {
        public void handleMessage(Message msg) {
            String data = msg.getData().getString("result");
            Journal_DetailBean detailData = JsonParseUtil.parseJournal_Detail(data);
            LogSuperUtil.i("journal_subscribe", "youxian=" + detailData.IsPublishAhead);
            LogSuperUtil.i("journal_subscribe", "hexin=" + detailData.CoreJournal);
            mAttachActivity.setProperty(detailData);
        }

    };

    /**
     * Ends the loading state in the host activity. Every branch of the reply handlers reaches it
     * except the year-info path with no rows.
     */
    private void setLoadSuccess(){
        mAttachActivity.setLoadSuccess();
    }
    /**
     * Online-first counterpart of mHandlerJournalContents, using its own list, page number and
     * footer. Pages are appended in server order without sorting, and no header request is made.
     */
    private Handler mHandlerFirstPub = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mDataProgress.setDismissState();
            String result = msg.getData().getString("result");
            LogSuperUtil.i("journal_subscribe", "网络首发数据=" + result, mIsLogWritable);
            Gson gson = new Gson();
            List<Journal_ListBean> detailBean = null;
            JournalListBean journalListBean = null;
            try {
                journalListBean = gson.fromJson(result, JournalListBean.class);
            } catch (JsonSyntaxException e) {
                LogSuperUtil.i("journal_subscribe", "e=" + e, true);
                setLoadSuccess();
            }
            if (journalListBean != null) {
                mTotalCountFirstPub = journalListBean.Count;
                detailBean = PublicationParseUtil.parseJournal_List(journalListBean);
                // The first page replaces the old online-first list. Later pages are appended.
                if (mFirstPubPageNum == 1) {
                    mDataListFirstPub.clear();
                }
                mDataListFirstPub.addAll(detailBean);
                mAdapterFirstPub.notifyDataSetChanged();
                setLoadSuccess();

                if (mDataListFirstPub.size() == 0) {
                    mViewFooterFirstPub.setNoData();
                    TipManager.getInstance().show(mActivity, "-10187");
                } else {
                    // Another page is offered only when this page was full and the loaded count
                    // differs from the reported total.
                    if ((detailBean.size() >= pageCount)
                            && (mDataListFirstPub.size() != mTotalCountFirstPub)) {
                        mViewFooterFirstPub.setLoadMoreEnable();
                    } else {
                        mViewFooterFirstPub.setNoMore();
                    }
                }
            } else {
                if (mDataListFirstPub.isEmpty()) {
                    setLoadSuccess();
                } else {
                    setLoadSuccess();
                }
                mViewFooterFirstPub.setLoadMoreFail();
                // Steps the page back so the footer retry requests the same page again.
                mFirstPubPageNum--;
            }
            mTvTotalFirstPub.setText(String.format(
                    mActivity.getResources().getString(R.string.count_p),
                    mTotalCountFirstPub));
        }

    };

    /**
     * Sorts a page of articles in place by the first number in each PrintPageNumber. A null list
     * is left alone.
     */
    private void sort(List<Journal_ListBean> detailBean) {
        if (detailBean == null) {
            return;
        }
        // Collections.sort is stable, so articles with the same first page keep their server
        // order.
        Collections.sort(detailBean, new Comparator<Journal_ListBean>() {
            @Override
            public int compare(Journal_ListBean journal1, Journal_ListBean journal2) {
                int one = 0;
                int two = 0;
                String printPageNumber = journal1.PrintPageNumber;
                one = getMinPage(printPageNumber);
                String printPageNumber2 = journal2.PrintPageNumber;
                two = getMinPage(printPageNumber2);
                return Integer.compare(one, two);
            }

            // Returns the first run of digits as an int, for example 12 from "12-15" and 3 from
            // "S3". No digits, a null string, which makes Pattern.matcher throw, or a number too
            // large for an int all give 0, which places such articles first.
            private int getMinPage(String printPageNumber) {
                int firstPage = 0;
                try {
                    Pattern pattern = Pattern.compile("[0-9]+");
                    Matcher matcher = pattern.matcher(printPageNumber);
                    if (matcher.find()) {
                        String firstPageString = matcher.group();
                        firstPage = Integer.parseInt(firstPageString);
                    }
                    MyLog.v(TAG, "printPageNumber = " + printPageNumber + " first page = " +
                            "" + firstPage);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return firstPage;
            }
        });
    }

    /**
     * Builds and shows the issue picker: year tabs on one side and a grid of issues for the
     * selected year on the other. Changing a tab rebuilds the shared mStrIssueList. Tapping an
     * issue reloads the contents list from page 1 for that year and issue. While the popup is
     * shown, the activity window is dimmed to 80% alpha.
     */
    private void showPWToSelectIssue(View view, final ArrayList<String> yearList,
                                     ArrayList<String> issueList) {
        /* 选择期号 popoupwindow */
        View inflate = View.inflate(mActivity, R.layout.pw_journal, null);
        GridView gridView = (GridView) inflate.findViewById(R.id.pw_gridview);
        final Adapter_Journal_Grid adapter = new Adapter_Journal_Grid(
                mActivity, issueList);
        gridView.setAdapter(adapter);
        final VerticalScrollTab verticalScrollTab = (VerticalScrollTab) inflate
                .findViewById(R.id.verticalScrollTab);
        verticalScrollTab.setTabBackgroundResource(R.drawable.selector_journal);
        verticalScrollTab.setTabTextColor(Color.rgb(102, 102, 102));
        verticalScrollTab.setTabTextSize(28);
        verticalScrollTab.setTabSelectColor(Color.rgb(42, 131, 211));
        verticalScrollTab.addItemViews(yearList);
        // Selects the tab of the year currently shown. indexOf gives -1 if that year is not among
        // the tabs.
        verticalScrollTab
                .setCurrentItem(yearList.indexOf(mStrYear));

        // Marks the issue currently shown by its position in mStrIssueList.
        int indexOf = mStrIssueList
                .indexOf(mStrIssue);
        adapter.clearSelection(indexOf);
        adapter.notifyDataSetChanged();

        // 切换年份时刷新该年的期号列表
        verticalScrollTab.setOnTabItemClickListener(new VerticalScrollTab.OnTabItemClickListener() {

            // Rebuilds mStrIssueList in place for the tapped year and moves the grid selection to
            // the first cell. The grid adapter was built over the issue list that onClick passes
            // in, which is mStrIssueList.
            @Override
            public void tabItemOnclick(int section) {
                mStrIssueList.clear();
                String selectedText = yearList.get(section);
                for (PagerDirectorBean bean : mYearIssueBeanList) {
                    if (selectedText.equals(bean.getYear())) {
                        String issue = bean.getIssue();
                        if (!mStrIssueList.contains(issue)) {
                            mStrIssueList.add(issue);
                        }
                    }
                }
                adapter.clearSelection(0);
                adapter.notifyDataSetChanged();
            }
        });
        // 选择期号的GridView的设置
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The issue is read from mStrIssueList at the tapped position, so that list must
                // match the grid's cells. Only two-character issues are applied: "05" loads, while
                // "5" only closes the popup. The year comes from the currently selected tab.
                mPpwSelectIssue.dismiss();
                String issue = mStrIssueList.get(position);
                // 把数据更新到View中
                if (issue.length() == 2) {
                    mStrIssue = issue;
                    mStrYear = verticalScrollTab.getCurrentItemText();
                    refreshYearIssue();
                    adapter.notifyDataSetChanged();
                    // 获取目录数据
                    try {
                        // Clears the old list and footer, resets paging to 1 and shows progress
                        // before the request, so the handler treats the reply as a fresh first
                        // page.
                        listData.clear();
                        currentPage = 1;
                        view_footer.setNoFooter();
                        mAdapter.notifyDataSetChanged();
                        mDataProgress.setLoadingState();

                        LiteratureDetailData.getJournalLiteraList(mHandlerJournalContents,
                                mJournalId, mStrYear + mStrIssue,
                                currentPage, pageCount);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });
        mPpwSelectIssue.setContentView(inflate);
        mPpwSelectIssue.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPpwSelectIssue.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPpwSelectIssue.setFocusable(true);
        mPpwSelectIssue.setAnimationStyle(R.style.pop_anim);
        // Restores full window opacity when the popup closes by any route.
        mPpwSelectIssue
                .setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        WindowManager.LayoutParams params = mActivity
                                .getWindow().getAttributes();
                        params.alpha = 1f;
                        mActivity.getWindow().setAttributes(params);
                    }
                });
        // 设置背景图片
        mPpwSelectIssue.setBackgroundDrawable(new ColorDrawable(0));
        // The popup gets a transparent background before it is shown from the bottom of the root
        // view.
        mPpwSelectIssue.update();
        mPpwSelectIssue.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        WindowManager.LayoutParams params = mActivity.getWindow()
                .getAttributes();
        // Dims the whole activity window while the popup is visible.
        params.alpha = 0.8f;
        mActivity.getWindow().setAttributes(params);
    }

    /**
     * Routes taps on the two mode tabs. Both first hide the activity's detail area.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_select_yearissue) {
            mAttachActivity.setDetailShow(false);
            // In online-first mode, a tap on the year and issue tab only switches back. The popup
            // opens only when per-issue mode is already shown and the popup is not showing.
            if (mIsFirstPublishSelected) {
                onSelectFirstPublish(false);
            } else if (mPpwSelectIssue == null || !mPpwSelectIssue.isShowing()) {
                // The year tabs are copied from mStrYearList, and the issue list is rebuilt for
                // the year currently shown before the popup opens.
                verticalTabList.clear();
                if (mStrYearList != null && !mStrYearList.isEmpty()) {
                    verticalTabList.addAll(mStrYearList);
                }
                mStrIssueList.clear();
                // mStrYear must already be set by the year-info reply; before that it is null and
                // the popup is not opened.
                final String year = mStrYear;
                if (year == null) {
                    return;
                }
                for (PagerDirectorBean bean : mYearIssueBeanList) {
                    if (year.equals(bean.getYear())) {
                        String issue = bean.getIssue();
                        if (!mStrIssueList.contains(issue)) {
                            mStrIssueList.add(bean.getIssue());
                        }
                    }
                }
                showPWToSelectIssue(mTvYearIssue, verticalTabList, mStrIssueList);
            }
        } else if (id == R.id.layout_first_publish) {
            mAttachActivity.setDetailShow(false);
            // A tap while online-first is already selected does nothing. Otherwise the mode
            // switches and the list reloads from page 1.
            if (!mIsFirstPublishSelected) {
                onSelectFirstPublish(true);
                mFirstPubPageNum = 1;
                getFirstPublishData();
            }
        }
    }

    /**
     * Shows the full progress view only for page 1. Later pages rely on the footer's own progress
     * indicator.
     */
    private void getFirstPublishData() {
        if (mFirstPubPageNum == 1) {
            mDataProgress.setLoadingState();
        }
        try {
            LiteratureDetailData.getJournalFirstPubLiteraList(mHandlerFirstPub, mJournalId,
                    mFirstPubPageNum, pageCount);
        } catch (Exception e) {
            LogSuperUtil.i("journal_subscribe", "e=" + e, true);
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters only if still registered, so the fragment is not left as an EventBus
        // subscriber after it is destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
