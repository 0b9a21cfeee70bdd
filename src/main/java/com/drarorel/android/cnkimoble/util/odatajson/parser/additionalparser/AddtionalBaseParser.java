/*
 * Converts each JSON object in an array into an Additional by copying a fixed set of string keys
 * onto its setters. It then passes every non-empty key to an overridable hook, so subclasses can
 * read extra keys. Any exception during the walk discards the whole result and yields null.
 */
package com.drarorel.android.cnkimoble.util.odatajson.parser.additionalparser;

import android.text.TextUtils;

import com.drarorel.android.cnkimoble.util.odatajson.publication.Additional;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddtionalBaseParser implements AdditionalParser {

    @Override
    public List<Additional> parserAdditional(JSONArray jsonArray) {
        // A null array gives null, while an empty array gives an empty list.
        if (jsonArray == null) return null;
        List<Additional> additionals = new ArrayList<>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                // getJSONObject throws when an element is not an object, which ends the loop
                // through the catch below.
                JSONObject object = jsonArray.getJSONObject(i);
                if (object != null) {
                    Additional additional = new Additional();
                    Iterator<String> iterator = object.keys();
                    while (iterator.hasNext()) {
                        String name = iterator.next();
                        // Empty keys are skipped before both the switch and the hook.
                        if (TextUtils.isEmpty(name)) continue;
                        switch (name) {
                            case "defaultSelect"://    是否默认
                                additional.setDefaultSelect(object.getString(name));
                                break;
                            case "filter"://       所属库
                                additional.setFilter(object.getString(name));
                                break;
                            case "id"://           id号
                                additional.setId(object.getString(name));
                                break;
                            case "key":
                                additional.setKey(object.getString(name));
                                break;
                            case "name_cn"://        中文名称
                                additional.setCnName(object.getString(name));
                                break;
                            case "name_en"://        英文名称
                                additional.setEnName(object.getString(name));
                                break;
                        }
                        // Runs after the switch for every key, including those already handled, so
                        // an override can overwrite a value the switch just set.
                        parserEx(name, additional, object);
                    }
                    additionals.add(additional);
                }
            }
            return additionals;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception; elements already parsed are dropped rather than
        // returned.
        return null;
    }

    /**
     * 扩展方法，
     * 便于后期各解析器的处理
     *
     * @param name
     * @param additional
     * @param object
     * @see #parserAdditional(JSONArray)
     */
    protected void parserEx(String name, Additional additional, JSONObject object) {

    }
}
