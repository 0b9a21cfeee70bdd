/*
 * Produces a TranslateAssist and fills its extra settings on top of the keys handled by its parent
 * classes. It plugs into the per-key hook: the parent chain runs first for every key, then this
 * class handles detail, the hide flags, keyword length, English type and three nested example
 * objects. Each nested object is turned into a TranslateProperty by a small helper that reads
 * annotation, type and fields.
 */
package com.drarorel.android.cnkimoble.util.odatajson.parser.translateparser;

import android.text.TextUtils;

import com.drarorel.android.cnkimoble.util.odatajson.odatatype.BaseOdataType;
import com.drarorel.android.cnkimoble.util.odatajson.translateassist.TranslateAssist;
import com.drarorel.android.cnkimoble.util.odatajson.translateassist.TranslateProperty;

import java.util.Iterator;

import org.json.JSONObject;

public class TranslateAssistObjectParser extends TranslateAssistBaseParserEx {

    /**
     * The base parser calls this at the start of each parse, so every parse builds a new
     * TranslateAssist rather than reusing the previous one.
     */
    @Override
    protected BaseOdataType initTranslateBase() {

        return new TranslateAssist();
    }

    @Override
    protected void parserTranslateAssist(String key, BaseOdataType baseTranslate, JSONObject jsonObject) {

        // Runs the parent hook first so its keys, such as name_cn or sort, are handled before this
        // class checks its own; keys unknown to both are ignored.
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

        TranslateAssist translateAssist = null;

        try {

            if (baseTranslate instanceof TranslateAssist) {

                translateAssist = TranslateAssist.class.cast(baseTranslate);
            }

            if (null == translateAssist) {

                return;
            }

            switch (key) {

                case "detail":

                    translateAssist.setDetail(jsonObject.getString(key));

                    break;

                case "hideSelectField":

                    translateAssist.setHideSelectField(jsonObject.getString(key));

                    break;
                case "hideSelectSort":

                    translateAssist.setHideSelectSort(jsonObject.getString(key));

                    break;
                case "keywordsMaxLength":

                    translateAssist.setKeyWordsMaxLength(jsonObject.getString(key));

                    break;
                case "example_EN":

                    // getJSONObject throws if the value is not a JSON object, and the catch below
                    // then drops only this key, leaving the example unset.
                    JSONObject en = jsonObject.getJSONObject(key);

                    TranslateProperty exampleEn = parserProperty(en);

                    translateAssist.setExampleEn(exampleEn);

                    break;
                case "example_Bilingual":

                    JSONObject bilingualObject = jsonObject.getJSONObject(key);

                    TranslateProperty exampleBilingual = parserProperty(bilingualObject);

                    translateAssist.setExampleBilingual(exampleBilingual);

                    break;
                case "abstracts":

                    JSONObject abstractsObject = jsonObject.getJSONObject(key);

                    TranslateProperty abstracts = parserProperty(abstractsObject);

                    translateAssist.setAbstracts(abstracts);

                    break;

                case "type_en":

                    translateAssist.setTypeEn(jsonObject.getString(key));

                    break;
            }

        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    /**
     * Builds a TranslateProperty from a nested object; a null object gives null, and an
     * unrecognized key is skipped.
     */
    private TranslateProperty parserProperty(JSONObject jsonObject) {

        if (null == jsonObject) {

            return null;
        }

        TranslateProperty translateProperty = new TranslateProperty();

        Iterator<String> it = jsonObject.keys();

        while (it.hasNext()) {

            String key = it.next();

            if (TextUtils.isEmpty(key)) {

                continue;
            }

            // Each key has its own try, so a value that getString rejects leaves only that one
            // property unset, and the loop continues with the next key.
            try {

                switch (key) {

                    case "annotation":

                        translateProperty.setAnnotation(jsonObject.getString(key));

                        break;
                    case "type":

                        translateProperty.setType(jsonObject.getString(key));

                        break;
                    case "fields":

                        translateProperty.setFileds(jsonObject.getString(key));

                        break;
                }
            } catch (Exception e) {

                continue;
            }
        }

        return translateProperty;
    }
}
