/*
 * Single-method contract for reading an object's key as a string.
 */
package com.drarorel.android.cnkimoble.util.odatajson;

public interface Getkey {
    String getKey();
}
