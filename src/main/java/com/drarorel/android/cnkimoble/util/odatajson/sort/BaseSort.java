package com.drarorel.android.cnkimoble.util.odatajson.sort;

import com.drarorel.android.cnkimoble.util.odatajson.CnName;
import com.drarorel.android.cnkimoble.util.odatajson.EnName;
import com.drarorel.android.cnkimoble.util.odatajson.GetId;
import com.drarorel.android.cnkimoble.util.odatajson.Getkey;
import com.drarorel.android.cnkimoble.util.odatajson.SetId;
import com.drarorel.android.cnkimoble.util.odatajson.SetKey;

/**
 * 排序选项
 */
public class BaseSort implements CnName, EnName, SetId, GetId, SetKey, Getkey
{
    /**
     * 别名：中文
     */
    private String mCnName;
    /**
     * 别名：英文
     */
    private String mEnName;
    /**
     * id 标识
     */
    private String mId;
    /**
     * key 类型标识
     */
    private String mKey;
    /**
     * 发送到后台查询section 的字段
     */
    private String mField;
    /**
     * 在界面上哪些项是选中的
     */
    private String mFilter;
    /**
     * 默认的排序方式 降序：desc
     */
    private String mDefaultReverse;
    /**
     * 默认选中的值
     */
    private String mDefaultSelect;
    
    /**
     * 设置 中文别名。
     * @param name 中文别名
     */
    @Override
    public void setCnName(String name)
    {
        this.mCnName = name;
    }

    /**
     * 获取 中文别名。
     * @return 中文别名
     */
    @Override
    public String getCnName()
    {
        return this.mCnName;
    }

    /**
     * 设置 英文别名。
     * @param name 英文别名
     */
    @Override
    public void setEnName(String name)
    {
        this.mEnName = name;
    }

    /**
     * 获取 英文别名。
     * @return 英文别名
     */
    @Override
    public String getEnName()
    {
        return this.mEnName;
    }
    
    /**
     * 获取 id 标识。
     * @return id 标识
     */
    @Override
    public String getId()
    {
        return this.mId;
    }

    /**
     * 获取 key 类型标识。
     * @return key 类型标识
     */
    @Override
    public String getKey()
    {
        return this.mKey;
    }
    
    /**
     * 设置 id 标识。
     * @param id id 标识
     */
    @Override
    public void setId(String id)
    {
        this.mId = id;
    }

    /**
     * 设置 key 类型标识。
     * @param key key 类型标识
     */
    @Override
    public void setKey(String key)
    {
        this.mKey = key;
    }

    /**
     * 获取 发送到后台查询section 的字段。
     * @return 发送到后台查询section 的字段
     */
    public String getField()
    {
        return this.mField;
    }
    
    /**
     * 设置 发送到后台查询section 的字段。
     * @param field 发送到后台查询section 的字段
     */
    public void setField(String field)
    {
        // This field is kept separately from the filter and from the id.
        this.mField = field;
    }

    /**
     * 获取 在界面上哪些项是选中的。
     * @return 在界面上哪些项是选中的
     */
    public String getfilter()
    {
        // The lowercase "getfilter" and "setfilter" differ from getFilter in other classes, so any
        // name-based binding must use this spelling.
        return this.mFilter;
    }
    
    /**
     * 设置 在界面上哪些项是选中的。
     * @param filter 在界面上哪些项是选中的
     */
    public void setfilter(String filter)
    {
        // Stored verbatim; nothing here parses which items are selected.
        this.mFilter = filter;
    }

    /**
     * 获取 默认的排序方式 降序：desc。
     * @return 默认的排序方式 降序：desc
     */
    public String getDefaultReverse()
    {
        return this.mDefaultReverse;
    }
    
    /**
     * 设置 默认的排序方式 降序：desc。
     * @param defaultReverse 默认的排序方式 降序：desc 
     */
    public void setDefaultReverse(String defaultReverse)
    {
        // Only "desc" is described as descending; the text is stored as given and not checked.
        this.mDefaultReverse = defaultReverse;
    }

    /**
     * 获取 默认选中的值。
     * @return 默认选中的值 
     */
    public String getDefaultSelect()
    {
        return this.mDefaultSelect;
    }
    
    /**
     * 设置 默认选中的值字段。
     * @param defaultSelect 默认选中的值 
     */
    public void setDefaultSelect(String defaultSelect)
    {
        // No default is applied, so the value stays null until it is set.
        this.mDefaultSelect = defaultSelect;
    }
}
