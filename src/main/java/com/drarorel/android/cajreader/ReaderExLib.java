/*
 * Exposes the reader engine's calls as static methods, each with a fixed answer: set-up, callback,
 * cache and settings calls do nothing, both open calls return a CAJObject with handle 0,
 * GetErrorCode always reports ERROR_NO_ENGINE, queries and drawing return null, zero or false, and
 * DecodeDocInfo returns its input. Code after an open therefore has to cope with handle 0 and with
 * null or empty results.
 */
package com.drarorel.android.cajreader;

import android.content.Context;

/**
 * STAND-IN for the native CAJ/PDF reader engine (a shared library the original loads with
 * System.loadLibrary, not available here). It renders nothing: every document it is asked to
 * open comes back unopened (handle 0) with its error code, so the reader reports that the
 * document cannot be opened; queries answer "nothing" and settings calls are ignored. It decodes
 * no document information: it hands it back as it came.
 */
public class ReaderExLib {
	/** The error code of a document the engine could not open. */
	public static final int ERROR_NO_ENGINE = -1;

	/**
	 * Does nothing; the fonts and paths passed here are not kept.
	 */
	public static void Init(String dataPath, String[] fonts, String tempPath) {
	}

	public static void Shutdown() {
	}

	public static void SetLogPath(String path, int level) {
	}

	public static void SetSysMetrics(String name, String value) {
	}

	public static void SetKey(String key) {
	}

	public static void SetBaseFontEx(String fontName, int charset) {
	}

	/** The family name of a font file; the engine is needed to read it. */
	public static String GetFontName(String fontPath) {
		// Always null, so callers must allow for a font with no name.
		return null;
	}

	public static FontList GetFontList() {
		// A new FontList on each call, never null.
		return new FontList();
	}

	/**
	 * The callback is not stored, so no ReaderMessageObj receives a message from here.
	 */
	public static void SetNotifyMessageCallback(ReaderMessageObj callback) {
	}

	public static void ReleaseNotifyMessageCallback(ReaderMessageObj callback) {
	}

	/**
	 * Cache sizes and paths are accepted and dropped.
	 */
	public static void EnableDrawCache(long memCacheSize, long diskCacheSize, String diskCachePath, int enable,
			long tolerateMemSize, long maxCacheMem) {
	}

	public static void ResetImageCache() {
	}

	/** Unpacks the entries under folder of a zip file into outPath; the engine is needed. */
	public static boolean UnZip(String zipFile, String folder, String outPath) {
		// Always false: nothing is unpacked, whatever the arguments.
		return false;
	}

	/**
	 * No request token can be made without the engine: an empty one (the callers send it as a
	 * request header, which cannot be null).
	 */
	public static String CreateRequest(Context context, String filePath, long offset) {
		return "";
	}

	/** Document information is not decoded: it comes back as it came. */
	public static byte[] DecodeDocInfo(byte[] data, int enc, String key, int block) {
		// The same array is returned, not a copy, so changing the result changes the input; null
		// in gives null out.
		return data;
	}

	/** Opens nothing: the returned object has no handle, and its error code says why. */
	public static CAJObject OpenEx(String fileName, boolean online) {
		// Both handles passed to the object are 0; only the file name is carried through.
		return new CAJObject(fileName, 0, 0);
	}

	/**
	 * Password, cam and seg are ignored; the result matches OpenEx.
	 */
	public static CAJObject OpenExPwd(String fileName, int cam, int seg, String pwd, boolean online) {
		return new CAJObject(fileName, 0, 0);
	}

	public static void CloseEx(long handle, int flag) {
	}

	public static void ReleaseErrorObject(long errorHandle) {
	}

	public static int GetErrorCode(long errorHandle) {
		// The same code for any handle, 0 included.
		return ERROR_NO_ENGINE;
	}

	public static byte[] GetDocInfoEx(long handle, int item) {
		// No document information for any item: callers get null.
		return null;
	}

	public static boolean IsFileComplete(long handle) {
		return false;
	}

	public static int GetPageCount(long handle) {
		// Zero pages, so loops over the pages run no times.
		return 0;
	}

	public static int[] GetPageSize(long handle, int page) {
		// A zero-by-zero size; PageLayout.pageScale then keeps the render's current zoom instead
		// of dividing by zero.
		return new int[]{0, 0};
	}

	public static int[] GetPageSize1(long xmlHandle, int page) {
		return new int[]{0, 0};
	}

	public static byte[] GetCatalogXML(long handle) {
		return null;
	}

	/**
	 * Returns null and never calls the listener.
	 */
	public static byte[] FindAll(long handle, String word, TextFindListener listener) {
		return null;
	}

	public static PixmapObject DrawPageSlice1(long handle, int page, int wholeWidth, int wholeHeight, int sx, int sy,
			int sWidth, int sHeight, int density, int a, int b, int rotate) {
		// No pixmap is drawn; callers get null.
		return null;
	}

	public static PixmapObject DrawPageSlice2(long handle, long xmlHandle, int page, int wholeWidth, int wholeHeight,
			int sx, int sy, int sWidth, int sHeight, int density, int a, int b, int rotate) {
		return null;
	}

	public static PixmapObject GetPageImage(long handle, int page, int flag, int width, int height) {
		return null;
	}

	public static PixmapObject GetPageImage2(long handle, int page, int maxWidth, int maxHeight) {
		return null;
	}

	public static SelectTextObject SelectTextEx(long handle, int page, int x1, int y1, int x2, int y2, int type) {
		return null;
	}

	public static PageTextObject GetTextInfo(long handle, int page) {
		return null;
	}

	public static long OpenXML(String path) {
		// 0 is returned as the XML handle for every path.
		return 0;
	}

	public static void SetAutoXML(long handle, long xmlHandle) {
	}

	public static int PreparePage(long handle, int page, boolean cache) {
		// The prepare calls all report 0.
		return 0;
	}

	public static int PreparePageImage(long handle, int page, int flag, int width, int height, boolean cache) {
		return 0;
	}

	public static int PreparePageImage2(long handle, int page, int maxWidth, int maxHeight, boolean cache) {
		return 0;
	}
}
