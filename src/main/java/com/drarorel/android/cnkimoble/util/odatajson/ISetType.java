/*
 * Single-method contract for assigning a type given as a string.
 */
package com.drarorel.android.cnkimoble.util.odatajson;

public interface ISetType {
    void setType(String type);
}
