/*
 * Adds a mutable selected flag, false at construction, to the id/text cell. SearchUISortCell
 * overrides both accessors with its own field.
 */
package com.drarorel.android.cnkimobile.search;

/**
 * 检索项展示 - 有id，可选中
 *
 */
public class SearchUIWithSelectDataCell extends SearchUIWithIdDataCell {

    private boolean bSelected = false;

    public SearchUIWithSelectDataCell(String id, String text) {
        super(id, text);
    }

    public boolean isSelected() {
        return bSelected;
    }

    public void setSelected(boolean selected) {
        bSelected = selected;
    }
}
