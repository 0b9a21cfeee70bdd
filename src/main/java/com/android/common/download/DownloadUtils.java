/*
 * Collects an HTTP response's header fields from a connection into an ordered map, reading by
 * index until no value is left. It then picks out the "fileSize" and "MD5-value" entries, matching
 * names without regard to case. getFileTotalSize parses fileSize to a long, and getHeader copies
 * both entries under fixed spellings.
 */
package com.android.common.download;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class DownloadUtils {
	
	public static long getFileTotalSize(HttpURLConnection connection){
		long size = 0;
		Map<String,String> map = getHttpResponseHeader(connection);
		for (Map.Entry<String, String> entry : map.entrySet())
        { 
			// A null key, as on a status line, becomes "" so it simply fails to match.
			String key = entry.getKey() != null ? entry.getKey() : "";  
			if("fileSize".equalsIgnoreCase(key)){
				String value = entry.getValue();
				if (value != null && !"".equals(value.trim())) {
					// Non-numeric text throws NumberFormatException; if no fileSize header is
					// found, the result stays 0.
					size = Long.valueOf(value);
				}
			}
		}
		return size;
	}
	
	/**
	   * 获取Http响应头字段
	   */
	  public static HashMap<String, String> getHeader(HttpURLConnection http) {
		  HashMap<String, String> map = new HashMap<String,String>();
		  Map<String,String> httpResponse = getHttpResponseHeader(http);
		  for (Map.Entry<String, String> entry : httpResponse.entrySet())
          { 
			  String key = entry.getKey() != null ? entry.getKey() : "";  
			  if("fileSize".equalsIgnoreCase(key)){
				  map.put("fileSize", entry.getValue());
			  }else if("MD5-value".equalsIgnoreCase(key)){
				  map.put("MD5-value", entry.getValue());
			  }
          }
		  return map;
	  }
	  
	  /**
	   * 获取Http响应头字段
	   */
	  private static Map<String, String> getHttpResponseHeader(HttpURLConnection http) {
	  	Map<String, String> header = new LinkedHashMap<String, String>();
	  	// There is no upper bound; the first index with a null value ends the scan. A repeated key
	  	// keeps its first position but takes the later value.
	  	for (int i = 0;; i++) {
		  	String fieldValue = http.getHeaderField(i);
		  	if (fieldValue == null)
		  	  break;
		  	header.put(http.getHeaderFieldKey(i), fieldValue);
	  	}
	  	return header;
	  }
	
}
