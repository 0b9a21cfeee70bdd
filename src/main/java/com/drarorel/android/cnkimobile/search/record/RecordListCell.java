/*
 * Holds one search-record row: the word, a type and a field each as display text plus a key, and a
 * count. The adapter reads the word, the display texts and the count. mCount defaults to 0, which
 * the adapter shows, while -1 hides it.
 */
package com.drarorel.android.cnkimobile.search.record;

/**
 * 搜索记录的包装类
 */
public class RecordListCell
{
	private String	mWord;
	private String	mTypeTxt;
	private String	mTypeKey;
	private String	mFieldTxt;
	private String	mFieldKey;
	private int		mCount;

	public void setWord(String word)
	{
		this.mWord = word;
	}

	public String getWord()
	{
		return mWord;
	}

	public void setType(String _type)
	{
		this.mTypeTxt = _type;
	}

	public String getType()
	{
		return mTypeTxt;
	}

	public void setTypeKey(String _typeKey)
	{
		this.mTypeKey = _typeKey;
	}

	public String getTypeKey()
	{
		return mTypeKey;
	}

	public void setField(String _fileld)
	{
		this.mFieldTxt = _fileld;
	}

	public String getField()
	{
		return mFieldTxt;
	}

	public void setFieldKey(String _fieldKey)
	{
		this.mFieldKey = _fieldKey;
	}

	public String getFieldKey()
	{
		return mFieldKey;
	}

	public void setCount(int _count)
	{
		this.mCount = _count;
	}

	public int getCount()
	{
		return mCount;
	}
	
}
