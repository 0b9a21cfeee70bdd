/*
 * Runs an e-mail sign-up form with a mail field, a password field and a confirmation field. Text
 * watchers and focus-loss checks keep the flags bMailOk, bPwdOk and bCanSignUp current. The
 * sign-up button is enabled only when the confirmation matches and the protocol checkbox is
 * ticked. Leaving the mail field checks its spelling and, when a network is connected, asks the
 * server whether the name is taken. Registration goes through MailSignUpAction. Both requests
 * answer as messages to MyHandler, which also carries out deferred focus requests, so the handler
 * created in initView must exist before any focus or sign-up event.
 */
package com.drarorel.android.cnkimobile.person.signup;

import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.person.MyCnkiAccount;
import com.drarorel.android.cnkimobile.standard.WeakHandler;
import com.drarorel.android.cnkimobile.tip.IListener;
import com.drarorel.android.cnkimobile.tip.TipManager;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.fragment.PersonFragment;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.cnkimoble.view.LoadDataProgressLoadEx;
import com.drarorel.android.component.GeneralUtil;

public class MailSignUpFragment extends SignUpBaseFragment
		implements View.OnFocusChangeListener {

	private EditText mMailEt;
	private EditText mPwdEt;
	private EditText mPwdReEt;
	/**
	 * True only while the mail text passes the spelling check and has not been reported as taken;
	 * the password focus check requires it.
	 */
	private boolean bMailOk = false;
	/**
	 * Written by both the password watcher and the confirmation watcher, so it reflects whichever
	 * of those fields changed last; the confirmation focus check requires it.
	 */
	private boolean bPwdOk = false;
	private INameSpellCheck mSpellCheck;
	private ISignUpMailAction mSignUpAction;

	/**
	 * Message codes shared by the requests and MyHandler; for REQUEST_FOCUS, arg1 carries the
	 * target view id.
	 */
	private static final int CHECK_USERNAME_MSG = 1;
	private static final int REGISTER_USER_MSG = 2;
	private static final int REQUEST_FOCUS = 3;

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			boolean bForgetPwd) {
		// The bForgetPwd flag is not used, so the same layout is inflated either way; attachToRoot
		// is false, which leaves attaching the view to the caller.
		rootView = inflater.inflate(R.layout.layout_mail_sign_up, container,
				false);
		return rootView;
	}

	@Override
	protected void initView() {
		super.initView();
		mSignUp = (Button) getViewById(R.id.layout_signup_btn);
		mProtocol = (TextView) getViewById(R.id.user_protocal);
		mCheckBox = (CheckBox) getViewById(R.id.user_protocal_checkbox);
		mMailEt = (EditText) getViewById(R.id.layout_mail_sign_up_name);
		mPwdEt = (EditText) getViewById(R.id.layout_mail_sign_up_pwd);
		mPwdReEt = (EditText) getViewById(R.id.layout_mail_sign_up_repwd);
		// Watchers are attached here and attached again each time a field gains focus;
		// onFocusChange detaches them when a field loses focus.
		mMailEt.addTextChangedListener(mMailWatcher);
		mPwdEt.addTextChangedListener(mPasswordWatcher);
		mPwdReEt.addTextChangedListener(mUserPwdConfirmWatcher);
		mCheckUserName = new CheckUserName();
		// Both requests and requestFocus post to this handler, so it must be created before the
		// user can trigger them.
		mHandler = new MyHandler(this);
		mLoadDataProgress = new LoadDataProgressLoadEx(getActivity());

		// The progress view is overlaid on the root FrameLayout; MyHandler sets its state to 2
		// when a registration reply arrives.
		FrameLayout rootLayout = (FrameLayout) rootView
				.findViewById(R.id.layout_mail_signup_root);
		rootLayout.addView(mLoadDataProgress);
		mSignUp.setOnClickListener(this);
		initSignUpAction();
	}

	private void initSignUpAction() {
		mSignUpAction = new MailSignUpAction();
	}

	@Override
	protected void initData() {
		super.initData();
		mProtocol.setOnClickListener(this);
		mCheckBox.setOnCheckedChangeListener(this);
		// The button starts disabled. Only the confirmation watcher or the confirmation focus
		// check enables it, and only if the checkbox is ticked.
		mSignUp.setEnabled(false);
		mMailEt.setOnFocusChangeListener(this);
		mPwdEt.setOnFocusChangeListener(this);
		mPwdReEt.setOnFocusChangeListener(this);
		// Until this line runs, checkUserName returns false, so any mail typed earlier leaves
		// bMailOk false.
		mSpellCheck = new MailSpellValid();
	}

	private TextWatcher mMailWatcher = new TextWatcher() {

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		// Runs after every edit but checks only the spelling; the server availability check runs
		// when the field loses focus.
		public void afterTextChanged(Editable sEditable) {
			if (sEditable != null && checkUserName(sEditable.toString()))
				bMailOk = true;
			else
				bMailOk = false;
		}
	};

	private TextWatcher mPasswordWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// Accepts the password when it is non-empty and mInvalidPwd returns true for it. With
			// no mInvalidPwd set it is never accepted here, while the focus check accepts it in
			// that case.
			if (s != null && s.toString().length() > 0
					&& mInvalidPwd != null && mInvalidPwd.isInvalidPwd(s.toString())) {
				bPwdOk = true;
			} else {
				bPwdOk = false;
			}
		}
	};

	private TextWatcher mUserPwdConfirmWatcher = new TextWatcher() {

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void afterTextChanged(Editable sEditable) {
			// An exact string comparison with the current password. For example, "abc1" against
			// "abc1" enables the button if the checkbox is ticked; an empty confirmation always
			// disables it.
			if (sEditable != null
					&& sEditable.toString().equals(mPwdEt.getText().toString())
					&& sEditable.toString().length() > 0) {
				bPwdOk = true;
				bCanSignUp = true;
				mSignUp.setEnabled(mCheckBox.isChecked());
			} else {
				bPwdOk = false;
				bCanSignUp = false;
				mSignUp.setEnabled(false);
			}
		}
	};

	@Override
	protected boolean reCheckInfo() {
		Editable name = mMailEt.getText();
		if (name == null) {
			TipManager.getInstance().show(getActivity(), "-10223");
			return false;
		}
		if (!checkUserName(name.toString())) {
			TipManager.getInstance().show(mActivity, "-10117");
			return false;
		}

		Editable password = mPwdEt.getText();
		if (password == null || password.toString().isEmpty()) {
			TipManager.getInstance().show(mActivity, "10132");
			return false;
		}
		String strPwd = password.toString();
		// A password rejected by mInvalidPwd, or a missing or mismatched confirmation, fails
		// without showing a tip.
		if (mInvalidPwd != null && !mInvalidPwd.isInvalidPwd(strPwd))
			return false;
		Editable rePassWord = mPwdReEt.getText();
		if (rePassWord == null || rePassWord.toString().isEmpty()) {
			return false;
		}
		String strRePwd = rePassWord.toString();
		if (!strPwd.equals(strRePwd)) {
			return false;
		}
		return true;
	}

	@Override
	protected boolean doSignUp() {
		if (mSignUpAction != null) {
			Editable mailEditable = mMailEt.getText();
			if (mailEditable == null)
				return false;
			String strMail = mailEditable.toString();
			if (TextUtils.isEmpty(strMail))
				return false;
			Editable pwdEditale = mPwdEt.getText();
			if (pwdEditale == null)
				return false;
			String strPwd = pwdEditale.toString();
			if (TextUtils.isEmpty(strPwd))
				return false;
			// Kept so that MyHandler can store them in MyCnkiAccount after a successful
			// registration.
			sName = strMail;
			sPwd = strPwd;
			mSignUpAction.regitster(mHandler, REGISTER_USER_MSG, strMail,
					strPwd);
			return true;
		}
		return false;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// While mRet is set, focus changes are ignored, so no watcher is attached or detached and
		// no check runs.
		if (mRet)
			return;
		int id = v.getId();
		if (hasFocus) {
			if (id == R.id.layout_mail_sign_up_name) {
				mMailEt.addTextChangedListener(mMailWatcher);
			} else if (id == R.id.layout_mail_sign_up_pwd) {
				mPwdEt.addTextChangedListener(mPasswordWatcher);
			} else if (id == R.id.layout_mail_sign_up_repwd) {
				mPwdReEt.addTextChangedListener(mUserPwdConfirmWatcher);
			}
		} else {
			if (id == R.id.layout_mail_sign_up_name) {
				// The watcher stays detached until the field regains focus, so until then bMailOk
				// is set only by this check and the server reply.
				mMailEt.removeTextChangedListener(mMailWatcher);
				// Validation runs only while the field is actually visible on screen.
				if (v.isShown()) {
					String name = mMailEt.getText().toString();
					if (!checkUserName(name)) {
						TipManager.getInstance().show(getActivity(),
								"-10117");
						setShakeAnimation(mMailEt);
						// Focus is requested through the handler, so it takes effect after this
						// focus-change callback returns.
						requestFocus(R.id.layout_mail_sign_up_name);
						bMailOk = false;
						return;
					}
					// The availability check is asynchronous, so bMailOk keeps its current value
					// until CHECK_USERNAME_MSG arrives. When offline, only a tip is shown and
					// bMailOk is left unchanged.
					if (GeneralUtil.isNetworkConnected(getActivity())) {
						if (mCheckUserName != null) {
							mCheckUserName.checkUserName(mHandler,
									CHECK_USERNAME_MSG, name);
						}

					} else {
						TipManager.getInstance().show(getActivity(),
								"-10128");
					}
				}
			} else if (id == R.id.layout_mail_sign_up_pwd) {
				mPwdEt.removeTextChangedListener(mPasswordWatcher);
				if (v.isShown()) {
					String pwd = mPwdEt.getText().toString();
					// Password checks run only after the mail was accepted; otherwise bPwdOk is
					// cleared, and the confirmation check then fails as well.
					if (bMailOk) {
						if (TextUtils.isEmpty(pwd)) {
							setShakeAnimation(mPwdEt);
							TipManager.getInstance().show(mActivity,
									"-10122");
							requestFocus(R.id.layout_mail_sign_up_pwd);
							bPwdOk = false;
						} else {
							if (mInvalidPwd != null && !mInvalidPwd.isInvalidPwd(pwd)) {
								requestFocus(R.id.layout_mail_sign_up_pwd);
								TipManager.getInstance().show(mActivity, "-10139");
								bPwdOk = false;
							} else {
								bPwdOk = true;
							}
						}
					} else {
						bPwdOk = false;
					}
				}
			} else if (id == R.id.layout_mail_sign_up_repwd) {
				mPwdReEt.removeTextChangedListener(mUserPwdConfirmWatcher);
				if (v.isShown()) {
					// Example: with bPwdOk true and the confirmation equal to the password,
					// bCanSignUp becomes true and the button follows the checkbox; on a mismatch
					// the confirmation is cleared and bCanSignUp becomes false.
					if (bPwdOk) {
						String rerepwd = mPwdReEt.getText().toString();
						// This compares with the current password field.
						if (!rerepwd.equals(mPwdEt.getText().toString())) {
							// Clearing the text does not fire the confirmation watcher, because it
							// was removed just above.
							mPwdReEt.setText("");
							setShakeAnimation(mPwdReEt);
							TipManager.getInstance().show(mActivity,
									"-10209");
							bCanSignUp = false;
						} else {
							bCanSignUp = true;
							mSignUp.setEnabled(mCheckBox.isChecked());
						}
					} else {
						bCanSignUp = false;
					}
				}
			}
		}
	}

	/**
	 * Returns false when no spelling checker is set, so every name is rejected before initData
	 * runs.
	 */
	public Boolean checkUserName(String name) {
		if (mSpellCheck != null) {
			return mSpellCheck.isNameSpellValid(name);
		}
		return false;
	}

	/**
	 * Posts the field id in arg1. The REQUEST_FOCUS case focuses the mail or password field and
	 * does nothing for any other id.
	 */
	private void requestFocus(int resId) {
		if (mHandler != null) {
			Message msg = mHandler.obtainMessage();
			msg.what = REQUEST_FOCUS;
			msg.arg1 = resId;
			mHandler.sendMessage(msg);
		}
	}

	public void setShakeAnimation(EditText textview) {
		CommonUtils.setShakeAnimation(textview);
	}

	/**
	 * Sends replies and focus requests back to the fragment returned by getObject; when that is
	 * null, the message is dropped.
	 */
	private static class MyHandler extends WeakHandler<MailSignUpFragment> {

		public MyHandler(MailSignUpFragment fragment) {
			super(fragment);
		}

		@Override
		public void handleMessage(android.os.Message msg) {
			MailSignUpFragment fragment = getObject();
			if (fragment == null)
				return;
			MyLog.v("signup", "recieve msg.what = " + msg.what + "msg.obj = "
					+ msg.obj);
			switch (msg.what) {
			case CHECK_USERNAME_MSG:
				MyLog.v("signup", "recieve CHECK_USERNAME_MSG");
				// arg1: 1 = name already taken, 0 = name available, other = request failed
				if (msg.arg1 == 1) {
					// For a taken name the field shakes, regains focus and shows a tip; the tip's
					// OK handler makes the password field focusable again.
					if (getObject().mMailEt.isShown()) {
						MailSignUpFragment activity = getObject();
						activity.setShakeAnimation(getObject().mMailEt);
						MyLog.v("focus_shake", "check failed");
						getObject().mMailEt.requestFocus();
						TipManager.getInstance().show(getObject().mActivity,
								"-10222",
								new IListener() {
									@Override
									public void onOk() {
										MyLog.v("focus_shake", "setFocus able true");
										getObject().mPwdEt.setFocusable(true);
										getObject().mPwdEt.setFocusableInTouchMode(true);
									}
									
									@Override
									public void onCancel() {
										
									}
								});
					}
					// Cleared even when the field is not shown, so a later password check still
					// fails.
					getObject().bMailOk = false;
				} else if (msg.arg1 == 0) {
					getObject().bMailOk = true;
				} else {
					// Any other arg1 value only shows a tip and leaves bMailOk as it was.
					if (getObject().mMailEt.isShown())
						TipManager.getInstance().show(getObject().mActivity,
								"-10177");
				}
				break;
			case REGISTER_USER_MSG:
				// For every registration reply, whatever arg1 holds, the button is re-enabled and
				// the progress state is set to 2.
				getObject().mSignUp.setEnabled(true);
				MailSignUpFragment activity = getObject();
				activity.mLoadDataProgress.setState(2);
				if (msg.arg1 == 1) {
					// On success, the stored mail and password are saved to the account and login
					// is started. Then a dialog is shown or the person view opens, depending on
					// CnkiApplication.isActivity.
					MyCnkiAccount.getInstance().setUserName(getObject().sName);
					MyCnkiAccount.getInstance().setUserPwd(getObject().sPwd);
					PersonFragment.startLogin(null, PersonFragment.loginBackMsg,
							null);

					if (CnkiApplication.getApp().isActivity()) {
						getObject().showRegisterDialog();
					} else
						getObject().gotoPersonView();
				} else if (msg.arg1 == 0) {
					// A failure reply appends msg.obj to the failure text; arg1 values other than
					// 1 and 0 show nothing.
					Toast.makeText(
							CnkiApplication.getInstance(),
							CnkiApplication.getInstance().getResources()
									.getString(R.string.register_fail)
									+ msg.obj.toString(), Toast.LENGTH_SHORT)
							.show();
				}
				break;
			case REQUEST_FOCUS:
				if (msg.arg1 == R.id.layout_mail_sign_up_name)
					getObject().mMailEt.requestFocus();
				else if (msg.arg1 == R.id.layout_mail_sign_up_pwd)
					getObject().mPwdEt.requestFocus();
				else if (msg.arg1 == R.id.layout_mail_sign_up_repwd)
					;
				break;
			default:
				break;
			}
		}
	}
}
