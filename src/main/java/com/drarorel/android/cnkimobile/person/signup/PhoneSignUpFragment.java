/*
 * Runs the phone-number sign-up screen: the user enters a phone number, requests an identify code,
 * types a password twice and submits. Focus changes and four text watchers check each field in a
 * fixed order and keep the flags bPhoneNumOk, bPhoneIdentifyOk, bPwdOk and the inherited
 * bCanSignUp, which decide when the sign-up button is enabled. Remote work goes to
 * IGetIdentifyCode, the inherited username checker and ISignUpAction, each given mHandler and a
 * what code; their replies land in MyHandler, which updates this fragment. initView must run
 * before initData, because initData uses the views that initView binds.
 */
package com.drarorel.android.cnkimobile.person.signup;

import android.os.CountDownTimer;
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

import com.android.logger.aspectj.ViewClickedEventAspect;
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

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class PhoneSignUpFragment extends SignUpBaseFragment implements View.OnFocusChangeListener {
	/**
	 * Message what codes handed to the request objects together with mHandler; MyHandler switches
	 * on them.
	 */
	private static final int GETRESCODE = 0;
	private static final int CHECK_USERNAME_MSG = 1;
	private static final int REGISTER_USER_MSG = 2;

	/**
	 * Posted only from sendRequestFocusMessage, with the target view id in arg1.
	 */
	private static final int REQUEST_FOCUS = 3;

	//join point of onClick, reported to the click logging aspect
	private static final JoinPoint.StaticPart sOnClickStaticPart;

	static {
		// The join point's static part is built once per class, so each onClick call only has to
		// create the dynamic join point for the click logging aspect.
		Factory factory = new Factory("PhoneSignUpFragment.java", PhoneSignUpFragment.class);
		sOnClickStaticPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "onClick", "com.drarorel.android.cnkimobile.person.signup.PhoneSignUpFragment",
						"android.view.View", "v", "", "void"), 55);
	}

	private EditText mPhoneNumEt;
	private EditText mPwdEt;
	private EditText mPwdEtRe;
	private EditText mIdentifyEt;
	private TextView mIdentifyTv;
	/**
	 * Null when no countdown is running; mIdentifyWatcher cancels it and clears it as soon as a
	 * code is typed.
	 */
	private MyCountDown mMyCountDown;
	private IGetIdentifyCode mGetIdentifyCode;
	private ISignUpAction mSignUpAction;
	private INameSpellCheck mNameSpellCheck;

	private String sIdentifyCode;

	/**
	 * These flags are written by the watchers, the focus handler, checkUserName and MyHandler, and
	 * are read when focus moves between fields.
	 */
	private boolean bPhoneNumOk = false;	//判断手机号码合法
	private boolean bPhoneIdentifyOk = false;	//判断手机验证码合法
	private boolean bPwdOk = false;	//判断密码合法
	@Override
	protected View createView(LayoutInflater inflater, ViewGroup parent,
			boolean attachToRoot) {
		// The view is inflated unattached and kept in rootView, which initData later searches for
		// the root FrameLayout.
		rootView = inflater.inflate(R.layout.layout_phone_sign_up, parent, false);
		return rootView;
	}

	@Override
	public void onClick(View v) {
		// The join point is created before any work, so the finally block reports the click even
		// when a check below returns early.
		JoinPoint joinPoint = Factory.makeJP(sOnClickStaticPart, this, this, v);
		try {
			super.onClick(v);
			// Code request path: validate the number, disable the request control, show progress,
			// start the countdown, then send the request, whose reply comes back as GETRESCODE.
			if(v.getId() == R.id.layout_phone_signup_tv){
				Editable editable = mPhoneNumEt.getText();
				// A null or empty number only shakes the field; no timer starts and no request is
				// sent.
				if(editable == null){
					setShakeAnimation(mPhoneNumEt);
					return;
				}
				String strPhoneNum = editable.toString();
				if(TextUtils.isEmpty(strPhoneNum)){
					setShakeAnimation(mPhoneNumEt);
					return;
				}
				// checkUserName shows its own tip, shakes the field and posts a focus request when
				// it fails.
				if(!checkUserName(strPhoneNum)){
					return;
				}
				EnableIdentifyBtn(false);
				mLoadDataProgress.setState(0);
				mLoadDataProgress.setText(CnkiApplication.getInstance().getResources().getString(R.string.getting_code));
				// 60 * 1000 gives a 60,000 ms countdown that ticks every 1,000 ms; the request
				// control stays disabled until onFinish or until a code is typed.
				mMyCountDown = new MyCountDown(60 * 1000, 1000);
				mMyCountDown.start();
				// sName is saved here as well as in doSignUp because MyHandler reads it when
				// registration succeeds.
				sName = mPhoneNumEt.getText().toString();
				if(mGetIdentifyCode != null){
					mGetIdentifyCode.getIdentifyCode(mHandler, sName, GETRESCODE);
				}
			}
		} finally {
			ViewClickedEventAspect.aspectOf().viewClicked(joinPoint);
		}
	}

	/**
	 * Binds the form views into fields that initData, the watchers and MyHandler dereference
	 * without null checks.
	 */
	protected void initView() {
		super.initView();
		mSignUp = (Button)getViewById(R.id.layout_signup_btn);
		mProtocol = (TextView)getViewById(R.id.user_protocal);
		mCheckBox = (CheckBox)getViewById(R.id.user_protocal_checkbox);
		mPhoneNumEt = (EditText)getViewById(R.id.layout_phone_signup_phonenum);
		mIdentifyEt = (EditText)getViewById(R.id.layout_phone_signup_identify);
		mPwdEt = (EditText)getViewById(R.id.layout_phone_signup_pwd);
		mPwdEtRe = (EditText)getViewById(R.id.layout_phone_signup_repwd);
		mIdentifyTv = (TextView)getViewById(R.id.layout_phone_signup_tv);

		mPwdEtRe.setOnFocusChangeListener(this);
	}

	/**
	 * mHandler is created here, so a focus request sent before this method runs is dropped by
	 * sendRequestFocusMessage.
	 */
	protected void initData() {
		super.initData();
		mProtocol.setOnClickListener(this);
		mCheckBox.setOnCheckedChangeListener(this);
		mGetIdentifyCode = new GetIdentifyCode();
		mIdentifyTv.setOnClickListener(this);

		mPhoneNumEt.addTextChangedListener(mPhoneNumWatcher);
		mIdentifyEt.addTextChangedListener(mIdentifyWatcher);
		mPwdEt.addTextChangedListener(mPwdEtWather);
		mPwdEtRe.addTextChangedListener(mPwdEtReWather);
		mPhoneNumEt.setOnFocusChangeListener(this);
		mIdentifyEt.setOnFocusChangeListener(this);
		mPwdEt.setOnFocusChangeListener(this);
		mPwdEtRe.setOnFocusChangeListener(this);
		mHandler = new MyHandler(this);
		mGetIdentifyCode = new GetIdentifyCode();
		// The progress view is added as a child of the root FrameLayout; GETRESCODE,
		// REGISTER_USER_MSG and onFinish all set it back to state 2.
		mLoadDataProgress = new LoadDataProgressLoadEx(getActivity());
		FrameLayout rootLayout = (FrameLayout)rootView.findViewById(R.id.layout_phone_signup_root);
		rootLayout.addView(mLoadDataProgress);
		// The button starts disabled and is enabled only by the confirmation watcher or the
		// confirmation focus check, and then only while the checkbox is ticked.
		mSignUp.setEnabled(false);
		mSignUp.setOnClickListener(this);

		initSignUpAction();
		// checkUserName dereferences mNameSpellCheck for any non-empty name, so it cannot run
		// before this assignment.
		mNameSpellCheck = new PhoneSpellValid();
	}

	/**
	 * Protected hook that supplies the ISignUpAction used by doSignUp; a subclass can override it
	 * to supply another one.
	 */
	protected void initSignUpAction() {
		mSignUpAction = new PhoneSignUpAction();
	}

	/**
	 * 焦点切换时按顺序校验手机号、验证码和密码
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// While the inherited mRet is true, focus changes trigger no checks and no watcher
		// changes.
		if(mRet){
			return;
		}
		int id = v.getId();
		// Gaining focus re-attaches the field's watcher, which losing focus removes.
		if (hasFocus) {
			if (id == R.id.layout_phone_signup_phonenum) {
				mPhoneNumEt.addTextChangedListener(mPhoneNumWatcher);
			} else if (id == R.id.layout_phone_signup_identify) {
				mIdentifyEt.addTextChangedListener(mIdentifyWatcher);
				sName = mPhoneNumEt.getText().toString();
				checkUserName(sName);
			} else if (id == R.id.layout_phone_signup_pwd) {
				mPwdEt.addTextChangedListener(mPwdEtWather);
				sName = mPhoneNumEt.getText().toString();
				sIdentifyCode = mIdentifyEt.getText().toString();
				// With a valid number but an empty code, moving to the password field sends focus
				// back to the code field; the request is posted, so it runs after this callback
				// returns.
				if(checkUserName(sName) && TextUtils.isEmpty(sIdentifyCode)){
					sendRequestFocusMessage(R.id.layout_phone_signup_identify);
					setShakeAnimation(mIdentifyEt);
				}
			} else if (id == R.id.layout_phone_signup_repwd) {
				mPwdEtRe.addTextChangedListener(mPwdEtReWather);
				sName = mPhoneNumEt.getText().toString();
				sIdentifyCode = mIdentifyEt.getText().toString();

				sPwd = mPwdEt.getText().toString();

				// Earlier fields are checked in order: number, then code, then password; the first
				// one that fails gets the focus request and the shake. With mInvalidPwd null, any
				// non-empty password passes.
				if(checkUserName(sName)){
					if(TextUtils.isEmpty(sIdentifyCode)){
						sendRequestFocusMessage(R.id.layout_phone_signup_identify);
						setShakeAnimation(mIdentifyEt);
					} else if(!TextUtils.isEmpty(sPwd)){
						if(mInvalidPwd != null){
							if(!mInvalidPwd.isInvalidPwd(sPwd)){
								sendRequestFocusMessage(R.id.layout_phone_signup_pwd);
								setShakeAnimation(mPwdEt);
							}
						}
					} else {
						sendRequestFocusMessage(R.id.layout_phone_signup_pwd);
						setShakeAnimation(mPwdEt);
					}
				}
			}
		} else {
			if (id == R.id.layout_phone_signup_phonenum) {
				MyLog.v("focus_shake", "phone_name lose focus");
				mPhoneNumEt.removeTextChangedListener(mPhoneNumWatcher);
				// Checks run only while the view is shown, so a field that loses focus because it
				// was hidden triggers no tip.
				if(v.isShown()){
					sName = mPhoneNumEt.getText().toString();
					if(!checkUserName(sName)){
						return;
					}
					// The remote check needs both a network connection and a checker; its reply
					// arrives as CHECK_USERNAME_MSG, and without either one a tip is shown
					// instead.
					if(GeneralUtil.isNetworkConnected(getActivity()) && mCheckUserName != null){
						MyLog.v("signup", "send CHECK_USERNAME_MSG");
						mCheckUserName.checkUserName(mHandler, CHECK_USERNAME_MSG, sName);
					} else {
						TipManager.getInstance().show(mActivity, "-10128");
					}
				}
			} else if (id == R.id.layout_phone_signup_identify) {
				MyLog.v("focus_shake", "phone_identify lose focus");
				mIdentifyEt.removeTextChangedListener(mIdentifyWatcher);
				if(v.isShown()){
					sIdentifyCode = mIdentifyEt.getText().toString();
					// An empty code is flagged only once bPhoneNumOk is true, so leaving the code
					// field before entering a good number shows no tip.
					if(TextUtils.isEmpty(sIdentifyCode) && bPhoneNumOk){
						sendRequestFocusMessage(R.id.layout_phone_signup_identify);
						setShakeAnimation(mIdentifyEt);
						TipManager.getInstance().show(mActivity, "-10123");
					}
				}
			} else if (id == R.id.layout_phone_signup_pwd) {
				MyLog.v("focus_shake", "phone_password lose focus");
				mPwdEt.removeTextChangedListener(mPwdEtWather);
				if(v.isShown()){
					sPwd = mPwdEt.getText().toString();
					// An empty password sends focus to the first earlier field that is not yet OK.
					// Example: number OK and code flag false gives focus to the code field with no
					// tip; only when both are OK does the password field itself shake and show a
					// tip.
					if(TextUtils.isEmpty(sPwd)){
						bPwdOk = false;
						if(!bPhoneNumOk){
							sendRequestFocusMessage(R.id.layout_phone_signup_phonenum);
							return;
						}
						if(!bPhoneIdentifyOk){
							sendRequestFocusMessage(R.id.layout_phone_signup_identify);
							return;
						}
						sendRequestFocusMessage(R.id.layout_phone_signup_pwd);
						setShakeAnimation(mPwdEt);
						TipManager.getInstance().show(mActivity, "-10122");
					} else if(mInvalidPwd != null){
						// A false result from isInvalidPwd rejects the password here; a null
						// mInvalidPwd accepts any non-empty one.
						if(!mInvalidPwd.isInvalidPwd(sPwd)){
							bPwdOk = false;
							sendRequestFocusMessage(R.id.layout_phone_signup_pwd);
							setShakeAnimation(mPwdEt);
							TipManager.getInstance().show(mActivity, "-10139");
						} else {
							bPwdOk = true;
						}
					} else {
						bPwdOk = true;
					}
				}
			} else if (id == R.id.layout_phone_signup_repwd) {
				mPwdEtRe.removeTextChangedListener(mPwdEtReWather);
				if(v.isShown()){
					// The confirmation is compared only after the password passed; a mismatch
					// clears the field, and a match enables the button only if the checkbox is
					// ticked.
					if(bPwdOk){
						if(!mPwdEtRe.getText().toString().equals(sPwd)){
							mPwdEtRe.setText("");
							setShakeAnimation(mPwdEtRe);
							TipManager.getInstance().show(mActivity, "-10209");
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
	 * The number flag follows CommonUtils.isValidPhoneNumber on every edit; checkUserName can also
	 * set it to true.
	 */
	private TextWatcher mPhoneNumWatcher = new TextWatcher() {
		@Override
		public void afterTextChanged(Editable s) {
			if(s != null && CommonUtils.isValidPhoneNumber(s.toString())){
				bPhoneNumOk = true;
			} else {
				bPhoneNumOk = false;
			}
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	};

	/**
	 * Typing any character stops the countdown, re-enables the request control and puts back its
	 * default label; clearing the field only resets bPhoneIdentifyOk.
	 */
	private TextWatcher mIdentifyWatcher = new TextWatcher() {
		@Override
		public void afterTextChanged(Editable s) {
			if(s != null && s.toString().length() > 0){
				if(mMyCountDown != null){
					mMyCountDown.cancel();
					mMyCountDown = null;
					MyLog.v("signup", "mMyCountDown set null");
				}
				EnableIdentifyBtn(true);
				bPhoneIdentifyOk = true;
				String getidentify = CnkiApplication.getInstance().getResources().getString(R.string.text_getidentify);
				try{
					if(!mIdentifyTv.getText().toString().equals(getidentify)){
						mIdentifyTv.setText(getidentify);
					}
				}catch(Exception e){
					e.printStackTrace();
				}

			} else {
				bPhoneIdentifyOk = false;
			}
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	};

	/**
	 * bPwdOk becomes true only when mInvalidPwd exists and isInvalidPwd returns true for the text;
	 * an empty field always clears it.
	 */
	private TextWatcher mPwdEtWather = new TextWatcher() {
		@Override
		public void afterTextChanged(Editable s) {
			if (s != null && s.toString().length() > 0) {
				if (mInvalidPwd != null) {
					if (mInvalidPwd.isInvalidPwd(s.toString())) {
						bPwdOk = true;
					} else {
						bPwdOk = false;
					}
				} else {
					bPwdOk = false;
				}
			} else {
				bPwdOk = false;
			}
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	};

	/**
	 * Example: password "abc1" with confirmation "abc" disables the button; typing "1" makes them
	 * match and enables the button if the checkbox is ticked. Both flags follow the match.
	 */
	private TextWatcher mPwdEtReWather = new TextWatcher() {
		@Override
		public void afterTextChanged(Editable s) {
			if(s != null && s.toString().equals(mPwdEt.getText().toString()) && s.toString().length() > 0){
				bPwdOk = true;
				bCanSignUp = true;
				mSignUp.setEnabled(mCheckBox.isChecked());
			} else {
				bPwdOk = false;
				bCanSignUp = false;
				mSignUp.setEnabled(false);
			}
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	};

	/**
	 * Every message is dropped once getObject returns null; otherwise each case acts on the
	 * fragment returned by getObject.
	 */
	private static class MyHandler extends WeakHandler<PhoneSignUpFragment>{
		public MyHandler(PhoneSignUpFragment o) {
			super(o);
		}
		@Override
		public void handleMessage(Message msg) {
			if(getObject() == null){
				return;
			}
			MyLog.v("signup", "recieve msg.what = " + msg.what + "msg.obj = " + msg.obj);
			boolean result = false;
			String strMsg = "";
			switch(msg.what){
			// The progress state is reset first; msg.obj must be a JSONTokener whose next value is
			// an object with a boolean "result", and a parse error leaves result false, so the
			// failure tip shows.
			case GETRESCODE:
				getObject().mLoadDataProgress.setState(2);
				if(msg.obj != null){
					JSONTokener jt = (JSONTokener)msg.obj;
					try {
						// The request control stays disabled here because the countdown is still
						// running; the watcher or onFinish enables it again.
						getObject().EnableIdentifyBtn(false);
						getObject().mIdentifyEt.setHint(getObject().mActivity.getResources().getString(R.string.text_getidentify));
						JSONObject obj = (JSONObject) jt.nextValue();
						result = obj.getBoolean("result");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if(!result){
						TipManager.getInstance().show(getObject().getActivity(), "-10108");
					}

				} else {
					return;
				}
				break;
			case CHECK_USERNAME_MSG:
				MyLog.v("signup", "recieve CHECK_USERNAME_MSG");
				// arg1 of 1 clears the number flag, shakes and refocuses the field and shows a tip
				// whose OK makes the password field focusable again; 0 sets the flag; any other
				// value only shows a tip.
				if (msg.arg1 == 1) {
					getObject().bPhoneNumOk = false;
					if(getObject().mPhoneNumEt.isShown()){
						getObject().setShakeAnimation(getObject().mPhoneNumEt);
						MyLog.v("focus_shake", "check failed");
						getObject().mPhoneNumEt.requestFocus();
						TipManager.getInstance().show(getObject().mActivity, "-10127", new IListener() {

								@Override
								public void onOk() {
									MyLog.v("focus_shake","setFocus able true");
									getObject().mPwdEt.setFocusable(true);
									getObject().mPwdEt.setFocusableInTouchMode(true);
								}

								@Override
								public void onCancel() {
								}

						});
					}
				} else if(msg.arg1 == 0){
					getObject().bPhoneNumOk = true;
				} else {
					if(getObject().mPhoneNumEt.isShown()){
						TipManager.getInstance().show(getObject().mActivity,"-10177");
					}
				}
				break;
			case REGISTER_USER_MSG:
				// The button and progress state are reset before parsing, so the user can submit
				// again even when msg.obj is null.
				getObject().mSignUp.setEnabled(true);
				getObject().mLoadDataProgress.setState(2);
				if(msg.obj == null){
					return;
				}
				JSONTokener jt = (JSONTokener)msg.obj;
				try {
					// Any parse failure is swallowed, leaving result false and strMsg as far as it
					// was read, so the toast branch runs.
					JSONObject obj = (JSONObject) jt.nextValue();
					result = obj.getBoolean("result");
					strMsg = obj.getString("message");
				} catch (Exception e) {
				}
				if(result){
					// On success the saved sName serves as both user name and phone number, with
					// sPwd as the password, before login starts.
					MyCnkiAccount.getInstance().setUserName(getObject().sName);
					MyCnkiAccount.getInstance().setPhoneNum(getObject().sName);
					MyCnkiAccount.getInstance().setUserPwd(getObject().sPwd);
					PersonFragment.startLogin(null,PersonFragment.loginBackMsg,null);
					if(CnkiApplication.getApp().isActivity()) {//activity模式下
						getObject().showRegisterDialog();
					} else {//fragment模式下
						getObject().gotoPersonView();
					}
				} else {
					Toast.makeText(CnkiApplication.getInstance(), strMsg, Toast.LENGTH_SHORT).show();
				}
				break;
			case REQUEST_FOCUS:
				// arg1 carries the target view id; the confirmation field only logs and requests
				// no focus.
				if(msg.arg1 == R.id.layout_phone_signup_phonenum){
					MyLog.v("focus_shake", "phone_num request focus");
					getObject().mPhoneNumEt.requestFocus();
				} else if(msg.arg1 == R.id.layout_phone_signup_pwd){
					MyLog.v("focus_shake", "phone_pwd request focus");
					getObject().mPwdEt.requestFocus();
				} else if(msg.arg1 == R.id.layout_phone_signup_repwd){
					MyLog.v("focus_shake", "phone_repwd request focus");
				} else if(msg.arg1 == R.id.layout_phone_signup_identify){
					MyLog.v("focus_shake", "phone_identify request focus");
					getObject().mIdentifyEt.requestFocus();
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Does nothing until initData has created mHandler; focus always changes later, on the
	 * handler's queue.
	 */
	private void sendRequestFocusMessage(int viewId){
		if(mHandler != null){
			Message msg = mHandler.obtainMessage();
			msg.what = REQUEST_FOCUS;
			msg.arg1 = viewId;
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * Toggles clickability and chooses one of two fixed ARGB text colors.
	 */
	private void EnableIdentifyBtn(boolean value){
		mIdentifyTv.setClickable(value);
		mIdentifyTv.setTextColor(value?0xFF4A90E2:0xFF999999);
	}

	/**
	 * Null, empty and spelling-rejected names each get their own tip, then a shake and a focus
	 * request back to the number field. Success sets bPhoneNumOk to true before any remote check
	 * replies.
	 */
	public Boolean checkUserName(String name) {
		boolean invalid;
		if(name == null){
			TipManager.getInstance().show(getActivity(), "-10120");
			invalid = true;
		} else if(name.isEmpty()){
			TipManager.getInstance().show(getActivity(), "-10119");
			invalid = true;
		} else if(!mNameSpellCheck.isNameSpellValid(name)){
			TipManager.getInstance().show(mActivity, "-10111");
			invalid = true;
		} else {
			invalid = false;
		}
		if(invalid){
			setShakeAnimation(mPhoneNumEt);
			sendRequestFocusMessage(R.id.layout_phone_signup_phonenum);
			return false;
		}
		bPhoneNumOk = true;
		return true;
	}

	/**
	 * Inner, not static, because its callbacks use the fragment's views; each callback returns
	 * early once the fragment is no longer added or is detached.
	 */
	private class MyCountDown extends CountDownTimer{
		public MyCountDown(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(final long millis) {
			MyLog.v("signup","millis = " + millis);
			if(!isAdded() || isDetached()){
				return;
			}
			// millis / 1000 truncates, so 59,400 ms remaining shows as 59 in the resend label; the
			// update is posted to the view rather than applied directly.
			mIdentifyTv.post(new Runnable(){
				@Override
				public void run() {
					try{
						mIdentifyTv.setText(String.format(CnkiApplication.getInstance().getResources().getString(R.string.resend), millis/1000));
					}catch (Exception e){
						e.printStackTrace();
					}


				}
			});
		}

		@Override
		public void onFinish() {
			if(!isAdded() || isDetached()){
				return;
			}
			mIdentifyTv.post(new Runnable(){
				@Override
				public void run() {
					// Finishing restores the default label, re-enables the request control and
					// resets the progress state.
					mIdentifyTv.setText(mActivity.getResources().getString(R.string.text_getidentify));
					EnableIdentifyBtn(true);
					mLoadDataProgress.setState(2);
				}
			});
		}
	};

	@SuppressWarnings("static-access")
	public void setShakeAnimation(EditText view) {
		CommonUtils.setShakeAnimation(view);
	}

	//修改信息后，重新验证
	@Override
	protected boolean reCheckInfo() {
		Editable phoneEditEntity = mPhoneNumEt.getText();
		if(phoneEditEntity == null){
			TipManager.getInstance().show(getActivity(), "-10119");
			return false;
		}
		String strPhoneNum = phoneEditEntity.toString();
		if(!CommonUtils.isValidPhoneNumber(strPhoneNum)){
			TipManager.getInstance().show(mActivity, "-10111");
			return false;
		}
		Editable identifyCodeEditEntity = mIdentifyEt.getText();
		if(identifyCodeEditEntity == null || identifyCodeEditEntity.toString().isEmpty()){
			TipManager.getInstance().show(mActivity, "-10123");
			return false;
		}
		Editable pwdEditEntity = mPwdEt.getText();
		if(pwdEditEntity == null || pwdEditEntity.toString().isEmpty()){
			 TipManager.getInstance().show(mActivity, "10132");
			return false;
		}
		String strPwd = pwdEditEntity.toString();
		if(mInvalidPwd != null){
			if(!mInvalidPwd.isInvalidPwd(strPwd)){
				return false;
			}
		}
		Editable pwdreEditEntity = mPwdEtRe.getText();
		if(pwdreEditEntity == null || pwdreEditEntity.toString().isEmpty()){
			return false;
		}
		if(!strPwd.equals(pwdreEditEntity.toString())){
			return false;
		}
		return true;
	}

	@Override
	protected boolean doSignUp() {
		if(mSignUpAction != null){
			Editable accountEditAble = mPhoneNumEt.getText();
			if(accountEditAble == null){
				return false;
			}
			String strAccount = accountEditAble.toString();
			if(TextUtils.isEmpty(strAccount)){
				return false;
			}

			Editable pwdEditAble = mPwdEt.getText();
			if(pwdEditAble == null){
				return false;
			}
			String strPwd = pwdEditAble.toString();
			if(TextUtils.isEmpty(strPwd)){
				return false;
			}
			Editable identifyEditAble = mIdentifyEt.getText();
			if(identifyEditAble == null){
				return false;
			}
			String strIdentify = identifyEditAble.toString();
			if(TextUtils.isEmpty(strIdentify)){
				return false;
			}
			sName = strAccount;
			sPwd = strPwd;
			sIdentifyCode = strIdentify;
			mSignUpAction.regitster(mHandler, REGISTER_USER_MSG, strAccount, strPwd, sIdentifyCode);
			return true;
		}
		return false;
	}
	/**
	 * The lifecycle overrides only log a tag after calling the superclass.
	 */
	@Override
	public void onStart() {
		super.onStart();
		MyLog.v("focus_shake","onStart");
	}
	@Override
	public void onResume() {
		super.onResume();
		MyLog.v("focus_shake","onResume");
	}
	@Override
	public void onPause() {
		super.onPause();
		MyLog.v("focus_shake","onPause");
	}
	@Override
	public void onStop() {
		super.onStop();
		MyLog.v("focus_shake","onStop");
	}
}
