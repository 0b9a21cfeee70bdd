/*
 * Popup window that shows a given view at a fixed size on a transparent background. When the
 * window is not focusable, touches outside it are consumed instead of reaching the default
 * handling.
 */
package com.drarorel.android.cnkimobile.library.re.view;

import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

public class XPopUpWindow extends PopupWindow {

	private View mRootView;

	public XPopUpWindow(View rootView, int width, int height) {
		super(width, height);

		mRootView = rootView;

    	setContentView(mRootView);
    	// A transparent drawable gives the popup a background without showing any colour behind
    	// the content.
    	setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        // 不可获取焦点时拦截popwindow外部的点击事件
    	setTouchInterceptor(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false in every other case leaves normal touch handling, including
				// outside touches on a focusable window, to PopupWindow.
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE && !isFocusable()) {
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * Passes the style resource to setAnimationStyle unchanged.
	 */
	public void setAnimotionStyle(int anim) {
		setAnimationStyle(anim);
	}
}
