/*
 * Draws a rounded-rectangle fill, and a border when the stroke width is non-zero, behind the
 * children of a LinearLayout. Colors, radius and width come from XML attributes, or from setAttrs,
 * which converts dp to pixels and triggers a redraw.
 */
package com.drarorel.android.cnkimoble.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;

import com.drarorel.android.cnkimobile.R;

public class RoundBackgroundView extends LinearLayout {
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
     * This constructor reads no attributes, so the fill stays transparent with square corners and
     * no border until setAttrs is called.
     */
    public RoundBackgroundView(Context context) {
        super(context);
        mContext = context;
        setWillNotDraw(false);
    }

    public RoundBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getAttrs(context, attrs);
        mContext = context;
        setWillNotDraw(false);
    }

    private void getAttrs(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.roundBackgroundView);

        // Attributes left out of the XML fall back to fixed fill and stroke colors, a zero radius
        // and no border.
        mBgColor = ta.getColor(R.styleable.roundBackgroundView_rbgbgColor, 0xFF0000FF);
        mCornerSize = ta.getDimension(R.styleable.roundBackgroundView_rbgcornerRadius, 0.0f);
        mStrokeWidth = ta.getDimension(R.styleable.roundBackgroundView_rbgstrokeWidth, 0.0f);
        mStrokeColor = ta.getColor(R.styleable.roundBackgroundView_rbgstrokeColor, 0xFF888888);
        // The TypedArray is recycled only after all four values have been copied into fields.
        ta.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The rounded background is painted before super.onDraw, so children and content draw on
        // top. The constructors turn drawing on, which a LinearLayout without a background skips.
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
        // Before the first measure both sizes are 0, and nothing is painted.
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
                // A stroke is centred on its path, so the rectangle is inset by half the width to
                // keep the whole border inside the view: width 200 with stroke 4 gives edges at 2
                // and 198.
                RectF mRectF2 = new RectF(mStrokeWidth / 2, mStrokeWidth / 2, (float) mWidth - mStrokeWidth / 2, (float) mHeight - mStrokeWidth / 2);
                canvas.drawRoundRect(mRectF2, mCornerSize, mCornerSize, mPaint2);
            }

        }

    }

    /**
     * 传入值设置参数
     *
     * @param bgColor     背景色
     * @param cornerSize  圆角半径
     * @param strokeWidth 边框宽度
     * @param strokeColor 边框颜色
     */
    public void setAttrs(int bgColor, int cornerSize, int strokeWidth, int strokeColor) {
        // Radius and stroke width are given in dp and multiplied by density, so 4 at density 2.0
        // stores 8px; the colors are stored unchanged.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        mBgColor = bgColor;
        mCornerSize = cornerSize * dm.density;
        mStrokeWidth = strokeWidth * dm.density;
        mStrokeColor = strokeColor;
        // Requests a redraw so onDraw repaints with the new values.
        invalidate();
    }
}
