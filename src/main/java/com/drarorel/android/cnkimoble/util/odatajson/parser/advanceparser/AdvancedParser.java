/*
 * Declares the contract for building one Advanced object from a JSON object.
 */
package com.drarorel.android.cnkimoble.util.odatajson.parser.advanceparser;

import com.drarorel.android.cnkimoble.util.odatajson.advanced.Advanced;

import org.json.JSONObject;

/**
 *
 * 逻辑，数据对比接口
 *
 * */

public interface AdvancedParser {

    Advanced advancedParser(JSONObject jsonObject);
}
