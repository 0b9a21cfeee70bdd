/*
 * Finds the local file path for a Uri from a file picker, including document Uris, by handing it
 * to FilePathUtil.
 */
package com.android.custom.util;

import android.content.Context;
import android.net.Uri;

import com.drarorel.android.cnkimobile.person.util.FilePathUtil;

/**
 * 由选择文件得到的 Uri（含 4.4 起的文档 Uri）求本地路径；求不出时为 null。
 */
public class GetPathFromUri4kitkat {

    public static String getPath(Context context, Uri uri) {
        // The result, including null, is whatever FilePathUtil.getPath_above19 returns.
        return FilePathUtil.getPath_above19(context, uri);
    }
}
