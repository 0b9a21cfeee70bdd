/*
 * Single-method contract for assigning an object's id as a string.
 */
package com.drarorel.android.cnkimoble.util.odatajson;

public interface SetId {
    void setId(String id);
}
