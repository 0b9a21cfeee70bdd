/*
 * Lets a user who signed in through a third-party platform either bind that identity to an
 * existing account or log in without binding. The third-party id, platform name and head URL
 * arrive as intent extras, and the bind button passes them unchanged to BindLoginActivity. The
 * login-without-binding path runs two steps in a chain: ThirdLogin, then ThirdAccountLogin. Both
 * report back to handleThirdLogin, which picks its branch from the "method" string in the message
 * data. After login succeeds it may load the head image, then posts a ThirdLoginEvent and finishes
 * with result 1. mIsLoginActionFinished keeps a second tap from starting another chain while one
 * is running.
 */
package com.drarorel.android.cnkimoble.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.event.ThirdLoginEvent;
import com.drarorel.android.cnkimobile.person.ThirdPartLogin;
import com.drarorel.android.cnkimobile.tip.TipManager;
import com.drarorel.android.cnkimoble.util.ImageLoad;
import com.drarorel.android.cnkimoble.util.MD5Encoder;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class BindAccountActivity extends BaseActivity implements View.OnClickListener {
	private String thirduserid;
	private String thirdname;
	private TextView nickname;
	private ImageView headImage;
	private String headurl;
	/**
	 * Sent with the ThirdLogin request as the client type.
	 */
	private final String clienttype = "android";
	private TextView bindTip;
	private boolean mPhoneNumOK = false;
	/**
	 * True while no login chain is running. A tap sets it false, and only a failed step sets it
	 * back to true; a successful chain finishes the screen instead.
	 */
	private boolean mIsLoginActionFinished = true;

	/**
	 * Computed once when the class loads. Cached head images live in this directory, each named by
	 * the MD5Encoder digest of its URL.
	 */
	private static final String LOCAL_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/TTKN/AgencyLibrary/splash_image";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_account);
		// Assigned first because the toasts, TipManager and ImageLoad all receive mContext.
		mContext = this;
		// initView must come first, because initData calls judgePlatform, which writes to bindTip.
		initView();
		initData();
	}

	private void initView()
	{
		headImage = (ImageView) findViewById(R.id.headimage);
		nickname = (TextView) findViewById(R.id.nickname);
		ImageView backView = (ImageView) findViewById(R.id.back);
		bindTip = (TextView) findViewById(R.id.tv_bind_tip);
		TextView bind = (TextView) findViewById(R.id.tv_bind);
		TextView unbind = (TextView) findViewById(R.id.unbind_logon);
		backView.setOnClickListener(this);
		bind.setOnClickListener(this);
		unbind.setOnClickListener(this);
	}

	private void initData()
	{
		Intent intent = getIntent();
		thirduserid = intent.getStringExtra("thirduserid");
		thirdname = intent.getStringExtra("thirdname");
		headurl = intent.getStringExtra("headurl");
		judgePlatform(thirdname);

		String headUrlMd5 = null;
		try
		{
			// The head URL is read from the current account, not from the third-party extra. Any
			// exception here leaves the digest null, so the default portrait is shown.
			headUrlMd5 = MD5Encoder.encode(MainActivity.getMyCnkiAccount().getHeadUrl());
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		File file = null;
		if(!TextUtils.isEmpty(headUrlMd5)){
			file = new File(LOCAL_PATH, headUrlMd5);
		}
		if(file != null && file.exists())
		{
			headImage.setImageDrawable(Drawable.createFromPath(file.getAbsolutePath()));
		}
		else
		{
			headImage.setImageResource(R.mipmap.person_portrait_loggedin);
		}
		// Shows the current account's user name, not the third-party name.
		nickname.setText(MainActivity.getMyCnkiAccount().getUserName());
	}
	/**
	 * 校验用户账号
	 */
	public Boolean checkUserName(String username) {
		// Returns true only for a non-null, non-empty string that matches the numeric pattern and
		// has exactly 11 characters, for example "13800138000". A 10-digit input shows error4 as a
		// short toast and "abc" shows it as a long toast; empty input shows tip -10119 and null
		// shows -10120.
		Boolean alertFlag = false;
		if (username != null) {
			if (!username.isEmpty()) {
				if (username.matches("^[0-9]+(.[0-9]*)?$")) {
					if (username.length() == 11) {
						alertFlag = false;
					} else {
						Toast.makeText(mContext,
								mContext.getResources().getString(
										R.string.text_username_check_error4),
								Toast.LENGTH_SHORT).show();
						alertFlag = true;
					}
				} else {
					Toast.makeText(mContext,
							mContext.getResources().getString(
									R.string.text_username_check_error4),
							Toast.LENGTH_LONG).show();
					alertFlag = true;
				}
			} else {
				/** 用户名为空 */
				TipManager.getInstance().show(mContext, "-10119");
				alertFlag = true;
			}
		} else {
			/** 用户名不存在 */
			TipManager.getInstance().show(mContext, "-10120");
			alertFlag = true;
		}
		if (alertFlag) {
			return false;
		} else {
			return true;
		}
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.back)
		{
			finish();
		}
		else if (id == R.id.tv_bind)
		{
			// The same three extras are forwarded unchanged, and this screen stays on the back
			// stack underneath.
			Intent intent = new Intent(mContext, BindLoginActivity.class);
			intent.putExtra("thirduserid", thirduserid);
			intent.putExtra("thirdname", thirdname);
			intent.putExtra("headurl", headurl);
			startActivity(intent);
		}
		else if (id == R.id.unbind_logon)
		{
			 // Taps are ignored until the running chain reports a failure.
			 if(mIsLoginActionFinished)
			 {
				 mIsLoginActionFinished = false;
				 // 授权登录
				 ThirdPartLogin.ThirdLogin(handleThirdLogin, thirduserid, thirdname, clienttype);
			 }
		}
	}
	// 摆动动画
	public static Animation shakeAnimation(int counts) {
		// CycleInterpolator outputs sin(2π·counts·t), so the view swings between −10 and +10 px on
		// X, counts times within 500 ms.
		Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
		translateAnimation.setInterpolator(new CycleInterpolator(counts));
		translateAnimation.setDuration(500);
		return translateAnimation;
	}

	// 设置控件需要摆动
	public void setShakeAnimation(EditText eddv) {
		eddv.startAnimation(shakeAnimation(5));
	}
	// 判断平台
	private void judgePlatform(String thirdname)
	{
		// A null or unrecognised thirdname leaves platform empty, so after_bind is formatted with
		// "".
		String platform = "";
		if("qq".equals(thirdname))
		{
			platform = "QQ";
		}
		else if("sina".equals(thirdname))
		{
			platform = getString(R.string.sina_micro_blog);
		}
		else if("weixin".equals(thirdname))
		{
			platform = getString(R.string.wechat);
		}
		bindTip.setText(String.format(getString(R.string.after_bind), platform));
	}

	private Handler handleThirdLogin = new Handler() {
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			// A missing method becomes "", so the equals checks cannot throw and the message falls
			// to the final branch.
			String method = msg.getData().getString("method");
			final boolean success = msg.getData().getBoolean("success", false);

			if(method == null) method = "";
			if (method.equals("ThirdAccountLogin"))
			{
				if (success)
				{
					// 获取用户头像
					if(headurl != null && !headurl.isEmpty())
					{
						// The image loader reports to this same handler. Its message carries
						// neither method name, so it ends in the final branch.
						ImageLoad.newInstance(mContext).loadImage(handleThirdLogin, headurl);
					}
					else
					{
						// Without a head URL there is no image to wait for, so the event is posted
						// and the screen closes with result 1 straight away.
						EventBus.getDefault().post(new ThirdLoginEvent(true, 2));
						setResult(1);
						finish();
					}
				}
				else
				{
					// Re-enables the unbind button so the user can try again.
					mIsLoginActionFinished = true;
				}
			} // 未绑定登录cnki，登录cnki
			else if (method.equals("ThirdLogin"))
			{
				if(success)
				{
					// The first step succeeded, so the second step runs with the same id and name.
					ThirdPartLogin.ThirdAccountLogin(handleThirdLogin, thirduserid, thirdname);
				}
				else
				{
					mIsLoginActionFinished = true;
				}

			}
			else
			{
				// Login has already succeeded; a failed image load still ends the screen.
				EventBus.getDefault().post(new ThirdLoginEvent(true, 2));
				BindAccountActivity.this.setResult(1);
				finish();
			}
		}
	};
}
