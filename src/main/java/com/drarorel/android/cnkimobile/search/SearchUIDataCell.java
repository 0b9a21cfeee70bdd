/*
 * Adds a default-selected flag, set at construction, and optional Chinese and English names to the
 * selectable id/text cell. The default flag is separate from the runtime selected state inherited
 * from the parent.
 */
package com.drarorel.android.cnkimobile.search;

/**
 * 检索页面UI展示的ui数据项
 *
 */
public class SearchUIDataCell extends SearchUIWithSelectDataCell {

    /**
     * Protected so SearchUIDataTypeCell.reset can overwrite it.
     */
    protected boolean bDefaultSelected;
    // 中文名
    private String sCnName;

    private String sEnName;

    public SearchUIDataCell(String id, String text, boolean selected) {
        super(id, text);
        this.mId = id;
        this.mText = text;
        this.bDefaultSelected = selected;
    }

    public boolean defaultSelected() {
        return this.bDefaultSelected;
    }

    public void setCnName(String sCnName) {
        this.sCnName = sCnName;
    }

    public String getCnName() {
        return this.sCnName;
    }

    public void setEnName(String sEnName) {
        this.sEnName = sEnName;
    }

    public String getEnName() {
        return this.sEnName;
    }
}
