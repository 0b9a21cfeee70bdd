/*
 * Converts a JSON response into a list of maps, one per element of "Rows". Each map pairs every
 * cell's "Name" with its "Value" from the row's "Cells", and the top-level "Count" is kept for
 * getCount. Empty input, malformed JSON, a non-object top value or a missing "Rows" key all give
 * null.
 */
package com.drarorel.android.cnkimobile.search.filter;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 解析列表数据。
 *
 */
public class FilterListDataParser implements IFilterListParser {

    /**
     * Keeps the last "Count" read; a response without it leaves the previous value, which is zero
     * before any parse.
     */
    private int mCount;

    @Override
    public List<Map<String, String>> parser(String jsonString) {
        if (TextUtils.isEmpty(jsonString)){
            return null;
        }
        /*
            将 Json 转换成 JsonObject。
         */
        JSONTokener jsonTokener;
        Object jsonObject;
        try {
            jsonTokener = new JSONTokener(jsonString);
            // Only the first JSON value in the string is read.
            jsonObject = jsonTokener.nextValue();
            if (jsonObject == null){
                return null;
            }
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
        JSONObject jObject;
        try {
            // A top-level array or scalar fails this cast, and the method returns null.
            jObject = JSONObject.class.cast(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
            jObject = null;
        }
        if (jObject == null) {
            return null;
        }
        try {
            if (jObject.has("Count")) {
                mCount = jObject.getInt("Count");
            }
            if (!jObject.has("Rows")) {
                return null;
            }
            JSONArray rows = jObject.getJSONArray("Rows");
            if (rows == null) {
                return null;
            }
            List<Map<String, String>> data = new ArrayList<>();
            for (int rowIndex = 0; rowIndex < rows.length(); rowIndex++) {
                JSONObject row = rows.getJSONObject(rowIndex);
                // Rows without "Cells" are skipped, so the list can be shorter than "Rows".
                if (row != null && row.has("Cells")) {
                    JSONArray cells = row.getJSONArray("Cells");
                    if (cells != null) {
                        Map<String, String> map = new HashMap<>();
                        for (int cellIndex = 0; cellIndex < cells.length(); cellIndex++) {
                            JSONObject cell = cells.getJSONObject(cellIndex);
                            if (cell != null) {
                                String key_name = null;
                                String key_value = null;
                                String key = null;
                                String value = null;
                                // Every key is scanned but only "Name" and "Value" are kept; e.g.
                                // {"Name":"count(*)","Value":"12"} adds count(*) mapped to "12".
                                Iterator<String> iterator = cell.keys();
                                while (iterator.hasNext()) {
                                    key = iterator.next();
                                    if (TextUtils.isEmpty(key)) {
                                        continue;
                                    }
                                    value = cell.getString(key);
                                    switch (key) {
                                        case "Name":
                                            key_name = value;
                                            break;
                                        case "Value":
                                            key_value = value;
                                            break;
                                    }
                                }
                                // A cell with no or empty "Name" adds nothing, and a name without
                                // "Value" maps to null. When two cells share a name, the later
                                // value wins.
                                if (!TextUtils.isEmpty(key_name)) {
                                    map.put(key_name, key_value);
                                }
                            }
                        }
                        // A row's map is added even when it is empty.
                        data.add(map);
                    }
                }
            }
            return data;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public int getCount() {
        return mCount;
    }
}
