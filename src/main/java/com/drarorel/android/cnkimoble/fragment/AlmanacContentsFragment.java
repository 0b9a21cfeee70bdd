/*
 * Lists the articles of one almanac year and volume, loading them page by page. A
 * GetAlmanacContentsEvent supplies mJournalNamePY, and getJournalYearInfo then requests the
 * year/volume pairs. mHandlerYearIssue builds the distinct year list, selects the first year and
 * its first non-empty volume, and starts the contents request. listHandler fills mDataList, which
 * is shared with the adapter: page 1 replaces its contents and later pages are appended. The
 * footer's load-more increments currentPage, and a selection in the year/volume popup resets
 * currentPage to 1 and reloads.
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
import com.drarorel.android.cnkimobile.event.GetAlmanacContentsEvent;
import com.drarorel.android.cnkimobile.tip.TipManager;
import com.drarorel.android.cnkimoble.activity.AlmanacsV2Activity;
import com.drarorel.android.cnkimoble.adapter.Adapter_Almanacs_Contents;
import com.drarorel.android.cnkimoble.bean.AlmanacsListBean;
import com.drarorel.android.cnkimoble.bean.AlmanacsYearIssueBean;
import com.drarorel.android.cnkimoble.bean.JournalListBean;
import com.drarorel.android.cnkimoble.bean.Journal_ListBean;
import com.drarorel.android.cnkimoble.bean.PagerDirectorBean;
import com.drarorel.android.cnkimoble.util.CheckLiteratureType;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.GsonUtils;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.cnkimoble.util.PublicationParseUtil;
import com.drarorel.android.cnkimoble.view.ListView_FooterView;
import com.drarorel.android.cnkimoble.view.LoadDataProgress;
import com.drarorel.android.cnkimoble.view.YearIssueSelectPopupBuilder;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

/**  
 * 新的年鉴 -- fragment
 */
public class AlmanacContentsFragment extends BaseFragment implements View.OnClickListener {

    private ListView mListview;
    private TextView mTvSelectYearIssue;
    private TextView mTvTotalCount;
    private TextView mTvYearIssue;
    private ListView_FooterView view_footer;
    private LoadDataProgress mLoadProgress;
    private int pageCount = 9;
    private boolean mIsLogWritable = false;

    /**
     * Index into mYearList of the year being shown; both the reply handler and the popup's
     * onSelect set it.
     */
    private int mSelectedYearIndex;
    private String mJournalNamePY;
    private String mStrVolume;
    private int mTotalCount;

    /**
     * Distinct years in the order they first appear in mAlmanacsYearList; both the popup and the
     * reply handler index into it.
     */
    private ArrayList<String> mYearList;  //  年份集合
    private ArrayList<String> mStrIssueList;  //  期数集合
    private ArrayList<String> mStrYearList;

    /**
     * The same list object is given to the adapter, so it is changed in place and then followed by
     * notifyDataSetChanged.
     */
    private ArrayList<AlmanacsListBean> mDataList;
    /**
     * Page number starting at 1; onLoadMore raises it before requesting, and listHandler lowers it
     * again when the reply cannot be parsed into a bean.
     */
    private int currentPage = 1;

    private AlmanacsV2Activity mAttachActivity;
    private String mStrYear;
    private YearIssueSelectPopupBuilder mPopupBuilder;

    /**
     * Raw year/volume pairs; getFirstIssue and the popup's getIssueList both scan it in list
     * order.
     */
    private List<AlmanacsYearIssueBean> mAlmanacsYearList;

    private Adapter_Almanacs_Contents mAdapter;

    private ViewGroup mHelperFrame; //  外层id = R.id.framelayout_almanac_contents_fragment 的FrameLayout
    private boolean mIsFrameLocationSure=false; // mHelperFrame 自身坐标系的值是否获取到
    private PagerDirectorBean bean;


