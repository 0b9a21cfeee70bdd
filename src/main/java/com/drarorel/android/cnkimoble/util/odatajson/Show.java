/*
 * Contract for setting and reading a show value held as a string.
 */
package com.drarorel.android.cnkimoble.util.odatajson;

public interface Show {
    void setShow(String show);
    String getShow();
}
