/*
 * Base class for the Wi-Fi transfer web handlers: it opens bundled app assets and takes the
 * requested file name from the raw request line, and each subclass decides which names it accepts.
 */
package com.drarorel.android.cnkimobile.library.re.transfer;

import android.text.TextUtils;

import com.drarorel.android.cnkimoble.CnkiApplication;
import com.koushikdutta.async.http.server.AsyncHttpServerRequest;
import com.koushikdutta.async.http.server.AsyncHttpServerRequestImpl;

import java.io.InputStream;

/** 响应wifi请求 */
public abstract class AbsOnWifiRespone implements IResponse
{
	/** 获取文件流 */
	public InputStream getWifiStream(String path)
	{
		InputStream mAssetInputStream = null;
		try
		{
			// The path is relative to the app's assets folder; any failure to open it returns
			// null.
			mAssetInputStream = CnkiApplication.getInstance().getAssets().open(path);
		}
		catch (Exception e)
		{
			mAssetInputStream = null;
			e.printStackTrace();
		}
		
		return mAssetInputStream;
	}
	
	/** 获取请求文件名(包含文件后缀) */
	protected String getFileName(AsyncHttpServerRequest request)
	{
		String fileName = "";
		
		try
		{
			// 从请求行中取出路径, 去掉查询参数
			String URI = ((AsyncHttpServerRequestImpl)request).getStatusLine();
				   // Example: 'GET /css/a.css?v=2 HTTP/1.1' gives '/css/a.css?v=2', then
				   // '/css/a.css', then 'a.css'. A line with no space, a request of another class,
				   // or a name the subclass rejects each give ''.
				   URI = URI.split(" ")[1];
				   URI = URI.split("\\?")[0];
			
			fileName = URI.substring(URI.lastIndexOf("/") + 1);
			
			if (TextUtils.isEmpty(fileName)
					|| !isRequestFile(fileName)
					)
			{
				return "";
			}
			return fileName;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 是否是请求的文件
	 * @param resouceName 文件名(含文件后缀)
	 */
	protected abstract boolean isRequestFile(String resouceName);
}
