/*
 * Single-method contract for reading an object's id as a string.
 */
package com.drarorel.android.cnkimoble.util.odatajson;

public interface GetId {
    String getId();
}
