/*
 * Shows local files that are not yet synced, lets the user start syncing one, and keeps pruning
 * the list while it is shown. initData fills the adapter from the syncing manager's unsynced list,
 * or shows the empty state when no service is bound, and makes this fragment the adapter's
 * sync-button listener. A tap checks the file size, hands the item to mListener and removes it
 * from the shared list. REFRESH messages repeatedly filter out items with sync status 11 or 12.
 */
package com.drarorel.android.cnkimobile.library.re.synclocal;

import android.os.Message;

import com.drarorel.android.cnkimobile.library.re.BooksManager;
import com.drarorel.android.cnkimobile.library.re.utils.CnkiTreeMap;
import com.drarorel.android.cnkimobile.tip.TipManager;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.server.BaseHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** 未同步的本地文件 */
public class UnSyncFragment extends AbsBaseFragmentSyncLocal implements IOnSyncBtnClickListern
{
	/**
	 * Tags the self-repeating refresh message; DELAY is the pause between runs in milliseconds.
	 */
	private static final int	REFRESH	=	31;
	private static final int	DELAY	=	1200;
	
	/**
	 * Scratch copy, reused across refreshes, that holds the adapter's rows while they are
	 * filtered.
	 */
	private List				mTmpList;
	
	private IOnSyncLocalListener	mListener;

	@Override
	protected void initView()
	{
		super.initView();
	}
	
	/** 创建适配器 */
	@Override
	protected AbsSyncLocalAdapter createAdapter()
	{
		return new UnSyncLocalAdapter(mActivity);
	}
	
	/** 设置同步点击监听器 */
	public void setOnSyncClickListener(IOnSyncLocalListener listener)
	{
		mListener = listener;
	}

	@Override
	protected void initData()
	{
		super.initData();
		
		if (null == mService) {
			mProgress.noData();
		} else {
			onRecieveList(mService.getSyncingManager().getUnSyncLocal());
		}
		
		mAdapter.setSyncClickListenr(this);
	}

	/** 同步点击触发回调 */
	@Override
	public void onSyncClickListener(int position)
	{		
		final CnkiTreeMap<String, Object> dataItem = mAdapter.getItem(position);
		
		long fileSize = 0l;
		if (BooksManager.haveEpub(dataItem))
		{
			fileSize = BooksManager.getEpubFileSize(dataItem);
		}
		else
		{
			fileSize = BooksManager.getFileSize(dataItem);
		}
		
		MyLog.v("local_sync", "fileSize = " + fileSize);
		// 文件大小不小于100M
		if (fileSize >= 1024 * 1024 * 100)
		{
			// A file of 104,857,600 bytes (100 MiB) or more gets this tip and returns early, so it
			// never reaches the listener and stays in the list.
			TipManager.getInstance().show(mActivity, "-10261");
			return;
		}
		
		if (null != mListener)
		{
			mListener.onSyncLocal(dataItem);
		};

		// Removes the item from the syncing manager's shared unsynced list and rebinds the adapter
		// to that list; if the list is now empty, the no-data view is shown.
		BaseHelper.runOnUiThread(new Runnable()
		{
			
			@Override
			public void run()
			{
				mService.getSyncingManager().getUnSyncLocal().remove(dataItem);
				mAdapter.setData(mService.getSyncingManager().getUnSyncLocal());
				mAdapter.notifyDataSetChanged();
				
				if (mAdapter.getCount() < 1)
				{
					mProgress.noData();
				}
			}
		});
	}
	
	/** 消息控制 */
	@Override
	protected void handlerMsg(Message preMsg)
	{
		super.handlerMsg(preMsg);
		if (REFRESH == preMsg.what)
		{
			List<CnkiTreeMap<String, Object>> list = mAdapter.getData();
			
			if (null == mTmpList)
			{
				mTmpList = new ArrayList();
			}
			else
			{
				mTmpList.clear();
			}
			
			if (null != list)
			{
				mTmpList.addAll(list);
				// Drops rows with sync status 12 or 11 from the copy, and skips null rows but
				// keeps them; for example [a(0), b(11), c(3)] leaves [a, c] for the adapter.
				for (Iterator iterator = mTmpList.iterator(); iterator.hasNext();)
				{
					CnkiTreeMap<String, Object> item = (CnkiTreeMap<String, Object>)iterator.next();
					if (null == item)
					{
						continue;
					}
					int status = BooksManager.getSyncStatus(item);
					if (12 == status
							|| 11 == status)
					{
						iterator.remove();
					}
				}
				
				mAdapter.getData().clear();
				mAdapter.getData().addAll(mTmpList);
				mAdapter.notifyDataSetChanged();
			}
			
			// Reposting keeps this filter running every 1200 ms for as long as REFRESH messages
			// are handled.
			sendEmptyMessageDelayed(REFRESH, DELAY);
		}
	}
}
