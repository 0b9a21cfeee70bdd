/*
 * A data cell with a mutable type string that can take on another cell's fields in place.
 */
package com.drarorel.android.cnkimobile.search;

/**
 * 检索项数据类型
 *
 */
public class SearchUIDataTypeCell extends SearchUIDataCell {

    private String mType;

    public SearchUIDataTypeCell(String id, String text, boolean selected) {
        super(id, text, selected);
    }

    /**
     * Copies the id, text, default flag and both names. The selected flag, key and mType are left
     * as they were.
     */
    public void reset(SearchUIDataCell typeCell){
        this.mId = typeCell.getId();
        this.mText = typeCell.getText();
        this.bDefaultSelected = typeCell.defaultSelected();
        this.setCnName(typeCell.getCnName());
        this.setEnName(typeCell.getEnName());
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        this.mType = type;
    }
}
