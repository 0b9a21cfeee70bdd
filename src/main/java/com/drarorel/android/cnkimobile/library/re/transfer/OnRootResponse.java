/*
 * Answers with the bundled page web/html/main.html, whatever path was requested.
 */
package com.drarorel.android.cnkimobile.library.re.transfer;

import com.koushikdutta.async.http.server.AsyncHttpServerRequest;
import com.koushikdutta.async.http.server.AsyncHttpServerResponse;

import java.io.InputStream;

/** 根目录响应 */
public class OnRootResponse extends AbsOnWifiRespone
{
	@Override
	public void sendStream(AsyncHttpServerRequest request, AsyncHttpServerResponse response)
	{
		InputStream asset = null;
		
		try
		{
			// The file name is never read from the request, so every request gets the same page,
			// with available() as its length.
			asset = getWifiStream("web/html/main.html");
			int available = asset.available();
			response.sendStream(asset, Long.valueOf(available));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	protected boolean isRequestFile(String resouceName)
	{
		// Accepts no name; sendStream never calls this.
		return false;
	}
}
