/*
 * Keeps FileInfo entries in a map keyed by id. Each add, lookup and removal lowercases the id, so
 * ids match regardless of case. Empty ids are ignored, or give null or false.
 */
package com.drarorel.android.cnkimobile.library.oper;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class FileDownloadCache {

	private Map<String, FileInfo> mDownloadList = new HashMap<String, FileInfo>();

	public void add(String id, FileInfo f) {
		if(TextUtils.isEmpty(id)){
			return;
		}
		if(f == null){
			return;
		}
		// The first entry stored for an id is kept, and later adds with the same id are ignored.
		if(!mDownloadList.containsKey(id.toLowerCase())){
			mDownloadList.put(id.toLowerCase(), f);
		}
	}

	public void remove(String id) {
		if(TextUtils.isEmpty(id)){
			return;
		}
		if(mDownloadList == null){
			return;
		}
		mDownloadList.remove(id.toLowerCase());
	}

	public FileInfo getById(String id) {
		if(TextUtils.isEmpty(id)){
			return null;
		}
		return mDownloadList.get(id.toLowerCase());
	}
	public boolean containsId(String id) {
		if(TextUtils.isEmpty(id)){
			return false;
		}
		return mDownloadList.containsKey(id.toLowerCase());
	}

	public int getSize(){
		return mDownloadList.size();
	}
}
