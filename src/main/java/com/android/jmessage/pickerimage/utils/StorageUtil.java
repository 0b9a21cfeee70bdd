/*
 * Chooses and creates the root directory for chat files once, in init. getRootPath returns null
 * until init has run.
 */
package com.android.jmessage.pickerimage.utils;

import android.content.Context;

import java.io.File;

/**
 * 聊天图片等文件的存放目录：init 时给出根目录，为空时用应用的外部文件目录（没有时用内部目录）。
 */
public class StorageUtil {

    private static String sRootPath;

    public static void init(Context context, String rootPath) {
        if (rootPath == null || rootPath.length() == 0) {
            File dir = context.getExternalFilesDir(null);
            rootPath = (dir != null ? dir : context.getFilesDir()).getAbsolutePath();
        }
        sRootPath = rootPath;
        // mkdirs also creates missing parent directories, and an existing directory is left as it
        // is.
        new File(sRootPath).mkdirs();
    }

    public static String getRootPath() {
        return sRootPath;
    }
}
