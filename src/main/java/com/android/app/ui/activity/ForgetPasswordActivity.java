/*
 * Runs a two-step password reset: one panel takes a phone number and SMS code, the other a new
 * password, and the same next button acts on whichever panel is visible. The code button posts the
 * phone number to the USER_SMS_VCODE address, and a successful reply starts a one-second Handler
 * countdown on that button. Next on the first panel asks the server to validate the code, and only
 * an errcode of "0" swaps the panels; next on the second panel sends phone, password and code, and
 * success hands the phone and password back to the caller as an activity result. Back, from the
 * title bar or the hardware key, returns from the second panel to the first, or closes the screen.
 */
package com.android.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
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

public class ForgetPasswordActivity extends MyBaseActivity{
    private Context mContext;
    private LinearLayout titleBackLayout;
    private TextView nextStep, passwordForgetTitle;
    private RelativeLayout checkLayout, setPasswordLayout;
    private EditText userPhone, smsCode, inputPassword;
    private Button getSmsCode;

    // 注册成功
    private final int REGISTERSUCCESS = 1;
    /**
     * Seconds left before the code can be requested again; timeCountDown sets it to 60 and each
     * timer tick lowers it by one.
     */
    private int timeOutCode = 0;
    /**
     * The message "what" used for every countdown tick, so pending ticks can be found and removed
     * by this value alone.
     */
    private static final int TIMER_TO_GETCODE = 100;


