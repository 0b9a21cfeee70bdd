package com.drarorel.android.cnkimobile.person.message;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a one-pixel grey line under each row of a list.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
	private final Paint mPaint = new Paint();

	public DividerItemDecoration() {
		mPaint.setColor(0xffe0e0e0);
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		int left = parent.getPaddingLeft();
		int right = parent.getWidth() - parent.getPaddingRight();
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			float y = child.getBottom();
			c.drawLine(left, y, right, y, mPaint);
		}
	}
}
