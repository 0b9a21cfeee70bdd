/*
 * Animates a band across the bar by redrawing repeatedly. start records the start time and asks
 * for a draw. Each onDraw while running places the band by elapsed time and requests the next
 * frame. stop clears the flag, so the next draw paints nothing and no further frame is requested.
 */
package com.drarorel.android.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A thin bar that shows work in progress: between start and stop a coloured band runs across
 * it.
 */
public class SwipeProgressBar extends View {
	private static final long CYCLE_MS = 1500;
	private final Paint mPaint = new Paint();
	private boolean mRunning;
	private long mStartTime;

	public SwipeProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setColor(0xff1c7fee);
	}

	public void start() {
		// Ignored while already running, so the cycle keeps its original start time.
		if (!mRunning) {
			mRunning = true;
			mStartTime = System.currentTimeMillis();
			postInvalidate();
		}
	}

	public void stop() {
		mRunning = false;
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!mRunning) {
			return;
		}
		// The phase runs from 0 to 1 every 1.5 seconds. The band is a third of the width and moves
		// from fully left of the view to fully past it: width 300 at phase 0.5 gives left = 0.5 *
		// 400 - 100 = 100.
		float phase = ((System.currentTimeMillis() - mStartTime) % CYCLE_MS) / (float) CYCLE_MS;
		int width = getWidth();
		float band = width / 3f;
		float left = phase * (width + band) - band;
		canvas.drawRect(left, 0, left + band, getHeight(), mPaint);
		postInvalidateOnAnimation();
	}
}
