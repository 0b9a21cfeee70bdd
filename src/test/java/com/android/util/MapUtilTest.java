/*
 * Checks MapUtil's typed getters on one fastjson-parsed map. The map holds numbers and booleans
 * both as JSON text and as native values, plus a null entry and an unreadable one. Each test reads
 * different keys of the same map, and the expected values show which conversions happen and which
 * defaults come back.
 */
package com.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Every server answer is a fastjson Map read through MapUtil; codes come as text or numbers and
 * absent keys must give the neutral value, never an exception.
 */
@RunWith(RobolectricTestRunner.class)
public class MapUtilTest {

    /**
     * Parsed into a raw Map, so count arrives as a fastjson number and errcode as a String;
     * dateAlert is beyond int range and arrives as a long.
     */
    private final Map<String, Object> answer = JSON.parseObject(
            "{\"errcode\":\"200\",\"count\":3,\"size\":\"12\",\"dateAlert\":1700000000000,"
                    + "\"ok\":\"true\",\"flag\":true,\"bad\":\"x\",\"nothing\":null}", Map.class);

    @Test
    public void numbersAreReadFromTextAndFromNumbers() {
        assertEquals(200, MapUtil.getInt(answer, "errcode"));
        assertEquals(3, MapUtil.getInt(answer, "count"));
        assertEquals("3", MapUtil.getString(answer, "count"));
        assertEquals(1700000000000L, MapUtil.getLong(answer, "dateAlert"));
        assertEquals(12L, MapUtil.getLong(answer, "size"));
    }

    @Test
    public void absentOrUnreadableValuesGiveTheDefaults() {
        assertEquals("", MapUtil.getString(answer, "nothing"));
        assertEquals("", MapUtil.getString(null, "errcode"));
        // "x" can't be read as a number, so the int default 0 comes back instead of an exception.
        assertEquals(0, MapUtil.getInt(answer, "bad"));
        assertEquals(-1, MapUtil.getInt(answer, "missing", -1));
        assertEquals(0L, MapUtil.getLong(null, "dateAlert"));
        assertFalse(MapUtil.getBoolean(answer, "bad"));
    }

    @Test
    public void booleansAreReadFromTextAndFromBooleans() {
        assertTrue(MapUtil.getBoolean(answer, "ok"));
        assertTrue(MapUtil.getBoolean(answer, "flag"));
        assertFalse(MapUtil.getBoolean(answer, "missing"));
    }
}
