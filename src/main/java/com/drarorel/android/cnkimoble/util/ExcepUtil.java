/*
 * Turns xUtils HttpException objects into user-facing messages from the app's string resources,
 * and offers a switch that can rethrow caught exceptions.
 */
package com.drarorel.android.cnkimoble.util;

import android.content.res.Resources;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.lidroid.xutils.exception.HttpException;

public class ExcepUtil
{
	/**
	 * Starts false and nothing in this class sets it, so with that value handleRuntimeException
	 * does nothing.
	 */
	private static boolean flag = false;
	
	/**
	 * 函数名：parse
	 * 功能说明：将HttpException解析为提示信息
	 * @param error
	 * @return 错误提示信息
	 */
	public static String parse(HttpException error)
	{
		Resources resources = CnkiApplication.getInstance().getResources();
		
		LogSuperUtil.i("error_parse", "exception=" + error);
		String str = resources.getString(R.string.unknown_exception);
		if(error == null)
		{
			return str;
		}
            
		// Classifies by the exception's text: UnknownHostException means no network, either
		// spelling timeOut or Timeout means timeout, and anything else keeps the unknown-exception
		// message.
		String s = error.toString();
		if(s!=null)
		{
			if(s.contains("UnknownHostException"))
			{
				str = resources.getString(R.string.no_network);
			}
			else if(s.contains("timeOut"))
			{
				str = resources.getString(R.string.timeout);
			}
			else if(s.contains("Timeout"))
			{
				str = resources.getString(R.string.timeout);
			}
		}
		
		return str;
	}
	
	/**
	 * 函数名：handleRuntimeException
	 * 功能说明：只在flag为true时抛出Exception
	 * @param e
	 */
	public static void handleRuntimeException(Exception e)
	{
		if(flag)
		{
			LogSuperUtil.i("theme_attention", e.toString());
			throw new RuntimeException(e);
		}
	}
}
