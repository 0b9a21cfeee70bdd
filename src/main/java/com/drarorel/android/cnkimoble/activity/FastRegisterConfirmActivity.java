/*
 * Second step of phone registration: it takes the number from the "phone" extra, asks for an SMS
 * code as soon as it opens, and shows a 60-second countdown. When the countdown ends, it asks for
 * a new code and starts a new countdown. Tapping register checks that the code and password are
 * filled in and sends both through PersonPhoneNumber.getData. MyHandler receives every server
 * reply as a JSONTokener in msg.obj and tells them apart by what. A successful registration stores
 * the credentials on MainActivity's account and starts a login. onDestroy stops the timer and
 * drops queued replies so neither touches the dead screen.
 */
package com.drarorel.android.cnkimoble.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.person.net.PersonPhoneNumber;
import com.drarorel.android.cnkimobile.tip.TipManager;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.fragment.PersonFragment;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.cnkimoble.view.DialogUtil;
import com.drarorel.android.component.GeneralUtil;
import com.drarorel.android.server.CnkiToken;
import com.drarorel.android.server.ServerAddr;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * app手机号快速注册输入验证码页面
 *
 *
 */
public class FastRegisterConfirmActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvPhoneNum;// 手机号码
    private EditText etConfirmCode;// 验证码
    private EditText etPassWord;// 密码
    private Button register;// 注册按钮
    private TextView tvCountDown;// 倒计时文本框
    /**
     * Put into every request map under "handler", together with a "what" code, so
     * PersonPhoneNumber replies reach handleMessage.
     */
    private MyHandler mHandler;
    /**
     * Replaced on every getConfirmSMS call; onDestroy cancels only the timer held here.
     */
    private MyCountDown myCountDown;// 倒计时
    private ImageView ivCheckBox;// 是否同意用户相关协议
    private TextView tvUserProtocol;// 用户相关协议

    private static final int GETRESCODE = 0;
    private static final int REGISTER_USER_MSG = 2;
    private static final int CHECK_USERNAME_MSG = 1;
    private String phoneNum;
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_confirm);

        initView();
        initData();
    }

    private void initView() {
        ImageView ivBack = (ImageView) findViewById(R.id.back);
        TextView tvLogin = (TextView) findViewById(R.id.tv_login);
        tvPhoneNum = (TextView) findViewById(R.id.tv_phone_num);
        etConfirmCode = (EditText) findViewById(R.id.et_confirm_code);
        etPassWord = (EditText) findViewById(R.id.et_password);
        tvCountDown = (TextView) findViewById(R.id.tv_count_down);
        register = (Button) findViewById(R.id.btn_register);
        ivCheckBox = (ImageView) findViewById(R.id.iv_check_box);
        tvUserProtocol = (TextView) findViewById(R.id.user_protocol_txt);

        ivBack.setOnClickListener(this);
        tvLogin.setOnClickListener(this);
        register.setOnClickListener(this);
        tvUserProtocol.setOnClickListener(this);

        // Not cancelable, so the user cannot dismiss it while a registration is pending; only the
        // REGISTER_USER_MSG branch dismisses it.
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage(getString(R.string.registering));
    }

    private void initData() {
        // getStringExtra returns null if the extra is absent, and that null would then be sent as
        // "phonenum".
        phoneNum = getIntent().getStringExtra("phone");
        tvPhoneNum.setText(phoneNum);
        mHandler = new MyHandler();
        // The first SMS request goes out on screen open, without any tap from the user.
        getConfirmSMS();
    }

    /**
     * 倒计时，结束时重新获取验证码
     */
    private class MyCountDown extends CountDownTimer {

        /**
         * @param  millisInFuture,
         *            总时间
         * @param  countDownInterval
         *            间隔时间
         */
        public MyCountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(final long millisUntilFinished) {
            // Posting through the view runs the text update in the view's message queue on the UI
            // thread.
            tvCountDown.post(new Runnable() {
                @Override
                public void run() {
                    tvCountDown.setVisibility(View.VISIBLE);
                    // Integer division truncates, e.g. 42500 ms remaining shows 42 in the resend
                    // text.
                    tvCountDown.setText(String.format(
                            getString(R.string.resend),
                            millisUntilFinished / 1000));
                }
            });
        }

        @Override
        public void onFinish() {
            tvCountDown.post(new Runnable() {
                @Override
                public void run() {
                    // getConfirmSMS starts a fresh 60-second timer, so a new code is requested
                    // every minute for as long as the screen stays open.
                    getConfirmSMS();
                }
            });
        }
    }

    private class MyHandler extends android.os.Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GETRESCODE:
                    if (null != msg.obj) {
                        // 异步网络请求结果转换为JSONObject对象
                        JSONObject jsonObject;
                        // Stays false if parsing fails or "result" is missing, so any bad reply
                        // falls through to the tip.
                        boolean bool = false;
                        JSONTokener jsonParser = (JSONTokener) msg.obj;
                        try {
                            jsonObject = (JSONObject) jsonParser.nextValue();
                            bool = jsonObject.getBoolean("result");
                            MyLog.d(TAG, "phone " + jsonObject.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if (!bool) {
                            TipManager.getInstance().show(FastRegisterConfirmActivity.this, jsonParser);
                        }
                    }
                    break;
                case CHECK_USERNAME_MSG:
                    // arg1 1 shows a tip and hides the countdown, 0 requests a new code, and any
                    // other value shows a different tip.
                    if (msg.arg1 == 1) {
                        TipManager.getInstance().show(FastRegisterConfirmActivity.this, "-10127");
                        tvCountDown.setVisibility(View.INVISIBLE);
                    } else if (msg.arg1 == 0) {
                        getConfirmSMS();
                    } else {
                        TipManager.getInstance().show(FastRegisterConfirmActivity.this, "-10177");
                    }
                    break;

                case REGISTER_USER_MSG:
                    // Dismissed before the null check so the dialog closes even when the reply has
                    // no payload.
                    DialogUtil.Dismiss(mProgressDialog);
                    if (null == msg.obj) {
                        return;
                    }
                    // If parsing throws, flag stays false and message stays "", so the user sees
                    // an empty toast.
                    boolean flag = false;
                    String message = "";
                    JSONTokener jsonParser = (JSONTokener) msg.obj;
                    try {
                        JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
                        flag = jsonObject.getBoolean("result");
                        message = jsonObject.getString("message");
                    } catch (Exception e) {
                    }
                    if (flag) {
                        // The phone number becomes both the user name and the phone number, and
                        // the password is read from the field when the reply arrives, not when the
                        // request was sent.
                        MainActivity.getMyCnkiAccount().setUserName(phoneNum);
                        MainActivity.getMyCnkiAccount().setPhoneNum(phoneNum);
                        MainActivity.getMyCnkiAccount().setUserPwd(String.valueOf(etPassWord.getText()));
                        PersonFragment.startLogin(null, PersonFragment.loginBackMsg, null);
                        // Navigation to the person view happens only when
                        // CnkiApplication.getApp().isActivity() returns false; otherwise only the
                        // login is started.
                        if (!CnkiApplication.getApp().isActivity()) {
                            gotoPersonView();
                        }
                    } else {
                        CommonUtils
                                .show(getApplicationContext(), message);
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back: {
                // 返回
                finish();
                break;
            }
            case R.id.tv_login: {
                // 已有id
                setResult(RESULT_OK);
                finish();
                break;
            }
            case R.id.btn_register: {
                // 注册
                register();
                break;
            }
            case R.id.user_protocol_txt:
                try {
                    Intent intent = new Intent("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(ServerAddr.LICENSE_AGREEMENT);
                    intent.setData(content_url);
                    // startActivityForResult throws if no app handles VIEW for the agreement URL,
                    // and the catch turns that into the browser-not-installed message.
                    startActivityForResult(intent, 1);
                } catch (Exception e) {
                    Log.e("Exception", e.toString());
                    CommonUtils
                            .show(mContext, getString(R.string.text_browser_not_installed));
                }
                break;
            default:
                break;
        }
    }

    // 判断手机号码是否被注册
    private void judgePhoneNumExist() {
        if (GeneralUtil.isNetworkConnected(getApplicationContext())) {
            CnkiToken.UserManagerThread.checkUserNameExist(
                    mHandler, CHECK_USERNAME_MSG, phoneNum);
        } else {
            TipManager.getInstance().show(this, "-10128");
        }
    }

    private void register() {
        String confirmCode = String.valueOf(etConfirmCode.getText());
        String passWord = String.valueOf(etPassWord.getText());
        // The code is checked before the password, so only the first empty field shakes and gets a
        // tip.
        if (TextUtils.isEmpty(confirmCode)) {
            setShakeAnimation(etConfirmCode);
            TipManager.getInstance().show(mContext, "-10123");
            return;
        } else if (TextUtils.isEmpty(passWord)) {
            setShakeAnimation(etPassWord);
            TipManager.getInstance().show(mContext, "-10122");
            return;
        }
        if (GeneralUtil.isNetworkConnected(mContext)) {
            // Shown before the request is sent; the matching dismiss happens in the
            // REGISTER_USER_MSG branch of MyHandler.
            mProgressDialog.show();
            Map<String, Object> map = new HashMap<>();
            map.put("phonenum", phoneNum);
            map.put("handler", mHandler);
            map.put("what", REGISTER_USER_MSG);
            map.put("code", confirmCode);
            map.put("password", passWord);
            // Sends the extra "code" and "password" keys with mode 1, while getConfirmSMS sends
            // only the number with mode 0.
            PersonPhoneNumber.getData(map, 1);

        } else {
            TipManager.getInstance().show(this, "-10128");
        }
    }

    // 获取验证码
    private void getConfirmSMS() {
        Map<String, Object> map = new HashMap<>();
        map.put("phonenum", phoneNum);
        map.put("handler", mHandler);
        map.put("what", GETRESCODE);
        PersonPhoneNumber.getData(map, 0);
        // 60000 ms total with a 1000 ms interval gives about one onTick per second, then onFinish.
        myCountDown = new MyCountDown(60000, 1000);
        myCountDown.start();
    }

    // 转到个人中心界面
    private void gotoPersonView() {
        MainActivity.getInstance().setTargetViewIndex(-1);
        Intent intent = new Intent(this, MainActivity.class);
        // REORDER_TO_FRONT brings a running MainActivity instance forward instead of stacking a
        // new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("figure", 3);
        startActivity(intent);
    }

    /**
     * 生成晃动动画
     *
     * @param counts     晃动次数
     */
    public static Animation shakeAnimation(int counts) {
        // Moves from 0 to 10 px on x; CycleInterpolator swings the offset between -10 and +10 px.
        // With counts 5 over 500 ms, each back-and-forth takes 100 ms.
        Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
        translateAnimation.setInterpolator(new CycleInterpolator(counts));
        translateAnimation.setDuration(500);
        return translateAnimation;
    }

    /**
     * 相关控件晃烁动画
     */
    public void setShakeAnimation(EditText view) {
        view.startAnimation(shakeAnimation(5));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guards the cancel in case getConfirmSMS never ran and no timer exists.
        if (myCountDown != null) {
            myCountDown.cancel();
        }
        // Removes queued replies so a late result cannot dismiss the dialog or start a login after
        // destruction.
        mHandler.removeCallbacksAndMessages(null);
    }
}
