/*
 * Shows the user's subscribed journals in a pull-to-refresh list, filling it from a local cache
 * first and then refreshing it. A user-data manager chooses one of three paths. The logged-in path
 * requests the subscription list from the server and parses it. The visitor path reuses the cached
 * items, and the outline path only shows cached items without any request. The logged-in and
 * visitor paths pass their items to a looping fill handler that adds year, issue and title
 * details; the newest result then replaces both the list and the cache. Loads run only while the
 * fragment is visible and its view flag is set, and EventBus events start them again.
 */
package com.drarorel.android.cnkimoble.fragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.attention.MyLibraryAttentionRequestUtil;
import com.drarorel.android.cnkimobile.data.CommonFillDataLoopHandler3;
import com.drarorel.android.cnkimobile.data.ODataDataBase;
import com.drarorel.android.cnkimobile.event.JournalSubscribeEvent;
import com.drarorel.android.cnkimobile.event.LoginEvent;
import com.drarorel.android.cnkimoble.activity.JournalAttentionActivity;
import com.drarorel.android.cnkimoble.activity.SourceJournalDetailActivity;
import com.drarorel.android.cnkimoble.adapter.JournalAttentionAdapter;
import com.drarorel.android.cnkimoble.bean.JournalItemBean;
import com.drarorel.android.cnkimoble.bean.JournalListBean;
import com.drarorel.android.cnkimoble.manager.CommonUserDataGetManager;
import com.drarorel.android.cnkimoble.manager.MyLibraryCacheDataManager;
import com.drarorel.android.cnkimoble.message.CommonTimeComparator;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.DateUtil;
import com.drarorel.android.cnkimoble.util.GsonUtils;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.view.GeneralNoContentView;
import com.drarorel.android.cnkimoble.view.LoadDataProgress;
import com.drarorel.android.cnkimoble.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的订阅-期刊订阅
 */

public class JournalAttentionFragment extends BaseFragment {

    /**
     * Set from mActivity in onCreate and used for inflating the layout, building the progress view
     * and creating intents.
     */
    private Context context;
    private View view;
    private FrameLayout mFrameLayout;
    private LoadDataProgress mProgress;
    private GeneralNoContentView mNoContentView;

    /**
     * The adapter is given this same list instance in initData. Every path therefore updates it in
     * place with clear and addAll and then notifies the adapter, instead of replacing the
     * reference.
     */
    private ArrayList<JournalItemBean> mDataList;
    private JournalAttentionAdapter mAdapter;
    private ListView mListview;
    private PullToRefreshView mPullToRefreshView;

