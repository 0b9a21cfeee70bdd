/*
 * Adds handling of a "type" entry to the per-key hook, copying its string value onto the held
 * ODataType. The superclass hook runs first for every key. It returns early when the key is empty,
 * the data or type is null, or the held object is not an ODataTypeEx.
 */
package com.drarorel.android.cnkimoble.util.odatajson.parser;

import android.text.TextUtils;

import com.drarorel.android.cnkimoble.util.odatajson.odatatype.ODataType;
import com.drarorel.android.cnkimoble.util.odatajson.odatatype.ODataTypeEx;

import org.json.JSONObject;

public abstract class AbsOdataBaseTypeParser extends OdataBaseParser {

	@Override
	protected void parserOdataEx(String key,ODataType type, JSONObject data) {
		super.parserOdataEx(key,type, data);

		if (TextUtils.isEmpty(key)) {
			return;
		}

		if (data == null) {
			return;
		}

		if (type == null) {
			return;
		}

		ODataTypeEx oDataTypeEx = null;
		if (mOdataType instanceof ODataTypeEx) {
			oDataTypeEx = ODataTypeEx.class.cast(mOdataType);
		}

		if (oDataTypeEx == null) {
			return;
		}
		// A failed read is printed and not rethrown to the caller.
		try {
			switch (key) {
				case "type":
					mOdataType.setType(data.getString(key));
					break;
				default:
					break;
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}
}
