/*
 * EditText that shows a right-hand compound drawable while it holds text, and reports taps on that
 * drawable and back-key presses to listeners. The two-argument constructor runs init, which loads
 * and sizes the drawable and registers the view as its own TextWatcher. After that,
 * afterTextChanged toggles the drawable on every edit. onTouchEvent tests whether an ACTION_UP
 * lands in the right drawable strip and calls OnDrawableClickListener. onKeyPreIme passes back
 * presses to BackListener before the input method sees them.
 */
package com.drarorel.android.cnkimoble.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;

public class Comment_EditText extends EditText implements TextWatcher {

	private final int CLEAR_HISTORY_SIZE = 20;
	private BackListener listener;
	private Drawable draw;
	private OnDrawableClickListener drawableClickListener;
	public interface BackListener {
		public void back(TextView v) ;
	}
	
	public void setBackListener(BackListener bl){
		listener = bl;
	}
	
	
	/**
	 * Back is reported before the IME handles it; returning false leaves the key unconsumed, so
	 * the keyboard or activity still processes it.
	 */
	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(listener != null){
				listener.back(this);
			}
		}
		return false;
	}


	public Comment_EditText(Context context) {
		super(context);
	}

	public Comment_EditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public Comment_EditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Only the two-argument constructor calls init; the other constructors leave draw null, so no
	 * drawable is shown and onTouchEvent skips its hit test.
	 */
	public void init(Context context) {
		draw = getResources().getDrawable(R.drawable.delete_edit);
		int size = dip2px(context, 20);
		draw.setBounds(0, 0, size, size);
		setDrawVisible(false);
		addTextChangedListener(this);
	}

	/**
	 * Rounds to the nearest pixel: 20 dp at density 1.5 gives 20*1.5+0.5 = 30.5, cast to 30.
	 */
	public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
	
	/**
	 * Passing null for the right slot removes the drawable, while draw keeps the bounds set in
	 * init for the next time it is shown.
	 */
	public void setDrawVisible(boolean isVisible) {
		setCompoundDrawables(null, null, isVisible ? draw : null, null);
	}
	
	 @Override
	 public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && draw != null) {
			// The hit strip runs from where the compound-drawable area starts to the inner edge of
			// the right padding: with width 300, total right padding 40 and plain right padding
			// 10, x must fall in (260, 290).
			boolean isInner = (event.getX() > getWidth() - getTotalPaddingRight())
					&& (event.getX() < getWidth() - getPaddingRight());
			if (isInner) {
				if (drawableClickListener != null) {
					drawableClickListener.onDrawableClick(this);
				}
	 
			}
		}
		// The super call still runs after a drawable tap, so normal cursor and focus handling
		// happen as well.
		return super.onTouchEvent(event);
	 }
	
	 
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		super.onTextChanged(s, start, before, count);
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The drawable is visible only while the text is non-empty, and is recalculated after each
		// change.
		setDrawVisible(s.length() > 0);
	}

	public void setDrawableClickListener(OnDrawableClickListener listener) {
		this.drawableClickListener = listener;
	}
	
	public interface OnDrawableClickListener {
		public void onDrawableClick(View v);
	}
}
