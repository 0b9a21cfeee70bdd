/*
 * Collects search results across pages, holding the server's record count, the items loaded so far
 * and the number of pages read. nextPage builds the URL for the following page only while fewer
 * items are held than the record count.
 */
package com.drarorel.android.cnkimobile.seniorsearch;

import java.util.ArrayList;
import java.util.List;

public class CnkiServerDataSet {
	public final static String RECORDCOUNT = "recordCount";
	/**
	 * While this stays -1, nextPage returns null, because no size is less than -1.
	 */
	private long mRecordCount = -1;
	private int mTypeId = -1;
	private int mPage = 0;
	private String mUrl;
	private List<CnkiServerData> mData = new ArrayList<CnkiServerData>();
	
	public CnkiServerDataSet(){
		
	}
	
	public CnkiServerDataSet(String url){
		mUrl = url;
	}
	
	public void addPage(){
		mPage++;
	}
	
	public void setPage(int page){
		this.mPage = page;
	}
	
	public void setUrl(String url){
		mUrl = url;
	}
	
	/**
	 * For example, with URL "u", mPage 1 and 10 of 25 records loaded, this gives "u&page=2".
	 */
	public String nextPage(){
		if(mData.size() < mRecordCount)
		return mUrl + "&page=" + (mPage+1) ;
		else return null;
	}
	
	public void setTypeId(int typeId){
		mTypeId = typeId;
	}
	
	public int getTypeId(){
		return mTypeId;
	}
	
	public List<CnkiServerData> getData(){
		return mData;
	}
	
	public long getRecordCount(){
		return mRecordCount;
	}

	public void add(CnkiServerData data){
		mData.add(data);
	}
	
	/**
	 * Only the record-count term is stored; other terms are ignored, and non-integer content
	 * throws NumberFormatException.
	 */
	public void add(String term, String content){
		if(term.equals(RECORDCOUNT)){
			mRecordCount = Integer.parseInt(content);
		}
	}
	
	public int size(){
		return mData.size();
	}
	
	/**
	 * Resets the page and items but keeps the record count and URL.
	 */
	public void clear(){
		mPage = 0;
		mData.clear();
	}
	
	public  String outputAllContent(){
		String contents = RECORDCOUNT +":" + mRecordCount;
		int size = mData.size();
		for (int i = 0; i < size; i++) {
			contents += "\n" + "\n" + (i + 1) + ":" + "\n";
			contents += mData.get(i).outputAllContent();
		}
		return contents;
	}



}
