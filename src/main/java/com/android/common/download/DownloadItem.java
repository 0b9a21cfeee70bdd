package com.android.common.download;

/**
 * 一个下载任务，交给 {@link IDownload} 的回调。
 */
public class DownloadItem {
}
