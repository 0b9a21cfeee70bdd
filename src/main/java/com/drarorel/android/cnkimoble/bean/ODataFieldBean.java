/*
 * Public String fields, flags and counts included, so fieldState, fieldValidCount and
 * commonValidState are compared as text.
 */
package com.drarorel.android.cnkimoble.bean;

/**
 * One OData field of a record with its check state, as kept in the field table.
 */
public class ODataFieldBean implements java.io.Serializable {

    public String recordNumber;
    public String fieldNumber;
    public String fieldName;
    public String fieldDesc;
    public String fieldValue;
    public String fieldState;
    public String fieldValidCount;
    public String commonValidState;
}
