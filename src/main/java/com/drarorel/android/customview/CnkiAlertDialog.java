/*
 * Inflates a layout, shows it in a plain AlertDialog and hands the view, the dialog and the screen
 * width to the callback so the caller can fill and size it.
 */
package com.drarorel.android.customview;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Shows a dialog made of a layout; the caller fills the layout's views in its callback.
 */
public class CnkiAlertDialog {

	public interface CallBack {
		/**
		 * @param view the inflated layout
		 * @param dialog the dialog that shows it
		 * @param screenWidth the screen's width in pixels, for sizing the content
		 */
		void callBack(View view, AlertDialog dialog, int screenWidth);
	}

	public static AlertDialog show(Activity activity, int layoutId, CallBack callBack) {
		View view = LayoutInflater.from(activity).inflate(layoutId, null);
		AlertDialog dialog = new AlertDialog.Builder(activity).create();
		dialog.setView(view);
		// The callback runs after show(), so it can already change the shown dialog's window, such
		// as its width.
		dialog.show();
		int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
		if (callBack != null) {
			callBack.callBack(view, dialog, screenWidth);
		}
		return dialog;
	}
}
