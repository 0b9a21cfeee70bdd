/*
 * Parser subclass whose initBaseOdataType returns null instead of creating a type object.
 */
package com.drarorel.android.cnkimoble.util.odatajson.parser;

import com.drarorel.android.cnkimoble.util.odatajson.odatatype.ODataType;

public class CDFDParser extends OdataBaseExExParser {

	@Override
	protected ODataType initBaseOdataType() {
		return null;
	}
}
