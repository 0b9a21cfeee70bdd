/*
 * Contract for a paired field string and input string, each with a setter and a getter.
 */
package com.drarorel.android.cnkimoble.util.odatajson.advanced;

public interface Data {
    void setField(String field);
    String getField();
    void setInput(String input);
    String getInput();
}
