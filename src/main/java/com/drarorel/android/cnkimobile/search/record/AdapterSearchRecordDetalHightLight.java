/*
 * Search-record adapter that highlights a search key inside each record word, and lets callers
 * swap the backing list through setData.
 */
package com.drarorel.android.cnkimobile.search.record;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.util.TextColorUtil;

import java.util.List;

/**
 * 高亮显示搜索关键词的搜索记录适配器
 */
public class AdapterSearchRecordDetalHightLight extends AdapterSearchRecordDetail
{
	private String		mStrSearchKey;
	
	
	public AdapterSearchRecordDetalHightLight(Context _context, List<RecordListCell> _list)
	{
		super(_context, _list);
	}
	
	
	public void setSearchKey(String _key)
	{
		mStrSearchKey = _key;
	}
	
	
	public void setData(List<RecordListCell> _list)
	{
		// Replaces the list without calling notifyDataSetChanged, so rows refresh only once that
		// is called.
		this.mList = _list;
	}
	
	
	@Override
	protected void setRecordWord(TextView _recodWordTV, String _recordWord)
	{
		// 高亮搜索关键词
		if (_recodWordTV == null) { return; }
		// With a key set, the word, the key, the gray_cc colour and a true flag go to
		// TextColorUtil.highlight; a null or empty key shows the plain word.
		if (!TextUtils.isEmpty(mStrSearchKey))
		{
			CharSequence changeText = TextColorUtil.highlight(_recordWord, mStrSearchKey, CnkiApplication.getInstance()
				.getResources()
				.getColor(R.color.gray_cc), true);
			_recodWordTV.setText(changeText);
		}
		else
		{
			_recodWordTV.setText(_recordWord);
		}
	}
}
