/*
 * Static helpers that build request tasks for an HttpHandler: HttpAsyncTask for GET, form-map POST
 * or JSON POST, and GetImageAsyncTask for image downloads kept as files. The constructors here
 * only build the task, so the caller still has to run it, for example through execute().
 */
package com.android.common.http;

import com.android.common.cache.fi.CacheManager;
import com.android.common.cache.fi.dao.CacheImageDao;
import com.android.common.http.task.GetImageAsyncTask;
import com.android.common.http.task.HttpAsyncTask;

import java.util.Map;

public class TaskFactory {

	public static HttpAsyncTask createTask(HttpHandler handler, String url){
		// Cache type 0 with no CacheManager, so this task never reads or writes the response
		// cache.
		return new HttpAsyncTask(handler, url, 0);
	}

	public static HttpAsyncTask createTask(HttpHandler handler, String url, Map<String, String> postParas) {
        return new HttpAsyncTask(handler, url, postParas, 0, null);
    }

	public static HttpAsyncTask createTask(HttpHandler handler, String url, String jsonString) {
		return new HttpAsyncTask(handler, url, jsonString, 0, null);
	}

	public static HttpAsyncTask createTask(HttpHandler handler, String url, Map<String, String> postParas, int cacheType, CacheManager cacheManager) {
        return new HttpAsyncTask(handler, url, postParas, cacheType, cacheManager);
    }

	public static GetImageAsyncTask createTask(HttpHandler handler, String url, String FILE_CACHE_PATH_IMG, CacheImageDao cacheImageDao) {
		return new GetImageAsyncTask(handler, url, FILE_CACHE_PATH_IMG, cacheImageDao);
	}

}
