/*
 * Base data listener for recommended-word requests; it keeps the keyword passed to setKeyWord in
 * mKeyWords for subclasses to read.
 */
package com.drarorel.android.cnkimobile.search.recommandwords;

import com.drarorel.android.server.BaseHelper;

/**
 * 推荐词接结果监听
 */
public abstract class AbsRecommandWordListener implements BaseHelper.OnDataListener
{
	
	protected String	mKeyWords;
	
	
	public void setKeyWord(String _keyWord)
	{
		mKeyWords = _keyWord;
	}
	
}