    /**
     * 年鉴年期数据获取--年份列表及默认选中的年期
     */
    private Handler mHandlerYearIssue = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();
            String result = b.getString("result");
            LogSuperUtil.i("journal_subscribe", "出版物年鉴年期数据=" + result);
            mAlmanacsYearList = PublicationParseUtil.parse2AlmanacsYearList(result);

            // Removes duplicate years while keeping their order, e.g. pairs (2020,1), (2020,2),
            // (2019,1) give [2020, 2019].
            for (int i = 0; i < mAlmanacsYearList.size(); i++) {
                AlmanacsYearIssueBean bean = mAlmanacsYearList.get(i);
                if (bean.Year != null && !mYearList.contains(bean.Year)) {
                    mYearList.add(bean.Year);
                }
            }

            if (mAlmanacsYearList.size() > 0) {
                currentPage = 1;
                mSelectedYearIndex = 0;
                mStrYear = mYearList.get(mSelectedYearIndex);
                // Takes the first non-empty volume of the first year; this can be null when no
                // entry for that year has a volume.
                mStrVolume = getFirstIssue(mStrYear);

                refreshYearIssue();
                getContentsListData();
            } else {
                // With no year data at all, the spinner and footer are cleared and a tip is shown;
                // no contents request is made.
                mLoadProgress.setDismissState();
				view_footer.setNoData();
				TipManager.getInstance().show(mActivity, "-10187");
            }
        }
    };

    /**
     * 接受本期目录的handler接口
     */
    private Handler listHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();
            String result = b.getString("result");
            LogSuperUtil.i("journal_subscribe", "年鉴列表"+result);

            JournalListBean jList;
            // On malformed JSON the spinner is dismissed, the footer is hidden, the activity is
            // told loading finished and a tip is shown; currentPage is left as it was.
            try {
                jList = GsonUtils.fromJson(result, JournalListBean.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                mLoadProgress.setDismissState();
                view_footer.setNoFooter();
                setActivityLoadSuccess();
                TipManager.getInstance().show(mActivity, "-10103");
                return;
            }
            if (jList != null) {
                // Count is the total across all pages, not this page's size, and it drives the
                // footer state below.
                mTotalCount = jList.Count;
                mTvTotalCount.setText(String.format(getMyString(R.string.total_count), mTotalCount));

                ArrayList<AlmanacsListBean> list = PublicationParseUtil.parseAlmanacsList(jList);

                // Page 1 means a new year/volume selection, so earlier rows are dropped before the
                // new ones are added.
                if (currentPage == 1) {
                    mDataList.clear();
                }

                mDataList.addAll(list);
                mAdapter.notifyDataSetChanged();

                // Say Count is 25 and each reply holds 10 rows: after page 2 there are 20 rows,
                // fewer than 25, so load-more stays on; after page 3 there are 25 and the footer
                // shows no more.
                if (mDataList.size() < mTotalCount) {
                    view_footer.setLoadMoreEnable();
                } else {
                    view_footer.setNoMore();
                }

                mLoadProgress.setDismissState();
                setActivityLoadSuccess();
            } else {
                mLoadProgress.setDismissState();
                // Stepping back lets the next load-more request the same page again.
                currentPage--;
                view_footer.setLoadMoreFail();
                setActivityLoadSuccess();

                CommonUtils.showToast(mAttachActivity, "网络异常");
            }
        }
    };



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, boolean attachToRoot) {
        mAttachActivity = (AlmanacsV2Activity) mActivity;
        return inflater.inflate(R.layout.fragment_almanac_contents, container, attachToRoot);
    }

    // 获取控件id
    @Override
    protected void initView() {
        mListview = (ListView) rootView.findViewById(R.id.listview_almanac_contents_fragment);

        mTvSelectYearIssue = (TextView) rootView.findViewById(R.id.tv_select_yearissue_almanac_contents_fragment);
        mTvSelectYearIssue.setOnClickListener(this);
        mTvTotalCount = (TextView) rootView.findViewById(R.id.tv_total_count_almanac_contents_fragment);
        mTvYearIssue = (TextView) rootView.findViewById(R.id.tv_year_issue_almanac_contents_fragment);

        mLoadProgress = new LoadDataProgress(mActivity);
        mLoadProgress.setDismissState();
        mHelperFrame= (ViewGroup) rootView.findViewById(R.id.framelayout_almanac_contents_fragment);
        // The spinner is attached only once the frame has a visible bottom above 0, sized to that
        // visible height and centred, e.g. a visible rect from top 0 to bottom 800 gives an
        // 800px-tall spinner. The flag ensures it is added only once.
        mHelperFrame.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (mIsFrameLocationSure){
                    return;
                }
                Rect outRect=new Rect();
                mHelperFrame.getLocalVisibleRect(outRect);
                int top1 = outRect.top;
                int bottom1 = outRect.bottom;
                if (bottom1>0&&!mIsFrameLocationSure){
                    mIsFrameLocationSure=true;
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, bottom1-top1);
                    layoutParams.gravity= Gravity.CENTER;
                    mHelperFrame.addView(mLoadProgress,layoutParams);
                }

            }
        });
    }

    // 绑定adapter
    @Override
    protected void initData() {
        // Both the handlers and the popup read these lists, so they must exist before the first
        // event or reply arrives.
        mYearList = new ArrayList<String>();
        mStrYearList = new ArrayList<String>();
        mStrIssueList = new ArrayList<String>();
        mDataList = new ArrayList<AlmanacsListBean>();
        mAdapter = new Adapter_Almanacs_Contents(mAttachActivity, mDataList);

        view_footer = new ListView_FooterView(mActivity);
        view_footer.setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        view_footer.setOnFooterLoadingListener(new ListView_FooterView.OnFooterLoadingListener() {
            public void onFooterLoading() {
                onLoadMore();
            }
        });
        // The footer stays hidden until a contents reply sets its state.
        view_footer.setNoFooter();
        mListview.addFooterView(view_footer);
        mListview.setAdapter(mAdapter);
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer counts as a list row at position mDataList.size(), so this check
                // ignores taps on it.
                if (position<mDataList.size()){
                    AlmanacsListBean almanacsListBean = mDataList.get(position);
                    String pageId = almanacsListBean.Id;
                    String pageFileName = almanacsListBean.FileName;
                    String pageTitle = almanacsListBean.Title;
                    String pageAuthor = almanacsListBean.Creator;
                    // Every row opens with the same fixed database name, whatever year or volume
                    // is shown.
                    String pageDbName = "CYFD";
                    CheckLiteratureType.toLiteraDetailWithTrack(mAttachActivity, pageId, pageDbName, pageFileName, pageTitle, pageAuthor , 0
                    );
                }
            }
        });
        LogSuperUtil.i("journal_subscribe", "注册event接收" + "");
    }


    private void onLoadMore() {
        // listHandler treats any currentPage above 1 as an append.
        currentPage++;
        getContentsListData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GetAlmanacContentsEvent event) {
        // Removes the event from EventBus's sticky store once it has been handled here.
        EventBus.getDefault().removeStickyEvent(event);
        mJournalNamePY = event.getJournalNamePY();
        getJournalYearInfo();
    }


    /**
     * 请求年期数据信息
     */
    private void getJournalYearInfo() {
        try {
            LiteratureData.getAlmanacsYearIssue(mHandlerYearIssue, mJournalNamePY);
        } catch (Exception e) {
            LogSuperUtil.i("journal_subscribe", "e=" + e, true);
        }
    }


    /**
     *  获取年鉴目录的内容列表
     */
    private void getContentsListData() {
        try {
            LiteratureData.getAlmanacsList(listHandler, mJournalNamePY, mStrYear, mStrVolume, currentPage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 更新年期显示数据
     */
    private void refreshYearIssue() {
        LiteratureTextDescUtil.setLiteratureYearIssueDesc(mTvYearIssue, mActivity, mStrYear, mStrVolume, "", true);
    }

    /**
     * 通知activity已经加载好数据
     */
    private void setActivityLoadSuccess() {
        mAttachActivity.setLoadSuccess();
    }

    /**
     * 按页码排序
     *
     * @param list
     */
    private void sort(List<Journal_ListBean> list) {
        if (list == null) {
            return;
        }
        Collections.sort(list, new Comparator<Journal_ListBean>() {
            @Override
            public int compare(Journal_ListBean o1, Journal_ListBean o2) {
                // Rows are ordered by the first number in each row's print page string, in
                // ascending order.
                return Integer.compare(getMinPage(o1.PrintPageNumber), getMinPage(o2.PrintPageNumber));
            }

            // Returns the first run of digits, e.g. "12-15" gives 12. A string with no digits
            // gives 0, and so does a null string, because the exception thrown by the matcher is
            // caught and 0 is returned.
            private int getMinPage(String pageStr) {
                int page = 0;

                // 抽取数字
                try {
                    Pattern r = Pattern.compile("[0-9]+");
                    Matcher matcher = r.matcher(pageStr);

                    if (matcher.find()) {
                        page = Integer.parseInt(matcher.group());
                    }

                    MyLog.v(TAG, "printPageNumber = " + pageStr + " first page = " + page);
                } catch (Exception e) {
                    e.printStackTrace();
                }


                return page;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_select_yearissue_almanac_contents_fragment:
                // The activity is called with false before the popup opens.
                mAttachActivity.showDetail(false);
                showSelectIssuePopup();
                break;
        }
    }

    private void showSelectIssuePopup() {
        // Built only once; later opens reuse the same builder and listener.
        if (mPopupBuilder == null) {
            mPopupBuilder = new YearIssueSelectPopupBuilder(mAttachActivity, mYearList, new YearIssueSelectPopupBuilder.OnSelectYearIssuePopupListener() {
                @Override
                public void onSelect(int statusCode, int currentPosition, String data2) {
                    // statusCode is used as the year index and data2 as the volume; setting page 1
                    // makes listHandler clear the old rows.
                    mSelectedYearIndex = statusCode;
                    mStrYear = mYearList.get(mSelectedYearIndex);
                    mStrVolume = data2;
                    currentPage = 1;

                    refreshYearIssue();
                    getContentsListData();
                }

                @Override
                public ArrayList<String> getIssueList(int currentShowYearIndex) {
                    // Collects the chosen year's non-empty volumes in list order, so the popup
                    // offers only volumes that can be requested.
                    String strYear = mYearList.get(currentShowYearIndex);
                    ArrayList<String> list = new ArrayList<>();


                    for (int i = 0; i < mAlmanacsYearList.size(); i++) {
                        if (strYear.equals(mAlmanacsYearList.get(i).Year) && !TextUtils.isEmpty(mAlmanacsYearList.get(i).Volume)) {
                            list.add(mAlmanacsYearList.get(i).Volume);
                        }
                    }

                   return list;

                }
            });
        }
        mPopupBuilder.showPWToSelectIssue(rootView);
    }

    /**
     * Returns the first non-empty volume for the year, e.g. pairs (2020,"") and (2020,"2") give
     * "2"; it returns null when there is none.
     */
    private String getFirstIssue(String strYear) {
        for (int i = 0; i < mAlmanacsYearList.size(); i++) {
            if (strYear.equals(mAlmanacsYearList.get(i).Year) && !TextUtils.isEmpty(mAlmanacsYearList.get(i).Volume)) {
                return mAlmanacsYearList.get(i).Volume;
            }
        }
        return null;
    }

    @Override
    public void onDestroy() {
        // Matches the registration in onCreate; the isRegistered guard avoids unregistering a
        // subscriber that is not registered.
        if (EventBus.getDefault().isRegistered(this)) { // 取消注册eventbus
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }



}
