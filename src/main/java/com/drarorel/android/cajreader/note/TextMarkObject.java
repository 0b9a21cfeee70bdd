/*
 * Base of marks over text: draw converts each stored line rectangle from page units to view
 * pixels, shifts it by the page offset and hands it to drawMark; an empty list draws nothing.
 */
package com.drarorel.android.cajreader.note;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

/**
 * A mark over text, one rectangle a line of text; drawMark draws it over each line (HighlightObject,
 * StrikethroughObject, UnderlineObject).
 */
public abstract class TextMarkObject extends NoteObject {

	protected TextMarkObject(int type, int color) {
		super(type, color);
	}

	@Override
	public void draw(Canvas canvas, Paint paint, Point offset, float scale) {
		for (int i = 0; i < rects.size(); i++) {
			// Each line is drawn on its own, so a mark can span any number of lines.
			Rect r = PointtoDP(rects.get(i), scale);
			r.offset(offset.x, offset.y);
			drawMark(canvas, paint, r);
		}
	}

	/** Draws the mark over one line of text, r in view pixels. */
	protected abstract void drawMark(Canvas canvas, Paint paint, Rect r);
}