    private CommonUserDataGetManager mUserDataGetManager;
    /**
     * Flag of the latest fillData run, built from the current system time; fill results that carry
     * any other flag are dropped.
     */
    private String mBackString;
    /**
     * Set true when the view is created or a subscribe event arrives, and cleared when the
     * fragment goes from visible to hidden; loadData does nothing while it is false.
     */
    private boolean mIsUIValid = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the subscribe and login handlers below
        // receive events between those two calls.
        EventBus.getDefault().register(this);
        context = mActivity;
        // This line only checks registration and discards the result; registering is done above.
        EventBus.getDefault().isRegistered(this);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, boolean isSingleOnlineRead) {
        view = View.inflate(context, R.layout.fragment_pager_attention, null);
        // Lets loadData proceed; setUserVisibleHint clears it again when the fragment is hidden.
        mIsUIValid = true;
        return view;
    }

    @Override
    public void initView() {
        mFrameLayout = (FrameLayout) view.findViewById(R.id.frameLayout);

        //加载进度
        mProgress = new LoadDataProgress(context);
        mNoContentView = new GeneralNoContentView();
        // The add button on the progress view opens the journal subscription screen, bringing an
        // existing instance of it to the front instead of starting another.
        mProgress.setAddClickListener(new LoadDataProgress.AddClickListener() {
            @Override
            public void addClick() {
                Intent intent = new Intent(context, JournalAttentionActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            }
        });
        // The progress view lives in the same frame layout where notifyDataChanged adds and
        // removes the no-content view.
        mFrameLayout.addView(mProgress);

        mListview = (ListView) view.findViewById(R.id.listview);
        mPullToRefreshView = (PullToRefreshView) view.findViewById(R.id.refresh_view_journal_fragment);
    }


    @Override
    public void initData() {
        // The listeners read mDataList only when they fire, so they can be set before the list is
        // created below.
        initListener();

        mDataList = new ArrayList<>();

        mAdapter = new JournalAttentionAdapter(mActivity, this, mDataList);

        mListview.setAdapter(mAdapter);

        // Each callback first fills mDataList from the cached pager data, so items appear before
        // any network reply. startGetUserData decides which callback runs.
        mUserDataGetManager = new CommonUserDataGetManager() {

            @Override
            public void getLoginedData() {
                //先用缓存数据填充，再请求用户的订阅数据
                List<JournalItemBean> dataList = MyLibraryCacheDataManager.getPagerCacheData();
                mDataList.clear();
                mDataList.addAll(dataList);
                mAdapter.notifyDataSetChanged();

                // On success the raw JSON array goes to parseAttentionData, which fills in details
                // and then replaces the cached items. On failure the cached items stay on screen
                // and showLoadFailure only reports the error.
                MyLibraryAttentionRequestUtil.listPagerAttentioned(new MyLibraryAttentionRequestUtil.XCommonCallback() {
                    @Override
                    public void onSucc(String response) {
                        LogSuperUtil.i("journal_subscribe", "response=" + response);
                        parseAttentionData(response);
                    }

                    @Override
                    public void onFail(String error) {
                        showLoadFailure();
                    }
                });
            }

            @Override
            public void getVisitorData() {
                // The visitor path makes no list request. Cached items are sorted and shown, and
                // fillData receives the unsorted cache list, not mDataList. Its result later
                // replaces mDataList in the order the handler returns it.
                List<JournalItemBean> dataList = MyLibraryCacheDataManager.getPagerCacheData();
                mDataList.clear();
                mDataList.addAll(dataList);
                //按时间排序
                sortDataList();
                mAdapter.notifyDataSetChanged();

                //填充数据
                fillData(dataList);
            }

            @Override
            public void getOutlineData() {
                List<JournalItemBean> dataList = MyLibraryCacheDataManager.getPagerCacheData();
                mDataList.clear();
                mDataList.addAll(dataList);
                sortDataList();
                // No request and no fill on this path; notifyDataChanged also closes the refresh
                // header and shows the empty view when the cache holds nothing.
                notifyDataChanged();
            }
        };
        // First load attempt; it only proceeds if the fragment is already visible and its view
        // exists.
        loadData();
    }

    private void initListener() {
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes mDataList directly, and the journal's ationid is passed
                // to the detail screen as its id with type JournalInfo.
                String rpid = mDataList.get(position).ationid;
                Intent intent = new Intent(context, SourceJournalDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("id", rpid);
                bundle.putString("type", "JournalInfo");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        mPullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                // Pulling down repeats the full user-data flow, skipping the visibility and
                // view-flag checks that loadData applies.
                mUserDataGetManager.startGetUserData();
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Clears the flag when isUserVisible is true and the new hint is false; this check runs
        // before super.setUserVisibleHint. With the flag cleared, later loadData calls stay idle
        // until createView or a subscribe event sets it again.
        if (isUserVisible() && !isVisibleToUser) {
            mIsUIValid = false;
        }
        super.setUserVisibleHint(isVisibleToUser);
        LogSuperUtil.i("journal_subscribe", "to load data,", 1);
        loadData();
    }

    private void loadData() {
        LogSuperUtil.i("journal_subscribe", "mIsUIValid=" + mIsUIValid, 1);
        if (isUserVisible() && mIsUIValid) {
            LogSuperUtil.i("journal_subscribe", "to get user data");
            // Shows the refreshing header before the data flow starts. notifyDataChanged or
            // showLoadFailure closes it later.
            mPullToRefreshView.setHeaderRefreshing();
            mUserDataGetManager.startGetUserData();
        } else {
            LogSuperUtil.e("journal_subscribe", "mIsUIValid=" + mIsUIValid);
        }
    }

    private void sortDataList() {
        // Sorts mDataList in place by each item's time field, parsed by
        // DateUtil.getTimeFromFormat1; compareTime hands the base comparator the raw difference of
        // the two parsed times.
        Collections.sort(mDataList, new CommonTimeComparator<JournalItemBean>(-1) {
            @Override
            public long compareTime(JournalItemBean t1, JournalItemBean t2) {
                return DateUtil.getTimeFromFormat1(t1.time) - DateUtil.getTimeFromFormat1(t2.time);
            }
        });
    }

    /**
     * A parse failure partway through keeps the beans parsed so far; a parse failure before any
     * bean is read is handled like a failed request and leaves the list and the cache untouched.
     */
    private void parseAttentionData(String response) {
        List<JournalItemBean> list = new ArrayList<>();
        try {
            // An empty array throws nothing, so it reaches fillData with an empty list rather than
            // going to showLoadFailure.
            JSONArray jsonArray = new JSONArray(response);
            for (int i = 0; i < jsonArray.length(); i++) {
                // Each element must be a JSON object; any other element throws here and ends the
                // loop, keeping the beans read so far.
                JSONObject object = (JSONObject) jsonArray.get(i);
                JournalItemBean bean = GsonUtils.parse2Class(object, JournalItemBean.class);
                list.add(bean);
            }
        } catch (Exception e) {
            LogSuperUtil.e("journal_subscribe", "e=" + e);
            if (list.isEmpty()) {
                showLoadFailure();
                return;
            }
        }
        //拼装数据，完成后更新缓存
        fillData(list);
    }

    private void showLoadFailure() {
        // With nothing on screen, the progress view switches to its failure state. If items are
        // already shown they stay, and only a network toast appears. Either way the refresh header
        // is closed.
        if (mDataList.size() == 0) {
            mProgress.setState(1);
        } else {
            mProgress.setDismissState();
            CommonUtils.show(R.string.net_exception);
        }
        mPullToRefreshView.onHeaderRefreshComplete();
    }

    private void fillData(List<JournalItemBean> dataList) {
        //逐项补全期刊的年期及期刊信息
        CommonFillDataLoopHandler3 fillDataLoopHandler = new CommonFillDataLoopHandler3() {
            @Override
            protected String getODataDataBase() {
                return ODataDataBase.JournalYearInfo.name();
            }

            @Override
            protected String getODataFields() {
                return "Id,YearId,Year,Issue,YearIssue,THNAME,Title,Status";
            }

            @Override
            protected String getGroup() {
                return null;
            }

            @Override
            protected String getOrder() {
                return "Year desc,Issue desc";
            }

            @Override
            protected String getODataCustomQuery(Object item) {
                // Matches rows by the item's ationid. Because getOrder sorts Year and Issue
                // descending, the first row is the latest issue, and fillData reads that row.
                return "Id eq '" + ((JournalItemBean) item).ationid + "' and status = * NOT status = '1'";
            }

            @Override
            protected void fillData(Object item, String result) {
                LogSuperUtil.i("journal_subscribe", "response=" + result);
                try {
                    // Only the first row is read. A missing row or any parse error is swallowed,
                    // and the item keeps its previous Year, Issue and YearIssue.
                    ArrayList<JournalListBean.JournalInfo> list = GsonUtils.fromJson(result, JournalListBean.class).Rows.get(0).Cells;
                    JournalItemBean temp = GsonUtils.parse2Class(list, JournalItemBean.class);
                    JournalItemBean journalItemBean = (JournalItemBean) item;
                    journalItemBean.Year = temp.Year;
                    journalItemBean.Issue = temp.Issue;
                    journalItemBean.YearIssue = temp.YearIssue;
                } catch (Exception ignored) {
                }
            }

            @Override
            protected String getODataFields2() {
                return "SourceCode,Id,Title,Title@EN,UpdateDate,IsPublishAhead,JournalDbCodes";
            }

            @Override
            protected String getGroup2() {
                return "";
            }

            @Override
            protected String getOrder2() {
                return "";
            }

            @Override
            protected String getODataCustomQuery2(Object item) {
                JournalItemBean journalItemBean = (JournalItemBean) item;
                // Builds the query from YearIssue, which fillData above writes; if that lookup did
                // not set it, the item's existing YearIssue is used as is.
                return "SourceCode eq '" + journalItemBean.ationid + "' and YearIssue eq '" + journalItemBean.YearIssue + "'";
            }

            @Override
            protected void fillData2(Object item, String result) {
                LogSuperUtil.d("journal_subscribe", "response=" + result);
                try {
                    ArrayList<JournalListBean.JournalInfo> list = GsonUtils.fromJson(result, JournalListBean.class).Rows.get(0).Cells;
                    JournalItemBean journalItemBean = (JournalItemBean) item;
                    for (JournalListBean.JournalInfo info : list) {
                        // Cells are matched by Name. Of the requested fields, only Title@EN and
                        // UpdateDate are copied; all others are ignored.
                        if (info.Name.equals("Title@EN")) {
                            journalItemBean.titleEn = info.Value;
                        } else if (info.Name.equals("UpdateDate")) {
                            journalItemBean.UpdateDate = info.Value;
                        }
                    }
                } catch (Exception e) {
                    LogSuperUtil.e("journal_subscribe", "e=" + e);
                }
            }

            @Override
            protected String getODataDataBase2() {
                return "CJFDALL";
            }

            @Override
            protected String getODataCustomQuery3(Object item) {
                // Looks the journal up by ationid alone, so this lookup does not depend on
                // YearIssue.
                return "Id eq '" + ((JournalItemBean) item).ationid + "'";
            }

            @Override
            protected String getODataFields3() {
                return "SourceCode,Id,Title,Title@EN,UpdateDate,IsPublishAhead,JournalDbCodes";
            }

            @Override
            protected String getGroup3() {
                return null;
            }

            @Override
            protected String getOrder3() {
                return null;
            }

            @Override
            protected String getODataDataBase3() {
                return "JournalInfo";
            }

            @Override
            protected void fillData3(Object item, String result) {
                LogSuperUtil.d("journal_subscribe", "response=" + result);
                try {
                    ArrayList<JournalListBean.JournalInfo> list = GsonUtils.fromJson(result, JournalListBean.class).Rows.get(0).Cells;
                    JournalItemBean journalItemBean = (JournalItemBean) item;
                    for (JournalListBean.JournalInfo info : list) {
                        // This also writes titleEn, so whichever of fillData2 and fillData3 writes
                        // last decides the English title.
                        if (info.Name.equals("Title@EN")) {
                            journalItemBean.titleEn = info.Value;
                        } else if (info.Name.equals("IsPublishAhead")) {
                            journalItemBean.IsPublishAhead = info.Value;
                        } else if (info.Name.equals("JournalDbCodes")) {
                            journalItemBean.JournalDbCodes = info.Value;
                        }
                    }
                } catch (Exception e) {
                }
            }
        };
        // Each run gets a new flag. A run started later overwrites mBackString, so the callback of
        // any earlier run sees a mismatch and drops its result.
        mBackString = "" + DateUtil.getCurrentTimeBySystem();
        fillDataLoopHandler.setLiteData(dataList, 3);
        fillDataLoopHandler.setFlagAndCallBack(mBackString, new CommonFillDataLoopHandler3.CommonFillDataLoopCallBack2() {
            @Override
            public void onResult(String flag, List resultList) {
                if (!mBackString.equals(flag)) {
                    //已有更新的请求，忽略过期的结果
                    return;

                }
                // The result replaces mDataList in the handler's order without being sorted again.
                // It is then saved as the cache that every path reads first on the next load.
                mDataList.clear();
                mDataList.addAll(resultList);
                notifyDataChanged();
                //保存缓存
                MyLibraryCacheDataManager.savePagerData2Cache(mDataList);
            }
        });
        fillDataLoopHandler.startLoop();
    }

    public void notifyDataChanged() {
        // The no-content view is removed first so repeated calls do not leave an old one behind;
        // it is added back only when the list is empty.
        mNoContentView.remove(mFrameLayout);
        mAdapter.notifyDataSetChanged();
        if (mDataList.size() == 0) {
            mProgress.setDismissState();
            mNoContentView.showView(mFrameLayout, GeneralNoContentView.EMPTY_TYPE.ADD_SUBSCRIBE);
        } else {
            mProgress.setDismissState();
        }
        mPullToRefreshView.onHeaderRefreshComplete();
    }

    /**
     * A subscription change sets the view flag even after the fragment was hidden, so the list
     * reloads as long as the fragment is visible.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(JournalSubscribeEvent event) {
        //重新过一遍流程
        mIsUIValid = true;
        loadData();
    }

    /**
     * Login reloads without touching the flag, so a fragment whose flag was cleared by being
     * hidden stays idle here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginEvent event) {
        //重新加载
        loadData();
    }

    @Override
    public void onDestroy() {
        // The check keeps unregister from being called on an instance that is not registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
