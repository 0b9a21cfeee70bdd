/*
 * Typed reads from loosely typed maps such as parsed JSON. Each getter treats a null map or a
 * missing key as absent, takes a Number value directly, otherwise parses the value's text, and
 * falls back to the default on failure.
 */
package com.android.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 从 Map 中按类型取值：取不到时返回空串、0、false、空 Map 或空 List。
 */
public class MapUtil {

    public static String getString(Map<?, ?> map, Object key) {
        return getString(map, key, "");
    }

    public static String getString(Map<?, ?> map, Object key, String defValue) {
        if (map == null) {
            return defValue;
        }
        Object value = map.get(key);
        // Any non-null value becomes text, so a Number 5 comes back as "5".
        return value == null ? defValue : String.valueOf(value);
    }

    public static int getInt(Map<?, ?> map, Object key) {
        return getInt(map, key, 0);
    }

    public static int getInt(Map<?, ?> map, Object key, int defValue) {
        Object value = map == null ? null : map.get(key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            // Parsed as a double and then truncated, so "3.9" gives 3 and "1e3" gives 1000; text
            // that is not a number gives the default.
            return value == null ? defValue : (int) Double.parseDouble(value.toString());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public static long getLong(Map<?, ?> map, Object key) {
        return getLong(map, key, 0L);
    }

    public static long getLong(Map<?, ?> map, Object key, long defValue) {
        Object value = map == null ? null : map.get(key);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        try {
            // Unlike getInt, this parses with Long.parseLong, so "3.9" fails and gives the
            // default.
            return value == null ? defValue : Long.parseLong(value.toString());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public static double getDouble(Map<?, ?> map, Object key) {
        Object value = map == null ? null : map.get(key);
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        try {
            // There is no default parameter here; a missing or unparsable value gives 0.
            return value == null ? 0 : Double.parseDouble(value.toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static boolean getBoolean(Map<?, ?> map, Object key) {
        Object value = map == null ? null : map.get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        // Text counts as true only when it is "true" in any letter case; anything else, including
        // "1", gives false.
        return value != null && Boolean.parseBoolean(value.toString());
    }

    @SuppressWarnings("unchecked")
    public static <K, V> Map<K, V> getMap(Map<?, ?> map, Object key) {
        Object value = map == null ? null : map.get(key);
        // The stored map itself is returned, so edits reach the source; otherwise a new empty map
        // is returned, and edits to it are not kept.
        return value instanceof Map ? (Map<K, V>) value : new HashMap<K, V>();
    }

    @SuppressWarnings("unchecked")
    public static <T> List<T> getList(Map<?, ?> map, Object key) {
        Object value = map == null ? null : map.get(key);
        // Same rule as getMap: either the stored list itself or a new empty one.
        return value instanceof List ? (List<T>) value : new ArrayList<T>();
    }
}
