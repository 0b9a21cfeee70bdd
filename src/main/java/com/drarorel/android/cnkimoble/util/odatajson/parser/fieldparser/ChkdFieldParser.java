/*
 * Extends the base field parser so that each element becomes a ChkdField and the filterSpecial key
 * is also read.
 */
package com.drarorel.android.cnkimoble.util.odatajson.parser.fieldparser;

import android.text.TextUtils;

import com.drarorel.android.cnkimoble.util.odatajson.field.BaseField;
import com.drarorel.android.cnkimoble.util.odatajson.field.ChkdField;

import org.json.JSONObject;

public class ChkdFieldParser extends BaseFieldParser {

    @Override
    protected BaseField getBaseField() {
        return new ChkdField();
    }

    @Override
    protected void parserFieldEx(String name, BaseField field, JSONObject jsonObject) {
        if (field == null && jsonObject == null) return;
        if (TextUtils.isEmpty(name)) return;
        // Also returns when field is null, since instanceof is false for null.
        if (!(field instanceof ChkdField)) return;
        ChkdField chkdField = null;
        try {
            if (field instanceof ChkdField) {
                chkdField = ChkdField.class.cast(field);
            }
            if (chkdField == null) return;
            // Other keys are left to the base parser; a failed read here is caught below, so the
            // element is still added.
            switch (name) {
                case "filterSpecial":
                    chkdField.setFilterSpecial(jsonObject.getString(name));
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
