/*
 * Shows a scholar's CNKI-included achievements as a paged, sortable list that can be filtered by
 * year. getData sends the query through AchieveLibData, the reply comes back to handler as a
 * message, and parseData turns the rows into cell beans in mDataList, which the adapter draws. The
 * fields code, order, yearFilter, page and isLoadmore are shared by every request, so each sort,
 * filter or paging action changes them first and then calls getData. Year choices are fetched one
 * page at a time by parseYear into yearList. Individual-print downloads go through a bound
 * GariService, and offprint download states arrive as EventBus events. setArguments must run
 * before initData, because initData reads the code and the origin flag.
 */
package com.drarorel.android.cnkimoble.fragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.data.AchieveLibData;
import com.drarorel.android.cnkimobile.frame.function.FunctionEx;
import com.drarorel.android.cnkimobile.frame.function.FunctionManager;
import com.drarorel.android.cnkimobile.library.re.BooksManager;
import com.drarorel.android.cnkimobile.library.re.CnkiBooks;
import com.drarorel.android.cnkimobile.person.achieve.GetOffPrintDownloadStatus;
import com.drarorel.android.cnkimobile.person.achieve.OffPrintDownloadBean;
import com.drarorel.android.cnkimobile.person.achieve.dividualprint.IDividualPrint;
import com.drarorel.android.cnkimobile.person.achieve.dividualprint.OnDividualClickListener;
import com.drarorel.android.cnkimobile.service.GariService;
import com.drarorel.android.cnkimobile.tip.TipManager;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.activity.AchieveLib_AllAchieveActivity;
import com.drarorel.android.cnkimoble.activity.SearchScholarAchieveActivity;
import com.drarorel.android.cnkimoble.adapter.Adapter_CnkiInclude;
import com.drarorel.android.cnkimoble.bean.AchieveLibListCellBean;
import com.drarorel.android.cnkimoble.bean.JournalListBean;
import com.drarorel.android.cnkimoble.bean.PopWindowBean;
import com.drarorel.android.cnkimoble.bean.SearchResultBean;
import com.drarorel.android.cnkimoble.util.CheckLiteratureType;
import com.drarorel.android.cnkimoble.util.GsonUtils;
import com.drarorel.android.cnkimoble.util.JsonParseSearchResult;
import com.drarorel.android.cnkimoble.view.GeneralNoContentView;
import com.drarorel.android.cnkimoble.view.ListView_FooterView;
import com.drarorel.android.cnkimoble.view.LoadDataProgress;
import com.drarorel.android.server.BaseHelper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 成果库--收录情况
 */
public class AchieveLib_CnikIncludeFragment extends BaseFragment implements YearFilterFragment.FilterListener {

    /**
     * Empty-state view shown inside frameLayout; parseData removes it at the start of every
     * response and adds it back only when there is nothing to show.
     */
    private GeneralNoContentView mNoContentView;
    @ViewInject(R.id.listView)
    private ListView listView;
    /**
     * Footer row that loads the next page. It is set to state 1 after rows arrive, 3 when no pages
     * remain and 4 when the list is empty.
     */
    private ListView_FooterView view_footer;
    /**
     * Year picker dialog. It calls back filterComplete, and each time it opens it gets yearList as
     * its "list" argument.
     */
    private YearFilterFragment filterFragment;

    /**
     * Scholar code taken from setArguments and sent with both the list query and the year query,
     * and with the search screen intent.
     */
    private String code;
    /**
     * Passed unchanged to every list query; this class never assigns it.
     */
    private String keyword;
    /**
     * Current sort clause, always one of the six strings from initArrayList; each request sends
     * whatever it holds at that moment.
     */
    private String order;
    //	false表示升序 true降序
    private boolean pubSelect = true;
    /**
     * Direction flags for the download and cited columns, with the same meaning as pubSelect;
     * tapping one column in onClick clears the other two flags.
     */
    private boolean downSelect = false;
    private boolean citedSelect = false;

    /**
     * Sort clauses by index: 0 is date, 1 is download count, 2 is citation count. The ASC and DESC
     * lists keep the same index order.
     */
    private ArrayList<String> orderASC = new ArrayList<String>();
    private ArrayList<String> orderDESC = new ArrayList<String>();

