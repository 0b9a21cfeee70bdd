/*
 * Parses an OData entry into a SpecialOdataType, adding two string keys, "Special" and
 * "AdvancedHidden", to the five common fields handled by OdataBaseParser. It extends the base
 * parser directly, so the field, sort, advanced and filter handling of the other OData parsers
 * does not apply to its entries.
 */
package com.drarorel.android.cnkimoble.util.odatajson.parser;

import android.text.TextUtils;

import com.drarorel.android.cnkimoble.util.odatajson.odatatype.ODataType;
import com.drarorel.android.cnkimoble.util.odatajson.odatatype.SpecialOdataType;

import org.json.JSONObject;

public class SpecialParser extends OdataBaseParser
{

    public SpecialParser(){
        super();
    }

    @Override
    protected ODataType initBaseOdataType() {
        return new SpecialOdataType();
    }


    @Override
    protected void parserOdataEx(String item, ODataType odataType, JSONObject jsonNpde) {
        super.parserOdataEx(item, odataType, jsonNpde);
        if (TextUtils.isEmpty(item)) {
            return;
        }

        if (jsonNpde == null) {
            return;
        }

        if (odataType == null) {
            return;
        }

        SpecialOdataType specialOdataType = null;
        // The cast uses the field set by initBaseOdataType, which in this class returns a
        // SpecialOdataType.
        if (mOdataType instanceof SpecialOdataType) {
            specialOdataType = SpecialOdataType.class.cast(mOdataType);
        }

        if (specialOdataType == null) {
            return;
        }

        switch (item) {
            case "Special":
                try {
                    // A failed read is printed and leaves the value unset, without stopping the
                    // caller's key loop.
                    specialOdataType.setSpecial(jsonNpde.getString(item));

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case "AdvancedHidden":
                try {
                    specialOdataType.setAdvancedHidden(jsonNpde.getString(item));

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
