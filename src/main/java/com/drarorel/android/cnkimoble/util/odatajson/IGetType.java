/*
 * Single-method contract for reading a type as a string value.
 */
package com.drarorel.android.cnkimoble.util.odatajson;

public interface IGetType {
    String getType();
}
