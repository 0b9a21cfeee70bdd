/*
 * Saves a downloaded font stream under destName in a private app directory named by sourceName,
 * then records in EpubFonts whether the save finished so later download passes skip that font.
 */
package com.drarorel.android.cnkimoble.fonts;

import android.content.Context;

import com.drarorel.android.cnkimoble.util.MyLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * epub字体文件拷贝到应用目录
 */

public final class CopyFileToCache implements IFileToAppCache {

    private String TAG = getClass().getSimpleName();

    @Override
    public boolean toCache(InputStream in, Context context, String sourceName, String destName) {
        FileOutputStream out = null;
        // Copies in 2048-byte chunks until read returns -1; sum counts the bytes written, for the
        // log.
        byte[] buffer = new byte[2048];
        long sum = 0;
        int len = -1;
        try {
            // getDir creates the directory if it is missing, and Android prefixes its name with
            // "app_".
            File dir = context.getDir(sourceName, Context.MODE_PRIVATE);
            File file = new File(dir, destName);
            out = new FileOutputStream(file);
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                sum += len;
            }
            out.flush();
            MyLog.v(TAG, "dir = " + file.getAbsolutePath());
            MyLog.v(TAG, "sum = " + sum + " sourceName = " + sourceName + " destName " + destName);

            if(sum >= len) {
                // destName is the key EpubFonts.isDownLoadComplete checks later, so it must equal
                // the entry in its font list.
                EpubFonts.setDownloadStatus(destName, true);
                MyLog.v(TAG, destName + "download complete");
            }else{
                EpubFonts.setDownloadStatus(destName, false);
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On any exception the font is not marked complete and false is returned.
            return false;
        } finally {
            // The finally block closes both streams on every path, so the caller must not reuse in
            // afterwards.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {

                }

            }
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {

                }

            }
        }
        return true;
    }
}
