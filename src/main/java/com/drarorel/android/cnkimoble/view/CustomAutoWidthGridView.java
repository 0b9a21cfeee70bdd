/*
 * GridView that sets its own width to the widest item its adapter produces plus left and right
 * padding, passed to GridView as an EXACTLY spec. The height spec is left unchanged. Every measure
 * pass builds each adapter item through one reused view and measures it unconstrained.
 */
package com.drarorel.android.cnkimoble.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import com.drarorel.android.cnkimobile.R;

public class CustomAutoWidthGridView extends GridView {
	private int mColumnNum;
	
	public CustomAutoWidthGridView(Context context) {
		super(context);
	}
	public CustomAutoWidthGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttrs(context, attrs);
	}
	public CustomAutoWidthGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttrs(context, attrs);
	}
	
	private void initAttrs(Context context, AttributeSet attrs){
		context.obtainStyledAttributes(attrs, R.styleable.autoWidthLayout);
		mColumnNum = getNumColumns();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(MeasureSpec.makeMeasureSpec(getMaxWidthOfChildren() + getPaddingLeft() + getPaddingRight(),
				MeasureSpec.EXACTLY), heightMeasureSpec);
	}
	
	/**
	 * The adapter must be set before measuring. A spec of 0 (UNSPECIFIED) gives each item its
	 * natural width. The same view is passed back as convertView, so the adapter may recycle it
	 * across items. An empty adapter yields 0, leaving only the padding.
	 */
	private int getMaxWidthOfChildren(){
		int maxWidth = 0;
		int size = getAdapter().getCount();
		View view = null;
		for (int i = 0; i < size; i++) {
			view = getAdapter().getView(i, view, CustomAutoWidthGridView.this);
			view.measure(0, 0);
			int horizontalSpacing = view.getPaddingLeft() + view.getPaddingRight();
			
			if (view.getMeasuredWidth() > maxWidth) {
				maxWidth = view.getMeasuredWidth();
			}
		}
		
		return maxWidth;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
}
