/*
 * A TextView that, while selected, fills a rectangle with a chosen colour on top of its text. The
 * rectangle and colour come either from XML attributes that point to dimension and colour
 * resources, or from setMark and setColor.
 */
package com.drarorel.android.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;

public class MarkTextView extends TextView {
	private int left = 0;
	private int top = 0;
	private int right = 0;
	private int bottom = 0;
	/**
	 * The default has alpha 0, so nothing visible is drawn until a colour is set.
	 */
	private int color = 0x00FFFFFF;
	private boolean mSelected = false;
	public MarkTextView(Context context) {
		super(context);
	}

	public MarkTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}
	
	public MarkTextView(Context context, AttributeSet attrs, int defStyle){
		super(context,attrs,defStyle);
		init(context,attrs);
	}
	public MarkTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init(context, attrs);
	}

	/**
	 * The attributes hold resource ids that are resolved through Resources. If any lookup fails,
	 * for example an attribute that is missing and gives id 0, the exception is swallowed, and
	 * fields after that point keep their defaults.
	 */
	private void init(Context context, AttributeSet attrs){
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MarkTextView);  
	    int lfid = ta.getResourceId(R.styleable.MarkTextView_left, 0);  
	    int tpid = ta.getResourceId(R.styleable.MarkTextView_top, 0);  
	    int rtid = ta.getResourceId(R.styleable.MarkTextView_right, 0);  
	    int btid = ta.getResourceId(R.styleable.MarkTextView_bottom, 0);  
	    int cid = ta.getResourceId(R.styleable.MarkTextView_m_color, 0);
	    try{
	    	left = this.getResources().getDimensionPixelSize(lfid);  
		    top = this.getResources().getDimensionPixelSize(tpid);  
		    right = this.getResources().getDimensionPixelSize(rtid);  
		    bottom = this.getResources().getDimensionPixelSize(btid);  
		    color = this.getResources().getColor(cid);
	    }catch(Exception e){}
	    ta.recycle();
	}
	/**
	 * Keeps the state only in mSelected and does not call super, so View's own selected state and
	 * state-based drawables do not follow it.
	 */
	@Override
	public void setSelected(boolean selected) {
		mSelected = selected;
		invalidate();
	}
	
	public boolean getSelected(){
		return mSelected;
	}
	
	public void setMark(int l,int t,int r,int b){
		left = l;
		top = t;
		right = r;
		bottom = b;
		invalidate();
	}
	
	/**
	 * Unlike the other setters this does not invalidate, so the new colour shows on the next
	 * redraw.
	 */
	public void setColor(int color){
		this.color = color;
	}
	
	public void setColor(Color color){
		// Converts the given colour to packed sRGB ARGB.
		this.color = color.toArgb();
		invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint paint = new Paint();
		if(mSelected){
			paint.setColor(color);
			paint.setStyle(Paint.Style.FILL);
			// Drawn after super.onDraw, so an opaque colour hides the text under the rectangle.
			canvas.drawRect(left, top, right, bottom, paint);
			paint.reset();
		}
	}
}
