/*
 * Reads the JSON array stored under the key given at construction. Each object in that array
 * becomes an Author through AuthorObjectParser and is stored by id in a TreeMap ordered by
 * ParserCompare. Items that yield no object or an empty id are skipped. A null input, empty key or
 * absent key returns null instead of the map.
 */
package com.drarorel.android.cnkimoble.util.odatajson.parser;

import android.text.TextUtils;

import com.drarorel.android.cnkimoble.util.odatajson.odatatype.BaseOdataType;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class AuthorParser extends Parser{
	/**
	 * Created once per instance and never cleared, so a second parserOdataJson call adds to the
	 * same map.
	 */
	private Map<String, BaseOdataType> mAuthorObject;
	private String mKey;

	public AuthorParser(String key) {
		mAuthorObject = new TreeMap<String, BaseOdataType>(new ParserCompare());
		mKey = key;
	}

	@Override
	public Object parserOdataJson(JSONObject data) {
		if (data == null) {
			return null;
		}

		if (TextUtils.isEmpty(mKey)) {
			return null;
		}

		if (!data.has(mKey)) {
			return null;
		}

		try {
			JSONArray array = data.getJSONArray(mKey);
			if (array == null) {
				return null;
			}

			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				if (item == null) {
					continue;
				}

				// A new parser for each item, since a parser keeps the object it last built.
				ObjectParser<BaseOdataType> parser = new AuthorObjectParser();
				parser.parser(item);

				BaseOdataType author = parser.getObject();
				if (author == null || TextUtils.isEmpty(author.getId())) {
					continue;
				}

				// An id that the comparator treats as equal to an existing one replaces that
				// entry.
				mAuthorObject.put(author.getId(), author);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return mAuthorObject;
	}
}
