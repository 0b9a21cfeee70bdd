/*
 * Reads the array under a given key and builds one OData type object per entry, storing each under
 * its id in a TreeMap sorted by ParserCompare. The entry's "key" value picks the parser:
 * Literature and MedicalScience have their own, Author and TranslateAssistant share SpecialParser,
 * and any other value gets an OdataBaseExExParser building an ODataTypeExEx. Entries lacking a key
 * or an id are skipped, and an id seen twice keeps the later object.
 */
package com.drarorel.android.cnkimoble.util.odatajson.parser;

import android.text.TextUtils;

import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.cnkimoble.util.odatajson.odatatype.BaseOdataType;
import com.drarorel.android.cnkimoble.util.odatajson.odatatype.ODataType;
import com.drarorel.android.cnkimoble.util.odatajson.odatatype.ODataTypeExEx;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchParser extends Parser
{
    private String mKey;
    /**
     * Kept across calls and returned directly, so entries from earlier calls remain in it.
     */
    private Map<String, BaseOdataType> mOdataObject;
    public SearchParser(String key) {
        super();
        mOdataObject = new TreeMap<String, BaseOdataType>(new ParserCompare());
        mKey = key;
    }


    //采用key来判断解析器类型
    @Override
    public Object parserOdataJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        MyLog.v("odatatype", "class = " + jsonObject.getClass().getName());

        try {
            if (TextUtils.isEmpty(mKey)){
                return  null;
            }

            if (!jsonObject.has(mKey)) {
                return null;
            }

            JSONArray jsonObjectValues = jsonObject.getJSONArray(mKey);
            if (jsonObjectValues == null) {
                return null;
            }

            int length = jsonObjectValues.length();
            for(int i =0; i < length; i++) {
                // A non-object element makes getJSONObject throw, ending the loop at the outer
                // catch with the entries gathered so far.
                JSONObject jsonOdata = jsonObjectValues.getJSONObject(i);
                if (!jsonOdata.has("key")) {
                    continue;
                }
                String keystr = jsonOdata.getString("key");

                if (TextUtils.isEmpty(keystr)) {
                    continue;
                }

                OdataParser odataParser = null;
                switch (keystr) {
                    case "Literature":
                        odataParser = new ListeratureParser();
                        break;

                    case "MedicalScience":
                        odataParser = new CHKDParser();
                        break;

                    // Author has no statements of its own and falls through, so it is parsed by
                    // SpecialParser as well.
                    case "Author":

                    case "TranslateAssistant":
                        odataParser = new SpecialParser();
                        break;

                    default:
                        odataParser = new OdataBaseExExParser() {
                            @Override
                            protected ODataType initBaseOdataType() {
                                return new ODataTypeExEx();
                            }
                        };
                        break;

                }

                // Every parser exposes parser and getObject through OdataParser, so the switch
                // only has to choose the class.
                odataParser.parser(jsonOdata);
                BaseOdataType baseOdata = odataParser.getObject();
                if (baseOdata == null) {
                    continue;
                }

                String id = baseOdata.getId();
                if (TextUtils.isEmpty(id)) {
                   continue;
                }

                mOdataObject.put(id, baseOdata);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mOdataObject;
    }
}
