/*
 * Draws each row of the unsynced-local list with the same unsynced label and icon and an opaque
 * grey (0x999999) text colour.
 */
package com.drarorel.android.cnkimobile.library.re.synclocal;

import android.content.Context;

import com.drarorel.android.cnkimobile.R;

public class UnSyncLocalAdapter extends AbsSyncLocalAdapter
{
	public UnSyncLocalAdapter(Context c)
	{
		super(c);
	}

	/** 填充视图 */
	@Override
	protected void generateView(ViewHolder holder, int position)
	{
		holder.mStatusTxt.setText(R.string.unsync_local);
		holder.mImageView.setBackgroundResource(R.mipmap.local_unsync);
		holder.mStatusTxt.setTextColor(0xff999999);
	}
	
	
}
