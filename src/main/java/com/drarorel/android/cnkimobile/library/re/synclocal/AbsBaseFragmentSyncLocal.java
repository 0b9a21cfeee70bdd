/*
 * Base fragment that shows a list of local books under a loading overlay, sorts incoming book data
 * through a job queued on CnkiTaskEx, and updates the list through a message handler. Data flows
 * onRecieveList → sortBookByAddTime → addJob → sortBookByAddTimeImp → REFRESH message → MyHandler,
 * which fills the adapter that the subclass returns from createAdapter. initView must run before
 * initData, because initData binds the adapter to mListView. onCreate registers the fragment with
 * FunctionManager, and onDestroy unregisters it and closes the queue.
 */
package com.drarorel.android.cnkimobile.library.re.synclocal;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.frame.CnkiTaskEx;
import com.drarorel.android.cnkimobile.frame.CnkiTaskExecuteEx;
import com.drarorel.android.cnkimobile.frame.function.FunctionManager;
import com.drarorel.android.cnkimobile.library.re.utils.CnkiTreeMap;
import com.drarorel.android.cnkimobile.service.GariService;
import com.drarorel.android.cnkimobile.standard.WeakHandler;
import com.drarorel.android.cnkimoble.fragment.BaseFragment;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.cnkimoble.view.loadingprogress.GeneralLoadingProgress;
import com.drarorel.android.cnkimoble.view.loadingprogress.ILoadingProgress;
import com.drarorel.android.cnkimoble.view.loadingprogress.LoadingProgress;

import java.util.Collections;
import java.util.List;

public abstract class AbsBaseFragmentSyncLocal extends BaseFragment{

