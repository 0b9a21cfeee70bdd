/*
 * A RelativeLayout that guesses whether the soft keyboard is shown or hidden from its own height
 * changes and reports this to an OnSoftKeyBoardListener.
 */
package com.drarorel.android.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.RelativeLayout;

public class MyRelativeLayout extends RelativeLayout {
	
	public interface OnSoftKeyBoardListener{
		public void OnSoftKeyBoardHide();
		public void OnSoftKeyBoardShow();
	}
	private int mMaxHeight;
	private String TAG = "MyRelativeLayout";
	private WindowManager wManager;
	private OnSoftKeyBoardListener mSoftKeyBoardListener;
	private Context mContext;
	public MyRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.mContext = context;
	}

	public MyRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
	}

	public MyRelativeLayout(Context context) {
		super(context);
		this.mContext = context;
	}
	
	public void setOnSoftKeyBoardListener(OnSoftKeyBoardListener listener){
		mSoftKeyBoardListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Largest height seen so far, which is the base for the quarter threshold.
		mMaxHeight = Math.max( Math.max(h, oldh), mMaxHeight);
		// Example: with a maximum of 1600, only changes over 400 count, so a drop from 1600 to
		// 1000 reports show. On the first size change oldh is 0, so a listener set beforehand
		// receives a hide call.
		if(mSoftKeyBoardListener != null && Math.abs(h - oldh) > mMaxHeight / 4){
			if(h > oldh){
				mSoftKeyBoardListener.OnSoftKeyBoardHide();
			}
			if(h < oldh){
				mSoftKeyBoardListener.OnSoftKeyBoardShow();
			}
		}
	}
}
