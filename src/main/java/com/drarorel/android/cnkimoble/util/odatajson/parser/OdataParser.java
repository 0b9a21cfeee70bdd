/*
 * Groups the parsers whose parse result is a BaseOdataType, so callers can use them
 * interchangeably.
 */
package com.drarorel.android.cnkimoble.util.odatajson.parser;

import com.drarorel.android.cnkimoble.util.odatajson.odatatype.BaseOdataType;

public interface OdataParser extends ObjectParser<BaseOdataType>
{

}
