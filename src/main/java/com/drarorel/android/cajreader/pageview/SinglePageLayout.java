/*
 * Lays pages out for single-page reading on top of the PageLayout base and its shared state in
 * PageRender. layoutPages first places every page through the inherited placePage, then centres
 * all of them across one width taken from the current page and sets the total content size from
 * that page. The other methods treat mCurPage as the only visible page, and turnToPage is the one
 * that changes it.
 */
package com.drarorel.android.cajreader.pageview;

import android.graphics.Rect;

import com.drarorel.android.cajreader.PageLayout;
import com.drarorel.android.cajreader.PageRender;

import java.util.List;

/**
 * One page at a time: every page is placed at the content's top-left, and the content is as
 * large as the current page.
 */
public class SinglePageLayout extends PageLayout {

	@Override
	public void layoutPages(PageRender render) {
		// The loop stops at whichever is shorter, mPageCount or pageRects, so a page count that
		// runs ahead of the rectangles cannot index past the list.
		for (int i = 0; i < render.mPageCount && i < render.pageRects.size(); i++) {
			placePage(render, render.pageRects.get(i), render.pageSizes.get(i), render.PageMarge.cx,
					render.PageMarge.cy);
		}
		int page = render.mCurPage;
		// mCurPage is 1-based, so page N is pageRects entry N-1.
		if (page >= 1 && page <= render.pageRects.size()) {
			PageBox box = render.pageRects.get(page - 1);
			// The content is as wide as the page with a margin on each side, but never narrower
			// than the view. For example, a view 1080 wide, a page 800 wide and a margin of 20
			// give 1080 and a left of 140; a page 1200 wide gives 1240 and a left of 20.
			int width = Math.max(box.width() + 2 * render.PageMarge.cx, render.getBounds().width());
			int left = (width - box.width()) / 2;
			for (int i = 0; i < render.mPageCount && i < render.pageRects.size(); i++) {
				PageBox other = render.pageRects.get(i);
				// Every page is centred across the width worked out for the current page, and only
				// its left and right edges change.
				int otherLeft = (width - other.width()) / 2;
				other.set(otherLeft, other.top, otherLeft + other.width(), other.bottom);
			}
			szTotal.width = width;
			// The height runs to the bottom of the current page plus the margin.
			szTotal.height = box.bottom + render.PageMarge.cy;
			box.set(left, box.top, left + box.width(), box.bottom);
		} else {
			// With no valid current page the content has zero size.
			szTotal.width = 0;
			szTotal.height = 0;
		}
	}

	@Override
	public void calcViewPage(PageRender render, int y1, int y2) {
		// The scrolled range is ignored: the visible range is always just the current page.
		render.mTopPage = render.mCurPage;
		render.mLastPage = render.mCurPage;
	}

	@Override
	public void getViewPages(PageRender render, Rect rect, List<LayoutObject> out) {
		// Adds at most one entry, and none when mCurPage is out of range.
		int page = render.mCurPage;
		if (page >= 1 && page <= render.pageRects.size()) {
			out.add(layoutObject(render.pageRects.get(page - 1), page));
		}
	}

	@Override
	public void turnToPage(PageRender render, int page, int x, int y) {
		// A page outside 1..pageRects.size() is ignored, and the current page stays as it was.
		if (page < 1 || page > render.pageRects.size()) {
			return;
		}
		render.mCurPage = page;
		render.mTopPage = page;
		render.mLastPage = page;
		// The content size is zeroed before scrolling to the target that target works out from the
		// page and the point x, y.
		render.setContentSize(0, 0);
		render.scrollRectToVisibleQuick(target(render, page, x, y));
	}
}
