/*
 * Contract for requesting the famous-expert list for a database and query, with the result passed
 * to a listener.
 */
package com.drarorel.android.cnkimobile.search;

import com.drarorel.android.server.BaseHelper;

/**
 * @ClassName IFamousExport
 * @Description 名人专家列表
 */

public interface IFamousExport {
    void getFamousExport(String DB,String query, BaseHelper.OnDataListener listener);
}
