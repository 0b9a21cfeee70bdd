/*
 * Contract for turning a JSON array of sort descriptions into BaseSort entries.
 */
package com.drarorel.android.cnkimoble.util.odatajson.parser.sortparser;

import com.drarorel.android.cnkimoble.util.odatajson.sort.BaseSort;

import java.util.List;

import org.json.JSONArray;

public interface SortParser {

    List<BaseSort> sortParser(JSONArray jsonArray);
}
