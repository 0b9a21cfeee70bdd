/*
 * Base for the reader's page arrangements: subclasses implement layoutPages, calcViewPage,
 * getViewPages and turnToPage, and share the helpers here. placePage sets each page box from
 * pageScale, which derives a zoom from the render's bounds, margins, device dpi and scale mode.
 * target turns a page and an optional point into the content rectangle to scroll to. The content
 * size is kept in szTotal, which layoutPages fills.
 */
package com.drarorel.android.cajreader;

import android.graphics.Rect;

import com.drarorel.android.cajreader.pageview.LayoutObject;
import com.drarorel.android.cajreader.pageview.PageBox;
import com.drarorel.android.cajreader.pageview.PageSize;

import java.util.List;

/**
 * Places a document's pages in the reader's content: it sets each page's box and zoom, the
 * total content size, which pages are visible, and scrolls to a page. Page units are 7200 to
 * the inch; a page box is page size times zoom times dpi / 7200 pixels.
 */
public abstract class PageLayout {

	/** A size in pixels. */
	public static class Size {
		public int width;
		public int height;
	}

	/** The size of the whole content. */
	public Size szTotal = new Size();

	/**
	 * Multiplies before dividing, in float; the overloads differ only in which operand is float.
	 */
	public static float mulDiv(int a, float b, int c) {
		return a * b / c;
	}

	public static float mulDiv(int a, int b, float c) {
		// The cast makes the product float; without it a * b would be int multiplication and could
		// overflow before the division.
		return a * (float) b / c;
	}

	public static float mulDiv(int a, float b, float c) {
		return a * b / c;
	}

	/** Sets every page's box and zoom and the content size. */
	public abstract void layoutPages(PageRender render);

	/** Sets the first and last visible page for the content scrolled to y1 (top) and y2. */
	public abstract void calcViewPage(PageRender render, int y1, int y2);

	/** Adds a layout object for each visible page. */
	public abstract void getViewPages(PageRender render, Rect rect, List<LayoutObject> out);

	/** Shows page, at the point x,y of it (page units) when both are not -1. */
	public abstract void turnToPage(PageRender render, int page, int x, int y);

	/** Like turnToPage, without scrolling smoothly. */
	public void turnToPageQuick(PageRender render, int page, int x, int y) {
		turnToPage(render, page, x, y);
	}

	/** The zoom at which a page fits the reader's width (or whole page) as the scale mode says. */
	protected float pageScale(PageRender render, PageSize size) {
		Rect bounds = render.getBounds();
		// Space left for a page inside the view after one margin on each side.
		int availWidth = bounds.width() - 2 * render.PageMarge.cx;
		int availHeight = bounds.height() - 2 * render.PageMarge.cy;
		float dpi = render.deviceDPI;
		// Zero or negative size, dpi or width: the render's current zoom is kept rather than
		// dividing by zero or returning a negative zoom.
		if (size.cx <= 0 || size.cy <= 0 || dpi <= 0 || availWidth <= 0) {
			return render.getScale();
		}
		// Zoom at which the page width fills availWidth: pixels = cx * zoom * dpi / 7200, solved
		// for zoom; e.g. availWidth 1000, cx 61200 (8.5 inch), dpi 160 gives 1000 * 7200 / (61200
		// * 160), about 0.735.
		float fitWidth = availWidth * 7200f / (size.cx * dpi);
		// Fit-page takes the smaller of the width and height zooms, so the whole page fits in both
		// directions.
		float fitPage = Math.min(fitWidth, availHeight * 7200f / (size.cy * dpi));
		switch (render.ScaleMode) {
			case FITWIDTH:
			case FITWIDTH2:
			case AUTOFITWIDTH:
				return fitWidth;
			case FITPAGE:
			case AUTOFITPAGE:
			case AUTOFIT:
				return fitPage;
			// Zoom 1 draws the page at its real size for the device dpi.
			case REALSIZE:
				return 1.0f;
			// Any other mode keeps the render's own zoom.
			default:
				return render.getScale();
		}
	}

	/** Sets a page box's zoom and size, with its top-left at left, top. */
	protected void placePage(PageRender render, PageBox box, PageSize size, int left, int top) {
		box.scale = pageScale(render, size);
		// scaleF folds zoom and dpi together, so a pixel size is page units * scaleF / 7200, here
		// and in target.
		box.scaleF = box.scale * render.deviceDPI;
		// Truncated to whole pixels; e.g. cx 61200 with scaleF 117.6 gives 61200 * 117.6 / 7200 =
		// 999.6, so 999.
		int width = (int) mulDiv(size.cx, box.scaleF, 7200);
		int height = (int) mulDiv(size.cy, box.scaleF, 7200);
		box.set(left, top, left + width, top + height);
	}

	/**
	 * Describes a placed page for drawing: page number, zoom and pixel size, with ptViewOrg1
	 * holding the box's content position and ptViewOrg set to the origin.
	 */
	protected LayoutObject layoutObject(PageBox box, int page) {
		LayoutObject obj = new LayoutObject();
		obj.page = page;
		obj.scale = box.scale;
		obj.width = box.width();
		obj.height = box.height();
		obj.ptViewOrg1.set(box.left, box.top);
		obj.ptViewOrg.set(0, 0);
		return obj;
	}

	/** The content point that shows page point x,y (or the page's top) at the view's top-left. */
	protected Rect target(PageRender render, int page, int x, int y) {
		// page is 1-based while pageRects is 0-based; a page outside 1..size throws here, so
		// callers check the range first.
		PageBox box = render.pageRects.get(page - 1);
		// Without a point, the target sits one margin above and left of the page so the margin
		// shows too.
		int left = box.left - render.PageMarge.cx;
		int top = box.top - render.PageMarge.cy;
		if (x != -1 && y != -1) {
			// With a point, it is converted from page units to pixels at the box's scaleF and
			// offset from the box's corner; -1 in either coordinate means no point.
			left = box.left + (int) mulDiv(x, box.scaleF, 7200);
			top = box.top + (int) mulDiv(y, box.scaleF, 7200);
		}
		Rect bounds = render.getBounds();
		// Negative positions are clamped to 0 so the target stays inside the content; the
		// rectangle has the view's size.
		return new Rect(Math.max(0, left), Math.max(0, top), Math.max(0, left) + bounds.width(),
				Math.max(0, top) + bounds.height());
	}
}
