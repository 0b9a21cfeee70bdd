/*
 * Turns a non-zero IM response code into a short toast that shows the number.
 */
package com.android.jmessage.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示 IM 接口返回的错误码。
 */
public class HandleResponseCode {

    /**
     * responseCode 非 0 时提示；isCenter 为 true 时提示显示在屏幕中央。
     */
    public static void onHandle(Context context, int responseCode, boolean isCenter) {
        if (responseCode == 0) {
            return;
        }
        // For example, code 1 shows 操作失败（1）.
        Toast toast = Toast.makeText(context, "操作失败（" + responseCode + "）", Toast.LENGTH_SHORT);
        if (isCenter) {
            toast.setGravity(android.view.Gravity.CENTER, 0, 0);
        }
        toast.show();
    }
}
