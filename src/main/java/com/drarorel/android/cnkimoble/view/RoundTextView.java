/*
 * A TextView that paints a rounded fill, and a border when the stroke width is non-zero, under its
 * text. Fill, radius, border width and border color come from XML attributes; setTextView later
 * replaces the fill, text and border colors.
 */
package com.drarorel.android.cnkimoble.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;

public class RoundTextView extends TextView {
    private Context mContext;
    /**
     * 背景颜色
     */
    private int mBgColor = 0x0;
    /**
     * 圆角半径
     */
    private float mCornerSize = 0.0f;
    /**
     * 边框宽度
     */
    private float mStrokeWidth = 0.0f;
    /**
     * 边框颜色
     */
    private int mStrokeColor = 0x0;

    /**
     * This is the only constructor, so the view must be created with an attribute set, as when it
     * is inflated from XML.
     */
    public RoundTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getAttrs(context, attrs);
        mContext = context;
    }

    private void getAttrs(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.roundTextView);

        // Missing attributes fall back to fixed fill and stroke colors, a zero radius and no
        // border.
        mBgColor = ta.getColor(R.styleable.roundTextView_rtvbgColor, 0xFF0000FF);
        mCornerSize = ta.getDimension(R.styleable.roundTextView_rtvcornerRadius, 0.0f);
        mStrokeWidth = ta.getDimension(R.styleable.roundTextView_rtvstrokeWidth, 0.0f);
        mStrokeColor = ta.getColor(R.styleable.roundTextView_rtvstrokeColor, 0xFF888888);
        ta.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The fill is painted first so that super.onDraw draws the text on top of it.
        setBackgroundRounded(canvas, getMeasuredWidth(), getMeasuredHeight(), this);
        super.onDraw(canvas);
    }

    /**
     * 设置圆角背景
     *
     * @param canvas     画布
     * @param mWidth     视图宽度
     * @param mHeight    视图高度
     * @param mImageView 当前视图
     */
    private void setBackgroundRounded(Canvas canvas, int mWidth, int mHeight, View mImageView) {
        // Nothing is painted before the view has been measured to a non-zero size.
        if (mWidth > 0 && mHeight > 0) {

            Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
            mPaint.setAntiAlias(true);
            mPaint.setColor(mBgColor);
            RectF mRectF = new RectF(0.0f, 0.0f, (float) mWidth, (float) mHeight);
            canvas.drawRoundRect(mRectF, mCornerSize, mCornerSize, mPaint);
            if (mStrokeWidth != 0.0f) {
                Paint mPaint2 = new Paint(Paint.FILTER_BITMAP_FLAG);
                mPaint2.setAntiAlias(true);
                mPaint2.setColor(mStrokeColor);
                mPaint2.setStyle(Paint.Style.STROKE);
                mPaint2.setStrokeWidth(mStrokeWidth);
                // Inset by half the stroke width so the centred stroke stays inside the bounds;
                // height 40 with stroke 2 gives a top edge of 1 and a bottom edge of 39.
                RectF mRectF2 = new RectF(mStrokeWidth / 2, mStrokeWidth / 2, (float) mWidth - mStrokeWidth / 2, (float) mHeight - mStrokeWidth / 2);
                canvas.drawRoundRect(mRectF2, mCornerSize, mCornerSize, mPaint2);
            }

        }

    }

    /**
     * 传入值设置参数
     *
     * @param bgColor     背景色
     * @param textColor   文字色
     * @param strokeColor 边框颜色
     */
    public void setTextView(int bgColor, int textColor, int strokeColor) {
        // Radius and stroke width stay as the attributes set them, so a new border color is
        // invisible while the stroke width is 0.
        mBgColor = bgColor;
        setTextColor(textColor);
        mStrokeColor = strokeColor;
        // Forces onDraw to repaint with the new colors.
        invalidate();
    }
}
