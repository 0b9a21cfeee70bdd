/*
 * A TextView that can draw the drawable from android:src over its right edge, stretched to the
 * full height, once showImage(true) has been called. The size comes from custom attributes, and
 * only the width is used for drawing.
 */
package com.drarorel.android.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;

public class ImageTextView extends TextView {
	private Drawable mDrawable; 
	private boolean mShow = false;
	private int imgw = 0;
	private int imgh = 0;
	public ImageTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs);
	}
	/**
	 * Skips init, so mDrawable stays null and no image is ever drawn for views built this way.
	 */
	public ImageTextView(Context context){
		super(context);
	}
	public ImageTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}
	
	/**
	 * Triggers a redraw so the image appears or disappears right away.
	 */
	public void showImage(boolean show){
		mShow = show;
		invalidate();
	}
	
	private void init(Context context, AttributeSet attrs){
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ImageTextView);  
		mDrawable = ta.getDrawable(R.styleable.ImageTextView_android_src);  
		imgh = ta.getDimensionPixelSize(R.styleable.ImageTextView_img_height, 0);
		imgw = ta.getDimensionPixelSize(R.styleable.ImageTextView_img_with, 0);
		ta.recycle();
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(mShow && mDrawable != null){
			// Example: for a width of 200 and imgw 24, the image fills x 176–200 over the whole
			// height; with imgw 0 the bounds have zero width.
			mDrawable.setBounds(getWidth() - imgw, 0, getWidth(), getHeight());  
	        mDrawable.draw(canvas); 
		}
	}
}
