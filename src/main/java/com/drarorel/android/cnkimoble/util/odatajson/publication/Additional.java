package com.drarorel.android.cnkimoble.util.odatajson.publication;

import com.drarorel.android.cnkimoble.util.odatajson.CnName;
import com.drarorel.android.cnkimoble.util.odatajson.EnName;
import com.drarorel.android.cnkimoble.util.odatajson.GetId;
import com.drarorel.android.cnkimoble.util.odatajson.Getkey;
import com.drarorel.android.cnkimoble.util.odatajson.SetId;
import com.drarorel.android.cnkimoble.util.odatajson.SetKey;

/**
 * 出版物界面的 Additional 项。
 */
public class Additional implements GetId, SetId, SetKey, Getkey, CnName, EnName
{
    /**
     * 别名 中文
     */
    protected String mNameCn;
    /**
     * 别名 英文
     */
    protected String mNameEn;
    /**
     * id 标识
     */
    protected String mId;
    /**
     * key 类型标识
     */
    protected String mKey;
    /**
     * 发送到后台查询的过滤字段值
     */
    protected String mFilter;
    /**
     * 默认选中的值
     */
    protected String mDefaultSelect;
    
    /**
     * 设置 中文别名。
     * @param name 中文别名
     */
    @Override
    public void setCnName(String name)
    {
        // Stored as given with no trimming or null check, so a null name stays null and getCnName
        // returns it unchanged.
        this.mNameCn = name;
    }

    /**
     * 获取 中文别名。
     * @return 中文别名
     */
    @Override
    public String getCnName()
    {
        return this.mNameCn;
    }

    /**
     * 设置 英文别名。
     * @param name 英文别名
     */
    @Override
    public void setEnName(String name)
    {
        this.mNameEn = name;
    }

    /**
     * 获取 英文别名。
     * @return 英文别名
     */
    @Override
    public String getEnName()
    {
        return this.mNameEn;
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
        // The key is kept as a plain string; nothing here checks it against the id or enforces any
        // format.
        this.mKey = key;
    }

    /**
     * 获取 过滤字段值。
     * @return 过滤字段值
     */
    public String getFilter()
    {
        return this.mFilter;
    }
    
    /**
     * 设置 过滤字段值。
     * @param filter 过滤字段值
     */
    public void setFilter(String filter)
    {
        // The filter value is stored verbatim, so any escaping it needs must happen before it is
        // set here.
        this.mFilter = filter;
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
     * 设置 默认选中的值。
     * @param select 默认选中的值
     */
    public void setDefaultSelect(String select)
    {
        // This default is a bare string and is not checked against any list of options held by
        // this object.
        this.mDefaultSelect = select;
    }

}
