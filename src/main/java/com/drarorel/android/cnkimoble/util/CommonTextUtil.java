/*
 * Supplies localized year and issue labels from string resources and converts a null string to an
 * empty one.
 */
package com.drarorel.android.cnkimoble.util;

import android.content.Context;

import com.drarorel.android.cnkimobile.R;

public class CommonTextUtil {
	
	public static String getYearString(Context context){
		return context.getResources().getString(R.string.year);
	}
	public static String getIssueString(Context context){
		return context.getResources().getString(R.string.qi);
	}
	
	/**
	 * Returns "" for null and otherwise the same string reference.
	 */
	public static String ignoreEmpty(String src){
		if(src == null)
			src = "";
		return src;
	}
}
