/*
 * Static checks on journal data: whether an update date falls on today's server-adjusted date, and
 * whether a database code is a journal code.
 */
package com.drarorel.android.cnkimobile.journalinfo;

import android.text.TextUtils;

import com.drarorel.android.cnkimoble.CnkiApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class JournalUtil {

	// 判断是否当日更新
	public static boolean isTodayUpdate(String periodicalupdate) {
		if (TextUtils.isEmpty(periodicalupdate)) {
			return false;
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		boolean flag = false;
		try {
			Date date = format.parse(periodicalupdate);

			Date currentDate = new Date();
			// Adds the app's getDiffLong() offset to now. For example, at 23:59:30 with +60000 ms,
			// the compared day is already the next one. Any parse failure leaves the result false.
			currentDate.setTime(System.currentTimeMillis() + CnkiApplication.getApp().getDiffLong());
			flag = format.format(date).equals(format.format(currentDate));
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	// 判断是否期刊
	public static boolean isJournal(String key) {
		if (TextUtils.isEmpty(key)) {
			return false;
		}
		// The match ignores case, so "cjfd" and "capj" also count.
		return (key.toUpperCase().equals("CJFD") || key.toUpperCase().equals("CAPJ")) ? true : false;
	}

}
