/*
 * Declares a public class with no fields, methods or constructors.
 */
package com.drarorel.android.cnkimoble.util.odatajson.odatatype.odatafilter;

public class Filter {
}
