/*
 * Contract for parsing a JSON array into a raw list of field objects.
 */
package com.drarorel.android.cnkimoble.util.odatajson.parser.fieldparser;

import java.util.List;

import org.json.JSONArray;

/**
 *
 * 字段解析
 *
 */

public interface FieldParser {
    List parserField(JSONArray jsonArray);
}
