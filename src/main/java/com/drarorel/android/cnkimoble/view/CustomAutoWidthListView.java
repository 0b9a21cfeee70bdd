/*
 * ListView that can size itself to its adapter content. A positive min_width makes the width the
 * widest adapter item, at least min_width, plus padding. A positive max_height makes the height
 * the summed item heights, kept within max_height. Otherwise the parent's specs pass through. Both
 * measurements build every adapter item through one reused convertView and measure it with spec 0.
 */
package com.drarorel.android.cnkimoble.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.drarorel.android.cnkimobile.R;

public class CustomAutoWidthListView extends ListView {
	/**
	 * Both default to -10 when the attribute is absent and stay 0 with the one-argument
	 * constructor; any value not above 0 turns the matching override off.
	 */
	private int mMinWidth;
	private int mMaxHeight;
	
	public CustomAutoWidthListView(Context context) {
		super(context);
	}
	public CustomAutoWidthListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttrs(context, attrs);
	}
	public CustomAutoWidthListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttrs(context, attrs);
	}
	
	private void initAttrs(Context context, AttributeSet attrs){
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.autoWidthLayout);
		mMinWidth = ta.getDimensionPixelOffset(R.styleable.autoWidthLayout_min_width, -10);
		mMaxHeight = ta.getDimensionPixelOffset(R.styleable.autoWidthLayout_max_height, -10);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(mMinWidth > 0 ? MeasureSpec.makeMeasureSpec(getMaxWidthOfChildren() + getPaddingLeft() + getPaddingRight(),
				MeasureSpec.EXACTLY) : widthMeasureSpec, 
				mMaxHeight > 0 ? MeasureSpec.makeMeasureSpec(getChildrenHeight(), MeasureSpec.EXACTLY) : heightMeasureSpec);
	}
	
	/**
	 * Called only when min_width is positive, and the adapter must be set by then. Example: widest
	 * item 90 with min_width 120 returns 120.
	 */
	private int getMaxWidthOfChildren(){
		int maxWidth = 0;
		int size = getAdapter().getCount();
		View view = null;
		for (int i = 0; i < size; i++) {
			view = getAdapter().getView(i, view, CustomAutoWidthListView.this);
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
	 * Padding is included, and the sum stops before the first item that would push it past
	 * mMaxHeight. Example: padding 10, items of 50, max 120: 60, then 110, then 160 exceeds 120,
	 * so that item is taken back out and 110 is returned.
	 */
	private int getChildrenHeight() {
		int height = 0;
		height += getPaddingTop() + getPaddingBottom();
		int size = getAdapter().getCount();
		View view = null;
		for (int i = 0; i < size; i++) {
			view = getAdapter().getView(i, view, CustomAutoWidthListView.this);
			view.measure(0, 0);
			height += view.getMeasuredHeight();
			if (height > mMaxHeight) {
				height -= view.getMeasuredHeight();
				break;
			}
		}
		return height;
	}
}
