/*
 * Runs the sign-in screen: a username and password form, a China/America region toggle, and three
 * third-party icons. onCreate looks up the views, fills in the data, then wires the listeners, and
 * the text watchers keep the login button enabled only while both fields hold text. onLogin stores
 * the credentials on the shared MyCnkiAccount, locks the form and starts the login through
 * PersonFragment with mHandlerLogin as the reply target; that handler unlocks the form and, on
 * success, either shows a dialog or finishes. Third-party authorization results go through
 * handleMessage, which starts ThirdAccountLogin. handleThirdLogin then finishes the screen or
 * opens the account-binding screen with request code 1, and onActivityResult finishes this screen
 * when that screen returns.
 */
package com.drarorel.android.cnkimoble.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.event.LoginEvent;
import com.drarorel.android.cnkimobile.event.RegionSwitchEvent;
import com.drarorel.android.cnkimobile.event.ThirdLoginEvent;
import com.drarorel.android.cnkimobile.person.MyCnkiAccount;
import com.drarorel.android.cnkimobile.person.PersonHomeViewHelper;
import com.drarorel.android.cnkimobile.person.ThirdPartLogin;
import com.drarorel.android.cnkimobile.person.UserData;
import com.drarorel.android.cnkimobile.tip.TipManager;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.fragment.PersonFragment;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.ImageLoad;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.cnkimoble.view.DialogUtil;
import com.drarorel.android.server.ServerAddr;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class LoginActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    /**
     * Request code for a region-picking screen, and also the result code that onActivityResult
     * reads as America; RESULT_OK (1) there means China.
     */
    public static final int SELECT_SERVER = 2;
    /**
     * Hides the inherited Activity.RESULT_OK (which is -1), so every use of RESULT_OK inside this
     * class means 1.
     */
    public static final int RESULT_OK = 1;
    private static final int MSG_SMSSDK_CALLBACK = 1;
    private static final int MSG_AUTH_CANCEL = 2;
    private static final int MSG_AUTH_ERROR = 3;
    private static final int MSG_AUTH_COMPLETE = 4;
    private static final int MSG_SET_ALIAS = 1001;
    private static final int MSG_SET_TAGS = 1002;
    private ImageView mIvBack, qqLogin;
    private TextView mTvForgetPwd;
    private EditText mEtUsername, mEtPassword;
    private Button mBtnLogin;
    private TextView tv_fast;
    private MyCnkiAccount mMyCnkiAccount;
    private ProgressDialog mProgressDialog; // 加载影响

    /**
     * Receives the outcome of PersonFragment.startLogin, started in onLogin. Whatever arg1 is, it
     * first undoes the form lock that onLogin applied, so a failed login leaves the form usable
     * again.
     */
    private Handler mHandlerLogin = new Handler() {

        public void handleMessage(Message msg) {
            try {
                DialogUtil.Dismiss(mProgressDialog);

                mBtnLogin.setEnabled(true);
                mEtUsername.setEnabled(true);
                mEtPassword.setEnabled(true);

                mBtnLogin.setText(getResources().getString(R.string.text_login));

                LogSuperUtil.i("mylogin", "arg1=" + msg.arg1);
                // Only arg1 == 2 counts as success; 0 or any other value just leaves the unlocked
                // form in place.
                switch (msg.arg1) {
                    case 2:// 登录成功
                        // Stores an empty value with "cnki" as the third-party login info after a
                        // password login.
                        UserData.saveThirdLoginInfo("", "cnki");
                        // 判断跳转界面
                        if (CnkiApplication.getApp().isActivity()) {
                            //弹出Dialog
                            showActivityDialog();
                        } else {
                            finish();
                        }

                        setAlias(MyCnkiAccount.getInstance().getUserName());
                        LogSuperUtil.i("mylogin", "用户名：" + MyCnkiAccount.getInstance().getUserName());
                        break;
                    case 0:
                    default:
                        break;
                }
            } catch (Exception e) {
                LogSuperUtil.i("mylogin", "e=" + e);
            }
        }
    };
    private String nickname = "";
    private String headurl = "";
    /**
     * Receives the replies of ThirdPartLogin.ThirdAccountLogin and other third-party steps; the
     * Bundle carries "method", a "success" flag that defaults to false, and a "bitmap" flag.
     */
    private Handler handleThirdLogin = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                // 销毁ProgressDialog
                if (thirdProgressDialog != null && thirdProgressDialog.isShowing())
                    thirdProgressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            String method = msg.getData().getString("method");
            boolean success = msg.getData().getBoolean("success", false);
            boolean bitmap = msg.getData().getBoolean("bitmap");
            // A successful ThirdAccountLogin reply copies the synced username onto the account,
            // announces the login and closes. A failed one opens BindAccountActivity with the
            // platform id, platform name and head url.
            if (method != null && method.equals("ThirdAccountLogin")) {
                if (success) {
                    MainActivity.getMyCnkiAccount()
                            .setUserName(MainActivity.GetSyncUtility().getUserName());
                    EventBus.getDefault().post(new ThirdLoginEvent(true, 2));
                    LoginActivity.this.finish();
                } else {
                    // 未绑定则跳转到绑定页面
                    Intent intent = new Intent(mContext, BindAccountActivity.class);
                    intent.putExtra("thirduserid", thirduserid);// 第三方平台ID
                    intent.putExtra("thirdname", thirdname);// 平台名称
                    intent.putExtra("headurl", headurl);// 平台头像
                    // Request code 1 makes onActivityResult finish this screen whenever the
                    // binding screen returns, whatever its result.
                    LoginActivity.this.startActivityForResult(intent, 1);
                }
            } else {
                // Replies without the ThirdAccountLogin method close the screen only when their
                // bitmap flag is true; otherwise nothing happens.
                if (bitmap) {
                    EventBus.getDefault().post(new ThirdLoginEvent(true, 2));
                    LoginActivity.this.finish();
                }
            }

        }
    };
    /**
     * Target for the head-image download that ImageLoad performs; on any message it only asks
     * PersonFragment to refresh the head image and ignores the message contents.
     */
    private Handler handlerHeadImage = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PersonFragment.RefreshHeadImg();
        }
    };
    private LinearLayout mOtherLoginWay;
    private Handler handler;
    /**
     * 第三方平台ID
     */
    private String thirduserid;
    /**
     * 平台名称
     */
    private String thirdname;
    // 第三方登录ProgressDialog
    private ProgressDialog thirdProgressDialog;
    private String clienttype = "android";
    private RadioGroup mRegionSelect;
    private RadioButton mChinaRegion;
    private RadioButton mAmericaRegion;
    private ImageView unClear;
    private Dialog dialog;
    private ImageView pwClear;

    /**
     * Handles third-party authorization results by msg.what. Cancel dismisses the progress dialog,
     * error does nothing, and complete expects obj to be an Object[] holding a platform name and a
     * HashMap of profile fields. Always returns false.
     */
    public boolean handleMessage(Message msg) {
        int i = msg.what;
        if (i == MSG_AUTH_CANCEL) {// 取消授权
            try {
                thirdProgressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (i == MSG_AUTH_ERROR) {// 授权失败
        } else if (i == MSG_AUTH_COMPLETE) {// 授权成功
            Object[] objs = (Object[]) msg.obj;
            // 平台名称和用户信息
            if (objs.length > 1) {
                String platform = (String) objs[0];
                HashMap<String, Object> res = (HashMap<String, Object>) objs[1];
                if (platform.equals("QQ")) {
                    nickname = (String) res.get("nickname");
                    headurl = (String) res.get("figureurl_qq_1");
                } else if (platform.equals("SinaWeibo")) {// 新浪微博登录
                    nickname = (String) res.get("name");
                    headurl = (String) res.get("url");
                } else if (platform.equals("Wechat")) {
                    nickname = (String) res.get("nickname");
                    headurl = (String) res.get("headimgurl");
                }

            }
            // The head url is stored even when it is null or empty, but the download starts only
            // for a non-empty url.
            MyCnkiAccount.getInstance().setHeadUrl(headurl);// 记录第三方头像
            if (headurl != null && !headurl.isEmpty()) {
                // 按给定url保存到本地文件夹
                ImageLoad.newInstance(LoginActivity.this).loadImage(handlerHeadImage, headurl);
            }
            // Starts the account login for the platform id and name held in fields; its reply
            // arrives at handleThirdLogin.
            ThirdPartLogin.ThirdAccountLogin(handleThirdLogin, thirduserid, thirdname);
            MyCnkiAccount.getInstance().setIsThirdLogin(true);
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 comes from the binding screen that handleThirdLogin opens; SELECT_SERVER
        // comes from a region-picking screen.
        switch (requestCode) {
            case 1:
                finish();
                break;
            case SELECT_SERVER:
                //选择过地区之后
                MyLog.v("register", "requestCode = " + requestCode + ",resultCode = " + resultCode);
                switch (resultCode) {
                    case RESULT_OK://选择中国
                        // Checking a button that was not already checked runs onCheckedChanged,
                        // which saves the region and posts the switch event.
                        mChinaRegion.setChecked(true);
                        break;
                    case SELECT_SERVER://选择美国
                        mAmericaRegion.setChecked(true);
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending third-party replies, so one arriving after destruction cannot finish the
        // screen or start the binding screen.
        handleThirdLogin.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSDK(this);
        setContentView(R.layout.activity_login1);
        // initView must run first, because initData fills views and so fires their watchers and
        // the region listener, and initListener wires clicks on views that initView looked up.
        this.initView();
        this.initData();
        this.initListener();
    }

    /**
     * 初始化控件
     */
    private void initView() {

        mOtherLoginWay = (LinearLayout) findViewById(R.id.other_way_tologin);
        // 登录按钮
        mBtnLogin = (Button) findViewById(R.id.btn_login);
        // Starts disabled; the text watchers call judgeLoginButton, which enables it once both
        // fields hold text.
        mBtnLogin.setEnabled(false);

        // 用户名
        mEtUsername = (EditText) findViewById(R.id.et_username_login);
        mEtUsername.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            // Shows the clear icon only while the field has text, then re-evaluates the login
            // button. initData's setText also fires this, so unClear must be looked up before
            // initData runs.
            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s)) {
                    unClear.setVisibility(View.INVISIBLE);
                } else {
                    unClear.setVisibility(View.VISIBLE);
                }
                judgeLoginButton();
            }
        });

        mRegionSelect = (RadioGroup) getViewbyId(R.id.region_select_group);
        // Registered before initData checks a region button, so that initial check can also fire
        // onCheckedChanged.
        mRegionSelect.setOnCheckedChangeListener(this);

        mChinaRegion = (RadioButton) getViewbyId(R.id.china_region);
        mAmericaRegion = (RadioButton) getViewbyId(R.id.america_region);

        unClear = (ImageView) findViewById(R.id.iv_username_clear);

        unClear.setOnClickListener(this);

        unClear.setVisibility(View.INVISIBLE);

        // 密码
        mEtPassword = (EditText) findViewById(R.id.et_password_login);
        mEtPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            // pwClear is looked up just below, which is enough because this watcher runs only when
            // the text changes later.
            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s)) {
                    pwClear.setVisibility(View.INVISIBLE);
                } else {
                    pwClear.setVisibility(View.VISIBLE);
                }
                judgeLoginButton();
            }
        });

        pwClear = (ImageView) findViewById(R.id.iv_password_clear);

        pwClear.setOnClickListener(this);

        pwClear.setVisibility(View.INVISIBLE);

        mEtUsername.setEnabled(true);

        mIvBack = (ImageView) findViewById(R.id.iv_back_login);
        // 注册、忘记密码
        tv_fast = (TextView) findViewById(R.id.tv_fast);
        mTvForgetPwd = (TextView) findViewById(R.id.tv_forget_pwd_login);

        /**
         * 设置ProgressDialog
         */
        mProgressDialog = new ProgressDialog(this);
        // Not cancelable, so the user cannot dismiss it while a login is in flight; mHandlerLogin
        // dismisses it.
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage(getString(R.string.logging));

        /**
         * 第三方登录初始化
         */
        thirdProgressDialog = new ProgressDialog(this);
        // Unlike the login dialog, this one can be cancelled with Back but not by touching outside
        // it.
        thirdProgressDialog.setCanceledOnTouchOutside(false);
        thirdProgressDialog.setMessage(getString(R.string.logging));
        ImageView qqlogin = (ImageView) findViewById(R.id.qqlogin);
        ImageView weibologin = (ImageView) findViewById(R.id.weibologin);
        ImageView weixinlogin = (ImageView) findViewById(R.id.weixinlogin);
        qqlogin.setOnClickListener(this);
        weibologin.setOnClickListener(this);
        weixinlogin.setOnClickListener(this);

    }

    /**
     * Enables login only when neither field is empty; for example, username "abc" with an empty
     * password leaves it disabled. Spaces count as text here, even though onLogin trims the
     * username.
     */
    private void judgeLoginButton() {
        if (!TextUtils.isEmpty(mEtUsername.getText()) && !TextUtils.isEmpty(mEtPassword.getText())) {
            mBtnLogin.setEnabled(true);
        } else {
            mBtnLogin.setEnabled(false);
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        mMyCnkiAccount = MainActivity.getMyCnkiAccount();
        MyLog.v(TAG, "hasUserInfo = " + mMyCnkiAccount.hasUserInfo());
        MyLog.v(TAG, "userName = " + mMyCnkiAccount.getUserName());

        // A stored region of 0, or any unknown value, falls back to China just like 1; only 2
        // selects America and hides the third-party login row.
        int regionService = UserData.getRegion();
        switch (regionService) {
            case 0:
            default:
                mChinaRegion.setChecked(true);
                mOtherLoginWay.setVisibility(View.VISIBLE);
                break;
            case 1:
                mChinaRegion.setChecked(true);
                mOtherLoginWay.setVisibility(View.VISIBLE);
                break;
            case 2:
                mAmericaRegion.setChecked(true);
                mOtherLoginWay.setVisibility(View.GONE);
                break;
        }

        String username = mMyCnkiAccount.getUserName();
        // 判断是否已经登录
        // 这里判断用户名是否为null，如果用户名不为空，就直接设置即可
        if (mMyCnkiAccount.hasUserInfo() && (username != null && !username.isEmpty())) {
            // 用户已登录
            // 文本框填上用户名
            mEtUsername.setText(username);

            // 光标移动到密码框
            mEtPassword.requestFocus();
            username.equals("10000000000");
        }
    }

    /**
     * 初始化事件
     */
    private void initListener() {
        // 后退按钮
        mIvBack.setOnClickListener(this);

        // 忘记密码
        mTvForgetPwd.setOnClickListener(this);

        tv_fast.setOnClickListener(this);

        // 登录按钮
        mBtnLogin.setOnClickListener(this);

    }

    /**
     * 触发登录事件
     *
     * @param isLogin 是否已登录
     */
    private void triggerLoginEvent(boolean isLogin) {
        // 推送登录事件
        EventBus.getDefault().postSticky(new LoginEvent(isLogin));
    }

    /**
     * Builds and shows the success dialog for mHandlerLogin. The dialog is kept in the dialog
     * field so the button listeners can dismiss it.
     */
    public void showActivityDialog() {
        View view = View.inflate(this, R.layout.dialog_login_success, null);
        TextView tvContent = (TextView) view.findViewById(R.id.look_content);
        // Underlines the view-details text; tapping it only shows a toast.
        tvContent.setText(Html.fromHtml("<u>" + getString(R.string.view_details)+"></u>"));
        Button btnCancel = (Button) view.findViewById(R.id.positiveButton);
        Button btnSure = (Button) view.findViewById(R.id.negativeButton);

        tvContent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Toast.makeText(getApplicationContext(), getString(R.string.jump_to_activity_interface), Toast.LENGTH_SHORT).show();
            }
        });

        // 设置按钮监听事件
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gotoPersonView();
                DialogUtil.Dismiss(dialog);
            }
        });
        // btnSure, which is the layout's negativeButton, opens PersonViewActivity on its
        // PERSONINFO view; REORDER_TO_FRONT brings an existing instance forward instead of
        // stacking a new one.
        btnSure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(),
                        PersonViewActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("view", PersonHomeViewHelper.PERSONVIEW.PERSONINFO.toString());
                startActivity(intent);
                DialogUtil.Dismiss(dialog);
            }
        });
        dialog = new Dialog(this, R.style.dialog);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // 获取Window 的LayoutParams
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(attributes);
    }

    /**
     * 跳转到个人主页
     */
    private void gotoPersonView() {
        MainActivity.getInstance().setTargetViewIndex(-1);
        Intent intent = new Intent(this, MainActivity.class);
        // REORDER_TO_FRONT brings an existing MainActivity forward instead of stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("figure", 3);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Dispatches clicks by view id; ids without a branch, such as the three third-party icons,
        // do nothing here.
        int id = v.getId();
        if (id == R.id.btn_login) {
            onLogin();
        } else if (id == R.id.iv_back_login) {
            finish();
        } else if (id == R.id.iv_username_clear) {
            mEtUsername.setText("");
        } else if (id == R.id.iv_password_clear) {
            mEtPassword.setText("");
        } else if (id == R.id.tv_forget_pwd_login) {
            Intent intent = new Intent(this, WebActivityWithTopBar.class);
            intent.putExtra("url", ServerAddr.FORGET_PWD);
            intent.putExtra("title", mTvForgetPwd.getText().toString());
            startActivity(intent);
        } else if (id == R.id.tv_fast) {
            startActivity(new Intent(this, FastRegisterActivity.class));
        }
    }

    /**
     * 登录按钮事件
     */
    private void onLogin() {
        // 获取用户名
        String username = mEtUsername.getEditableText().toString().trim();
        // 获取密码
        String password = mEtPassword.getEditableText().toString();// 不trim

        // An empty password shows its own tip and stops here, so the next check can only fail on
        // the username. For example, a username of spaces enables the button but trims to "" and
        // shows tip -10134.
        if (password.isEmpty()) {
            TipManager.getInstance().show(this, "-10122");
            return;
        }

        // 检查用户名、密码是否为空
        if (username.isEmpty() || password.isEmpty()) {
            TipManager.getInstance().show(this, "-10134");
        } else if (!CommonUtils.isNetworkConnected(this)) { // 检查网络状态
            TipManager.getInstance().show(this, "-10128");
        } else {
            // 验证登录信息
            mProgressDialog.show();

            // The credentials are placed on the shared account before startLogin, which gets
            // mHandlerLogin as its reply target.
            mMyCnkiAccount.setUserName(username);
            mMyCnkiAccount.setUserPwd(password);

            PersonFragment.startLogin(mHandlerLogin, PersonFragment.loginBackMsg, this);

            // The form stays locked, and the button shows the logging-in text, until mHandlerLogin
            // restores it.
            mBtnLogin.setEnabled(false);
            mEtUsername.setEnabled(false);
            mEtPassword.setEnabled(false);
            mBtnLogin.setText(getResources().getString(R.string.text_logining));
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each branch colors the chosen button with a fixed ARGB int and the other with
        // text_gray2. It saves 1 for China or 2 for America, shows or hides the third-party row,
        // and posts a RegionSwitchEvent with the same number.
        switch (checkedId) {
            case R.id.china_region:
                mChinaRegion.setTextColor(-11890462);
                mAmericaRegion.setTextColor(CnkiApplication.getInstance().getResources().getColor(R.color.text_gray2));
                UserData.saveRegion(1);
                mOtherLoginWay.setVisibility(View.VISIBLE);
                EventBus.getDefault().post(new RegionSwitchEvent(1));
                break;
            case R.id.america_region:
                mChinaRegion.setTextColor(CnkiApplication.getInstance().getResources().getColor(R.color.text_gray2));
                mAmericaRegion.setTextColor(-11890462);
                UserData.saveRegion(2);
                mOtherLoginWay.setVisibility(View.GONE);
                EventBus.getDefault().post(new RegionSwitchEvent(2));
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        MyLog.v("region", "onStart");
    }

    private void initSDK(Context context) {
    }

    private void setAlias(String alias) {
    }

}
