/*
 * Mixed helpers: an empty-string test, the app's own version code and version name read from
 * PackageManager, MD5-based image names, and Java serialization of an object into bytes.
 */
package com.android.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

public class Utils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The app looks up its own package name, so this case is not expected; it is rethrown
            // as an unchecked exception.
            throw new IllegalStateException(e);
        }
    }

    /**
     * 版本号的文字形式，调用处再转为 int。
     */
    public static String getVersionCode(Context context) {
        return String.valueOf(getPackageInfo(context).versionCode);
    }

    public static String getVersionName(Context context) {
        return getPackageInfo(context).versionName;
    }

    /**
     * 图片地址的 MD5 作缓存文件名，同一地址总得同一名字。
     */
    public static String getImgName(String url) {
        return Md5Util.md5CodeCommon(url);
    }

    /**
     * 把可序列化对象写成字节。
     */
    public static byte[] serialIn(Object object) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(object);
            // Closing flushes the object stream's buffer into bos, so the bytes must be read after
            // close, or the result could be incomplete.
            oos.close();
            return bos.toByteArray();
        } catch (IOException e) {
            // An object that cannot be serialized raises NotSerializableException, an IOException,
            // which comes out here as IllegalArgumentException.
            throw new IllegalArgumentException(e);
        }
    }
}
