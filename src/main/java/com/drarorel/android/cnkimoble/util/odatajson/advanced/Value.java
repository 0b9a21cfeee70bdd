/*
 * Contract for setting and reading a single string value.
 */
package com.drarorel.android.cnkimoble.util.odatajson.advanced;

public interface Value {
    String getValue();
    void setValue(String value);
}
