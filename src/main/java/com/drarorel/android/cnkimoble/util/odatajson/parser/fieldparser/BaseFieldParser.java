/*
 * Turns a JSON array into a list of field objects, one per element, by copying ten known string
 * keys onto setters. Subclasses change the result type by overriding getBaseField and add keys by
 * overriding parserFieldEx, which runs for every non-empty key after the base switch. Any
 * exception in the base walk makes the whole call return null instead of a partial list.
 */
package com.drarorel.android.cnkimoble.util.odatajson.parser.fieldparser;

import android.text.TextUtils;

import com.drarorel.android.cnkimoble.util.odatajson.field.BaseField;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaseFieldParser implements FieldParser {

    @Override
    public List parserField(JSONArray jsonArray) {
        // Null gives null; an empty array gives an empty list.
        if (jsonArray == null) return null;
        try {
            List fieldList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                if (object != null) {
                    // A new object comes from the factory for each element, so subclasses receive
                    // only objects they created.
                    BaseField field = getBaseField();
                    Iterator<String> iterator = object.keys();
                    while (iterator.hasNext()) {
                        String name = iterator.next();
                        if (TextUtils.isEmpty(name)) continue;
                        switch (name) {
                            case "defaultSearch":
                                field.setDefaultSearch(object.getString(name));
                                break;
                            case "defaultSelect":
                                field.setDefaultSelect(object.getString(name));
                                break;
                            case "id":
                                field.setId(object.getString(name));
                                break;
                            case "key":
                                field.setKey(object.getString(name));
                                break;
                            case "field":
                                field.setField(object.getString(name));
                                break;
                            case "filter":
                                field.setFilter(object.getString(name));
                                break;
                            case "name_cn":
                                field.setCnName(object.getString(name));
                                break;
                            case "name_en":
                                field.setEnName(object.getString(name));
                                break;
                            case "supportFuzzy":
                                field.setSupportFuzzy(object.getString(name));
                                break;
                            case "supportPrecise":
                                field.setSupportPrecise(object.getString(name));
                                break;
                        }
                        // Runs after the base setters for this key, so the hook sees the field
                        // already updated; exceptions the hook catches itself do not stop the
                        // loop.
                        parserFieldEx(name, field, object);
                    }
                    fieldList.add(field);
                }
            }
            return fieldList;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception, for example when an element is not a JSON object.
        return null;
    }

    /**
     * Factory for the object each element fills; overrides must return a non-null object, since
     * the base loop calls setters on it directly.
     */
    protected BaseField getBaseField() {
        return new BaseField();
    }

    /**
     * 提供扩展方法
     * 便于扩展
     *
     * @param name
     * @param field
     * @param jsonObject
     */
    protected void parserFieldEx(String name, BaseField field, JSONObject jsonObject) {
    }
}