    private final static String THIS = AbsBaseFragmentSyncLocal.class.getName();
    protected View mContentView;
    protected ListView mListView;
    protected GariService mService;
    protected AbsSyncLocalAdapter mAdapter;
    protected MyHandler mHandler;
    /**
     * Comparator that sortBookByAddTimeImp uses to order the books in place.
     */
    protected SortLocalBookByAddTime mSort;
    /**
     * Job queue for named tasks. It is created in initData and nulled in onDestroy; outside that
     * window addJob does nothing.
     */
    private CnkiTaskEx mCnkiTaskEx;
    protected ILoadingProgress mProgress;
    private FrameLayout mFrameLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy; keep both calls when overriding these lifecycle
        // methods.
        FunctionManager.getInstance().register(this);
        MyLog.v("sync_setting", "regist "+getClass().getName());
    }

    @Override protected View createView(LayoutInflater inflater,
            ViewGroup container, boolean savedInstanceState) {
        mContentView = View.inflate(mActivity, R.layout.layout_sync_local_list, null);
        return mContentView;
    }

    public void setService(GariService service) {
        mService = service;
    }
    
    protected void initView() {
        super.initView();
        mFrameLayout = (FrameLayout) mContentView.findViewById(R.id.sync_framelayout);
        mListView = (ListView)mContentView.findViewById(R.id.sync_local_list);
        // The overlay starts in the loading state and leaves it only when a DISMISS, NODATA or
        // REFRESH message arrives.
        mProgress = new LoadingProgress(new GeneralLoadingProgress(mActivity, mFrameLayout));
        mProgress.showLoading();
    }
    
    protected void initData() {
        super.initData();
        // The handler must exist before any data arrives, since onRecieveList and
        // sortBookByAddTimeImp both post to it.
        mHandler =  new MyHandler(this);
        mSort = new SortLocalBookByAddTime();
        mCnkiTaskEx = new CnkiTaskEx(new CnkiTaskExecuteEx());
        // Subclass hook; it runs after initView has found mListView, so the adapter can be bound
        // straight away.
        mAdapter = createAdapter();
        mListView.setAdapter(mAdapter);
    }
    
    protected abstract AbsSyncLocalAdapter createAdapter();

    private View createFooterView() {
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        return inflater.inflate(R.layout.layout_sync_readmore, null, false);
    }
    
    /**
     * Entry point for loaded data. A non-empty list hides the loader and is queued for sorting. A
     * null or empty list clears the adapter at once and switches the overlay to no data. Example:
     * a list of 3 books sends DISMISS, then queues the sort, and the sort's REFRESH later fills
     * the adapter.
     */
    protected void onRecieveList(List data) {
        if(null != data && data.size() >= 1) {
            mHandler.sendEmptyMessage(MyHandler.DISMISS);
            sortBookByAddTime(data);
        }else {
            mAdapter.clear();
            mAdapter.notifyDataSetChanged();
            mHandler.sendEmptyMessage(MyHandler.NODATA);
        }
    }
    
    public void sortBookByAddTime(List<CnkiTreeMap<String, Object>> books) {
        // Queues the sort by name. The method and task strings match the key suffix registered in
        // AbsBaseFragmentSyncLocalFuncManager, whose Function calls sortBookByAddTimeImp with
        // books as params[0].
        addJob("sortBookByAddTimeImp", "sortBookByAddTimeImp", new Object[]{books});
    }
    
    @SuppressWarnings("unchecked")
    protected void sortBookByAddTimeImp(List<CnkiTreeMap<String, Object>> books) {
        // Sorts the caller's list in place, so that same list object is what the REFRESH message
        // carries.
        Collections.sort(books, mSort);
        Message msg = mHandler.obtainMessage();
        msg.what = MyHandler.REFRESH;
        msg.obj = books;
        mHandler.sendMessage(msg);
    }
    
    /**
     * Both overloads do nothing before initData has built the queue or after onDestroy has nulled
     * it.
     */
    protected void addJob(String method, String task) {
        if(null != mCnkiTaskEx) {
            mCnkiTaskEx.addJob(this, method, task);
        }
    }

    protected void addJob(String method, String task, Object[] objs) {
        if(null != mCnkiTaskEx) {
            mCnkiTaskEx.addJob(this, method, task, objs);
        }
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closing and nulling the queue makes any later addJob call do nothing.
        if(null != mCnkiTaskEx) {
            mCnkiTaskEx.close();
            mCnkiTaskEx = null;
        }
        FunctionManager.getInstance().unregister(this);
    }
    
    /**
     * Subclass hook that MyHandler calls after its own switch for every message, including what
     * values the switch does not know.
     */
    protected void handlerMsg(Message msg) {};
    
    /**
     * Turns message codes into adapter and overlay updates. When getObject() returns null, the
     * whole message is dropped, including the handlerMsg call.
     */
    protected static class MyHandler extends WeakHandler<AbsBaseFragmentSyncLocal> {
        public static final int REFRESH = 1;
        public static final int NODATA = 2;
        public static final int DISMISS = 3;

        public MyHandler(AbsBaseFragmentSyncLocal fragment) {
            super(fragment);
        }
        
        @Override
        public void handleMessage( Message msg ) {
            if( null == getObject()) {
                return;
            }
            switch(msg.what) {
            case REFRESH:
                // A REFRESH without a list acts like NODATA, and it also empties the adapter.
                if(null == msg.obj) {
                    getObject().mAdapter.clear();
                    getObject().mAdapter.notifyDataSetChanged();
                    getObject().mProgress.noData();
                }else {
                    getObject().mProgress.loadDismiss();
                    getObject().mAdapter.setData((List<CnkiTreeMap<String, Object>>)msg.obj);
                    getObject().mAdapter.notifyDataSetChanged();
                }
                break;
            case DISMISS:
                getObject().mProgress.loadDismiss();
                break;
            case NODATA:
                getObject().mProgress.noData();

                break;
            default:
                break;
            }
            getObject().handlerMsg(msg);
        }
    }

    /**
     * Lets subclasses schedule their own message codes, which reach handlerMsg after the switch.
     * It needs mHandler, so initData must already have run.
     */
    protected void sendEmptyMessageDelayed(int msg, long delay) {
        mHandler.sendEmptyMessageDelayed(msg, delay);
    }
}
