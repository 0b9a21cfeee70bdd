/*
 * Fills a PublicationBaseEx from the keys of one publication object, through the hook that
 * PublicationBaseParser calls for each key. Plain values such as type and queryfield are copied as
 * strings, while the "field", "sort" and "additional" arrays are passed to PublicationFieldParser,
 * BaseSortParser and AddtionalBaseParser. Work happens only when the object being built is a
 * PublicationBaseEx. One try around the switch means a bad value for one key is printed and the
 * next key is still read.
 */
package com.drarorel.android.cnkimoble.util.odatajson.parser;

import android.text.TextUtils;

import com.drarorel.android.cnkimoble.util.odatajson.parser.additionalparser.AddtionalBaseParser;
import com.drarorel.android.cnkimoble.util.odatajson.parser.fieldparser.PublicationFieldParser;
import com.drarorel.android.cnkimoble.util.odatajson.parser.sortparser.BaseSortParser;
import com.drarorel.android.cnkimoble.util.odatajson.publication.Additional;
import com.drarorel.android.cnkimoble.util.odatajson.publication.PublicationBase;
import com.drarorel.android.cnkimoble.util.odatajson.publication.PublicationBaseEx;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class PublicationBaseExParser extends PublicationBaseParser {

    @Override
    protected void parserPublicationEx(String item, PublicationBase publicationBase, JSONObject jsonObject) {
        super.parserPublicationEx(item, publicationBase, jsonObject);

        if (TextUtils.isEmpty(item)) {
            return;
        }

        if (publicationBase == null) {
            return;
        }

        if (jsonObject == null) {
            return;
        }

        PublicationBaseEx pubex = null;
        // Here the argument is cast, not a field; PublicationBaseParser passes its
        // mPublicationBase, so both refer to the object built by the current call.
        if (publicationBase instanceof PublicationBaseEx) {
            pubex = PublicationBaseEx.class.cast(publicationBase);
        }

        if (pubex == null) {
            return;
        }


        try {
            switch (item) {
                case "type":
                    pubex.setType(jsonObject.getString("type"));
                    break;
                case "field":
                    // getJSONArray throws for a non-array value; the exception goes to the catch
                    // below and leaves the field list unset for this entry.
                    parserField(pubex, jsonObject.getJSONArray("field"));
                    break;
                case "queryfield":
                    pubex.setQueryfield(jsonObject.getString("queryfield"));
                    break;
                case "queryPre":
                    pubex.setQueryPre(jsonObject.getString("queryPre"));
                    break;
                case "defaultSelect":
                    pubex.setDefaultSelect(jsonObject.getString("defaultSelect"));
                    break;
                case "showLineNumber":
                    pubex.setShowLineNumber(jsonObject.getString("showLineNumber"));
                    break;
                case "sort":
                    parserSort(pubex, jsonObject.getJSONArray("sort"));
                    break;
                case "detail":
                    break;

                case "additional":
                    parserAdditional(pubex, jsonObject.getJSONArray("additional"));
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //解析附加样式
   protected void parserAdditional(PublicationBaseEx pubex, JSONArray additionalObJsonArray) {
       // Only the array is checked first; the list is parsed even when pubex is null and then is
       // not stored.
       if (additionalObJsonArray == null){
           return;
       }

       AddtionalBaseParser parser = new AddtionalBaseParser();
       List<Additional>  additionalList = parser.parserAdditional(additionalObJsonArray);
       if (pubex != null) {
           pubex.setAdditional(additionalList);
       }
   }





   //排序规则
   protected void parserSort(PublicationBaseEx pub, JSONArray jsonArray) {
       // Unlike the other two helpers, both arguments are checked before any work, so a null pub
       // skips parsing entirely.
       if (pub == null) {
           return;
       }

       if (jsonArray == null) {
           return;
       }
       BaseSortParser parser = new BaseSortParser();
       pub.setSort(parser.sortParser(jsonArray));
   }


    //关联字段
   protected void parserField(PublicationBaseEx pub, JSONArray jsonArray) {
       if (jsonArray == null) {
           return;
       }

       // PublicationFieldParser is used here rather than the BaseFieldParser of the OData chain;
       // its list is stored only on a non-null pub.
       PublicationFieldParser parser = new PublicationFieldParser();
       List fieldList = parser.parserField(jsonArray);
       if (pub != null) {
           pub.setField(fieldList);
       }

   }
}
