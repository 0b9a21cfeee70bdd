/*
 * Extends the base field parser so that each array element becomes an AuthorField, and reads the
 * extra keys filter_en and order_prior through the base class's per-key hook.
 */
package com.drarorel.android.cnkimoble.util.odatajson.parser.fieldparser;

import android.text.TextUtils;

import com.drarorel.android.cnkimoble.util.odatajson.field.AuthorField;
import com.drarorel.android.cnkimoble.util.odatajson.field.BaseField;

import org.json.JSONObject;

public class AuthorFieldParser extends BaseFieldParser {

    @Override
    protected BaseField getBaseField() {
        return new AuthorField();
    }

    @Override
    protected void parserFieldEx(String name, BaseField field, JSONObject jsonObject) {
        // Keeps whatever the base hook does before reading author-specific keys.
        super.parserFieldEx(name, field, jsonObject);
        if (TextUtils.isEmpty(name)) return;
        if (field == null || jsonObject == null) return;
        AuthorField authorField = null;
        // The cast only succeeds for objects made by getBaseField here; any other field type
        // leaves the method without change.
        if (field instanceof AuthorField) {
            authorField = AuthorField.class.cast(field);
        }
        if (authorField == null) return;
        try {
            switch (name) {
                case "filter_en":
                    authorField.setFilterEn(jsonObject.getString(name));
                    break;
                case "order_prior":
                    authorField.setOrderPrior(jsonObject.getString(name));
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
