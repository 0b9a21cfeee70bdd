/*
 * Holds one string-keyed map of book details, stored as passed to the constructor.
 */
package com.drarorel.android.cnkimobile.library.re.ObjectEventBus;

import java.util.Map;

/**
 * 用于存储CNKI书籍相关信息
 */
public class OEBUrl {
	public Map<String,Object> item=null;
	
	public OEBUrl(Map<String, Object> item) {
		super();
		this.item = item;
	}
}
