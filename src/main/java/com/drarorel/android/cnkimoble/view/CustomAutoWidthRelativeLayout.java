/*
 * RelativeLayout that can override both measure specs from its children. A positive min_width
 * makes the width the widest child, at least min_width, plus padding. A positive max_height makes
 * the height the tallest child, capped at max_height, plus padding. A valid width_child_index then
 * replaces the width with that one child's natural width plus padding. All children are measured
 * with spec 0, so natural sizes are used.
 */
package com.drarorel.android.cnkimoble.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.drarorel.android.cnkimobile.R;

public class CustomAutoWidthRelativeLayout extends RelativeLayout {
	/**
	 * The attributes default to -1, and all three stay 0 with the one-argument constructor, which
	 * leaves every override off.
	 */
	private int mMinWidth, mMaxHeight;
	private int mChildIndex;
	
	public CustomAutoWidthRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttrs(context, attrs);
	}
	public CustomAutoWidthRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttrs(context, attrs);
	}
	public CustomAutoWidthRelativeLayout(Context context) {
		super(context);
	}
	
	private void initAttrs(Context context, AttributeSet attrs){
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.autoWidthLayout);
		mMinWidth = ta.getDimensionPixelOffset(R.styleable.autoWidthLayout_min_width, -1);
		mMaxHeight = ta.getDimensionPixelOffset(R.styleable.autoWidthLayout_max_height, -1);
		mChildIndex = ta.getInt(R.styleable.autoWidthLayout_width_child_index, -1);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		widthMeasureSpec = mMinWidth > 0 ? MeasureSpec.makeMeasureSpec(getMaxWidthOfChildren() + getPaddingLeft() + getPaddingRight(),
				MeasureSpec.EXACTLY) : widthMeasureSpec;
		heightMeasureSpec = mMaxHeight > 0 ? MeasureSpec.makeMeasureSpec(getMaxHeightOfChildren() + getPaddingTop() + getPaddingBottom(),
				MeasureSpec.EXACTLY) : heightMeasureSpec;
		// The index must lie in 0..childCount-1; a value outside that range is ignored. Example:
		// index 0 with child widths 50 and 200 and padding 8+8 gives an exact width of 66,
		// replacing any min_width result.
		if (mChildIndex >= 0 && mChildIndex <= getChildCount() - 1) {
			View view = getChildAt(mChildIndex);
			view.measure(0, 0);
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(view.getMeasuredWidth() +
					getPaddingLeft() + getPaddingRight(), MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	private int getMaxWidthOfChildren(){
		int count = getChildCount();
		int maxWidth = 0;
		for (int i = 0; i < count; i++) {
			View view = getChildAt(i);
			view.measure(0, 0);
			if (view.getMeasuredWidth() > maxWidth) {
				maxWidth = view.getMeasuredWidth();
			}
		}
		if (mMinWidth <= maxWidth) 
			return maxWidth;
		else 
			return mMinWidth;
	}
	
	/**
	 * Returns the tallest child only up to mMaxHeight: a tallest child of 300 with max_height 200
	 * returns 200, and a tallest child of 150 returns 150.
	 */
	private int getMaxHeightOfChildren() {
		int count = getChildCount();
		int maxHeight = 0;
		for (int i = 0; i < count; i++) {
			View view = getChildAt(i);
			view.measure(0,0);
			if (view.getMeasuredHeight() > maxHeight) {
				maxHeight = view.getMeasuredHeight();
			}
		}
		if (mMaxHeight >= maxHeight)
			return maxHeight;
		else 
			return mMaxHeight;
	}
}
