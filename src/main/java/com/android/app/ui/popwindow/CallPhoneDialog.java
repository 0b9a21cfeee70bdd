/*
 * Wraps a bottom-anchored Dialog that offers call, SMS and cancel buttons for one phone number.
 * The dialog is built on the first showCallPhone call and then reused. The click handlers read
 * phoneNum when they run, so setPhoneNum affects later clicks. type is only consulted while
 * building, so a setType after the first show does not change the SMS button.
 */
package com.android.app.ui.popwindow;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.android.logger.aspectj.ViewClicked;
import com.jalravel.umsapp.aphone.appid98.R;

public class CallPhoneDialog {

	private Activity activity;

	private String phoneNum;

	private String type;

	private Dialog mloginDialog;

	public CallPhoneDialog(Activity activity, String phoneNum, String type) {
		this.activity = activity;
		this.phoneNum = phoneNum;
		this.type = type;
	}

	/**
	 * Returns null until showCallPhone has been called once.
	 */
	public Dialog getCallDialog() {
		return mloginDialog;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void showCallPhone() {
		if (mloginDialog == null) {

			mloginDialog = new Dialog(activity, R.style.dialog_progress);

			LayoutInflater inflater = LayoutInflater.from(activity);

			View view = inflater.inflate(R.layout.d_callphone_dialog, null);

			Button callPhone = (Button) view.findViewById(R.id.btn_call);

			Button callCancel = (Button) view.findViewById(R.id.btn_cancel);

			Button callSms = (Button) view.findViewById(R.id.btn_sms);

			// type must be non-null here. "homeCall" hides the SMS button, and any other value
			// shows it.
			if (type.equals("homeCall")) {
				callSms.setVisibility(View.GONE);
			} else {
				callSms.setVisibility(View.VISIBLE);
			}

			callPhone.setOnClickListener(new View.OnClickListener() {

				@Override
				@ViewClicked
				public void onClick(View v) {

					// ACTION_CALL places the call directly rather than opening the dialer, so the
					// app needs the CALL_PHONE permission or startActivity throws
					// SecurityException.
					Intent in = new Intent(Intent.ACTION_CALL, Uri
							.parse("tel:" + phoneNum));
					activity.startActivity(in);
					mloginDialog.dismiss();
				}
			});

			callSms.setOnClickListener(new View.OnClickListener() {
				@ViewClicked
				@Override
				public void onClick(View v) {
					// Opens an SMS composer with the number prefilled and an empty body, chosen
					// through the mms-sms MIME type.
					Intent it = new Intent(Intent.ACTION_VIEW);
					it.putExtra("address", phoneNum);
					it.putExtra("sms_body", "");
					it.setType("vnd.android-dir/mms-sms");
					activity.startActivity(it);
					mloginDialog.dismiss();

				}
			});

			callCancel.setOnClickListener(new View.OnClickListener() {
				@ViewClicked
				@Override
				public void onClick(View v) {
					mloginDialog.dismiss();

				}
			});

			mloginDialog.setContentView(view, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));

		}
		// Window settings are applied on every show, including reuses. The window is given the
		// full display width, sits at the bottom, and closes on an outside touch.
		Window dialogWindow = mloginDialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);

		dialogWindow.setLayout(
				activity.getWindowManager().getDefaultDisplay().getWidth(),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		dialogWindow.setWindowAnimations(R.style.popup_anim_style);
		mloginDialog.setCanceledOnTouchOutside(true);
		mloginDialog.show();

	}

}
