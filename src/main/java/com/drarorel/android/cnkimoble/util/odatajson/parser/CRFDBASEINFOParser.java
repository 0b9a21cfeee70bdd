/*
 * Publication parser for a PublicationCRFD that also reads a nested "inbook" object, besides the
 * keys the parent handles. The type, query field and enable flag of that object are copied as
 * strings. Its field and sort arrays go through BaseFieldParser and BaseSortParser. The finished
 * InBook is attached to the publication only after all its keys are read.
 */
package com.drarorel.android.cnkimoble.util.odatajson.parser;

import android.text.TextUtils;

import com.drarorel.android.cnkimoble.util.odatajson.parser.fieldparser.BaseFieldParser;
import com.drarorel.android.cnkimoble.util.odatajson.parser.sortparser.BaseSortParser;
import com.drarorel.android.cnkimoble.util.odatajson.publication.PublicationBase;
import com.drarorel.android.cnkimoble.util.odatajson.publication.PublicationCRFD;
import com.drarorel.android.cnkimoble.util.odatajson.publication.inbook.InBook;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class CRFDBASEINFOParser extends PublicationBaseExParser {

	@Override
	protected PublicationBase initPublicationBase() {
		return new PublicationCRFD();
	}

	/**
	 * Runs the parent handling for the key first. Only the "inbook" key is handled here, and only
	 * when the object is a PublicationCRFD.
	 */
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

		try {
			PublicationCRFD crfd = null;
			if (type instanceof PublicationCRFD) {
				crfd = PublicationCRFD.class.cast(type);
			}
			if (crfd == null) {
				return;
			}
			switch (key) {
				case "inbook":
					parserInBook(crfd,data.getJSONObject(key));
					break;
				default:
					break;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Builds a new InBook from scratch on each call, so a repeated "inbook" key replaces the
	 * earlier one instead of merging with it.
	 */
	private void parserInBook(PublicationCRFD crfd,JSONObject data){
		if(crfd == null || data == null){
			return ;
		}

		// One try spans both the loop and setInBook. Any failure inside the nested object leaves
		// the publication without an InBook at all.
		try {
			InBook inBook = new InBook();
			Iterator<String> iterator = data.keys();
			while (iterator.hasNext()){
				String key = iterator.next();
				if(TextUtils.isEmpty(key)){
					continue;
				}

				switch (key){
					case "type":
						inBook.setType(data.getString(key));
						break;
					case "queryfield":
						inBook.setQueryfield(data.getString(key));
						break;
					case "enableField":
						inBook.setEnableField(data.getString(key));
						break;
					case "field":
						BaseFieldParser parser = new BaseFieldParser();
						JSONArray fieldArray = data.getJSONArray(key);
						// A null array skips this key with continue, which moves on to the next
						// key of the inbook object.
						if(fieldArray == null){
							continue;
						}
						inBook.setFiled(parser.parserField(fieldArray));
						break;
					case "sort":
						BaseSortParser sortParser = new BaseSortParser();
						JSONArray sortArray = data.getJSONArray(key);
						if(sortArray == null){
							continue;
						}
						inBook.setSort(sortParser.sortParser(sortArray));
						break;
					default:
						break;
				}
			}

			crfd.setInBook(inBook);

		} catch (Exception ex){
			ex.printStackTrace();
		}
	}
}