    /**
     * Entries for the year filter dialog, built only once every year page has arrived.
     */
    private ArrayList<PopWindowBean> yearList = new ArrayList<PopWindowBean>();
    /**
     * Raw year rows gathered across year pages until they reach the count reported by the server.
     */
    private ArrayList yearTempList = new ArrayList();
    /**
     * Next year page to request; parseYear advances it.
     */
    private int yearPage = 1;

    /**
     * True while a footer-triggered page is loading. It suppresses the full-screen progress and
     * makes parseData append rows instead of replacing them.
     */
    private boolean isLoadmore = false;
    /**
     * The footer loads more only while totalCount is greater than page times length; with length
     * 10 and 25 rows, pages 1, 2 and 3 are fetched, then 25 > 30 fails.
     */
    private int page = 1;
    private int length = 10;

    /**
     * Message codes for handler. SEARCH_CNKI and SEARCH_DATA both go to parseData, and SEARCH_YEAR
     * goes to parseYear.
     */
    private final int SEARCH_CNKI = 1002;
    private final int SEARCH_DATA = 1001;
    private final int SEARCH_YEAR = 1003;

    /**
     * Backing list shared with the adapter and holding AchieveLibListCellBean rows. It is changed
     * in place and never replaced, so the adapter keeps seeing it.
     */
    private ArrayList mDataList;
    /**
     * Row count from the last list response; it drives paging and the search hint.
     */
    private int totalCount;

    @ViewInject(R.id.frameLayout)
    private FrameLayout frameLayout;
    @ViewInject(R.id.ll_nodata)
    private LinearLayout ll_nodata;
    @ViewInject(R.id.et_search)
    private EditText etSearch;
    @ViewInject(R.id.ivPubUp)
    private ImageView ivPubUp;
    @ViewInject(R.id.ivPubDown)
    private ImageView ivPubDown;
    @ViewInject(R.id.ivDownloadUp)
    private ImageView ivDownloadUp;
    @ViewInject(R.id.ivDownloadDown)
    private ImageView ivDownloadDown;
    @ViewInject(R.id.ivCitedUp)
    private ImageView ivCitedUp;
    @ViewInject(R.id.ivCitedDown)
    private ImageView ivCitedDown;
    @ViewInject(R.id.tv_publishTime)
    private TextView tv_publishTime;
    @ViewInject(R.id.tv_download)
    private TextView tv_download;
    @ViewInject(R.id.tv_cited)
    private TextView tv_cited;

    /**
     * Adapter over mDataList; the download callbacks update the cell beans that its getItem
     * returns.
     */
    private Adapter_CnkiInclude adapter;

    /**
     * Year clause built by filterComplete; an empty string means no year limit.
     */
    private String yearFilter = "";

    /**
     * Set in setArguments; handed to the adapter and the search screen.
     */
    private boolean isFromPersonHomeView;

    /**
     * Queries the offprint download states of the loaded rows; it is closed in onDestroy.
     */
    private GetOffPrintDownloadStatus mGetOffPrintDownloadStatus;
    /**
     * Full-screen loading view inside frameLayout. It is set to state 0 when a fresh request
     * starts and to 2 when a response is parsed.
     */
    private LoadDataProgress progress;

