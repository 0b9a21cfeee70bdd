package com.drarorel.android.cnkimoble.util.odatajson.publication;

import com.drarorel.android.cnkimoble.util.odatajson.publication.publicationfield.PublicationField;
import com.drarorel.android.cnkimoble.util.odatajson.sort.BaseSort;

import java.util.List;

/**
 * 出版物界面的基类，扩展属性。
 */
public class PublicationBaseEx extends PublicationBase
{
    /**
     * 默认选中的价质描述
     */
    protected String mDefaultSelect;
    /**
     * Additional 子项
     */
    protected List<Additional> mAdditional;
    /**
     * 查询语句的前缀
     */
    protected String mQueryPre;
    /**
     * 发送到后台查询section的字段
     */
    protected String mQueryfield;
    /**
     * 界面左侧是否显示行号。true: 是， false：否
     */
    protected String mShowLineNumber;
    /**
     * 排序子项
     */
    protected List<BaseSort> mSort;
    /**
     * 类型标识  CRFD/期刊、CMFD/硕士、CDFD/博士、SCHP/报纸、CYFD/年鉴等
     */
    protected String mType;
    /**
     * Field 子项
     */
    protected List<PublicationField> mField;
    
    /**
     * 获取 默认选中的价质描述。
     * @return 默认选中的价质描述
     */
    public String getDefaultSelect()
    {
        return this.mDefaultSelect;
    }
    
    /**
     * 设置 默认选中的价质描述。
     * @param select 默认选中的价质描述
     */
    public void setDefaultSelect(String select)
    {
        // This subclass adds its own default selection; the inherited fields have no default
        // value.
        this.mDefaultSelect = select;
    }
    
    /**
     * 获取 Additional 子项。
     * @return Additional 子项
     */
    public List<Additional> getAdditional()
    {
        // This returns the stored list reference itself, so changes made by the caller show up in
        // this object, and it may be null.
        return this.mAdditional;
    }
    
    /**
     * 设置 Additional 子项。
     * @param additional Additional 子项 
     */
    public void setAdditional(List<Additional> additional)
    {
        // The list reference is kept as passed, with no copy or null replacement, so the caller
        // and this object share it.
        this.mAdditional = additional;
    }
    
    /**
     * 获取 查询语句的前缀。
     * @return 查询语句的前缀
     */
    public String getQueryPre()
    {
        return this.mQueryPre;
    }
    
    /**
     * 设置 查询语句的前缀。
     * @param pre 查询语句的前缀
     */
    public void setQueryPre(String pre)
    {
        this.mQueryPre = pre;
    }
    
    /**
     * 获取 发送到后台查询section的字段。  
     * @return 后台查询section的字段 
     */
    public String getQueryfield()
    {
        return this.mQueryfield;
    }
    
    /**
     * 设置 发送到后台查询section的字段。  
     * @param field 后台查询section的字段 
     */
    public void setQueryfield(String field)
    {
        this.mQueryfield = field;
    }
    
    /**
     * 获取 界面左侧是否显示行号。
     * @return 界面左侧是否显示行号。true: 是， false：否
     */
    public String getShowLineNumber()
    {
        return this.mShowLineNumber;
    }
    
    /**
     * 设置 界面左侧是否显示行号。
     * @param isshow 界面左侧是否显示行号。true: 是， false：否
     */
    public void setShowLineNumber(String isshow)
    {
        // A text flag such as "true" or "false"; it is not parsed here.
        this.mShowLineNumber = isshow;
    }
    
    /**
     * 获取 排序子项。
     * @return 排序子项
     */ 
    public List<BaseSort> getSort()
    {
        // Like the other lists, this may be null when no sort items were set; callers must guard
        // before iterating.
        return this.mSort;
    }
    
    /**
     * 设置 排序子项。
     * @param sort 排序子项
     */
    public void setSort(List<BaseSort> sort)
    {
        this.mSort = sort;
    }
    
    /**
     * 获取 类型标识。
     * @return 类型标识   CRFD/期刊、CMFD/硕士、CDFD/博士、SCHP/报纸、CYFD/年鉴等
     */
    public String getType()
    {
        return this.mType;
    }
    
    /**
     * 设置 类型标识。
     * @param type 类型标识   CRFD/期刊、CMFD/硕士、CDFD/博士、SCHP/报纸、CYFD/年鉴等
     */
    public void setType(String type)
    {
        // The code is expected to be a value such as CRFD or CMFD, but any string, including null,
        // is stored.
        this.mType = type;
    }
    
    /**
     * 获取 价质描述。
     * @return 价质描述
     */
    public List<PublicationField> getField()
    {
        return this.mField;
    }
    
    /**
     * 设置 价质描述。
     * @param field 价质描述
     */
    public void setField(List<PublicationField> field) 
    {
        // The reference is stored as given and not copied, so later edits to the list by the
        // caller are seen here.
        this.mField = field;
    }
}
