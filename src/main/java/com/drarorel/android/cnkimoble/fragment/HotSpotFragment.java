/*
 * Shows the user's subscribed hot topics, each with a total result count and a count of recent
 * updates. initData sets up a CommonUserDataGetManager with three branches: logged-in, offline and
 * visitor. All three load cached topics first. The logged-in branch also fetches fresh ones from
 * HotTopicManager. toFillData then runs a CommonFillDataLoopHandler2 over the topics to set their
 * counts, sorts the result and writes it back to the cache. getData starts a load only while the
 * fragment is user-visible and mIsUIValid is true. Visibility changes, pull-to-refresh, a
 * broadcast and a HotTopicAttentionEvent can all trigger it.
 */
package com.drarorel.android.cnkimoble.fragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.data.CommonFillDataLoopHandler2;
import com.drarorel.android.cnkimobile.event.HotTopicAttentionEvent;
import com.drarorel.android.cnkimobile.hot.HotTopicManager;
import com.drarorel.android.cnkimoble.activity.AddAttentionActivity;
import com.drarorel.android.cnkimoble.adapter.HotTopicAdapter;
import com.drarorel.android.cnkimoble.base.CommonResultBean;
import com.drarorel.android.cnkimoble.bean.DataBean;
import com.drarorel.android.cnkimoble.bean.HotTopic;
import com.drarorel.android.cnkimoble.bean.JournalListBean;
import com.drarorel.android.cnkimoble.manager.CommonUserDataGetManager;
import com.drarorel.android.cnkimoble.manager.MyLibraryCacheDataManager;
import com.drarorel.android.cnkimoble.message.CommonTimeComparator;
import com.drarorel.android.cnkimoble.util.AttentionDBUtils;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.DateUtil;
import com.drarorel.android.cnkimoble.util.GsonUtils;
import com.drarorel.android.cnkimoble.util.JsonParseHomeUtil;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.SearchParmJsonUtils;
import com.drarorel.android.cnkimoble.view.GeneralNoContentView;
import com.drarorel.android.cnkimoble.view.LoadDataProgress;
import com.drarorel.android.cnkimoble.view.PullToRefreshView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class HotSpotFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private View mRootView;
    private ListView mListView;

    private PullToRefreshView mPullRefreshView;

    private CommonUserDataGetManager mUserDataManager;

    /**
     * Set true when the view is created and when an attention event arrives, and set false when a
     * visible fragment becomes hidden; getData refuses to load while it is false.
     */
    private boolean mIsUIValid = false;
    /**
     * The adapter is given this list, so every change to it is followed by notifyDataSetChanged.
     */
    private List<HotTopic> mDataList;
    private HotTopicAdapter mAdapter;

    private FrameLayout mFrameLayout;
    private LoadDataProgress mProgress;
    private GeneralNoContentView mNoContentView;
    /**
     * Tag of the latest fill loop; results that carry an older tag are discarded in onResult.
     */
    private String mBackString;
    private HotBroadCast mHotBroadCast;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole fragment lifetime and paired with the unregister call in
        // onDestroy, not with the view.
        EventBus.getDefault().register(this);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, boolean attachToRoot) {
        mRootView = inflater.inflate(R.layout.fragment_hot_spot, container, false);
        mIsUIValid = true;
        return mRootView;
    }

    @Override
    public void initView() {
        mFrameLayout = mRootView.findViewById(R.id.fl_hot_spot);
        // The progress view and the empty-content view share mFrameLayout, which
        // refreshProgressState switches between.
        mProgress = new LoadDataProgress(mActivity);
        mFrameLayout.addView(mProgress);
        mNoContentView = new GeneralNoContentView();
        mProgress.setAddClickListener(new LoadDataProgress.AddClickListener() {
            @Override
            public void addClick() {
                Intent intent = new Intent(mActivity, AddAttentionActivity.class);
                startActivity(intent);
            }
        });



        mListView = mRootView.findViewById(R.id.listview_hot_spot);
        mPullRefreshView = mRootView.findViewById(R.id.refresh_view_hotspot_fragment);

    }

    @Override
    public void initData() {
        // 注册热点订阅的广播
        IntentFilter intentFilter = new IntentFilter();
        // getData runs on each broadcast with this action.
        intentFilter.addAction("com.drarorel.android.cnkimobile.hot.HotTopicManager.HOTTOPIC");
        // A new receiver instance is registered here and kept so it can be unregistered with the view.
        mHotBroadCast = new HotBroadCast();
        getActivity().registerReceiver(mHotBroadCast, intentFilter);
        EventBus.getDefault().isRegistered(this);
        mDataList = new ArrayList<>();
        // The list is created here, so the adapter and all callbacks below share one instance.
        mAdapter = new HotTopicAdapter(getActivity(), this, mDataList);
        mListView.setAdapter(mAdapter);

        initListener();
        // 获得用户数据
        mUserDataManager = new CommonUserDataGetManager() {

            @Override
            public void getLoginedData() {
                // 获得缓存数据
                loadCacheData();
                // 拉取新数据
                HotTopicManager.getInstance().getMyHotSpotData(new HotTopicManager.HotSpotCallback() {
                    @Override
                    public void onSucc(String response, String backstring) {
                        // Duplicate spotid values are dropped and the first topic for each is
                        // kept; for example, spotids a, b, a become two topics, a and b. A count
                        // of zero or a null list gives an empty list.
                        CommonResultBean commonResult = JsonParseHomeUtil.parse2ResultBean(response, HotTopic.class);
                        List<HotTopic> hotTopicListSpotID = new ArrayList<>();
                        if (commonResult.count > 0) {
                            if (commonResult.dataList != null) {
                                List<String> spotidStrings = new ArrayList<String>();
                                for (int i = 0; i < commonResult.dataList.size(); i++) {
                                    HotTopic baseBean = (HotTopic) commonResult.dataList.get(i);
                                    if (!spotidStrings.contains(baseBean.spotid)) {
                                        spotidStrings.add(baseBean.spotid);
                                        hotTopicListSpotID.add(baseBean);
                                    }
                                }
                            }
                        }
                        // An empty list still goes through toFillData, whose callback then
                        // replaces mDataList with the empty result.
                        toFillData(hotTopicListSpotID);
                    }

                    @Override
                    public void onFail(String message) {
                        // On a failed fetch the cached list stays on screen, and its size decides
                        // whether the empty view appears.
                        refreshProgressState(mDataList.size());
                    }
                });
            }

            @Override
            public void getOutlineData() {
                // 获得缓存数据
                loadCacheData();
                // With no network request, the progress state is settled right away from the cache
                // size.
                refreshProgressState(mDataList.size());
            }

            @Override
            public void getVisitorData() {
                // 获得缓存数据
                List<HotTopic> cacheDataList = MyLibraryCacheDataManager.getHotspotCacheDataList();
                mDataList.clear();
                mDataList.addAll(cacheDataList);
                sortDataList();
                mAdapter.notifyDataSetChanged();
                // 去搜索到缓存数据
                List<HotTopic> hotTopicList = new ArrayList<HotTopic>();
                for (int i = 0; i < cacheDataList.size(); i++) {
                    HotTopic myLibraryCache = cacheDataList.get(i);
                    HotTopic hotTopic = new HotTopic();
                    hotTopic.seaformal = myLibraryCache.seaformal;
                    hotTopic.sortcode = myLibraryCache.sortcode;
                    hotTopicList.add(myLibraryCache);
                }
                // The cached topics themselves are passed on and filled in place with fresh
                // counts.
                toFillData(hotTopicList);
            }
        };


        // The refresh animation starts before the first load, and refreshProgressState stops it
        // when results or a failure arrive.
        mPullRefreshView.setHeaderRefreshing();
        getData();

    }


    /**
     * 按时间降序排序
     */
    private void sortDataList() {
        Collections.sort(mDataList, new CommonTimeComparator<HotTopic>(-1) {
            @Override
            public long compareTime(HotTopic object1, HotTopic object2) {
                // Each topic's time string is turned into milliseconds by DateUtil, and the
                // difference goes to CommonTimeComparator, built with -1.
                long delta = DateUtil.getTimeFromFormat1(object1.time)
                        - DateUtil.getTimeFromFormat1(object2.time);
                return delta;
            }
        });
    }

    /**
     * 初始化监听
     */
    private void initListener() {
        mListView.setOnItemClickListener(this);
        mPullRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                // Reloads through whichever branch the user data manager picks, without the
                // visibility check that getData makes.
                mUserDataManager.startGetUserData();
            }
        });

    }

    /**
     * 显示或隐藏UI后请求数据
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // 判断UI是否有效
        if (isUserVisible() && !isVisibleToUser) {
            mIsUIValid = false;
        }
        super.setUserVisibleHint(isVisibleToUser);
        // Runs on every visibility change, but loads only when the new state is visible and the UI
        // flag is still set.
        getData();
    }

    /**
     * 获得数据
     */
    private void getData() {
        if (isUserVisible() && mIsUIValid) {
            mUserDataManager.startGetUserData();
        }
    }

    /**
     * 加载缓存数据
     */
    private void loadCacheData() {
        List<HotTopic> cacheDataList = MyLibraryCacheDataManager.getHotspotCacheDataList();
        mDataList.clear();
        mDataList.addAll(cacheDataList);
        sortDataList();
        mAdapter.notifyDataSetChanged();
    }


    /**
     * 填充数据
     */
    private void toFillData(List<HotTopic> list) {

        // Topics that are null or have no sortcode are removed from the passed list in place. The
        // index steps back so the next element, now shifted into slot i, is also checked; for
        // example, x, null, y becomes x, y.
        for (int i = 0; i < list.size(); i++) {
            HotTopic hotTopic = list.get(i);
            if (hotTopic != null && hotTopic.sortcode != null) {
                DataBean pathBean = AttentionDBUtils.getFilledPathBean(getContext(), hotTopic.sortcode);
                // The display path joins the category name and path name, for example
                // "Physics->Science/Physics".
                hotTopic.path = pathBean.getName() + "->" + pathBean.getPathname();
                LogSuperUtil.i("hot_topic", "hotTopic=" + hotTopic);
            } else {
                list.remove(i);
                --i;
            }
        }

        // A fresh tag from the current system time, so a loop started later makes the callbacks of
        // any earlier loop stale.
        mBackString = "" + DateUtil.getCurrentTimeBySystem();
        CommonFillDataLoopHandler2 fillDataHander = new CommonFillDataLoopHandler2() {
            @Override
            protected String getODataDataBase() {
                return SearchParmJsonUtils.getInstance().getAllTypes().get(0);
            }

            @Override
            protected String getODataCustomQuery(Object cache) {
                HotTopic hotTopic = (HotTopic) cache;
                // The first query uses the topic's search expression as it stands, and fillData
                // stores the returned Count as totalCount.
                return hotTopic.seaformal;
            }

            @Override
            protected String getODataFields() {
                return "UpdateDate";
            }

            @Override
            protected void fillData(Object cache, String json) {
                LogSuperUtil.i("hot_topic", "totalCount response=" + json);
                JournalListBean res = GsonUtils.fromJson(json, JournalListBean.class);
                HotTopic cache2 = (HotTopic) cache;
                if (res != null) {
                    cache2.totalCount = res.Count;
                }
            }

            @Override
            protected String getODataDataBase2() {
                String dataBase = SearchParmJsonUtils.getInstance().getAllTypes().get(0);
                LogSuperUtil.i("hot_topic", "dataBase=" + dataBase);
                return dataBase;
            }

            @Override
            protected String getODataCustomQuery2(Object cache) {
                HotTopic hotTopic = (HotTopic) cache;
                // The second query limits the same expression to records with UpdateDate on or
                // after the day two days back. 1000*60*60*24*2 is 172,800,000 ms, which fits in an
                // int. For example, on 20240310 the date bound is 20240308. fillData2 stores the
                // Count as updateCount.
                return "(" + hotTopic.seaformal + ") and UpdateDate Ge " + new SimpleDateFormat("yyyyMMdd")
                        .format(CommonUtils.getCurrentTime() - (1000 * 60 * 60 * 24 * 2));

            }

            @Override
            protected String getGroup() {
                return "";
            }

            @Override
            protected String getOrder() {
                return "UpDateDate desc";
            }

            @Override
            protected String getODataFields2() {
                return "UpdateDate";
            }

            @Override
            protected void fillData2(Object cache, String json) {
                LogSuperUtil.i("hot_topic", "updateCount response=" + json);
                JournalListBean res = GsonUtils.fromJson(json, JournalListBean.class);
                HotTopic cache2 = (HotTopic) cache;
                if (res != null) {
                    cache2.updateCount = res.Count;
                }
            }

            @Override
            protected String getGroup2() {
                return null;
            }

            @Override
            protected String getOrder2() {
                return "UpdateDate desc";
            }
        };
        fillDataHander.setFlagAndCallBack(mBackString, new CommonFillDataLoopHandler2.CommonFillDataLoopCallBack2() {
            @Override
            public void onResult(String backString, List dataList) {

                // Results from a loop superseded by a newer toFillData call are dropped, so an
                // older load cannot overwrite newer data.
                if (!mBackString.equals(backString)) {
                    // 过期了不进行操作
                    return;
                }

                mDataList.clear();
                mDataList.addAll(dataList);
                sortDataList();
                notifyDataChanged();
                // 保存数据缓存
                MyLibraryCacheDataManager.saveHotspotData2Cache(mDataList);
            }
        });
        fillDataHander.setLiteData(list, 1);
        fillDataHander.startLoop();

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes mDataList, the same list the adapter was given.
        String seaformal = mDataList.get(position).seaformal;
        // 去搜索
        HotTopicManager hotTopicManager = HotTopicManager.getInstance();
        hotTopicManager.gotoSearch(seaformal, getActivity(), position);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(HotTopicAttentionEvent event) {
        // Marks the UI valid again, so a topic subscription made elsewhere forces a reload even if
        // the fragment was hidden earlier.
        mIsUIValid = true;
        getData();
    }

    /**
     * 通知数据改变
     */
    public void notifyDataChanged() {
        mAdapter.notifyDataSetChanged();
        // The adapter count decides the progress state, so an empty list brings up the
        // add-subscription view.
        refreshProgressState(mAdapter.getCount());
    }

    private void refreshProgressState(int resultCount) {
        LogSuperUtil.i("hot_topic", "count=" + resultCount);
        // The empty view is always removed first, so repeated calls never stack it in the frame
        // layout.
        mNoContentView.remove(mFrameLayout);
        // -1 keeps the pull-to-refresh header spinning; 0 hides the progress view, shows the
        // add-subscription empty view and stops the spinner; any other count only hides the
        // progress view and stops the spinner.
        if (resultCount == -1) {
            mPullRefreshView.setHeaderRefreshing();
        } else if (resultCount == 0) {
            // 隐藏缓冲按钮
            mProgress.setDismissState();
            mNoContentView.showView(mFrameLayout, GeneralNoContentView.EMPTY_TYPE.ADD_SUBSCRIBE);
            // 停止刷新动画
            mPullRefreshView.onHeaderRefreshComplete();
        } else {
            // 隐藏缓冲按钮
            mProgress.setDismissState();
            // 停止刷新动画
            mPullRefreshView.onHeaderRefreshComplete();
        }

    }

    /**
     * 广播接收去更新热点信息
     */
    private class HotBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Goes through getData, so a broadcast causes a load only while the fragment is
            // visible and its UI flag is set.
            getData();
        }
    }



    @Override
    public void onDestroyView() {
        if (mHotBroadCast != null) {
            // The receiver is unregistered with the view because initData registers a new one each
            // time the view is set up; clearing the field stops a second unregister.
            getActivity().unregisterReceiver(mHotBroadCast);
            mHotBroadCast = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // The isRegistered check keeps unregister from being called for a subscriber that is not
        // registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();

    }
}
