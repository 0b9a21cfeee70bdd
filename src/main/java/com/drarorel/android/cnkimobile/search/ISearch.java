package com.drarorel.android.cnkimobile.search;

/**
 * @ClassName ISearch
 * @Description 检索接口
 */

public interface ISearch {
}
