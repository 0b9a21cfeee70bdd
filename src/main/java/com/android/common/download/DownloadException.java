/*
 * Checked exception that carries only a message describing why a download failed.
 */
package com.android.common.download;

/**
 * 下载失败的原因。
 */
public class DownloadException extends Exception {

    public DownloadException(String message) {
        super(message);
    }
}
