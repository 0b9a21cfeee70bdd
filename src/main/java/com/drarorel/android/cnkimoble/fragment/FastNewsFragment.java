/*
 * Shows four subscription feeds (subject, creator, hotspot and theme) inside a pull-to-refresh
 * view and loads them together as one round. Each list view reports back through a
 * RequestProgressListener: onRequest adds a flag to mTaskList, onResponse removes it, and
 * checkRequestProgress ends the round once no flags remain. Ending a round dismisses the progress
 * view, shows an add-subscription placeholder if all four lists are empty, and closes the refresh
 * header. Whether a list's cached data is stale is decided from a per-user last-refresh time kept
 * in SPUtil. Loads are started by visibility changes, pull-down, getServerData and EventBus
 * attention or login events, and every path except pull-down first requires the fragment to be
 * visible and mIsUIValid to be true.
 */
package com.drarorel.android.cnkimoble.fragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.event.FastNewsAttentionEvent;
import com.drarorel.android.cnkimobile.event.HomeTitleClickEvent;
import com.drarorel.android.cnkimobile.event.LoginEvent;
import com.drarorel.android.cnkimobile.event.SubjectAttentionEvent;
import com.drarorel.android.cnkimobile.event.ThemeAttentionEvent;
import com.drarorel.android.cnkimobile.event.WriterAttentionEvent;
import com.drarorel.android.cnkimoble.activity.AddAttentionActivity;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.base.CommonBaseFragment;
import com.drarorel.android.cnkimoble.controllerview.BaseLiteraListView;
import com.drarorel.android.cnkimoble.controllerview.CreatorLiteraListView;
import com.drarorel.android.cnkimoble.controllerview.HotspotLiteraListViewV2;
import com.drarorel.android.cnkimoble.controllerview.SubjectLiteratureListview;
import com.drarorel.android.cnkimoble.controllerview.ThemeLiteratureListView;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.SPUtil;
import com.drarorel.android.cnkimoble.view.GeneralNoContentView;
import com.drarorel.android.cnkimoble.view.LoadDataProgress;
import com.drarorel.android.cnkimoble.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FastNewsFragment extends CommonBaseFragment {

    public static final long delayMills = 200L;

    private GeneralNoContentView mNoContentView;
    public LoadDataProgress mPbLoadData;
    private FrameLayout mPbFrameLayout;

    private SubjectLiteratureListview mSubjectListView;
    private CreatorLiteraListView mCreatorLiteratureListView;
    private HotspotLiteraListViewV2 mHotspotLiteraListView;
    private ThemeLiteratureListView mThemeLiteraListView;
    private PullToRefreshView mRefreshView;
    private String mStrPushCode;
    /**
     * Gate for loadData. It is set true by createView and by each attention or login event, and
     * cleared when the fragment goes from visible to hidden; while it is false, a visibility
     * change alone starts no load.
     */
    private boolean mIsUIValid = false;

    /**
     * Item type ids. The refresh-time key uses the id as is (for example "11_" plus the user
     * name), while mTaskList holds the id times ten (110).
     */
    private static final int task_subject = 11;
    private static final int task_creator = 12;
    private static final int task_hotspot = 13;
    private static final int task_theme = 14;

    /**
     * Read only by the HomeTitleClickEvent handler; while it is false, the event's code is kept in
     * mStrPushCode.
     */
    private boolean mIsReciverEnable = false;
    /**
     * Minimum age, in the units returned by CommonUtils.getCurrentTimeAsSecond, before a list's
     * cached data counts as stale.
     */
    private static final long ITEM_REFRESH_PERIOD = 600L;// 10*60s

    /**
     * Flags of requests still in flight. A non-empty list means a round is running, which stops
     * invokeLoadData from starting another; the list is null until initData runs.
     */
    private List<Integer> mTaskList;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Only a change from visible to hidden clears mIsUIValid, and isUserVisible is read before
        // super records the new hint.
        if (isUserVisible() && !isVisibleToUser) {
            // 可见变不可见
            mIsUIValid = false;
        }
        super.setUserVisibleHint(isVisibleToUser);
        // Called for both directions; loadData returns at once unless the fragment is visible and
        // mIsUIValid is true.
        loadData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's whole lifetime; onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
        // A freshly inflated view has empty lists, so loading is allowed again.
        mIsUIValid = true;
        return inflater.inflate(R.layout.fragment_fastnews_attention, null);
    }

    @Override
    public void initView() {
        mSubjectListView = (SubjectLiteratureListview) mContentView
                .findViewById(R.id.subject_list_view_fastnews);
        mCreatorLiteratureListView = (CreatorLiteraListView) mContentView
                .findViewById(R.id.creator_literature_list_view_fastnews);
        mHotspotLiteraListView = (HotspotLiteraListViewV2) mContentView
                .findViewById(R.id.hotspot_litera_list_view_fastnews);
        mThemeLiteraListView = (ThemeLiteratureListView) mContentView
                .findViewById(R.id.theme_litera_list_view_fastnews);
        mPbFrameLayout = (FrameLayout) mContentView
                .findViewById(R.id.frameLayout_fastnews);
        mPbLoadData = new LoadDataProgress(mActivity);
        mNoContentView = new GeneralNoContentView();
        // The progress view lives in mPbFrameLayout, the same container in which
        // checkRequestProgress shows or removes the no-content view.
        mPbFrameLayout.addView(mPbLoadData);

        mRefreshView = (PullToRefreshView) mContentView.findViewById(R.id.refresh_view_fastnews_fragment);
    }

    @Override
    public void initData() {
        mTaskList = new ArrayList<>();
    }

    @Override
    public void initListener() {
        // The progress view's add action opens AddAttentionActivity so the user can subscribe to
        // something.
        mPbLoadData.setAddClickListener(new LoadDataProgress.AddClickListener() {
            @Override
            public void addClick() {
                Intent intent = new Intent(mActivity, AddAttentionActivity.class);
                startActivity(intent);
            }
        });
        mRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView pullToRefreshView) {
                // Pull-down passes true, so every list treats its cache as outdated whatever its
                // last refresh time.
                invokeLoadData(true);
            }
        });
    }

    @Override
    protected void getServerData() {
        // Shows the header spinner first; checkRequestProgress closes it when the round ends.
        mRefreshView.setHeaderRefreshing();
        loadData();
    }

    private void loadData() {
        if (!isUserVisible()) {
            return;
        }

        if (!mIsUIValid) {
            return;
        }
        invokeLoadData(false);
    }

    /**
     * Starts all four list views, each with its own listener that uses that view's item type for
     * task flags and refresh times. isForceRefresh overrides the age check in every listener.
     */
    private void invokeLoadData(final boolean isForceRefresh) {
        // Returns if initData has not run yet or a previous round still has flags, so rounds never
        // overlap and a pull-down during a round starts nothing.
        if (mTaskList == null || mTaskList.size() > 0) {
            LogSuperUtil.i("library_fastnews", "task list not init or size >0", true);
            return;
        }
        mSubjectListView.startGetData(new BaseLiteraListView.RequestProgressListener() {

            @Override
            public void onResponse(int errorCode) {
                // Removes by object, not by index, so the Integer 110 is removed rather than the
                // element at position 110; only one occurrence is removed.
                mTaskList.remove(new Integer(task_subject * 10));
                LogSuperUtil.e("library_fastnews", "remove task_subject");
                checkRequestProgress();
                // Only a non-negative error code records the refresh time. On failure the old time
                // stays, so the next load still sees the data as stale.
                if (errorCode >= 0) {
                    updateItemRefreshTime(task_subject, -1);
                }
            }

            @Override
            public void onRequest() {
                LogSuperUtil.d("library_fastnews", "add task_subject");
                addTastFlag(task_subject);
            }

            @Override
            public boolean isCacheDataOutdated(int dataSize) {
                // Also runs checkRequestProgress here, so a list answered from cache without a
                // request can still end the round when no flags remain.
                checkRequestProgress();
                return isForceRefresh || isDataOutDated(task_subject);
            }
        });
        mCreatorLiteratureListView
                .startGetData(new BaseLiteraListView.RequestProgressListener() {

                    @Override
                    public void onResponse(int errorCode) {
                        mTaskList.remove(new Integer(task_creator * 10));
                        LogSuperUtil.e("library_fastnews", "remove task_creator");
                        checkRequestProgress();
                        if (errorCode >= 0) {
                            updateItemRefreshTime(task_creator, -1);
                        }
                    }

                    @Override
                    public void onRequest() {
                        LogSuperUtil.d("library_fastnews", "add task_creator");
                        addTastFlag(task_creator);
                    }

                    @Override
                    public boolean isCacheDataOutdated(int dataSize) {
                        checkRequestProgress();
                        return isForceRefresh || isDataOutDated(task_creator);
                    }
                });
        mHotspotLiteraListView
                .startGetData(new BaseLiteraListView.RequestProgressListener() {
                    @Override
                    public void onResponse(int errorCode) {
                        mTaskList.remove(new Integer(task_hotspot * 10));
                        LogSuperUtil.e("library_fastnews", "remove task_hotspot");
                        checkRequestProgress();
                        if (errorCode >= 0) {
                            updateItemRefreshTime(task_hotspot, -1);
                        }
                    }

                    @Override
                    public void onRequest() {
                        LogSuperUtil.d("library_fastnews", "add task_hotspot");
                        addTastFlag(task_hotspot);
                    }

                    @Override
                    public boolean isCacheDataOutdated(int dataSize) {
                        checkRequestProgress();
                        return isForceRefresh || isDataOutDated(task_hotspot);
                    }
                });
        mThemeLiteraListView
                .startGetData(new BaseLiteraListView.RequestProgressListener() {
                    @Override
                    public void onResponse(int errorCode) {
                        mTaskList.remove(new Integer(task_theme * 10));
                        LogSuperUtil.e("library_fastnews", "remove task_theme");
                        checkRequestProgress();
                        if (errorCode >= 0) {
                            updateItemRefreshTime(task_theme, -1);
                        }
                    }

                    @Override
                    public void onRequest() {
                        LogSuperUtil.d("library_fastnews", "add task_theme");
                        addTastFlag(task_theme);
                    }

                    @Override
                    public boolean isCacheDataOutdated(int dataSize) {
                        checkRequestProgress();
                        return isForceRefresh || isDataOutDated(task_theme);
                    }
                });
    }

    /**
     * Stores the item type times ten, so 12 becomes 120; onResponse removes the same product.
     */
    private void addTastFlag(int itemType) {
        mTaskList.add(itemType * 10);
    }

    private void checkRequestProgress() {
        // Clears any earlier placeholder first, so it reappears only after a finished round in
        // which all four lists are empty.
        mNoContentView.remove(mPbFrameLayout);
        String strList = "";
        for (int i=0; i<mTaskList.size(); i++) {
            strList += (String.valueOf(mTaskList.get(i)) + ",");
        }
        LogSuperUtil.i("library_fastnews", "仍在请求中的任务mTaskList=" + strList);
        // An empty task list means no request is in flight. The progress view is dismissed in both
        // branches, and the placeholder is added only when every list reports zero items.
        if (mTaskList.size() == 0) {
            if (mThemeLiteraListView.getItemCount() == 0
                    && mSubjectListView.getItemCount() == 0
                    && mCreatorLiteratureListView.getItemCount() == 0
                    && mHotspotLiteraListView.getItemCount() == 0) {
                mPbLoadData.setDismissState();
                mNoContentView.showView(mPbFrameLayout, GeneralNoContentView.EMPTY_TYPE.ADD_SUBSCRIBE);
            } else {
                mPbLoadData.setDismissState();
            }
            mRefreshView.onHeaderRefreshComplete();
        }
    }


    /**
     * Example: last refresh 1000 and now 1599 gives 599, so the data is fresh; now 1600 gives 600,
     * so it is stale. A stored time of 0, as the attention handlers write, makes the data stale on
     * the next check.
     */
    private boolean isDataOutDated(int itemType) {
        long lastRefreshTime = SPUtil.getInstance().getLong(
                getItemRefreshKey(itemType));
        long currentTime = CommonUtils.getCurrentTimeAsSecond();
        return (currentTime - lastRefreshTime) >= ITEM_REFRESH_PERIOD;
    }

    private void updateItemRefreshTime(int itemType, long time) {
        // -1 means now; any other value, such as the 0 written by the attention handlers, is
        // stored as given.
        time = (-1 == time ? CommonUtils.getCurrentTimeAsSecond() : time);
        SPUtil.getInstance().putLong(getItemRefreshKey(itemType), time);
    }

    private String getItemRefreshKey(int itemType) {
        // The key is per user, so each account keeps its own refresh times.
        // MainActivity.getMyCnkiAccount() must return an account here.
        return (itemType + "_" + MainActivity.getMyCnkiAccount().getUserName());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(HomeTitleClickEvent event) {
        // When mIsReciverEnable is false, the code is only stored in mStrPushCode; otherwise this
        // handler only logs.
        if (!mIsReciverEnable) {
            LogSuperUtil.i("commonpush", "广播不可用，手动去处理");
            mStrPushCode = event.getCode();
        } else {
            LogSuperUtil.i("commonpush",
                    "广播已可以用，让广播去处理");

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FastNewsAttentionEvent event) {
        // Marks the UI valid and zeroes only the subject refresh time, so the subject list is
        // fetched from the server on the next load, then loads if the fragment is visible.
        mIsUIValid = true;
        updateItemRefreshTime(task_subject, 0);
        loadData();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SubjectAttentionEvent event) {
        mIsUIValid = true;
        updateItemRefreshTime(task_subject, 0);
        loadData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WriterAttentionEvent event) {
        // Zeroing the creator time makes only the creator list stale; the other lists keep their
        // ages.
        mIsUIValid = true;
        updateItemRefreshTime(task_creator, 0);
        loadData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ThemeAttentionEvent event) {
        mIsUIValid = true;
        updateItemRefreshTime(task_theme, 0);
        loadData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginEvent event) {
        // No refresh time is reset here; because the key includes the user name, the ages are
        // looked up for the account that is current after login.
        mIsUIValid = true;
        loadData();
    }

    @Override
    public void onDestroy() {
        // Guarded by isRegistered, so unregister is only called for a registered subscriber.
        if ((EventBus.getDefault().isRegistered(this))) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
