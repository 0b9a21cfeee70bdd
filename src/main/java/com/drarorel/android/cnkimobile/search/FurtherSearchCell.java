/*
 * Holds one resource item for searching within results: its display text plus the query, key,
 * field, order and type strings, each set and read as is, with no checks or defaults.
 */
package com.drarorel.android.cnkimobile.search;

/**
 * 在结果中检索 资源项
 * 
 *
 */
public class FurtherSearchCell implements IText{
	/**
	 * Text exposed through the IText interface.
	 */
	private String mText;
	
	private String mQuery;
	
	private String mKey;
	private String mField;
	private String mOrder;
	private String mType;

	@Override
	public String getText() {
		return mText;
	}

	@Override
	public void setText(String text) {
		mText = text;
	}
	
	public String getQuery() {
		return mQuery;
	}
	
	public void setQuery(String query) {
		mQuery = query;
	}
	
	
	public void setKey(String key) {
		mKey = key;
	}
	
	public String getKey() {
		return mKey;
	}
	
	public void setField(String field){
		
		mField = field;
	}
	
	public String getField(){
		
		return mField;
	}

	public void setOrder(String order){
		
		mOrder = order;
	}
	
	public String getOrder(){
		
		return mOrder;
	}
	
    public String getType() {
		return this.mType;
	}
	
	public void setType(String type) {
		this.mType = type;
	}
}
