package com.drarorel.android.cnkimoble.util.odatajson.publication;

/**
 * 媒体出版物界面对象。
 */
public class PublicationMPFD extends PublicationBaseEx
{
    /**
     * 是否时间降序排列。
     */
    private String mOrder;
    
    /**
     * 获取 是否时间降序排列。
     * @return 是否时间降序排列。
     */
    public String getOrder()
    {
        return this.mOrder;
    }
    
    /**
     * 设置 是否时间降序排列。
     * @param order 是否时间降序排列。
     */
    public void setOrder(String order)
    {
        // A text flag with no parsing or default, so null means it was never set.
        this.mOrder = order;
    }
}
