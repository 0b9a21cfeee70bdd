/*
 * Turns a JSON reply into a map from each key of its data object to that key's integer value. Each
 * check along the way returns null on a mismatch: empty text, a top value that is not an object, a
 * missing or false result, or a missing data object. Example: {"result":true,"data":{"a":1,"b":0}}
 * gives {a=1, b=0}.
 */
package com.drarorel.android.cnkimobile.search.subscribed;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.drarorel.android.cnkimobile.search.filter.IParser;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class SubscribeParser implements IParser<ArrayMap<String, Integer>> {
    @Override
    public ArrayMap<String, Integer> parser(String jsonTxt) {

        if (TextUtils.isEmpty(jsonTxt)) {
            return null;
        }

        JSONTokener jsonTokener = new JSONTokener(jsonTxt);

        try {

            Object json = jsonTokener.nextValue();

            if (null == json) {
                return null;
            }

            JSONObject jsonObject = null;

            try {
                // The cast throws when the top value is an array or a string; the catch leaves
                // jsonObject null.
                jsonObject = JSONObject.class.cast(json);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (null == jsonObject) {
                return null;
            }

            if (!jsonObject.has("result")) {
                return null;
            }

            // getBoolean throws JSONException for a value that is not a boolean, which ends in the
            // null return below.
            if (!jsonObject.getBoolean("result")) {
                return null;
            }

            if (!jsonObject.has("data")) {
                return null;
            }

            jsonObject = jsonObject.getJSONObject("data");

            if (null == jsonObject) {
                return null;
            }

            ArrayMap<String, Integer> arrayMap = new ArrayMap<>();

            Iterator<String> keys = jsonObject.keys();

            while (keys.hasNext()) {
                String key = keys.next();
                // A non-numeric value makes getInt throw, which discards the whole map and returns
                // null.
                arrayMap.put(key, jsonObject.getInt(key));
            }

            return arrayMap;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }
}
