package com.drarorel.android.cnkimobile.search.tranass;

/**
 * 定义翻译助手对外公开的接口
 * */
public interface TranassContentView {

    /**
     * 判断当前翻译助手是否可以解析这个首字母
     * @param firstZone 分区首字母
     *
     * @return true   可以解析
     *         false  不可以解析
     * */
    boolean showTranassSearch(String firstZone);

    /**
     * 在选择分区的布尔型的结果
     * @return true 强制收起
     *          false 不做任何解析
     * */
    boolean searchBtnText();

}
