/*
 * Shows a cancelable dialog anchored to the bottom of the screen, with a single logout button and
 * a height taken from a dimension resource. setupView sizes the root and wires the button to one
 * shared click handler. That handler dismisses the dialog and then calls whichever
 * LogoutClickListener was last passed to onCallBackListener, or a no-op default if none was
 * passed.
 */
package com.android.app.ui.fragment.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jalravel.umsapp.aphone.appid98.R;

public class ForceLogoutDialog extends MyBaseDialog {
	
	private int dialog_height = 400;

	/**
	 * Shared no-op default, so a logout click before any callback is registered still has a
	 * listener to call.
	 */
	private static LogoutClickListener mSummyOnButtonClickListener = new LogoutClickListener() {
		@Override
		public void onLogout() {
		}
	};

	private LogoutClickListener mOnButtonClickListener = mSummyOnButtonClickListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setupView(View view, Bundle savedInstanceState) {
		// Replaces the 400 default with the resource value, turned from float into whole pixels by
		// truncation.
		dialog_height = (int) getResources().getDimension(R.dimen.logout_dialog_height);
		this.setDialogSize(view, LinearLayout.LayoutParams.MATCH_PARENT, dialog_height);

		View logout = view.findViewById(R.id.btn_logout);

		logout.setOnClickListener(mOnClickListener);

	}

	@Override
	public void setupData(Bundle savedInstanceState) {
		
	}

	/**
	 * 設定dialog的顯示大小。
	 * <p>
	 * @param view
	 * @param width
	 * @param height
	 */
	private void setDialogSize(View view, int width, int height) {
		RelativeLayout relative_root = (RelativeLayout)view.findViewById(R.id.dialog_root);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width , height );
		relative_root.setLayoutParams(params);
	}
	
	@Override
	public int getTheme() {
		return MyBaseDialog.MYTHEME1;
	}


	@Override
	public int getConvertViewId() {
		return R.layout.d_force_logout;
	}

	@Override
	public boolean cancelable() {
		return true;
	}

	/**
	 * Affects clicks made after this call; the listener must be non-null, because the click
	 * handler calls it without a check.
	 */
	public void onCallBackListener(LogoutClickListener logoutClickListener) {
		this.mOnButtonClickListener = logoutClickListener;
	}

	public interface LogoutClickListener {
		public void onLogout();
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btn_logout) {
				// Dismissal is requested before the callback runs, so the callback sees a dialog
				// that is already closing.
				dismiss();
				mOnButtonClickListener.onLogout();
			}
		}
	};

	@Override
	public int displayWindowLocation() {
		return Gravity.BOTTOM;
	}
}
