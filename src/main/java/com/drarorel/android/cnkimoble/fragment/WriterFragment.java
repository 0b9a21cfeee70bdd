/*
 * Shows the user's followed authors in a pull-to-refresh list, combining a local cache with server
 * data. initData builds a CommonUserDataGetManager with three callbacks (logged-in, visitor and
 * getOutlineData), and each one first fills mDataList from the cache. The logged-in path then
 * requests the author codes through CrectorData, and the reply arrives in mHandlerAuthorList and
 * then handleAuthorListData. The logged-in and visitor paths both end in toFillData, which queries
 * scholar details for each code. mDataList is the one list shared by the adapter, the click
 * handler and every callback, and getData starts a load only while the page is visible and
 * mIsUIValid is set.
 */
package com.drarorel.android.cnkimoble.fragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.data.CommonFillDataLoopHandler;
import com.drarorel.android.cnkimobile.data.CommonRequestLoopHandler;
import com.drarorel.android.cnkimobile.data.CrectorData;
import com.drarorel.android.cnkimobile.data.ODataDataBase;
import com.drarorel.android.cnkimobile.event.LoginEvent;
import com.drarorel.android.cnkimobile.event.WriterAttentionEvent;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.activity.ScholarAddActivity;
import com.drarorel.android.cnkimoble.activity.ScholarHomePageActivity;
import com.drarorel.android.cnkimoble.adapter.Adapter_Writer_Attention;
import com.drarorel.android.cnkimoble.bean.JournalListBean;
import com.drarorel.android.cnkimoble.bean.WriterBean;
import com.drarorel.android.cnkimoble.manager.CommonUserDataGetManager;
import com.drarorel.android.cnkimoble.manager.MyLibraryCacheDataManager;
import com.drarorel.android.cnkimoble.message.CommonTimeComparator;
import com.drarorel.android.cnkimoble.request.JsonUtil;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.DateUtil;
import com.drarorel.android.cnkimoble.util.GsonUtils;
import com.drarorel.android.cnkimoble.util.JsonParseMyLibraryUtil;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.view.GeneralNoContentView;
import com.drarorel.android.cnkimoble.view.LoadDataProgress;
import com.drarorel.android.cnkimoble.view.PullToRefreshView;
import com.drarorel.android.server.MyLibraryServerAddr;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WriterFragment extends BaseFragment{
    private CommonUserDataGetManager mDataGetManager;
    private View view;
    /**
     * Static, so it holds the activity of whichever instance ran onCreate last; it is used for
     * toasts, inflation and intents.
     */
    private static Context context;
    /**
     * Set true when the view is created or a WriterAttentionEvent arrives, and false when the page
     * stops being visible; getData does nothing while it is false.
     */
    private boolean mIsUIValid = false;
    /**
     * Static; re-read from MainActivity's sync utility before each author-list request.
     */
    private static String ustoken;
    private Adapter_Writer_Attention mAdapter;
    private ArrayList<WriterBean> mDataList;
    private LoadDataProgress progress;
    private PullToRefreshView mPullRefreshView;
    private FrameLayout frameLayout;
    private ListView mListview;
    private GeneralNoContentView mNoContentView;
    /**
     * Receives the CrectorData reply: arg1 selects the outcome and obj carries the text, either an
     * error message to toast or the JSON body. On failure the list is emptied so notifyDataChanged
     * shows the empty view. Any other arg1 value is ignored and leaves the refresh header running.
     */
    private Handler mHandlerAuthorList = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String result_msg = (String) msg.obj;
            switch (msg.arg1) {
                // request failed
                case 0:
                    CommonUtils.show(context, result_msg);
                    mDataList.clear();
                    notifyDataChanged();
                    return;

                // request succeeded
                case 1:
                    handleAuthorListData(result_msg);
                    return;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the two @Subscribe methods outlive
        // view recreation.
        EventBus.getDefault().register(this);
        context = mActivity;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container,
                              boolean savedInstanceState) {
        // mIsUIValid turns true only once a view exists, which lets getData proceed.
        view = View.inflate(context, R.layout.fragment_writer_attention, null);
        mIsUIValid = true;
        return view;
    }

    @Override
    public void initView() {
        frameLayout = (FrameLayout) view.findViewById(R.id.frameLayout_writer_fragment);
        progress = new LoadDataProgress(context);
        frameLayout.addView(progress);
        mNoContentView = new GeneralNoContentView();
        progress.setAddClickListener(new LoadDataProgress.AddClickListener() {
            @Override
            public void addClick() {
                Intent intent = new Intent(context,ScholarAddActivity.class);
                startActivity(intent);
            }
        });
        mListview = (ListView) view.findViewById(R.id.listview_writer_fragment);
        mPullRefreshView = (PullToRefreshView) view.findViewById(R.id.refresh_view_writer_fragment);
    }

    @Override
    public void initData() {
        // This only queries the registration state and discards the result; the fragment registers
        // in onCreate.
        EventBus.getDefault().isRegistered(this);
        // The adapter keeps this same list instance, so every clear and addAll below shows up
        // after a notify.
        mDataList = new ArrayList<>();
        mAdapter = new Adapter_Writer_Attention(mActivity, WriterFragment.this, mDataList);
        mListview.setAdapter(mAdapter);
        initListener();
        // Each callback first shows the sorted cache, so content appears before any network reply.
        mDataGetManager = new CommonUserDataGetManager() {

            @Override
            public void getLoginedData() {
                // The refreshing header is ended later by notifyDataChanged or by the error
                // branches of handleAuthorListData.
                mPullRefreshView.setHeaderRefreshing();
                List<WriterBean> cacheDataList = MyLibraryCacheDataManager.getCreatorCacheDataList();
                mDataList.clear();
                mDataList.addAll(cacheDataList);
                sortDataList();
                mAdapter.notifyDataSetChanged();
                refreshUserData();
            }

            @Override
            public void getVisitorData() {
                mPullRefreshView.setHeaderRefreshing();
                List<WriterBean> cacheDataList = MyLibraryCacheDataManager.getCreatorCacheDataList();
                mDataList.clear();
                mDataList.addAll(cacheDataList);
                sortDataList();
                mAdapter.notifyDataSetChanged();
                // The visitor path makes no author-list request. It copies only the code and time
                // of each cached bean, and toFillData fetches fresh details into those copies
                // rather than into the displayed beans.
                List<WriterBean> beanList = new ArrayList<>();
                for (int i = 0; i < cacheDataList.size(); i++) {
                    WriterBean liteBean = new WriterBean();
                    liteBean.setCode(cacheDataList.get(i).getCode());
                    liteBean.time = cacheDataList.get(i).time;
                    beanList.add(liteBean);
                }
                toFillData(beanList);
            }

            @Override
            public void getOutlineData() {
                List<WriterBean> cacheDataList = MyLibraryCacheDataManager.getCreatorCacheDataList();
                mDataList.clear();
                mDataList.addAll(cacheDataList);
                sortDataList();
                notifyDataChanged();
            }
        };
        // Initial load; if the page is hidden or the view is not yet valid, getData does nothing
        // and the load waits for setUserVisibleHint or an event.
        mPullRefreshView.setHeaderRefreshing();
        getData();
    }

    /**
     * Removes beans whose name is null, then orders the rest by parsed time with a
     * CommonTimeComparator built with -1. After each removal, i steps back so the element that
     * shifted into slot i is also checked. For example, names [A, null, null, B] remove index 1,
     * return to index 1, remove the second null and give [A, B]. Beans whose scholar query found
     * nothing keep a null name and disappear here.
     */
    private void sortDataList() {
        for (int i = 0; i < mDataList.size(); i++) {
            WriterBean bean = mDataList.get(i);
            String id = bean.getName();
            if (id == null) {
                mDataList.remove(i);
                i--;
            }
        }
        Collections.sort(mDataList, new CommonTimeComparator<WriterBean>(-1) {
            @Override
            public long compareTime(WriterBean l, WriterBean r) {
                // Times are parsed to long values by DateUtil.getTimeFromFormat1 and compared by
                // their difference.
                return DateUtil.getTimeFromFormat1(l.time) - DateUtil.getTimeFromFormat1(r.time);
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // If isUserVisible() still reports true while the hint turns false, the UI is marked
        // invalid. Later loads then wait until createView runs again or a WriterAttentionEvent
        // arrives.
        if (isUserVisible() && !isVisibleToUser) {
            mIsUIValid = false;
        }
        super.setUserVisibleHint(isVisibleToUser);
        getData();
    }

    private void getData() {
        if (isUserVisible() && mIsUIValid) {
            mDataGetManager.startGetUserData();
        }
    }

    private void refreshUserData() {
        // The token is read fresh for each request, not kept from an earlier login.
        ustoken = MainActivity.GetSyncUtility().getToken();
        mPullRefreshView.setHeaderRefreshing();
        CrectorData.getListCrectorData(mHandlerAuthorList, ustoken);
    }

    private void initListener() {

        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // position indexes mDataList directly, the adapter's own list; the activity
                // receives the author's code under "namecode" and the name under "name".
                WriterBean bean = mDataList.get(position);
                Intent intent = new Intent(context,ScholarHomePageActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("namecode",bean.getCode());
                bundle.putString("name", bean.getName());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        mPullRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                // A pull gesture reruns whichever of the three callbacks the manager chooses.
                mDataGetManager.startGetUserData();
            }
        });

    }

    /**
     * 获取到作者列表之后再逐个查询作者的学者信息（发文量、被引量、姓名、单位）
     */
    private void toFillData(List<WriterBean> liteDataList) {
        // A fresh timestamp tags this round, and the callback drops any result whose flag differs.
        // When a newer fill starts before an older one finishes, only the newest result reaches
        // the list and the cache.
        mBackString = DateUtil.getCurrentTimeBySystem()+"";
        CommonRequestLoopHandler<WriterBean> dataHandler = new CommonRequestLoopHandler<WriterBean>() {
            @Override
            protected String getUrl() {
                return MyLibraryServerAddr.url_scholar_info;
            }

            @Override
            protected String createPostJson(WriterBean bean) {
                // The post body asks for one row (start 0, length 1) of five fields, filtered on
                // the expert code equal to the bean's code in single quotes.
                return JsonUtil.toJson("fields", "ARTICLECNT,EXPERTCODE,CITEDCNT,EXPERTNAME,UNITLEVEL1",
                        "query", "EXPERTCODE eq '" +bean.getCode()+"'",
                        "order", "",
                        "group", "",
                        "start", "0",
                        "length", "1");
            }

            @Override
            protected void fillData(WriterBean writerBean, String requestResult) {
                try {
                    JournalListBean jsonBean = GsonUtils.fromJson(requestResult, JournalListBean.class);
                    if (null != jsonBean) {
                        // With no match the bean keeps a null name, so sortDataList removes it
                        // later.
                        if (jsonBean.Count == 0) {
                            return;
                        }
                        // Only the first row's cells are read, and just the five copied properties
                        // change on the requested bean.
                        WriterBean bean = JsonParseMyLibraryUtil.parse2WriterBean(jsonBean.Rows.get(0).Cells);
                        WriterBean targetBean = writerBean;
                        targetBean.setContributor(bean.getContributor());
                        targetBean.setReference(bean.getReference());
                        targetBean.setPublish(bean.getPublish());
                        targetBean.setName(bean.getName());
                        targetBean.setInvest(bean.getInvest());
                        LogSuperUtil.i("writer_attention", "targetBean=" + targetBean);
                    }
                } catch (Exception e) {
                    // A parse error is logged, and that bean keeps whatever it held before.
                    LogSuperUtil.e("writer_attention", "e=" + e);
                }

            }

            @Override
            protected String createGetParam(WriterBean writerBean) {
                return null;
            }

            @Override
            protected String getRequestType() {
                return null;
            }
        };
        dataHandler.setLiteData(liteDataList);
        dataHandler.setFlagAndCallBack(mBackString, new CommonRequestLoopHandler.CommonRequestLoopCallBack<WriterBean>() {
            @Override
            public void onResult(String flag, List<WriterBean> successList) {
                if (!flag.equals(mBackString)) {
                    return;
                }
                // The list is replaced by the beans the loop reports, then sorted (nameless ones
                // dropped), shown and cached, so the next cache read starts from filled beans.
                mDataList.clear();
                mDataList.addAll(successList);
                sortDataList();
                notifyDataChanged();
                MyLibraryCacheDataManager.saveCreatorData2Cache(mDataList);
            }
        });
        dataHandler.startLoop();
    }

    /**
     * 处理服务器返回过来的作者列表
     * @param result_msg
     */
    private void handleAuthorListData(String result_msg) {
        // A true result with a data field becomes bare beans holding code and time, which go to
        // toFillData. A false result or malformed JSON shows the add-subscribe empty view and ends
        // progress and refresh. A true result without data does neither, so the header stays
        // refreshing.
        LogSuperUtil.i("writer_attention", "result=" + result_msg);
        // Clears any earlier empty view before this reply decides whether to show it again.
        mNoContentView.remove(frameLayout);
        try {
            JSONObject jsonObject = new JSONObject(result_msg);
            if(jsonObject.getBoolean("result")){
                if(jsonObject.has("data")){
                    // data is read as text and parsed again, which accepts it both as a nested
                    // array and as a string holding one.
                    JSONArray j = new JSONArray(jsonObject.getString("data"));
                    List<WriterBean> liteDataList = new ArrayList<>();
                    for(int i=0;i<j.length();i++){
                        JSONObject object = (JSONObject)j.get(i);
                        String code = object.getString("code");
                        WriterBean bean = new WriterBean();
                        bean.setCode(code);
                        bean.time = object.getString("time");
                        liteDataList.add(bean);
                    }
                    toFillData(liteDataList);
                }
            }else{
                progress.setDismissState();
                mNoContentView.showView(frameLayout, GeneralNoContentView.EMPTY_TYPE.ADD_SUBSCRIBE);
                mPullRefreshView.onHeaderRefreshComplete();
            }
        } catch (JSONException e) {
            mNoContentView.showView(frameLayout, GeneralNoContentView.EMPTY_TYPE.ADD_SUBSCRIBE);
            progress.setDismissState();
            mPullRefreshView.onHeaderRefreshComplete();
            LogSuperUtil.e("writer_attention", "e=" + e);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WriterAttentionEvent event) {
        // Setting the flag first is what lets an attention change reload the list after the page
        // was marked invalid.
        mIsUIValid = true;
        getData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginEvent event) {
        // Leaves mIsUIValid alone, so a login reloads only when the page is visible and valid.
        getData();
    }

    /**
     * Ends every load that reaches it: it shows the add-subscribe view only for an empty list,
     * dismisses progress, completes the header and redraws the adapter.
     */
    public void notifyDataChanged() {
        mNoContentView.remove(frameLayout);
        if (mDataList.size() == 0) {
            mNoContentView.showView(frameLayout, GeneralNoContentView.EMPTY_TYPE.ADD_SUBSCRIBE);
        }
        progress.setDismissState();
        mPullRefreshView.onHeaderRefreshComplete();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        // The check guards the only registration, which happens in onCreate.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
    /**
     * Shared by toFillData and toFillData2, so starting either one makes pending results of the
     * other be dropped.
     */
    private String mBackString;
    /**
     * 逐个查询当前列表中作者的学者信息（发文量、被引量、姓名、单位）
     */
    private void toFillData2() {
        // Refills details for the beans already in mDataList, using the EXPERTBASEINFO base with
        // the same five fields and code filter. Unlike toFillData it ignores successList: fillData
        // writes straight into the shared beans, and the callback only sorts, caches and redraws
        // mDataList.
        mBackString = DateUtil.getCurrentTimeBySystem()+"";
        CommonFillDataLoopHandler<WriterBean> dataHandler = new CommonFillDataLoopHandler<WriterBean>() {
            @Override
            protected String getODataDataBase() {
                return ODataDataBase.EXPERTBASEINFO.name();
            }

            @Override
            protected String getODataFields() {
                return "ARTICLECNT,EXPERTCODE,CITEDCNT,EXPERTNAME,UNITLEVEL1";
            }

            @Override
            protected String getODataCustomQuery(WriterBean writerBean) {
                return "EXPERTCODE eq '" +writerBean.getCode()+"'";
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
            protected void fillData(WriterBean key, String resultString) {
                try {
                    JournalListBean jsonBean = GsonUtils.fromJson(resultString, JournalListBean.class);
                    if (null != jsonBean) {
                        // There is no Count check here, so an empty Rows list throws inside the
                        // try, is swallowed, and leaves the bean unchanged.
                        WriterBean bean = JsonParseMyLibraryUtil.parse2WriterBean(jsonBean.Rows.get(0).Cells);
                        WriterBean targetBean = key;
                        targetBean.setContributor(bean.getContributor());
                        targetBean.setReference(bean.getReference());
                        targetBean.setPublish(bean.getPublish());
                        targetBean.setName(bean.getName());
                        targetBean.setInvest(bean.getInvest());
                        LogSuperUtil.i("writer_attention", "targetBean=" + targetBean);
                    }
                } catch (Exception e) {
                }
            }
        };
        dataHandler.setLiteData(mDataList, 1);
        dataHandler.setFlagAndCallBack(mBackString, new CommonFillDataLoopHandler.CommonFillDataLoopCallBack<WriterBean>() {
            @Override
            public void onResult(String flag, List<WriterBean> successList) {
                if (!flag.equals(mBackString)) {
                    return;
                }
                sortDataList();
                MyLibraryCacheDataManager.saveCreatorData2Cache(mDataList);
                notifyDataChanged();
            }
        });
        dataHandler.startLoop();
    }

    public class MyHandler extends Handler {
        /**
         * A weak reference lets the fragment be collected while messages are still pending;
         * handleMessage returns once it is gone.
         */
        private WeakReference<WriterFragment> fragmentRef;
        public static final int RELOAD = 3;

        public MyHandler(WriterFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            WriterFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            int what = msg.what;
        }
    }
}
