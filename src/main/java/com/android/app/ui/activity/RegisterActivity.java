/*
 * Runs a two-step registration screen: first a phone number and SMS code are checked, then a
 * password is set and the account is registered. The visibility of checkLayout versus
 * setPasswordLayout is the shared state that tells the back handling and the next-step button
 * which step is showing. Each network call builds a parameter map and hands it, with a handler, to
 * a task run by HttpController; the handler reads "errcode" and "errmsg" from the reply map and
 * treats "0" as success. A successful code request starts a 60-second countdown on mTimeHandler, a
 * successful code check switches to the password step, and a successful registration returns the
 * phone and password to the caller and closes.
 */
package com.android.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.app.global.UrlData;
import com.android.common.http.HttpController;
import com.android.common.http.TaskFactory;
import com.android.common.http.task.HttpAsyncTask;
import com.android.custom.http.BaseHttpHandler;
import com.android.util.MapUtil;
import com.android.util.UIUtils;
import com.jalravel.umsapp.aphone.appid98.R;

import java.util.HashMap;
import java.util.Map;

public class RegisterActivity extends MyBaseActivity {
	/**
	 * Result code given to setResult after a successful registration, so the launching screen can
	 * read the "mobile" and "password" extras.
	 */
	private final int REGISTERSUCCESS = 1;
	private LinearLayout titleBackLayout;// 返回按钮
	private TextView nextStep;// 下一步按钮
	private TextView registerTitle;// 标题
	private RelativeLayout checkLayout;// 验证手机号码的layout
	private EditText userPhone;// 输入手机号码
	private EditText smsCode;// 短信验证码
	private Button getSmsCode;// 获取短信验证码按钮
	/**
	 * The only message what value the countdown handler reacts to; removeTimeHandler clears it by
	 * this value.
	 */
	private final static int TIMER_TO_GETCODE = 100;
	/**
	 * Seconds left before the get-code button is enabled again; timeCountDown sets it to 60 and
	 * each tick lowers it by one.
	 */
	private int timeOutCode = 0;// 获取验证码剩余时间
	private RelativeLayout setPasswordLayout;// 设置密码layout
	private EditText inputPassword;// 输入新密码
	private Context mContext;

	@Override
	public void initView(View contentView, Bundle savedInstanceState) {
		mContext = this;
		titleBackLayout = (LinearLayout) contentView
				.findViewById(R.id.back_layout);
		nextStep = (TextView) contentView.findViewById(R.id.next_step);
		registerTitle = (TextView) contentView
				.findViewById(R.id.register_title);
		checkLayout = (RelativeLayout) contentView
				.findViewById(R.id.check_layout);
		userPhone = (EditText) contentView.findViewById(R.id.userphone);
		smsCode = (EditText) contentView.findViewById(R.id.sms_code);
		getSmsCode = (Button) contentView.findViewById(R.id.get_sms_code);
		setPasswordLayout = (RelativeLayout) contentView
				.findViewById(R.id.set_password_layout);
		// The screen always opens on the verification step; the other handlers branch on these two
		// visibilities.
		checkLayout.setVisibility(View.VISIBLE);
		setPasswordLayout.setVisibility(View.GONE);
		inputPassword = (EditText) contentView
				.findViewById(R.id.input_password);
		titleBackLayout.setOnClickListener(onClickListener);
		nextStep.setOnClickListener(onClickListener);
		getSmsCode.setOnClickListener(onClickListener);
		// Only the code field has the watcher, so the next-step enabled state is recomputed when
		// the code text changes, not when only the phone text changes.
		smsCode.addTextChangedListener(smsTextWatcher);
		RelativeLayout topLayout = (RelativeLayout)contentView.findViewById(R.id.top_layout);
		setBackColor(mContext, topLayout);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
	}

	@Override
	public int getRootViewId() {
		return R.layout.p_register;
	}

	@Override
	public void onBackPressed() {
		// On the password step, back returns to the verification step and restores its title and
		// button text instead of closing the screen.
		if (setPasswordLayout.getVisibility() == View.VISIBLE) {
			hideKeyBoard();
			setPasswordLayout.setVisibility(View.GONE);
			checkLayout.setVisibility(View.VISIBLE);
			String title = getResources().getString(R.string.register_account);
			registerTitle.setText(title);
			String nextStepStr = getResources().getString(com.drarorel.android.cnkimobile.R.string.next_step);
			nextStep.setText(nextStepStr);
		} else {
			hideKeyBoard();
			finish();
		}
	}

