/*
 * Base for notes drawn inside one rectangle: draw converts the first rectangle to view pixels,
 * shifts it by the page offset, lets drawIn paint the note and then adds the selection frame.
 */
package com.drarorel.android.cajreader.note;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

/**
 * A note drawn in its (first) rectangle, with the selection's resize box around it: drawIn draws
 * it (BoxShapeObject, AnnotationObject, Bookmark).
 */
public abstract class RectDrawnObject extends NoteObject {

	protected RectDrawnObject(int type, int color) {
		super(type, color);
	}

	@Override
	public void draw(Canvas canvas, Paint paint, Point offset, float scale) {
		// Nothing is drawn, not even the frame, when canDraw is false or there is no rectangle.
		if (!canDraw() || rects.isEmpty()) {
			return;
		}
		Rect r = PointtoDP(rects.get(0), scale);
		r.offset(offset.x, offset.y);
		drawIn(canvas, paint, r, scale);
		drawSelectResizeBox(canvas, paint, r);
	}

	/** Whether there is anything to draw (the rectangle aside). */
	protected boolean canDraw() {
		return true;
	}

	/** Draws the note in r (view pixels); scale is the page's. */
	protected abstract void drawIn(Canvas canvas, Paint paint, Rect r, float scale);
}
