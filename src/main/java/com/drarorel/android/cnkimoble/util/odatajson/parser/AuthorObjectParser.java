/*
 * Concrete author parser. It supplies an Author as the object to fill and adds Author-only keys:
 * the Chinese and foreign name variants, foreign, type_en and the filter and hide flags. Each key
 * first passes through the shared extended author handling in the superclass and then through this
 * switch. The key sets of the two levels do not overlap, so each key is copied by at most one of
 * them.
 */
package com.drarorel.android.cnkimoble.util.odatajson.parser;

import android.text.TextUtils;

import com.drarorel.android.cnkimoble.util.odatajson.author.Author;
import com.drarorel.android.cnkimoble.util.odatajson.odatatype.BaseOdataType;

import org.json.JSONObject;

public class AuthorObjectParser extends AuthorObectBaseExParser {
	@Override
	protected BaseOdataType initPublicationBase() {
		return new Author();
	}

	@Override
	protected void parserAuthorObjectEx(String key, BaseOdataType type, JSONObject data) {
		super.parserAuthorObjectEx(key, type, data);

		if (TextUtils.isEmpty(key)) {
			return;
		}

		if (type == null) {
			return;
		}

		if (data == null) {
			return;
		}

		// Each value is read with getString. A failure is printed and affects only the current
		// key.
		try {
			Author author = null;
			if (type instanceof Author) {
				author = Author.class.cast(type);
			}
			if (author == null) {
				return;
			}
			switch (key) {
				case "name_chinese_cn":
					author.setNameChineseCn(data.getString(key));
					break;
				case "name_chinese_en":
					author.setNameChineseEn(data.getString(key));
					break;
				case "name_foreign_cn":
					author.setNameForeignCn(data.getString(key));
					break;
				case "name_foreign_en":
					author.setNameForeignEn(data.getString(key));
					break;
				case "foreign":
					author.setForeign(data.getString(key));
					break;
				case "type_en":
					author.setTypeEn(data.getString(key));
					break;
				case "filterLinkageScreening":
					author.setFilterLinkageScreen(data.getString(key));
					break;
				case "hideSelectField":
					author.setHideSelectField(data.getString(key));
					break;
				case "hideSelectSort":
					author.setHideSelectSort(data.getString(key));
					break;
				default:
					break;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Returns the same field the parent's getObject returns.
	 */
	@Override
	public BaseOdataType getObject() {
		return mBaseAuthor;
	}
}
