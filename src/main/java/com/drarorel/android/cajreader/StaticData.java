/*
 * Keeps shared pixel sizes and a cache file path in static fields; the defaults hold until init
 * rescales them from the display density, so init has to run before views read them.
 */
package com.drarorel.android.cajreader;

import android.content.Context;

import java.io.File;

/**
 * Sizes and paths the reader's views share, set once by init from the screen density.
 */
public class StaticData {
	/** Side of a note's resize handle, in pixels. */
	public static int resize_box_width = 24;
	/** Smallest distance of a popup's arrow from the popup's edges, in pixels. */
	public static int arrow_margin = 20;
	/** Width of the screen edge bands that turn pages on a tap, in pixels. */
	public static int mTapBoxWidth = 60;
	/** Where a screenshot to share or search is written. */
	public static String shareImagePath;

	public static void init(Context context, String docPath) {
		float density = context.getResources().getDisplayMetrics().density;
		// Sizes are given in dp and scaled to pixels: at density 2, 16 becomes 32.
		resize_box_width = (int) (16 * density);
		arrow_margin = (int) (14 * density);
		mTapBoxWidth = (int) (40 * density);
		shareImagePath = new File(context.getCacheDir(), "share.png").getAbsolutePath();
	}
}
