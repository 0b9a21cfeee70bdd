/*
 * Contract for setting and reading a type's CnName string value.
 */
package com.drarorel.android.cnkimoble.util.odatajson;

public interface CnName {
    void setCnName(String name);
    String getCnName();
}
