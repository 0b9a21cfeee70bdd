/*
 * Runs one JSON-over-HTTP request (GET, form POST or JSON POST) on a worker thread and reports the
 * parsed Map to an HttpHandler as a Message. initTaskEndOperationType() decides, before run(),
 * what happens to the response: return it only, save it to the CacheManager and show it, or show
 * it after cached data was already shown. run() calls get(), which also copies any Access-Token
 * response header into HttpConfig, and sends every exception to exceptionHandle. Each notification
 * is followed by onHttpResponse so the handler can dismiss its dialog.
 */
package com.android.common.http.task;

import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.android.common.cache.fi.CacheManager;
import com.android.common.cache.fi.bean.CacheBean;
import com.android.common.http.BaseUserTask;
import com.android.common.http.HttpConfig;
import com.android.common.http.HttpConnection;
import com.android.common.http.HttpController;
import com.android.common.http.HttpHandler;
import com.android.util.MapUtil;
import com.android.util.MyLog;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpResponseException;

public class HttpAsyncTask extends BaseUserTask implements Runnable {

	private int httpMethodType = GET;
	private String httpUri = "";
	private Map<String, String> postParas = null;
	private String jsonString = "";
	private int cacheType = 0;
	/**
	 * Chosen by initTaskEndOperationType(); get() switches on it once the response is parsed.
	 */
	private int taskEndOperationType = 0;
	private HttpHandler httpHandler = null;
	private int retryTimes = 0;
	public boolean isNeedUpadteCache = true;

	/**
	 * Only used to make the worker pause after an IOException.
	 */
	private Object lock = new Object();
	private boolean isRefresh = false;
	private CacheManager cacheManager;


	public HttpAsyncTask(HttpHandler handler, String httpUri, int cacheType) {
		httpMethodType = GET;
		this.httpUri = httpUri;
		this.postParas = null;
		this.jsonString = "";
		this.cacheType = cacheType;
		this.httpHandler = handler;
		// With no CacheManager, cache reads find nothing and cache writes are skipped.
		this.cacheManager = null;
	}
	
	public HttpAsyncTask(HttpHandler handler, String httpUri, String jsonString, int cacheType, CacheManager cacheManager){
		httpMethodType = POST;
		this.httpUri = httpUri;
		this.postParas = null;
		this.jsonString = jsonString;
		this.cacheType = cacheType;
		this.httpHandler = handler;
		this.cacheManager = cacheManager;
	}

	public HttpAsyncTask(HttpHandler handler, String httpUri,
			Map<String, String> postParas, int cacheType, CacheManager cacheManager) {
		httpMethodType = POST;
		this.httpUri = httpUri;
		// jsonString keeps its empty default, so get() sends these form parameters.
		this.postParas = postParas;
		this.cacheType = cacheType;
		this.httpHandler = handler;
		this.cacheManager = cacheManager;
	}

	/**
	 * 获取缓存类型
	 */
	public int getCacheType() {
		return cacheType;
	}

	/**
	 * 设置是否下拉刷新
	 */
	public void setRefresh(boolean _isRefresh) {
		isRefresh = _isRefresh;
	}

	public boolean isRefresh() {
		return isRefresh;
	}

	public void notifyHttpReqestingListener() {
		if (httpHandler != null) {
			httpHandler.onHttpRequest();
		}
	}

	/**
	 * Example: a non-refresh task whose cache hit was already sent to the handler gets
	 * END_TYPE_UPDATE_DATA. With no hit, or on refresh, the fresh response is saved and shown.
	 * CACHE_TYPE_ACTION tasks skip the cache entirely.
	 */
	public void initTaskEndOperationType() {
		if (getCacheType() == CACHE_TYPE_ACTION) {
			setTaskEndOperationType(END_TYPE_RETURNDATA);
		} else {
			//如果进来的是下拉刷新，直接执行网络请求
			if (isRefresh()) {
				setTaskEndOperationType(END_TYPE_SAVE_UPDATEUI);
			} else if (onPreExecuteCheckCache()) {
				setTaskEndOperationType(END_TYPE_UPDATE_DATA);
			} else {
				setTaskEndOperationType(END_TYPE_SAVE_UPDATEUI);
			}
		}
	}

	public void run() {
		try {
			get();
		} catch (SecurityException e) {
			exceptionHandle("SecurityException", e);
		} catch (UnknownHostException e) {
			exceptionHandle("UnknownHostException", e);
		} catch (HttpResponseException e) {
			exceptionHandle("HttpResponseException", e);
		} catch (ClientProtocolException e) {
			exceptionHandle("ClientProtocolException", e);
		} catch (NullPointerException e) {
			exceptionHandle("NullPointerException", e);
		} catch (IOException e) {
			e.printStackTrace();
			exceptionHandle("IOException", e);
		}catch (Exception e){
			e.printStackTrace();
			exceptionHandle("Exception", e);
		}
	}

