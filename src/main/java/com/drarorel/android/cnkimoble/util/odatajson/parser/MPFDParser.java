/*
 * Publication parser that supplies a PublicationMPFD. After the parent's handling of each key, it
 * copies the "order" value onto it as a string.
 */
package com.drarorel.android.cnkimoble.util.odatajson.parser;

import android.text.TextUtils;

import com.drarorel.android.cnkimoble.util.odatajson.publication.PublicationBase;
import com.drarorel.android.cnkimoble.util.odatajson.publication.PublicationMPFD;

import org.json.JSONObject;

public class MPFDParser extends PublicationBaseExParser {

	@Override
	protected PublicationBase initPublicationBase() {
		return new PublicationMPFD();
	}

	@Override
	protected void parserPublicationEx(String key,PublicationBase type, JSONObject data) {
		super.parserPublicationEx(key,type, data);

		if (TextUtils.isEmpty(key)) {
			return;
		}

		if (type == null) {
			return;
		}

		if (data == null) {
			return;
		}

		// Any other object type returns early. A failed getString is printed and leaves order
		// unset.
		try {
			PublicationMPFD mpfd = null;
			if (type instanceof PublicationMPFD) {
				mpfd = PublicationMPFD.class.cast(type);
			}
			if (mpfd == null) {
				return;
			}
			switch (key) {
				case "order":
					mpfd.setOrder(data.getString(key));
					break;
				default:
					break;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}
}
