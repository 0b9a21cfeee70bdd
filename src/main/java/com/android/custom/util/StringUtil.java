package com.android.custom.util;

import com.android.util.MapUtil;
import com.drarorel.android.cnkimoble.util.PinYin;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class StringUtil {

    /**
     * 汉字转为小写拼音，其余字符保留。
     */
    public static String cn2py(String text) {
        return PinYin.getPinYin(text);
    }

    /**
     * 今天的日期，形如 2019-03-05。
     */
    public static String getCurrentDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
    }

    /**
     * 聊天时间：当天只显示时分，当年显示月日时分，否则显示完整日期。
     */
    public static String getChatTime(long time) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        String pattern;
        if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
            pattern = "yyyy-MM-dd HH:mm";
        } else if (now.get(Calendar.DAY_OF_YEAR) != then.get(Calendar.DAY_OF_YEAR)) {
            pattern = "MM-dd HH:mm";
        } else {
            pattern = "HH:mm";
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(then.getTime());
    }

    /**
     * 第 position 条消息与上一条的发送时间（sentTime）相差不到一分钟时为 true；第一条总为 false。
     */
    public static boolean isInPreMinute(List<Map<String, Object>> chatList, int position) {
        if (position <= 0 || position >= chatList.size()) {
            return false;
        }
        long current = MapUtil.getLong(chatList.get(position), "sentTime");
        long previous = MapUtil.getLong(chatList.get(position - 1), "sentTime");
        return Math.abs(current - previous) < 60 * 1000;
    }
}
