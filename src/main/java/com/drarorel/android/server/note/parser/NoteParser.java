/*
 * Turns a JSON sync response into a map of note items keyed by item id. It returns null when the
 * text is empty, is not a JSON object, has a false or missing result flag, carries an empty data
 * array, or fails anywhere while being read.
 */
package com.drarorel.android.server.note.parser;

import android.text.TextUtils;

import com.drarorel.android.cnkimobile.search.filter.IParser;
import com.drarorel.android.server.note.NoteSyncItem;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class NoteParser implements IParser<Map<String, NoteSyncItem>> {

	@Override
	public Map<String, NoteSyncItem> parser(String json) {
		if (TextUtils.isEmpty(json))
			return null;

		JSONTokener jsonParser = new JSONTokener(json);
		try {
			Object obj = jsonParser.nextValue();
			if (obj == null || !JSONObject.class.isInstance(obj)) {
				return null;
			}

			JSONObject jsonObj = (JSONObject) obj;
			// getBoolean throws when "result" is absent, and the catch below turns that into a
			// null return.
			if (!jsonObj.getBoolean("result"))
				return null;

			JSONArray dataArray = jsonObj.getJSONArray("data");
			if (dataArray.length() < 1)
				return null;

			Map<String, NoteSyncItem> sparseArray = new HashMap<String, NoteSyncItem>();
			for (int i = 0; i < dataArray.length(); i++) {
				JSONObject cur = dataArray.getJSONObject(i);
				NoteSyncItem item = new NoteSyncItem();
				item.deleted = cur.getInt("deleted");
				item.id = cur.getString("itemid");
				item.syncTime = cur.getString("time");
				// Entries that share an itemid overwrite each other, so the last one in the array
				// wins.
				sparseArray.put(item.id, item);
			}
			return sparseArray;
		} catch (Exception e) {

		}

		return null;
	}

}
