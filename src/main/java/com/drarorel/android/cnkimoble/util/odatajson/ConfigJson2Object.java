package com.drarorel.android.cnkimoble.util.odatajson;

import org.json.JSONObject;

/**
 * 将json转化成配置文件对象
 */
public interface ConfigJson2Object {
    /**
     * 此方法解析json并返回配置对象
     * @param odataJson 获取的json
     * @return 解析出的配置对象
     */
    Object parserOdataJson(JSONObject odataJson);
}
