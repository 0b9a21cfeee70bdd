/*
 * Single-method contract for assigning an object's key as a string.
 */
package com.drarorel.android.cnkimoble.util.odatajson;

public interface SetKey {
    void setKey(String key);
}
