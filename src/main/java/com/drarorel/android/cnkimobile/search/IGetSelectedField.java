package com.drarorel.android.cnkimobile.search;

/**
 * @ClassName IGetSelectedField
 * @Description 获取当前选中字段
 */

public interface IGetSelectedField {
    /**
     * Returns the field currently chosen in the search UI.
     */
    SearchUIDataCell getSelectedField();
}
