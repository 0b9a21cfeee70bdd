/*
 * LinearLayout whose width is forced to its widest child, but at least min_width, plus left and
 * right padding; the height spec passes through unchanged.
 */
package com.drarorel.android.cnkimoble.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.drarorel.android.cnkimobile.R;

/**
 * LinearLayout
 * 设置此布局以后，该布局已经确定宽度，不需要再为该布局的子控件设置weight（保证布局内子控件正常显示）
 */
public class CustomAutoWidthLinearLayout extends LinearLayout {
	/**
	 * Read from min_width with a default of 10 pixels; with the one-argument constructor it stays
	 * 0, so only the children's widths count.
	 */
	private int mMinWidth;

	public CustomAutoWidthLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttrs(context, attrs);
	}

	public CustomAutoWidthLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttrs(context, attrs);
	}
	
	public CustomAutoWidthLinearLayout(Context context) {
		super(context);
	}
	
	/**
	 * The parent's width spec is ignored completely; only the children and min_width decide the
	 * width.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(MeasureSpec.makeMeasureSpec(getMaxWidthOfChildren() + getPaddingLeft() + getPaddingRight(),
				MeasureSpec.EXACTLY), heightMeasureSpec);
	}
	
	private void initAttrs(Context context, AttributeSet attrs){
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.autoWidthLayout);
		mMinWidth = ta.getDimensionPixelOffset(R.styleable.autoWidthLayout_min_width, 10);
	}
	
	/**
	 * Each child is measured with spec 0 (UNSPECIFIED), so its natural width is used. Children of
	 * 80 and 120 px with min_width 100 give 120; children of 40 and 60 give 100.
	 */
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
}
