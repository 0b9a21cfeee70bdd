package com.drarorel.android.cnkimoble.util.odatajson.publication.inbook;

import com.drarorel.android.cnkimoble.util.odatajson.field.BaseField;
import com.drarorel.android.cnkimoble.util.odatajson.sort.BaseSort;

import java.util.List;

/**
 * 总库要根据InBook值来生成 DBTag
 */
public class InBook
{
    /**
     * 是否要启用字段缩写
     */
    private String mEnableField;
    /**
     * 发送到后台查询 section 的字段
     */
    private String mQueryfield;
    /**
     * 类型  如QIKAN
     */
    private String mType;
    /**
     * 排序选项
     */
    private List<BaseSort> mSort;
    /**
     * 加载的 数据库  期刊 ： X,Y,C,T,I 。  博硕： R,D,F  等
     */
    private List<BaseField> mFiled;
    
    /**
     * 获取 是否要启用字段缩写。
     * @return 是否要启用字段缩写
     */
    public String getEnableField()
    {
        return this.mEnableField;
    }
    
    /**
     * 设置 是否要启用字段缩写。
     * @param enableField true:显示缩写，false:不显示缩写
     */
    public void setEnableField(String enableField)
    {
        // The value is a text flag such as "true" or "false", and nothing converts it to a boolean
        // here.
        this.mEnableField = enableField;
    }
    
    /**
     * 获取 发送到后台查询 section 的字段。
     * @return 发送到后台查询 section 的字段
     */
    public String getQueryfield()
    {
        return this.mQueryfield;
    }
    
    /**
     * 设置 发送到后台查询 section 的字段。
     * @param queryfield 发送到后台查询 section 的字段
     */
    public void setQueryfield(String queryfield)
    {
        this.mQueryfield = queryfield;
    }
    
    /**
     * 获取 类型  如QIKAN。
     * @return 类型  如QIKAN
     */
    public String getType()
    {
        return this.mType;
    }
    
    /**
     * 设置 类型  如QIKAN。
     * @param type 类型  如QIKAN
     */
    public void setType(String type)
    {
        this.mType = type;
    }
    
    /**
     * 获取 排序选项。
     * @return 排序选项
     */
    public List<BaseSort> getSort()
    {
        return this.mSort;
    }
    
    /**
     * 设置 排序选项。
     * @param sort 排序选项
     */
    public void setSort(List<BaseSort> sort)
    {
        // The sort list reference is shared with the caller, not copied.
        this.mSort = sort;
    }
    
    /**
     * 获取 加载的数据库  期刊 ： X,Y,C,T,I 。  博硕： R,D,F  等。
     * @return 加载的数据库  期刊 ： X,Y,C,T,I 。  博硕： R,D,F  等。
     */
    public List<BaseField> getFiled()
    {
        // The getter and field are spelled "Filed"; renaming them changes the public accessor
        // name.
        return this.mFiled;
    }
    
    /**
     * 设置 加载的数据库  期刊 ： X,Y,C,T,I 。  博硕： R,D,F  等。
     * @param fileds 加载的数据库  期刊 ： X,Y,C,T,I 。  博硕： R,D,F  等。
     */
    public void setFiled(List<BaseField> fileds)
    {
        // The list is kept by reference and may be null, so callers must check before reading it.
        this.mFiled = fileds;
    }
}
