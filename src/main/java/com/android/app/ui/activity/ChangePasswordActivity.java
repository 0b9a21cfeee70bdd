/*
 * Runs a two-step password reset: the user enters a phone number and SMS code in the check layout,
 * the server validates the code, and only then the set-password layout replaces it so a new
 * password can be sent. Each step posts a parameter map through HttpController to a URL looked up
 * by key in UrlData, and its own handler reads "errcode", treating "0" as success. The active step
 * is known only from which of the two layouts is visible, and the next button, back button and
 * back key all test that. At start a background task loads the member's contact record, fills the
 * phone field and locks it. A successful code request starts a countdown on mTimeHandler.
 */
package com.android.app.ui.activity;

import android.content.Context;
import android.os.AsyncTask;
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

import com.android.app.db.ContactsDB;
import com.android.app.global.UrlData;
import com.android.app.manager.UserInfoManager;
import com.android.common.http.HttpController;
import com.android.common.http.TaskFactory;
import com.android.common.http.task.HttpAsyncTask;
import com.android.custom.http.BaseHttpHandler;
import com.android.util.MapUtil;
import com.android.util.UIUtils;
import com.jalravel.umsapp.aphone.appid98.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 描述：修改密码界面
 */
public class ChangePasswordActivity extends MyBaseActivity {
    private Context mContext;
    private LinearLayout titleBackLayout;
    private TextView nextStep;
    private TextView changePswTitle;
    private RelativeLayout checkLayout;
    private EditText userPhone;
    private EditText smsCode;
    private Button getSmsCode;
    private RelativeLayout setPasswordLayout;
    private EditText inputPassword;
    /**
     * Contact record written by InitUserTask on a background thread and read on the main thread
     * only after refreshMessage receives TYPE_USER_REF.
     */
    private Map<String, String> userAccount;
    private final int TYPE_USER_REF = 1;//刷新
    private static final int TIMER_TO_GETCODE = 100;
    /**
     * Seconds left before a new code may be requested; timeCountDown sets it to 60 and each
     * TIMER_TO_GETCODE tick lowers it by one.
     */
    private int timeOutCode = 0;


    @Override
    public int getRootViewId() {
        return R.layout.p_change_password;
    }


    @Override
    public void initView(View rootView, Bundle savedInstanceState) {
        mContext = this;
        titleBackLayout = (LinearLayout) rootView.findViewById(R.id.back_layout);
        nextStep = (TextView) rootView.findViewById(R.id.next_step);
        changePswTitle = (TextView) rootView.findViewById(R.id.change_password_title);
        checkLayout = (RelativeLayout) rootView.findViewById(R.id.check_layout);
        userPhone = (EditText) rootView.findViewById(R.id.userphone);
        smsCode = (EditText) rootView.findViewById(R.id.sms_code);
        getSmsCode = (Button) rootView.findViewById(R.id.get_sms_code);
        setPasswordLayout = (RelativeLayout) rootView.findViewById(R.id.set_password_layout);
        // Start on the check step; the visibility of these two layouts is the only record of which
        // step is active.
        checkLayout.setVisibility(View.VISIBLE);
        setPasswordLayout.setVisibility(View.GONE);
        inputPassword = (EditText) rootView.findViewById(R.id.input_password);
        titleBackLayout.setOnClickListener(onClickListener);
        nextStep.setOnClickListener(onClickListener);
        getSmsCode.setOnClickListener(onClickListener);
        // Only the code field carries the watcher, so the next button's enabled state is
        // re-evaluated when the code text changes, not when the phone text changes.
        smsCode.addTextChangedListener(smsTextWatcher);
        setBackColor(mContext, (RelativeLayout) rootView.findViewById(R.id.top_layout));
    }

    @Override
    public void onBackPressed() {
        // On the password step, back returns to the check step and restores its title and button
        // text; the entered code is kept, so next can be pressed again without a new SMS.
        if (setPasswordLayout.getVisibility() == View.VISIBLE) {
            hideKeyBoard();
            setPasswordLayout.setVisibility(View.GONE);
            checkLayout.setVisibility(View.VISIBLE);
            String titleResetPassword = getResources().getString(com.drarorel.android.cnkimobile.R.string.reset_password);
            changePswTitle.setText(titleResetPassword);
            String stringNext = getResources().getString(com.drarorel.android.cnkimobile.R.string.next_step);
            nextStep.setText(stringNext);
        } else {
            hideKeyBoard();
            finish();
        }
    }

