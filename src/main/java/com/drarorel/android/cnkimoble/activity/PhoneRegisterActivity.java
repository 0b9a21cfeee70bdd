/*
 * Finishes registering a phone number for a user arriving from a third-party login: the intent
 * supplies the third-party id, name, avatar URL and phone number, and the screen collects an SMS
 * code and a password. Both network requests go through PersonPhoneNumber.getData with this
 * activity's MyHandler and a "what" value, so their replies come back as GETRESCODE or
 * REGISTER_USER_MSG messages. A successful registration calls ThirdPartLogin.ThirdAccountLogin,
 * whose result arrives on handleThirdLogin. That handler may load the avatar before posting a
 * ThirdLoginEvent, returning to MainActivity and closing this screen. Each click also builds a
 * join point that is passed to ViewClickedEventAspect for click logging.
 */
package com.drarorel.android.cnkimoble.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.logger.aspectj.ViewClickedEventAspect;
import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.event.ThirdLoginEvent;
import com.drarorel.android.cnkimobile.person.ThirdPartLogin;
import com.drarorel.android.cnkimobile.person.net.PersonPhoneNumber;
import com.drarorel.android.cnkimobile.tip.TipManager;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.ImageLoad;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.cnkimoble.view.DialogUtil;
import com.drarorel.android.component.GeneralUtil;

