package com.android.custom.util;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

public class GzipUtils {

    /**
     * 以 charset 编码后 gzip 压缩，结果为 Base64 文字。
     */
    public static String compress(String text, String charset) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(bos);
        gzip.write(text.getBytes(charset));
        gzip.close();
        return Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP);
    }
}
