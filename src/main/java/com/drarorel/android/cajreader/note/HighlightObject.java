package com.drarorel.android.cajreader.note;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

/**
 * Marked text: its lines are covered with a see-through colour.
 */
public class HighlightObject extends NoteObject {

	public HighlightObject(int type, int color) {
		super(type, color);
	}

	@Override
	public void draw(Canvas canvas, Paint paint, Point offset, float scale) {
		for (int i = 0; i < rects.size(); i++) {
			Rect r = PointtoDP(rects.get(i), scale);
			r.offset(offset.x, offset.y);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor((color & 0x00ffffff) | 0x66000000);
			canvas.drawRect(r, paint);
		}
	}
}
