/*
 * Turns an exception or an error text into a user-facing message from the app's string resources.
 * Socket timeouts and unknown-host failures map to their own messages. When nothing is given, it
 * falls back to an unknown-error string.
 */
package com.drarorel.android.cnkimoble.request;

import android.text.TextUtils;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;

public class ParseErrorUtil {
    /**
     * 根据异常返回描述字符串，异常为空时默认未知错误
     */
    public static String parse(Exception e){
        String error = CnkiApplication.getInstance().getResources().getString(R.string.error_unknown);
        // For any non-null exception, toString() includes the class name, so it is never empty and
        // getChineseDesc always decides. For example, java.net.SocketTimeoutException maps to the
        // timeout string.
        String msg = e==null?"":e.toString();
        if(!TextUtils.isEmpty(msg)){
            error = getChineseDesc(msg);
        }
        LogSuperUtil.i("mycrash", "e=" + e,1);
        return error;
    }

    private static String getChineseDesc(String msg){
        // Text that matches neither marker is returned unchanged.
        String desc = msg;
        if(msg.contains("SocketTimeout")){
            desc = CnkiApplication.getInstance().getResources().getString(R.string.timeout);
        } else if(msg.contains("UnknownHost")){
            desc = CnkiApplication.getInstance().getResources().getString(R.string.net_exception);
        }
        return desc;
    }

    /**
     * 解析错误信息，返回描述，为空的话，默认未知错误。
     */
    public static String parseError(String error){
        String err = CnkiApplication.getInstance().getResources().getString(R.string.error_unknown);
        if (!TextUtils.isEmpty(error)) {
            err=getChineseDesc(error);
        }
        return err;
    }
}
