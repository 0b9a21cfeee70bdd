/*
 * Stacks pages vertically: layoutPages places each page one margin below the last, centres them
 * all in a width at least the view's, and stores the total size. calcViewPage finds the pages
 * crossing a vertical range and makes the first the current page; getViewPages and the turnToPage
 * methods read the page range and boxes that layoutPages set.
 */
package com.drarorel.android.cajreader.pageview;

import android.graphics.Rect;

import com.drarorel.android.cajreader.PageLayout;
import com.drarorel.android.cajreader.PageRender;

import java.util.List;

/**
 * All pages one under another, centred, with the page margin around each.
 */
public class ContinuousPageLayout extends PageLayout {

	@Override
	public void layoutPages(PageRender render) {
		int maxWidth = 0;
		int y = render.PageMarge.cy;
		// Both the page count and the box list bound the loop, so the shorter of the two ends it.
		for (int i = 0; i < render.mPageCount && i < render.pageRects.size(); i++) {
			PageBox box = render.pageRects.get(i);
			placePage(render, box, render.pageSizes.get(i), render.PageMarge.cx, y);
			maxWidth = Math.max(maxWidth, box.width());
			// The next page starts one margin below this one; after the loop y is the content
			// height, bottom margin included.
			y = box.bottom + render.PageMarge.cy;
		}
		// The content is at least as wide as the view, so narrow pages are centred on screen
		// rather than kept at the left.
		int contentWidth = Math.max(maxWidth + 2 * render.PageMarge.cx, render.getBounds().width());
		for (int i = 0; i < render.mPageCount && i < render.pageRects.size(); i++) {
			PageBox box = render.pageRects.get(i);
			// Integer halving: e.g. content 1080 and page 999 give left 40.
			int left = (contentWidth - box.width()) / 2;
			box.set(left, box.top, left + box.width(), box.bottom);
		}
		szTotal.width = contentWidth;
		szTotal.height = y;
	}

	@Override
	public void calcViewPage(PageRender render, int y1, int y2) {
		// bottom adds a view height to y2; a page counts as visible if it overlaps y1..bottom at
		// all, edges included.
		int bottom = y2 + render.getBounds().height();
		int top = 0;
		int last = 0;
		for (int i = 0; i < render.mPageCount && i < render.pageRects.size(); i++) {
			PageBox box = render.pageRects.get(i);
			if (box.bottom >= y1 && box.top <= bottom) {
				if (top == 0) {
					top = i + 1;
				}
				last = i + 1;
			}
		}
		// No page found: the previous page range and current page are kept.
		if (top == 0) {
			return;
		}
		render.mTopPage = top;
		render.mLastPage = last;
		render.mCurPage = top;
	}

	@Override
	public void getViewPages(PageRender render, Rect rect, List<LayoutObject> out) {
		for (int page = render.mTopPage; page <= render.mLastPage && page <= render.pageRects.size(); page++) {
			// Page numbers below 1 are skipped, so a top page of 0 adds nothing for itself.
			if (page >= 1) {
				out.add(layoutObject(render.pageRects.get(page - 1), page));
			}
		}
	}

	@Override
	public void turnToPage(PageRender render, int page, int x, int y) {
		// Out-of-range pages are ignored, which keeps target's pageRects.get from throwing.
		if (page < 1 || page > render.pageRects.size()) {
			return;
		}
		render.mCurPage = page;
		render.scrollRectToVisible(target(render, page, x, y));
	}

	@Override
	public void turnToPageQuick(PageRender render, int page, int x, int y) {
		if (page < 1 || page > render.pageRects.size()) {
			return;
		}
		render.mCurPage = page;
		// Same as turnToPage, but scrolls with the render's quick scroll.
		render.scrollRectToVisibleQuick(target(render, page, x, y));
	}
}
