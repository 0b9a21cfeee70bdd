/*
 * Parses the configuration JSON into one object per known top-level tag and keeps them in a map
 * for lookup by tag. Each recognised tag selects a parser built with that tag. The parser receives
 * the whole root object rather than the tag's value, so it looks up its own section. Unrecognised
 * and empty tags are skipped.
 */
package com.drarorel.android.cnkimoble.util.odatajson;

import android.text.TextUtils;

import com.drarorel.android.cnkimoble.util.odatajson.parser.AuthorParser;
import com.drarorel.android.cnkimoble.util.odatajson.parser.PublicationsParser;
import com.drarorel.android.cnkimoble.util.odatajson.parser.SearchParser;
import com.drarorel.android.cnkimoble.util.odatajson.parser.TranslateAssistParser;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ConfigObjectImp implements ConfigObjectGet {
    /**
     * 用来存储Odata对象的Map
     * 主要对象包括Literatures、Publications、Author、TranslateAssistant
     * 对外提供get方法，获取odata对象
     */
    private Map<String, Object> mObjects = new HashMap<>();

    @Override
    public void parserObjectJson(String object) {
        if (TextUtils.isEmpty(object)) {
            //json为空，返回无效
            return;
        }
        JSONTokener jsonTokener = new JSONTokener(object);
        Object jsonObject;
        try {
            if ((jsonObject = jsonTokener.nextValue()) == null) {
                //没有解析出对象，返回无效
                return;
            }
            // 获取一级tag的对应的值
            JSONObject object1 = (JSONObject) jsonObject;
            Iterator iterator = object1.keys();
            while (iterator.hasNext()) {
                String tag = (String) iterator.next();
                if (TextUtils.isEmpty(tag)) {
                    continue;
                }
                // A switch on a String compares with equals, so tags match case-sensitively; for
                // example, "author" does not select AUTHOR.
                switch (tag) {
                    case LITERATURES:
                        SearchParser searchParser = new SearchParser(tag);
                        Object odataObject1 = searchParser.parserOdataJson(object1);
                        // put overwrites any entry already stored under the tag. The map is never
                        // cleared, so a second parse adds to or replaces earlier results.
                        mObjects.put(tag, odataObject1);
                        break;
                    case PUBLICATION:
                        PublicationsParser publicationsParser = new PublicationsParser(tag);
                        Object odataObject2 = publicationsParser.parserOdataJson(object1);
                        mObjects.put(tag, odataObject2);
                        break;
                    case AUTHOR:
                        AuthorParser authorParser = new AuthorParser(tag);
                        Object odataObject3 = authorParser.parserOdataJson(object1);
                        mObjects.put(tag, odataObject3);
                        break;
                    case TRANSLATEASSIST:
                        TranslateAssistParser translateAssistParser = new TranslateAssistParser(tag);
                        Object odataObject4 = translateAssistParser.parserOdataJson(object1);
                        mObjects.put(tag, odataObject4);
                        break;
                    default:
                        break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Map<String, Object> getAllOdatabject() {
        // Returns the live map itself, so changes made by callers affect later lookups.
        return mObjects;
    }
}