	public void setTaskEndOperationType(int type) {
		MyLog.d("===setTaskEndOperationType===" + type);
		taskEndOperationType = type;
	}

	public int getTaskEndOperationType() {
		return taskEndOperationType;
	}

	private void get() throws ClientProtocolException, IOException,	HttpResponseException {
		HttpConnection.HttpData httpData = null;
		Map result = null;
		
		MyLog.d("_httpUri = " + httpUri + ",_postParas = " + postParas);

		// A non-empty jsonString selects the JSON body; otherwise postParas is sent, and it is
		// null for the GET constructor.
		if (!"".equals(jsonString)) { // post with json
			httpData = HttpConnection.getHttpConnection().doHttpRequest(httpMethodType, httpUri, jsonString);
		} else {
			httpData = HttpConnection.getHttpConnection().doHttpRequest(httpMethodType, httpUri, postParas);
		}

		MyLog.d("WWW==httpData.responseData:" +new String(httpData.responseData));

		if(httpData.responseData != null){
			String jsonStr = new String(httpData.responseData);
			result = JSON.parseObject(jsonStr, Map.class);
			Log.d("jsonStr", "get: errcode = " + MapUtil.getString(result, "errcode"));
			Header[] headers = httpData.headers;

			// The header name is matched case-insensitively. Its value is logged as *** and stored
			// under both Access-Token and token.
			for(Header header : headers){
				boolean isToken = "Access-Token".equalsIgnoreCase(header.getName());
				MyLog.d("header:"+header.getName() + " = "+(isToken ? "***" : header.getValue()));
				if(isToken){
					String value = header.getValue();
					HttpConfig.addHeader("Access-Token", value);
					HttpConfig.addHeader("token", value);
				}
			}

		}
		// A missing body leaves result null, and it is reported as TASK_NOTIFY_GET_NULL instead of
		// going through the end-type switch.
		if(result == null){
			notifyUIObject(TASK_NOTIFY_GET_NULL, result);
		} else {
			switch (taskEndOperationType) {
				case END_TYPE_RETURNDATA: {
					onReturnData(result);
					break;
				}
				case END_TYPE_SAVE_UPDATEUI: {
					onSaveCacheAndReturnData(result);
					break;
				}
				case END_TYPE_UPDATE_DATA: {
					onUpdateCache(result);
					break;
				}
			}
		}
	}

	@Override
	protected void onReturnData(Object obj) {
		notifyUIObject(TASK_NOTIFY_DATA_RESPONSE, obj);
	}

	@Override
	protected void onSaveCacheAndReturnData(Object data) {
		HashMap dataMap = (HashMap) data;
		// An empty Map is shown but not cached.
		if(dataMap.size() == 0 || dataMap.isEmpty()){
			notifyUIObject(TASK_NOTIFY_DATA_RESPONSE, data);
			return;
		}

		// With no CacheManager, this path returns without sending any message.
		if (cacheManager == null) {
			return;
		}
		((Map) data).remove("headers");

		// The headers key was just removed from this same Map, so both the cached JSON and the Map
		// sent to the handler lack it.
		String cache = JSON.toJSONString(data);
		byte[] byteCache = cache.getBytes();

		// Stored under the request URL and cacheType. A failed save reports
		// TASK_NOTIFY_SAVE_CACHE_ERROR_RESPONSE with no data instead of the Map.
		boolean updateCache = cacheManager.saveCache(httpUri, cacheType, byteCache);
		if (!updateCache) {
			notifyUIObject(TASK_NOTIFY_SAVE_CACHE_ERROR_RESPONSE, null);
		} else {
			notifyUIObject(TASK_NOTIFY_DATA_RESPONSE, data);
		}
	}

	@Override
	protected void onUpdateCache(Object data) {
		// The fresh Map is shown first and the cache is refreshed after; the update result is only
		// logged.
		notifyUIObject(TASK_NOTIFY_DATA_RESPONSE, data);
		HashMap dataMap = (HashMap) data;
		if(dataMap.size() == 0 || dataMap.isEmpty()){
			return;
		}

		if (cacheManager == null) {
			return;
		}
		boolean _success = cacheManager.updateCache(httpUri, cacheType, data);
		MyLog.d("_success = "+_success);
	}

