/*
 * Sends URL requests through one shared HttpThreadURL worker held in the static field thread. Each
 * addQuery overload rejects a null or empty URL, replaces spaces with '+', starts the worker if
 * needed and queues the request with addJob. Arguments an overload does not take are filled with
 * null or 0, and the last argument is 0, while GetUrlWithoutHeader passes 1 instead.
 * closeQueryThread stops the worker and clears the field, so the next request creates a fresh one.
 * urlEncodeToUTF8ForChinese is a separate helper that form-encodes a string as UTF-8.
 */
package com.drarorel.android.cnkimoble.util;

import android.os.Handler;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class DataQueryWebApi {
	private static final String TAG="DataQueryWebApi";

	public static void closeQueryThread()
	{
		// Only an existing, running worker is closed. join waits at most 100 ms, and the field is
		// cleared even if the worker has not finished by then.
		if(thread!=null && thread.isAlive() ){
			Log.d(TAG, "closeQueryThread");
			thread.close();
			try {
				thread.join(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			thread = null;
		}
	}
	
	static void startQueryThread()
	{
		// Creates the worker only when none exists. The loop yields until the new thread reports
		// alive, so addJob is then called on a running thread.
		if(thread == null){
			Log.d(TAG, "startQueryThread");
			thread = new HttpThreadURL();
			thread.start();
			while(thread!=null && !thread.isAlive()){
				Thread.yield();
			}
		}
	}
	
	public static HttpThreadURL.Job addQuery(String url, Handler handler, int job_id){
		// Returns null without starting the worker, so callers must handle a null Job.
		if (url == null || url.isEmpty()) { 
			return null;
		}

		//空格替换为"+"
       url = url.replace(" ", "+");
		
		// Must run before addJob, since thread is null on first use and after closeQueryThread.
		startQueryThread();
		return thread.addJob(url, handler, job_id, null, null ,0, null, 0);
	}
	public static HttpThreadURL.Job addQuery(String url, Handler handler, int job_id, Object tag){
		if (url == null || url.isEmpty()) { 
			return null;
		}
		
       url = url.replace(" ", "+");
		
		startQueryThread();
		return thread.addJob(url, handler, job_id, tag, null ,0, null, 0);
	}
	public static HttpThreadURL.Job addQuery(String url, Handler handler, int job_id, int position, Object tag){
		if (url == null || url.isEmpty()) {
			return null;
		}
		
       url = url.replace(" ", "+");
		
		startQueryThread();
		return thread.addJob(url, handler, job_id, tag, null ,position, null, 0);
	}
	
	public static HttpThreadURL.Job addQuery(String url, Handler handler, int job_id, String tag2){
		if (url == null || url.isEmpty()) { 
			return null;
		}
			
       url = url.replace(" ", "+");
		
		startQueryThread();
		return thread.addJob(url, handler, job_id, null, null ,0, tag2,0);
	}

	public static HttpThreadURL.Job addQuery(String url, Handler handler, int job_id, int position){
		if (url == null || url.isEmpty()) { 
			return null;
		}
		
		url = url.replace(" ", "+");
		startQueryThread();
		return thread.addJob(url, handler, job_id, null, null ,position, null, 0);
	}

	public static HttpThreadURL.Job addQuery(String url, Handler handler, String cookie, int job_id){
		if (url == null || url.isEmpty()) { 
			return null;
		}
		url = url.replace(" ", "+");
		
		startQueryThread();
		return thread.addJob(url, handler, job_id, null, cookie, 0, null, 0);
	}
	
	public static HttpThreadURL.Job addQuery(String url, Handler handler, int job_id, Object tag, String cookie, String tag2){
		if (url == null || url.isEmpty()) { 
			return null;
		}
		url = url.replace(" ", "+");
		
		startQueryThread();
		return thread.addJob(url, handler, job_id, tag, cookie ,0, tag2,0);
	}

	public static HttpThreadURL.Job addQuery(String url, Handler handler, int job_id, Object tag, String cookie, int rightOwnerFlag,String tag2){
		if (url == null || url.isEmpty()) { 
			return null;
		}
		url = url.replace(" ", "+");
		
		startQueryThread();
		return thread.addJob(url, handler, job_id, tag, cookie, rightOwnerFlag, tag2, 0);
	}

	// 与 addQuery(url, handler, job_id) 相同，但不带请求头
	public static HttpThreadURL.Job GetUrlWithoutHeader(String url, Handler handler, int job_id){
		if (url == null || url.isEmpty()) {
			return null;
		}
		url = url.replace(" ", "+");

		startQueryThread();
		return thread.addJob(url, handler, job_id, null, null ,0, null, 1);
	}

	/**
	 * Shared by all callers; set by startQueryThread and cleared by closeQueryThread.
	 */
	static HttpThreadURL thread;


	// URL编码自动转码UTF-8
	public static String urlEncodeToUTF8ForChinese(String srcURLString){
		// URLEncoder form-encoding turns spaces into '+' and non-ASCII text into %XX UTF-8 bytes.
		// null is returned only if UTF-8 is unsupported.
		try {
			return URLEncoder.encode(srcURLString, "UTF-8");


		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}
}
