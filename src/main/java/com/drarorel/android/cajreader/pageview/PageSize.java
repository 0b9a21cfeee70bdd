/*
 * Two public integers for a width and a height, set by the second constructor or left at zero by
 * the first.
 */
package com.drarorel.android.cajreader.pageview;

/**
 * A page's size in page units (7200 to the inch), or a margin.
 */
public class PageSize {
	public int cx;
	public int cy;

	public PageSize() {
	}

	public PageSize(int cx, int cy) {
		this.cx = cx;
		this.cy = cy;
	}
}
