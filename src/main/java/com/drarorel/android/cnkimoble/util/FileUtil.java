/*
 * Builds every working folder below one root, taken from UserData or else the app's private files
 * folder, and creates each folder on demand so callers get a path that exists. The read and write
 * helpers share a 4 KB copy loop and a quiet close; reads give null and writes false on an I/O
 * error. Writing replaces the whole file after creating missing parent folders, and getStorage
 * lists roots from external storage and SECONDARY_STORAGE.
 */
package com.drarorel.android.cnkimoble.util;

import android.os.Environment;

import com.drarorel.android.cnkimobile.person.UserData;
import com.drarorel.android.cnkimoble.CnkiApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's folders (all below the root folder) and plain file reading and writing.
 */
public class FileUtil {

    /**
     * The root folder set in UserData, or the app's files folder while none is set.
     */
    public static String getRootFilePath() {
        String root = UserData.getRootDir();
        // The root is read on every call, so a later change in UserData moves all the folders
        // below it.
        if (root == null) {
            root = CnkiApplication.getInstance().getFilesDir().getAbsolutePath();
        }
        return root;
    }

    public static String getImageCacheDir() {
        return getDir("Cache" + File.separator + "image");
    }

    public static String getGlideImageCacheDir() {
        return getDir("Cache" + File.separator + "glide");
    }

    public static String getDeviceInfoDir() {
        return getDir("Device");
    }

    public static String getMyPayLogDir() {
        return getDir("crash" + File.separator + "pay_log");
    }

    public static String getCZDataPath() {
        return getDir("CZData");
    }

    private static String getDir(String name) {
        // Separators in name make nested folders, e.g. "Cache" then "image" below the root.
        File dir = new File(getRootFilePath(), name);
        if (!dir.exists()) {
            // mkdirs also creates missing parents, so the first call for the pay log makes both
            // "crash" and "pay_log".
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * The storage roots: the primary external storage and the secondary ones the system names.
     */
    public static List<String> getStorage() {
        List<String> storages = new ArrayList<String>();
        storages.add(Environment.getExternalStorageDirectory().getAbsolutePath());
        // The variable holds several paths joined by File.pathSeparator.
        String secondary = System.getenv("SECONDARY_STORAGE");
        if (secondary != null) {
            for (String path : secondary.split(File.pathSeparator)) {
                // Empty parts, unreadable paths and paths already listed are skipped, so the
                // primary storage always stays first.
                if (path.length() > 0 && new File(path).canRead() && !storages.contains(path)) {
                    storages.add(path);
                }
            }
        }
        return storages;
    }

    public static byte[] readAll(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Reads to the end of the stream; closing it is left to the caller.
        copy(is, out);
        return out.toByteArray();
    }

    /** Copies what is left of the input into the output. */
    private static void copy(InputStream is, OutputStream os) throws IOException {
        byte[] buffer = new byte[4096];
        int len;
        // Only len bytes are written, since a read can fill just part of the buffer.
        while ((len = is.read(buffer)) != -1) {
            os.write(buffer, 0, len);
        }
    }

    /**
     * The file's text in UTF-8, or null when it cannot be read.
     */
    public static String readFile(File file) {
        return fileToString(file, "UTF-8");
    }

    public static String fileToString(File file, String charset) {
        InputStream is = null;
        try {
            is = new FileInputStream(file);
            // The whole file is held in memory before decoding. An unknown charset name throws
            // UnsupportedEncodingException, which is an IOException, so it also gives null.
            return new String(readAll(is), charset);
        } catch (IOException e) {
            return null;
        } finally {
            // Runs on both paths; close skips null for a file that could not be opened.
            close(is);
        }
    }

    /**
     * Writes the text to the file, replacing what it held; false when it fails.
     */
    public static boolean writeFile(String filePath, String content) {
        OutputStream os = null;
        try {
            os = openForWrite(filePath);
            // A null content throws NullPointerException out of the method; only an IOException
            // gives false.
            os.write(content.getBytes("UTF-8"));
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            close(os);
        }
    }

    /**
     * A new stream into the file (replacing what it held), its folder made first when missing.
     */
    private static OutputStream openForWrite(String filePath) throws IOException {
        File file = new File(filePath);
        // getParentFile is null for a bare file name, and then no folder is made.
        if (file.getParentFile() != null && !file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        // FileOutputStream without append empties an existing file at once, so old content is gone
        // even if the write then fails.
        return new FileOutputStream(file);
    }

    public static boolean writeFile(String filePath, InputStream is) {
        OutputStream os = null;
        try {
            os = openForWrite(filePath);
            // The input stream is read to its end but not closed here; it stays with the caller.
            copy(is, os);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            close(os);
        }
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                // Close errors are ignored; the method's result was set before closing.
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
