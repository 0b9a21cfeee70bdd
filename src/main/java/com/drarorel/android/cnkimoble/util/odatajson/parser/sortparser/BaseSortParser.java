/*
 * Builds a list of BaseSort objects from a JSON array, one per element, copying eight recognized
 * keys through setters and ignoring all others. It follows the same pattern as the filter parser:
 * sort and filter entries share the id, key and both name keys but differ in their extra keys.
 * TranslateAssistBaseParserEx stores the result on the parsed object even when it is null.
 */
package com.drarorel.android.cnkimoble.util.odatajson.parser.sortparser;

import android.text.TextUtils;

import com.drarorel.android.cnkimoble.util.odatajson.sort.BaseSort;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaseSortParser implements SortParser {


    /**
     * Returns null for a null array or on any exception, and an empty list for an empty array. A
     * value that getString cannot return aborts the whole parse, not just that key.
     */
    @Override
    public List<BaseSort> sortParser(JSONArray jsonArray) {

        try {

            if (jsonArray == null) {

                return null;
            }

            List<BaseSort> results = new ArrayList<>();

            for (int i = 0; i < jsonArray.length(); i++) {

                // A non-object element throws here and sends control to the catch.
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                if (null == jsonObject) {

                    continue;
                }

                BaseSort baseSort = new BaseSort();

                Iterator<String> it = jsonObject.keys();

                while (it.hasNext()) {

                    String key = it.next();

                    if (!TextUtils.isEmpty(key)) {

                        switch (key) {

                            case "id":
                                baseSort.setId(jsonObject.getString(key));
                                break;

                            case "key":

                                baseSort.setKey(jsonObject.getString(key));
                                break;

                            case "name_en":

                                baseSort.setEnName(jsonObject.getString(key));
                                break;

                            case "name_cn":

                                baseSort.setCnName(jsonObject.getString(key));
                                break;

                            case "defaultSelect":

                                baseSort.setDefaultSelect(jsonObject.getString(key));
                                break;

                            case "filter":

                                baseSort.setfilter(jsonObject.getString(key));
                                break;

                            case "field":

                                baseSort.setField(jsonObject.getString(key));
                                break;

                            case "defaultReverse":

                                baseSort.setDefaultReverse(jsonObject.getString(key));
                                break;
                        }
                    }
                }

                results.add(baseSort);
            }

            return results;
        } catch (Exception e) {

            e.printStackTrace();
        }

        return null;
    }
}
