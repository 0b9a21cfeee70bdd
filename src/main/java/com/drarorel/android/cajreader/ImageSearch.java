/*
 * Runs an image search off the main thread: ImageSearchThread starts a thread that posts the image
 * file through CloudOCR.post and hands the reply to the caller's handler.
 */
package com.drarorel.android.cajreader;

import android.os.Handler;

import com.drarorel.android.server.ServerAddr;

/**
 * Looks a page picture up: sends the picture (PNG) to the image search service and posts the
 * address of the page it names (empty when none) to the handler.
 * The service's address is ServerAddr.IMAGE_SEARCH.
 */
public class ImageSearch {

	/** Runs the request on a new thread; the answer arrives as message what with the text in obj. */
	public static void ImageSearchThread(final String imagePath, final Handler handler, final int what) {
		new Thread() {
			@Override
			public void run() {
				String url = CloudOCR.post(ServerAddr.IMAGE_SEARCH, imagePath);
				// A null reply becomes an empty string, so the receiving handler always gets a
				// non-null String in obj and can test for no match with isEmpty.
				handler.obtainMessage(what, url == null ? "" : url).sendToTarget();
			}
		}.start();
	}
}
