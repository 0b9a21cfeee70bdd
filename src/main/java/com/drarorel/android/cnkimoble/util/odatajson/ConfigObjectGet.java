/*
 * Contract for turning configuration JSON into objects keyed by top-level tag. The constants name
 * the tags that ConfigObjectImp dispatches on.
 */
package com.drarorel.android.cnkimoble.util.odatajson;

import java.util.Map;

/*
 * 获取配置文件所有对象的接口
 */
public interface ConfigObjectGet {
    String LITERATURES = "Literatures";
    String PUBLICATION = "Publications";
    String AUTHOR = "Author";
    String TRANSLATEASSIST = "TranslateAssistant";

    /**
     * 此方法用来解析配置文件的json，并将其转化成对象
     * 都存放到map中，便于根据Key值取得
     */
    void parserObjectJson(String object);

    /**
     * @return map<tag, 配置对象>返回所有的配置对象
     */
    Map<String, Object> getAllOdatabject();



}
