/*
 * Shows the user's followed meetings in a pull-to-refresh list with a paging footer. getServerData
 * runs only while the fragment is visible and mIsUIValid is set. It resets the page to 1 and hands
 * off to a CommonUserDataGetManager. Each of the manager's branches first shows the cached
 * meetings; the logged-in and visitor branches then request page 1 of 10 rows. Replies go through
 * parsePageData, which converts the rows to MeetBean. Page 1 replaces the list and refreshes the
 * cache, and later pages (driven by onFooterLoading) are appended. EventBus events registered in
 * onCreate and unregistered in onDestroy trigger reloads.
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

import com.android.logger.aspectj.ViewClickedEventAspect;
import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.data.BaseODataUtil;
import com.drarorel.android.cnkimobile.data.MyLibraryODataUtil;
import com.drarorel.android.cnkimobile.event.LoginEvent;
import com.drarorel.android.cnkimobile.event.MeetAttentionEvent;
import com.drarorel.android.cnkimobile.tip.TipManager;
import com.drarorel.android.cnkimoble.activity.MeetAttentionActivity;
import com.drarorel.android.cnkimoble.activity.MeetingActivity;
import com.drarorel.android.cnkimoble.adapter.Adapter_Meet_Attention;
import com.drarorel.android.cnkimoble.bean.JournalListBean;
import com.drarorel.android.cnkimoble.bean.MeetBean;
import com.drarorel.android.cnkimoble.manager.CommonUserDataGetManager;
import com.drarorel.android.cnkimoble.manager.MyLibraryCacheDataManager;
import com.drarorel.android.cnkimoble.request.ParseErrorUtil;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.GsonUtils;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.view.ListView_FooterView;
import com.drarorel.android.cnkimoble.view.LoadDataProgress;
import com.drarorel.android.cnkimoble.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.EventBus;

public class MeetAttentionFragment extends BaseFragment implements ListView_FooterView.OnFooterLoadingListener,
        View.OnClickListener {

    //点击事件埋点的静态连接点
    private static JoinPoint.StaticPart ajc$tjp_0 = null;

    static {
        // Runs once when the class loads, so the join point exists before any click reaches
        // onClick.
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("MeetAttentionFragment.java", MeetAttentionFragment.class);
        // Describes the public onClick(View) method; each click reuses this shared static part and
        // builds only its own per-call JoinPoint.
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.drarorel.android.cnkimoble.fragment.MeetAttentionFragment",
                        "android.view.View", "v", "", "void"), 325);
    }

    private View view;
    private Context context;

    /**
     * The same list object is handed to the adapter in initData and is only cleared and refilled
     * in place, so notifyDataSetChanged always sees the current rows.
     */
    private ArrayList<MeetBean> mDataList;
    private Adapter_Meet_Attention mAdapter;

    private PullToRefreshView mRefreshView;
    private ListView mListView;
    private ListView_FooterView footerView;

    public LoadDataProgress mProgress;
    private CommonUserDataGetManager mUserDataGetManager;

    //①第一次进来只会执行一次这个方法
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // The hosting activity, captured once here and used for inflating views, building intents
        // and the adapter.
        context = getActivity();
    }

    //②创建视图
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, boolean isViewDestoryed) {
        view = View.inflate(context, R.layout.fragment_meet_attention, null);
        // Arms the load guard, so the first getServerData after the view exists is not blocked;
        // before this the flag is false and every getServerData call returns early.
        mIsUIValid = true;
        return view;
    }

    //③初始化View
    @Override
    public void initView() {
        FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.frameLayout);
        mProgress = new LoadDataProgress(context);
        // The add action shown by the progress view opens MeetAttentionActivity so the user can
        // follow meetings.
        mProgress.setAddClickListener(new LoadDataProgress.AddClickListener() {
            @Override
            public void addClick() {
                Intent intent = new Intent(context, MeetAttentionActivity.class);
                startActivity(intent);
            }
        });
        frameLayout.addView(mProgress);

        mListView = (ListView) view.findViewById(R.id.listview_meet_attention);
        footerView = new ListView_FooterView(context);
        //设置加载进度条
        footerView.setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        footerView.setState(3);
        footerView.setOnFooterLoadingListener(this);
        // The footer is added as not selectable and the list has no header, so item positions
        // index straight into mDataList.
        mListView.addFooterView(footerView, null, false);

        mRefreshView = (PullToRefreshView) view.findViewById(R.id.refresh_view_meeting_fragment);
    }

    //④处理数据
    @Override
    public void initData() {
        initListener();

        mDataList = new ArrayList<MeetBean>();
        mAdapter = new Adapter_Meet_Attention(context, mDataList);
        mListView.setAdapter(mAdapter);

        //创建加载数据管理类
        mUserDataGetManager = new CommonUserDataGetManager() {
            @Override
            //已登陆
            public void getLoginedData() {
                List<MeetBean> cacheData = MyLibraryCacheDataManager.getMeetCacheDataList();
                mDataList.clear();
                mDataList.addAll(cacheData);
                mAdapter.notifyDataSetChanged();
                // Requests page 1 with 10 rows; getServerData has already reset currentPage to 1,
                // so parsePageData treats the reply as a fresh first page.
                MyLibraryODataUtil.getMeetData(1, 10, new BaseODataUtil.ODataCallback() {
                    @Override
                    public void onSucc(String result) {
                        parsePageData(result);
                    }

                    @Override
                    public void onFail(String errorMsg) {
                        // On failure the cached rows stay visible; only the progress view and the
                        // header spinner are closed.
                        mProgress.setDismissState();
                        mRefreshView.onHeaderRefreshComplete();
                    }
                });
            }

            @Override
            //未登陆
            public void getVisitorData() {
                List<MeetBean> cacheData = MyLibraryCacheDataManager.getMeetCacheDataList();
                mDataList.clear();
                mDataList.addAll(cacheData);
                mAdapter.notifyDataSetChanged();
                MyLibraryODataUtil.getMeetData(1, 10, new BaseODataUtil.ODataCallback() {
                    @Override
                    public void onSucc(String result) {
                        parsePageData(result);
                    }

                    @Override
                    public void onFail(String errorMsg) {
                        mProgress.setDismissState();
                        // Unlike the logged-in branch, a visitor failure also re-enables the
                        // footer's load-more.
                        footerView.setLoadMoreEnable();
                        mRefreshView.onHeaderRefreshComplete();
                    }
                });
            }

            @Override
            //离线
            public void getOutlineData() {
                // This branch sends no request, so the cached list is the final content and both
                // loading indicators are closed here.
                List<MeetBean> cacheData = MyLibraryCacheDataManager.getMeetCacheDataList();
                mDataList.clear();
                mDataList.addAll(cacheData);
                mAdapter.notifyDataSetChanged();
                mProgress.setDismissState();
                mRefreshView.onHeaderRefreshComplete();
            }
        };

        mRefreshView.setHeaderRefreshing();
        getServerData();
    }

    private void initListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Safe to index directly because the footer cannot be clicked and there is no
                // header offset.
                MeetBean item = mDataList.get(position);
                Intent intent = new Intent(context, MeetingActivity.class);
                Bundle bundle = new Bundle();
                // The whole MeetBean is passed as a Serializable extra under the key "meet".
                bundle.putSerializable("meet", item);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        mRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            //刷新列表
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                // Re-arms the guard so a pull works even after leaving the visible state cleared
                // the flag.
                mIsUIValid = true;
                getServerData();
            }
        });
    }

    //如果当前Fragment对用户可见，那么走一次后台拿数据方法
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Leaving the visible state clears mIsUIValid. After that, getServerData stays blocked
        // until a MeetAttentionEvent or a pull to refresh sets the flag again. Becoming visible
        // alone does not reload.
        if (isUserVisible() && !isVisibleToUser) {
            mIsUIValid = false;
        }

        // The check above runs before super so isUserVisible still reports the old state;
        // getServerData below sees the new one.
        super.setUserVisibleHint(isVisibleToUser);
        //⑤根据当前用户是否登录来加载本地缓存数据还是服务器的数据
        getServerData();
    }

    //⑥从服务器获取数据
    private void getServerData() {
        // Both conditions must hold; a hidden fragment or a cleared flag skips the load entirely.
        if (!isUserVisible() || !mIsUIValid) {
            return;
        }
        // Resetting to 1 makes the next parsePageData clear the list and overwrite the cache
        // instead of appending.
        currentPage = 1;
        mUserDataGetManager.startGetUserData();
    }

    /**
     * currentPage is the 1-based page last requested, and count is the total row count the server
     * reported.
     */
    private int currentPage = 1, count;
    private boolean mIsUIValid = false;

    private void parsePageData(String result) {
        LogSuperUtil.i("meet_attention", "," + "result=" + result);

        // A null result means the reply could not be parsed and is handled in the last branch.
        JournalListBean listBean = GsonUtils.fromJson(result, JournalListBean.class);
        if (listBean != null) {
            count = listBean.Count;

            ArrayList<JournalListBean.JournalBean> list = listBean.Rows;
            if (list != null) {
                List<MeetBean> itemList = new ArrayList<MeetBean>();
                for (JournalListBean.JournalBean journalBean : list) {
                    MeetBean item = GsonUtils.parse2Class(journalBean.Cells, MeetBean.class);
                    // Dates are normalized from slashes to dashes, e.g. a/b/c becomes a-b-c.
                    item.BEGINDATE = item.BEGINDATE.replace("/", "-");
                    item.ENDDATE = item.ENDDATE.replace("/", "-");
                    itemList.add(item);
                }
                // Example: on page 1 the list is cleared and these rows are cached; on page 2 the
                // ten new rows are appended after the first ten, and the cache is left alone.
                if (currentPage == 1) {
                    mDataList.clear();
                    MyLibraryCacheDataManager.saveMeetData2Cache(itemList);	//保存缓存
                }
                mDataList.addAll(itemList);
                mAdapter.notifyDataSetChanged();

                if (currentPage > 1) {
                    footerView.setLoadMoreEnable();
                } else {
                    // A fresh first page scrolls back to the top; later pages keep the user's
                    // position.
                    mListView.setSelection(0);
                }

                // Any nonzero count enables load-more even when everything fits on one page;
                // onFooterLoading then compares page size against count.
                if (count == 0) {
                    footerView.setNoMore();
                } else {
                    mListView.setVisibility(View.VISIBLE);
                    footerView.setLoadMoreEnable();
                }

                mProgress.setState(2);
                LogSuperUtil.i("meet_attention", "mProgress STATE_DISMISS");
                mRefreshView.onHeaderRefreshComplete();
            } else {
                // No rows at all: the list is hidden and the progress view takes the same state
                // that setDataFormatError uses for a failed first page.
                mListView.setVisibility(View.INVISIBLE);
                mProgress.setState(1);
                mRefreshView.onHeaderRefreshComplete();
                if (currentPage > 1) {
                    footerView.setLoadMoreVisible(false, 0);
                }
            }
        } else {
            // An unparsable reply keeps rows already on screen and only closes the indicators;
            // only an empty list is reported as a format error.
            if (mDataList.size() > 0) {
                footerView.setLoadMoreEnable();
                mProgress.setDismissState();
                mRefreshView.onHeaderRefreshComplete();
            } else {
                LogSuperUtil.i("meet_attention", "aha");
                setDataFormatError();
            }
        }
    }

    private void setDataFormatError() {
        // For a later page only the footer is reset; for page 1 the progress view shows the error
        // state.
        if (currentPage > 1) {
            footerView.setLoadMoreEnable();
        } else {
            mProgress.setState(1);
            mRefreshView.onHeaderRefreshComplete();
        }
    }

    @Override
    public void onFooterLoading() {
        // Example with count 25: page 1 gives 10 < 25, so page 2 loads; page 2 gives 20 < 25, so
        // page 3 loads; page 3 gives 30 < 25, which is false, so the tip appears and the footer
        // shows no more.
        if (currentPage * 10 < count) {
            currentPage++;
            loadMoreData();
        } else {
            TipManager.getInstance().show(getActivity(), "-10187");
            footerView.setNoMore();
        }
    }

    private void loadMoreData() {
        MyLibraryODataUtil.getMeetData(currentPage, 10, new BaseODataUtil.ODataCallback() {
            @Override
            public void onSucc(String result) {
                parsePageData(result);
            }

            @Override
            public void onFail(String errorMsg) {
                CommonUtils.show(mActivity, ParseErrorUtil.parseError(errorMsg));
                // Rolls back the increment from onFooterLoading so the next footer load retries
                // the same page; the check keeps the page at 1 or more.
                if (currentPage > 1) {
                    currentPage--;
                }
                mProgress.setDismissState();
                footerView.setLoadMoreEnable();
                mRefreshView.onHeaderRefreshComplete();
            }
        });
    }

    //点击处理，同时上报点击埋点
    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
        try {
            v.getId();
        } finally {
            // In finally, so the click is reported even if the body throws.
            ViewClickedEventAspect.aspectOf().viewClicked(joinPoint);
        }
    }

    //监听用户订阅会议消息
    @SuppressWarnings(value = {"unused", "WeakerAccess"})
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MeetAttentionEvent event) {
        // A change in followed meetings re-arms the guard, so the list reloads if the fragment is
        // visible.
        mIsUIValid = true;
        getServerData();
    }

    //监听用户登录，重新刷数据
    @SuppressWarnings(value = {"unused", "WeakerAccess"})
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginEvent event) {
        // The flag is not set here, so a login reloads only if the guard is already armed and the
        // fragment is visible.
        getServerData();
    }

    @Override
    public void onDestroy() {
        // The check avoids unregistering a subscriber that is no longer registered.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
