package com.drarorel.android.cnkimoble.base;

import java.util.List;

/**
 * 通用的 result dataList count
 */

public class CommonResultBean<T> {

    /**
     * Generic server reply: success flag, total count and one page of items.
     */
    public boolean result;//操作的结果
    public int count;//总个数
    public List<T> dataList;//返回的数据集合

}
