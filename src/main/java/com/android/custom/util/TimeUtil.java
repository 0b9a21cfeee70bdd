package com.android.custom.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    /** 日期时间选择框显示与解析的格式。 */
    private static final String PICK_FORMAT = "yyyy-MM-dd-HH:mm";

    public static String getDateTime(Date date) {
        return new SimpleDateFormat(PICK_FORMAT, Locale.getDefault()).format(date);
    }

    /**
     * 把 {@link #getDateTime} 形式的文字解析为日历；解析不了时为当前时间。
     */
    public static Calendar getCalendarByInintData(String dateTime) {
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(new SimpleDateFormat(PICK_FORMAT, Locale.getDefault()).parse(dateTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return calendar;
    }

    public static String formatDate(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    /** 当前时刻（UTC 毫秒）。 */
    public static long getCurrentUtcTime() {
        return System.currentTimeMillis();
    }

    /** UTC 毫秒转为本地时间文字。 */
    public static String utc2Time(long time) {
        return formatDate(time, "yyyy-MM-dd HH:mm");
    }
}
