package com.drarorel.android.cnkimobile.search;

/**
 * @ClassName IGetSelectedType
 * @Description 获取当前选中文献类型
 */

public interface IGetSelectedType {
    /**
     * Returns the document type currently chosen.
     */
    SearchUIDataTypeCell getSelectedType();
}
