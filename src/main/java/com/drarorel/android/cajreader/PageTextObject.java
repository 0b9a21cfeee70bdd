/*
 * Holds one page's text lines and finds the line under a point.
 */
package com.drarorel.android.cajreader;

import java.util.ArrayList;
import java.util.List;

/**
 * The text lines of one page, as the reader engine reports them.
 */
public class PageTextObject {
	public int page;
	public List<TextLineObject> lines = new ArrayList<TextLineObject>();

	public PageTextObject(int page) {
		this.page = page;
	}

	/** The line that holds the point (in page units), or null. */
	public TextLineObject hitTest(int x, int y) {
		// Lines are tried in list order and the first hit wins, so where lines overlap the earlier
		// one is returned; an empty list gives null.
		for (TextLineObject line : lines) {
			if (line.hitTest(x, y)) {
				return line;
			}
		}
		return null;
	}
}
