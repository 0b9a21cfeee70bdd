/*
 * Turns a JSON array of filter descriptions into a list of BaseFilter objects, one per array
 * element. Each element's keys are walked, and the eight recognized keys are read as strings and
 * copied through setters; any other key is ignored. Failures are not thrown: any exception during
 * parsing is printed and the whole call yields null, so callers must handle null as well as an
 * empty list.
 */
package com.drarorel.android.cnkimoble.util.odatajson.parser.filterparser;

import android.text.TextUtils;

import com.drarorel.android.cnkimoble.util.odatajson.odatatype.odatafilter.BaseFilter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaseFilterParser implements FilterParser {


    /**
     * A null array gives null, while an empty array gives an empty list. Example:
     * [{"id":"1","x":"y"},{"key":"k"}] yields two filters, the first with only id set and the
     * second with only key set.
     */
    @Override
    public List<BaseFilter> filterParser(JSONArray jsonArray) {

        try {

            if (jsonArray == null) {

                return null;
            }

            List<BaseFilter> results = new ArrayList<>();

            for (int i = 0; i < jsonArray.length(); i++) {

                // getJSONObject throws if an element is not an object, which reaches the catch
                // below and drops every filter already collected.
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                if (jsonObject == null) {

                    continue;
                }

                BaseFilter filter = new BaseFilter();

                Iterator<String> it = jsonObject.keys();

                while (it.hasNext()) {

                    String key = it.next();

                    if (!TextUtils.isEmpty(key)) {

                        switch (key) {

                            case "id":

                                filter.setId(jsonObject.getString(key));
                                break;

                            case "key":

                                filter.setKey(jsonObject.getString(key));
                                break;

                            case "name_cn":

                                filter.setCnName(jsonObject.getString(key));
                                break;

                            case "name_en":

                                filter.setEnName(jsonObject.getString(key));
                                break;

                            case "order":

                                filter.setOrder(jsonObject.getString(key));
                                break;

                            case "name":

                                filter.setName(jsonObject.getString(key));
                                break;

                            case "field":

                                filter.setField(jsonObject.getString(key));
                                break;

                            case "group":

                                filter.setGroup(jsonObject.getString(key));
                                break;
                        }
                    }
                }

                results.add(filter);
            }

            return results;
        } catch (Exception e) {

            e.printStackTrace();
        }

        return null;
    }
}
