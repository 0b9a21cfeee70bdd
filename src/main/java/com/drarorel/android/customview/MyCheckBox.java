/*
 * An ImageView that works as a checkbox: each click flips mCheck, swaps the background between the
 * checked and unchecked mipmaps, and then notifies the listener. The view registers itself as its
 * own click listener in init, so an outside setOnClickListener call would replace the toggling.
 */
package com.drarorel.android.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.drarorel.android.cnkimobile.R;

public class MyCheckBox extends ImageView implements View.OnClickListener {
	@Override
	public void onClick(View v) {
		mCheck = !mCheck;
		refresh();
		if(mChangedListener != null){ mChangedListener.OnCheckedChanged(v, mCheck); }
	}

	private OnCheckedChangedListener mChangedListener;
	public interface OnCheckedChangedListener {
		public void OnCheckedChanged(View v, boolean checked);
	}
	
	public MyCheckBox(Context context) {
		super(context);
		init(context);
	}

	public MyCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MyCheckBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private boolean mCheck = false;

	private void init(Context context) {
		this.setOnClickListener(this);
		refresh();
	}

	public boolean isChecked() {
		return mCheck;
	}

	/**
	 * Updates the image only; the change listener fires only on clicks.
	 */
	public void setChecked(boolean check) {
		mCheck = check;
		refresh();
	}

	public void setOnCheckChangedListener(OnCheckedChangedListener listener){
		mChangedListener = listener;
	}
	private void refresh() {
		this.setBackgroundResource(mCheck ? R.mipmap.library_checked
				: R.mipmap.library_unchecked);
	}
}
