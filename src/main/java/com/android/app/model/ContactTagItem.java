/*
 * Holds one contact tag. Every field is fixed at construction except checked, whose setter lets
 * the selection change without rebuilding the item.
 */
package com.android.app.model;

/**
 * 联系人标签：id、名称、是否显示（display 为 1）、能否用于筛选（filter 为 1）、服务端的选中值与当前是否选中。
 */
public class ContactTagItem {

    private int tagId;
    private String tagName;
    private int display;
    private int filter;
    /**
     * Separate from checked: selected is the integer given at construction, while checked is the
     * boolean state that setChecked changes.
     */
    private int selected;
    private boolean checked;

    public ContactTagItem(int tagId, String tagName, int display, int filter, int selected, boolean checked) {
        this.tagId = tagId;
        this.tagName = tagName;
        this.display = display;
        this.filter = filter;
        this.selected = selected;
        this.checked = checked;
    }

    public int getTagId() {
        return tagId;
    }

    public String getTagName() {
        return tagName;
    }

    public int getDisplay() {
        return display;
    }

    public int getFilter() {
        return filter;
    }

    public int getSelected() {
        return selected;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public String toString() {
        // Leaves out display, filter and selected.
        return "ContactTagItem{tagId=" + tagId + ", tagName=" + tagName + ", checked=" + checked + "}";
    }
}