    /**
     * Set when the service binding connects. While it is null, download clicks are ignored.
     */
    private GariService mService;
    /**
     * Row download handler. It either starts an individual-print download for the tapped row or
     * opens the already fetched file through the registered function.
     */
    private OnDividualClickListener mOnDividualListener = new OnDividualClickListener() {
        @Override
        public void onDividualClickListener(int position) {
            if (mService == null) {
                return;
            }
            IDividualPrint dividualPrint = mService.getDividualPrint();
            if (dividualPrint == null) {
                return;
            }
            if (position < -1 || position > adapter.getCount()) {
                return;
            }
            AchieveLibListCellBean bean = adapter.getItem(position);
            if (bean == null) {
                return;
            }
            final SearchResultBean searchResultBean = bean.mBean;
            if (searchResultBean == null) {
                return;
            }
            // This id is the key that both the service and the later callback use to find the row.
            String resultBeanId = searchResultBean.getId();
            if (TextUtils.isEmpty(resultBeanId)) {
                return;
            }
            // status 3: already downloaded, open it instead of downloading again
            if (dividualPrint.getDownloadStatus(resultBeanId) != 3) {
                // The row is set to status 4 and redrawn before the request goes out.
                bean.mDividualDownloadStatus = 4;
                adapter.notifyDataSetChanged();

                // downloadDividualPrint needs all four fields; if any one is empty, no request is
                // made.
                if (TextUtils.isEmpty(searchResultBean.getId())
                        || TextUtils.isEmpty(searchResultBean.getType())
                        || TextUtils.isEmpty(searchResultBean.getCreator())
                        || TextUtils.isEmpty(searchResultBean.getTitle()))
                    return;
                // The result is applied through BaseHelper.runOnUiThread because it changes
                // adapter rows and shows tips.
                dividualPrint.downloadDividualPrint(searchResultBean.getType(), searchResultBean.getId(), searchResultBean.getTitle(), searchResultBean.getCreator(), new IDividualPrint.OnDownload() {
                    @Override
                    public void onDownload(final String id, final byte status, final String message, final int code) {
                        BaseHelper.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (TextUtils.isEmpty(id)) {
                                    return;
                                }
                                // Rows are matched by id, not by position, because a new sort or
                                // filter can clear and refill mDataList while the download is
                                // running.
                                AchieveLibListCellBean libListCellBean = null;
                                for (int i = 0; i < adapter.getCount(); i++) {
                                    libListCellBean = adapter.getItem(i);
                                    if (libListCellBean != null) {
                                        SearchResultBean searchResultBean = libListCellBean.mBean;
                                        if (searchResultBean != null) {
                                            String id1 = searchResultBean.getId();

                                            if (!TextUtils.isEmpty(id1) && id1.equals(id)) {
                                                // Status 1 shows the tip keyed by the service code
                                                // when TipManager knows that code, and the fallback
                                                // -10025 otherwise; code 0 always gives -10025.
                                                // Status 2 shows -10031.
                                                if (status == 1) {
                                                    if (code != 0) {
                                                        if (TipManager.getInstance().isContainsCode(String.format("%d", code))) {
                                                            TipManager.getInstance().show(getActivity(), String.format("%d", code));
                                                        } else {
                                                            TipManager.getInstance().show(getActivity(), "-10025");
                                                        }
                                                    } else {
                                                        TipManager.getInstance().show(getActivity(), "-10025");
                                                    }
                                                } else if (status == 2) {
                                                    TipManager.getInstance().show(getActivity(), "-10031");
                                                }
                                                // Every status is stored on the row, and the loop
                                                // stops at the first row whose id matches.
                                                libListCellBean.mDividualDownloadStatus = status;
                                                adapter.notifyDataSetChanged();
                                                break;
                                            }
                                        }
                                    }
                                }

                            }
                        });
                    }
                });
            } else {
                // The file is opened through the registered function. The item key is the
                // individual_publish string followed by the lowercased id.
                FunctionEx functionEx = FunctionManager.getInstance().getFunctionEx(CnkiBooks.FUN_TRY_TO_OPEN_CAJ);
                if (functionEx != null) {
                    functionEx.runFunction(BooksManager.getItemById(CnkiApplication.getInstance().getResources().getString(R.string.individual_publish) + resultBeanId.toLowerCase()));
                }
            }
        }
    };

    /**
     * The binding starts in onCreate and ends in onDestroy. On connect, rows already loaded get
     * their download states copied from the service.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mService = ((GariService.MyBinder) service).getService();
            handleDownloadStatus();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    /**
     * Receives replies from AchieveLibData. Each message carries the raw JSON under "result", and
     * msg.what picks the parser.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = msg.getData().getString("result");
            switch (msg.what) {
                case SEARCH_DATA:
                    parseData(result);
                    break;
                case SEARCH_CNKI:
                    parseData(result);
                    break;
                case SEARCH_YEAR:
                    parseYear(result);
                    break;
            }

        }
    };

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, boolean attachToRoot) {
        // Inflated without a parent, so the layout parameters of the root element are not applied.
        return inflater.inflate(R.layout.fragment_cnki_include, null);
    }

    /**
     * Builds the progress view, adapter, footer and filter dialog, then sends the first query.
     * Because pubSelect starts true, that query sorts by date, newest first.
     */
    @Override
    protected void initData() {
        super.initData();
        mGetOffPrintDownloadStatus = new GetOffPrintDownloadStatus();
        progress = new LoadDataProgress(mActivity);
        progress.setState(0);
        frameLayout.addView(progress);
        mNoContentView = new GeneralNoContentView();
        initArrayList();
        order = orderDESC.get(0);
        filterFragment = new YearFilterFragment();
        // Links the dialog back to this fragment so that filterComplete is called here.
        filterFragment.setFragment(this);
        mDataList = new ArrayList<>();
        adapter = new Adapter_CnkiInclude((AchieveLib_AllAchieveActivity) mActivity, mDataList);
        // isFromPersonHomeView is read here, so it is only correct if setArguments has already
        // run.
        adapter.setIsFromPersonView(isFromPersonHomeView);
        adapter.setOnDividualClickListener(mOnDividualListener);
        view_footer = new ListView_FooterView(mActivity);
        view_footer.setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        view_footer.setOnFooterLoadingListener(new ListView_FooterView.OnFooterLoadingListener() {

            @Override
            public void onFooterLoading() {
                // Worked example: totalCount 25, page 2, length 10 gives 25 > 20, so page 3 is
                // requested; on the next scroll 25 > 30 fails and the footer goes to state 3.
                if (totalCount > page * length) {
                    isLoadmore = true;
                    page += 1;
                    getData();
                } else {
                    view_footer.setState(3);
                }
            }
        });
        listView.addFooterView(view_footer);
        listView.setAdapter(adapter);
        getDataByPubTime(pubSelect);
    }

    /**
     * Copies the service's individual-print status onto each loaded row by id. It does not redraw
     * the list itself; parseData calls notifyDataSetChanged right after calling it.
     */
    private void handleDownloadStatus() {
        if (this.mService != null) {
            IDividualPrint dividualPrint = this.mService.getDividualPrint();
            if (dividualPrint == null) {
                return;
            }
            if (this.adapter != null) {
                for (int i = 0; i < this.adapter.getCount(); i++) {
                    AchieveLibListCellBean libListCellBean = this.adapter.getItem(i);

                    if (libListCellBean != null) {
                        SearchResultBean searchResultBean = libListCellBean.mBean;
                        if (searchResultBean != null) {
                            final String resultBeanId = searchResultBean.getId();
                            if (!TextUtils.isEmpty(resultBeanId)) {
                                libListCellBean.mDividualDownloadStatus = dividualPrint.getDownloadStatus(resultBeanId);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 初始化排序条件
     */
    private void initArrayList() {
        // Every get(0), get(1) and get(2) call relies on this order: 0 date, 1 downloads, 2
        // citations.
        orderASC.add("Date ASC");
        orderASC.add("DownloadedTimes ASC");
        orderASC.add("CitedTimes ASC");
        orderDESC.add("Date DESC");
        orderDESC.add("DownloadedTimes DESC");
        orderDESC.add("CitedTimes DESC");
    }

    /**
     * Sends the list query with the current field values, and the reply arrives on handler as
     * SEARCH_CNKI. The full-screen progress is shown only for a fresh query, not for load-more.
     */
    private void getData() {
        try {
            if (!isLoadmore) {
                progress.setState(0);
            }
            AchieveLibData.getCNKIAchieve(handler, code, order, yearFilter, keyword, page, length, SEARCH_CNKI);
        } catch (UnsupportedEncodingException e) {

            e.printStackTrace();
        }

    }

    /**
     * Same request as getData, but it sends the code passed in instead of the field.
     */
    private void getDataDebug(String code) {
        try {
            if (!isLoadmore) {
                progress.setState(0);
            }
            AchieveLibData.getCNKIAchieve(handler, code, order, yearFilter, keyword, page, length, SEARCH_CNKI);
        } catch (UnsupportedEncodingException e) {

            e.printStackTrace();
        }

    }

    /**
     * 获取所有年份
     */
    private void getYearData() {
        // Requests one page of years. parseYear calls this again with a higher yearPage until all
        // years are gathered.
        try {
            AchieveLibData.getYear(handler, code, yearPage, SEARCH_YEAR);
        } catch (UnsupportedEncodingException e) {

            e.printStackTrace();
        }
    }

    /**
     * 解析年份
     *
     * @param str
     */
    private void parseYear(String str) {
        // If each page returns 10 rows and Count is 25, page 2 is fetched after 10 rows and page 3
        // after 20. After 25 rows the count is no longer larger, so the entries are built.
        JournalListBean mBean = GsonUtils.fromJson(str, JournalListBean.class);
        if (mBean != null) {
            ArrayList mList = JsonParseSearchResult.parse2SearchResultList(mBean.Rows);
            // This local shadows the field, so year paging never changes the list's paging count.
            int totalCount;//总个数
            totalCount = mBean.Count;
            // A page with no rows ends the loop without building any entries.
            if (mList != null && mList.size() > 0) {
                yearTempList.addAll(mList);
                if (totalCount > yearTempList.size()) {
                    yearPage++;
                    getYearData();
                } else {
                    // All rows gathered in yearTempList are turned into filter entries.
                    for (int i = 0; i < yearTempList.size(); i++) {
                        PopWindowBean mInfo = new PopWindowBean();
                        mInfo.text = ((SearchResultBean) yearTempList.get(i)).getYear();
                        yearList.add(mInfo);
                    }
                }


            }
        }
    }

    /**
     * 解析数据
     *
     * @param str
     */
    private void parseData(String str) {
        // Progress is hidden and the empty view removed first, so every response starts from the
        // same screen state.
        progress.setState(2);
        JournalListBean mBean = GsonUtils.fromJson(str, JournalListBean.class);
        mNoContentView.remove(frameLayout);
        if (mBean != null) {
            ArrayList mList = JsonParseSearchResult.parse2SearchResultList(mBean.Rows);
            totalCount = mBean.Count;
            // The search hint shows the total count through the search_scholar_achieve format
            // string.
            etSearch.setHint(String.format(CnkiApplication.getInstance().getResources().getString(R.string.search_scholar_achieve), totalCount));
            // A count of 0 shows the empty view before the row list is even checked.
            if (totalCount == 0) {
                progress.setState(2);
                mNoContentView.showView(frameLayout, GeneralNoContentView.EMPTY_TYPE.GENERAL2);
                view_footer.setState(4);
            } else {
                view_footer.setState(1);
            }
            // An empty page shows the empty view only when nothing is loaded yet. An empty
            // load-more page leaves the existing rows, and isLoadmore, as they were.
            if (mList == null || mList.size() <= 0) {
                if (mDataList.isEmpty()) {
                    progress.setState(2);
                    mNoContentView.showView(frameLayout, GeneralNoContentView.EMPTY_TYPE.GENERAL2);
                    view_footer.setState(4);
                }
            } else {
                // A fresh query replaces the rows and scrolls back to the top; a load-more page is
                // appended and the flag is cleared.
                if (!isLoadmore) {
                    mDataList.clear();
                    listView.smoothScrollToPosition(0);
                } else {
                    isLoadmore = false;
                }
                SearchResultBean mInfo;
                ArrayList<AchieveLibListCellBean> cellList = new ArrayList<>();
                for (int i = 0; i < mList.size(); i++) {
                    mInfo = (SearchResultBean) mList.get(i);
                    AchieveLibListCellBean libListCellBean = new AchieveLibListCellBean();
                    libListCellBean.mBean = mInfo;
                    // Offprint status starts at 0 and is filled in later by
                    // getOffPrintDownloadStatus and the EventBus handler.
                    libListCellBean.mDownloadStauts = 0;
                    cellList.add(libListCellBean);
                }
                mDataList.addAll(cellList);
                if (mConnection != null) {
                    // Refreshes the individual-print states of all rows, old and new, from the
                    // service.
                    handleDownloadStatus();
                }
                adapter.notifyDataSetChanged();
                // The temporary lists are cleared only after their items have been copied into
                // mDataList.
                mList.clear();
                cellList.clear();
                // Asks for the offprint states of the whole list; updates come back as
                // OffPrintDownloadBean events.
                mGetOffPrintDownloadStatus.getOffPrintDownloadStatus(mDataList);
            }
        } else {
            // The reply could not be parsed, so the empty view is shown, but only when nothing is
            // loaded yet.
            if (mDataList.isEmpty()) {
                progress.setState(2);
                mNoContentView.showView(frameLayout, GeneralNoContentView.EMPTY_TYPE.GENERAL2);
                view_footer.setState(4);
            }
        }


    }

    /**
     * Lights one date arrow. The up arrow goes with the longest_pub label and any other state with
     * newest_pub. If either arrow is on, date becomes the only highlighted heading.
     */
    private void setTimeSelect(boolean isPubUp, boolean isPubDown) {
        ivPubUp.setSelected(isPubUp);
        ivPubDown.setSelected(isPubDown);
        if (isPubUp) {
            tv_publishTime.setText(R.string.longest_pub);
        } else {
            tv_publishTime.setText(R.string.newest_pub);
        }
        // Uses the non-short-circuit OR on booleans, which gives the same result as || here.
        if (isPubUp | isPubDown) {
            setTextSelect(true, false, false);
        }
    }

    /**
     * Same pattern as setTimeSelect, applied to the download arrows and labels.
     */
    private void setDownSelect(boolean isDownUp, boolean isDownDown) {
        ivDownloadUp.setSelected(isDownUp);
        ivDownloadDown.setSelected(isDownDown);
        if (isDownUp) {
            tv_download.setText(R.string.lest_download);
        } else {
            tv_download.setText(R.string.most_download);
        }
        if (isDownUp | isDownDown) {
            setTextSelect(false, true, false);
        }
    }

    /**
     * Same pattern as setTimeSelect, applied to the citation arrows and labels.
     */
    private void setCitedSelect(boolean isCitedUp, boolean isCitedDown) {
        ivCitedUp.setSelected(isCitedUp);
        ivCitedDown.setSelected(isCitedDown);
        if (isCitedUp) {
            tv_cited.setText(R.string.lest_cited);
        } else {
            tv_cited.setText(R.string.most_cited);
        }
        if (isCitedUp | isCitedDown) {
            setTextSelect(false, false, true);
        }
    }

    /**
     * Highlights exactly the headings passed as true and clears the others.
     */
    private void setTextSelect(boolean pub, boolean down, boolean cited) {
        tv_publishTime.setSelected(pub);
        tv_download.setSelected(down);
        tv_cited.setSelected(cited);
    }

    /**
     * true sorts by date newest first and lights the down arrow. page is reset to 1 so the reply
     * replaces the list.
     */
    private void getDataByPubTime(boolean isDown) {
        setTimeSelect(!isDown, isDown);
        page = 1;
        if (isDown) {
            order = orderDESC.get(0);
        } else {
            order = orderASC.get(0);
        }
        getData();
    }


    /**
     * Download sort. Unlike getDataByPubTime it does not reset page, so the caller must do it
     * first, as onClick does.
     */
    private void downloadSore(boolean isUp) {
        if (isUp) {
            order = orderDESC.get(1);
        } else {
            order = orderASC.get(1);
        }
        setDownSelect(!isUp, isUp);
        getData();
    }

    /**
     * 被引
     *
     * @param isUp
     */
    private void citedSore(boolean isUp) {
        // true means descending by citation count, with the down arrow lit.
        if (isUp) {
            order = orderDESC.get(2);
        } else {
            order = orderASC.get(2);
        }
        setCitedSelect(!isUp, isUp);
        getData();
    }

    /**
     * Tapping a sort heading: if the heading is not highlighted but one of its arrows still is,
     * the column is chosen again in its old direction; otherwise the direction flips. Example: at
     * start, date is highlighted with the down arrow on, so a tap turns pubSelect false and
     * requests Date ASC.
     */
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_publishTime) {
            // Each column tap clears the other two direction flags and restarts paging from page 1
            // as a fresh query.
            downSelect = false;
            citedSelect = false;
            page = 1;
            isLoadmore = false;
            if (!tv_publishTime.isSelected() && (ivPubUp.isSelected() || ivPubDown.isSelected())) {
                pubSelect = true;
                setTextSelect(pubSelect, downSelect, citedSelect);
                if (ivPubUp.isSelected()) {
                    order = orderASC.get(0);
                    pubSelect = false;
                } else if (ivPubDown.isSelected()) {
                    order = orderDESC.get(0);
                    pubSelect = true;
                }
                getData();
            } else {
                pubSelect = !pubSelect;
                getDataByPubTime(pubSelect);
            }
        } else if (id == R.id.ll_download) {
            pubSelect = false;
            citedSelect = false;
            page = 1;
            isLoadmore = false;
            if (!tv_download.isSelected() && (ivDownloadUp.isSelected() || ivDownloadDown.isSelected())) {
                downSelect = true;
                setTextSelect(pubSelect, downSelect, citedSelect);
                if (ivDownloadUp.isSelected()) {
                    order = orderASC.get(1);
                    downSelect = false;
                } else if (ivDownloadDown.isSelected()) {
                    order = orderDESC.get(1);
                    downSelect = true;
                }
                getData();
            } else {
                downSelect = !downSelect;
                downloadSore(downSelect);
            }
        } else if (id == R.id.ll_cited) {
            pubSelect = false;
            downSelect = false;
            page = 1;
            isLoadmore = false;
            if (!tv_cited.isSelected() && (ivCitedUp.isSelected() || ivCitedDown.isSelected())) {
                citedSelect = true;
                setTextSelect(pubSelect, downSelect, citedSelect);
                if (ivCitedUp.isSelected()) {
                    order = orderASC.get(2);
                    citedSelect = false;
                } else if (ivCitedDown.isSelected()) {
                    order = orderDESC.get(2);
                    citedSelect = true;
                }
                getData();
            } else {
                citedSelect = !citedSelect;
                citedSore(citedSelect);
            }
        } else if (id == R.id.tv_filter) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("list", yearList);
            filterFragment.setArguments(bundle);
            filterFragment.show(mActivity.getFragmentManager(), "");
        } else if (id == R.id.et_search) {
            Intent intent = new Intent(mActivity, SearchScholarAchieveActivity.class);
            intent.putExtra("code", code);
            intent.putExtra("isFromPersonHomeView", isFromPersonHomeView);
            mActivity.startActivity(intent);
        }

    }

    /**
     * The check against mDataList.size() keeps a tap on the footer row, which sits after the data
     * rows, from opening a detail screen.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position < mDataList.size()) {
            AchieveLibListCellBean libListCellBean = (AchieveLibListCellBean) mDataList.get(position);
            if (libListCellBean != null && libListCellBean.mBean != null) {
                String id_result = libListCellBean.mBean.getId();
                String fileName_result = libListCellBean.mBean.getFileName();
                String Type_result = libListCellBean.mBean.getType();
                String title = libListCellBean.mBean.getTitle();
                String creator = libListCellBean.mBean.getCreator();
                CheckLiteratureType.toLiteraDetailWithTrack(mActivity, id_result, Type_result, fileName_result, title, creator, 10);
            }
        }

    }

    /**
     * Joins the chosen years with or: years A and B give Year eq 'A' or Year eq 'B'. Null or empty
     * clears the filter. Paging then resets and the list reloads with the current order.
     */
    @Override
    public void filterComplete(ArrayList<String> years) {
        yearFilter = "";
        if (years != null && years.size() > 0) {
            for (int i = 0; i < years.size(); i++) {
                if (i == years.size() - 1) {
                    yearFilter = yearFilter + "Year eq '" + years.get(i) + "'";
                } else {
                    yearFilter = yearFilter + "Year eq '" + years.get(i) + "' or ";
                }
            }
        }
        page = 1;
        isLoadmore = false;
        getData();
    }

    /**
     * Registers for offprint events and binds the download service; onDestroy undoes both.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(mActivity);
        EventBus.getDefault().register(this);
        getActivity().bindService(new Intent(getContext(), GariService.class), mConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Applies an offprint status event to the first row whose id matches the event id, with or
     * without the offprint prefix and ignoring case, then redraws and stops.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OffPrintDownloadBean mOffPrintDownloadBean) {
        if (mOffPrintDownloadBean == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            AchieveLibListCellBean mAchieveLibListCellBean = adapter.getItem(i);
            if (mAchieveLibListCellBean != null) {
                String id = mAchieveLibListCellBean.mBean.getId();
                if (!TextUtils.isEmpty(id)) {
                    if (id.equalsIgnoreCase(mOffPrintDownloadBean.mId) || ("offprint" + id).equalsIgnoreCase(mOffPrintDownloadBean.mId)) {
                        mAchieveLibListCellBean.mDownloadStauts = mOffPrintDownloadBean.mStatus;
                        adapter.notifyDataSetChanged();
                        return;
                    }
                }
            }
        }
    }

    /**
     * Reads the scholar code and the origin flag, then starts the year query right away.
     */
    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        code = args.getString("code");
        isFromPersonHomeView = args.getBoolean("isFromPersonHomeView");
        getYearData();
    }

    /**
     * Pending handler messages are dropped first so that no reply is parsed after teardown. Then
     * the event subscription, the service binding and the offprint status query are released.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        getActivity().unbindService(mConnection);
        if (mGetOffPrintDownloadStatus != null) {
            mGetOffPrintDownloadStatus.close();
        }
    }

}
