/*
 * Holds one paged result set: the query URL, the total record count the server reports, the
 * current page number and the items loaded so far. nextPage compares the loaded size with the
 * total to decide whether another page URL exists.
 */
package com.drarorel.android.server;

import com.drarorel.android.cnkimobile.library.oper.CnkiServerData;

import java.util.ArrayList;
import java.util.List;

public class CnkiServerDataSet {

	public static final String RECORDCOUNT 	= "recordCount";
	
	private String				mUrl;
	private int					mTypeId = -1;
	private long				mRecordCount = -1;
	private int					mPage = 0;
	private List<CnkiServerData>	mData = new ArrayList<CnkiServerData>();
	
	public CnkiServerDataSet() {
		super();
	}
	
	public CnkiServerDataSet(String url) {
		super();
		mUrl = url;
	}
	
	public void addPage() {
		++ mPage;
	}
	
	public void setPage(int page) {
		mPage = page;
	}

	public void setUrl(String url) {
		mUrl = url;
	}
	
	/**
	 * Until recordCount arrives, mRecordCount is -1 and this returns null. Example: with 20 of 45
	 * loaded on page 1, it gives url + "&page=2".
	 */
	public String nextPage() {
		if(mData.size() < mRecordCount) return mUrl + "&page=" + (mPage + 1);
		return null;
	}

	public void setTypeId(int type) {
		mTypeId = type;
	}

	public int getTypeId() {
		return mTypeId;
	}
	
	public List<CnkiServerData> getData() {
		return mData;
	}
	
	public long getRecordCount() {
		return mRecordCount;
	}

	public void add(CnkiServerData item) {
		mData.add(item);
	}

	public void add(String attr, String value) {
		// Only the recordCount attribute is kept, and a non-integer value throws
		// NumberFormatException.
		if(attr.equals(RECORDCOUNT)) mRecordCount = Integer.parseInt(value);
	}

	public int size() {
		return mData.size();
	}

	/**
	 * The URL and the record count are kept.
	 */
	public void clear() {
		mPage = 0;
		mData.clear();
	}
	
	public String outputAllContent() {
		String s = RECORDCOUNT + ":" + mRecordCount;
		final int c = mData.size();
		for(int i = 0; i < c; ++ i) {
			s += "\n\n" + (i + 1) + ":\n";
			s += mData.get(i).outputAllContent();
		}
		
		return s;
	}
}
