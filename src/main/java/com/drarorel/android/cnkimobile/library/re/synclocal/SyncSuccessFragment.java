/*
 * Lists books that have already synced, using SyncLocalSuccessAdapter and the syncing manager's
 * success list, which is shared through GariService. When the syncing page reports a finished
 * book, it is added to that list once, the list is re-sorted by add time, and the new totals go to
 * the FUN_PROGRESS function if the settings screen has one registered. onAdd sends a similar
 * progress update based on the adapter's current row count.
 */
package com.drarorel.android.cnkimobile.library.re.synclocal;

import com.drarorel.android.cnkimobile.frame.function.FunctionEx;
import com.drarorel.android.cnkimobile.frame.function.FunctionManager;
import com.drarorel.android.cnkimobile.library.re.BooksManager;
import com.drarorel.android.cnkimobile.library.re.utils.CnkiTreeMap;
import com.drarorel.android.cnkimobile.service.GariService;
import com.drarorel.android.cnkimoble.util.MyLog;

import java.util.List;

/**
 * 
 * @类名        : SyncSuccessFragment 
 * @功能        : 已同步成功的fragment
 *
 */
public class SyncSuccessFragment extends AbsBaseFragmentSyncLocal implements IOnSyncLocalSuccessorAdd {
	private GariService mService;
	@Override
	protected AbsSyncLocalAdapter createAdapter() {
		return new SyncLocalSuccessAdapter(mActivity);
	}
	@Override
	public void setService(GariService service){
		// Must be set before initData runs; SyncSettingDetailActivity sets it right after
		// construction.
		mService = service;
	}
	@Override
	protected void initData() {
		super.initData();
		// Without a service, the page shows its no-data state instead of a list.
		if(null == mService){
			mProgress.noData();
		}else{
			//添加数据
			onRecieveList(mService.getSyncingManager().getSyncSuccessLocal());
		}
	}
	@Override
	public void onSyncComplete(CnkiTreeMap<String, Object> book) {
		MyLog.v("sync_local_download_complete","status = " + BooksManager.getSyncStatus(book) + ",title = " + BooksManager.getTitle(book));
		// The contains check keeps a book from being listed twice when completion is reported
		// again.
		if(!mService.getSyncingManager().getSyncSuccessLocal().contains(book)){
			mService.getSyncingManager().getSyncSuccessLocal().add(book);
		}
		// The list is re-sorted after every addition, so new books take their add-time position.
		sortBookByAddTime(mService.getSyncingManager().getSyncSuccessLocal());
		FunctionEx functionEx = FunctionManager.getInstance().getFunctionEx(SyncLocalFun.FUN_PROGRESS);
		// The function is absent once the settings activity has unregistered it, so no progress is
		// pushed then.
		if(null != functionEx && null != mService){
			List<CnkiTreeMap<String, Object>> syncingList = mService.getSyncingManager().getSyncingList();
			if(null != syncingList){
				MyLog.v("sync_local_download_complete","successList.size = " + mService.getSyncingManager().getSyncSuccessLocal().size() + ",syncing.size = " + syncingList.size());
				// For example, 3 synced and 2 syncing sends (3,5); once syncing is empty, (5,5)
				// shows the completed text.
				functionEx.runFunction(mService.getSyncingManager().getSyncSuccessLocal().size(),syncingList.size() + mService.getSyncingManager().getSyncSuccessLocal().size());
			}
		}
	}

	@Override
	public void onAdd(int total) {
		FunctionEx functionEx = FunctionManager.getInstance().getFunctionEx(SyncLocalFun.FUN_PROGRESS);
		if(null != functionEx){
			MyLog.v("sync_local_download_complete","mAdapter.getCount() = " + mAdapter.getCount() + ",total = " + (mAdapter.getCount() + total));
			functionEx.runFunction(mAdapter.getCount(),mAdapter.getCount() + total);
		}
	}
}
