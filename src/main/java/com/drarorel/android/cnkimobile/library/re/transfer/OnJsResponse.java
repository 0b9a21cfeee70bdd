/*
 * Serves script files from the asset folder web/js for the Wi-Fi transfer page, using the base
 * class to take the requested name and check it.
 */
package com.drarorel.android.cnkimobile.library.re.transfer;

import android.text.TextUtils;

import com.koushikdutta.async.http.server.AsyncHttpServerRequest;
import com.koushikdutta.async.http.server.AsyncHttpServerResponse;

import java.io.InputStream;

/** js请求回调 */
public class OnJsResponse extends AbsOnWifiRespone
{
	@Override
	public void sendStream(AsyncHttpServerRequest request, AsyncHttpServerResponse response)
	{
		InputStream asset = null;
		
		try
		{
			String fileName = getFileName(request);
			// A rejected or unparsable name returns here without sending a reply.
			if (TextUtils.isEmpty(fileName))
			{
				return;
			}
			
			asset = getWifiStream("web/js/" + fileName);
			int available = asset.available();
			response.sendStream(asset, Long.valueOf(available));
					
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/** 判断是否请求有效, 带后缀名 */
	@Override
	protected boolean isRequestFile(String resouceName)
	{
		// The suffix check ignores case: 'app.JS' passes and 'app.css' does not.
		if (!TextUtils.isEmpty(resouceName)
				&& resouceName.toLowerCase().endsWith("js")
				)
		{
			return true;
		}
		
		return false;
	}
}
