/*
 * Turns an exception from a failed request into the text passed to onFail: the localized timeout
 * string for socket timeouts, the exception's own toString for other exceptions, and the
 * unknown-error string when there is no exception text.
 */
package com.drarorel.android.cnkimoble.journal.okhttp;

import android.text.TextUtils;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.journal.util.LogSuperUtil;

public class ParseErrorUtil {

    /**
     * 根据不同异常解析不同描述信息
     */
    public static String parse(Exception e) {
        // This default is returned when e is null or its toString is empty.
        String msg=CnkiApplication.getInstance().getResources().getString(R.string.error_unknown);
        String error="";
        if (e != null) {
            error=e.toString();
        }
        if (!TextUtils.isEmpty(error)) {
            msg = getChineseDesc(error);
        }
        LogSuperUtil.i("mycrash", "e="+e);
        return msg;
    }

    private static String getChineseDesc(String error) {
        // This is a substring test on toString, so "java.net.SocketTimeoutException: timeout"
        // matches, while any other exception text is returned unchanged.
        if (error.contains("SocketTimeout")){
            return CnkiApplication.getInstance().getResources().getString(R.string.timeout);
        }else{
            return error;
        }
    }
}
