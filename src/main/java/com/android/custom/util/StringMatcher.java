package com.android.custom.util;

public class StringMatcher {

    /**
     * 忽略大小写，value 以 keyword 开头时为 true。
     */
    public static boolean match(String value, String keyword) {
        if (value == null || keyword == null || keyword.length() > value.length()) {
            return false;
        }
        return value.regionMatches(true, 0, keyword, 0, keyword.length());
    }
}
