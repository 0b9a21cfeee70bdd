/*
 * Keeps the queue of local files to upload or download and runs it one item at a time. Work is
 * posted as named jobs through CnkiTask, and SyncingManagerFuncManager maps those names back to
 * doSyncAllImp, doSyncImp and getDataImp. getDataImp sorts local files into synced, queued and
 * unsynced lists. doSyncImp adds an item to the queue list mList, and doSync picks the first
 * waiting item, starts its upload or download, then runs again from the transfer callback to pick
 * the next one. The lists and mCallBack are shared state, and the synchronized methods guard them
 * with the object's lock.
 */
package com.drarorel.android.cnkimobile.library.re.synclocal;

import android.content.Context;

import com.drarorel.android.cnkimobile.frame.CnkiTask;
import com.drarorel.android.cnkimobile.frame.function.FunctionEx;
import com.drarorel.android.cnkimobile.frame.function.FunctionManager;
import com.drarorel.android.cnkimobile.library.re.BooksManager;
import com.drarorel.android.cnkimobile.library.re.CnkiBooks;
import com.drarorel.android.cnkimobile.library.re.utils.CnkiTreeMap;
import com.drarorel.android.cnkimobile.person.UserData;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.server.SyncBook;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SyncingManager {
    /**
     * Comparator for mList; the queue is re-sorted with it each time doSyncImp adds an item, and
     * doSync scans items in that order.
     */
    private SortLocalBookByAddTime mSort;
    /**
     * The queue, which also holds cancelled and failed items that doSync passes over.
     * getSyncingList hands out this same list, so callers that remove from it change the queue
     * directly.
     */
    private List<CnkiTreeMap<String, Object>> mList;
    /**
     * Files found synced with their file present, plus items moved here by remove.
     */
    private List<CnkiTreeMap<String, Object>> mSyncSuccess;
    /**
     * Scratch list filled by getDataImp and then merged into mList.
     */
    private List<CnkiTreeMap<String, Object>> mSyncing;
    /**
     * Files that are neither queued nor synced; doSyncAllImp queues them, and doSyncImp takes each
     * one out when it joins mList.
     */
    private List<CnkiTreeMap<String, Object>> mUnSync;
    /**
     * Set by add from its most recent caller and called at the end of each doSync pass; it is null
     * until the first add.
     */
    private CallBack mCallBack;
    private List<IOnSynStatusChange> mOnStatusListenerList;
    private Context mContext;

    public interface OnGetAllLocalBook {
        void onGetAllLocalBook(List successSync, List syncing, List notSync);
    }

    public List getSyncingList() {
        return mList;
    }

    public SyncingManager(Context context) {
        super();
        // destroy undoes this registration.
        FunctionManager.getInstance().register(this);
        mList = new ArrayList<CnkiTreeMap<String, Object>>();
        mSyncSuccess = new ArrayList<CnkiTreeMap<String, Object>>();
        mSyncing = new ArrayList<CnkiTreeMap<String, Object>>();
        mUnSync = new ArrayList<CnkiTreeMap<String, Object>>();
        mOnStatusListenerList = new ArrayList<>();
        mSort = new SortLocalBookByAddTime();
        mContext = context;
        FunctionManager.getInstance().addFunctionEx(
                new FunctionEx(this, SyncLocalFileConstant.ON_UPLOAD_FAILED) {
                    @Override
                    public <Result> Result runFunction(Object... objects) {
                        LogSuperUtil.i("syncbook", "run SyncLocalFileConstant.ON_UPLOAD_FAILED");
                        // An upload failure reported through FunctionManager queues a fresh pass
                        // with no new item, so the queue moves on.
                        SyncingManager.this.doAddAndSync(null);
                        return null;
                    }
                });
    }

    public void destroy() {
        FunctionManager.getInstance().unregister(this);
    }

    public synchronized void add(CnkiTreeMap<String, Object> dataItem, CallBack callBack) {
        // Each add replaces the callback, so only the latest caller hears about later passes.
        mCallBack = callBack;
        onNotify();
        doAddAndSync(dataItem);
    }

    public synchronized void clear() {
        mUnSync.clear();
        mList.clear();
        mSyncSuccess.clear();
        mSyncing.clear();
    }

    public void addListener(IOnSynStatusChange listener) {
        if (null != listener && !mOnStatusListenerList.contains(listener)) {
            mOnStatusListenerList.add(listener);
        }
    }

    public void removeListener(IOnSynStatusChange listener) {
        mOnStatusListenerList.remove(listener);
    }

    /**
     * Moves the item out of the queue and unsynced lists into the success list at most once, then
     * notifies listeners and queues another pass so the next waiting item can start.
     */
    public synchronized void remove(CnkiTreeMap<String, Object> dataItem) {
        mList.remove(dataItem);
        mUnSync.remove(dataItem);
        if (!mSyncSuccess.contains(dataItem)) {
            mSyncSuccess.add(dataItem);
        }
        onNotify();
        doAddAndSync(null);
    }

    public interface CallBack {
        public void callBack();
    }

    /**
     * Queued rather than run directly; the job name pair matches an entry in
     * SyncingManagerFuncManager.
     */
    public void doSyncAll() {
        addJob("doSyncAllImp", "doSyncAllImp");
    }

    public void doSyncAllImp() {
        synchronized (this) {
            // With nothing unsynced, a pass is still queued so that waiting items already in mList
            // get started.
            if (null == mUnSync || 1 > mUnSync.size()) {
                doAddAndSync(null);
                return;
            }
            for (CnkiTreeMap<String, Object> dataItem : mUnSync) {
                if (null == dataItem) {
                    continue;
                }
                // A file already uploaded but missing locally is set to 6, which makes doSync
                // download it rather than upload it.
                if (BooksManager.isUploadedLocal(dataItem) && !BooksManager.isDividualFileExist(dataItem)) {
                    BooksManager.setSyncStatus(dataItem, 6);
                }
                // Each item is queued as its own job; it joins mList and leaves mUnSync only when
                // that job runs doSyncImp.
                doAddAndSync(dataItem);
            }
        }
    }

    /**
     * A null item queues a pass that only runs doSync.
     */
    public void doAddAndSync(CnkiTreeMap<String, Object> dataItem) {
        addJob("doSyncImp", "doSync", new Object[] {
                dataItem
        });
    }

    public void doSyncImp(CnkiTreeMap<String, Object> dataItem) {
        synchronized (this) {
            if (null != dataItem) {
                // The contains check keeps duplicates out, so queuing the same item twice leaves
                // one entry.
                if (!mList.contains(dataItem)) {
                    mList.add(dataItem);
                }
                if (mUnSync.contains(dataItem)) {
                    mUnSync.remove(dataItem);
                }
                Collections.sort(mList, mSort);
            }
            doSync();
            return;
        }
    }

    /**
     * Starts at most one transfer. The scan stops at the first item already syncing, drops
     * status-5 items whose file is gone, and remembers the first item at 5 or 6. Example: with
     * mList [A at 7, B at 5 without its file, C at 6, D at 5] and none syncing, A is skipped, B is
     * removed, C is chosen and D waits. If syncing is allowed now, C goes to 4 and its download
     * starts.
     */
    public synchronized void doSync() {
        CnkiTreeMap<String, Object> syncSyning = null;
        CnkiTreeMap<String, Object> syncWaiting = null;
        Iterator<CnkiTreeMap<String, Object>> iterator = mList.iterator();
        while (iterator.hasNext()) {
            CnkiTreeMap<String, Object> book = iterator.next();
            if (null == book) {
                continue;
            }
            if (BooksManager.isSyncingDividual(book)) {
                // 文件正在同步- 终止
                syncSyning = book;
                break;
            } else {
                int syncStatus = BooksManager.getSyncStatus(book);
                if (5 == syncStatus
                        && !BooksManager.isDividualFileExist(book)) {
                    // Removing through the iterator keeps the loop valid while the list shrinks.
                    iterator.remove();
                    continue;
                }
                if ((5 == syncStatus || 6 == syncStatus)
                        && null == syncWaiting) {
                    syncWaiting = book;
                }
            }
        }
        CnkiTreeMap<String, Object> fSyncingItem;
        if (null == syncSyning && null != syncWaiting) {
            // Nothing starts when local sync is off, when there is no network, or when the Wi-Fi
            // flag is set and the network is not Wi-Fi. The UI callback still fires below.
            if (!UserData.canSyncLocalNow(mContext)) {
                // 不能同步
            } else {
                int syncStatus = BooksManager.getSyncStatus(syncWaiting);
                switch (syncStatus) {
                    case 5:
                        // Status 2 is set before the upload starts. The callback sets 12 with the
                        // synced flag on status 1, or 9 on status 2, then calls doSync again,
                        // which chains the queue from one item to the next.
                        BooksManager.setSyncStatus(syncWaiting, 2);
                        fSyncingItem = syncWaiting;
                        SyncBook.getInstance().uploadLocal(fSyncingItem, new ISyncSingleCallBack() {
                            @Override
                            public void onSyncCallBack(int status) {
                                switch (status) {
                                    case 1:
                                        BooksManager.setHasSyncedLocal(fSyncingItem, true);
                                        BooksManager.setSyncStatus(fSyncingItem, 12);
                                        break;
                                    case 2:
                                        // 上传失败
                                        BooksManager.setSyncStatus(fSyncingItem, 9);
                                        break;
                                    default:
                                        break;
                                }
                                SyncingManager.this.doSync();
                            }
                        });
                        break;
                    case 6:
                        // Set to 4 before the download starts; DownloadLocalBack records the
                        // outcome and calls doSync again.
                        BooksManager.setSyncStatus(syncWaiting, 4);
                        SyncBook.getInstance().downloadLocalFile(syncWaiting, getDownloadLocalBack(syncWaiting));
                        break;
                    default:
                        break;
                }
            }
        }
        // Runs on every pass, even when nothing was started, so the fragment reloads its rows
        // after each status change.
        if (null != mCallBack) {
            mCallBack.callBack();
        }
    }

    /**
     * Download counterpart of the upload callback in doSync: status 1 sets the synced flag and 11,
     * status 2 sets 10, and anything else leaves the status alone. Each call runs doSync to start
     * the next item.
     */
    private class DownloadLocalBack implements ISyncSingleCallBack {
        private CnkiTreeMap<String, Object> mDataItem;

        public DownloadLocalBack(CnkiTreeMap<String, Object> dataItem) {
            mDataItem = dataItem;
        }

        @Override
        public void onSyncCallBack(int status) {
            MyLog.v("sync_local_download_complete", "title = " + BooksManager.getTitle(mDataItem));
            switch (status) {
                case 1:
                    BooksManager.setHasSyncedLocal(mDataItem, true);
                    BooksManager.setSyncStatus(mDataItem, 11);
                    break;
                case 2:
                    // 下载失败
                    BooksManager.setSyncStatus(mDataItem, 10);
                    break;
                default:
                    break;
            }
            SyncingManager.this.doSync();
        }
    }

    public List getSyncSuccessLocal() {
        return mSyncSuccess;
    }

    public List getUnSyncLocal() {
        return mUnSync;
    }

    public void getData(OnGetAllLocalBook output) {
        addJob("getDataImp", "getDataImp", new Object[] {
                output
        });
    }

    /**
     * Runs as a job. Each file for which isDividualFile is true and that is not already queued
     * goes into at most one list. Synced or uploaded with its file present goes to mSyncSuccess,
     * and uploaded with its file gone goes to mUnSync only at status 3. Syncing, waiting,
     * cancelled or failed goes to mSyncing, and the rest go to mUnSync.
     */
    public void getDataImp(OnGetAllLocalBook output) {
        mSyncSuccess.clear();
        mSyncing.clear();
        mUnSync.clear();
        CnkiBooks.GetBooksManager().getBookData()
                .lookup(new CnkiTreeMap.CallBack<String, CnkiTreeMap<String, Object>>() {
            @Override
            public boolean onCallBack(String key, CnkiTreeMap<String, Object> value,
                    Iterator<Map.Entry<String, CnkiTreeMap<String, Object>>> it) {
                if (!BooksManager.isDividualFile(value)) {
                    return false;
                }
                if (mList.contains(value)) {
                    return false;
                }
                if (BooksManager.hasSyncedLocal(value) || BooksManager.isUploadedLocal(value)) {
                    if (BooksManager.isDividualFileExist(value)) {
                        // 已经同步&& (文件已经存在)
                        if (!mSyncSuccess.contains(value)) {
                            mSyncSuccess.add(value);
                        }
                    } else if (3 == BooksManager.getSyncStatus(value)) {
                        // 已经被成功上传，但本地没有文件了
                        if (!mUnSync.contains(value)) {
                            mUnSync.add(value);
                        }
                    }
                } else if (BooksManager.isSyncingDividual(value) || BooksManager.isSyncWaiting(value)
                        || BooksManager.isSyncCancel(value) || BooksManager.isSyncFaied(value)) {
                    // 正在同步或等待同步
                    if (!mSyncing.contains(value)) {
                        mSyncing.add(value);
                    }
                } else if (!mSyncing.contains(value) && !mList.contains(value)) {
                    mUnSync.add(value);
                }
                return false;
            }

            @Override
            public void set() {

            }

            @Override
            public <T> T get() {
                return null;
            }
        });
        // The merge holds the same lock as doSync and doSyncImp, so it does not interleave with
        // them.
        synchronized (this) {
            for (CnkiTreeMap<String, Object> dataItem : mSyncing) {
                if (null == dataItem) {
                    continue;
                }
                MyLog.v("local_sync", "title = " + BooksManager.getTitle(dataItem));
                if (!mList.contains(dataItem)) {
                    mList.add(dataItem);
                }
            }
        }
        if (null != output) {
            // The caller receives the lists themselves, with mList in the syncing slot.
            output.onGetAllLocalBook(mSyncSuccess, mList, mUnSync);
        }
    }

    /**
     * Each download gets its own callback object bound to its item.
     */
    public ISyncSingleCallBack getDownloadLocalBack(CnkiTreeMap<String, Object> dataItem) {
        return new DownloadLocalBack(dataItem);
    }

    private void addJob(String jobName, String functionName) {
        CnkiTask.addJob(this, jobName, functionName);
    }

    private void addJob(String jobName, String functionName, Object[] object) {
        CnkiTask.addJob(this, jobName, functionName, object);
    }

    /**
     * Listeners get the success count and the queue size; null entries are pruned as they are met.
     */
    private void onNotify() {
        Iterator<IOnSynStatusChange> iterator = mOnStatusListenerList.iterator();
        while (iterator.hasNext()) {
            IOnSynStatusChange next = iterator.next();
            if (null == next) {
                iterator.remove();
                continue;
            }
            next.onSyncStatusChange(mSyncSuccess.size(), mList.size());
        }
    }
}
