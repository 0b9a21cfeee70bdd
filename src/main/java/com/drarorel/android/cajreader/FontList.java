/*
 * Holds lists of font names keyed by a character-set number in a SparseArray.
 */
package com.drarorel.android.cajreader;

import java.util.ArrayList;
import java.util.List;

/**
 * The fonts the reader engine knows, by character set (134 simplified Chinese, 136 traditional
 * Chinese, 129 Korean, 128 Japanese), as the engine fills them in.
 */
public class FontList {
	private final android.util.SparseArray<List<String>> mFonts = new android.util.SparseArray<List<String>>();

	/** The fonts of a character set; empty when there are none. */
	public List<String> getFontList(int charset) {
		List<String> list = mFonts.get(charset);
		// Returns the stored list itself, so edits change it; when there is none, a new empty list
		// is returned each time, and edits to it are not kept.
		return list == null ? new ArrayList<String>() : list;
	}
}
