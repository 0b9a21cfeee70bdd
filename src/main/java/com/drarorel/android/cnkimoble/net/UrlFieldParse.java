/*
 * Splits the text after the first "?" of a URL into name and value pairs when built; getValue
 * returns the stored value, or "" for an unknown name.
 */
package com.drarorel.android.cnkimoble.net;

import java.util.HashMap;
import java.util.Map;

public class UrlFieldParse {
	private String url;
	private Map<String, String> paramMap;
	
	public UrlFieldParse(String url) {
		this.url = url;
		paramMap = new HashMap<String, String>();
		
		// With no "?", indexOf gives -1, so start is 0 and the whole string is parsed.
		int start = url.indexOf("?")+1;
		String newUrl = url.substring(start);
		String[] split = newUrl.split("&");
		for(int i=0; i<split.length; i++) {
			String[] split2 = split[i].split("=", 2);
			if(split2.length>=1) {
				// a parameter without a value maps to an empty string
				paramMap.put(split2[0], split2.length > 1 ? split2[1] : "");
			}
		}
	}
	
	private UrlFieldParse() {}
	
	public String getValue(String key) {
		if(paramMap.containsKey(key)) {
			return paramMap.get(key);
		}
		return "";
	}
}
