/*
 * Holds two String-keyed maps of SyncFileInfo, one named for kept records and one for deleted
 * ones. Both start empty, and the getters return the live maps for callers to fill.
 */
package com.drarorel.android.server;

import java.util.HashMap;
import java.util.Map;

public class BookParserObj {

	private Map<String, SyncFileInfo> mReserveList;
	private Map<String, SyncFileInfo> mDeleteList;

	public BookParserObj() {
		mReserveList = new HashMap<>();
		mDeleteList = new HashMap<>();
	}

	public Map<String, SyncFileInfo> getReserveList() {
		return mReserveList;
	}

	public Map<String, SyncFileInfo> getDeleteList() {
		return mDeleteList;
	}
}
