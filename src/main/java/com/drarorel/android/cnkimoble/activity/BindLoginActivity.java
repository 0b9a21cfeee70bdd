/*
 * Binds a third-party identity to an existing account using a typed user name and password.
 * login() checks the fields and the network, shows a non-cancelable progress dialog, and checks
 * the credentials on a background thread, which reports to handler with what 0 or 1. On 0,
 * ThirdBind runs; its reply goes to handleThirdLogin, which on success chains into
 * ThirdAccountLogin. A successful ThirdAccountLogin copies the synced user name into the current
 * account, posts ThirdLoginEvent and opens the home screen. The password field takes touch focus
 * only after an account is typed, and the login button is enabled only while the password is
 * non-empty.
 */
package com.drarorel.android.cnkimoble.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.event.ThirdLoginEvent;
import com.drarorel.android.cnkimobile.person.ThirdPartLogin;
import com.drarorel.android.cnkimobile.tip.TipManager;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.view.DialogUtil;
import com.drarorel.android.component.GeneralUtil;

import org.greenrobot.eventbus.EventBus;

public class BindLoginActivity extends BaseActivity implements View.OnClickListener
{
	/**
	 * Received from BindAccountActivity and passed to ThirdBind and ThirdAccountLogin.
	 */
	private String thirduserid;
	private String thirdname;
	private Button login;
	private EditText etAccount;
	private EditText etPassword;
	/**
	 * Set on each login tap and read again when handler runs ThirdBind, so the bind uses exactly
	 * the credentials that testLogin checked.
	 */
	private String username;
	private String headurl;
	private String password;
	private String clienttype = "android";
	private ProgressDialog progressDialog;
	private TextView bindTip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_login);
		initView();
		initData();
	}

	private void initData()
	{
		Intent intent = getIntent();
		thirduserid = intent.getStringExtra("thirduserid");
		thirdname = intent.getStringExtra("thirdname");
		headurl = intent.getStringExtra("headurl");
		judgePlatform(thirdname);
	}

	private void initView()
	{
		progressDialog = new ProgressDialog(mContext);
		// The user cannot dismiss the dialog with back; it stays until a handler branch dismisses
		// it.
		progressDialog.setCancelable(false);
		progressDialog.setMessage(getString(R.string.binding));

		bindTip = (TextView) findViewById(R.id.tv_bind_tip);

		etAccount = (EditText) findViewById(R.id.et_account);
		etAccount.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Clearing the account field also removes touch focus from the password field
				// again.
				if(s.length() > 0)
				{
					etPassword.setFocusableInTouchMode(true);
				}
				else {
					etPassword.setFocusableInTouchMode(false);
				}
			}
		});
		etPassword = (EditText) findViewById(R.id.et_password);
		etPassword.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// TextUtils.isEmpty treats both null and zero length as empty.
				boolean b = !TextUtils.isEmpty(s);
				isClickable(b);
			}
		});
		ImageView backView = (ImageView) findViewById(R.id.back);
		ImageView cleanAccount = (ImageView) findViewById(R.id.iv_account_clear);
		ImageView cleanPassword = (ImageView) findViewById(R.id.iv_password_clear);
		cleanAccount.setOnClickListener(this);
		cleanPassword.setOnClickListener(this);
		login = (Button) findViewById(R.id.phone_logon);
		// The button starts disabled; only the password watcher enables it.
		isClickable(false);
		// While not focusable, a tap on the password field goes to onClick instead of starting an
		// edit. The account watcher later turns touch focus back on.
		etPassword.setFocusable(false);
		etPassword.setOnClickListener(this);
		backView.setOnClickListener(this);
		login.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.back)
		{
			finish();
		}
		else if (id == R.id.et_password)
		{
			// A password tap with no account entered shows tip -10134, then focuses and shakes the
			// account field.
			username = String.valueOf(etAccount.getText());
			if(TextUtils.isEmpty(username))
			{
				TipManager.getInstance().show(this, "-10134");
				etAccount.requestFocus();
				setShakeAnimation(etAccount);
			}
		}
		else if (id == R.id.phone_logon)
		{
			login();
		}
		else if (id == R.id.iv_account_clear)
		{
			etAccount.setText("");
		}
		else if (id == R.id.iv_password_clear)
		{
			etPassword.setText("");
		}
	}

	private void isClickable(boolean clickable)
	{
		login.setEnabled(clickable);
	}
	private void login()
	{
		username = String.valueOf(etAccount.getText());
		password = etPassword.getText().toString();
		// Checks run in order: account, then password, then network. Each failure returns before
		// the dialog is shown.
		if ( null == username || username.isEmpty() )
		{
			TipManager.getInstance().show(this, "-10134");
			return;
		}
		if ( null == password || password.isEmpty() )
		{
			TipManager.getInstance().show(this, "-10132");
			return;
		}
		if ( !GeneralUtil.isNetworkConnected(mContext) )
		{
			/** 网络未连接 */
			TipManager.getInstance().show(this, "-10128");
			return;
		}
		// From here on, the dialog is dismissed only in handler's failure branch or in a
		// handleThirdLogin branch.
		progressDialog.show();
		testLogin(handler, this.username, this.password);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// what 0 means testLogin accepted the credentials; the stored username and password
			// are then sent to ThirdBind.
			if (msg.what == 0) {
				ThirdPartLogin.ThirdBind(handleThirdLogin, thirduserid, thirdname, username, password, clienttype);// 进行第三方绑定
			} else {
				DialogUtil.Dismiss(progressDialog);
				CommonUtils.show(mContext, getString(R.string.text_login_error_1003));
			}
		}
	};

	private Handler handleThirdLogin = new Handler() {
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			String method = msg.getData().getString("method");
			boolean success = msg.getData().getBoolean("success", false);

			// A missing method becomes "", so the message matches neither branch and is ignored.
			if(method == null) method = "";
			if (method.equals("ThirdBind"))
			{
				if (success)// 绑定
				{
					// 授权登录
					if(success)
					{
						ThirdPartLogin.ThirdAccountLogin(handleThirdLogin, thirduserid, thirdname);
					}
				} else
				{
					/** 绑定失败 */
					DialogUtil.Dismiss(progressDialog);
					CommonUtils.show(mContext, getString(R.string.bind_cnki_fail));
				}

			} // 授权登录
			else if (method.equals("ThirdAccountLogin"))
			{
				// The dialog is dismissed whatever the result; a failed ThirdAccountLogin shows no
				// message.
				DialogUtil.Dismiss(progressDialog);
				if (success)
				{
					/** 初始化用户信息 */
					MainActivity.getMyCnkiAccount().setUserName(
							MainActivity.GetSyncUtility().getUserName());
					EventBus.getDefault().post(new ThirdLoginEvent(true, 2));
					// The screen is not finished here; the home intent only brings MainActivity
					// forward.
					gotoHomeView();
				}
			}
		}
	};

	private Handler handleHeadImage = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Reads the boolean "bitmap"; it is false if absent. True posts the event, goes home
			// and finishes; false only shows a toast.
			boolean success = msg.getData().getBoolean("bitmap");
			if(success)
			{
				EventBus.getDefault().post(new ThirdLoginEvent(true, 2));
				gotoHomeView();
				finish();
			}
			else
			{
				CommonUtils.show(mContext, getString(R.string.headImage_load_fail));
			}
		}
	};

	/**
	 * 测试用户名和密码 只是测试用户名和密码
	 *
	 * @param handler
	 *            消息对象
	 * @param username
	 *            用户名
	 * @param password
	 *            密码
	 */
	private void testLogin(final Handler handler, final String username, final String password) {
		(new Thread() {
			@Override
			public void run() {
				// The blocking login call runs off the UI thread. handler was created with the
				// activity, so its callback runs on the main thread.
				super.run();
				MainActivity.getInstance();
				// The result is reduced to what 0 for success and 1 for failure.
				if (MainActivity.GetSyncUtility().login(username, password)) {
					handler.sendEmptyMessage(0);
				} else {
					handler.sendEmptyMessage(1);
				}
			}
		}).start();
	}

	/**
	 * 首页直接登录跳到首页
	 */
	private void gotoHomeView() {
		// REORDER_TO_FRONT brings an existing MainActivity instance to the front rather than
		// stacking a new one; "figure" 0 goes along as an extra.
		MainActivity.getInstance().setTargetViewIndex(-1);
		Intent intent = new Intent(mContext, MainActivity.class);

		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.putExtra("figure", 0);
		startActivity(intent);
	}
	/**
	 * 摆动动画
	 *
	 * @param counts 摆动次数
	 */
	public Animation shakeAnimation(int counts) {
		// The same ±10 px shake as in BindAccountActivity, lasting 500 ms.
		Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);

		translateAnimation.setInterpolator(new CycleInterpolator(counts));

		translateAnimation.setDuration(500);

		return translateAnimation;

	}

	// 工具方法,设置控件需要摆动
	public void setShakeAnimation(EditText eddv) {

		// Five swings within the 500 ms.
		eddv.startAnimation(shakeAnimation(5));

	}

	// 判断平台
	private void judgePlatform(String thirdname)
	{
		// Unknown or null platform names leave the label empty in the formatted after_bind text.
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
}
