/*
 * Extends the per-key hook of the OData parser chain with four more keys for an ODataTypeExEx
 * result. For each key the parent's hook runs first, and this one acts only when the object being
 * built is an ODataTypeExEx. The "Advanced" object and the "filter" array go to their own
 * sub-parsers, while "showAdvancedExpand" and "filterLinkageScreening" are stored as strings. Each
 * key is read inside its own try, so a bad value is printed and the caller's loop still reads the
 * remaining keys.
 */
package com.drarorel.android.cnkimoble.util.odatajson.parser;

import android.text.TextUtils;

import com.drarorel.android.cnkimoble.util.odatajson.advanced.Advanced;
import com.drarorel.android.cnkimoble.util.odatajson.odatatype.ODataType;
import com.drarorel.android.cnkimoble.util.odatajson.odatatype.ODataTypeEx;
import com.drarorel.android.cnkimoble.util.odatajson.odatatype.ODataTypeExEx;
import com.drarorel.android.cnkimoble.util.odatajson.parser.advanceparser.BaseAdvancedParser;
import com.drarorel.android.cnkimoble.util.odatajson.parser.filterparser.BaseFilterParser;
import com.drarorel.android.cnkimoble.util.odatajson.parser.filterparser.FilterParser;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class OdataBaseExExParser extends OdataBaseExParser
{
    protected void parserOdataEx(String item, ODataType odataType, JSONObject jsonNpde) {
        super.parserOdataEx(item, odataType, jsonNpde);
        //进一步验证数据合法化
        if (TextUtils.isEmpty(item)) {
            return;
        }

        if (jsonNpde == null) {
            return;
        }

        if (odataType == null) {
            return;
        }

        ODataTypeExEx odataTypeEx = null;
        // The cast is taken from the field mOdataType, the object created by the current parse
        // call, not from the odataType argument; any other type returns here after the parent's
        // handling.
        if (mOdataType instanceof ODataTypeExEx) {
            odataTypeEx = ODataTypeExEx.class.cast(mOdataType);
        }

        if (odataTypeEx == null) {
            return;
        }

        switch (item) {
            case "Advanced":
               try {
                   // getJSONObject throws when the value is not a JSON object, which lands in the
                   // catch and leaves Advanced unset.
                   JSONObject jsonObject = jsonNpde.getJSONObject(item);
                   parserAdvance(jsonObject);
               } catch (Exception e) {
                   e.printStackTrace();
               }
                break;

            case "filter":
               try {
                   JSONArray jsonArray = jsonNpde.getJSONArray(item);
                   parserFilter(jsonArray);
               } catch (Exception e) {
                   e.printStackTrace();
               }

                break;

            case "showAdvancedExpand":
              try {
                odataTypeEx.setShowAdvancedExpand(jsonNpde.getString(item));
              } catch (Exception e) {
                  e.printStackTrace();
              }
                break;

            case "filterLinkageScreening":
              try {
                  odataTypeEx.setFilterLinkageScreening(jsonNpde.getString(item));
              } catch (Exception e) {
                  e.printStackTrace();
              }
                break;
        }

    }


    //高级检索
    protected void parserAdvance(JSONObject jsonNpde) {
        // A fresh BaseAdvancedParser is built per call; its result is stored only on an
        // ODataTypeExEx and is otherwise dropped.
        try {
            BaseAdvancedParser parser = new BaseAdvancedParser();
            Advanced advanced = parser.advancedParser(jsonNpde);
            if (mOdataType instanceof ODataTypeExEx) {
                ODataTypeExEx odataTypeExEx = ODataTypeExEx.class.cast(mOdataType);
                odataTypeExEx.setAdvanced(advanced);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    //流程筛选
    protected void parserFilter(JSONArray jsonArray) {
        try {
            // The parser is always created, but filterParser runs only inside the type check, so
            // for other types the array is never parsed.
            FilterParser parser = new BaseFilterParser();
            if (mOdataType instanceof ODataTypeExEx) {
                ODataTypeExEx odataTypeExEx = ODataTypeExEx.class.cast(mOdataType);
                odataTypeExEx.setFilterList(parser.filterParser(jsonArray));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
