/*
 * Draws a note as the shared icon scaled into a square around the note's point; nothing is drawn
 * until icon is set.
 */
package com.drarorel.android.cajreader.note;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * A note: an icon at a point of the page, with the note's text as description.
 */
public class AnnotationObject extends RectDrawnObject {
	/** The picture drawn for every note; set when the library starts. */
	public static Bitmap icon;

	public AnnotationObject(int type, int color) {
		super(type, color);
		this.canSelect = true;
	}

	/** The icon is 3200 units square around the point. */
	@Override
	public void setCenterPoint(int x, int y) {
		rects.clear();
		// Any earlier rectangle is replaced, so the note keeps one 3200-unit square (about 0.44
		// inch at 7200 units an inch) centred on x,y.
		rects.add(new Rect(x - 1600, y - 1600, x + 1600, y + 1600));
	}

	@Override
	protected boolean canDraw() {
		return icon != null;
	}

	@Override
	protected void drawIn(Canvas canvas, Paint paint, Rect r, float scale) {
		// A null source rectangle draws the whole bitmap, stretched into r.
		canvas.drawBitmap(icon, null, r, paint);
	}
}
