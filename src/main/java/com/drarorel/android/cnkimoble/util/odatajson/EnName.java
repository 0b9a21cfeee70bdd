/*
 * Contract for setting and reading a type's EnName string value.
 */
package com.drarorel.android.cnkimoble.util.odatajson;

public interface EnName {
    void setEnName(String name);
    String getEnName();
}
