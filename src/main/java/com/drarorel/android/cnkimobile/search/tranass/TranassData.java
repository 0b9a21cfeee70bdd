package com.drarorel.android.cnkimobile.search.tranass;

/**
 * 翻译助手获取数据的接口
 */
public interface TranassData {
    /** 摘要数据库名称 */
    String TRANASS_SUMMARY = "TRANASS_SUMMARY";

    /** 双语例句数据库名称 */
    String TRANASS_SENTENCES_BY_WORD = "TRANASS_SENTENCES_BY_WORD";

    /** 经典例句数据库名称 */
    String TRANASS_SPRINGER_SENTENCES = "TRANASS_SPRINGER_SENTENCES";

    /** 推荐文献数据库名称 */
    String TRANASS_RECOMMEND = "TRANASS_RECOMMEND";

    /** 翻译词搜索数据库名称 */
    String TRANASS_V_DICT_SELECT = "TRANASS_V_DICT_SELECT";

    /** 双语例句 */
    String TRANASS_SENT_PAIR_ALL = "TRANASS_SENT_PAIR_ALL";

    /**
     * 获取翻译助手数据。
     *
     * @param pWord       搜索词。
     * @param pTag        唯一标签。
     * @param pPageIndex  页索引。
     * @param pCountFetch 页获取数量。
     */
    void getTranassData(String pWord, final Object pTag, int pPageIndex, int pCountFetch);
}
