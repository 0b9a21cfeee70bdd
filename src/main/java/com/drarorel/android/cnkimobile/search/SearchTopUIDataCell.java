/*
 * A search UI cell that adds a type string, fixed at construction, to the id, text and
 * default-selected flag.
 */
package com.drarorel.android.cnkimobile.search;

public class SearchTopUIDataCell extends SearchUIDataCell {

    private String sType;

    public SearchTopUIDataCell(String id, String text, String sType, boolean defaultSelected) {
        super(id, text, defaultSelected);
        this.sType = sType;
    }

    public String getType() {
        return this.sType;
    }
}
