/*
 * Computes an MD5 hex digest by streaming a file through MessageDigest in 8 KB chunks, and deletes
 * a file tree depth first. The digest is "" on any error, and deletion gives no result back.
 */
package com.drarorel.android.cnkimoble.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * File digests and recursive deletion.
 */
public class FileInformation {

    /**
     * The MD5 of the file's content in lower-case hex, or "" when it cannot be read.
     */
    public static String getFileMd5(File file) {
        InputStream is = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            is = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            // Reading in chunks keeps memory flat for large files; only len bytes of each read go
            // to the digest, since a read can fill part of the buffer.
            while ((len = is.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // b & 0xff turns the signed byte into 0 to 255, and %02x keeps a leading zero, so
                // 0x0a becomes "0a" and the result is always 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // A missing file, a folder or a read error all give "".
            return "";
        } finally {
            // Runs on both paths; a close error is ignored because the result is already decided.
            if (is != null) {
                try {
                    is.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    public static String getFileMd5(String filePath) {
        // A null path throws from the File constructor instead of giving "".
        return getFileMd5(new File(filePath));
    }

    /**
     * Deletes the file, or the folder with all it holds.
     */
    public static void RecursionDeleteFile(File file) {
        // Children go first because File.delete cannot remove a folder that still holds entries.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            // listFiles gives null when the folder cannot be listed; its entries then stay and the
            // folder's own delete fails.
            if (children != null) {
                for (File child : children) {
                    RecursionDeleteFile(child);
                }
            }
        }
        // Runs for plain files and for folders once emptied.
        file.delete();
    }
}
