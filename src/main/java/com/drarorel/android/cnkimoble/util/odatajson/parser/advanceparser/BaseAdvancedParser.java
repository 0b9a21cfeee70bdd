/*
 * Builds an Advanced object from a JSON object whose data, match and relation keys each hold an
 * array. Each array goes to its own private parser, which turns every element into a BaseData,
 * BaseMatch or BaseRelation by copying named string keys. The result is stored in a field that
 * each call replaces, and that same object is returned. The inner parsers catch their own errors
 * and return null, so a bad element empties only that one list, while an error at the top level
 * makes the whole call return null.
 */
package com.drarorel.android.cnkimoble.util.odatajson.parser.advanceparser;

import android.text.TextUtils;

import com.drarorel.android.cnkimoble.util.odatajson.advanced.Advanced;
import com.drarorel.android.cnkimoble.util.odatajson.advanced.BaseData;
import com.drarorel.android.cnkimoble.util.odatajson.advanced.BaseMatch;
import com.drarorel.android.cnkimoble.util.odatajson.advanced.BaseRelation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *
 * 逻辑，数据对象解析
 *
 */

public class BaseAdvancedParser implements AdvancedParser {

    /**
     * Holds the object built by the latest call; each call starts a fresh one before reading any
     * keys, so an earlier result is not changed by later calls.
     */
    private Advanced mAdvanced;

    @Override
    public Advanced advancedParser(JSONObject jsonObject) {
        // A null object gives null without touching the stored result.
        if (jsonObject == null) return null;
        try {
            mAdvanced = new Advanced();
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String name = iterator.next();
                // Keys other than data, match and relation are ignored.
                if (TextUtils.isEmpty(name)) continue;
                switch (name) {
                    case "data"://    数据
                        // getJSONArray throws if the value is not an array, which skips the
                        // remaining keys and returns null from the catch below.
                        List<BaseData> dataList = parserData(jsonObject.getJSONArray(name));
                        // If an element inside the array fails, parserData returns null and that
                        // null is stored as the list, while parsing of the other keys continues.
                        mAdvanced.setDataList(dataList);
                        break;
                    case "match"://     匹配关系
                        List<BaseMatch> matchList = parserMatch(jsonObject.getJSONArray(name));
                        mAdvanced.setMatchList(matchList);
                        break;
                    case "relation"://             数据逻辑
                        List<BaseRelation> relationList = parserRelation(jsonObject.getJSONArray(name));
                        mAdvanced.setRelationList(relationList);
                        break;
                }
            }
            // Returns the field itself, so the caller and this parser share the same object until
            // the next call.
            return mAdvanced;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 数据解析
     *
     * @param jsonArray
     * @return
     */
    private List<BaseData> parserData(JSONArray jsonArray) {
        // An empty array gives an empty list; null gives null.
        if (jsonArray == null) return null;
        try {
            List<BaseData> baseDataList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                // getJSONObject throws for a non-object element, which drops every element parsed
                // so far and returns null.
                JSONObject object = jsonArray.getJSONObject(i);
                if (object != null) {
                    BaseData baseData = new BaseData();
                    Iterator<String> iterator = object.keys();
                    while (iterator.hasNext()) {
                        String name = iterator.next();
                        if (TextUtils.isEmpty(name)) continue;
                        // For example, an element with id, field and name_cn fills those three
                        // properties and leaves the rest untouched; unknown keys are ignored.
                        switch (name) {
                            case "field":
                                baseData.setField(object.getString(name));
                                break;
                            case "id":
                                baseData.setId(object.getString(name));
                                break;
                            case "input":
                                baseData.setInput(object.getString(name));
                                break;
                            case "key":
                                baseData.setKey(object.getString(name));
                                break;
                            case "name_cn":
                                baseData.setCnName(object.getString(name));
                                break;
                            case "name_en":
                                baseData.setEnName(object.getString(name));
                                break;
                        }
                    }
                    baseDataList.add(baseData);
                }
            }
            return baseDataList;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 匹配解析
     *
     * @param jsonArray
     * @return
     */
    private List<BaseMatch> parserMatch(JSONArray jsonArray) {
        // Follows the same steps as parserData but fills BaseMatch, reading value instead of field
        // and input.
        if (jsonArray == null) return null;
        try {
            List<BaseMatch> baseMatches = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                if (object != null) {
                    BaseMatch baseMatch = new BaseMatch();
                    Iterator<String> iterator = object.keys();
                    while (iterator.hasNext()) {
                        String name = iterator.next();
                        if (TextUtils.isEmpty(name)) continue;
                        // Keys are matched exactly, so name_cn and Name_CN are treated
                        // differently; only the five listed keys are copied.
                        switch (name) {
                            case "id":
                                baseMatch.setId(object.getString(name));
                                break;
                            case "key":
                                baseMatch.setKey(object.getString(name));
                                break;
                            case "name_cn":
                                baseMatch.setCnName(object.getString(name));
                                break;
                            case "name_en":
                                baseMatch.setEnName(object.getString(name));
                                break;
                            case "value":
                                baseMatch.setValue(object.getString(name));
                                break;
                        }
                    }
                    baseMatches.add(baseMatch);
                }
            }
            return baseMatches;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception, so one malformed match element loses the whole match
        // list.
        return null;
    }

    /**
     * 逻辑解析
     *
     * @param jsonArray
     * @return
     */
    private List<BaseRelation> parserRelation(JSONArray jsonArray) {
        // Follows the same steps as parserMatch and reads the same five keys, but fills
        // BaseRelation objects.
        if (jsonArray == null) return null;
        try {
            List<BaseRelation> baseRelations = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                if (object != null) {
                    BaseRelation baseRelation = new BaseRelation();
                    Iterator<String> iterator = object.keys();
                    while (iterator.hasNext()) {
                        String name = iterator.next();
                        if (TextUtils.isEmpty(name)) continue;
                        switch (name) {
                            case "id":
                                baseRelation.setId(object.getString(name));
                                break;
                            case "key":
                                baseRelation.setKey(object.getString(name));
                                break;
                            case "name_cn":
                                baseRelation.setCnName(object.getString(name));
                                break;
                            case "name_en":
                                baseRelation.setEnName(object.getString(name));
                                break;
                            case "value":
                                baseRelation.setValue(object.getString(name));
                                break;
                        }
                    }
                    baseRelations.add(baseRelation);
                }
            }
            return baseRelations;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null here reaches advancedParser as a null relation list, not as a failure of the whole
        // parse.
        return null;
    }
}
