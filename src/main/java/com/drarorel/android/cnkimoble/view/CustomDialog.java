/*
 * Dialog tied to an Activity. show and dismiss act only while CommonUtils.isActivityExist returns
 * true for the stored activity, and only when the dialog is hidden or showing, respectively. Any
 * exception from either call is caught and logged through LogSuperUtil instead of propagating.
 */
package com.drarorel.android.cnkimoble.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;

public class CustomDialog extends Dialog{
	private Activity mActivity;
	public CustomDialog(Activity activity){
		super(activity);
		this.mActivity = activity;
	}
	
	public CustomDialog(Activity activity, int theme) {
		super(activity, theme);
		this.mActivity = activity;
	}

	protected CustomDialog(Activity activity,boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(activity, cancelable, cancelListener);
		this.mActivity = activity;
	}

	@Override
	public void dismiss() {
		try{
			boolean state = CommonUtils.isActivityExist(mActivity);
			boolean isShowing = isShowing();
			// Dismissing an already hidden dialog, or one whose activity check fails, is skipped
			// without error.
			if(state == true && isShowing)
				super.dismiss();
		}catch(Exception e){
			LogSuperUtil.i("mycrash", "e=" + e);
		}
	}

	@Override
	public void show() {
		try{
			boolean state = CommonUtils.isActivityExist(mActivity);
			boolean isShowing = isShowing();
			// A show while the dialog is already showing does nothing, so repeated calls do not
			// stack windows.
			if(state == true && !isShowing)
				super.show();
		}catch(Exception e){
			LogSuperUtil.i("mycrash", "e=" + e, true);
		}
	}
}
