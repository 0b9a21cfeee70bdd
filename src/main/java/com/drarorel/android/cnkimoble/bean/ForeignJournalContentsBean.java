package com.drarorel.android.cnkimoble.bean;

import java.io.Serializable;

/**
 * 文件描述 : 外文期刊目录实体类
 */
public class ForeignJournalContentsBean implements Serializable {
    /**
     * Type: PAPER
     * Id: dzkx201704001
     * FileName: dzkx20170299900100196
     * Title: Satellite-based DORIS System: Present and Future
     * PAGES: 3-4
     */
    public String Type;
    /**
     * 期刊文章的标识
     */
    public String Id;
    /**
     * The comment above Type gives an example value for each field.
     */
    public String FileName;
    /**
     * 期刊文章标题
     */
    public String Title;
    /**
     * Author string, with the same structure as the other fields.
     */
    public String Creator;
    /**
     * 页码范围
     */
    public String PAGES;

}
