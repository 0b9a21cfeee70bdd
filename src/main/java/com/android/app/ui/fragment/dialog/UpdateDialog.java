/*
 * Shows an upgrade prompt that has two modes, chosen by the "key" argument, with the "version"
 * argument appended to the news_version string in both version labels. setupView reads both values
 * from getArguments(), so the dialog must be created with an arguments Bundle. Both buttons
 * dismiss the dialog and then notify the listener registered through onCallBackListener. Until a
 * listener is registered, a shared no-op listener receives the clicks.
 */
package com.android.app.ui.fragment.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.logger.aspectj.ViewClicked;
import com.jalravel.umsapp.aphone.appid98.R;

public class UpdateDialog extends MyBaseDialog {

	private int dialog_height = 500;

	private TextView tvUpdateFree;

	private TextView tvUpdateFore;

	private String lastVersion, upgradeType;

	private TextView upgradeContent;

	/**
	 * Callback for the two buttons: onNegative follows the decline button and onPositive the
	 * accept button, each called after dismiss() has been requested.
	 */
	public interface OnButtonClickListener {

		public void onPositive();

		public void onNegative();

	}

	/**
	 * Static no-op default, so mOnButtonClickListener is never null before onCallBackListener is
	 * called.
	 */
	private static OnButtonClickListener mSummyOnButtonClickListener = new OnButtonClickListener() {

		@Override
		public void onPositive() {
		}

		@Override
		public void onNegative() {
		}
	};

	private OnButtonClickListener mOnButtonClickListener = mSummyOnButtonClickListener;

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		@ViewClicked
		public void onClick(View v) {
			// Only the two button ids are handled; a click from any other view does nothing.
			switch (v.getId()) {

				case R.id.tv_update_no: {
					// Dismissal is requested before the callback runs, so the listener is always
					// notified with the dialog already closing.
					dismiss();
					mOnButtonClickListener.onNegative();
					break;
				}
				case R.id.tv_update_yes: {
					dismiss();
					mOnButtonClickListener.onPositive();
					break;
				}
			}
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public int getConvertViewId() {
		return R.layout.layout_dialog_updata;
	}

	@Override
	public void setupView(View convertView, Bundle bundle) {
		RelativeLayout rl_bg_top = (RelativeLayout) convertView
				.findViewById(R.id.rl_bg_top);
		LinearLayout ll_update_force = (LinearLayout) convertView
				.findViewById(R.id.ll_update_force);
		LinearLayout ll_update_free = (LinearLayout) convertView
				.findViewById(R.id.ll_update_free);
		TextView tv_update_des = (TextView) convertView
				.findViewById(R.id.tv_update_des);
		TextView tvUpdateNo = (TextView) convertView
				.findViewById(R.id.tv_update_no);
		TextView tvUpdateYes = (TextView) convertView
				.findViewById(R.id.tv_update_yes);
		tvUpdateNo.setOnClickListener(mOnClickListener);
		tvUpdateYes.setOnClickListener(mOnClickListener);
		// getArguments() must be non-null here; a missing "version" makes the labels end in the
		// text "null" through string concatenation.
		upgradeType = getArguments().getString("key");
		lastVersion = getArguments().getString("version");
		tvUpdateFore = (TextView) convertView.findViewById(R.id.tv_update_fore);
		tvUpdateFree = (TextView) convertView.findViewById(R.id.tv_update_free);
		tvUpdateFore.setText(getResources().getString(R.string.news_version)
				+ lastVersion);
		tvUpdateFree.setText(getResources().getString(R.string.news_version)
				+ lastVersion);
		// Putting the literal first keeps a null type from throwing. "2" hides the decline button
		// and shows the force layout, while "1" shows both buttons and the optional layout. Any
		// other value leaves the layout's own defaults.
		if ("2".equals(upgradeType)) {
			tvUpdateNo.setVisibility(View.GONE);
			tvUpdateYes.setVisibility(View.VISIBLE);
			tv_update_des
					.setText(getResources().getString(R.string.update_des_force));
			rl_bg_top.setBackgroundResource(R.drawable.bg_update_force);
			ll_update_force.setVisibility(View.VISIBLE);
			ll_update_free.setVisibility(View.GONE);
		} else if ("1".equals(upgradeType)) {
			tvUpdateNo.setVisibility(View.VISIBLE);
			tvUpdateYes.setVisibility(View.VISIBLE);
			tv_update_des
					.setText(getResources().getString(R.string.update_des_soft));
			rl_bg_top.setBackgroundResource(R.drawable.bg_update_free);
			ll_update_force.setVisibility(View.GONE);
			ll_update_free.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * All setup happens in setupView; nothing depends on this hook.
	 */
	@Override
	public void setupData(Bundle bundle) {

	}

	@Override
	public int getTheme() {
		return MYTHEME5;
	}

	@Override
	public boolean cancelable() {

		return false;
	}

	@Override
	public int displayWindowLocation() {

		return Gravity.CENTER;
	}

	/** 设置点击回调 */
	public void onCallBackListener(OnButtonClickListener onButtonClickListener) {
		// The listener is called in onClick without a null check, so callers must pass a non-null
		// one.
		mOnButtonClickListener = onButtonClickListener;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs in onActivityCreated because the DialogFragment's Dialog and its window exist by
		// then, unlike in onCreate.
		getDialog().getWindow().getAttributes().windowAnimations = MYTHEME5;
	}
}
