/*
 * Chooses the app's working directory once and hands out subdirectories of it, creating them when
 * needed.
 */
package com.android.custom.global;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 应用的工作目录：有外部存储时在其上，否则在应用私有目录下；存储卡插拔后重新初始化。
 */
public class DirData {

    private File mWorkDir;

    public DirData(Context context) {
        initWorkDir(context);
    }

    public void initWorkDir(Context context) {
        // External app files are used only when storage is mounted and getExternalFilesDir returns
        // a directory; otherwise the internal files directory is used.
        File base = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? context.getExternalFilesDir(null) : null;
        mWorkDir = base != null ? base : context.getFilesDir();
    }

    /**
     * 工作目录下的子目录（如 "update_apk/"），不存在时创建；name 为空串时即工作目录。
     */
    public File getDir(String name) {
        File dir = new File(mWorkDir, name);
        if (!dir.exists()) {
            // The result of mkdirs is ignored, so on failure the returned File may not exist.
            dir.mkdirs();
        }
        return dir;
    }
}
