/*
 * Fetches an encyclopedia entry for a word over HTTP with OkHttpUtil and hands the parsed
 * Encyclopedia, or null, to an OnGetEncyclopedia listener.
 */
package com.drarorel.android.cnkimobile.search.selecttranssearch;

import com.drarorel.android.cnkimobile.cnkiexpress.CnkiExpress;
import android.text.TextUtils;

import com.drarorel.android.cnkimobile.search.selecttranssearch.encyclopedia.Encyclopedia;
import com.drarorel.android.cnkimobile.search.selecttranssearch.encyclopedia.EncyclpediaPasser;
import com.drarorel.android.cnkimobile.search.tranass.word.TranParser;
import com.drarorel.android.cnkimoble.net.OkHttpUtil;
import com.drarorel.android.cnkimoble.util.MyLog;

public class GetEncyclopedia
{
	// 词条数据接口
	private final static String	ENCYCLOPEIDA	= CnkiExpress.getBaseUrl() + "/Trans/Items4CAJ.ashx?r=SWORDS&cls=&words=";
	
	public interface OnGetEncyclopedia
	{
		public void onGetEncyclopedia(Encyclopedia _encyclopedia);
	}
	
	
	public void getEncyclopedia(String _text, final OnGetEncyclopedia _listener)
	{
		// Empty or null text returns at once without calling the listener, so a caller waiting for
		// a result gets none.
		if (TextUtils.isEmpty(_text)) { return; }
		OkHttpUtil.getInstance()
			.get(ENCYCLOPEIDA + _text, new OkHttpUtil.MyOkHttpCallBack()
			{
				
				@Override
				public void onSucc(String _result)
				{
					MyLog.v("selword", "result = " + _result);
					// An empty response and a failed request both report null; the listener may be
					// null, as each call to it is guarded.
					if (TextUtils.isEmpty(_result))
					{
						if (_listener != null)
						{
							_listener.onGetEncyclopedia(null);
						}
					}
					else
					{
						// A non-empty body is parsed by EncyclpediaPasser, and whatever
						// getObject() returns is passed on.
						TranParser<Encyclopedia> encyParser = new EncyclpediaPasser();
						encyParser.parser(_result);
						Encyclopedia encyclopedia = encyParser.getObject();
						if (_listener != null)
						{
							_listener.onGetEncyclopedia(encyclopedia);
						}
					}
				}
				
				
				@Override
				public void onFail(String _error)
				{
					if (_listener != null)
					{
						_listener.onGetEncyclopedia(null);
					}
				}
			});
	}
}
