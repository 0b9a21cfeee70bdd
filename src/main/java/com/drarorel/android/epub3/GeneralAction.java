/*
 * Action that passes its GACODE to WebViewActivity.doGeneralAction. It does nothing unless the
 * first argument is that activity, including when there are no arguments.
 */
package com.drarorel.android.epub3;

import org.readium.sdk.android.launcher.WebViewActivity;

public class GeneralAction extends BAction
{
	public enum GACODE {
		BACK, DAY, NIGHT, INC_FONT, DEC_FONT, CATALOG, TTS, TTS_PLAY_PAUSE, TTS_STOP, SEARCH_NEXT, SEARCH_PREV, SEARCH_CLOSE, SEARCH, PREFERENCES, COMMENT, SHARE_FILE
	}

	private GACODE mCode;
	
	GeneralAction(GACODE code) {
		mCode = code;
	}

	@Override
	protected void run(Object... data)
	{
		
		if (data.length <= 0 || !(data[0] instanceof WebViewActivity))
		{
			return;
		}
		
		((WebViewActivity)data[0]).doGeneralAction(mCode);
	}

}
