/*
 * Splices text into an HTML page held as bytes, decoding and re-encoding them as UTF-8.
 */
package com.drarorel.android.component.webview;

import java.io.UnsupportedEncodingException;

/**
 * Edits HTML pages before a web view shows them.
 */
public class HTMLUtil {

	/**
	 * The page with inject placed right after its head tag (or at its start when it has none).
	 */
	public static byte[] htmlByInjectingIntoHead(byte[] html, String inject) throws UnsupportedEncodingException {
		String page = new String(html, "UTF-8");
		int head = page.toLowerCase().indexOf("<head");
		// The search ignores case; at lands just past the '>' closing the tag, and is 0 when there
		// is no head tag or no '>'.
		int at = head < 0 ? 0 : page.indexOf('>', head) + 1;
		return (page.substring(0, at) + inject + page.substring(at)).getBytes("UTF-8");
	}
}
