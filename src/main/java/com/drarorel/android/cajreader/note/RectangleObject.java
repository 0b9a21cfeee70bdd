/*
 * Draws its shape as the rectangle's outline, with the stroke paint BoxShapeObject sets before
 * calling drawShape.
 */
package com.drarorel.android.cajreader.note;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * A rectangle drawn on the page.
 */
public class RectangleObject extends BoxShapeObject {

	public RectangleObject(int type, int color) {
		super(type, color);
	}

	@Override
	protected void drawShape(Canvas canvas, Paint paint, Rect r) {
		canvas.drawRect(r, paint);
	}
}
