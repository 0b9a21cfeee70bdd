package com.drarorel.android.cnkimoble.util.odatajson.publication;

import com.drarorel.android.cnkimoble.util.odatajson.CnName;
import com.drarorel.android.cnkimoble.util.odatajson.EnName;
import com.drarorel.android.cnkimoble.util.odatajson.GetId;
import com.drarorel.android.cnkimoble.util.odatajson.Getkey;
import com.drarorel.android.cnkimoble.util.odatajson.SetId;
import com.drarorel.android.cnkimoble.util.odatajson.SetKey;
import com.drarorel.android.cnkimoble.util.odatajson.Show;

/**
 * 出版物界面的基类。
 */
public class PublicationBase implements GetId, SetId, Getkey, SetKey, CnName, EnName, Show
{
    /**
     * id 标识
     */
    protected String mId;
    /**
     * key 类型标识
     */
    protected String mKey;
    /**
     * 别名 中文
     */
    protected String mNameCn;
    /**
     * 别名 英文
     */
    protected String mNameEn;
    /**
     * 该价质描述是否显示在界面
     */
    protected String mShow;
    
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
        // The key and the id are independent fields; setting one never changes the other.
        this.mKey = key;
    }

    /**
     * 设置 中文别名。
     * @param name 中文别名
     */
    @Override
    public void setCnName(String name)
    {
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
     * 获取 该价质描述是否显示在界面。
     * @return “true”: 显示， 其它值：不显示
     */
    @Override
    public String getShow()
    {
        // The value stays a string; only the exact text "true" means shown, so a null or "TRUE"
        // value counts as hidden.
        return this.mShow;
    }
    
    /**
     * 设置 该价质描述是否显示在界面。
     * @param show “true”: 显示， 其它值：不显示
     */
    @Override
    public void setShow(String show)
    {
        // Stored unchecked; callers decide how to read it, and this class never turns it into a
        // boolean.
        this.mShow = show;
    }

}