	/**
	 * Dispatches on the clicked view id; the back button repeats the onBackPressed logic.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_layout:// 返回按钮
				if (setPasswordLayout.getVisibility() == View.VISIBLE) {
					hideKeyBoard();
					setPasswordLayout.setVisibility(View.GONE);
					checkLayout.setVisibility(View.VISIBLE);
					String title = getResources().getString(
							R.string.register_account);
					registerTitle.setText(title);
					String nextStepStr = getResources().getString(
							com.drarorel.android.cnkimobile.R.string.next_step);
					nextStep.setText(nextStepStr);
				} else {
					hideKeyBoard();
					finish();
				}
				break;
			case R.id.next_step:// 下一步
				// On the verification step the phone format and a non-empty code are checked
				// locally before the code is sent for server checking; on the password step only
				// the password rule is checked before registering.
				if (checkLayout.getVisibility() == View.VISIBLE) {
					String phoneNum = userPhone.getText().toString();
					String code = smsCode.getText().toString();
					if (checkPhoneNum(phoneNum)) {
						if ("".equals(code)) {
							String str = getResources().getString(
									R.string.input_verifi);
							UIUtils.showToast(mContext, str);
						} else {
							checkSmsCode();
						}
					} else {
						String str = getResources().getString(
								R.string.input_right_phone);
						UIUtils.showToast(mContext, str);
					}
				} else {
					if (checkPassword()) {
						registerUser();
					}
				}
				break;
			case R.id.get_sms_code:// 获取短信验证码
				// An empty phone field gets its own prompt before the format check runs.
				if ("".equals(userPhone.getText().toString())) {
					String str = getResources().getString(
							R.string.phone_input);
					UIUtils.showToast(mContext, str);
				} else {
					String phoneNum = userPhone.getText().toString();
					if (checkPhoneNum(phoneNum)) {
						getSmsCode(phoneNum);
					} else {
						String str = getResources().getString(
								R.string.input_right_phone);
						UIUtils.showToast(mContext, str);
					}

				}
				break;

			default:
				break;
			}
		}
	};

	private TextWatcher smsTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Next step is enabled only when both the phone and code fields are non-empty.
			if ("".equals(userPhone.getText().toString())
					|| "".equals(smsCode.getText().toString())) {
				nextStep.setEnabled(false);
			} else {
				nextStep.setEnabled(true);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	private BaseHttpHandler getCodeHandler = new BaseHttpHandler() {

		@Override
		protected void onMessageHandle(Message msg) {
			// msg.obj is taken as the reply map; a null or missing errcode is not "0", so it falls
			// to the toast branch.
			Map params = (Map) msg.obj;
			String errcode = MapUtil.getString(params, "errcode");
			String errmsg = MapUtil.getString(params, "errmsg");
			// On success the countdown starts and disables the button; on failure the server's
			// errmsg is shown and the button stays usable.
			if ("0".equals(errcode)) {
				timeCountDown();
			} else {
				UIUtils.showToast(mContext, errmsg);
			}
		}

		@Override
		protected void onExceptionHandle(Message msg) {
			// Failures are passed on to the base handler unchanged.
			super.onExceptionHandle(msg);
		}

	};

	private MyBaseHttpHandler checkCodeHandler = new MyBaseHttpHandler() {

		@Override
		protected void onMessageHandle(Message msg) {
			Map params = (Map) msg.obj;
			String errcode = MapUtil.getString(params, "errcode");
			String errmsg = MapUtil.getString(params, "errmsg");
			if ("0".equals(errcode)) {
				// Switching layouts here is what moves the screen to the password step; the
				// smsCode field keeps its text and registerUser sends it again.
				checkLayout.setVisibility(View.GONE);
				setPasswordLayout.setVisibility(View.VISIBLE);
				String title = getResources().getString(com.drarorel.android.cnkimobile.R.string.set_password);
				registerTitle.setText(title);
				String str = getResources().getString(R.string.complete);
				nextStep.setText(str);
			} else {
				UIUtils.showToast(mContext, errmsg);
			}
		}

		@Override
		protected void onExceptionHandle(Message msg) {
			super.onExceptionHandle(msg);
		}

	};

	private MyBaseHttpHandler registerHandler = new MyBaseHttpHandler() {

		@Override
		protected void onMessageHandle(Message msg) {
			Map params = (Map) msg.obj;
			String errcode = MapUtil.getString(params, "errcode");
			String errmsg = MapUtil.getString(params, "errmsg");
			if ("0".equals(errcode)) {
				// 注册成功,退出注册界面
				String str = getResources().getString(R.string.login_tip);

				UIUtils.showToast(mContext, str);
				Intent intent = new Intent();
				// The phone and password are read from the fields when the reply arrives, so they
				// are whatever the fields hold at that moment.
				String userphonestr = userPhone.getText().toString();
				String password = inputPassword.getText().toString();
				intent.putExtra("mobile", userphonestr);
				intent.putExtra("password", password);
				// The caller gets REGISTERSUCCESS and the extras; finish closes this screen after
				// the toast is posted.
				setResult(REGISTERSUCCESS, intent);
				finish();
			} else {
				UIUtils.showToast(mContext, errmsg);
			}
		}

		@Override
		protected void onExceptionHandle(Message msg) {
			super.onExceptionHandle(msg);
		}

	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 获取手机短信验证码
	 */
	private void getSmsCode(String phoneNum) {
		// The endpoint is looked up by key in the UrlData map and cast to String.
		String url = (String) UrlData.getUrlData().get(
				"USER_SMS_VCODE");
		Map<String, String> params = new HashMap<String, String>();
		params.put("mobile", phoneNum);
		HttpAsyncTask task = TaskFactory.createTask(getCodeHandler, url,
				params);
		HttpController.getInstance().execute(task);
	}

