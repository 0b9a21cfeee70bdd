/*
 * Displays a centered loading dialog from the d_loading layout; it cannot be cancelled and has one
 * text line. The constructor message is written when setupView finds the text view. Later updates
 * through setLoadingMsg reach the screen only after that point, because nothing is stored for
 * later.
 */
package com.android.app.ui.fragment.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.jalravel.umsapp.aphone.appid98.R;

public class ProgressDialog extends MyBaseDialog {

	/** 显示加载提示 */
	private TextView loadMsg = null;

	private String mLoadingMsg = null;


	public ProgressDialog() {
	}

	public ProgressDialog(String loadingMsg) {
		this.mLoadingMsg = loadingMsg;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setupView(View view, Bundle savedInstanceState) {
		loadMsg = (TextView) view.findViewById(R.id.loading_message);
		// Null leaves the text view as it is.
		if (null != mLoadingMsg) {
			loadMsg.setText(mLoadingMsg);
		}
	}


	@Override
	public void setupData(Bundle savedInstanceState) {
		
	}

	@Override
	public int getTheme() {
		return MYTHEME3;
	}

	@Override
	public int getConvertViewId() {
		return R.layout.d_loading;
	}

	@Override
	public boolean cancelable() {
		return false;
	}

	public void setLoadingMsg(String msg) {
		// Calls made before setupView are ignored, since loadMsg is still null.
		if (null != loadMsg) {
			loadMsg.setText(msg);
		}
	}

	@Override
	public int displayWindowLocation() {
		return Gravity.CENTER;
	}


}
