/*
 * A FlowLayout that changes three hooks: the width a row may use, the width it reports, and how
 * foreign layout params are converted.
 */
package com.drarorel.android.customview;

import android.content.Context;
import android.util.AttributeSet;

import com.drarorel.android.cnkimoble.view.FlowLayout;

/**
 * Lays its children out left to right and starts a new row when the next child does not fit,
 * keeping each child's margins (FlowLayout's rows). Unlike FlowLayout, a row is never wider than
 * the width given less the padding, even an unspecified one, a width that is not exact is the rows'
 * own, and layout params from elsewhere keep only their width and height.
 */
public class CustomLayout extends FlowLayout {

	public CustomLayout(Context context) {
		super(context);
	}

	public CustomLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected int maxLineWidth(int widthMeasureSpec) {
		// E.g. a width spec of 720 with 16 px padding on each side leaves rows 688 px.
		return MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
	}

	@Override
	protected int measuredWidth(int width, int widthMeasureSpec) {
		// EXACTLY takes the parent's size; AT_MOST and UNSPECIFIED report the width passed in.
		return MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY
				? MeasureSpec.getSize(widthMeasureSpec) : width;
	}

	@Override
	protected LayoutParams generateLayoutParams(LayoutParams p) {
		return new MarginLayoutParams(p);
	}
}
