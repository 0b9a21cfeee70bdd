/*
 * Base of the translate parsers. parser walks a JSON object's keys, sets id and key on a fresh
 * object from initTranslateBase, and passes every key to the parserTranslateAssist hook that
 * subclasses override. Call parser before getObject, which returns the last object built.
 */
package com.drarorel.android.cnkimoble.util.odatajson.parser.translateparser;

import android.text.TextUtils;

import com.drarorel.android.cnkimoble.util.odatajson.odatatype.BaseOdataType;
import com.drarorel.android.cnkimoble.util.odatajson.parser.ObjectParser;

import java.util.Iterator;

import org.json.JSONObject;

public abstract class TranslateObjectBaseParser implements ObjectParser<BaseOdataType> {

    /**
     * Holds the result of the most recent parse; a null input leaves the previous one in place.
     */
    protected BaseOdataType mBaseTranslate;

    @Override
    public void parser(JSONObject jsonObject) {

        if (null == jsonObject) {

            return;
        }

        mBaseTranslate = initTranslateBase();

        if (null == mBaseTranslate) {

            return;
        }

        try {

            Iterator<String> it = jsonObject.keys();

            while (it.hasNext()) {

                String key = it.next();

                if (TextUtils.isEmpty(key)) {

                    continue;
                }

                // Only a failure reading id or key reaches the catch below, which stops the walk
                // and leaves the object partly filled. The hooks in TranslateAssistBaseParserEx
                // and TranslateAssistObjectParser catch their own errors.
                switch (key) {

                    case "id":

                        mBaseTranslate.setId(jsonObject.getString(key));

                        break;

                    case "key":

                        mBaseTranslate.setKey(jsonObject.getString(key));

                        break;
                }

                // Subclasses handle the remaining keys
                parserTranslateAssist(key, mBaseTranslate, jsonObject);
            }

        } catch (Exception e) {

            e.printStackTrace();
        }
    }


    protected void parserTranslateAssist(String key, BaseOdataType baseTranslate, JSONObject jsonObject) {

    }

    @Override
    public BaseOdataType getObject() {

        return mBaseTranslate;
    }

    abstract protected BaseOdataType initTranslateBase();
}
