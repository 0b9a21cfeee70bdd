/*
 * Builds a journal's large cover image URL from the base URL, a fixed cover path, the journal code
 * and the ".jpg" extension.
 */
package com.drarorel.android.cnkimobile.journalinfo;

import com.drarorel.android.cnkimobile.cnkiexpress.CnkiExpress;

public class JournalImageUtil {
	// 获取大图链接
	public static String getJournalImageUrl(String journalcode)
	{
		StringBuilder builder = new StringBuilder();
		builder.append(CnkiExpress.getBaseUrl() + "/fengmian/CJFD/big/");
		builder.append(journalcode);
		builder.append(".jpg");
		return builder.toString();
	}
}
