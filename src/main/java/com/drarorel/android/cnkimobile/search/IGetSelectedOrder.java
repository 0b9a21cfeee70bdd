package com.drarorel.android.cnkimobile.search;

/**
 * @ClassName IGetSelectedOrder
 * @Description 获取当前选中排序方式
 */

public interface IGetSelectedOrder {
    /**
     * Returns the sort order currently chosen.
     */
    SearchUISortCell getSelectedOrder();
}