    private TextWatcher smsTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Next is enabled only while both the phone and the code are non-empty.
            if ("".equals(userPhone.getText().toString()) || "".equals(smsCode.getText().toString())) {
                nextStep.setEnabled(false);
            } else {
                nextStep.setEnabled(true);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.back_layout://返回上一步
                    if (setPasswordLayout.getVisibility() == View.VISIBLE) {
                        hideKeyBoard();
                        setPasswordLayout.setVisibility(View.GONE);
                        checkLayout.setVisibility(View.VISIBLE);
                        String titleResetPassword = getResources().getString(com.drarorel.android.cnkimobile.R.string.reset_password);
                        changePswTitle.setText(titleResetPassword);
                        String stringNext = getResources().getString(com.drarorel.android.cnkimobile.R.string.next_step);
                        nextStep.setText(stringNext);
                    } else {
                        hideKeyBoard();
                        finish();
                    }
                    break;
                case R.id.next_step://下一步
                    // On the check step the phone format is checked locally before asking the
                    // server; on the password step the length check must pass before anything is
                    // sent.
                    if (checkLayout.getVisibility() == View.VISIBLE) {
                        String userPhoneNum = userPhone.getText().toString();
                        String smsCodeNum = smsCode.getText().toString();
                        if (!checkPhoneNum(userPhoneNum)) {
                            String inputPhone = getResources().getString(R.string.input_right_phone);
                            UIUtils.showToast(mContext, inputPhone);
                        } else if ("".equals(smsCodeNum)) {
                            String inputSmsCode = getResources().getString(R.string.input_verifi);
                            UIUtils.showToast(mContext, inputSmsCode);
                        } else {
                            checkSmsCode();
                        }
                    } else {
                        if (checkPassword()) {
                            changePassword();
                        }
                    }
                    break;
                case R.id.get_sms_code://获取验证码
                    // An empty phone gets its own prompt, separate from the wrong-format prompt
                    // below.
                    if ("".equals(userPhone.getText().toString())) {
                        String pleaseInputPhone = getResources().getString(R.string.phone_input);
                        UIUtils.showToast(mContext, pleaseInputPhone);
                    } else {
                        String userPhoneNum = userPhone.getText().toString();
                        if (!checkPhoneNum(userPhoneNum)) {
                            String inputPhone = getResources().getString(R.string.input_right_phone);
                            UIUtils.showToast(mContext, inputPhone);
                        } else {
                            getSmsCode(userPhoneNum);
                        }
                    }
                    break;
            }
        }
    };

    /**
     * 获取验证码
     * 参数：电话
     */
    private void getSmsCode(String phone) {
        // The server's reply goes to getCodeHandler, which starts the resend countdown only on
        // success.
        String url = (String) UrlData.getUrlData().get("USER_SMS_VCODE");
        Map<String, String> parameter = new HashMap<>();
        parameter.put("mobile", phone);
        HttpAsyncTask task = TaskFactory.createTask(getCodeHandler, url, parameter);
        HttpController.getInstance().execute(task);
    }

    private BaseHttpHandler getCodeHandler = new BaseHttpHandler() {
        @Override
        protected void onMessageHandle(Message msg) {
            Map<String, Object> map = (Map<String, Object>) msg.obj;
            String errcode = MapUtil.getString(map, "errcode");
            String errmsg = MapUtil.getString(map, "errmsg");
            // Only errcode "0" starts the countdown; any other value shows the server's errmsg and
            // leaves the button as it was.
            if ("0".equals(errcode)) {
                timeCountDown();
            } else {
                UIUtils.showToast(mContext, errmsg);
            }
        }

        @Override
        protected void onExceptionHandle(Message msg) {
            super.onExceptionHandle(msg);
        }
    };

    /**
     * 校验验证码
     */
    private void checkSmsCode() {
        // Sends phone and code together; the step only advances once checkCodeHandler sees errcode
        // "0".
        String url = (String) UrlData.getUrlData().get("USER_VALIDATE_VCODE");
        Map<String, String> parameter = new HashMap<>();
        parameter.put("mobile", userPhone.getText().toString());
        parameter.put("vcode", smsCode.getText().toString());
        HttpAsyncTask task = TaskFactory.createTask(checkCodeHandler, url, parameter);
        HttpController.getInstance().execute(task);
    }

    private MyBaseHttpHandler checkCodeHandler = new MyBaseHttpHandler() {
        @Override
        protected void onMessageHandle(Message msg) {
            Map<String, Object> map = (Map<String, Object>) msg.obj;
            String errcode = MapUtil.getString(map, "errcode");
            String errmsg = MapUtil.getString(map, "errmsg");
            // Success swaps in the password layout and renames the title and next button, which is
            // what makes the next click call changePassword.
            if ("0".equals(errcode)) {
                checkLayout.setVisibility(View.GONE);
                setPasswordLayout.setVisibility(View.VISIBLE);
                String setNewPassword = getResources().getString(R.string.new_login_password);
                changePswTitle.setText(setNewPassword);
                String stringComplete = getResources().getString(R.string.complete);
                nextStep.setText(stringComplete);
            } else {
                UIUtils.showToast(mContext, errmsg);
            }
        }

        @Override
        protected void onExceptionHandle(Message msg) {
            super.onExceptionHandle(msg);
        }
    };

    /**
     * 修改密码
     */
    private void changePassword() {
        String url = (String) UrlData.getUrlData().get("USER_RESET_PASSWORD");
        Map<String, String> parameter = new HashMap<>();//参数：membId密码
        // The reset is keyed by the logged-in member's memberId, not the phone, and resends the
        // same vcode validated earlier, so smsCode must keep its text between the two steps.
        String uid = MapUtil.getString(UserInfoManager.getInstance().getUserInfo(), "memberId");
        parameter.put("memberId", uid);
        parameter.put("password", inputPassword.getText().toString());
        parameter.put("vcode", smsCode.getText().toString());
        HttpAsyncTask task = TaskFactory.createTask(resetPwdHandler, url, parameter);
        HttpController.getInstance().execute(task);
    }

    private MyBaseHttpHandler resetPwdHandler = new MyBaseHttpHandler() {
        @Override
        protected void onMessageHandle(Message msg) {
            Map<String, Object> map = (Map<String, Object>) msg.obj;
            String errCode = MapUtil.getString(map, "errcode");
            // On success the screen closes after the toast; on failure it stays on the password
            // step with the server's errmsg.
            if ("0".equals(errCode)) {
                String resetSucc = getResources().getString(R.string.reset_password_success);
                UIUtils.showToast(mContext, resetSucc);
                finish();
            } else {
                String errMsg = MapUtil.getString(map, "errmsg");
                UIUtils.showToast(mContext, errMsg);
            }
        }

        @Override
        protected void onExceptionHandle(Message msg) {
            super.onExceptionHandle(msg);
        }
    };

    private Handler refreshMessage = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs once InitUserTask has loaded userAccount: the contact's "mobile" is used if
            // present, otherwise the account's "user_count"; the field is then disabled so codes
            // are always requested for that number.
            if (msg.what == TYPE_USER_REF) {
                String mobile = MapUtil.getString(userAccount, "mobile");
                if ("".equals(mobile)) {
                    Map<String, Object> userInfo = UserInfoManager.getInstance().getUserInfo();
                    String accountName = MapUtil.getString(userInfo, "user_count");
                    userPhone.setText(accountName);
                } else {
                    userPhone.setText(mobile);
                }
                userPhone.setEnabled(false);
                inputPassword.requestFocus();
            }
        }
    };


    @Override
    public void initData(Bundle savedInstanceState) {
        new InitUserTask().execute();
    }

    private boolean checkPhoneNum(String inputMobile) {
        boolean valid = true;
        // Accepts exactly 11 characters whose first is "1": "13800000000" passes, "23800000000"
        // and "1380000000" fail; only the first character and the length are tested.
        if (inputMobile == null || "".equals(inputMobile) || !inputMobile.startsWith("1") || inputMobile.length() != 11) {
            valid = false;
        }
        return valid;
    }

    private boolean checkPassword() {
        String password = inputPassword.getText().toString();
        boolean valid = true;
        String editPasswordHint = getResources().getString(R.string.edit_password_hint);
        // Empty and too-short passwords show the same hint and return false; "abc12" (5
        // characters) is rejected, "abc123" accepted.
        if ("".equals(password)) {
            valid = false;
            UIUtils.showToast(mContext, editPasswordHint);
        } else if ("".equals(password) || password.length() < 6) {
            UIUtils.showToast(mContext, editPasswordHint);
            valid = false;
        }
        return valid;
    }

    Handler mTimeHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Each message draws one tick: with timeOutCode at 60 the first shows 59 and posts the
            // next a second later; when a tick finds 1 the button shows the re-get text and is
            // enabled again, so the visible count runs 59 down to 1.
            if (msg.what == TIMER_TO_GETCODE) {
                try {
                    if (timeOutCode == 1) {//超时了--提示用户重新获取验证码
                        String restGetCode = getResources().getString(R.string.show_step_re_get_code);
                        getSmsCode.setText(restGetCode);
                        getSmsCode.setEnabled(true);
                        mTimeHandler.removeMessages(TIMER_TO_GETCODE);
                    } else {
                        timeOutCode -= 1;
                        String append = getResources().getString(R.string.show_step_code_time, timeOutCode);
                        getSmsCode.setText(append);
                        getSmsCode.setEnabled(false);
                        mTimeHandler.sendEmptyMessageDelayed(TIMER_TO_GETCODE, 1000);
                    }
                } catch (Exception e) {

                }
            }
            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }
    });

    private void timeCountDown() {
        // Resetting to 60 and clearing any pending tick before posting the first one means a
        // second successful request restarts the count instead of running two chains at once.
        timeOutCode = 60;
        removeTimeHandler();
        mTimeHandler.sendEmptyMessageDelayed(TIMER_TO_GETCODE, 0);
    }

    private void removeTimeHandler() {
        if (mTimeHandler.hasMessages(TIMER_TO_GETCODE)) {
            mTimeHandler.removeMessages(TIMER_TO_GETCODE);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Reads the contact database off the main thread, then posts TYPE_USER_REF so the phone field
     * is filled on the main thread.
     */
    private class InitUserTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            Map<String, Object> userInfo = UserInfoManager.getInstance().getUserInfo();
            String memId = MapUtil.getString(userInfo, "memberId");
            userAccount = ContactsDB.getInstance(mContext).selectContactBymemberId(memId);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            refreshMessage.sendEmptyMessage(TYPE_USER_REF);
        }
    }

}
