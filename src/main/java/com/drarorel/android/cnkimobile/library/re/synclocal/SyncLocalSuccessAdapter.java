/*
 * Shows the success list: after the base row is drawn, sync status 11 is labelled as a download
 * success and 12 as an upload success, and every row gets the upload-success icon.
 */
package com.drarorel.android.cnkimobile.library.re.synclocal;

import android.content.Context;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.library.re.BooksManager;

public class SyncLocalSuccessAdapter extends AbsSyncLocalAdapter
{
	@Override
	protected void generateView(ViewHolder holder, int position)
	{
		super.generateView(holder, position);
		// 获取同步类型。是上传还是下载
		int iSyncStatus = BooksManager.getSyncStatus(getItem(position));
		// Any other status leaves the text as the base class set it.
		switch (iSyncStatus)
		{
			case 11:
				// 设置刷新状态为下载成功
				holder.mStatusTxt.setText(R.string.down_success);
				break;
			case 12:
				// 设置刷新状态为上传成功
				holder.mStatusTxt.setText(R.string.upload_success);
				break;
		}
		// 左侧图标。标识一个成功的状态
		holder.mImageView.setBackgroundResource(R.mipmap.upload_success);
	}

	public SyncLocalSuccessAdapter(Context context)
	{
		super(context);
	}
}
