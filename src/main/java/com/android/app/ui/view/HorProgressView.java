/*
 * Draws a horizontal bar as two rounded rectangles: a light grey track across the full width, then
 * a blue fill whose width is the view width times currentValue / maxValue, clamped to 0..1. Each
 * setter stores its value and invalidates, so the next onDraw repaints with it.
 */
package com.android.app.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 横向进度条：按 currentValue / maxValue 填充。
 */
public class HorProgressView extends View {

    private final Paint mBackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private int mMaxValue = 100;
    private int mCurrentValue;

    public HorProgressView(Context context) {
        this(context, null);
    }

    public HorProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBackPaint.setColor(Color.LTGRAY);
        mProgressPaint.setColor(Color.rgb(0x2f, 0x8c, 0xf0));
    }

    public void setMaxValue(int maxValue) {
        mMaxValue = maxValue;
        invalidate();
    }

    public void setCurrentValue(int currentValue) {
        mCurrentValue = currentValue;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The corner radius is half the height, so both ends are fully round; a height of 20 px
        // gives radius 10.
        float radius = getHeight() / 2f;
        mRect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(mRect, radius, radius, mBackPaint);
        // A max of zero or less gives an empty fill instead of dividing by zero; otherwise 30 of
        // 120 gives 0.25, so a 400 px wide view fills 100 px, and 150 of 120 is clamped to the
        // full width.
        float ratio = mMaxValue <= 0 ? 0 : Math.min(1f, Math.max(0f, mCurrentValue / (float) mMaxValue));
        mRect.set(0, 0, getWidth() * ratio, getHeight());
        canvas.drawRoundRect(mRect, radius, radius, mProgressPaint);
    }
}
