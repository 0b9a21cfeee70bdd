/*
 * Records one search hit: page and text from the constructor, and rectangles added one at a time
 * with addRect, which bounds joins into one box.
 */
package com.drarorel.android.cajreader;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

/**
 * One hit of a text search: its page, the text around it and the rectangles it covers (page
 * units).
 */
public class TextSearchResultItem {
	public int mPage;
	public String mText;
	private final List<Rect> mRects = new ArrayList<Rect>();

	public TextSearchResultItem(int page, String text) {
		mPage = page;
		mText = text;
	}

	public void addRect(int left, int top, int right, int bottom) {
		mRects.add(new Rect(left, top, right, bottom));
	}

	/** The area of all the hit's rectangles. */
	public Rect bounds() {
		Rect bound = new Rect();
		// The first rectangle seeds the box so the empty starting Rect at 0,0 is not joined in;
		// with no rectangles an empty Rect is returned.
		for (int i = 0; i < mRects.size(); i++) {
			if (i == 0) {
				bound.set(mRects.get(i));
			} else {
				bound.union(mRects.get(i));
			}
		}
		return bound;
	}
}
