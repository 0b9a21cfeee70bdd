/*
 * Draws a row of dot images and marks one as selected by swapping its background between two
 * drawables. initPoint appends the dots, and setCurrIndex later moves the selection among them.
 */
package com.drarorel.android.cnkimoble.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.drarorel.android.cnkimobile.R;

/**
 * 点点View
 *
 */
public class PointView extends LinearLayout
{
	private Context mContext;
	private int mResIdNormal;
	private int mResIdSelected;
	private int mMargin;

	public PointView(Context context)
	{
		super(context);
		init(context);
	}

	public PointView(Context context , AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	public PointView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context)
	{
		mContext=context;
		mResIdNormal = R.drawable.ic_point_normal;
		mResIdSelected = R.drawable.ic_point_selected;
		// Margin in pixels, applied to the left, top and bottom of each dot but not the right.
		mMargin = 14;
	}

	public void initPoint(int count, int selectedIndex)
	{
		// Appends count dots to any children already present; a selectedIndex outside 0 to count -
		// 1 leaves every new dot unselected.
		for(int i=0; i<count; i++)
		{
			ImageView point = new ImageView(mContext);
			LinearLayout.LayoutParams layoutParams
					=new LinearLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			layoutParams.leftMargin = mMargin;
			layoutParams.topMargin = mMargin;
			layoutParams.bottomMargin = mMargin;
			layoutParams.gravity = Gravity.CENTER;
			point.setLayoutParams(layoutParams);
			if(i == selectedIndex)
			{
				point.setBackgroundResource(mResIdSelected);
			}
			else
			{
				point.setBackgroundResource(mResIdNormal);
			}
			addView(point);
		}
	}

	public void setCurrIndex(int currIndex)
	{
		int count = getChildCount();
		// Out-of-range indexes are ignored, so the current selection stays as it is.
		if(currIndex < 0 || currIndex >= count)
			return;
		for(int i=0; i<count; i++)
		{
			// Every child is cast to ImageView, so only dots added by initPoint may be children.
			ImageView point = (ImageView) getChildAt(i);
			if(i == currIndex)
			{
				point.setBackgroundResource(mResIdSelected);
			}
			else
			{
				point.setBackgroundResource(mResIdNormal);
			}
		}
	}
}
