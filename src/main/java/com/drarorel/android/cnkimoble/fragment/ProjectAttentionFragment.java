/*
 * Shows the user's followed projects in a pull-to-refresh list and keeps it in step with the
 * server and a local cache. An anonymous CommonUserDataGetManager supplies three loaders: the
 * server-backed one shows cached items at once and then replaces them with the server list, while
 * the other two rebuild the list from the cache with names looked up by code. Two of the loaders
 * then run getFillData, which queries two counts per project, updates the rows and saves the list
 * back to the cache. Every loader works on mAttentionTitleList, the same list instance the adapter
 * renders, and every loader ends in notifyDataChanged. Loading starts from visibility changes,
 * pull-down and EventBus events; the mIsUIValid flag and the per-run token mBackString decide
 * which loads run and which results are kept.
 */
package com.drarorel.android.cnkimoble.fragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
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
import com.drarorel.android.cnkimobile.attention.MyLibraryAttentionRequestUtil;
import com.drarorel.android.cnkimobile.data.CommonFillDataLoopHandler2;
import com.drarorel.android.cnkimobile.data.ODataDataBase;
import com.drarorel.android.cnkimobile.event.LoginEvent;
import com.drarorel.android.cnkimobile.event.ProjectAttentionEvent;
import com.drarorel.android.cnkimoble.activity.ProjectAttentionTempActivity;
import com.drarorel.android.cnkimoble.activity.ProjectCustomDetailActivity;
import com.drarorel.android.cnkimoble.adapter.ProjectNewAdapter;
import com.drarorel.android.cnkimoble.base.CommonBaseFragment;
import com.drarorel.android.cnkimoble.bean.DataBeanV2;
import com.drarorel.android.cnkimoble.bean.JournalListBean;
import com.drarorel.android.cnkimoble.bean.ProjectAttentionItemBean;
import com.drarorel.android.cnkimoble.bean.ProjectAttentionTitleBean;
import com.drarorel.android.cnkimoble.manager.CommonUserDataGetManager;
import com.drarorel.android.cnkimoble.manager.MyLibraryCacheDataManager;
import com.drarorel.android.cnkimoble.message.CommonTimeComparator;
import com.drarorel.android.cnkimoble.util.AttentionDBUtils;
import com.drarorel.android.cnkimoble.util.DateUtil;
import com.drarorel.android.cnkimoble.util.GsonUtils;
import com.drarorel.android.cnkimoble.util.JsonParseMyLibraryUtil;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.view.GeneralNoContentView;
import com.drarorel.android.cnkimoble.view.LoadDataProgress;
import com.drarorel.android.cnkimoble.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.EventBus;

