/*
 * Sends a subject word as a GET request to a path under the CnkiExpress base URL, logging the URL
 * first, and passes the reply to the caller's callback.
 */
package com.drarorel.android.cnkimoble.request;

import com.drarorel.android.cnkimoble.net.OkHttpUtil;
import com.drarorel.android.cnkimoble.net.OkHttpUtil.MyOkHttpCallBack;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.cnkimobile.cnkiexpress.CnkiExpress;

public class SearchRequestUtil {

    /**
     * 根据主题词获取学科分类码
     *
     * @param word     主题词
     * @param callBack 回调接口
     */

    public static void getSubjectCode(String word, MyOkHttpCallBack callBack) {
        // The word is joined into the query string exactly as passed in; nothing here encodes it.
        String url = CnkiExpress.getBaseUrl() + "/kns/request/GetCHKDMainWord.ashx?sword=" + word;
        MyLog.v("local_sync", "url = " + url);
        OkHttpUtil.getInstance().get(url, callBack);
    }

}
