/*
 * Callbacks that report a DownloadItem's start, progress, stop, completion, and failure with its
 * DownloadException.
 */
package com.android.common.download;

/**
 * 下载事件
 */
public interface IDownload {

	void onDownloading(DownloadItem downloadItem, float progress);
	
	void onDownloadStart(DownloadItem downloadItem);
	
	void onDownloadStop(DownloadItem downloadItem);
	
	void onDownloadCompleted(DownloadItem downloadItem);
	
	void onDownloadFailed(DownloadException exception, DownloadItem downloadItem);
}
