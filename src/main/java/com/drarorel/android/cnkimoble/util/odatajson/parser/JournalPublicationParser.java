/*
 * Publication parser that supplies a JournalPublication. After the parent's handling of each key,
 * it copies the Chinese and foreign name variants, the foreign flag and type_en from string
 * values.
 */
package com.drarorel.android.cnkimoble.util.odatajson.parser;

import android.text.TextUtils;

import com.drarorel.android.cnkimoble.util.odatajson.publication.JournalPublication;
import com.drarorel.android.cnkimoble.util.odatajson.publication.PublicationBase;

import org.json.JSONObject;

public class JournalPublicationParser extends PublicationBaseExParser {

	@Override
	protected PublicationBase initPublicationBase() {
		return new JournalPublication();
	}

	/**
	 * Called once per key. super runs first, so keys handled by the parent are processed before
	 * the journal-only ones.
	 */
	@Override
	protected void parserPublicationEx(String key, PublicationBase type, JSONObject data) {
		super.parserPublicationEx(key, type, data);

		if (TextUtils.isEmpty(key)) {
			return;
		}

		if (type == null) {
			return;
		}

		if (data == null) {
			return;
		}

		// Objects that are not a JournalPublication return early. A failed read is printed and
		// affects only that key.
		try {
			JournalPublication publication = null;
			if (type instanceof JournalPublication) {
				publication = JournalPublication.class.cast(type);
			}
			if (publication == null) {
				return;
			}
			switch (key) {
				case "name_chinese_cn":
					publication.setNameChineseCn(data.getString(key));
					break;
				case "name_chinese_en":
					publication.setNameChineseEn(data.getString(key));
					break;
				case "name_foreign_cn":
					publication.setNameForeignCn(data.getString(key));
					break;
				case "name_foreign_en":
					publication.setNameForeignEn(data.getString(key));
					break;
				case "foreign":
					publication.setForeign(data.getString(key));
					break;
				case "detail_en":
					break;
				case "type_en":
					publication.setTypeEn(data.getString(key));
					break;
				default:
					break;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
