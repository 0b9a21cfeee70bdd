/*
 * Writes an input stream to a named file in an app directory, reporting success.
 */
package com.drarorel.android.cnkimoble.fonts;

import android.content.Context;

import java.io.InputStream;

/**
 * 字体文件存入本地
 */

public interface IFileToAppCache {
    boolean toCache(InputStream in, Context context, String sourceName, String destName);
}
