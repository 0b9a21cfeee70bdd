package com.drarorel.android.cnkimobile.search.filter;

import com.drarorel.android.cnkimobile.search.SearchUIWithIdDataCell;

/**
 * 右侧筛选列表的每一项。
 * 
 * 
 */
public class FilterListCell {
    /**
     * Field this filter row stands for; paired with the chosen condition text, which is null until
     * one is set.
     */
    private SearchUIWithIdDataCell mUIDataCell;
    private String mCondition;

    public FilterListCell(SearchUIWithIdDataCell uiDataCell) {
        mUIDataCell = uiDataCell;
    }

    /**
     * @return the condition
     */
    public String getCondition() {
        return mCondition;
    }

    /**
     * @param condition
     *            the condition to set
     */
    public void setCondition(String condition) {
        mCondition = condition;
    }

    /**
     * @return the uIDataCell
     */
    public SearchUIWithIdDataCell getUIDataCell() {
        return mUIDataCell;
    }

    /**
     * @param uiDataCell
     *            the uIDataCell to set
     */
    public void setUIDataCell(SearchUIWithIdDataCell uiDataCell) {
        mUIDataCell = uiDataCell;
    }

}
