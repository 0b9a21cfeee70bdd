/*
 * Requests suggested search words for a typed word. The word is URL-encoded as UTF-8, followed by
 * a fixed query-string tail, and passed to a helper built on the suggestion URL, whose listener
 * receives the server reply.
 */
package com.drarorel.android.cnkimobile.search;

import com.drarorel.android.cnkimobile.cnkiexpress.CnkiExpress;
import com.drarorel.android.server.BaseHelper;
import com.drarorel.android.server.CAJCloudHelper;

import java.net.URLEncoder;

public class OnGetRecommandWordImp implements IGetRecommandWord
{

	/** 联想词汇URL */
	private final String mUrl = CnkiExpress.getBaseUrl() + "/sug/su.ashx?action=getsmarttips&kw=";
	private final String mParam = "&t=%E4%B8%BB%E9%A2%98&p=0.7365361422820046&td=1446002789203";
	private CAJCloudHelper mCajCloudHelper = new CAJCloudHelper(mUrl);

	@Override
	public void getRecommandWords(String word, BaseHelper.OnDataListener onDataListener)
	{
		try
		{
			// If anything here throws, the error is printed and the listener is never called.
			String tmpParam = URLEncoder.encode(word, "utf-8") + mParam;
			// The helper is created with the field and is rebuilt here only if it has become null.
			if (null == mCajCloudHelper)
			{
				mCajCloudHelper = new CAJCloudHelper(mUrl);
			}

			mCajCloudHelper.get(tmpParam, null, null, onDataListener);
		}
		catch (Exception e)
		{
			e.printStackTrace();

		}

	}

}
