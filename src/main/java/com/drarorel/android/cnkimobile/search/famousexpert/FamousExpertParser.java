/*
 * Turns a JSON search response into a list of CreatorBean, one per element of its "Rows" array,
 * reading each row's "Cells" as name/value pairs. The name comes from the group-name cell and the
 * code from the "CreatorCode" cell. Empty input, any parse failure or a missing "Rows" key yields
 * null rather than an empty list.
 */
package com.drarorel.android.cnkimobile.search.famousexpert;

import android.text.TextUtils;

import com.drarorel.android.cnkimobile.search.filter.IParser;
import com.drarorel.android.cnkimoble.bean.CreatorBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 名家解析器。
 *
 */
public class FamousExpertParser implements IParser<List<CreatorBean>> {

    @Override
    public List<CreatorBean> parser(String jsonString) {
        // Empty or null input returns null, so callers must handle null apart from an empty list.
        if (TextUtils.isEmpty(jsonString)){
            return null;
        }
        final List<CreatorBean> list = new ArrayList<>();
        JSONTokener jsonTokener;
        Object jsonObject;
        try {
            jsonTokener = new JSONTokener(jsonString);
            // nextValue reads only the first JSON value; a top-level array or scalar then fails
            // the cast below and the result is null.
            jsonObject = jsonTokener.nextValue();
            if (jsonObject == null){
                return null;
            }
        } catch (Exception e) {
            return null;
        }
        try {
            JSONObject jObject;
            try {
                jObject = JSONObject.class.cast(jsonObject);
            } catch (Exception e) {
                jObject = null;
            }
            if (jObject == null) return null;
            if (!jObject.has("Rows")) {
                return null;
            }
            JSONArray rows = jObject.getJSONArray("Rows");
            if (rows == null) {
                return null;
            }
            for (int rowIndex = 0; rowIndex < rows.length(); rowIndex++) {
                JSONObject row = rows.getJSONObject(rowIndex);
                if (row == null) {
                    continue;
                }
                // getJSONArray throws when "Cells" is absent, and the outer catch turns that into
                // null for the whole response, not just this row.
                JSONArray cells = row.getJSONArray("Cells");
                if (cells == null) {
                    continue;
                }
                // A bean is added for each row even if no cell matched, leaving its name and code
                // unset.
                CreatorBean creatorBean = new CreatorBean();
                for (int cellIndex = 0; cellIndex < cells.length(); cellIndex++) {
                    JSONObject cell = cells.getJSONObject(cellIndex);
                    if (cell == null || !cell.has("Name") || !cell.has("Value")) {
                        continue;
                    }
                    String name = cell.getString("Name");
                    String value = cell.getString("Value");
                    switch (name) {
                        case "CODENAME(__GROUPNAME#SYS_AUTHORCODENAME#0#1)":
                            // Only the text before the first comma is kept, e.g. "A,B,C" gives the
                            // name "A".
                            if (value.contains(",")) {
                                creatorBean.setName(value.substring(0, value.indexOf(",")));
                            } else {
                                creatorBean.setName(value);
                            }
                            break;
                        case "CreatorCode":
                            creatorBean.setCode(value);
                            break;
                        // The count cell is recognised but its value is not stored.
                        case "count(*)":
                            break;
                    }
                }
                list.add(creatorBean);
            }
            return list;
        } catch (Exception e) {
            return null;
        }
    }
}
