/*
 * Image action that passes its ACTION_TYPE to WebViewActivity.doImageSelectionAction when the
 * first argument is that activity. isEnabled always returns true, so checkAndRun ignores
 * visibility.
 */
package com.drarorel.android.epub3;

import org.readium.sdk.android.launcher.WebViewActivity;

public class ImageSelectionAction extends BAction
{
	public enum ACTION_TYPE {
		SAVE, SEARCH, SHARE, COPY
	}

	private ACTION_TYPE mType;
	
	ImageSelectionAction(ACTION_TYPE type) {
		mType = type;
	}

	@Override
	protected void run(Object... data)
	{
		if (data.length <= 0 || !(data[0] instanceof WebViewActivity))
		{
			return;
		}
		
		((WebViewActivity)data[0]).doImageSelectionAction(mType);
	}
	
	@Override
	public boolean isEnabled(Object... data)
	{
		return true;
	}
	

}
