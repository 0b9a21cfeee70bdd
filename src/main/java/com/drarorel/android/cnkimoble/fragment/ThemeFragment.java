/*
 * Shows the user's saved themes (search patterns) in a pull-to-refresh list, filling it first from
 * a local cache and then from the server when logged in, or from locally stored JSON for visitors.
 * Both paths wrap each pattern in a ThemeAttentionBean and pass the list to ThemeLoopHandler. Its
 * callback replaces, sorts, shows and re-caches the data, and a timestamp in mBackString drops
 * callbacks from loads that a newer load has replaced. Loading runs only while the fragment is
 * visible and mIsUIValid is set: hiding the fragment clears the flag, and login or theme-change
 * events set it again. Tapping a row picks the pattern's first content type and opens
 * SeniorSearchResultActivity with the content that PatternContentLoopHandler finds.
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

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.attention.MyLibraryAttentionRequestUtil;
import com.drarorel.android.cnkimobile.event.LoginEvent;
import com.drarorel.android.cnkimobile.event.ThemeAttentionEvent;
import com.drarorel.android.cnkimobile.search.SearchConstant;
import com.drarorel.android.cnkimobile.searchpattern.DownSearchPattern;
import com.drarorel.android.cnkimobile.searchpattern.SearchPatternManager;
import com.drarorel.android.cnkimobile.seniorsearch.PatternContentLoopHandler;
import com.drarorel.android.cnkimobile.seniorsearch.SeniorSearchResultActivity;
import com.drarorel.android.cnkimobile.seniorsearch.ThemeLoopHandler;
import com.drarorel.android.cnkimoble.activity.AddAttentionActivity;
import com.drarorel.android.cnkimoble.activity.ThemeReviseActivity;
import com.drarorel.android.cnkimoble.adapter.ThemeAttentionAdapter;
import com.drarorel.android.cnkimoble.base.CommonBaseFragment;
import com.drarorel.android.cnkimoble.bean.ThemeAttentionBean;
import com.drarorel.android.cnkimoble.manager.CommonUserDataGetManager;
import com.drarorel.android.cnkimoble.manager.MyLibraryCacheDataManager;
import com.drarorel.android.cnkimoble.message.CommonTimeComparator;
import com.drarorel.android.cnkimoble.net.OkHttpUtil;
import com.drarorel.android.cnkimoble.request.UserInfoUtil;
import com.drarorel.android.cnkimoble.util.DateUtil;
import com.drarorel.android.cnkimoble.util.GsonUtils;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.SearchParmJsonUtils;
import com.drarorel.android.cnkimoble.view.GeneralNoContentView;
import com.drarorel.android.cnkimoble.view.LoadDataProgress;
import com.drarorel.android.cnkimoble.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/**
 * 名称:ThemeFragment
 * 描述:我的主题
 */
public class ThemeFragment extends CommonBaseFragment implements AdapterView.OnItemClickListener {

    private ListView mListView;
    /**
     * Chooses between the logged-in, visitor and offline loaders; it is built in initData, so the
     * refresh listener and getServerData need initData to have run first.
     */
    private CommonUserDataGetManager mDataGetManger;
    private PullToRefreshView mRefreshView;
    /**
     * 检索式数据
     */
    private List<ThemeAttentionBean> mDataList;
    private ThemeAttentionAdapter mAdatper;//主题适配器

    private LoadDataProgress mProgress;

    private FrameLayout mFrameLayout;
    private GeneralNoContentView mNoContentView;

    /**
     * Stamp of the most recent load, made from the current system time; a ThemeLoopHandler result
     * is applied only if its stamp still equals this value.
     */
    private String mBackString;
    private boolean mIsNeedRefresh = false;
    /**
     * Gate for getServerData: true after the view is created and after a LoginEvent or
     * ThemeAttentionEvent, and false once the fragment goes from visible to hidden.
     */
    private boolean mIsUIValid = false;//UI是否需要刷新的标记

    private void log(String msg) {
        LogSuperUtil.d("theme_attention", msg);
    }

