/*
 * Asynchronous font download that reports its result to a Handler under a given what code.
 */
package com.drarorel.android.cnkimoble.fonts;

import android.os.Handler;

/**
 * 字体下载http接口
 */

public interface IFontsDownload {
    public void getFont(String url, Handler handler, int what);
    public void getFont(String url, Handler handler, int what, String fileName);
}
