/*
 * Makes the image's height follow its measured width by a fixed ratio, taken from the
 * WHRatioImageView ratio attribute or a constructor argument and defaulting to 1, which gives a
 * square.
 */
package com.drarorel.android.cnkimoble.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.drarorel.android.cnkimobile.R;

/**
 * 根据宽度比例设置高度，达到高度与宽度比例始终不变
 */
public class RatioImageView extends ImageView {
	private float mRatio = 1f;// 宽和高的比率：值为高/宽，这是一个比率。比如值为2f表示：高是宽的2倍

	public RatioImageView(Context context,float ratio) {
		super(context);
		this.mRatio=ratio;
	} 
	public RatioImageView(Context context) {
		super(context);
	}

	public RatioImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.WHRatioImageView);
		mRatio = a.getFloat(R.styleable.WHRatioImageView_ratio, 1f);
		a.recycle();
	}

	public RatioImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.WHRatioImageView);
		mRatio = a.getFloat(R.styleable.WHRatioImageView_ratio, 1f);
		a.recycle();
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int heightSize = MeasureSpec.getSize(heightMeasureSpec) - getPaddingBottom() - getPaddingTop();
		int finalWidth, finalHeight;
		finalWidth =widthSize;
		// Example: a 300 pixel width spec with 10 pixels of padding on each side gives widthSize
		// 280, and a ratio of 0.5 gives (int)(140 + 0.5) = 140. The parent's height spec is
		// ignored and the width spec is passed on unchanged, so 140 becomes the view's full exact
		// height.
		finalHeight = (int) (widthSize * mRatio + 0.5f);
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
				finalHeight, MeasureSpec.EXACTLY));
	}
}