public class ProjectAttentionFragment extends CommonBaseFragment implements View.OnClickListener {
    /**
     * Built once in the static initializer; onClick uses it to create the join point it passes to
     * the click-logging aspect.
     */
    private static JoinPoint.StaticPart onClickJoinPoint;
    private ListView mLv;
    private ProjectNewAdapter mAdapter;
    /**
     * The adapter holds this same instance, so loaders clear and refill it in place; assigning a
     * new list would leave the adapter showing the old one.
     */
    private List<ProjectAttentionTitleBean> mAttentionTitleList;
    private PullToRefreshView mPullRefreshView;
    private LoadDataProgress mProgress;
    /**
     * Becomes true when the view is created and on each ProjectAttentionEvent, and false when the
     * fragment goes from visible to hidden; getServerData fetches only while it is true.
     */
    private boolean mIsUIValid = false;
    private FrameLayout mFrameLayout;
    private GeneralNoContentView mNoContentView;
    private CommonUserDataGetManager mUserDataGetManager;
    /**
     * Token for the newest fill run; a callback whose token differs from this value is dropped.
     */
    private String mBackString;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("ProjectAttentionFragment.java", ProjectAttentionFragment.class);
        // Describes the public onClick(View) method so that the join point built in onClick
        // matches its signature.
        onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.drarorel.android.cnkimoble.fragment.ProjectAttentionFragment", "android.view.View", "v", "", "void"), 308);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the two @Subscribe handlers receive
        // events for the whole fragment lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Setting this here lets the first visible hint after the view exists start a load.
        mIsUIValid = true;
        return inflater.inflate(R.layout.fragment_project_attention, null);
    }

    @Override
    public void initView() {
        mLv = (ListView) mContentView.findViewById(R.id.listview_project_attention);
        mFrameLayout = (FrameLayout) mContentView.findViewById(R.id.frameLayout_project_attention);
        mProgress = new LoadDataProgress(mActivity);
        mNoContentView = new GeneralNoContentView();
        // The progress view's add action opens the screen for adding followed projects.
        mProgress.setAddClickListener(new LoadDataProgress.AddClickListener() {
            @Override
            public void addClick() {
                Intent intent = new Intent(mActivity, ProjectAttentionTempActivity.class);
                startActivity(intent);
            }
        });
        // The frame also hosts the no-content view that notifyDataChanged shows and removes.
        mFrameLayout.addView(mProgress);
        mPullRefreshView = (PullToRefreshView) mContentView.findViewById(R.id.refresh_view_project_fragment);
    }

    @Override
    public void initData() {
        mAttentionTitleList = new ArrayList<>();
        // This fragment is passed to the adapter as well, presumably as its click listener.
        mAdapter = new ProjectNewAdapter(mActivity, this, mAttentionTitleList);
        mLv.setAdapter(mAdapter);
        // The three overrides below are the state-specific loaders that startGetUserData runs on
        // refresh.
        mUserDataGetManager = new CommonUserDataGetManager() {

            @Override
            public void getLoginedData() {
                // 如果用户登录
                mAttentionTitleList.clear();
                // 立即将缓存中的数据显示出来
                List<ProjectAttentionTitleBean> list1 = MyLibraryCacheDataManager.getProjectCacheDataList();
                // Cached rows appear at once. If the request fails they stay on screen, and onFail
                // ends the refresh.
                mAttentionTitleList.addAll(list1);
                mAdapter.notifyDataSetChanged();

                MyLibraryAttentionRequestUtil.listProjectAttentioned(new MyLibraryAttentionRequestUtil.XCommonCallback() {
                    @Override
                    public void onSucc(String response) {
                        LogSuperUtil.i("project_attention", "response=" + response);
                        mAttentionTitleList.clear();
                        // The server list replaces the cache. Its counts and paths are filled by
                        // getFillData, whose callback refreshes the UI.
                        mAttentionTitleList.addAll(JsonParseMyLibraryUtil.parse2ProjectTitleBean(mActivity, response));
                        getFillData();
                    }

                    @Override
                    public void onFail(String msg) {
                        notifyDataChanged(false);
                        LogSuperUtil.i("project_attention", "msg=" + msg);
                    }
                });
            }

            @Override
            public void getVisitorData() {
                mAttentionTitleList.clear();
                List<ProjectAttentionTitleBean> list1 = MyLibraryCacheDataManager.getProjectCacheDataList();
                for (int i = 0; i < list1.size(); i++) {
                    ProjectAttentionTitleBean bean = list1.get(i);
                    // The cached bean's own name is overwritten with the name looked up by its
                    // sortcode, so the cached object is changed too.
                    bean.name = AttentionDBUtils.getProjectNameByCode(mActivity, bean.sortcode);
                    mAttentionTitleList.add(bean);
                }
                sortDataList();
                // With true, an empty list keeps the header spinner running instead of showing the
                // empty view.
                notifyDataChanged(true);
                getFillData();
            }

            @Override
            public void getOutlineData() {
                mAttentionTitleList.clear();
                List<ProjectAttentionTitleBean> list3 = MyLibraryCacheDataManager.getProjectCacheDataList();
                for (int j = 0; j < list3.size(); j++) {
                    ProjectAttentionTitleBean bean = list3.get(j);
                    bean.name = AttentionDBUtils.getProjectNameByCode(mActivity, bean.sortcode);
                    mAttentionTitleList.add(bean);
                }
                // No sorting or count filling here. An empty cache shows the add-subscribe empty
                // view.
                notifyDataChanged(false);
            }
        };
    }

    private void sortDataList() {
        // 根据更新时间进行排序
        Collections.sort(mAttentionTitleList, new CommonTimeComparator<ProjectAttentionTitleBean>(-1) {
            @Override
            public long compareTime(ProjectAttentionTitleBean projectAttentionTitleBean, ProjectAttentionTitleBean t2) {
                return DateUtil.getTimeFromFormat1(projectAttentionTitleBean.time) - DateUtil.getTimeFromFormat1(t2.time);
            }
        });
    }

    @Override
    public void initListener() {
        mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The guard stops taps on list positions beyond the data, such as extra header or
                // footer rows, from going out of range.
                if (position < mAttentionTitleList.size()) {
                    ProjectAttentionTitleBean bean = mAttentionTitleList.get(position);
                    ProjectAttentionItemBean itemBean = new ProjectAttentionItemBean();
                    // The detail screen receives the code and name in an item bean, and the
                    // attention record id as a separate extra.
                    itemBean.code = bean.sortcode;
                    itemBean.name = bean.name;
                    Intent intent = new Intent(mActivity, ProjectCustomDetailActivity.class);
                    intent.putExtra("project_item_bean", itemBean);
                    intent.putExtra("project_item_bean_id", bean.id);
                    startActivity(intent);
                }
            }
        });
        mPullRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                // Pull-down runs the same loaders as getServerData, but without its visibility and
                // validity checks.
                mUserDataGetManager.startGetUserData();
            }
        });
    }

    /**
     * Fragment可见性变化时调用
     *
     * @param isVisibleToUser 是否可见
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // 由可见切换为不可见时，标记界面无效
        if (isUserVisible() && !isVisibleToUser) {
            // isUserVisible is read before super updates it, so it reports the previous state and
            // the flag is cleared only on a visible-to-hidden change.
            mIsUIValid = false;
        }
        super.setUserVisibleHint(isVisibleToUser);
        // After a hide, mIsUIValid is false, so showing the fragment again does not refetch until
        // a ProjectAttentionEvent marks the UI valid again.
        getServerData();
    }

    /**
     * 获取服务器数据
     */
    @Override
    public void getServerData() {
        if (isUserVisible() && mIsUIValid) {
            // 界面可见并且UI有效时，去获取服务器数据
            mPullRefreshView.setHeaderRefreshing();
            mUserDataGetManager.startGetUserData();
        }
    }

    private void getFillData() {
        // Each item gets two queries against the same database. The first counts rows with
        // Declaration '1' and the given status, and fills declaringCount and pathName. The second
        // counts rows with Declaration '0' and fills createdCount.
        CommonFillDataLoopHandler2 handler = new CommonFillDataLoopHandler2() {
            @Override
            protected String getODataDataBase() {
                return ODataDataBase.Project.name();
            }

            @Override
            protected String getODataFields() {
                return "UpdateDate";
            }

            @Override
            protected String getGroup() {
                return null;
            }

            @Override
            protected String getOrder() {
                return null;
            }

            @Override
            protected String getODataCustomQuery(Object item) {
                // For example, sortcode A01 produces a filter starting with SubjectCode eq 'A01'.
                return "SubjectCode eq '" + ((ProjectAttentionTitleBean) item).sortcode + "' and Status = '申报中' and Declaration = '1'";
            }

            @Override
            protected void fillData(Object item, String response) {
                ProjectAttentionTitleBean bean = (ProjectAttentionTitleBean) item;
                DataBeanV2 beanV2 = AttentionDBUtils.getProjectDataBean(mActivity, bean.sortcode);
                // Null names become empty so the path never contains "null". For example,
                // grandparent X with a null parent gives "X->".
                if (beanV2.parentName == null) {
                    beanV2.parentName = "";
                }
                if (beanV2.grandparentName == null) {
                    beanV2.grandparentName = "";
                }
                bean.pathName = beanV2.grandparentName + "->" + beanV2.parentName;
                // If parsing fails, the bean keeps its previous count, such as a value loaded from
                // the cache.
                try {
                    bean.declaringCount = GsonUtils.fromJson(response, JournalListBean.class).Count;
                } catch (Exception e) {
                    // 解析失败时保持原值
                }
            }

            @Override
            protected String getODataDataBase2() {
                return "Project";
            }

            @Override
            protected String getODataFields2() {
                return "UpdateDate";
            }

            @Override
            protected String getGroup2() {
                return null;
            }

            @Override
            protected String getOrder2() {
                return null;
            }

            @Override
            protected String getODataCustomQuery2(Object item) {
                return "SubjectCode eq '" + ((ProjectAttentionTitleBean) item).sortcode + "' and Declaration = '0'";
            }

            @Override
            protected void fillData2(Object item, String response) {
                ProjectAttentionTitleBean bean = (ProjectAttentionTitleBean) item;
                try {
                    bean.createdCount = GsonUtils.fromJson(response, JournalListBean.class).Count;
                } catch (Exception e) {
                    // 解析失败时保持原值
                }
            }
        };

        // The handler gets the shared list itself, so fillData changes the very beans the adapter
        // shows.
        handler.setLiteData(mAttentionTitleList, 1);
        // Each run stores a fresh timestamp token. A later run overwrites it, and the earlier
        // run's callback then fails the check below.
        mBackString = "" + DateUtil.getCurrentTimeBySystem();
        handler.setFlagAndCallBack(mBackString, new CommonFillDataLoopHandler2.CommonFillDataLoopCallBack2() {
            @Override
            public void onResult(String backUptatetime, List listResultData) {
                if (mBackString.equals(backUptatetime)) {
                    // 进行数据显示
                    notifyDataChanged(false);
                } else {
                    // A stale run neither refreshes the UI nor writes the cache.
                    return;
                }
                //把项目信息存入文件缓存
                MyLibraryCacheDataManager.saveProjectData2Cache(mAttentionTitleList);
            }
        });
        handler.startLoop();
    }

    @Override
    public void onClick(View view) {
        /**
         * 点击事件交由AspectJ切面统一处理
         */
        JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, view);
        try {
            view.getId();
        } finally {
            // Because the call sits in finally, the aspect receives the join point even if the
            // body throws.
            ViewClickedEventAspect.aspectOf().viewClicked(joinPoint);
        }
    }

    /**
     * 统一的刷新UI的操作
     */
    public void notifyDataChanged(boolean isInList) {
        // The empty view is removed first so that repeated refreshes do not stack copies of it in
        // the frame.
        mNoContentView.remove(mFrameLayout);
        mAdapter.notifyDataSetChanged();
        // With an empty list, isInList true keeps the header refreshing. False shows the
        // add-subscribe view and ends the refresh. A non-empty list just ends the refresh.
        if (mAttentionTitleList.size() == 0) {
            if (isInList) {
                mPullRefreshView.setHeaderRefreshing();
            } else {
                refreshProgress(2);
                mNoContentView.showView(mFrameLayout, GeneralNoContentView.EMPTY_TYPE.ADD_SUBSCRIBE);
                mPullRefreshView.onHeaderRefreshComplete();
            }
        } else {
            refreshProgress(2);
            mPullRefreshView.onHeaderRefreshComplete();
        }
    }

    /**
     * 将项目列表的名称组成List返回
     */
    private List<String> getTitleList(List<ProjectAttentionTitleBean> titleBeans) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < titleBeans.size(); i++) {
            // Names are taken in list order, and an empty input gives an empty list.
            titles.add(titleBeans.get(i).name);
        }
        return titles;
    }

    /**
     * 只设置progressBar的ui
     */
    private void refreshProgress(int mode) {
        mProgress.setState(mode);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ProjectAttentionEvent projectAttentionEvent) {
        // A followed-project change re-enables loading and fetches, but only while the fragment is
        // visible.
        mIsUIValid = true;
        getServerData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginEvent loginEvent) {
        // A login event refetches, but mIsUIValid is not reset, so nothing loads after a hide
        // until a ProjectAttentionEvent arrives.
        getServerData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The check guards against unregistering when registration did not happen.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }




}
