/*
 * Extends the base field parser so that each element becomes a LiteratureField, also reading
 * autoTranslation, filter_en and order_prior through the per-key hook.
 */
package com.drarorel.android.cnkimoble.util.odatajson.parser.fieldparser;

import android.text.TextUtils;

import com.drarorel.android.cnkimoble.util.odatajson.field.BaseField;
import com.drarorel.android.cnkimoble.util.odatajson.field.LiteratureField;

import org.json.JSONObject;

public class LiteratureFieldParser extends BaseFieldParser {

    @Override
    protected BaseField getBaseField() {
        return new LiteratureField();
    }

    @Override
    protected void parserFieldEx(String name, BaseField field, JSONObject jsonObject) {
        if (field == null && jsonObject == null) return;
        if (TextUtils.isEmpty(name)) return;
        // Also covers a null field, since instanceof is false for null, so only objects made by
        // getBaseField here are filled.
        if (!(field instanceof LiteratureField)) return;
        LiteratureField literatureField = null;
        try {
            if (field instanceof LiteratureField) {
                literatureField = LiteratureField.class.cast(field);
            }
            if (literatureField == null) return;
            // Each key reaches this switch once, after the base switch has seen it, so these three
            // keys only add to what the base parser sets.
            switch (name) {
                case "autoTranslation":
                    literatureField.setAutoTranslation(jsonObject.getString(name));
                    break;
                case "filter_en":
                    literatureField.setFilter_en(jsonObject.getString(name));
                    break;
                case "order_prior":
                    literatureField.setOrder_prior(jsonObject.getString(name));
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
