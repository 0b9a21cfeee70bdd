package com.drarorel.android.cnkimoble.util.odatajson.translateassist;

import com.drarorel.android.cnkimoble.util.odatajson.odatatype.ODataTypeEx;

/**
 * 在线翻译助手界面信息。
 */
public class TranslateAssist extends ODataTypeEx
{
    /**
     * 默认大于 limit 隐藏
     */
    protected String mHideSelectField;
    /**
     * 默认大于 limit 隐藏
     */
    protected String mHideSelectSort;
    /**
     * 在线翻译的字数限制
     */
    protected String mKeyWordsMaxLength;
    /**
     * 摘要的项描述
     */
    protected TranslateProperty mAbstracts;
    /**
     * 例句的项描述
     */
    protected TranslateProperty mExampleBilingual;
    /**
     * 新例句的项描述
     */
    protected TranslateProperty mExampleEn;
    /**
     * 类型
     */
    protected String mTypeEn;
    /**
     * 选中词典列表中某词典，查询框中显示的详细词典信息
     */
    protected String mDetail;
    
    /**
     * 获取 默认大于 limit 隐藏。
     * @return 默认大于 limit 隐藏
     */
    public String getHideSelectField()
    {
        return this.mHideSelectField;
    }
    
    /**
     * 设置 默认大于 limit 隐藏。
     * @param ishide 默认大于 limit 隐藏
     */
    public void setHideSelectField(String ishide)
    {
        // This is text with no parsing; how it relates to the limit is decided elsewhere.
        this.mHideSelectField = ishide;
    }
    
    /**
     * 获取 默认大于 limit 隐藏。
     * @return 默认大于 limit 隐藏
     */
    public String getHideSelectSort()
    {
        return this.mHideSelectSort;
    }
    
    /**
     * 设置 默认大于 limit 隐藏。
     * @param ishide 默认大于 limit 隐藏
     */
    public void setHideSelectSort(String ishide)
    {
        // This field is stored separately from the HideSelectField value.
        this.mHideSelectSort = ishide;
    }
    
    /**
     * 获取 在线翻译的字数限制。
     * @return 在线翻译的字数限制
     */
    public String getKeyWordsMaxLength()
    {
        // The limit is kept as a string; callers must parse it and deal with null or non-numeric
        // text.
        return this.mKeyWordsMaxLength;
    }
    
    /**
     * 设置 在线翻译的字数限制。
     * @param maxLength 在线翻译的字数限制
     */
    public void setKeyWordsMaxLength(String maxLength)
    {
        this.mKeyWordsMaxLength = maxLength;
    }
    
    /**
     * 获取 摘要的项描述。
     * @return 摘要的项描述
     */
    public TranslateProperty getAbstracts()
    {
        return this.mAbstracts;
    }
    
    /**
     * 设置 摘要的项描述。
     * @param abstracts 摘要的项描述
     */
    public void setAbstracts(TranslateProperty abstracts)
    {
        // The property object is stored by reference and may be null.
        this.mAbstracts = abstracts;
    }
    
    /**
     * 获取 例句的项描述。
     * @return 例句的项描述
     */
    public TranslateProperty getExampleBilingual()
    {
        return this.mExampleBilingual;
    }
    
    /**
     * 设置 例句的项描述。
     * @param translateProperty 例句的项描述
     */
    public void setExampleBilingual(TranslateProperty translateProperty)
    {
        this.mExampleBilingual = translateProperty;
    }
    
    /**
     * 获取 新例句的项描述。
     * @return 新例句的项描述
     */
    public TranslateProperty getExampleEn()
    {
        return this.mExampleEn;
    }
    
    /**
     * 设置 新例句的项描述。
     * @param translateProperty 新例句的项描述
     */
    public void setExampleEn(TranslateProperty translateProperty)
    {
        // This is separate from the bilingual example and is not filled from it.
        this.mExampleEn = translateProperty;
    }
    
    /**
     * 获取 类型。
     * @return 类型
     */
    public String getTypeEn()
    {
        return this.mTypeEn;
    }
    
    /**
     * 设置 类型。
     * @param type 类型
     */
    public void setTypeEn(String type)
    {
        // This type field is distinct from any type field inherited from ODataTypeEx.
        this.mTypeEn = type;
    }
    
    /**
     * 获取 选中词典列表中某词典，查询框中显示的详细词典信息
     * @return 选中词典列表中某词典，查询框中显示的详细词典信息
     */
    public String getDetail()
    {
        return this.mDetail;
    }
    
    /**
     * 设置 选中词典列表中某词典，查询框中显示的详细词典信息。
     * @param detail 选中词典列表中某词典，查询框中显示的详细词典信息。
     */
    public void setDetail(String detail)
    {
        // Stored verbatim with no length check.
        this.mDetail = detail;
    }
}