	/**
	 * 注册账号的时候，输入手机号码时，点击‘下一步’时，对验证码进行网络校验
	 */
	private void checkSmsCode() {
		// Sends the phone and typed code; checkCodeHandler decides whether the password step is
		// shown.
		String url = (String) UrlData.getUrlData().get(
				"USER_VALIDATE_VCODE");
		Map<String, String> params = new HashMap<String, String>();
		params.put("mobile", userPhone.getText().toString());
		params.put("vcode", smsCode.getText().toString());
		HttpAsyncTask task = TaskFactory.createTask(checkCodeHandler, url,
				params);
		HttpController.getInstance().execute(task);
	}

	/**
	 * 注册用户
	 */
	private void registerUser() {
		// Registration uses the URL stored under "USER_RESET_PASSWORD", sending mobile, password
		// and the code already validated.
		String url = (String) UrlData.getUrlData().get(
				"USER_RESET_PASSWORD");
		Map<String, String> params = new HashMap<String, String>();
		params.put("mobile", userPhone.getText().toString());
		params.put("password", inputPassword.getText().toString());
		params.put("vcode", smsCode.getText().toString());
		HttpAsyncTask task = TaskFactory.createTask(registerHandler, url,
				params);
		HttpController.getInstance().execute(task);
	}

	/**
	 * 检查手机号码格式是否正确
	 * 
	 * @return true 符合手机号码的格式 false 不正确
	 */
	private boolean checkPhoneNum(String phoneNum) {
		// Only the first character and the length are tested: "13800000000" passes, while
		// "23800000000" and the 10-character "1380000000" fail.
		if (phoneNum != null
				&& (!"".equals(phoneNum) && phoneNum.startsWith("1"))
				&& phoneNum.length() == 11) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 检查密码长度
	 * 
	 * @return true 符合密码格式 false 不正确
	 */
	private boolean checkPassword() {
		String password = inputPassword.getText().toString();
		String str = getResources().getString(R.string.edit_password_hint);
		// Empty passwords and those under 6 characters get the same hint toast; "abc12" fails and
		// "abc123" passes.
		if ("".equals(password)) {
			UIUtils.showToast(mContext, str);
			return false;
		} else if ("".equals(password) || password.length() < 6) {
			UIUtils.showToast(mContext, str);
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 获取手机短信验证码倒计时
	 */
	private void timeCountDown() {
		// Clearing pending ticks before starting keeps a second request from running two countdown
		// chains at once.
		timeOutCode = 60;
		removeTimeHandler();
		// Zero delay makes the first tick run at once, so the button shows 59 straight away.
		mTimeHandler.sendEmptyMessageDelayed(TIMER_TO_GETCODE, 0);
	}

	Handler mTimeHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == TIMER_TO_GETCODE) {
				try {
					// Trace from 60: ticks show 59, 58 and so on down to 1 at one-second steps;
					// the next tick finds timeOutCode equal to 1, restores the re-get text and
					// enables the button, about 59 seconds after the start.
					if (timeOutCode == 1) {
						String str = getResources().getString(
								R.string.show_step_re_get_code);
						getSmsCode.setText(str);
						getSmsCode.setEnabled(true);
						mTimeHandler.removeMessages(TIMER_TO_GETCODE);
					} else {
						timeOutCode--;
						String str = getResources().getString(
								R.string.show_step_code_time, timeOutCode);
						getSmsCode.setText(str);
						getSmsCode.setEnabled(false);
						// Each tick schedules the next one, so the chain continues until the count
						// reaches 1 or removeTimeHandler clears it.
						mTimeHandler.sendEmptyMessageDelayed(TIMER_TO_GETCODE,
								1000);
					}
				} catch (Exception e) {
				}

			}
			// Returning false lets the message also reach the Handler's own handleMessage.
			return false;
		}
	});

	private void removeTimeHandler() {
		// Drops any queued countdown tick so the countdown can restart from a known state.
		if (mTimeHandler.hasMessages(TIMER_TO_GETCODE)) {
			mTimeHandler.removeMessages(TIMER_TO_GETCODE);
		}
	}
}
