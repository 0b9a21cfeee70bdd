package com.drarorel.android.cajreader.note;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

/**
 * Underlined text: a line runs under each of its lines.
 */
public class UnderlineObject extends NoteObject {

	public UnderlineObject(int type, int color) {
		super(type, color);
	}

	@Override
	public void draw(Canvas canvas, Paint paint, Point offset, float scale) {
		for (int i = 0; i < rects.size(); i++) {
			Rect r = PointtoDP(rects.get(i), scale);
			r.offset(offset.x, offset.y);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(Math.max(1, r.height() / 12));
			paint.setColor(color);
			canvas.drawLine(r.left, r.bottom, r.right, r.bottom, paint);
		}
	}
}
