package com.android.framework.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

/**
 * 页面跳转：参数作为一个 Serializable 放在 Intent 的 {@link #KEY_DATA} 里。
 */
public class IntentUtil {

    public static final String KEY_DATA = "intent_data";

    public static void startActivity(Context context, Class<?> cls) {
        context.startActivity(new Intent(context, cls));
    }

    public static void startActivity(Context context, Class<?> cls, Object data) {
        Intent intent = new Intent(context, cls);
        setData(intent, data);
        context.startActivity(intent);
    }

    /**
     * newTask 为 true 时在新任务中打开（从非 Activity 的 Context 启动时需要）。
     */
    public static void startActivity(Context context, Class<?> cls, Object data, boolean newTask) {
        Intent intent = new Intent(context, cls);
        setData(intent, data);
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startActivityForResult(Activity activity, Class<?> cls, Object data, int requestCode) {
        Intent intent = new Intent(activity, cls);
        setData(intent, data);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void setData(Intent intent, Object data) {
        intent.putExtra(KEY_DATA, (Serializable) data);
    }

    public static Object getData(Intent intent) {
        return intent == null ? null : intent.getSerializableExtra(KEY_DATA);
    }
}
