/*
 * Serves image files for the Wi-Fi transfer page from the asset folder web/img, using the base
 * class to take the file name from the request.
 */
package com.drarorel.android.cnkimobile.library.re.transfer;

import android.text.TextUtils;

import com.drarorel.android.cnkimoble.util.MyLog;
import com.koushikdutta.async.http.server.AsyncHttpServerRequest;
import com.koushikdutta.async.http.server.AsyncHttpServerResponse;

import java.io.InputStream;

/** 响应wifi图像请求 */
public class OnImgResponse extends AbsOnWifiRespone
{
	@Override
	public void sendStream(AsyncHttpServerRequest request, AsyncHttpServerResponse response)
	{
		InputStream asset = null;
		
		try
		{
			String fileName = getFileName(request);
			// An empty name means the path could not be parsed or is not an image, and no reply is
			// sent.
			if (TextUtils.isEmpty(fileName))
			{
				return;
			}
			
			asset = getWifiStream("web/img/" + fileName);
			// The stream's available() count is sent as the content length.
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
		MyLog.v("wifi_transfer", "resouceName = " + resouceName);
		// 仅允许后缀名为 ico、jpg 或 png 的文件
		if (!TextUtils.isEmpty(resouceName))
		{
			// The check ignores case: 'LOGO.PNG' becomes 'logo.png' and passes.
			resouceName = resouceName.toLowerCase();
			if (resouceName.endsWith("ico")
					|| resouceName.endsWith("jpg")
					|| resouceName.endsWith("png")
					)
			{
				return true;
			}
		}
		// 不合法
		return false;
	}
}
