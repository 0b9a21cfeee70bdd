/*
 * Contract for a handler that writes the reply to one request on the AndroidAsync HTTP server.
 */
package com.drarorel.android.cnkimobile.library.re.transfer;

import com.koushikdutta.async.http.server.AsyncHttpServerRequest;
import com.koushikdutta.async.http.server.AsyncHttpServerResponse;

public interface IResponse
{
	/** 发送响应流 */
	public void sendStream(AsyncHttpServerRequest request, AsyncHttpServerResponse response);
}
