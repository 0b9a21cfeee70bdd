/*
 * Holds the parameters of one search request as plain fields with getters and setters: key, query,
 * word, field, order, group, database, a start offset and length, a result string and a
 * SearchParamEx. No method checks, derives or links these values; each setter stores what it is
 * given.
 */
package com.drarorel.android.cnkimobile.search;

public class SearchCondition {
	private String mKey;
	private String mQuery;
	private String mWord;
	private String mField;
	private String mOrder;
	private String mGroup;
	private String mDataBase;
	/**
	 * mStart and mLen are 0 until set, and nothing here checks that they are non-negative.
	 */
	private int mStart;
	private int mLen;
	private String mResult;
	/**
	 * The SearchParamEx is kept by reference, so changes made to it elsewhere show up through
	 * getSearchParam.
	 */
	private SearchParamEx mParam;

	public SearchCondition() {
	}

	public String getKey() {
		return mKey;
	}

	public void setKey(String key) {
		mKey = key;
	}

	public String getQuery() {
		return mQuery;
	}

	public void setQuery(String query) {
		mQuery = query;
	}

	public String getField() {
		return mField;
	}

	public void setField(String field) {
		mField = field;
	}

	public String getOrder() {
		return mOrder;
	}

	public void setOrder(String order) {
		mOrder = order;
	}

	public String getGroup() {
		return mGroup;
	}

	public void setGroup(String group) {
		mGroup = group;
	}

	public String getDataBase() {
		return mDataBase;
	}

	public void setDataBase(String dataBase) {
		mDataBase = dataBase;
	}

	public int getStart() {
		return mStart;
	}

	public void setWord(String word) {
		mWord = word;
	}

	public String getWord() {
		return mWord;
	}

	public void setStart(int start) {
		mStart = start;
	}

	public int getLen() {
		return mLen;
	}

	public void setLen(int len) {
		mLen = len;
	}

	public String getResult() {
		return mResult;
	}

	public void setResult(String result) {
		mResult = result;
	}
	
	public void setSearchParam(SearchParamEx searchParam) {
		mParam = searchParam;
	}
	
	public SearchParamEx getSearchParam() {
		return mParam;
	}
}
