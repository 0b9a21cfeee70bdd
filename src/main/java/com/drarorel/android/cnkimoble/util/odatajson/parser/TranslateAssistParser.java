/*
 * Builds a TreeMap of translation-assistant entries keyed by id and ordered by ParserCompare, from
 * the array stored under the key given to the constructor. Each element is parsed by a new
 * TranslateAssistObjectParser, and entries whose object is null or has an empty id are skipped.
 */
package com.drarorel.android.cnkimoble.util.odatajson.parser;

import android.text.TextUtils;

import com.drarorel.android.cnkimoble.util.odatajson.odatatype.BaseOdataType;
import com.drarorel.android.cnkimoble.util.odatajson.parser.translateparser.TranslateAssistObjectParser;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class TranslateAssistParser extends Parser {
    /**
     * Created once and returned as is, so later calls add to it and a repeated id overwrites the
     * earlier entry.
     */
    private  Map<String,BaseOdataType> mTranslateObject;

    //the key is where to get the json array
    private String mKey;


    public TranslateAssistParser (String key) {
        super();
        mTranslateObject = new TreeMap<>(new ParserCompare());
        mKey = key;
    }
    @Override
    public Object parserOdataJson(JSONObject jsonObject) {
       // Null is returned only for these input checks; once the array is found, the map is
       // returned even if an exception cut the loop short.
       if (jsonObject == null) {
           return null;
       }

       if (TextUtils.isEmpty(mKey)) {
           return null;
       }

       if (!jsonObject.has(mKey)) {
           return null;
       }

       try {
           JSONArray jsonArray =  jsonObject.getJSONArray(mKey);
           if (jsonArray == null) {
               return null;
           }

           int length = jsonArray.length();
           for (int  i = 0; i < length; i++) {
                JSONObject jsonNpde = jsonArray.getJSONObject(i);
                if (jsonNpde == null) {
                    continue;
                }

               TranslateAssistObjectParser parser = new TranslateAssistObjectParser();
                parser.parser(jsonNpde);
               BaseOdataType  baseOdata = parser.getObject();
               if (baseOdata == null) {
                   continue;
               }

               if (TextUtils.isEmpty(baseOdata.getId())) {
                   continue;
               }

               mTranslateObject.put(baseOdata.getId(), baseOdata);

           }
       } catch (Exception e) {
           e.printStackTrace();
       }

        return mTranslateObject;
    }
}
