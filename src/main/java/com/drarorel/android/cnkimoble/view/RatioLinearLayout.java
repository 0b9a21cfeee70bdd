/*
 * Sizes the layout's height from its width by a ratio taken from the WHRatioImageView ratio
 * attribute or a constructor, then lets LinearLayout measure the children with that height fixed.
 * A ratio of 0, which the one-argument constructor also leaves in place, keeps the height the
 * parent offers instead.
 */
package com.drarorel.android.cnkimoble.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.drarorel.android.cnkimobile.R;

/**
 * 根据宽度比例设置高度，达到高度与宽度比例始终不变
 */
public class RatioLinearLayout extends LinearLayout {
	/**
	 * 默认比率，为0时使用自身高度
	 */
	private static final float defaultRatio = 0f;
	/**
	 * 宽和高的比率：值为高/宽，这是一个比率。比如值为2f表示：高是宽的2倍
	 */
	private float mRatio;

	public RatioLinearLayout(Context context, float ratio) {
		super(context);
		this.mRatio = ratio;
	}

	public RatioLinearLayout(Context context) {
		super(context);
	}

	public RatioLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.WHRatioImageView);
		mRatio = a.getFloat(R.styleable.WHRatioImageView_ratio, defaultRatio);
		a.recycle();
	}

	public RatioLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.WHRatioImageView);
		mRatio = a.getFloat(R.styleable.WHRatioImageView_ratio, defaultRatio);
		a.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec)
				- getPaddingLeft() - getPaddingRight();
		int heightSize = MeasureSpec.getSize(heightMeasureSpec)
				- getPaddingBottom() - getPaddingTop();
		int finalWidth, finalHeight;
		finalWidth = widthSize;

		// With a zero ratio the offered height minus vertical padding is made exact, so a 200
		// pixel spec with 8 pixels of top and bottom padding yields 184, even when the spec was
		// AT_MOST or UNSPECIFIED.
		if (mRatio == defaultRatio) {
			finalHeight = heightSize;
		} else {
			// Rounded to nearest: widthSize 280 and ratio 2 give (int)(560 + 0.5) = 560.
			finalHeight = (int) (widthSize * mRatio + 0.5f);
		}
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
				finalHeight, MeasureSpec.EXACTLY));
	}
}
