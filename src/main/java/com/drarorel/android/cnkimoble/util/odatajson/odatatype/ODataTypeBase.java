/*
 * Declares the type and show accessors that ODataType implements over string fields.
 */
package com.drarorel.android.cnkimoble.util.odatajson.odatatype;

public interface ODataTypeBase {
    String getType();

    void setType(String type);

    String getShow();

    void setShow(String show);
}
