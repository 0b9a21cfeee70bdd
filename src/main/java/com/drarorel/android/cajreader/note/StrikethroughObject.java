/*
 * Draws one horizontal line through the vertical centre of each marked line of text, in the note's
 * colour.
 */
package com.drarorel.android.cajreader.note;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Struck-out text: a line runs through the middle of each of its lines.
 */
public class StrikethroughObject extends TextMarkObject {

	public StrikethroughObject(int type, int color) {
		super(type, color);
	}

	@Override
	protected void drawMark(Canvas canvas, Paint paint, Rect r) {
		paint.setStyle(Paint.Style.STROKE);
		// Thickness is a twelfth of the line height, at least 1; e.g. a 36 px line gives 3 px.
		paint.setStrokeWidth(Math.max(1, r.height() / 12));
		paint.setColor(color);
		canvas.drawLine(r.left, r.centerY(), r.right, r.centerY(), paint);
	}
}
