/*
 * Draws and hit-tests the user's text selection. The rects list from NoteObject holds the
 * selection's line rectangles in page units; the top-left of the first and the bottom-right of the
 * last serve as the two drag handles, which draw puts circles on and anchorHitTest tests against.
 */
package com.drarorel.android.cajreader;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

import com.drarorel.android.cajreader.note.NoteObject;

/**
 * The text the user has selected on a page: its line rectangles (page units) and text. It is
 * drawn see-through with a handle at its start (anchor 0) and at its end (anchor 1).
 */
public class SelectedTextObject extends NoteObject {
	/**
	 * ARGB with a low alpha, so the page text shows through the fill.
	 */
	private static final int SELECT_COLOR = 0x554a90e2;
	private int mSelectWordPos = -1;

	public SelectedTextObject() {
		super(XOB_TEXT, SELECT_COLOR);
	}

	/** The character of the selected line that the press fell on. */
	public void setSelectWordPos(int pos) {
		mSelectWordPos = pos;
	}

	/** The start of the selection, in page units. */
	public Point getTopLeftPoint() {
		// Throws on an empty rects list; anchorHitTest and draw check for that first.
		Rect first = rects.get(0);
		return new Point(first.left, first.top);
	}

	/** The end of the selection, in page units. */
	public Point getBottomRightPoint() {
		Rect last = rects.get(rects.size() - 1);
		return new Point(last.right, last.bottom);
	}

	/**
	 * Which handle the point (pixels from the page's corner, at zoom scale) is on: 0 the start,
	 * 1 the end, -1 neither.
	 */
	public int anchorHitTest(int x, int y, float scale) {
		if (rects.isEmpty()) {
			return -1;
		}
		// The hit box reaches resize_box_width on each side of the handle point; e.g. 16 dp at
		// density 2 is 32 px each side, a 64 px square.
		int half = StaticData.resize_box_width;
		// PointtoDP converts page units to pixels at this zoom, the same space as x and y.
		Point start = PointtoDP(getTopLeftPoint(), scale);
		// The start handle is tested first, so where both boxes overlap on a very short selection
		// the start wins.
		if (new Rect(start.x - half, start.y - half, start.x + half, start.y + half).contains(x, y)) {
			return 0;
		}
		Point end = PointtoDP(getBottomRightPoint(), scale);
		if (new Rect(end.x - half, end.y - half, end.x + half, end.y + half).contains(x, y)) {
			return 1;
		}
		return -1;
	}

	@Override
	public void draw(Canvas canvas, Paint paint, Point offset, float scale) {
		if (rects.isEmpty()) {
			return;
		}
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(color);
		for (Rect rect : rects) {
			Rect r = PointtoDP(rect, scale);
			r.offset(offset.x, offset.y);
			canvas.drawRect(r, paint);
		}
		// Handles use the fill's colour at full alpha.
		paint.setColor(0xff4a90e2);
		// Each circle's radius is a third of the hit box's half-width, so the touch area is larger
		// than what is drawn.
		int radius = StaticData.resize_box_width / 3;
		Point start = PointtoDP(getTopLeftPoint(), scale);
		Point end = PointtoDP(getBottomRightPoint(), scale);
		canvas.drawCircle(start.x + offset.x, start.y + offset.y, radius, paint);
		canvas.drawCircle(end.x + offset.x, end.y + offset.y, radius, paint);
	}
}
