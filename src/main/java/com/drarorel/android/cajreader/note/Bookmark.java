package com.drarorel.android.cajreader.note;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

/**
 * A bookmark: an icon at the page's top-left corner, with a title and description.
 */
public class Bookmark extends NoteObject {
	/** The picture drawn for every bookmark; set when the library starts. */
	public static Bitmap icon;

	public Bookmark(int type, int color) {
		super(type, color);
	}

	@Override
	public void draw(Canvas canvas, Paint paint, Point offset, float scale) {
		if (icon == null || rects.isEmpty()) {
			return;
		}
		Rect r = PointtoDP(rects.get(0), scale);
		r.offset(offset.x, offset.y);
		canvas.drawBitmap(icon, null, r, paint);
		drawSelectResizeBox(canvas, paint, r);
	}
}
