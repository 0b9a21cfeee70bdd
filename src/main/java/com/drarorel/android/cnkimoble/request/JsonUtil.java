/*
 * Converts between Java strings and JSON objects. Two builders turn alternating key/value
 * arguments into a flat JSON object string. Two readers test or extract from a JSON object string,
 * swallowing parse errors.
 */
package com.drarorel.android.cnkimoble.request;

import com.drarorel.android.cnkimoble.util.LogSuperUtil;

import org.json.JSONObject;

public class JsonUtil {
    /**
     * 建议使用toJson的方法
     * 传入键值对，返回json
     * @param args 全奇数为key，后面全偶数为value
     */
    @Deprecated
    public static String toJsonFromKeyValues(String ...args){
        String json = "{}";
        // An odd argument count or a null array skips all pairs and returns "{}". Otherwise the
        // trailing comma is cut, so ("a","1","b",null) gives {"a":"1","b":""}.
        if (args != null && (args.length % 2) == 0) {
            String jsonStr = "";
            for (int i = 0; i < args.length / 2; i++) {
                String key = args[2 * i];
                String value = args[2 * i + 1];
                value = value == null ? "" : value;
                jsonStr += "\"" + key + "\":\"" + value +"\",";
            }
            if (!jsonStr.isEmpty()) {
                json = "{" + jsonStr.substring(0, jsonStr.lastIndexOf(",")) + "}";
            }
        }
        return json;
    }

    /**
     * 传入键值对，返回json
     * @param args 全奇数为key，后面全偶数为value
     */
    public static String toJson(String ...args){
        // Same pairing as toJsonFromKeyValues, but JSONObject does the quoting. A repeated key
        // keeps its last value, and odd-length input yields "{}".
        JSONObject jsonObject = new JSONObject();

        if(args != null && (args.length % 2) == 0){
            for (int i = 0 ;i < args.length/2; i++) {
                String key = args[2 * i];
                String value = args[2 * i + 1];
                value = value == null ? "" : value;
                try {
                    // A failing put is logged, and only that pair is skipped.
                    jsonObject.put(key,value);
                } catch (Exception e) {
                    LogSuperUtil.i("mycrash", "e=" + e);
                }
            }
        }
        return jsonObject.toString();
    }

    public static String getFieldValue(String json,String field){
        String value = "";
        try {
            JSONObject jsonObject=new JSONObject(json);
            // Returns "" when the text is not a JSON object or the field is absent.
            value=jsonObject.getString(field);
        } catch (Exception e) {
        }
        return value;
    }

    public static boolean isJson(String str){
        boolean flag=false;
        try {
            // Only object text counts, so "[1]" or a plain string returns false.
            new JSONObject(str);
            flag=true;
        } catch (Exception e) {
        }
        return flag;
    }
}
