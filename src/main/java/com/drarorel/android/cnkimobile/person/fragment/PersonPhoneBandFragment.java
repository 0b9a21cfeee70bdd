/*
 * Requests a verification code for a new phone number and then binds it, with both server calls
 * sharing one Handler: each request passes the handler and its own message id, and the reply comes
 * back in msg.obj as a JSONTokener. The identid from a successful code request is kept in mIdentId
 * and sent with the later bind, so a code request has to succeed first for the bind to carry it.
 * After a successful bind, the trimmed number in the phone field becomes the account's number and
 * the number shown at the top. The context comes from setContext when one was given, and otherwise
 * from the host activity.
 */
package com.drarorel.android.cnkimobile.person.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.person.MyCnkiAccount;
import com.drarorel.android.cnkimobile.person.net.PersonPhoneNumber;
import com.drarorel.android.cnkimoble.util.CommonUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Binds a phone number to the account: shows the number bound now, asks the server for a code
 * sent to the new number (PersonPhoneNumber.BANDCODE) and binds it with that code
 * (PersonPhoneNumber.PHONEBIND).
 */
public class PersonPhoneBandFragment extends PersonBaseFragment {
	/**
	 * Key of the id in the code-request reply that the bind request sends back.
	 */
	private static final String IDENT_ID = "identid";
	private Context mContext;
	private TextView mCurrent;
	private EditText mPhone;
	private EditText mCode;
	/**
	 * Empty until a code request succeeds; each later success replaces it.
	 */
	private String mIdentId = "";

	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A reply that is not a JSONTokener, or that fails to parse, counts as a failure, the
			// same as result false.
			JSONObject json = parse(msg.obj);
			boolean result = json != null && json.optBoolean("result");
			switch (msg.what) {
				case PersonPhoneNumber.BANDCODE:
					if (result) {
						// Stored before the isAdded check, so the id is kept even when the
						// fragment is detached; only the toast is skipped.
						mIdentId = json.optString(IDENT_ID, "");
					}
					if (!isAdded()) {
						break;
					}
					CommonUtils.show(context(), getString(result ? R.string.toast_verification_code_send_succ
							: R.string.toast_verification_code_send_failed));
					break;
				case PersonPhoneNumber.PHONEBIND:
					if (result) {
						// The number is read from the field when the reply arrives, not taken from
						// the request that was sent.
						String phone = mPhone.getText().toString().trim();
						MyCnkiAccount.getInstance().setPhoneNum(phone);
						mCurrent.setText(phone);
						if (isAdded()) {
							CommonUtils.show(context(), getString(R.string.verify_passed));
						}
					} else if (isAdded()) {
						CommonUtils.show(context(), getString(R.string.verify_not_passed));
					}
					break;
				default:
					break;
			}
		}
	};

	public void setContext(Context context) {
		mContext = context;
	}

	private Context context() {
		return mContext != null ? mContext : getActivity();
	}

	private static JSONObject parse(Object obj) {
		try {
			// A reply whose first value is not an object fails the cast, and the catch turns that
			// into null.
			return obj instanceof JSONTokener ? (JSONObject) ((JSONTokener) obj).nextValue() : null;
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Context context = context();
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		// 16 dp in pixels, for example 48 px at density 3.0.
		int padding = (int) (16 * getResources().getDisplayMetrics().density);
		layout.setPadding(padding, padding, padding, padding);
		layout.setBackgroundColor(0xffffffff);

		mCurrent = new TextView(context);
		mCurrent.setText(MyCnkiAccount.getInstance().getPhoneNum());
		layout.addView(mCurrent);

		mPhone = new EditText(context);
		mPhone.setHint(R.string.phone_num);
		mPhone.setInputType(InputType.TYPE_CLASS_PHONE);
		layout.addView(mPhone);

		Button getCode = new Button(context);
		getCode.setText(R.string.text_getidentify);
		getCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String phone = mPhone.getText().toString().trim();
				// A code is requested only for a number CommonUtils accepts; otherwise a hint is
				// shown and no request is made.
				if (!CommonUtils.isValidPhoneNumber(phone)) {
					CommonUtils.show(context(), getString(R.string.confirm_phone_num));
					return;
				}
				Map<String, Object> param = new HashMap<String, Object>();
				param.put(PersonPhoneNumber.PHONENUM, phone);
				param.put(PersonPhoneNumber.HANDLER, mHandler);
				param.put(PersonPhoneNumber.MESSAGE, PersonPhoneNumber.BANDCODE);
				PersonPhoneNumber.getData(param, PersonPhoneNumber.BANDCODE);
			}
		});
		layout.addView(getCode);

		mCode = new EditText(context);
		mCode.setHint(R.string.toast_please_input_verification_code);
		mCode.setInputType(InputType.TYPE_CLASS_NUMBER);
		layout.addView(mCode);

		Button bind = new Button(context);
		bind.setText(R.string.text_ok);
		bind.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String code = mCode.getText().toString().trim();
				// Only an empty code is rejected here; mIdentId is sent as it stands, and it is
				// empty if no code request has succeeded.
				if (TextUtils.isEmpty(code)) {
					CommonUtils.show(context(), getString(R.string.toast_please_input_verification_code));
					return;
				}
				Map<String, Object> param = new HashMap<String, Object>();
				param.put(PersonPhoneNumber.PHONENUM, mPhone.getText().toString().trim());
				param.put(PersonPhoneNumber.IDENTID, mIdentId);
				param.put(PersonPhoneNumber.CODE, code);
				param.put(PersonPhoneNumber.HANDLER, mHandler);
				param.put(PersonPhoneNumber.MESSAGE, PersonPhoneNumber.PHONEBIND);
				PersonPhoneNumber.getData(param, PersonPhoneNumber.PHONEBIND);
			}
		});
		layout.addView(bind);
		// The layout is also kept in mRootView, a field of the base class.
		mRootView = layout;
		return layout;
	}
}
