/*
 * Contract for turning a JSON array into a raw-typed list of filters.
 */
package com.drarorel.android.cnkimoble.util.odatajson.parser.filterparser;

import java.util.List;

import org.json.JSONArray;

public interface FilterParser {

    List filterParser(JSONArray jsonArray);
}
