/*
 * Two-step contract: parser fills an object from JSON, and getObject returns it afterwards.
 */
package com.drarorel.android.cnkimoble.util.odatajson.parser;

import org.json.JSONObject;

public interface ObjectParser<T> {
	void parser(JSONObject data) ;
	T getObject() ;
}
