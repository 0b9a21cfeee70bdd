/*
 * Unbinds the device linked to a phone number, which is passed in as KEY_PHONE_NUM and shown with
 * its middle digits masked. A verification code is requested as soon as the screen opens. When the
 * request succeeds, a 60-second countdown runs; when it fails or the countdown ends, a retry link
 * replaces the countdown. OK posts the phone number, username and entered code, and on success the
 * screen finishes and LoginActivity is brought to the front.
 */
package com.drarorel.android.cnkimoble.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.base.CommonBaseActivity;
import com.drarorel.android.cnkimoble.net.OkHttpUtil;
import com.drarorel.android.cnkimoble.request.JsonUtil;
import com.drarorel.android.cnkimoble.request.UserInfoUtil;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.server.UserServerAddr;

import org.json.JSONObject;

/**
 * 解绑设备
 */
public class UnbindDeviceActivity extends CommonBaseActivity implements View.OnClickListener {
    /**
     * Callers must put the phone number under this key, since onCreate uses it without a null
     * check.
     */
    public static final String KEY_PHONE_NUM = "key_phone_num";

    private TextView mTvOK;
    private EditText mEtVerificationCode;
    private TextView mTvPhoneNum;
    private TextView mTvRetrySend;
    private TextView mTvRetryCountDown;
    private String mStrPhoneNum;
    /**
     * Null when no countdown is running, because onFinish and onDestroy both reset it.
     */
    private CountDownTimer mCountDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unbind_device);
        setDefaultInit();

        mStrPhoneNum = getIntent().getStringExtra(KEY_PHONE_NUM);

        // The middle four digits of an 11-digit run are masked, so "13812345678" becomes
        // "138****5678". Shorter strings are left as they are.
        String staredPhoneNumber = mStrPhoneNum.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
        mTvPhoneNum.setText(staredPhoneNumber);

        /**
         * 默认获取验证码
         */
        getUnbindCode();
    }

    @Override
    protected void initView() {
        setCommonTitleBarTitle(R.string.title_device_unbind);

        mTvOK = (TextView) findViewById(R.id.tv_ok_unbind_device);
        mEtVerificationCode = (EditText) findViewById(R.id.et_verification_code_unbind_device);
        mTvPhoneNum = (TextView) findViewById(R.id.tv_phone_num_unbind_device);
        mTvRetryCountDown = (TextView) findViewById(R.id.tv_retry_count_down_unbind_device);
        mTvRetrySend = (TextView) findViewById(R.id.tv_retry_send_unbind_device);

        mTvRetrySend.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        mTvRetryCountDown.setText("");
    }

    @Override
    protected void initListener() {
        setCommonTitleBackListener();
        mTvOK.setOnClickListener(this);
        mTvRetrySend.setOnClickListener(this);
    }

    /**
     * 获取验证码
     */
    private void getUnbindCode() {
        // While the request is in flight, the retry link is hidden and an empty countdown is
        // shown.
        mTvRetrySend.setVisibility(View.GONE);
        mTvRetryCountDown.setText("");
        mTvRetryCountDown.setVisibility(View.VISIBLE);

        String url = UserServerAddr.url_get_unbind_code;
        String postData = JsonUtil.toJson("phonenum", mStrPhoneNum);
        OkHttpUtil.getInstance().post(url, postData, new OkHttpUtil.MyOkHttpCallBack() {
            @Override
            public void onSucc(String result) {
                LogSuperUtil.i("mylogin", "result=" + result);
                try {
                    JSONObject resultObject = new JSONObject(result);
                    // getBoolean throws if "result" is missing or not a boolean, and that falls
                    // into the catch, which behaves like a false result.
                    boolean isSucc = resultObject.getBoolean("result");
                    if (isSucc) {
                        showToast(R.string.toast_verification_code_send_succ);
                        startCountdown();
                    } else {
                        showToast(R.string.toast_verification_code_send_failed);
                        mTvRetryCountDown.setVisibility(View.INVISIBLE);
                        mTvRetrySend.setVisibility(View.VISIBLE);
                    }

                } catch (Exception e) {
                    showToast(R.string.toast_verification_code_send_failed);
                    mTvRetryCountDown.setVisibility(View.INVISIBLE);
                    mTvRetrySend.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFail(String msg) {
                LogSuperUtil.i("mylogin", "msg=" + msg);
                showToast(msg);
                mTvRetryCountDown.setVisibility(View.INVISIBLE);
                mTvRetrySend.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 开始倒计时
     */
    private void startCountdown() {
        // A countdown that is already running is not restarted or duplicated.
        if (mCountDownTimer == null) {
            mCountDownTimer = new CountDownTimer(60 * 1000, 1000) {
                @Override
                public void onTick(long l) {
                    String value = getResources().getString(R.string.text_retry_send_count_down);
                    // Remaining milliseconds are turned into whole seconds, so 42300 ms displays
                    // as 42.
                    mTvRetryCountDown.setText(String.format(value, l / 1000));
                }

                @Override
                public void onFinish() {
                    // The timer is cleared so the next successful send can create a new one.
                    mCountDownTimer = null;
                    mTvRetryCountDown.setVisibility(View.INVISIBLE);
                    mTvRetrySend.setVisibility(View.VISIBLE);
                }
            };
            mCountDownTimer.start();
        }
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_retry_send_unbind_device) {
            getUnbindCode();
        } else if (id == R.id.tv_ok_unbind_device) {
            // The code is trimmed, so input made only of spaces counts as empty and is not sent.
            String verificationCode = mEtVerificationCode.getText().toString().trim();
            if (TextUtils.isEmpty(verificationCode)) {
                showToast(R.string.toast_please_input_verification_code);
            } else {
                unbindDevice(verificationCode);
            }
        }
    }

    /**
     * 解绑设备
     *
     * @param verificationCode
     */
    private void unbindDevice(String verificationCode) {
        String url = UserServerAddr.url_unbind_device;
        // The stored username is the default and is replaced by the login response's "username"
        // when present. Any exception while reading it is ignored, and the default is kept.
        String username = UserInfoUtil.getUserName();
        try {
            JSONObject json = MainActivity.GetSyncUtility().getLoginResponse();
            if (json != null && json.has("username")) {
                username = json.getString("username");
            }
        } catch (Exception e) {
        }
        // Arguments are alternating keys and values, giving phonenum, username and code.
        String postData = JsonUtil.toJson("phonenum", mStrPhoneNum,
                "username", username,
                "code", verificationCode);

        LogSuperUtil.i("mylogin", "postData=" + postData);
        OkHttpUtil.getInstance().post(url, postData, new OkHttpUtil.MyOkHttpCallBack() {
            @Override
            public void onSucc(String result) {
                LogSuperUtil.i("mylogin", "result=" + result);
                try {
                    JSONObject resultObject = new JSONObject(result);
                    boolean isSucc = resultObject.getBoolean("result");
                    String message = null;
                    if (resultObject.has("message")) {
                        message = resultObject.getString("message");
                    }
                    // Feedback comes from success first, then the server's message if it sent one,
                    // and otherwise the generic failure text.
                    if (isSucc) {
                        showToast(R.string.toast_unbind_device_succ);
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        // REORDER_TO_FRONT brings an existing LoginActivity forward instead of
                        // stacking a new one, and this screen then finishes.
                        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        startActivity(intent);
                        finish();
                    } else if (message != null) {
                        showToast(message);
                    } else {
                        showToast(R.string.toast_unbind_device_failed);
                    }

                } catch (Exception e) {
                    showToast(R.string.toast_unbind_device_failed);
                }
            }

            @Override
            public void onFail(String msg) {
                LogSuperUtil.i("mylogin", "msg=" + msg);
                showToast(msg);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is cancelled so that no tick or finish callback touches views after the
        // activity is destroyed.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }
}
