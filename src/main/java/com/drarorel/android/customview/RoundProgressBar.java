/*
 * Draws the ring, the progress arc and the centre drawable in onDraw from fields the setters
 * change; each setter calls postInvalidate, so it may be called from any thread.
 */
package com.drarorel.android.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * A circular progress: a grey ring, an arc in the progress colour over it for the share done
 * (0 to 100), and a drawable in the middle.
 */
public class RoundProgressBar extends View {
	private static final int MAX = 100;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mOval = new RectF();
	private int mRoundColor = 0xffdddddd;
	/**
	 * Default ring and arc colours; only the arc colour has a setter.
	 */
	private int mCricleProgressColor = 0xff4ea0fc;
	private Drawable mRoundDrawable;
	private int mProgress;

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
	}

	public synchronized void setProgress(int progress) {
		// Clamped, e.g. 130 becomes 100 and -5 becomes 0.
		mProgress = Math.max(0, Math.min(MAX, progress));
		postInvalidate();
	}

	public void setCricleProgressColor(int color) {
		mCricleProgressColor = color;
		postInvalidate();
	}

	public void setRoundDrawable(Drawable drawable) {
		mRoundDrawable = drawable;
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float stroke = mPaint.getStrokeWidth();
		// The radius keeps the stroke inside the view: a 100 px view with a 4 px stroke gets
		// radius 46.
		float radius = Math.min(getWidth(), getHeight()) / 2f - stroke;
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		mPaint.setColor(mRoundColor);
		canvas.drawCircle(cx, cy, radius, mPaint);
		mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		mPaint.setColor(mCricleProgressColor);
		// Starts at 12 o'clock (-90 degrees) and sweeps clockwise; progress 25 sweeps 90 degrees.
		canvas.drawArc(mOval, -90, 360f * mProgress / MAX, false, mPaint);
		if (mRoundDrawable != null) {
			// The drawable fills a centred square whose side equals the radius.
			int half = (int) (radius / 2);
			mRoundDrawable.setBounds((int) cx - half, (int) cy - half, (int) cx + half, (int) cy + half);
			mRoundDrawable.draw(canvas);
		}
	}
}
