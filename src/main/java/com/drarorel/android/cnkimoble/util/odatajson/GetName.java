/*
 * Single-method contract for reading a name as a string.
 */
package com.drarorel.android.cnkimoble.util.odatajson;

public interface GetName {
    String getName();
}