    @Override

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is needed for the two @Subscribe handlers below; it is undone in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_searchpattern_attention, null);
        // A freshly created view has never been filled, so the first visible hint is allowed to
        // load.
        mIsUIValid = true;
        return contentView;
    }

    @Override
    public void initView() {
        mFrameLayout = (FrameLayout) mContentView.findViewById(R.id.fl_search_pattern_attention);
        mProgress = new LoadDataProgress(mActivity);
        // The progress view sits in the same frame as the list, and refreshProgressState dismisses
        // it once a load ends.
        mFrameLayout.addView(mProgress);
        mNoContentView = new GeneralNoContentView();

        // The progress view's add button leads to AddAttentionActivity, where a new theme can be
        // subscribed.
        mProgress.setAddClickListener(new LoadDataProgress.AddClickListener() {
            @Override
            public void addClick() {
                Intent intent = new Intent(mActivity, AddAttentionActivity.class);
                mActivity.startActivity(intent);
            }
        });

        mListView = (ListView) mContentView.findViewById(R.id.search_pattern_recyclerview);
        mListView.setOnItemClickListener(this);
        mRefreshView = (PullToRefreshView) mContentView.findViewById(R.id.refresh_view_theme_fragment);
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // isUserVisible() is read before super.setUserVisibleHint, so the log names it
        // isLastVisible, the visibility before this call.
        log("isLastVisible=" + isUserVisible() + ",isUserVisible=" + isVisibleToUser + ",mIsUIValid=" + mIsUIValid);
        // Visible before and hidden now: clear the flag, so coming back later does not reload
        // until an event sets it again. Example: shown then hidden leaves the flag false, and
        // showing again skips the refresh in getServerData.
        if (isUserVisible() && !isVisibleToUser) {
            log("UI标记设置为不需要刷新");
            mIsUIValid = false;
        }
        super.setUserVisibleHint(isVisibleToUser);
        // Runs on every visibility change, and getServerData decides whether to load.
        getServerData();
    }


    @Override
    public void initData() {
        mDataList = new ArrayList<>();
        mAdatper = new ThemeAttentionAdapter(mActivity, mDataList);
        mListView.setAdapter(mAdatper);
        mListView.scrollTo(0, 0);
        // The three overrides are the branches that startGetUserData may call back into:
        // logged-in, visitor and offline. Offline only refreshes the adapter and progress state
        // for the data already in the list.
        mDataGetManger = new CommonUserDataGetManager() {
            @Override
            public void getLoginedData() {
                getDataByUser();
            }

            @Override
            public void getVisitorData() {
                getNoLoginData();
            }

            @Override
            public void getOutlineData() {
                notifyDataChanged();
            }
        };
    }

    @Override
    protected void initListener() {
        mRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                // A pull on the header reloads through the manager directly, without the
                // visibility and mIsUIValid checks in getServerData.
                mDataGetManger.startGetUserData();
            }
        });
    }


    @Override
    protected void getServerData() {
        if (isUserVisible() && mIsUIValid) {
            LogSuperUtil.i("theme_attention", "刷新数据", 1);
            // Shows the header spinner before the load starts; notifyDataChanged or the failure
            // path later ends it through refreshProgressState.
            mRefreshView.setHeaderRefreshing();
            mDataGetManger.startGetUserData();
        } else {
            LogSuperUtil.e("theme_attention", "不刷新数据", 1);
        }
    }


    /**
     * 每次都成功之后,保存到缓存
     */
    private void getDataByUser() {
        // Shows cached themes right away, so the list has content while the server request is in
        // flight.
        List<ThemeAttentionBean> myThemeCacheData = MyLibraryCacheDataManager.getMyThemeCacheData();
        mDataList.clear();
        mDataList.addAll(myThemeCacheData);
        mAdatper.notifyDataSetChanged();
        String userToken = UserInfoUtil.getUserToken();
        mBackString = "" + DateUtil.getCurrentTimeBySystem();
        // Captured as final so the callback carries the stamp of this request even if mBackString
        // is overwritten by a later load.
        final String requestStamp = mBackString;
        MyLibraryAttentionRequestUtil.getMyThemeData(userToken, new OkHttpUtil.MyOkHttpCallBack() {
            @Override
            public void onSucc(String s) {
                LogSuperUtil.i("theme_attention", "result=" + s, true);

                // A null parse result or a null data list leaves liteList empty, and an empty list
                // still goes through ThemeLoopHandler.
                DownSearchPattern downSearchPattern = GsonUtils.fromJson(s, DownSearchPattern.class);
                List<ThemeAttentionBean> liteList = new ArrayList<>();
                if (null != downSearchPattern) {
                    List<DownSearchPattern.SearchPattern> dataList = downSearchPattern.getData();
                    if (null != dataList) {
                        for (int i = 0; i < dataList.size(); i++) {
                            ThemeAttentionBean themeAttentionBean = new ThemeAttentionBean();
                            themeAttentionBean.searchPatternBean = dataList.get(i);
                            Map<String, List<DownSearchPattern.PatternContent>> contentMap = themeAttentionBean.searchPatternBean.getContentMap();
                            // SearchConstant.fixBugByReplaceType is given each content type key
                            // together with the whole contentMap of this pattern.
                            Set<String> strings = contentMap.keySet();
                            for (String typeKey : strings) {
                                SearchConstant.fixBugByReplaceType(typeKey, contentMap);
                            }
                            liteList.add(themeAttentionBean);
                        }
                    }
                }

                ThemeLoopHandler themeLoopHandler = new ThemeLoopHandler();
                themeLoopHandler.setLiteData(requestStamp, liteList, new ThemeLoopHandler.ThemeLoopResultCallBack() {
                    @Override
                    public void onResult(String backString, List<ThemeAttentionBean> innLiteList) {
                        // Drops an outdated result. Example: load A stamped "1000", then load B
                        // stamped "2000"; if A's result arrives later, "1000" does not equal
                        // "2000" and the list is left alone.
                        if (!backString.equals(mBackString)) {
                            LogSuperUtil.e("theme_attention", "mBackString=" + mBackString + ",backString=" + backString);
                            return;
                        }
                        mDataList.clear();
                        mDataList.addAll(innLiteList);

                        // compareTime returns o1's parsed time minus o2's, e.g. 1000 and 400 give
                        // 600; CommonTimeComparator applies the -1 it is built with to that value.
                        Collections.sort(mDataList, new CommonTimeComparator<ThemeAttentionBean>(-1) {
                            @Override
                            public long compareTime(ThemeAttentionBean o1, ThemeAttentionBean o2) {
                                return DateUtil.getTimeFromFormat1(o1.searchPatternBean.getTime()) - DateUtil.getTimeFromFormat1(o2.searchPatternBean.getTime());
                            }
                        });


                        /*输出排序的信息*/
                        for (int i = 0; i < mDataList.size(); i++) {
                            ThemeAttentionBean itemBean = mDataList.get(i);

                                LogSuperUtil.i("theme_attention", "itemBean=" + itemBean);

                        }
                        // The adapter is refreshed and the progress state updated before the
                        // sorted list is written back to the cache, so the next load opens with
                        // this order.
                        notifyDataChanged();
                        MyLibraryCacheDataManager.saveMyThemeData2Cached(mDataList);
                    }
                });
                themeLoopHandler.startLoop();
            }

            @Override
            public void onFail(String s) {
                // On failure the list still holds the cached themes, so a non-empty cache ends the
                // refresh normally and an empty one shows the add-subscription view.
                refreshProgressState(mDataList.size());
                LogSuperUtil.i("theme_attention", "msg=" + s);
            }
        });


        // Only the response text or error message is logged; the list and cache are left
        // untouched.
        MyLibraryAttentionRequestUtil.getMyThemeDataV2(userToken, new OkHttpUtil.MyOkHttpCallBack() {
            @Override
            public void onSucc(String s) {
                LogSuperUtil.i("theme_attention", "v2 theme data=" + s, true);
            }

            @Override
            public void onFail(String s) {
                LogSuperUtil.i("theme_attention", "v2 theme msg=" + s, true);
            }
        });

    }


    /**
     * 未登录时候获取数据*/
    private void getNoLoginData() {

        // Visitors see the cached theme list first, as in the logged-in path.
        List<ThemeAttentionBean> myThemeCacheData = MyLibraryCacheDataManager.getMyThemeCacheData();
        mDataList.clear();
        mDataList.addAll(myThemeCacheData);
        mAdatper.notifyDataSetChanged();

        //解析,并且加入本地
        String themeCacheData = MyLibraryCacheDataManager.getThemeCacheData();
        // The stored theme JSON takes the place of the server response and goes through the same
        // wrapping and ThemeLoopHandler steps.
        DownSearchPattern downSearchPattern = GsonUtils.fromJson(themeCacheData, DownSearchPattern.class);
        List<ThemeAttentionBean> liteList = new ArrayList<>();
        if (null != downSearchPattern) {
            List<DownSearchPattern.SearchPattern> dataList = downSearchPattern.getData();
            if (null != dataList) {
                for (int i = 0; i < dataList.size(); i++) {
                    ThemeAttentionBean themeAttentionBean = new ThemeAttentionBean();
                    themeAttentionBean.searchPatternBean = dataList.get(i);
                    Map<String, List<DownSearchPattern.PatternContent>> contentMap = themeAttentionBean.searchPatternBean.getContentMap();
                    Set<String> strings = contentMap.keySet();
                    for (String typeKey : strings) {
                        SearchConstant.fixBugByReplaceType(typeKey, contentMap);
                    }
                    liteList.add(themeAttentionBean);
                }
            }
        }
        // The stamp is set just before the handler is created, so any earlier load still running
        // is superseded.
        mBackString = "" + DateUtil.getCurrentTimeBySystem();
        ThemeLoopHandler themeLoopHandler = new ThemeLoopHandler();
        themeLoopHandler.setLiteData(mBackString, liteList, new ThemeLoopHandler.ThemeLoopResultCallBack() {
            @Override
            public void onResult(String backString, List<ThemeAttentionBean> innLiteList) {
                // Same stale-result check as in getDataByUser.
                if (!backString.equals(mBackString)) {
                    LogSuperUtil.e("theme_attention", "mBackString=" + mBackString + ",backString=" + backString);
                    return;
                }
                mDataList.clear();
                mDataList.addAll(innLiteList);Collections.sort(mDataList, new CommonTimeComparator<ThemeAttentionBean>(-1) {
                    @Override
                    public long compareTime(ThemeAttentionBean o1, ThemeAttentionBean o2) {
                        return DateUtil.getTimeFromFormat1(o1.searchPatternBean.getTime()) - DateUtil.getTimeFromFormat1(o2.searchPatternBean.getTime());
                    }
                });

                /*输出排序的信息*/
                for (int i = 0; i < mDataList.size(); i++) {
                    ThemeAttentionBean itemBean = mDataList.get(i);
                        LogSuperUtil.i("theme_attention", "itemBean=" + itemBean);

                }

                notifyDataChanged();
                // Saving after the sort keeps the cache in display order.
                MyLibraryCacheDataManager.saveMyThemeData2Cached(mDataList);
            }
        });
        themeLoopHandler.startLoop();
    }


    private void toItemDetail(int position) {
        gotoSearchResultDetail(position);
    }

    /**
     * 跳转到修订界面*/
    private void toUpateItem(int position) {
        // Leaves without doing anything when isFragmentActive() is false, before getContext() and
        // getActivity() are used.
        if (!isFragmentActive()) {
            return;
        }

        Intent intent = new Intent(getContext(), ThemeReviseActivity.class);
        // FLAG_ACTIVITY_REORDER_TO_FRONT brings an already running ThemeReviseActivity to the
        // front instead of starting a second one.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // The pattern is read from SearchPatternManager by position and sent as JSON under the
        // "revise" key.
        intent.putExtra("revise", GsonUtils.tojson(SearchPatternManager.INSTANCE.getSearchPattern().getData().get(position)));
        getActivity().startActivity(intent);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position is used directly as an index into mDataList.
        gotoSearchResultDetail(position);
    }

    /**
     * 跳转到对应的检索结果界面
     */
    private void gotoSearchResultDetail(final int pos) {
        LogSuperUtil.i("senior_search", "pos=" + pos, 1);

        // Leaves without doing anything when isFragmentActive() is false, since getActivity() and
        // startActivity are used below.
        if (!isFragmentActive()) {
            return;
        }
        final ThemeAttentionBean themeAttentionBean = mDataList.get(pos);
        Map<String, List<DownSearchPattern.PatternContent>> contentMap = themeAttentionBean.searchPatternBean.getContentMap();
        String nextKey = ""; //找到其中一个类型的key
        if (null != contentMap) {
            Set<String> keySet = contentMap.keySet();
            Iterator<String> iterator = keySet.iterator();
            // Only the first key returned by the map's iterator is used, so which type is searched
            // follows the map's iteration order.
            if (iterator.hasNext()) {
                nextKey = iterator.next();
            }
        }

        // The raw key is mapped through SearchConstant.getFiexedBugType, and that result is used
        // both for the type lookup and as the key into contentMap.
        final String fiexedBugType = SearchConstant.getFiexedBugType(nextKey);

        final int index = SearchParmJsonUtils.getInstance().findIndexInAllTypes(fiexedBugType);
        // An index of -1 means the type is not among the known search types, and the tap does
        // nothing.
        if (-1 == index) {//说明类型没有找到,即不需要处理
            return;
        }
        List<DownSearchPattern.PatternContent> patternContents = contentMap.get(fiexedBugType);

        //遍历全部检索实体,直到找到可以检索的内容
        PatternContentLoopHandler patternContentLoopHandler = new PatternContentLoopHandler();

        // PatternContentLoopHandler goes through the pattern's contents and calls back with the
        // search content it finds, and only then is the result screen opened.
        patternContentLoopHandler.init(patternContents, new PatternContentLoopHandler.PatternContentLoopHandlerCallBack() {
            @Override
            public void onResult(String searchContent) {
                LogSuperUtil.i("senior_search", "searchContent=" + searchContent, true);

                Intent intent;
                intent = new Intent(getActivity(), SeniorSearchResultActivity.class);
                Bundle b = new Bundle();
                // The same content is sent as both "search" and "classify"; "tittle" and "index"
                // come from the type index found above.
                b.putString("search", searchContent);
                b.putString("classify", searchContent);
                b.putString("tittle", SearchParmJsonUtils.getInstance().getAllTypeTexts().get(index));
                b.putInt("index", index);
                intent.putExtras(b);
                startActivity(intent);
            }
        });

        patternContentLoopHandler.startLoop();
    }


    /**
     * 通知刷新列表
     */
    private void notifyDataChanged() {

        mAdatper.notifyDataSetChanged();

        // The row count is taken from the adapter after notifying it, so the empty view is chosen
        // on the list as it is now shown.
        int count = mAdatper.getCount();

        refreshProgressState(count);
    }

    /**
     * 先移除,再显示*/
    private void refreshProgressState(int count) {

        // Removing the empty view first keeps it from being added to the frame twice on repeated
        // refreshes.
        mNoContentView.remove(mFrameLayout);

        // -1 shows the header spinner; 0 hides progress, shows the add-subscription empty view and
        // ends the refresh; any other count hides progress and ends the refresh.
        if (count == -1) {
            mRefreshView.setHeaderRefreshing();
        } else if (count == 0) {
            mProgress.setDismissState();
            mNoContentView.showView(mFrameLayout, GeneralNoContentView.EMPTY_TYPE.ADD_SUBSCRIBE);
            mRefreshView.onHeaderRefreshComplete();
        } else {
            mProgress.setDismissState();
            mRefreshView.onHeaderRefreshComplete();
        }
    }


    /**
     * Public entry that redraws the list and progress state without reloading.
     */
    public void update() {
        notifyDataChanged();
    }


    /**
     * 外部登录事件,会把UI标记设置为需要刷新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginEvent event) {
        // Only sets the flag; the reload happens at the next visibility change or pull.
        mIsUIValid = true;
        LogSuperUtil.i("theme_attention", "loginEvent,login ? " + event.isLogin());
    }


    /**
     * 外部 主题订制/取消,会把UI标记设置为需要刷新并刷新数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ThemeAttentionEvent event) {
        LogSuperUtil.i("theme_attention", "主题定制/取消事件");
        // Unlike a login, a subscribe/unsubscribe change reloads at once, but only if the fragment
        // is visible.
        mIsUIValid = true;
        getServerData();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The isRegistered check keeps unregister from running for an instance that is not
        // registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
