/*
 * Adds advanced-filter settings to ODataTypeEx: the Advanced data for the advanced bar, an expand
 * flag, a linkage display string and a list of BaseFilter entries. Each accessor reads or writes
 * its field directly, and the filter list is stored and returned as the same reference. ODataCDFD
 * and OdataLiterature extend it, with OdataLiterature adding English-side values.
 */
package com.drarorel.android.cnkimoble.util.odatajson.odatatype;

import com.drarorel.android.cnkimoble.util.odatajson.advanced.Advanced;
import com.drarorel.android.cnkimoble.util.odatajson.odatatype.odatafilter.BaseFilter;

import java.util.List;

/**
 * 包含高级筛选的扩展数据库域view
 */
public class ODataTypeExEx extends ODataTypeEx {

    /**
     * 高级栏搜索项
     */
    protected Advanced mAdvanced;

    /**
     * 是否显示展开高级栏
     */
    protected String mShowAdvancedExpand;

    /**
     * 文言搜索筛选联动显示
     */
    protected String mFilterLinkageScreening;

    /**
     * 筛选项
     */
    protected List<BaseFilter> mFilterList;

    public Advanced getAdvanced() {
        return mAdvanced;
    }

    public void setAdvanced(Advanced mAdvanced) {
        this.mAdvanced = mAdvanced;
    }

    public String getShowAdvancedExpand() {
        return mShowAdvancedExpand;
    }

    public void setShowAdvancedExpand(String mShowAdvancedExpand) {
        this.mShowAdvancedExpand = mShowAdvancedExpand;
    }

    public String getFilterLinkageScreening() {
        return mFilterLinkageScreening;
    }

    public void setFilterLinkageScreening(String mFilterLinkageScreening) {
        this.mFilterLinkageScreening = mFilterLinkageScreening;
    }

    public List<BaseFilter> getFilterList() {
        return mFilterList;
    }

    public void setFilterList(List<BaseFilter> mFilterList) {
        this.mFilterList = mFilterList;
    }
}
