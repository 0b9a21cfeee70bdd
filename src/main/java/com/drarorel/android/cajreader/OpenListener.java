/*
 * Callbacks for the stages of opening a document: a notice by file name, download progress in
 * sizes, download completion, then success or failure with the document object.
 */
package com.drarorel.android.cajreader;

/**
 * Told how opening a document goes: before it starts, while an online document downloads, and
 * whether it opened.
 */
public interface OpenListener {
	void onBeforeOpen(String fileName);

	void onDownload(CAJObject object, int fileSize, int curSize);

	void onDownloadComplete(CAJObject object);

	void onOpenSuccess(CAJObject object);

	void onOpenFailed(CAJObject object);
}
