/*
 * LinearLayout that keeps its row filled when one of a fixed number of children is hidden.
 * child_count and child_gravity come from the auto_resize_layout attributes. On each measure, if
 * there are exactly child_count children and any is GONE, a white, width-0, weight-1 spacer View
 * is inserted. If there is one extra child and none is GONE, the spacer is removed again. The
 * spacer goes first when child_gravity is 1 and last otherwise, so the remaining children sit at
 * the right or the left.
 */
package com.drarorel.android.cnkimoble.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.drarorel.android.cnkimobile.R;

public class CustomAutoResizeLayout extends LinearLayout {
	/**
	 * -1 means the attribute is absent or the one-argument constructor was used; neither onMeasure
	 * branch can then match, since childCount is never -1 and the second branch needs a
	 * non-negative count.
	 */
	private int mStandardChildCount = -1;
	private int mChildGravity;//子控件对齐方式  默认居左 
	private Context mContext;
	
	public CustomAutoResizeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initAttrs(context, attrs);
	}

	public CustomAutoResizeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initAttrs(context, attrs);
	}
	public CustomAutoResizeLayout(Context context) {
		super(context);
		mContext = context;
	}
	private void initAttrs(Context context, AttributeSet attrs){
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.auto_resize_layout);
		mStandardChildCount = ta.getInt(R.styleable.auto_resize_layout_child_count, -1);
		mChildGravity = ta.getInt(R.styleable.auto_resize_layout_child_gravity, 0);
		ta.recycle();
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int childCount = getChildCount();
		// Example with child_count 3: three children, one of them GONE, gets a spacer and becomes
		// four. Once all four are visible (3+1), the spacer is removed at index 0 or index 3,
		// depending on gravity.
		if (childCount == mStandardChildCount) {
			boolean flag = false;
			for (int i = 0; i < childCount; i++) {
				if (getChildAt(i).getVisibility() == View.GONE) 
					flag = true;
			}
			if (flag) {
				LayoutParams params = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
				params.weight = 1;
				View v = new View(mContext);
				v.setBackgroundColor(mContext.getResources().getColor(R.color.white));
				if (mChildGravity == 1) {//居右
					addView(v, 0, params);
				} else {//居左或默认居左
					addView(v, params);
				}
			}
		} else if (mStandardChildCount >= 0 && childCount == mStandardChildCount + 1) {
			boolean flag = true;
			for (int i = 0; i < childCount; i++) {
				if (getChildAt(i).getVisibility() == View.GONE)
					flag = false;
			}
			if (flag) {
				if (mChildGravity == 1) {//居右
					removeViewAt(0);
				} else {//居左或默认居左
					removeViewAt(mStandardChildCount);
				}
			}
		}
		// Children are added or removed before super.onMeasure, so the change is measured in this
		// same pass.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

}