import java.util.HashMap;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class PhoneRegisterActivity extends BaseActivity implements
		View.OnClickListener {
	private static final int GETRESCODE = 0;
	private String thirduserid;
	private String thirdname;
	private String headurl;
	private String phoneNum;
	private TextView tv_phone;
	private EditText identifyCode;
	private TextView getIdentifyCode;
	private EditText password;
	private TextView register;
	/**
	 * Message "what" codes dispatched in MyHandler, alongside GETRESCODE.
	 */
	private static final int CHECK_USERNAME_MSG = 1;
	private static final int REGISTER_USER_MSG = 2;
	private MyCountDown myCountDown;
	private boolean mPhoneNumOK = false;
	private MyHandler mHandler;
	private ProgressDialog mProgressDialog;

	// 点击日志切面所用的连接点描述
	private static final JoinPoint.StaticPart ON_CLICK_STATIC_PART;

	static {
		// Built once per class, so each click only wraps this shared static part in a new
		// JoinPoint rather than rebuilding the method signature.
		Factory factory = new Factory("PhoneRegisterActivity.java", PhoneRegisterActivity.class);
		ON_CLICK_STATIC_PART = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "onClick", "com.drarorel.android.cnkimoble.activity.PhoneRegisterActivity",
						"android.view.View", "view", "", "void"), 104);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_register);
		initView();
		initData();
	}

	private void initView() {
		ImageView back = (ImageView) findViewById(R.id.back);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		identifyCode = (EditText) findViewById(R.id.phone_identify);
		getIdentifyCode = (TextView) findViewById(R.id.phone_getidentify_code);
		password = (EditText) findViewById(R.id.phone_password);
		register = (TextView) findViewById(R.id.register);
		back.setOnClickListener(this);
		getIdentifyCode.setOnClickListener(this);
		register.setOnClickListener(this);
		// The code button starts active and blue; it is disabled only while the resend countdown
		// runs.
		enableIdentifyBtn(true);
		mProgressDialog = new ProgressDialog(mContext);
		// Not cancelable, so the user cannot dismiss it while registration is pending; only the
		// REGISTER_USER_MSG reply dismisses it.
		mProgressDialog.setCancelable(false);
		mProgressDialog.setMessage(getString(R.string.registering));
	}

	private void initData() {

		// Created in onCreate on the main thread, so replies are handled there. It must exist
		// before any click, because both requests hand it over as their reply target.
		mHandler = new MyHandler();
		Intent intent = getIntent();
		// thirduserid and thirdname are later passed to ThirdAccountLogin, and headurl decides
		// whether the avatar is loaded before leaving.
		thirduserid = intent.getStringExtra("thirduserid");
		thirdname = intent.getStringExtra("thirdname");
		headurl = intent.getStringExtra("headurl");

		phoneNum = intent.getStringExtra("phoneNum");
		tv_phone.setText(phoneNum);

	}

	private class MyHandler extends Handler {

		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {

			// obj is a JSONTokener. A parse failure leaves result false, so malformed JSON shows
			// the same tip as "result": false. A null obj shows nothing.
			case GETRESCODE:
				if (msg.obj != null) {
					JSONTokener jsonToken = (JSONTokener) msg.obj;
					boolean result = false;
					try {
						JSONObject json = (JSONObject) jsonToken.nextValue();
						result = json.getBoolean("result");
						MyLog.d(TAG, "phone " + json.toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (!result) {
						TipManager.getInstance().show(mContext, "-10108");
					}
				}
				break;
			// arg1 of 1 and any value other than 0 show different tips; only 0 marks the phone
			// number as accepted.
			case CHECK_USERNAME_MSG:
				if (msg.arg1 == 1) {
					TipManager.getInstance().show(PhoneRegisterActivity.this,
							"-10127");
				} else if (msg.arg1 == 0) {
					mPhoneNumOK = true;
				} else {
					TipManager.getInstance().show(PhoneRegisterActivity.this,
							"-10177");
				}
				break;
			// The dialog is dismissed and the register button re-enabled first, on every reply,
			// because onClick disabled the button while the request ran.
			case REGISTER_USER_MSG:
				DialogUtil.Dismiss(mProgressDialog);
				register.setEnabled(true);
				register.setTextColor(Color.WHITE);
				if (msg.obj == null) {
					CommonUtils.show(mContext, "jsonToken"
							+ getString(R.string.isNull));
				} else {
					JSONTokener jsonToken = (JSONTokener) msg.obj;
					boolean result = false;
					try {
						JSONObject json = (JSONObject) jsonToken.nextValue();
						result = json.getBoolean("result");
						json.getString("message");
					} catch (Exception e) {
						e.printStackTrace();
					}
					// On success the user is logged in with the third-party id and name, and the
					// outcome lands in handleThirdLogin. On failure the whole tokener is handed to
					// TipManager to pick the message.
					if (result) {

						ThirdPartLogin.ThirdAccountLogin(handleThirdLogin,
								thirduserid, thirdname);

					} else {
						TipManager.getInstance().show(PhoneRegisterActivity.this,jsonToken);
					}

				}

				break;
			default:
				break;
			}
		};
	};

	/**
	 * Drives the resend label. Posting through the view keeps the text changes on the UI thread.
	 */
	private class MyCountDown extends CountDownTimer {
		public MyCountDown(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(final long millis) {
			getIdentifyCode.post(new Runnable() {
				@Override
				public void run() {
					// Integer division truncates, so 45300 ms left shows 45.
					getIdentifyCode.setText(String.format(
							getString(R.string.resend), millis / 1000));
				}
			});
		}

		@Override
		public void onFinish() {
			getIdentifyCode.post(new Runnable() {
				@Override
				public void run() {
					getIdentifyCode
							.setText(getString(R.string.text_getidentify));
					// The button becomes clickable again only once the full countdown ends.
					enableIdentifyBtn(true);
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		// The join point is made before the switch and reported in finally, so the click is logged
		// even if a branch throws.
		JoinPoint point = Factory.makeJP(ON_CLICK_STATIC_PART, this, this, v);
		try {
			switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.phone_getidentify_code:
				Map<String, Object> param = new HashMap<String, Object>();
				param.put("phonenum", phoneNum);
				param.put("handler", mHandler);
				param.put("what", GETRESCODE);
				// Mode 0 requests the SMS code; the reply arrives as GETRESCODE.
				PersonPhoneNumber.getData(param, 0);

				enableIdentifyBtn(false);

				// A 60 s timer with 1 s ticks relabels the button every second and re-enables it
				// in onFinish.
				myCountDown = new MyCountDown(60 * 1000, 1000);
				myCountDown.start();
				break;
			case R.id.register:
				// The password is checked before the code. Each failure shakes its field and ends
				// the click without sending anything.
				if (!checkPassword())
					break;
				if (!checkIdentifyCode())
					break;
				v.setEnabled(true);
				if (GeneralUtil.isNetworkConnected(mContext)) {
					mProgressDialog.show();
					Map<String, Object> param2 = new HashMap<String, Object>();
					param2.put("phonenum", phoneNum);
					param2.put("handler", mHandler);
					param2.put("what", REGISTER_USER_MSG);
					param2.put("code", identifyCode.getText().toString());
					param2.put("password", password.getText().toString());
					// Mode 1 submits the registration. The button stays disabled until the
					// REGISTER_USER_MSG reply re-enables it.
					PersonPhoneNumber.getData(param2, 1);
					v.setEnabled(false);

				} else {
					// When offline no request is sent, and the button is left enabled for a retry.
					TipManager.getInstance().show(mContext, "-10128");
					v.setEnabled(true);
				}
				break;
			default:
				break;
			}
		} finally {
			ViewClickedEventAspect.aspectOf().viewClicked(point);
		}
	}

	// 判断密码输入是否符合规范
	private boolean checkPassword() {

		// Both rules are checked independently, so both tips can appear. "abc" fails only the 6–20
		// length rule, while "ab cd" fails both because the space is not a letter, digit or
		// underscore.
		boolean flag = true;
		String temp_password = String.valueOf(password.getText());
		if (temp_password.length() < 6 || temp_password.length() > 20) {
			flag = false;
			Toast.makeText(mContext,
					getString(R.string.text_check_password_failed2),
					Toast.LENGTH_SHORT).show();
		}
		if (!temp_password.matches("^[0-9a-zA-Z_]{1,}$")) {// 空格等不合法字符检测
			flag = false;
			TipManager.getInstance().show(mContext, "-10125");
		}

		if (!flag) {
			setShakeAnimation(password);
			return false;
		} else {
			 
			return true;
		}
	}

	private boolean checkIdentifyCode() {
		boolean flag = true;
		String temp_code = String.valueOf(identifyCode.getText());
		// An empty code shows a tip. Otherwise the pattern accepts digits, optionally followed by
		// one more character and further digits: "123456" passes, while "abc" fails.
		if (temp_code == null || temp_code.isEmpty()) {
			flag = false;
			TipManager.getInstance().show(mContext, "-10123");
		} else {
			if (!temp_code.matches("^[0-9]+(.[0-9]*)?$")) {
				CommonUtils.show(mContext,
						getString(R.string.illegal_identify_code));
				flag = false;
			}
		}
		if (!flag) {
			setShakeAnimation(identifyCode);
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Receives the ThirdAccountLogin result and any avatar-load messages. The avatar loader is
	 * given this same handler, so both kinds of message come through here.
	 */
	private Handler handleThirdLogin = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String method = msg.getData().getString("method");
			boolean success = msg.getData().getBoolean("success", false);
			boolean bitmap = msg.getData().getBoolean("bitmap");

			// A null method becomes "", so the equals call cannot throw and the message falls to
			// the bitmap branch.
			if (method == null) {
				method = "";
			}

			if (method.equals("ThirdAccountLogin")) {

				if (success) {

					// Copies the user name from the sync utility into MainActivity's account
					// before leaving this screen.
					MainActivity.getMyCnkiAccount().setUserName(
							MainActivity.GetSyncUtility().getUserName());
					// With an avatar URL, leaving waits for a later message carrying the bitmap
					// flag. Without one, the event is posted and the screen closes at once.
					if (headurl != null && !headurl.isEmpty()) {
						ImageLoad.newInstance(mContext).loadImage(
								handleThirdLogin, headurl);
					} else {
						EventBus.getDefault().post(
								new ThirdLoginEvent(true, 2));
						gotoHomeView();
						finish();
					}
				}
			} else {

				// Any message other than ThirdAccountLogin, including one with no method, closes
				// the screen only when its bitmap flag is true.
				if (bitmap) {

					EventBus.getDefault().post(new ThirdLoginEvent(true, 2));
					gotoHomeView();
					finish();

				}

			}

		
		
		}
		
	};

 

	// 跳回到首界面
	private void gotoHomeView() {
		// REORDER_TO_FRONT brings an existing MainActivity forward instead of stacking a new one.
		// The target index -1 and figure 0 are set first so it opens on its default view.
		MainActivity.getInstance().setTargetViewIndex(-1);
		Intent intent = new Intent(mContext, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.putExtra("figure", 0);
		startActivity(intent); 
	}

	private void enableIdentifyBtn(boolean enable) {
		// Enabled means clickable with a blue background; disabled means not clickable with the
		// grey shape.
		getIdentifyCode.setClickable(enable);
		getIdentifyCode
				.setBackgroundResource(enable ? R.color.common_blue
						: R.drawable.edittext_shape_grey);
	}

	/**
	 * 左右抖动效果的动画效果
	 * 
	 * @param counts
	 *            指抖动的次数
	 */
	public static Animation shakeAnimation(int counts) {
		// Moves 0 to 10 px horizontally. CycleInterpolator(counts) swings it back and forth counts
		// times within 500 ms, so 5 cycles take 100 ms each.
		Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
		translateAnimation.setInterpolator(new CycleInterpolator(counts));
		translateAnimation.setDuration(500);
		return translateAnimation;
	}

	// 输入框抖动
	public void setShakeAnimation(EditText view) {
		// Five swings over 500 ms mark the invalid field.
		view.startAnimation(shakeAnimation(5));
	}
}
