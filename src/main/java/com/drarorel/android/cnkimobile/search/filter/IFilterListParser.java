/*
 * Parses a string into a list of string maps, and also exposes an int count.
 */
package com.drarorel.android.cnkimobile.search.filter;

import java.util.List;
import java.util.Map;

public interface IFilterListParser extends IParser<List<Map<String, String>>>
{
    public int getCount();
}
