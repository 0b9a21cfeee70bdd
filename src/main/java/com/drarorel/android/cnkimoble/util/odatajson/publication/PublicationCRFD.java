package com.drarorel.android.cnkimoble.util.odatajson.publication;

import com.drarorel.android.cnkimoble.util.odatajson.publication.inbook.InBook;

/**
 * 期刊出版物界面对象。
 */
public class PublicationCRFD extends PublicationBaseEx
{
    /**
     * 期刊的 InBook 信息
     */
    private InBook mInBook;
    
    /**
     * 获取 期刊的 InBook 信息。
     * @return 期刊的 InBook 信息
     */
    public InBook getInBook()
    {
        return this.mInBook;
    }
    
    /**
     * 设置 期刊的 InBook 信息。
     * @param inbook 期刊的 InBook 信息
     */
    public void setInBook(InBook inbook)
    {
        // The InBook is stored by reference and may be null; nothing copies it or validates it.
        this.mInBook = inbook;
    }
}
