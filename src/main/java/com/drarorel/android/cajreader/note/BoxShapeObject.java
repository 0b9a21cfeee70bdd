/*
 * Base of the outline shapes: it sizes a new shape around a point, sets the paint for a stroked
 * outline scaled with the page, and leaves the form of the shape to drawShape.
 */
package com.drarorel.android.cajreader.note;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * A shape drawn on the page inside its rectangle, as an outline that can be selected and resized;
 * drawShape draws the shape itself (RectangleObject, EllipseObject).
 */
public abstract class BoxShapeObject extends RectDrawnObject {
	/** Width of the outline, in page units. */
	public int lineWidth = 100;

	protected BoxShapeObject(int type, int color) {
		super(type, color);
		this.canSelect = true;
	}

	/** A new shape is 12800 by 12800 units around the point. */
	@Override
	public void setCenterPoint(int x, int y) {
		rects.clear();
		// Any earlier rectangle is dropped; the new shape is 12800 units, about 1.8 inch, on a
		// side.
		rects.add(new Rect(x - 6400, y - 6400, x + 6400, y + 6400));
	}

	@Override
	protected void drawIn(Canvas canvas, Paint paint, Rect r, float scale) {
		paint.setColor(color);
		paint.setStyle(Paint.Style.STROKE);
		// The width in page units is converted at the page zoom and kept at least 1 pixel, so thin
		// lines stay visible when zoomed out.
		paint.setStrokeWidth(Math.max(1, PointtoDP(lineWidth, scale)));
		drawShape(canvas, paint, r);
	}

	/** Draws the shape in r (view pixels) with the paint as set for the outline. */
	protected abstract void drawShape(Canvas canvas, Paint paint, Rect r);
}
