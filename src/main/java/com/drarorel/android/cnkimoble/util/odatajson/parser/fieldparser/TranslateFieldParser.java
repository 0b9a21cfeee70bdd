/*
 * Extends the base field parser so that each element becomes a TranslateField, and reads filter_en
 * and order_prior through the per-key hook.
 */
package com.drarorel.android.cnkimoble.util.odatajson.parser.fieldparser;

import android.text.TextUtils;

import com.drarorel.android.cnkimoble.util.odatajson.field.BaseField;
import com.drarorel.android.cnkimoble.util.odatajson.field.TranslateField;

import org.json.JSONObject;

public class TranslateFieldParser extends BaseFieldParser {

    @Override
    protected BaseField getBaseField() {
        return new TranslateField();
    }

    @Override
    protected void parserFieldEx(String name, BaseField field, JSONObject jsonObject) {
        super.parserFieldEx(name, field, jsonObject);
        if (TextUtils.isEmpty(name)) return;
        // Guards against a null field or object before the cast, so a call from elsewhere with
        // missing arguments does nothing.
        if (field == null || jsonObject == null) return;
        TranslateField translateField = null;
        if (field instanceof TranslateField) {
            translateField = TranslateField.class.cast(field);
        }
        if (translateField == null) return;
        try {
            switch (name) {
                case "filter_en":
                    translateField.setFilterEn(jsonObject.getString(name));
                    break;
                case "order_prior":
                    translateField.setOrderPrior(jsonObject.getString(name));
                    break;
            }
        } catch (Exception e) {
            // A failed read of either key is printed and ignored, so the element keeps its other
            // values and is still added to the list.
            e.printStackTrace();
        }
    }
}
