/*
 * Downloads one image URL into a file cache and reports the file to an HttpHandler.
 * onPreExecuteCheckCache returns a cached file younger than 24 hours at once and deletes an older
 * one. run() sends the file's modification time with the request. The server can then answer 304,
 * and the kept file is reused, or 200 with new bytes that are written over it. Results and
 * failures reach the handler as messages, each followed by onHttpResponse so the handler can hide
 * its loading dialog.
 */
package com.android.common.http.task;

import android.os.Message;

import com.android.common.cache.fi.bean.CacheImageBean;
import com.android.common.cache.fi.dao.CacheImageDao;
import com.android.common.http.BaseUserTask;
import com.android.common.http.HttpConnection;
import com.android.common.http.HttpController;
import com.android.common.http.HttpHandler;
import com.android.util.IoUtil;
import com.android.util.Utils;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpResponseException;
import org.apache.http.util.EntityUtils;

@SuppressWarnings("rawtypes")
public class GetImageAsyncTask extends BaseUserTask implements Runnable {

	public static final int IMAGE_GET_SUCCESS = 0;
	
	public String _uri = "";
	
	private int _retryTimes = 0;
	
	private HttpHandler httpHandler = null;
	
	private File imageFile;
	private String responseLastModifed;
	
	public GetImageAsyncTask(HttpHandler handler, String url, String FILE_CACHE_PATH_IMG, CacheImageDao cacheImageDao) {
		this.httpHandler = handler;
		_uri = url;
		String name = Utils.getImgName(url);
		// This is plain string concatenation, so FILE_CACHE_PATH_IMG must end with a path
		// separator or the name is glued onto the folder name.
		imageFile = new File(FILE_CACHE_PATH_IMG + name);
	}
	
	public void run() {
		// Called first so the handler can show its loading dialog before the blocking request.
		notifyHttpReqestingListener();
		try {
			get();
		} catch (HttpResponseException e) {
			exceptionHandle("HttpResponseException", e);
		} catch (ClientProtocolException e) {
			exceptionHandle("ClientProtocolException", e);
		} catch (IOException e) {
			exceptionHandle("IOException", e);
		} catch (NullPointerException e) {
			exceptionHandle("NullPointerException", e);
		}
	}
	
	private void get() throws HttpResponseException, ClientProtocolException, IOException {
		// File.lastModified() is 0 when the file does not exist, so a missing or just-deleted
		// image sends "0".
		HttpResponse response = HttpConnection.getHttpConnection().doGetImge(_uri, String.valueOf(imageFile.lastModified()));
		if(response != null){
			int code = response.getStatusLine().getStatusCode();
			// Only 200 writes the file; 304 hands back the kept file, other codes and a null
			// response are reported to the handler as failures.
			if(code == HttpStatus.SC_OK){
				HttpEntity entity = response.getEntity();
				byte[] result = EntityUtils.toByteArray(entity);
				if(response.containsHeader("Last-Modified")){
					responseLastModifed = response.getFirstHeader("Last-Modified").getValue();
				}
				
				// An empty 200 body writes nothing and sends no message to the handler.
				if(result != null && result.length != 0){
					onSaveCacheAndReturnData(result, null);
				}
			}else if(code == HttpStatus.SC_NOT_MODIFIED){
				notifyUIObject(IMAGE_GET_SUCCESS, imageFile);
			}else{
				throw new HttpResponseException(code, response.getStatusLine().getReasonPhrase());
			}
		}else{
			throw new IOException("No response");
		}
	}
	
	private void notifyHttpReqestingListener(){
		if(httpHandler != null){
			httpHandler.onHttpRequest();
		}
	}
	
	@Override
	public void notifyUIObject(int type, Object obj) {
		if(httpHandler != null){
			// Skips queueing a second message with the same what and object while one is still
			// pending; onHttpResponse runs either way.
			if(!httpHandler.hasMessages(type, obj)){
				Message m = httpHandler.obtainMessage(type, obj);
				httpHandler.sendMessage(m);
			}
			httpHandler.onHttpResponse(this);
		}
	}

	@Override
	public void notifyUIObjectDelay(int type, Object obj) {
		if(httpHandler != null){
			if(!httpHandler.hasMessages(type, obj)){
				Message m = httpHandler.obtainMessage(type, obj);
				// Same as notifyUIObject, but the message is delivered 200 ms later.
				httpHandler.sendMessageDelayed(m, 200);
			}
			httpHandler.onHttpResponse(this);
		}
	}
	
	@Override
	protected void onReturnData(Object data) {
	}

	@Override
	protected void onSaveCacheAndReturnData(Object data) {
		try {
			IoUtil.writeFile((byte[]) data, imageFile);
			notifyUIObject(IMAGE_GET_SUCCESS, imageFile);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes the bytes over the cached file and reports it. If writing or reporting throws, the
	 * file is deleted so the next check does not treat a partial file as cached.
	 */
	@SuppressWarnings("deprecation")
	protected void onSaveCacheAndReturnData(Object data, Date lastModified) {
		try {
			IoUtil.writeFile((byte[]) data, imageFile);
			notifyUIObject(IMAGE_GET_SUCCESS, imageFile);
			if(responseLastModifed == null || "".equals(responseLastModifed)){
				responseLastModifed = String.valueOf(imageFile.lastModified());
			}
			responseLastModifed = String.valueOf(imageFile.lastModified());
			saveCacheImageInfo(responseLastModifed, imageFile.getAbsolutePath());
		} catch (Exception e) {
			e.printStackTrace();
			clearImageRecord();
		}
	}
	
	private void clearImageRecord(){
		imageFile.delete();
	}
	
	private void saveCacheImageInfo(String lastModifid, String path){
		CacheImageBean cacheImageBean = new CacheImageBean();
		cacheImageBean.setCacheDate(System.currentTimeMillis());
		cacheImageBean.setUrl(_uri);
		cacheImageBean.setLastModified(lastModifid);
		cacheImageBean.setImageName(path);
	}

	@Override
	protected void onUpdateCache(Object data) {
	}

	@Override
	public boolean onPreExecuteCheckCache() {
		// Example: a file saved 25 hours ago gives 90,000,000 ms, above the 86,400,000 ms limit,
		// so it is deleted and false is returned.
		if(imageFile.exists() && !isOvertime(imageFile.lastModified())){
			notifyUIObject(IMAGE_GET_SUCCESS, imageFile);
			return true;
		}else{
			clearImageRecord();//图片不存在或已经过期，删除图片
		}
		return false;
	}
 
	private boolean isOvertime(long lastModified){
		// 24 * 60 * 60 * 1000 = 86,400,000 fits in an int, so the product does not overflow before
		// the long subtraction.
		return System.currentTimeMillis() - lastModified > 24 * 60 * 60 * 1000;
	}
	
	@Override
	protected void exceptionHandle(String type, Exception e){
		if(httpHandler != null){
			httpHandler.sendEmptyMessage(TASK_NOTIFY_TASK_ERROR_FAIL);
			httpHandler.onHttpResponse(this);
		}
	}

	@Override
	public void execute() {
		// Runs through HttpController's image task path rather than its general execute path.
		HttpController.getInstance().executeImageTask(this);		
	}
}
