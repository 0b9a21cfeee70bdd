/*
 * Turns a JSON array into a list of PublicationField objects, one per element, copying seven known
 * string keys. It implements the field parser contract directly rather than extending the base
 * field parser. It therefore has no factory or per-key hook, and it ignores keys such as
 * defaultSearch and supportFuzzy.
 */
package com.drarorel.android.cnkimoble.util.odatajson.parser.fieldparser;

import android.text.TextUtils;

import com.drarorel.android.cnkimoble.util.odatajson.publication.publicationfield.PublicationField;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PublicationFieldParser implements FieldParser {

    @Override
    public List parserField(JSONArray jsonArray) {
        if (jsonArray == null) return null;
        // The list is created before the try, but a failure still returns null below rather than
        // this partially filled list.
        List publicationFields = new ArrayList<>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                // A non-object element makes getJSONObject throw, which ends the whole parse.
                JSONObject object = jsonArray.getJSONObject(i);
                if (object != null) {
                    PublicationField field = new PublicationField();
                    Iterator<String> iterator = object.keys();
                    while (iterator.hasNext()) {
                        String name = iterator.next();
                        // Empty keys and keys outside the seven cases are skipped without error.
                        if (TextUtils.isEmpty(name)) continue;
                        switch (name) {
                            case "defaultSelect":
                                field.setDefaultSelect(object.getString(name));
                                break;
                            case "field":
                                field.setField(object.getString(name));
                                break;
                            case "filter":
                                field.setFilter(object.getString(name));
                                break;
                            case "id":
                                field.setId(object.getString(name));
                                break;
                            case "key":
                                field.setKey(object.getString(name));
                                break;
                            case "name_cn":
                                field.setCnName(object.getString(name));
                                break;
                            case "name_en":
                                field.setEnName(object.getString(name));
                                break;
                        }
                    }
                    // Each object element yields exactly one entry, even when none of its keys
                    // match, so the list length equals the number of elements.
                    publicationFields.add(field);
                }
            }
            return publicationFields;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