    /**
     * Enables the next button only while both the phone and code fields hold text; it is
     * registered on the code field in initView, so it runs when that field's text changes.
     */
    private TextWatcher smsTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            if (!"".equals(userPhone.getText().toString())
                    && !"".equals(smsCode.getText().toString())) {
                nextStep.setEnabled(true);
            } else {
                nextStep.setEnabled(false);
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


    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back_layout:
                    // The visible panel decides the step: on the password panel back restores the
                    // first panel's title and button text, otherwise it closes the activity.
                    if (setPasswordLayout.getVisibility() == View.VISIBLE) {
                        hideKeyBoard();
                        setPasswordLayout.setVisibility(View.GONE);
                        checkLayout.setVisibility(View.VISIBLE);
                        String value = getResources().getString(R.string.check_phone);
                        passwordForgetTitle.setText(value);
                        value = getResources().getString(com.drarorel.android.cnkimobile.R.string.next_step);
                        nextStep.setText(value);
                    } else {
                        hideKeyBoard();
                        finish();
                    }
                    break;

                case R.id.next_step:
                    // The same button validates the code on the first panel and submits the new
                    // password on the second.
                    if (checkLayout.getVisibility() == View.VISIBLE) {
                        String phone = userPhone.getText().toString();
                        String sms = smsCode.getText().toString();
                        // The phone format is checked before the code, so a bad number is reported
                        // even when the code field is empty.
                        if (!checkPhoneNum(phone)) {
                            String value = getResources().getString(R.string.input_right_phone);
                            UIUtils.showToast(mContext, value);
                        } else if ("".equals(sms)) {
                            String value = getResources().getString(R.string.input_verifi);
                            UIUtils.showToast(mContext, value);
                        } else {
                            checkSmsCode();
                        }
                    } else {
                        // checkPassword shows its own hint on failure, so nothing is sent for a
                        // short or empty password.
                        if (checkPassword()) {
                            resetPassword();
                        }
                    }
                    break;

                case R.id.get_sms_code:
                    // An empty number gets a "please enter" hint, while a non-empty but malformed
                    // one gets the "enter a correct number" hint.
                    if ("".equals(userPhone.getText().toString())) {
                        String value = getResources().getString(R.string.phone_input);
                        UIUtils.showToast(mContext, value);
                    } else {
                        String phone = userPhone.getText().toString();
                        if (!checkPhoneNum(phone)) {
                            String value = getResources().getString(R.string.input_right_phone);
                            UIUtils.showToast(mContext, value);
                        } else {
                            getSmsCode(phone);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };


    private BaseHttpHandler getCodeHandler = new BaseHttpHandler() {
        @Override
        protected void onMessageHandle(Message msg) {
            @SuppressWarnings("unchecked")
            Map<String, Object> map = (Map<String, Object>) msg.obj;
            // The reply arrives as a map; an errcode of "0" means success, and any other value,
            // including a missing one, is treated as failure and its errmsg is shown.
            String errCode = MapUtil.getString(map, "errcode");
            String errMsg = MapUtil.getString(map, "errmsg");
            if (!"0".equals(errCode)) {
                UIUtils.showToast(mContext, errMsg);
            } else {
                // The countdown starts only after the server accepts the request, so a failed
                // request leaves the button usable.
                timeCountDown();
            }
        }

        @Override
        protected void onExceptionHandle(Message msg) {
            super.onExceptionHandle(msg);
        }
    };

    private MyBaseHttpHandler checkCodeHandler = new MyBaseHttpHandler() {
        @Override
        protected void onMessageHandle(Message msg) {
            @SuppressWarnings("unchecked")
            Map<String, Object> map = (Map<String, Object>) msg.obj;
            String errCode = MapUtil.getString(map, "errcode");
            String errMsg = MapUtil.getString(map, "errmsg");
            // Success here only switches panels; the entered code is kept in its field because
            // resetPassword sends it again.
            if ("0".equals(errCode)) {
                checkLayout.setVisibility(View.GONE);
                setPasswordLayout.setVisibility(View.VISIBLE);
                String value = getResources().getString(R.string.set_new_password);
                passwordForgetTitle.setText(value);
                value = getResources().getString(R.string.complete);
                nextStep.setText(value);
            } else {
                UIUtils.showToast(mContext, errMsg);
            }
        }

        @Override
        protected void onExceptionHandle(Message msg) {
            super.onExceptionHandle(msg);
        }
    };

    private MyBaseHttpHandler forgetPwdHandler = new MyBaseHttpHandler() {
        @SuppressWarnings("unchecked")
        @Override
        protected void onMessageHandle(Message msg) {
            Map<String, Object> map = (Map<String, Object>) msg.obj;
            String errCode = MapUtil.getString(map, "errcode");
            String errMsg = MapUtil.getString(map, "errmsg");
            if ("0".equals(errCode)) {
                // 密码重设成功
                String value = getResources().getString(R.string.login_tip);
                UIUtils.showToast(mContext, value);

                // 返回登录页面,同时传值(phone,password)
                Intent intent = new Intent();
                String phone = userPhone.getText().toString();
                String password = inputPassword.getText().toString();
                intent.putExtra("phone", phone);
                intent.putExtra("password", password);
                // REGISTERSUCCESS (1) is the result code the caller receives, with the phone and
                // new password as extras for pre-filling the login form.
                setResult(REGISTERSUCCESS, intent);
                finish();
            } else {
                UIUtils.showToast(mContext, errMsg);
            }
        }

        @Override
        protected void onExceptionHandle(Message msg) {
            super.onExceptionHandle(msg);
        }
    };

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        // mContext is set here, so the handlers' toasts depend on initView having run first.
        this.mContext = this;
        titleBackLayout = (LinearLayout) view.findViewById(R.id.back_layout);
        nextStep = (TextView) view.findViewById(R.id.next_step);
        passwordForgetTitle = (TextView) view.findViewById(R.id.password_forget_title);
        checkLayout = (RelativeLayout) view.findViewById(R.id.check_layout);
        userPhone = (EditText) view.findViewById(R.id.userphone);
        smsCode = (EditText) view.findViewById(R.id.sms_code);
        inputPassword = (EditText) view.findViewById(R.id.input_password);
        getSmsCode = (Button) view.findViewById(R.id.get_sms_code);
        setPasswordLayout = (RelativeLayout) view.findViewById(R.id.set_password_layout);

        // The screen always opens on the phone-and-code panel, whatever the layout file declares.
        checkLayout.setVisibility(View.VISIBLE);
        setPasswordLayout.setVisibility(View.GONE);
        titleBackLayout.setOnClickListener(onClickListener);
        nextStep.setOnClickListener(onClickListener);
        getSmsCode.setOnClickListener(onClickListener);
        smsCode.addTextChangedListener(smsTextWatcher);
        setBackColor(mContext, (RelativeLayout) view.findViewById(R.id.top_layout));
    }

    /**
     * 获取verifi
     *
     * @param phone
     */
    private void getSmsCode(String phone) {
        // The address is looked up by key in UrlData at each call and cast to String, so the key
        // must map to a string value.
        String url = (String) UrlData.getUrlData().get("USER_SMS_VCODE");

        Map<String, String> param = new HashMap<String, String>();
        param.put("mobile", phone);

        HttpAsyncTask task = TaskFactory.createTask(getCodeHandler, url, param);
        HttpController.getInstance().execute(task);
    }

    /**
     * 验证verifi
     *
     */
    private void checkSmsCode() {
        // Phone and code are read from the fields at send time, not from the values checked in the
        // click handler.
        String url = (String) UrlData.getUrlData().get("USER_VALIDATE_VCODE");

        Map<String, String> param = new HashMap<String, String>();
        param.put("mobile", userPhone.getText().toString());
        param.put("vcode", smsCode.getText().toString());

        HttpAsyncTask task = TaskFactory.createTask(checkCodeHandler, url,
                param);
        HttpController.getInstance().execute(task);
    }

    /**
     * 重设密码
     *
     */
    private void resetPassword() {
        String url = (String) UrlData.getUrlData().get("api_0011");

        Map<String, String> param = new HashMap<String, String>();
        param.put("mobile", userPhone.getText().toString());
        param.put("password", inputPassword.getText().toString());
        // The verified code is sent again with the new password, so the server can tie the reset
        // to the same code.
        param.put("vcode", smsCode.getText().toString());

        HttpAsyncTask task = TaskFactory.createTask(forgetPwdHandler, url,
                param);
        HttpController.getInstance().execute(task);
    }

    private boolean checkPhoneNum(String phone) {
        // Only length and first character are checked: "13800000000" passes, while "23800000000"
        // or "138" fail; the characters are not checked to be digits.
        if (phone == null || "".equals(phone) || !phone.startsWith("1")
                || phone.length() != 11) {
            return false;
        } else {
            return true;
        }
    }

    private boolean checkPassword() {
        String password = inputPassword.getText().toString();
        String value = getResources().getString(R.string.edit_password_hint);

        // Empty and shorter-than-six passwords show the same hint; six or more characters pass
        // with no further rule.
        if ("".equals(password)) {
            UIUtils.showToast(mContext, value);
            return false;
        } else if (!"".equals(password) && password.length() < 6) {
            UIUtils.showToast(mContext, value);
            return false;
        } else {
            return true;
        }
    }

    /**
     * 获取验证码按钮开始倒计时
     */
    private void timeCountDown() {
        timeOutCode = 60;
        // Clears any pending tick first, so a second successful request restarts the count at 60
        // instead of running two countdowns.
        removeTimeHandler();
        // The first tick comes one second later, and the button stays enabled until that tick
        // disables it.
        mTimeHandler.sendEmptyMessageDelayed(TIMER_TO_GETCODE, 1 * 1000);
    }

    Handler mTimeHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == TIMER_TO_GETCODE) {
                try {
                    // Trace: starting at 60, ticks show 59 down to 1, one per second; the tick
                    // after the label shows 1 restores the button, about 60 seconds after the
                    // start.
                    if (timeOutCode == 1) {
                        String value = getResources().getString(R.string.show_step_re_get_code);
                        getSmsCode.setText(value);
                        getSmsCode.setEnabled(true);
                        // No new tick is posted in this branch, so this removal only clears
                        // anything queued by another path.
                        mTimeHandler.removeMessages(TIMER_TO_GETCODE);
                    } else {
                        // Each tick decrements and reposts itself with a one-second delay, which
                        // keeps the countdown running.
                        timeOutCode--;
                        String value = getResources().getString(R.string.show_step_code_time, timeOutCode);
                        getSmsCode.setText(value);
                        getSmsCode.setEnabled(false);
                        mTimeHandler.sendEmptyMessageDelayed(TIMER_TO_GETCODE, 1 * 1000);
                    }
                } catch (Exception e) {
                }
            }
            // Returning false lets the Handler's own handleMessage see the message too.
            return false;
        }
    });

    private void removeTimeHandler() {
        // Removing only when a tick is queued makes this a no-op when the countdown is idle.
        if (mTimeHandler.hasMessages(TIMER_TO_GETCODE)) {
            mTimeHandler.removeMessages(TIMER_TO_GETCODE);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Mirrors the title-bar back button, so both kinds of back behave the same on either
            // panel.
            if (setPasswordLayout.getVisibility() == View.VISIBLE) {
                hideKeyBoard();
                setPasswordLayout.setVisibility(View.GONE);
                checkLayout.setVisibility(View.VISIBLE);
                String value = getResources().getString(R.string.check_phone);
                passwordForgetTitle.setText(value);
                value = getResources().getString(com.drarorel.android.cnkimobile.R.string.next_step);
                nextStep.setText(value);
            } else {
                hideKeyBoard();
                finish();
            }
            // The back key is always consumed here, so the default back handling never runs on
            // this screen.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int getRootViewId() {
        // Layout holding both panels, the title bar and the top bar that initView looks up by id.
        return R.layout.p_forget;
    }
}
