/*
 * Declares the contract for turning a JSON array of auxiliary search entries into Additional
 * objects.
 */
package com.drarorel.android.cnkimoble.util.odatajson.parser.additionalparser;

import com.drarorel.android.cnkimoble.util.odatajson.publication.Additional;

import java.util.List;

import org.json.JSONArray;

/**
 *
 * 高级检索-辅助检索（子总库，子数据库，辅助）
 *
 */

public interface AdditionalParser {

    List<Additional> parserAdditional(JSONArray jsonArray);
}
