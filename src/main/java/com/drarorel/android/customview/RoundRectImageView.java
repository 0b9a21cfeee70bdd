/*
 * Clips the image to a rounded rectangle covering the whole view, rebuilt on every draw from the
 * current size and mRound.
 */
package com.drarorel.android.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view with rounded corners (covers); the corner radius is 4dp.
 */
public class RoundRectImageView extends ImageView {
	private final Path mClip = new Path();
	private final RectF mRect = new RectF();
	private float mRound;

	public RoundRectImageView(Context context) {
		this(context, null);
	}

	public RoundRectImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 4 dp converted to pixels once, e.g. 8 px at density 2; no setter changes it afterwards.
		mRound = 4 * context.getResources().getDisplayMetrics().density;
	}

	/** The corner radius in pixels. */
	public float getRound() {
		return mRound;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		mRect.set(0, 0, getWidth(), getHeight());
		mClip.reset();
		// The same radius for x and y gives circular corners.
		mClip.addRoundRect(mRect, mRound, mRound, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(mClip);
		super.onDraw(canvas);
		canvas.restore();
	}
}
