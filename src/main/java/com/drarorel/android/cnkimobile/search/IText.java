package com.drarorel.android.cnkimobile.search;

/**
 * @ClassName IText
 * @Description 获取Text接口
 */

public interface IText {
    /**
     * Read and write the text shown for this item.
     */
    public String getText();
    public void setText(String text);
}
