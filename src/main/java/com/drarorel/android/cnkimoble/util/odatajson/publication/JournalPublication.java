package com.drarorel.android.cnkimoble.util.odatajson.publication;

/**
 * 期刊对象。
 */
public class JournalPublication extends PublicationBaseEx
{
    /**
     * 名称的英文释义
     */
    protected String mDetailEn;
    /**
     * 是否外文期刊。true, false
     */
    protected String mForeign;
    /**
     * 中文名的中文
     */
    protected String mNameChineseCn;
    /**
     * 中文名的英文
     */
    protected String mNameChineseEn;
    /**
     * 外文名的中文
     */
    protected String mNameForeignCn;
    /**
     * 外文名的英文
     */
    protected String mNameForeignEn;
    /**
     * 类型的英文标识，如"AA"
     */
    protected String mTypeEn;
    
    /**
     * 获取 名称的英文释义。
     * @return 名称的英文释义
     */
    public String getDetailEn()
    {
        // This English detail is separate from the inherited English alias and neither one is
        // filled in from the other.
        return this.mDetailEn;
    }
    
    /**
     * 设置 名称的英文释义。
     * @param enDetail 名称的英文释义
     */
    public void setDetailEn(String enDetail)
    {
        this.mDetailEn = enDetail;
    }
    
    /**
     * 获取 是否外文期刊。
     * @return true: 外文，false： 中文
     */
    public String getForeign()
    {
        // This returns the flag as text such as "true" or "false", not a boolean, so callers must
        // compare the string themselves.
        return this.mForeign;
    }
    
    /**
     * 设置 是否外文期刊。
     * @param isForeign true: 外文，false： 中文
     */
    public void setForeign(String isForeign)
    {
        // Any string is accepted, including null or mixed case, and nothing maps it to a boolean
        // here.
        this.mForeign = isForeign;
    }
    
    /**
     * 获取 中文名的中文。
     * @return 中文名的中文
     */
    public String getNameChineseCn()
    {
        return this.mNameChineseCn;
    }
    
    /**
     * 设置 中文名的中文。
     * @param cnName 中文名的中文
     */
    public void setNameChineseCn(String cnName)
    {
        this.mNameChineseCn = cnName;
    }
    
    /**
     * 获取 中文名的英文。
     * @return 中文名的英文
     */
    public String getNameChineseEn()
    {
        return this.mNameChineseEn;
    }
    
    /**
     * 设置 中文名的英文。
     * @param enName 中文名的英文
     */
    public void setNameChineseEn(String enName)
    {
        this.mNameChineseEn = enName;
    }
    
    /**
     * 获取 外文名的中文。
     * @return 外文名的中文
     */
    public String getNameForeignCn()
    {
        return this.mNameForeignCn;
    }
    
    /**
     * 设置 外文名的中文。
     * @param cnName 外文名的中文
     */
    public void setNameForeignCn(String cnName)
    {
        this.mNameForeignCn = cnName;
    }
    
    /**
     * 获取 外文名的英文。
     * @return 外文名的英文
     */
    public String getNameForeignEn()
    {
        return this.mNameForeignEn;
    }
    
    /**
     * 设置 外文名的英文。
     * @param enName 外文名的英文
     */
    public void setNameForeignEn(String enName)
    {
        this.mNameForeignEn = enName;
    }
    
    /**
     * 获取 类型的英文标识，如"AA"
     * @return 类型的英文标识，如"AA"
     */
    public String getTypeEn()
    {
        return this.mTypeEn;
    }
    
    /**
     * 设置 类型的英文标识，如"AA"
     * @param enType 类型的英文标识，如"AA"
     */
    public void setTypeEn(String enType)
    {
        // The type code is kept verbatim, for example "AA"; no check ties it to the inherited type
        // field.
        this.mTypeEn = enType;
    }
}
