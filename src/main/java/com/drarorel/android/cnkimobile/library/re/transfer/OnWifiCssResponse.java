/*
 * Serves stylesheets from the asset folder web/css for the Wi-Fi transfer page, using the base
 * class to take the requested name and check it.
 */
package com.drarorel.android.cnkimobile.library.re.transfer;

import android.text.TextUtils;

import com.koushikdutta.async.http.server.AsyncHttpServerRequest;
import com.koushikdutta.async.http.server.AsyncHttpServerResponse;

import java.io.InputStream;

/** 响应wifi css请求 */
public class OnWifiCssResponse extends AbsOnWifiRespone
{
	/** 响应请求 */
	@Override
	public void sendStream(AsyncHttpServerRequest request, AsyncHttpServerResponse response)
	{
		InputStream asset = null;
		
		try
		{
			String fileName = getFileName(request);
			// An empty name, from a bad path or a non-css suffix, ends the call with no reply
			// sent.
			if (TextUtils.isEmpty(fileName))
			{
				return;
			}
			asset = getWifiStream("web/css/" + fileName);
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
		// The check ignores case, so 'Site.CSS' becomes 'site.css' and passes.
		if (!TextUtils.isEmpty(resouceName)
				&& resouceName.toLowerCase().endsWith("css")
				)
		{
			return true;
		}
		// 不合法
		return false;
	}

	
}
