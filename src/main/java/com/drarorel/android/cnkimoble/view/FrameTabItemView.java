/*
 * A RelativeLayout that serves as one tab item: it holds a single centered, single-line TextView,
 * plus an index that the caller sets together with the label through initText. The styling setters
 * either pass through to that text view or set the item's own background. Padding is applied in a
 * posted Runnable, so it lands after construction instead of during it.
 */
package com.drarorel.android.cnkimoble.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class FrameTabItemView extends RelativeLayout {
	
	/**
	 * Index given to initText and returned by getmIndex; it stays 0 until initText is called.
	 */
	private int mIndex;
	private TextView frameText;
	private Context mContext;
	
	public FrameTabItemView (Context context) {
		this(context, null);
	}
	
	public FrameTabItemView (Context context , AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	/**
	 * Each constructor ends here; the context is stored before init because init builds the
	 * TextView from it.
	 */
	public FrameTabItemView (final Context context , AttributeSet attrs , int defStyle) {
		super(context, attrs, defStyle);
		
		mContext = context;
		
		init();
	}
	
	private void init() {
		frameText = new TextView(mContext);
		frameText.setBackgroundColor(Color.TRANSPARENT);
		frameText.setGravity(Gravity.CENTER);
		frameText.setSingleLine();
		
		// WRAP_CONTENT together with CENTER_IN_PARENT keeps the label centered in whatever size
		// the padded layout takes.
		RelativeLayout.LayoutParams mFrameTextParams = new LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		mFrameTextParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(frameText, mFrameTextParams);
		
		// The padding is 18dp on the sides and 12dp on top and bottom, converted to pixels once
		// here and captured by the Runnable below.
		final int right = ViewUtils.dip2px(mContext, 18);
		final int left = ViewUtils.dip2px(mContext, 18);
		final int top = ViewUtils.dip2px(mContext, 12);
		final int bottom = ViewUtils.dip2px(mContext, 12);
		// The padding is applied from the message queue, so it overwrites any padding a caller
		// sets on this view before the Runnable runs.
		this.post(new Runnable() {
			@Override
			public void run() {
				FrameTabItemView.this.setPadding(left, top, right, bottom);
			}
		});
	}
	
	public void initText(int curIndex, String value) {
		mIndex = curIndex;
		frameText.setText(value);
	}
	
	public int getmIndex() {
		return mIndex;
	}

	public TextView getframeTextView() {
		return frameText;
	}

	public void setTabBackgroundResource(int resid) {
		setBackgroundResource(resid);
	}
	
	public void setTabBackgroundDrawable(Drawable drawable) {
		setBackgroundDrawable(drawable);
	}
			
	/**
	 * The size is read as sp, so it scales with the user's font setting.
	 */
	public void setTabTextSize(int size) {
		frameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
	}
	
	public void setTabTextSize(int srcUnit, int size) {
	}
	
	public void setTabTextColor(int color) {
		frameText.setTextColor(color);
	}
	
	/**
	 * TextView.setCompoundDrawables needs bounds already set, so each non-null side gets its
	 * intrinsic size passed through ViewUtils.scale; null sides stay empty.
	 */
	public void setTabCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
		if(left != null) {
			left.setBounds(0, 0, ViewUtils.scale(mContext, left.getIntrinsicWidth()), ViewUtils.scale(mContext, left.getIntrinsicHeight()));
		}
		if(top != null) {
			top.setBounds(0, 0, ViewUtils.scale(mContext, top.getIntrinsicWidth()), ViewUtils.scale(mContext, top.getIntrinsicHeight()));
		}
		if(right != null) {
			right.setBounds(0, 0, ViewUtils.scale(mContext, right.getIntrinsicWidth()), ViewUtils.scale(mContext, right.getIntrinsicHeight()));
		}
		if(bottom != null) {
			bottom.setBounds(0, 0, ViewUtils.scale(mContext, bottom.getIntrinsicWidth()), ViewUtils.scale(mContext, bottom.getIntrinsicHeight()));
		}
		frameText.setCompoundDrawables(left, top, right, bottom);
	}
	
	/**
	 * Every non-null side gets the same box, so width 20 and height 20 give each drawable a 20dp
	 * square; the drawables sit 1dp from the text.
	 */
	public void setTabCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom, int width, int height) {
		if(left != null) {
			left.setBounds(0, 0, ViewUtils.dip2px(mContext, width), ViewUtils.dip2px(mContext, height));
		}
		if(top != null) {
			top.setBounds(0, 0, ViewUtils.dip2px(mContext, width), ViewUtils.dip2px(mContext, height));
		}
		if(right != null) {
			right.setBounds(0, 0, ViewUtils.dip2px(mContext, width), ViewUtils.dip2px(mContext, height));
		}
		if(bottom != null) {
			bottom.setBounds(0, 0, ViewUtils.dip2px(mContext, width), ViewUtils.dip2px(mContext, height));
		}
		frameText.setCompoundDrawablePadding(ViewUtils.dip2px(mContext, 1));
		frameText.setCompoundDrawables(left, top, right, bottom);
	}
	
}
