/*
 * Requests recommended words for a search word and passes the result to a listener.
 */
package com.drarorel.android.cnkimobile.search;

import com.drarorel.android.server.BaseHelper;

/**
 * @ClassName IGetRecommandWord
 */

public interface IGetRecommandWord {
    void getRecommandWords(String word, BaseHelper.OnDataListener listener);
}
