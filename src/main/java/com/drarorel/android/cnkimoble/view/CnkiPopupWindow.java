/*
 * PopupWindow subclass whose constructors forward unchanged to the matching PopupWindow
 * constructors. Its one change is in dismiss: any exception thrown while the platform removes the
 * window is caught and its stack trace printed, so it does not reach the caller.
 */
package com.drarorel.android.cnkimoble.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.PopupWindow;

public class CnkiPopupWindow extends PopupWindow {
	public CnkiPopupWindow(Context context) {
		super(context);
	}

	public CnkiPopupWindow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CnkiPopupWindow(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public CnkiPopupWindow(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	public CnkiPopupWindow() {
		super();
	}

	public CnkiPopupWindow(View contentView) {
		super(contentView);
	}

	public CnkiPopupWindow(int width, int height) {
		super(width, height);
	}

	public CnkiPopupWindow(View contentView, int width, int height) {
		super(contentView, width, height);
	}

	public CnkiPopupWindow(View contentView, int width, int height, boolean focusable) {
		super(contentView, width, height, focusable);
	}

	/**
	 * Exceptions from super.dismiss() are printed, not rethrown, so a caller cannot tell from this
	 * call whether the window was actually removed.
	 */
	@Override
	public void dismiss() {
		try{
			super.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
