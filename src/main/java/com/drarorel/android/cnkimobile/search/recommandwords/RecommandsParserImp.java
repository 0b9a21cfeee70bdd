/*
 * Turns a recommended-word response into RecordListCell entries: after the fixed prefix, the JSON
 * "sug" string is split on semicolons and each piece becomes a cell with count -1.
 */
package com.drarorel.android.cnkimobile.search.recommandwords;

import android.text.TextUtils;

import com.drarorel.android.cnkimobile.search.record.RecordListCell;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析推荐词（sug字段，以分号分隔）
 */
public class RecommandsParserImp implements IRecommandsParser
{

	@Override
	public List<RecordListCell> parser(String result)
	{
		// Null input, or input shorter than 10 characters, gives null; exactly 10 characters
		// leaves an empty body, which fails JSON parsing and also returns null.
		if (TextUtils.isEmpty(result) || result.length() < 10) return null;

		List<RecordListCell> list = new ArrayList<RecordListCell>();
		try
		{
			// Skips the first 10 characters before the JSON starts; shorter input is turned away
			// above.
			JSONObject json = new JSONObject(result.substring(10));
			String sugString = (String) json.get("sug");
			if (sugString.contains(";"))
			{
				// String.split drops trailing empties, so "a;b;" gives two cells, while "a;;b"
				// keeps an empty middle word.
				String[] split = sugString.split(";");
				for (int i = 0; i < split.length; i++)
				{
					RecordListCell wordBean = new RecordListCell();
					wordBean.setWord(split[i]);
					// A count of -1 makes AdapterSearchRecordDetail leave out the count text.
					wordBean.setCount(-1);
					list.add(wordBean);
				}
			}
			else
			{
				// An empty sug string yields an empty list, not null.
				if (!sugString.isEmpty())
				{
					RecordListCell wordBean = new RecordListCell();
					wordBean.setWord(sugString);
					wordBean.setCount(-1);
					list.add(wordBean);
				}
			}
			return list;
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return null;
	}

}