	@Override
	public boolean onPreExecuteCheckCache() {
		// get cache
		MyLog.d("*************************** get cache url:  "+httpUri);
		Object resultList = null;
		if (cacheManager != null) {
			// get cache
			CacheBean result = cacheManager.checkCache(httpUri);
			if(result != null){
				if (result.getParseResult() != null) {
					resultList = JSON.parseObject(result.getParseResult(), Map.class);
					// Long.parseLong throws NumberFormatException if the stored cache time is not
					// a decimal number.
					checkCacheUpdateTime(Long.parseLong(result.getCacheTime()));
				}
			}
		}
		
		MyLog.d("TASK BEGIN...---...--->>>>GET...cache data...--->"
				+ (resultList != null));
		if (resultList != null) {
			HashMap dataMap = (HashMap) resultList;
			notifyUIObject(TASK_NOTIFY_DATA_RESPONSE, resultList);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Example: a cache time two hours ago gives 7,200,000 ms, under 86,400,000, so
	 * isNeedUpadteCache becomes false; a time of 0 does the same. The absolute difference treats a
	 * future timestamp like a past one. Older entries leave the flag as it was.
	 */
	private void checkCacheUpdateTime(long cacheDate) {
		if(cacheDate == 0){
			isNeedUpadteCache = false;
		}else{
			long diff = System.currentTimeMillis() - cacheDate;
			diff = diff < 0 ? -diff : diff;
			if(diff < 24 * 60 * 60 * 1000){
				MyLog.d("...checkCache....---->no updating cache");
				isNeedUpadteCache = false;
			}
		}
	}

	@Override
	public void notifyUIObject(int type, Object obj) {
		MyLog.d("Task END...----....---....---->>>>notifyUI Object");
		if (httpHandler != null) {
			// Skips queueing a duplicate while a message with the same what and object is pending;
			// onHttpResponse is still called.
			if (!httpHandler.hasMessages(type, obj)) {
				Message m = httpHandler.obtainMessage(type, obj);
				httpHandler.sendMessage(m);
			}
			httpHandler.onHttpResponse(this);
		}
	}

	@Override
	public void notifyUIObjectDelay(int type, Object obj) {
		MyLog.d("Task END...----....---....---->>>>notifyUI Object Delay" +obj);
		if (httpHandler != null) {
			if (!httpHandler.hasMessages(type, obj)) {
				Message m = httpHandler.obtainMessage(type, obj);
				httpHandler.sendMessageDelayed(m,200);
			}
			httpHandler.onHttpResponse(this);
		}
	}

	@Override
	protected void exceptionHandle(String type, Exception e) {
		if(e == null){
			return;
		}
		MyLog.e("EXCEPTION url : "+httpUri);
		MyLog.e("EXCEPTION url e: " +e);
		// wait(1000) holds the worker for up to one second before the failure is reported.
		if (type.equals("IOException")) {
			synchronized (lock) {
				try {
					lock.wait(1000);
				} catch (InterruptedException ee) {
					ee.printStackTrace();
				}
			}
		}
		if("HttpResponseException".equals(type) && e instanceof HttpResponseException ){
			HttpResponseException he = (HttpResponseException) e;
			// These two status codes send their own fixed messages and skip the retry and generic
			// failure handling.
			if(he.getStatusCode() == HTTP_CODE_NOT_LOGIN){
				notifyUIObject(17, null);
				return;
			}
			if(he.getStatusCode() == HTTP_CODE_NET_CMCC){
				notifyUIObject(0, null);
				return;
			}
		}

		// A negative retryTimes is counted up and the task is handed back to HttpController to run
		// again.
		if (retryTimes < 0) {
			retryTimes++;
			MyLog.e("[*retry task , submit to controller");
			HttpController.getInstance().processErrorTaskRetry(this);
		} else if ("HttpResponseException".equals(type) && e instanceof HttpResponseException) {
			// Other HTTP status errors send message 16 and then TASK_NOTIFY_GET_NULL, so
			// onHttpResponse runs twice on this path.
			httpResponseError();
			notifyUIObject(TASK_NOTIFY_GET_NULL, null);
		} else {
			MyLog.e("TASK_NOTIFY_TASK_ERROR_FAIL");
			notifyUIObject(TASK_NOTIFY_TASK_ERROR_FAIL, null);
		}
	}

	public void httpResponseError(){
		if (httpHandler != null) {
			httpHandler.sendEmptyMessage(16);
			httpHandler.onHttpResponse(this);
		}
	}
	
	public void httpConnectFail(){
		if (httpHandler != null) {
			httpHandler.sendEmptyMessage(TASK_NOTIFY_TASK_ERROR_FAIL);
			httpHandler.onHttpResponse(this);
		}
	}

	@Override
	public String toString() {
		return "http task : _httpUri = " + httpUri + ", CheckCache = ";
	}
	
	/**
	 * A value the caller attaches to the task; nothing in this class reads it.
	 */
	private Object object;
	public void setObject(Object obj){
		object = obj;
	}
	public Object getObject(){
		return object;
	}

	@Override
	public void execute() {
		// Hands the task to HttpController's general executor.
		HttpController.getInstance().execute(this);
	}
}
