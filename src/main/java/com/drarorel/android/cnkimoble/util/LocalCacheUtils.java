/*
 * Both kinds of image share getBitmap and putBitmap and differ only in where the File points.
 * userFile puts name.jpg in the folder of the account returned by MainActivity.getMyCnkiAccount().
 * urlFile uses the URL's MD5 encoding, with no extension, in the image cache folder.
 */
package com.drarorel.android.cnkimoble.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.drarorel.android.cnkimoble.activity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Keeps bitmaps as JPEG files: the user's head image and named images in the user's folder,
 * images of a URL in the image cache folder (named by the URL's MD5).
 */
public class LocalCacheUtils {

    private static final String HEAD_IMAGE = "head";

    public static Bitmap getBitmapFromLocal() {
        return getBitmap(userFile(HEAD_IMAGE));
    }

    public static void putBitmapToLocal(Bitmap bitmap) {
        putBitmap(userFile(HEAD_IMAGE), bitmap);
    }

    public static void putBitmapToLocal(Bitmap bitmap, String name) {
        putBitmap(userFile(name), bitmap);
    }

    public static Bitmap getBitmapFromLocal(String url) {
        return getBitmap(urlFile(url));
    }

    public static void putBitmapToLocal(String url, Bitmap bitmap) {
        putBitmap(urlFile(url), bitmap);
    }

    private static File userFile(String name) {
        return new File(MainActivity.getMyCnkiAccount().getUserDir(), name + ".jpg");
    }

    private static File urlFile(String url) {
        return new File(FileUtil.getImageCacheDir(), MD5Encoder.encodeMD5(url));
    }

    private static Bitmap getBitmap(File file) {
        // A missing file gives null without any decoding, and decodeFile also returns null for a
        // file it cannot decode.
        if (!file.exists()) {
            return null;
        }
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    private static void putBitmap(File file, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        FileOutputStream out = null;
        try {
            File dir = file.getParentFile();
            // Creates the folder on the first save, for example the cache folder before the first
            // URL image is stored.
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            out = new FileOutputStream(file);
            // Failures while opening or writing are caught and printed, so the put methods return
            // normally either way.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
