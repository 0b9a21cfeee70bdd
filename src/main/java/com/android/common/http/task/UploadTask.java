/*
 * Uploads one local file to a server URI as a runnable task and reports the outcome to a UI
 * handler as messages. run calls upload, which sends the file through the shared HttpConnection,
 * parses any reply bytes as a JSON map and posts that map. The three caught exception types go to
 * exceptionHandle, which picks a login, network, retry, null-result or failure message. The cache
 * hooks of the base task do nothing here.
 */
package com.android.common.http.task;

import com.alibaba.fastjson.JSON;
import com.android.common.http.BaseUserTask;
import com.android.common.http.HttpConnection;
import com.android.common.http.HttpController;
import com.android.common.http.HttpHandler;
import com.android.util.MyLog;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpResponseException;
import org.apache.http.entity.mime.content.FileBody;

public class UploadTask extends BaseUserTask implements Runnable{
	
	private HttpHandler httpHandler = null;
	
	private String imgUrl = "";
	
	private String uploadUri = "";
	
	/**
	 * Counter checked by exceptionHandle: the task is resubmitted to the controller only while
	 * this is below zero, and each resubmission adds one.
	 */
	private int _retryTimes = 0;
	
	// 是否显示对话框
	private boolean isShow = true;
	
	public UploadTask(HttpHandler handler, String imgUrl, String uploadUri) {
		super();
		
		this.httpHandler = handler;
		this.imgUrl = imgUrl;
		this.uploadUri = uploadUri;
	}
	
	public void execute()
	{
	}
	
	@Override
	public void run() {
		try
		{
			// Each checked failure from upload reaches exceptionHandle with its type name, and
			// exceptionHandle compares these exact strings.
			upload();
		}   
		catch(HttpResponseException e)
		{
			exceptionHandle("HttpResponseException", e);
		}
		catch (ClientProtocolException e)
		{
			exceptionHandle("ClientProtocolException", e);
		}
		catch (IOException e)
		{
			exceptionHandle("IOException", e);
		}
	}
	
	/**
	* @Title: upload 
	* @Description: uploads the file and passes the parsed response on
	* @throws HttpResponseException
	* @throws ClientProtocolException
	* @throws IOException
	* @return void
	 */
	private void upload() throws HttpResponseException, ClientProtocolException, IOException {
		MyLog.i("=======upload file========");
		// imgUrl is used as a local file path, not a URL, and the whole file becomes the multipart
		// body.
		File file = new File(imgUrl);
		FileBody bin = new FileBody(file);
		Map returnMap = null;
		byte[] returnBytes = HttpConnection.getHttpConnection().doUpload(uploadUri, bin);	
		// A null or zero-length reply leaves returnMap null, and null is still delivered as the
		// data response, so receivers must handle a null payload.
		if (returnBytes != null && returnBytes.length > 0)
			returnMap = JSON.parseObject(returnBytes, Map.class);
		onReturnData(returnMap);
	}

	@Override
	protected boolean onPreExecuteCheckCache() {
		return false;
	}

	@Override
	protected void onUpdateCache(Object obj) {
		
	}

	@Override
	protected void onSaveCacheAndReturnData(Object obj) {
		
	}

	@Override
	public void notifyUIObject(int msgType, Object msgObj) {
		// Nothing is posted when the handler already has a queued message with the same type and
		// object, so two failure notices with a null payload collapse into one.
		if(httpHandler != null && !httpHandler.hasMessages(msgType, msgObj)) {
			httpHandler.sendMessage(httpHandler.obtainMessage(msgType, msgObj));
		}
	}

	@Override
	public void notifyUIObjectDelay(int msgType, Object msgObj) {
		
	}

	private Object lock =new Object () ;
	
	@Override
	protected void exceptionHandle(String type, Exception e) {
		MyLog.e("EXCEPTION catch : " + type + "," + e.getLocalizedMessage());
		MyLog.e(e);
		MyLog.e("EXCEPTION url : " + uploadUri);
		// Only IO failures pause this thread for up to one second before the outcome is chosen;
		// wait must hold lock's monitor, or Java throws IllegalMonitorStateException.
		if (type.equals("IOException")) {
			synchronized(lock) {
				try {
					lock.wait(1000);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}
		}
		// A not-logged-in status sends message 17 and an HTTP_CODE_NET_CMCC status sends message
		// 0; both return early and skip the retry and the generic error messages.
		if ("HttpResponseException".equals(type) && e instanceof HttpResponseException ) {
			HttpResponseException hre = (HttpResponseException) e;
			if (hre.getStatusCode() == HTTP_CODE_NOT_LOGIN) {
				notifyUIObject(17, null);
				return;
			} else if (hre.getStatusCode() == HTTP_CODE_NET_CMCC) {
				notifyUIObject(0, null);
				return;
			}
		}
		if(_retryTimes < 0) {
			_retryTimes ++;
			MyLog.e("[*retry task , submit to controller");
			HttpController.getInstance().processErrorTaskRetry(this);
		} else if ("HttpResponseException".equals(type) && e instanceof HttpResponseException ) {
			httpResponseError();			
			notifyUIObject(TASK_NOTIFY_GET_NULL, null);
		} else {
			MyLog.e("TASK_NOTIFY_TASK_ERROR_FAIL");
			notifyUIObject(TASK_NOTIFY_TASK_ERROR_FAIL, null);
		}
	}

	@Override
	protected void onReturnData(Object obj) {
		notifyUIObject(TASK_NOTIFY_DATA_RESPONSE, obj);
	}
	
	/**
	 * Sends empty message 16, then passes this task to the handler's response callback; without a
	 * handler nothing happens.
	 */
	public void httpResponseError() {
		if(httpHandler != null) {
			httpHandler.sendEmptyMessage(16);
			httpHandler.onHttpResponse(this);
		}
	}
	
	/**
	 * 
	* @Title: notifyHttpReqestingListener 
	* @Description: notifies the handler that a request is running
	* @return void
	 */
	public void notifyHttpReqestingListener()
	{
		// The handler hears about a started request only when the dialog flag is on (true by
		// default) and a handler is set.
		if(isProcessDialogShow()) {
			if(httpHandler != null) {
				httpHandler.onHttpRequest();
			}
		}
	}
	
	/**
	 * 
	* @Title: setProcessDialogShow 
	* @Description: 设置是否显示对话框
	* @param isShow    
	* @return void
	 */
	public void setProcessDialogShow(boolean isShow)
	{
		this.isShow = isShow;
	}
	
	/**
	 * 
	* @Title: isProcessDialogShow 
	* @Description: 是否显示对话框
	* @return boolean
	 */
	public boolean isProcessDialogShow()
	{
		return isShow;
	}
}
