/*
 * Draws each marked line as a filled rectangle in the note's colour, made see-through.
 */
package com.drarorel.android.cajreader.note;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Marked text: its lines are covered with a see-through colour.
 */
public class HighlightObject extends TextMarkObject {

	public HighlightObject(int type, int color) {
		super(type, color);
	}

	@Override
	protected void drawMark(Canvas canvas, Paint paint, Rect r) {
		paint.setStyle(Paint.Style.FILL);
		// Keeps the colour's RGB and forces alpha to 0x66, whatever alpha the note colour has, so
		// the text underneath stays readable.
		paint.setColor((color & 0x00ffffff) | 0x66000000);
		canvas.drawRect(r, paint);
	}
}
