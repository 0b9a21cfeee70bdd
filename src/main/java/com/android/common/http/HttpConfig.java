/*
 * Holds HTTP request settings, such as timeouts, retry counts, socket size, cache timing and
 * header names, along with one static header map shared by every caller. resetHeaderMap rebuilds
 * that map, updateHeaderMap and addHeader each add one entry, and getHeaderMap hands out the map
 * itself, so any change is seen everywhere.
 */
package com.android.common.http;

import com.android.util.ObjectFactory;

import java.util.Map;

/**
 * Http请求配置参数
 */
public class HttpConfig {
	/**
	 * 默认连接超时时间 单位:毫秒
	 */
	public static final int CONNECTIONTIMEOUT = 5 * 1000;
	/**
	 * 读取超时时间 单位:毫秒
	 */
	public static final int READTIMEOUT = 20 * 1000;
	
	/**
	 * 默认请求失败次数 0=不重试 1-n=重试次数
	 */
	public static final int RETRYCOUNT = 2;
	
	/**
	 * 自定义请求失败次数 
	 */
	public static final int CUSTOM_RETRYCOUNT = 0;
	
	/**
	 * 默认socket端口号
	 */
	public static final int PORT = 80;
	/**
	 * 缓存文件更新时间
	 */	
	public static final int UPDATE_CACHE_TIMES = 24 * 60 * 60 * 1000;
	/**
	 * 缓存域存储的缓存时间
	 */	
	public static final String CACHE_UPDATE_TIME = "cacheUpdateTime";
	
	/**
	 * 默认socket缓冲区大小
	 */
	public static final int DEFAULT_SOCKET_BUFFER_SIZE = 8 * 1024;
	
	/**
	 * header 域中的默认参数
	 */
	public static final Map<String,String> clientHeaderMap = ObjectFactory.newHashMap();
	public static final String HEADERS = "headers";
	public static final String RQUESET_URL = "requestUrl";
	
	/**
	 * Accept-Encoding header name
	 */
	public static final String HEADER_ACCEPT_ENCODING = "Accept-Encoding";
	public static final String ENCODING_GZIP = "gzip";
	
	public static final String CHARSET = "charset";
	
	
	public static Map<String,String> resetHeaderMap(Map<String,String> params){
		clientHeaderMap.clear();
		// The charset is set before putAll, so a "charset" key in params replaces UTF-8.
		clientHeaderMap.put(CHARSET, "UTF-8");
		
		clientHeaderMap.putAll(params);
		// Returns the shared map, not a copy.
		return clientHeaderMap;
	}
	
	public static void updateHeaderMap(String key,String val) {
		if (clientHeaderMap == null) {
			return;
		}
		
		// Null or empty values are dropped, so this method can never clear or blank an existing
		// entry, while addHeader puts its value with no check.
		if (val == null) {
			return;
		}
		
		if (val.length() == 0) {
			return;
		}
		
		clientHeaderMap.put(key, val);
	}
	
	
	public static Map<String,String> addHeader(String name,String value){
		clientHeaderMap.put(name, value);
		return clientHeaderMap;
	}
	

	public static Map<String, String> getHeaderMap() {
		// Callers get the live map and can change it directly.
		return clientHeaderMap;
	}

}
