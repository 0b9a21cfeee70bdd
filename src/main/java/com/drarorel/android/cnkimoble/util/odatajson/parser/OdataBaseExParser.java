/*
 * Adds six more keys to the OData parser's per-key hook, filling an ODataTypeEx. After the
 * parent's hook runs, the method returns unless the key, the node and the object are present and
 * the object under construction is an ODataTypeEx. The arrays under "field" and "sort" go to
 * BaseFieldParser and BaseSortParser, and four other keys are copied as strings. Each key has its
 * own try, so one malformed value is printed and skipped without stopping the caller's key loop.
 */
package com.drarorel.android.cnkimoble.util.odatajson.parser;

import android.text.TextUtils;

import com.drarorel.android.cnkimoble.util.odatajson.odatatype.ODataType;
import com.drarorel.android.cnkimoble.util.odatajson.odatatype.ODataTypeEx;
import com.drarorel.android.cnkimoble.util.odatajson.parser.fieldparser.BaseFieldParser;
import com.drarorel.android.cnkimoble.util.odatajson.parser.sortparser.BaseSortParser;
import com.drarorel.android.cnkimoble.util.odatajson.parser.sortparser.SortParser;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class OdataBaseExParser extends AbsOdataBaseTypeParser
{
    public OdataBaseExParser(){
        super();
    }


    protected void parserOdataEx(String item, ODataType odataType, JSONObject jsonNpde) {
        // The parent's handling runs before the checks below, so it still sees keys that this
        // class rejects or ignores.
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

        // Checked against mOdataType rather than the odataType argument; the loop in
        // OdataBaseParser.parser passes mOdataType itself as that argument.
        ODataTypeEx odataTypeEx = null;
        if (mOdataType instanceof ODataTypeEx) {
            odataTypeEx = ODataTypeEx.class.cast(mOdataType);
        }

        if (odataTypeEx == null) {
            return;
        }
        switch (item) {
            case "field":
                try {
                    // getJSONArray throws if "field" holds anything but an array; the catch keeps
                    // the loop going with the field list unset.
                    JSONArray jsonarrary = jsonNpde.getJSONArray(item);
                    parserField(jsonarrary);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;

            case "queryfield":
                try {
                    // getString turns a number or boolean into its text, so non-string JSON values
                    // are accepted for these keys too.
                    odataTypeEx.setQueryField(jsonNpde.getString(item));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case "defaultSelect":
               try {
                   odataTypeEx.setDefualtSelected(jsonNpde.getString(item));
               } catch (Exception e) {
                   e.printStackTrace();
               }

                break;

            case "showLineNumber":
               try {
                  odataTypeEx.setShowLineNumber(jsonNpde.getString(item));
               } catch (Exception e) {
                   e.printStackTrace();
               }

                break;

            case "foreign":
              try {
                  odataTypeEx.setForeign(jsonNpde.getString(item));
              } catch (Exception e) {
                  e.printStackTrace();
              }

                break;

            case "sort":
                try {
                    JSONArray jsonArray = jsonNpde.getJSONArray(item);
                    parserSort(jsonArray);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
        }

    }

    //解析关联字段
    protected void parserField(JSONArray jsonArray) {
        try {
            // Unlike parserSort, the list is built before the type check, and it is stored only
            // when mOdataType is an ODataTypeEx.
            BaseFieldParser parser = new BaseFieldParser();
            List fieldList = parser.parserField(jsonArray);
            if (mOdataType instanceof ODataTypeEx) {
                ODataTypeEx odataTypeEx = ODataTypeEx.class.cast(mOdataType);
                odataTypeEx.setFields(fieldList);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //排序规则
    protected void parserSort(JSONArray jsonArray) {
        try {
            SortParser parser = new BaseSortParser();
            if (mOdataType instanceof ODataTypeEx) {
               ODataTypeEx odataTypeEx = ODataTypeEx.class.cast(mOdataType);
               odataTypeEx.setSortList(parser.sortParser(jsonArray));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }





}
