package com.drarorel.android.cajreader.note;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

/**
 * Struck-out text: a line runs through the middle of each of its lines.
 */
public class StrikethroughObject extends NoteObject {

	public StrikethroughObject(int type, int color) {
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
			canvas.drawLine(r.left, r.centerY(), r.right, r.centerY(), paint);
		}
	}
}
