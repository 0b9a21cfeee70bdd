/*
 * Draws a line along the bottom of each marked line of text, in the note's colour.
 */
package com.drarorel.android.cajreader.note;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Underlined text: a line runs under each of its lines.
 */
public class UnderlineObject extends TextMarkObject {

	public UnderlineObject(int type, int color) {
		super(type, color);
	}

	@Override
	protected void drawMark(Canvas canvas, Paint paint, Rect r) {
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(Math.max(1, r.height() / 12));
		paint.setColor(color);
		// The stroke is centred on r.bottom, so half of its thickness falls below the line's
		// rectangle.
		canvas.drawLine(r.left, r.bottom, r.right, r.bottom, paint);
	}
}
