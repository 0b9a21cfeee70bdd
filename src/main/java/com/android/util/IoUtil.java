/*
 * Static file helpers over java.io.File for existence, delete, rename, create, write, size and
 * listing. Failures come back as false, zero or an empty list, except in writeFile, which throws
 * IOException.
 */
package com.android.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件读写的常用操作。
 */
public class IoUtil {

    public static boolean isFileExist(String path) {
        // A null path counts as absent instead of throwing.
        return path != null && new File(path).exists();
    }

    public static boolean deleteFile(String path) {
        File file = new File(path);
        // Returns false both when the file is absent and when the delete fails.
        return file.exists() && file.delete();
    }

    public static boolean renameFile(String from, String to) {
        return new File(from).renameTo(new File(to));
    }

    /**
     * 建好上级目录后创建空文件；文件已在时也算成功。
     */
    public static boolean createFile(String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            // The mkdirs result is ignored; if the directories are still missing, createNewFile
            // throws and the method returns false.
            parent.mkdirs();
        }
        try {
            return file.exists() || file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }

    public static void writeFile(byte[] data, File file) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // Opening the stream replaces any existing content, and the finally block closes it even
        // when the write fails.
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(data);
        } finally {
            out.close();
        }
    }

    /**
     * 文件的字节数；目录为其下所有文件之和。
     */
    public static long getFileSizes(File file) {
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        // listFiles gives null on an I/O error, and that directory then adds 0 to the total.
        if (children != null) {
            for (File child : children) {
                size += getFileSizes(child);
            }
        }
        return size;
    }

    /**
     * 目录下所有文件（不含子目录）的文件名。
     */
    public static List<String> getAllFiles(String dirPath) {
        List<String> names = new ArrayList<String>();
        File[] files = new File(dirPath).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    names.add(file.getName());
                }
            }
        }
        return names;
    }
}
