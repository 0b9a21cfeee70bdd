/*
 * Converts between epoch times and the two fixed text formats, always in the device's default time
 * zone and locale, with a new SimpleDateFormat built on each call. The second-based helpers
 * multiply or divide by 1000. Day boundaries come from a Calendar set back to midnight, which
 * getThreeDayFormatString uses to label recent times.
 */
package com.drarorel.android.cnkimoble.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Time helpers. Format 1 is "yyyy-MM-dd HH:mm:ss", format 2 is "yyyy-MM-dd". Times are in
 * milliseconds unless the name says seconds; a text that cannot be parsed gives 0.
 */
public class DateUtil {

    public static final String FORMAT1 = "yyyy-MM-dd HH:mm:ss";
    public static final String FORMAT2 = "yyyy-MM-dd";

    /**
     * One day in milliseconds, 86,400,000; the L makes the final multiplication long.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    public static long getCurrentTimeBySystem() {
        return System.currentTimeMillis();
    }

    public static long getCurrentTimeBySystemAsSecond() {
        // Integer division drops the milliseconds, e.g. 12,345 ms gives 12 s.
        return getCurrentTimeBySystem() / 1000;
    }

    public static String getCurrDayAsFormat1() {
        return getStrAsFormat1(getCurrentTimeBySystem());
    }

    public static String getStrAsFormat1(long time) {
        return format(time, FORMAT1);
    }

    /**
     * The text holds a time in milliseconds; a text that is no number is given back as it is.
     */
    public static String getStrAsFormat1(String time) {
        try {
            return getStrAsFormat1(Long.parseLong(time));
        } catch (Exception e) {
            // Long.parseLong fails on null and on text such as "12a"; the text then comes back
            // unchanged, null included.
            return time;
        }
    }

    public static String getStrAsFormat1FromSecond(long second) {
        return getStrAsFormat1(second * 1000);
    }

    public static String getAsFormat2(long time) {
        return format(time, FORMAT2);
    }

    public static long getTimeFromFormat1(String time) {
        return parse(time, FORMAT1);
    }

    public static long getTimeFromFormat2(String time) {
        return parse(time, FORMAT2);
    }

    public static long getTimeAsSecondFromFormat1(String time) {
        return getTimeFromFormat1(time) / 1000;
    }

    public static long getTimeAsSecondFromFormat2(String time) {
        return getTimeFromFormat2(time) / 1000;
    }

    public static long getTimeFromSecond(long second) {
        return second * 1000;
    }

    /**
     * The midnight (00:00:00.000) that begins the day of the given time.
     */
    public static long getTimeFromTime(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        // Setting the fields on a Calendar, rather than subtracting time modulo DAY, keeps the
        // midnight in the local time zone.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public static long getMidNightStampFromToday() {
        return getTimeFromTime(getCurrentTimeBySystem());
    }

    /**
     * Today, yesterday and the day before show as "今天", "昨天", "前天" with the clock time;
     * older times show the date. Type 1 keeps the year in the date, type 2 leaves it out.
     */
    public static String getThreeDayFormatString(long time, int type) {
        long midnight = getMidNightStampFromToday();
        String clock = format(time, "HH:mm");
        // Each branch checks only a lower bound, so with midnight M the ranges are from M on, then
        // [M - DAY, M), then [M - 2 DAY, M - DAY): M minus one hour reads as yesterday, and any
        // time later than now still reads as today.
        if (time >= midnight) {
            return "今天 " + clock;
        } else if (time >= midnight - DAY) {
            return "昨天 " + clock;
        } else if (time >= midnight - 2 * DAY) {
            return "前天 " + clock;
        }
        // Any type other than 1 drops the year.
        return format(time, type == 1 ? "yyyy-MM-dd HH:mm" : "MM-dd HH:mm");
    }

    private static String format(long time, String pattern) {
        // A new formatter on each call, since SimpleDateFormat keeps state and cannot be shared
        // between threads.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    private static long parse(String time, String pattern) {
        if (TextUtils.isEmpty(time)) {
            // Null or empty text gives 0, the same as text that does not parse.
            return 0;
        }
        try {
            // trim lets surrounding spaces pass. SimpleDateFormat is lenient by default, so an
            // out-of-range month rolls into the next year instead of failing, and text after a
            // matching start is ignored.
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(time.trim()).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
