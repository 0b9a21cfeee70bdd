/*
 * Turns a search response JSON string into a list of SearchResultListCell rows and records the
 * total in mCount. The top-level Count sets mCount, and each element of Rows becomes one cell. Id
 * and Type are copied into the cell, and Cells goes to parserCell, which turns each Name/Value
 * pair into a map entry. Any error in the outer parse is caught and printed, and null is returned.
 * Null is also returned for empty input or when Rows is absent.
 */
package com.drarorel.android.cnkimobile.search.adapter;

import android.text.TextUtils;

import com.drarorel.android.cnkimobile.search.AbsCountParser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class SearchResultParser extends AbsCountParser<List<SearchResultListCell>> {

    @Override
    public List<SearchResultListCell> parser(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) return null;
        try {

            Object obj = new JSONTokener(jsonStr).nextValue();
            if (obj == null) {
                return null;
            }
            JSONObject jsonObject = null;
            // If the top-level value is not an object, such as an array, the cast throws; the
            // catch below then makes the result null.
            jsonObject = JSONObject.class.cast(obj);

            if (jsonObject == null)
                return null;
            if (jsonObject.has("Count")) {
                // mCount is set before Rows is read, so it keeps the new total even if row parsing
                // later fails.
                mCount = jsonObject.getInt("Count");
            }
            if (jsonObject.has("Rows")) {
                JSONArray jsonArray = jsonObject.getJSONArray("Rows");
                if (jsonArray == null)
                    return null;
                List<SearchResultListCell> dataList = new ArrayList<SearchResultListCell>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    // A Rows element that is not an object throws here, and the outer catch
                    // discards the whole list.
                    JSONObject object = jsonArray.getJSONObject(i);
                    if (object == null)
                        continue;
                    SearchResultListCell cell = new SearchResultListCell();
                    Iterator<String> iterator = object.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        if (TextUtils.isEmpty(key))
                            continue;
                        // Keys other than Id, Type and Cells are ignored.
                        switch (key) {
                            case "Id":
                                String id = object.getString(key);
                                cell.setId(id);
                                break;
                            case "Type":
                                String type = object.getString(key);
                                cell.setType(type);
                                break;
                            case "Cells":
                                JSONArray cells = object.getJSONArray(key);
                                parserCell(cell, cells);
                                break;
                        }
                    }
                    // The cell is added even when it had no Id, Type or Cells.
                    dataList.add(cell);
                }
                return dataList;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Example: [{"Name":"Lemma","Value":"abc"}] puts Lemma to abc. Entries with no Name are
     * skipped, and a repeated Name overwrites the earlier value. An error stops at that entry, but
     * earlier entries stay, and the row is still kept because the exception is caught here.
     */
    private void parserCell(SearchResultListCell cell, JSONArray cells) {
        if (cell == null || cells == null)
            return;
        try {
            Map<String, String> dataList = cell.getDataList();
            for (int i = 0; i < cells.length(); i++) {
                JSONObject object = cells.getJSONObject(i);
                if (object == null)
                    continue;
                Iterator<String> keys = object.keys();
                String name = null;
                String value = null;
                while (keys.hasNext()) {
                    String key = keys.next();
                    if (TextUtils.isEmpty(key))
                        continue;
                    // Every key's value is read as a string, even for keys the switch then
                    // ignores.
                    String objectString = object.getString(key);
                    switch (key) {
                        case "Name":
                            name = objectString;
                            break;
                        case "Value":
                            value = objectString;
                            break;
                    }
                }
                // A Name with no Value stores null, which adapters treat as empty text.
                if (!TextUtils.isEmpty(name)) {
                    dataList.put(name, value);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
