/*
 * Uses an ODataTypeExEx as the object to fill and parses its field array with ChkdFieldParser,
 * replacing the inherited field handling.
 */
package com.drarorel.android.cnkimoble.util.odatajson.parser;

import com.drarorel.android.cnkimoble.util.odatajson.odatatype.ODataType;
import com.drarorel.android.cnkimoble.util.odatajson.odatatype.ODataTypeExEx;
import com.drarorel.android.cnkimoble.util.odatajson.parser.fieldparser.ChkdFieldParser;

import java.util.List;

import org.json.JSONArray;

public class CHKDParser extends OdataBaseExExParser {
	/**
	 * Set by initBaseOdataType, which must run before parserField so the field list has a target.
	 */
	private ODataTypeExEx mCHKD;

	@Override
	protected ODataType initBaseOdataType() {
		mCHKD = new ODataTypeExEx();
		return mCHKD;
	}

	@Override
	protected void parserField(JSONArray data){
		ChkdFieldParser parser = new ChkdFieldParser();
		try {
			List fieldList = parser.parserField(data);
			mCHKD.setFields(fieldList);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
