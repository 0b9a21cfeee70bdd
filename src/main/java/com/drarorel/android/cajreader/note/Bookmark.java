/*
 * Draws a bookmark as the shared icon stretched into its first rectangle, through
 * RectDrawnObject.draw; nothing is drawn while icon is null.
 */
package com.drarorel.android.cajreader.note;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * A bookmark: an icon at the page's top-left corner, with a title and description.
 */
public class Bookmark extends RectDrawnObject {
	/** The picture drawn for every bookmark; set when the library starts. */
	public static Bitmap icon;

	public Bookmark(int type, int color) {
		// canSelect is left as NoteObject sets it, unlike the other drawn notes here.
		super(type, color);
	}

	@Override
	protected boolean canDraw() {
		return icon != null;
	}

	@Override
	protected void drawIn(Canvas canvas, Paint paint, Rect r, float scale) {
		canvas.drawBitmap(icon, null, r, paint);
	}
}
