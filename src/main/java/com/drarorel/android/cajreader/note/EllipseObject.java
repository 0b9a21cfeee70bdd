/*
 * Draws its shape as an oval inside the rectangle, using the stroke paint BoxShapeObject has
 * already set.
 */
package com.drarorel.android.cajreader.note;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * An ellipse drawn on the page, inside its rectangle.
 */
public class EllipseObject extends BoxShapeObject {

	public EllipseObject(int type, int color) {
		super(type, color);
	}

	@Override
	protected void drawShape(Canvas canvas, Paint paint, Rect r) {
		canvas.drawOval(new RectF(r), paint);
	}
}
