package com.drarorel.android.cnkimobile.search;

/**
 * @ClassName IUICell
 * @Description 获取key接口
 */

public interface IUICell extends IText {
    /**
     * A text item that also carries a key and an id.
     */
    public String getKey();
    public String getId();
}
