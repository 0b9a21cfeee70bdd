/*
 * Holds a page's rectangle as four edges, along with two zoom values that callers fill in and
 * read. The helper methods only do arithmetic on the edges and never check that right ≥ left or
 * bottom ≥ top.
 */
package com.drarorel.android.cajreader.pageview;

/**
 * Where a page lies in the reader's content, in pixels, and the zoom it is shown at: scale is
 * the zoom, scaleF the zoom times the screen's dpi.
 */
public class PageBox {
	public int left;
	public int top;
	public int right;
	public int bottom;
	public float scale;
	public float scaleF;

	public void set(int left, int top, int right, int bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

	public int width() {
		return right - left;
	}

	public int height() {
		return bottom - top;
	}

	/**
	 * Half-open test: for a box from 0 to 100 wide, x = 0 is inside and x = 100 is outside.
	 */
	public boolean contains(int x, int y) {
		return x >= left && x < right && y >= top && y < bottom;
	}

	/** The left of the page's content, where page coordinates start. */
	public int contentLeft() {
		return left;
	}

	/**
	 * The same as top, just as contentLeft is the same as left.
	 */
	public int contentTop() {
		return top;
	}
}
