/*
 * Adds a second layer of key handling on top of TranslateObjectBaseParser. For each key the base
 * parser visits, this hook fills display, query and type properties on an ODataTypeEx, and it
 * hands the nested "sort" and "field" arrays to dedicated parsers. The class stays abstract, so a
 * subclass still supplies the object through initTranslateBase, and the hook acts only when that
 * object is an ODataTypeEx. The base parser calls the hook once per key, so each call handles at
 * most one key, and the per-call try/catch keeps one malformed value from stopping the remaining
 * keys.
 */
package com.drarorel.android.cnkimoble.util.odatajson.parser.translateparser;

import android.text.TextUtils;

import com.drarorel.android.cnkimoble.util.odatajson.odatatype.BaseOdataType;
import com.drarorel.android.cnkimoble.util.odatajson.odatatype.ODataTypeEx;
import com.drarorel.android.cnkimoble.util.odatajson.parser.fieldparser.TranslateFieldParser;
import com.drarorel.android.cnkimoble.util.odatajson.parser.sortparser.BaseSortParser;
import com.drarorel.android.cnkimoble.util.odatajson.parser.sortparser.SortParser;
import com.drarorel.android.cnkimoble.util.odatajson.sort.BaseSort;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class TranslateAssistBaseParserEx extends TranslateObjectBaseParser {

    @Override
    protected void parserTranslateAssist(String key, BaseOdataType baseTranslate, JSONObject jsonObject) {

        // Calling super first keeps the hook chain in order: parent handling runs, then this
        // class, then any subclass that calls super before its own keys.
        super.parserTranslateAssist(key, baseTranslate, jsonObject);

        if (TextUtils.isEmpty(key)) {

            return;
        }

        if (null == baseTranslate) {

            return;
        }

        if (null == jsonObject) {

            return;
        }

        ODataTypeEx translateAssist = null;

        try {

            // Objects of other types are left untouched, and the cast is reached only after the
            // instanceof check, so it cannot fail.
            if (baseTranslate instanceof ODataTypeEx) {

                translateAssist = ODataTypeEx.class.cast(baseTranslate);
            }

            if (null == translateAssist) {

                return;
            }

            switch (key) {

                case "name_cn":

                    translateAssist.setCnName(jsonObject.getString(key));
                    break;

                case "name_en":

                    translateAssist.setEnName(jsonObject.getString(key));
                    break;

                case "show":

                    translateAssist.setShow(jsonObject.getString(key));
                    break;

                case "queryfield":

                    translateAssist.setQueryField(jsonObject.getString(key));
                    break;

                case "type":

                    translateAssist.setType(jsonObject.getString(key));
                    break;

                case "showLineNumber":

                    translateAssist.setShowLineNumber(jsonObject.getString(key));
                    break;

                case "sort":

                    // getJSONArray throws if "sort" holds anything other than an array, and the
                    // catch below then skips only this key.
                    JSONArray sortArray = jsonObject.getJSONArray(key);

                    parserSort(translateAssist, sortArray);
                    break;

                case "field":

                    JSONArray fieldArray = jsonObject.getJSONArray(key);

                    parserField(translateAssist, fieldArray);
                    break;

                case "defaultSelect":

                    translateAssist.setDefualtSelected(jsonObject.getString(key));
                    break;

                case "foreign":

                    translateAssist.setForeign(jsonObject.getString(key));
                    break;
            }

        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    /**
     * Parses the sort array with a fresh BaseSortParser and stores the result. That result is null
     * if the parser hit any error, so the stored list may be null rather than empty.
     */
    protected void parserSort(ODataTypeEx translateAssist, JSONArray jsonArray) {

        if (null == translateAssist) {

            return;
        }

        if (null == jsonArray) {

            return;
        }

        try {

            SortParser parser = new BaseSortParser();

            List<BaseSort> results = parser.sortParser(jsonArray);

            translateAssist.setSortList(results);

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Delegates the "field" array to TranslateFieldParser and stores what it returns; null inputs
     * leave the object unchanged.
     */
    protected void parserField(ODataTypeEx translateAssistEx, JSONArray jsonArray) {

        if (null == translateAssistEx) {

            return;
        }

        if (null == jsonArray) {

            return;
        }

        try {

            TranslateFieldParser parser = new TranslateFieldParser();

            translateAssistEx.setFields(parser.parserField(jsonArray));
        } catch (Exception e) {

            e.printStackTrace();
        }
    }
}
