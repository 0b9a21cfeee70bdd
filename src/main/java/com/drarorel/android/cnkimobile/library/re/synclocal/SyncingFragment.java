/*
 * Shows the queue of local files that are waiting, running, cancelled or failed in sync, and lets
 * the user pause or resume each row. Its data is SyncingManager's own queue list, reached through
 * the GariService given to setService. initData loads that list and starts a once-a-second redraw
 * so progress bars move. onSyncLocal sets a new item's starting status and hands it to the manager
 * with AddCallBack, which reloads the rows after every manager sync pass. When the adapter reports
 * an item finished, onSyncComplete drops it from the queue and passes it on to the outer listener.
 */
package com.drarorel.android.cnkimobile.library.re.synclocal;

import android.os.Message;

import com.drarorel.android.cnkimobile.library.re.BooksManager;
import com.drarorel.android.cnkimobile.library.re.utils.CnkiTreeMap;
import com.drarorel.android.cnkimobile.service.GariService;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.server.BaseHelper;

public class SyncingFragment extends AbsBaseFragmentSyncLocal implements IOnSyncBtnClickListern,
        IOnSyncLocalSuccessorAdd, IOnSyncLocalListener {
    /**
     * Built in initData and passed with every add, so each manager sync pass reloads these rows on
     * the UI thread.
     */
    private AddCallBack mCallBack;
    private GariService mService;
    /**
     * Outer receiver for finished and added items; when it is null, those events stop here.
     */
    private IOnSyncLocalSuccessorAdd mListener;
    /**
     * REFRESH is the message code of the redraw loop and DELAY is its period in milliseconds.
     */
    private static final int REFRESH = 21;
    private static final int DELAY = 1 * 1000;

    @Override
    protected AbsSyncLocalAdapter createAdapter() {
        return new SyncingLocalAdapter(mActivity);
    }

    @Override
    protected void initData() {
        super.initData();
        mCallBack = new AddCallBack();
        // setService has to run before this; otherwise the screen shows no data and the redraw
        // loop never starts.
        if (null == mService) {
            mProgress.noData();
        } else {
            onRecieveList(mService.getSyncingManager().getSyncingList());
            sendEmptyMessageDelayed(REFRESH, DELAY);
        }
        // Row taps come back to onSyncClickListener and finished rows come back to onSyncComplete.
        mAdapter.setSyncClickListenr(this);
        ((SyncingLocalAdapter) mAdapter).setOnSyncCompleteListener(this);
    }

    public void setOnSyncCompleteListener(IOnSyncLocalSuccessorAdd listener) {
        mListener = listener;
    }

    @Override
    public void setService(GariService service) {
        mService = service;
    }

    @Override
    protected void handlerMsg(Message msg) {
        switch (msg.what) {
            case REFRESH:
                // Rescheduling before redrawing keeps the loop alive, so upload and download
                // percentages refresh every DELAY without any event from the manager.
                sendEmptyMessageDelayed(REFRESH, DELAY);
                mAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    /**
     * Called at the end of every SyncingManager.doSync pass, which can run off the UI thread, so
     * the adapter update is posted; an empty list switches the view to its no-data state.
     */
    private class AddCallBack implements SyncingManager.CallBack {
        @Override
        public void callBack() {
            BaseHelper.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    mAdapter.setData(mService.getSyncingManager().getSyncingList());
                    mAdapter.notifyDataSetChanged();
                    if (0 < mAdapter.getCount()) {
                        mProgress.loadDismiss();
                    } else {
                        mProgress.noData();
                    }
                }
            });
        }

    }

    @Override
    public void onSyncClickListener(final int position) {
        BaseHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CnkiTreeMap<String, Object> item = mAdapter.getItem(position);
                if (null == item) {
                    return;
                }
                // toggle between waiting and cancelled; failed items go back to waiting
                switch (BooksManager.getSyncStatus(item)) {
                    case 5:
                        BooksManager.setSyncStatus(item, 7);
                        break;
                    case 6:
                        BooksManager.setSyncStatus(item, 8);
                        break;
                    case 7:
                        BooksManager.setSyncStatus(item, 5);
                        break;
                    case 8:
                        BooksManager.setSyncStatus(item, 6);
                        break;
                    case 9:
                        BooksManager.setSyncStatus(item, 5);
                        break;
                    case 10:
                        BooksManager.setSyncStatus(item, 6);
                        break;
                    default:
                        break;
                }
                // Example: a row at 7 goes to 5, and the doSync call below may start it at once if
                // no other item is syncing and it is the first waiting item in the queue; statuses
                // outside 5 to 10 are left as they are.
                mAdapter.notifyDataSetChanged();
                // doSync is called directly rather than queued, so the change takes effect at
                // once; it is synchronized on the manager.
                if (null != mService) {
                    mService.getSyncingManager().doSync();
                }
            }
        });
    }

    @Override
    public void onSyncComplete(final CnkiTreeMap<String, Object> dataItem) {
        BaseHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // getSyncingList returns the manager's own queue list, so this removes the item
                // from the queue itself, not from a copy.
                mService.getSyncingManager().getSyncingList().remove(dataItem);
                mAdapter.setData(mService.getSyncingManager().getSyncingList());
                mAdapter.notifyDataSetChanged();
                if (mAdapter.getCount() < 1) {
                    mProgress.noData();
                }
            }
        });

        // This forward is outside the posted runnable, so it runs on the caller's thread and does
        // not wait for the removal above.
        if (null != mListener) {
            mListener.onSyncComplete(dataItem);
        }
    }

    @Override
    public void onAdd(int position) {
        if (null != mListener) {
            mListener.onAdd(position);
        }
    }

    @Override
    public void onSyncLocal(final CnkiTreeMap<String, Object> dataItem) {
        BaseHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An item already uploaded gets status 6, which doSync answers with a download;
                // any other item gets 5, which doSync answers with an upload. Clearing the synced
                // flag matters because the adapter treats a row with that flag as finished and
                // would report it at once.
                if (BooksManager.isUploadedLocal(dataItem)) {
                    BooksManager.setSyncStatus(dataItem, 6);
                    BooksManager.setHasSyncedLocal(dataItem, false);
                } else {
                    BooksManager.setSyncStatus(dataItem, 5);
                }
                MyLog.v("local_sync", "status = " + BooksManager.getSyncStatus(dataItem));
                if (null == mService) {
                    return;
                }
                // The manager keeps mCallBack, so its later passes report here; adding also queues
                // a job that puts the item into the sorted queue and runs a sync pass.
                mService.getSyncingManager().add(dataItem, mCallBack);
            }
        });
    }
}
