/*
 * Helpers for file names, extensions and icons, directory listing and deletion, opening a file in
 * another app, and loading theme images. Paths are built under the external storage root, which is
 * read once when the class loads. The theme lookup combines that root with values from the current
 * user's info.
 */
package com.android.custom.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import com.android.app.manager.UserInfoManager;
import com.android.util.MapUtil;
import com.jalravel.umsapp.aphone.appid98.R;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 宿主的文件路径与文件操作。
 */
public class FileUtil {

    /** 存储卡根目录。 */
    public static final String CURRENT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();

    /** 下载文件的本地根目录。 */
    public static final String LOCAL_PATH = CURRENT_PATH + "/Umsapp";

    /**
     * 小写的扩展名（不含点），地址中的 ? 参数不计；没有扩展名时为空串。
     */
    public static String getFileExtension(String path) {
        // null gives "" rather than an exception.
        if (path == null) {
            return "";
        }
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        String name = getFileName(path);
        int dot = name.lastIndexOf('.');
        // Only the last dot counts: "a.tar.gz" gives "gz", ".nomedia" gives "nomedia", and a name
        // ending in a dot gives "".
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.US);
    }

    /**
     * 路径或地址最后一个 / 之后的部分。
     */
    public static String getFileName(String path) {
        // A string with no / is returned whole; path must not be null.
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * 地址中的文件名，不含 ? 之后的参数。
     */
    public static String getFileNameFromURL(String url) {
        String name = getFileName(url);
        int query = name.indexOf('?');
        // Unlike getFileExtension, the last / is found before the query is cut off, so a / inside
        // the query moves the split. "h/f.pdf?u=a/b" gives "b".
        return query < 0 ? name : name.substring(0, query);
    }

    /**
     * 目录下的文件，不存在时为 null。
     */
    public static File getFile(String dir, String name) {
        File file = new File(dir, name);
        return file.exists() ? file : null;
    }

    /**
     * 把目录下的文件名加入 fileList（不含子目录）。
     */
    public static void getFiles(String folderPath, List<String> fileList) {
        File[] files = new File(folderPath).listFiles();
        // listFiles returns null when the path is not a directory or cannot be read; nothing is
        // added then.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile()) {
                // Names are appended and the list is not cleared first, so repeated calls
                // accumulate entries.
                fileList.add(file.getName());
            }
        }
    }

    public static boolean deleteFile(File file) {
        // Returns false both when the file is absent and when the delete fails.
        return file.exists() && file.delete();
    }

    /**
     * 删除目录下的所有文件与子目录，目录本身保留。
     */
    public static void deleteAllFiles(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Depth-first, so a subdirectory is emptied before its own delete is tried. Failed
                // deletes are ignored.
                deleteAllFiles(file);
            }
            file.delete();
        }
    }

    /**
     * 按文件格式选图标。
     */
    public static int getFileIconResId(String format) {
        // The match is case-insensitive, and null is treated like an unknown format.
        String f = format == null ? "" : format.toLowerCase(Locale.US);
        if ("pdf".equals(f)) {
            return R.drawable.ico_pdf;
        } else if ("doc".equals(f) || "docx".equals(f) || "txt".equals(f)) {
            return R.drawable.ico_doc;
        } else if ("xls".equals(f) || "xlsx".equals(f)) {
            return R.drawable.ico_xls;
        } else if ("ppt".equals(f) || "pptx".equals(f)) {
            return R.drawable.ico_ppt;
        } else if ("zip".equals(f) || "rar".equals(f)) {
            return R.drawable.ico_zip;
        }
        return R.drawable.ico_file;
    }

    /**
     * 用系统中能打开该类型的应用打开文件。
     */
    public static void openFile(Context context, File file) {
        // The lower-case extension is used for the MIME lookup, so "A.PDF" still resolves to
        // application/pdf.
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(getFileExtension(file.getName()));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(file), type == null ? "*/*" : type);
        // If no app can handle the intent, startActivity throws ActivityNotFoundException, which
        // is not caught here.
        context.startActivity(intent);
    }

    /**
     * 当前用户主题包（见 ThemeDownloadManager 的解压目录）中的图片，没有时为 null。
     */
    public static Bitmap getBitmapFromTheme(Context context, String name) {
        Map<String, String> userInfo = UserInfoManager.getInstance().getUserInfo();
        // The key is corpId + "_theme_" + memberId from the user info. The image path is
        // CURRENT_PATH/Government/<key>/name.
        String themeVersionKey = MapUtil.getString(userInfo, "corpId") + "_theme" + "_" + MapUtil.getString(userInfo, "memberId");
        File file = new File(CURRENT_PATH + "/Government/" + themeVersionKey + "/", name);
        // decodeFile also returns null when the file exists but cannot be decoded.
        return file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
    }
}
