/*
 * Connects the sync settings view to SyncLocalModel. fetch() requests the local book list, and
 * OnCompleteSyncLocal passes the result to the view's refreshView. fetch(SYNC_LOCAL, objects)
 * forwards a checked cell list for syncing. clear destroys the model, which unregisters it from
 * FunctionManager.
 */
package com.drarorel.android.cnkimobile.library.re.synclocal;

import android.text.TextUtils;

import com.drarorel.android.cnkimobile.library.interfaces.IModel;
import com.drarorel.android.cnkimobile.library.re.Presenter;
import com.drarorel.android.cnkimobile.person.ModelEx;

import java.util.List;

public class SyncLocalPresenter extends Presenter<ISyncSettingView>
{
	// 做本地同步动作
	public static final String SYNC_LOCAL = "SYNC_LOCAL";

	private ModelEx mModel;

	/**
	 * 获取完本地数据后的回调
	 */
	private IModel.OnCompleteListener mOnCompleteListener;

	@Override
	public void clear()
	{
		super.clear();
		if (mModel != null)
			mModel.destroy();
	}

	public SyncLocalPresenter()
	{
		mModel = new SyncLocalModel();
		// 存放获取完本地数据后的回调函数
		mOnCompleteListener = new OnCompleteSyncLocal();
	}

	@Override
	public void fetch(int iFlag) {}

	@Override
	public void fetch()
	{
		if (null != mModel)
			// 采用获取全部本地改装图书的方式
			mModel.getData(SyncLocalModel.GET_ALL_LOCAL, mOnCompleteListener);
	}

	@Override
	public void fetch(String sType, Object[] objects)
	{
		if (TextUtils.isEmpty(sType))
			return;

		switch (sType)
		{
			case SYNC_LOCAL:
				// These checks repeat the model's DO_SYNC checks; objects[0] must be a List of
				// SyncLocalSettingCell.
				if (null == objects) return;
				if (objects.length < 1) return;
				if (null == objects[0]) return;
				if (!(objects[0] instanceof List)) return;
				if (null != mModel)
				{
					mModel.getData(SyncLocalModel.DO_SYNC, objects);
				}
				break;
		}
	}

	private class OnCompleteSyncLocal implements IModel.OnCompleteListener<List<SyncLocalSettingCell>, Object>
	{
		@Override
		public void onComplete(List<SyncLocalSettingCell> bEntry, Object object)
		{
			// The list is dropped if no view is attached when the result arrives.
			if (null != get())
				// entry作为参数被传递
				get().refreshView(bEntry);
		}
	}
}
