/*
 * A plain carrier with public fields; both points are allocated when the object is made, so a
 * reader never finds them null.
 */
package com.drarorel.android.cajreader.pageview;

import android.graphics.Point;

/**
 * One visible page as a layout hands it to a page view: the page, its zoom and size in pixels,
 * where the view goes in the content (ptViewOrg1) and where the page starts inside the view
 * (ptViewOrg).
 */
public class LayoutObject {
	public int page;
	public float scale;
	public int width;
	public int height;
	public Point ptViewOrg = new Point();
	public Point ptViewOrg1 = new Point();
}
