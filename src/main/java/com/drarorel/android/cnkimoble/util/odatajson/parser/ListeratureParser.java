/*
 * Parser for an OdataLiterature. It copies the English and foreign variants of names and settings,
 * and reads English-language sort and filter lists. initBaseOdataType creates the object and keeps
 * it in mLiterature, which every handler here writes to, so it must run before any key is parsed.
 * The main field array goes through LiteratureFieldParser, while filter and sort keep the parent's
 * handling.
 */
package com.drarorel.android.cnkimoble.util.odatajson.parser;

import android.text.TextUtils;

import com.drarorel.android.cnkimoble.util.odatajson.odatatype.ODataType;
import com.drarorel.android.cnkimoble.util.odatajson.odatatype.OdataLiterature;
import com.drarorel.android.cnkimoble.util.odatajson.parser.fieldparser.LiteratureFieldParser;
import com.drarorel.android.cnkimoble.util.odatajson.parser.filterparser.BaseFilterParser;
import com.drarorel.android.cnkimoble.util.odatajson.parser.filterparser.FilterParser;
import com.drarorel.android.cnkimoble.util.odatajson.parser.sortparser.BaseSortParser;
import com.drarorel.android.cnkimoble.util.odatajson.parser.sortparser.SortParser;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ListeratureParser extends OdataBaseExExParser {
	private OdataLiterature mLiterature;

	@Override
	protected ODataType initBaseOdataType() {
		mLiterature = new OdataLiterature();
		return mLiterature;
	}

	/**
	 * Runs the parent handling for the key first, then the literature-only keys below. An empty
	 * key, or null data or type, returns early.
	 */
	@Override
	protected void parserOdataEx(String key, ODataType type, JSONObject data) {
		super.parserOdataEx(key, type, data);

		if (TextUtils.isEmpty(key)) {
			return;
		}

		if (data == null) {
			return;
		}

		if (type == null) {
			return;
		}

		try {

			switch (key) {
				case "name_chinese_cn":
					mLiterature.setNameChineseCn(data.getString(key));
					break;
				case "name_chinese_en":
					mLiterature.setNameChineseEn(data.getString(key));
					break;
				case "name_foreign_cn":
					mLiterature.setNameForeignCn(data.getString(key));
					break;
				case "name_foreign_en":
					mLiterature.setNameForeignEn(data.getString(key));
					break;
				case "foreign":
					mLiterature.setForeign(data.getString(key));
					break;
				case "showAdvancedLanguage":
					mLiterature.setShowAdvancedLanguage(data.getString(key));
					break;
				case "queryfield_en":
					mLiterature.setQueryfieldEn(data.getString(key));
					break;
				case "showCreatorCode":
					mLiterature.setShowCreatorCode(data.getString(key));
					break;
				case "type_en":
					mLiterature.setTypeEn(data.getString(key));
					break;
				// Each list key has its own try, so a value that is not an array is printed here
				// and only this key is lost.
				case "sort_en":
					try {
						SortParser sortParser = new BaseSortParser();
						JSONArray array = data.getJSONArray(key);
						mLiterature.setSortEn(sortParser.sortParser(array));
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					break;
				// The English filter list goes through BaseFilterParser and is stored with
				// setFilterEnList.
				case "filter_en":
					try {
						FilterParser filterParser = new BaseFilterParser();
						JSONArray array = data.getJSONArray(key);
						mLiterature.setFilterEnList(filterParser.filterParser(array));
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					break;
				default:
					break;
			}


		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Replaces the inherited field handling. The field array yields a list built by
	 * LiteratureFieldParser, which is stored on mLiterature.
	 */
	@Override
	protected void parserField(JSONArray data){
		LiteratureFieldParser parser = new LiteratureFieldParser();
		try {
			List fieldList = parser.parserField(data);
			mLiterature.setFields(fieldList);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Filter and sort keep the parent's behavior; these overrides only delegate to it.
	 */
	@Override
	protected void parserFilter(JSONArray data){
		super.parserFilter(data);
	}

	@Override
	protected void parserSort(JSONArray data){
		super.parserSort(data);
	}
}
