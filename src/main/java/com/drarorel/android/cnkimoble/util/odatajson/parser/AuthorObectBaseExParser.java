/*
 * Handles the keys shared by extended author entries, on top of the id and key handling in
 * AuthorObjectBaseParser. For each key the parent loop hands over, most values are read as strings
 * and copied to a matching BaseAuthorEx setter. The "Advanced", "sort" and "field" values are
 * passed to dedicated sub-parsers, and their results are stored on the same object.
 * AuthorObjectParser calls this version first and then handles its own keys.
 */
package com.drarorel.android.cnkimoble.util.odatajson.parser;

import android.text.TextUtils;

import com.drarorel.android.cnkimoble.util.odatajson.author.BaseAuthorEx;
import com.drarorel.android.cnkimoble.util.odatajson.odatatype.BaseOdataType;
import com.drarorel.android.cnkimoble.util.odatajson.parser.advanceparser.BaseAdvancedParser;
import com.drarorel.android.cnkimoble.util.odatajson.parser.fieldparser.AuthorFieldParser;
import com.drarorel.android.cnkimoble.util.odatajson.parser.sortparser.BaseSortParser;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class AuthorObectBaseExParser extends AuthorObjectBaseParser {

	/**
	 * Called once per key of the entry. It returns early when the key, type or data is missing, or
	 * when the object is not a BaseAuthorEx. Keys not listed fall through the default branch
	 * untouched.
	 */
	@Override
	protected void parserAuthorObjectEx(String key,BaseOdataType type, JSONObject data) {
		super.parserAuthorObjectEx(key,type, data);

		if (TextUtils.isEmpty(key)) {
			return;
		}

		if (type == null) {
			return;
		}

		if (data == null) {
			return;
		}

		// A value of the wrong JSON kind throws here. The exception is printed and only this key
		// is lost, because the parent loop calls this method again for the next key.
		try {
			BaseAuthorEx authorEx = null;
			if (type instanceof BaseAuthorEx) {
				authorEx = BaseAuthorEx.class.cast(type);
			}
			if (authorEx == null) {
				return;
			}
			switch (key) {
				case "name_cn":
					authorEx.setCnName(data.getString(key));
					break;
				case "name_en":
					authorEx.setEnName(data.getString(key));
					break;
				case "show":
					authorEx.setShow(data.getString(key));
					break;
				case "queryfield":
					authorEx.setQueryField(data.getString(key));
					break;
				case "type":
					authorEx.setType(data.getString(key));
					break;
				case "showLineNumber":
					authorEx.setShowLineNumber(data.getString(key));
					break;
				case "showAdvancedExpand":
					authorEx.setShowAdvancedExpand(data.getString(key));
					break;
				case "showAdvancedLanguage":
					authorEx.setShowAdvancedLanguage(data.getString(key));
					break;
				case "showCreatorCode":
					authorEx.setShowCreatorCode(data.getString(key));
					break;
				case "defaultSelect":
					authorEx.setDefualtSelected(data.getString(key));
					break;
				case "Advanced":
					parserAdvanced(authorEx,data.getJSONObject(key));
					break;
				case "sort":
					parserSort(authorEx,data.getJSONArray(key));
					break;
				case "field":
					parserField(authorEx,data.getJSONArray(key));
					break;
				default:
					break;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Builds a fresh BaseAdvancedParser for the nested object and stores its result. Null inputs
	 * return at once, and if the sub-parser throws, nothing is stored.
	 */
	protected void parserAdvanced(BaseAuthorEx authorEx,JSONObject data){
		if(authorEx == null || data == null){
			return ;
		}

		BaseAdvancedParser parser = new BaseAdvancedParser();
		try {
			authorEx.setAdvanced(parser.advancedParser(data));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same pattern for the sort array, using BaseSortParser and setSortList.
	 */
	protected void parserSort(BaseAuthorEx authorEx,JSONArray data){
		if(authorEx == null || data == null){
			return ;
		}

		BaseSortParser parser = new BaseSortParser();
		try {
			authorEx.setSortList(parser.sortParser(data));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Field entries go through AuthorFieldParser and the resulting list is stored with setFields.
	 * Null inputs return without touching the object.
	 */
	protected void parserField(BaseAuthorEx authorEx,JSONArray data){
		if(authorEx == null || data == null){
			return ;
		}

		AuthorFieldParser parser = new AuthorFieldParser();
		try {
			authorEx.setFields(parser.parserField(data));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
