package com.drarorel.android.cnkimoble.util.odatajson.publication.publicationfield;

import com.drarorel.android.cnkimoble.util.odatajson.Field;

/**
 * 出版物界面价值属性描述
 */
public class PublicationField extends Field
{
    /**
     * 发送到后台查询section的字段
     */
    protected String mField;
    /**
     * 过滤检索能识别的字段
     */
    protected String mFilter;
    /**
     * 默认选中的值
     */
    protected String mDefaultSelect;
    
    /**
     * 获取 发送到后台查询section的字段
     * @return 发送到后台查询section的字段
     */
    public String getField()
    {
        return this.mField;
    }
    
    /**
     * 设置 发送到后台查询section的字段
     * @param field 发送到后台查询section的字段
     */
    public void setField(String field)
    {
        // This query field is separate from the filter field below, and each is set on its own.
        this.mField = field;
    }
    
    /**
     * 获取 过滤检索能识别的字段。
     * @return 过滤检索能识别的字段
     */
    public String getFilter()
    {
        return this.mFilter;
    }
    
    /**
     * 设置 过滤检索能识别的字段。
     * @param filter 过滤检索能识别的字段
     */
    public void setFilter(String filter)
    {
        this.mFilter = filter;
    }
    
    /**
     * 获取 默认选中的值。
     * @return  默认选中的值
     */
    public String getDefaultSelect()
    {
        return this.mDefaultSelect;
    }
    
    /**
     * 设置 默认选中的值字段。
     * @param select 默认选中的值
     */
    public void setDefaultSelect(String select)
    {
        // The value is stored as given, with no check against field or filter.
        this.mDefaultSelect = select;
    }
}
