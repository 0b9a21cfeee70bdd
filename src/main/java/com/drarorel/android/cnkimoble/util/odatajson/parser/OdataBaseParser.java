/*
 * Base of the OData parsers. parser() creates a fresh result through initBaseOdataType, then walks
 * the keys of one JSON object, copying five common string fields and passing every key, known or
 * not, to the parserOdataEx hook. Subclasses fill their own fields in that hook, and getObject
 * returns whatever the last call built.
 */
package com.drarorel.android.cnkimoble.util.odatajson.parser;

import android.text.TextUtils;

import com.drarorel.android.cnkimoble.util.odatajson.odatatype.BaseOdataType;
import com.drarorel.android.cnkimoble.util.odatajson.odatatype.ODataType;

import java.util.Iterator;

import org.json.JSONObject;

public abstract class OdataBaseParser implements OdataParser{
    /**
     * Replaced on every parser() call; it is null until the first call, or when initBaseOdataType
     * returns null.
     */
    protected ODataType mOdataType;

    protected abstract ODataType initBaseOdataType();

    @Override
    public BaseOdataType getObject() {
        return mOdataType;
    }

    @Override
    public void parser(JSONObject jsonObject) {
        // Created before the null check on the input, so a null jsonObject still leaves an empty
        // object for getObject.
        mOdataType = initBaseOdataType();
        //如果对象为空，或者，语法数据类型顶级类为空，或者Json数据对象为空，则不进行解析
        if (mOdataType == null) {
            return;
        }

        if (jsonObject == null) {
            return;
        }

        // One try covers the whole loop, so any exception that escapes a setter or the hook ends
        // the walk and keeps only the fields set so far.
        try {
            Iterator<String> iterator = jsonObject.keys();
            while(iterator.hasNext()) {
                String item = iterator.next();
                if (TextUtils.isEmpty(item)) {
                    break;
                }

                switch (item) {
                    case "id":
                      mOdataType.setId(jsonObject.getString(item));
                      break;

                    case "key":
                      mOdataType.setKey(jsonObject.getString(item));
                      break;

                    case "show":
                      mOdataType.setShow(jsonObject.getString(item));
                      break;

                    case "name_cn":
                      mOdataType.setCnName(jsonObject.getString(item));
                      break;

                    case "name_en":
                      mOdataType.setEnName(jsonObject.getString(item));
                      break;
                }

                parserOdataEx(item, mOdataType, jsonObject);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //定义为protected方法，子类用来进一步解析
    protected void parserOdataEx(String item, ODataType odataType, JSONObject jsonNpde) {
        //定义一个空方法，子类中可进一步解析，避免子类对上面的进行重复解析
    }


}
