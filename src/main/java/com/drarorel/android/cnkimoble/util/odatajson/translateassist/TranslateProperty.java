package com.drarorel.android.cnkimoble.util.odatajson.translateassist;

/**
 * 翻译项的属性描述
 */
public class TranslateProperty
{
    /**
     * field 类型  如  期刊 ： def/QIKAN  [专利：zh/ZhuanLi]
     */
    protected String mType;
    /**
     * 在线翻译项包含的项目
     */
    protected String mFileds;
    /**
     * 注释
     */
    protected String Annotation;
    
    /**
     * 获取 field 类型。
     * @return field 类型  如  期刊 ： def/QIKAN  [专利：zh/ZhuanLi]
     */
    public String getType()
    {
        return this.mType;
    }
    
    /**
     * 设置 field 类型  如  期刊 ： def/QIKAN  [专利：zh/ZhuanLi]。
     * @param type field 类型  如  期刊 ： def/QIKAN  [专利：zh/ZhuanLi]
     */
    public void setType(String type)
    {
        // Values such as "def/QIKAN" are stored unsplit; callers must split on the slash
        // themselves.
        this.mType = type;
    }
    
    /**
     * 获取  在线翻译项包含的项目。
     * @return 在线翻译项包含的项目
     */
    public String getFileds()
    {
        return this.mFileds;
    }
    
    /**
     * 设置 在线翻译项包含的项目。
     * @param field 在线翻译项包含的项目
     */
    public void setFileds(String field)
    {
        // The field and accessor are spelled "Fileds", and the value is one string, not a list.
        this.mFileds = field;
    }
    
    /**
     * 获取 注释。
     * @return 注释
     */
    public String getAnnotation()
    {
        return this.Annotation;
    }
    
    /**
     * 设置 注释。
     * @param annotation 注释
     */
    public void setAnnotation(String annotation)
    {
        // The backing field is named "Annotation" without the m prefix, unlike the other fields in
        // this class.
        this.Annotation = annotation;
    }
}
