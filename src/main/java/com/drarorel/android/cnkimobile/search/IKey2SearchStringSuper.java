/*
 * Resettable builder for search query inputs; each setter returns the builder, so calls such as
 * setSearchWord, setField and setType can be chained.
 */
package com.drarorel.android.cnkimobile.search;

/**
 * @ClassName IKey2SearchStringSuper
 * @Description 获取字段关键词所对应的query 接口
 */

public interface IKey2SearchStringSuper {
    void reset();
    IKey2SearchStringSuper setSearchWord(String searchWord);
    IKey2SearchStringSuper setField(String field);
    IKey2SearchStringSuper setSort(String sort);
    IKey2SearchStringSuper setType(String type);
    IKey2SearchStringSuper setIsForeign(boolean isForeign);
}
