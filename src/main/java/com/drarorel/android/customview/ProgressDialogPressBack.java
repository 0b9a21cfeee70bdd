/*
 * Lets a caller react to the back key on a ProgressDialog through an optional listener.
 */
package com.drarorel.android.customview;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 给ProgressDialog增加监听返回键的功能
 */
public class ProgressDialogPressBack extends ProgressDialog {
	private OnBackPressedListener mListener;

	@Override
	public void onBackPressed() {
		// The dialog's own back handling runs first and the listener is called after it; with no
		// listener set, nothing more happens.
		super.onBackPressed();
		if (mListener != null) {
			mListener.onBackPressedListener();
		}
	}

	public ProgressDialogPressBack(Context context) {
		super(context);
	}

	public ProgressDialogPressBack(Context context, int theme) {
		super(context, theme);
	}

	public void setOnBackPressedListener(OnBackPressedListener listener) {
		mListener = listener;
	}

	// 监听ProgressDialog返回键的回调函数
	public interface OnBackPressedListener {
		public void onBackPressedListener();
	}

}
