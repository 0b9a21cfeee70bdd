/*
 * Contract for handling a file path passed in from outside, plus a cleanup hook.
 */
package com.drarorel.android.cnkimobile.library.re.outfile;

import android.app.Activity;

/**
 * 导入的外部文件
 */
public interface IOutFile {

    /**
     * 处理外部文件
     *
     * @param filePath
     */
    public void handleOutFile(Activity activity, String filePath);

    public void destroy();

}
