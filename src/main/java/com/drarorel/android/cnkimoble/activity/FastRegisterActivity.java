/*
 * Lets a user start phone-number registration: the confirm button turns on only while the number
 * field has text, and a valid number is sent to CnkiToken.UserManagerThread.checkUserNameExist.
 * The reply comes back to MyHandler as a CHECK_USERNAME_MSG message, and only arg1 == 0 leads to a
 * confirmation dialog. Accepting the dialog starts FastRegisterConfirmActivity with the number in
 * the "phone" extra. When that screen returns, this one finishes too.
 */
package com.drarorel.android.cnkimoble.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.tip.TipManager;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.component.GeneralUtil;
import com.drarorel.android.server.CnkiToken;

/**
 * app手机号快速注册获取验证码页面
 * 
 * 
 */
public class FastRegisterActivity extends BaseActivity implements View.OnClickListener {
	private EditText phoneNum;// 手机号码
	private Button phoneConfirm;// 确认手机号码
	private ImageView ivClean;// 清空手机号码按钮
	/**
	 * Created in initData, so it is non-null only once onCreate has run; it is passed to the
	 * existence check so the reply arrives on this activity's thread.
	 */
	private MyHandler handler;
	private Activity mActivity;
    private static final int GETRESCODE = 0;
	private static final int REGISTER_USER_MSG = 2;
	private static final int CHECK_USERNAME_MSG = 1;
	/**
	 * onActivityResult matches only this code and ignores resultCode, so any return from the
	 * confirm screen closes this screen.
	 */
	private static final int REQUEST_CODE = 10011;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fast_register);
		initView();
		initData();
	}

	private void initView() {
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.tv_login).setOnClickListener(this);
		phoneNum = (EditText) findViewById(R.id.et_phone);
		phoneNum.addTextChangedListener(new MyTextWatcher());

		phoneConfirm = (Button) findViewById(R.id.phone_confirm);
		// Stays disabled until MyTextWatcher sees a non-empty field, so an empty number can never
		// be submitted.
		phoneConfirm.setEnabled(false);
		phoneConfirm.setOnClickListener(this);

		ivClean = (ImageView) findViewById(R.id.iv_phoneNum_clear);
		// INVISIBLE rather than GONE keeps the icon's space in the layout, so the field does not
		// shift when the icon appears.
		ivClean.setVisibility(View.INVISIBLE);
		ivClean.setOnClickListener(this);
	}

	private void initData() {
		mActivity = this;
		handler = new MyHandler();
	}

	private class MyHandler extends android.os.Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CHECK_USERNAME_MSG:
				// arg1 holds the existence-check result: 0 goes on to the SMS dialog, while 1 and
				// every other value each show their own tip and stop there.
				if (msg.arg1 == 1) {
					TipManager.getInstance().show(FastRegisterActivity.this, "-10121");
				} else if (msg.arg1 == 0) {
					showAlterDialog();
				} else {
				    TipManager.getInstance().show(FastRegisterActivity.this, "-10177");
				}
				break;
			}
		}
	}

	// 判断手机号码是否被注册
	private void judgePhoneNumExist() {
		if (GeneralUtil.isNetworkConnected(getApplicationContext())) {
			// The what value CHECK_USERNAME_MSG is how MyHandler tells this reply apart.
			CnkiToken.UserManagerThread.checkUserNameExist(handler,
					CHECK_USERNAME_MSG, String.valueOf(phoneNum.getText()));
		} else {
			TipManager.getInstance().show(this, "-10128");
		}
	}

	@Override
	public void onClick(View v) {
	    switch (v.getId()) {
            case R.id.back:
            case R.id.tv_login:{
                finish();
                break;
            }

            case R.id.phone_confirm:{
                // The format is checked locally first, so a malformed number never triggers a
                // network request.
                if (CommonUtils.isValidPhoneNumber(String.valueOf(phoneNum
                        .getText()))) {
                    judgePhoneNumExist();
                } else {
                    CommonUtils.show(getApplicationContext(), R.string.text_username_check_error4);
                }
                break;
            }
            case R.id.iv_phoneNum_clear:{
                // Emptying the field fires MyTextWatcher, which hides this icon again and disables
                // the confirm button.
                phoneNum.setText("");
                break;
            }
            default: break;
        }
	}

	private void showAlterDialog() {
		// The dialog text is the send_SMS_tip string, a space, then the number as typed, e.g.
		// "<tip> 13800000000".
		String msg = this.getString(R.string.send_SMS_tip) + " "
				+ phoneNum.getText();
		// The server reply can arrive after the user has left the screen, and showing a dialog on
		// a finishing or destroyed activity's window fails, so the dialog is skipped then.
		if(mActivity!=null && !mActivity.isFinishing() && !mActivity.isDestroyed()){
			CommonUtils.showAlterDialog(mActivity, R.layout.confirm_phone_dialog, R.string.confirm_phone_num,
					msg, R.string.alert_dialog_cancel, R.string.alert_dialog_ok, new CommonUtils.DialogListener() {
						@Override
						public void rightClick(View v) {
							Intent intent = new Intent(mContext,FastRegisterConfirmActivity.class);
	                        // FastRegisterConfirmActivity reads this "phone" extra in its initData
	                        // to know which number to send the code to.
	                        intent.putExtra("phone", String.valueOf(phoneNum.getText()));
	                        startActivityForResult(intent, REQUEST_CODE);
						}
						@Override
						public void leftClick(View v) {}
					});
		}
	}

	/**
	 * 编辑框内容变化监听器
	 */
	private class MyTextWatcher implements TextWatcher {
		@Override
		public void afterTextChanged(Editable s) {
			// TextUtils.isEmpty is true for both null and zero-length text, so clearing the field
			// disables the button in either case.
			if (!TextUtils.isEmpty(s)) {
        ivClean.setVisibility(View.VISIBLE);
        phoneConfirm.setEnabled(true);
			} else {
        ivClean.setVisibility(View.INVISIBLE);
        phoneConfirm.setEnabled(false);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Backing out of the confirm screen gives RESULT_CANCELED, but this still finishes, so the
        // user returns past both screens.
        if (REQUEST_CODE == requestCode) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any reply still queued so handleMessage cannot show a tip or dialog for a
        // destroyed activity.
        handler.removeCallbacksAndMessages(null);
    }
}
