/*
 * Runs an account sign-up screen with three fields: a user name that must look like an email
 * address, a password and a password confirmation. Fields are checked locally while the user types
 * and when a field loses focus, and the user name is also checked on the server. A tap on the
 * register button runs the checks again, then sends the name and password through
 * CnkiToken.UserManagerThread. Replies arrive as Messages on mHandler, which records taken and
 * free names, sets mUserNameOk, and after a successful registration stores the credentials, starts
 * a login and shows a success dialog or returns to MainActivity. The text watchers, the focus
 * listener, the click handler and the handler all share the flags mUserNameOk and mPasswordOk.
 */
package com.drarorel.android.cnkimoble.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.person.PersonHomeViewHelper;
import com.drarorel.android.cnkimobile.tip.TipManager;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.activity.LoginActivity;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.view.DialogUtil;
import com.drarorel.android.component.GeneralUtil;
import com.drarorel.android.server.CnkiToken;
import com.drarorel.android.server.ServerAddr;

import java.util.HashSet;
import java.util.Set;

/**
 * 功能描述: 注册界面
 */
public class SlowRegister_Fragment extends BaseFragment implements View.OnClickListener,
        View.OnFocusChangeListener {
    private Button al_code1;
    private View mRootView;
    private Context mContext;
    /**
     * State of the agreement check box, which drives whether the register button is enabled; it
     * starts true, so the button starts enabled and the checked icon is shown.
     */
    private boolean mChecked = true;

    /**
     * 用于控制注册信息是否合法
     */
    private boolean mUserNameOk = false;
    /**
     * True only while the password and confirmation fields hold equal, non-empty text, as
     * recomputed by both password watchers after every edit; the register click refuses to send
     * while it is false.
     */
    private boolean mPasswordOk = false;

    /**
     * Non-cancelable spinner shown while the registration request is pending and dismissed when
     * REGISTER_USER_MSG arrives.
     */
    private ProgressDialog mProgressDialog;
    private Button mLogOnBtn;
    private ImageView mBtnBack;
    private ImageView mCheckView;
    private TextView mHaveRead;
    private EditText mUserName;
    private EditText mUserPwd;
    private EditText mUserPwdConfirm;
    /**
     * Kept as a field so the success dialog's button listeners can dismiss the dialog they belong
     * to.
     */
    private Dialog dialog;
    /**
     * Returns the name captured on the last register click or user-name focus loss, not the live
     * field text, so it is null until one of those has happened.
     */
    public String getUserName() {
        return sUserName;
    }

    /**
     * Like getUserName, returns the password captured on register click or password focus loss,
     * not the current field text.
     */
    public String getUserPwd() {
        return sPassWord;
    }

    /**
     * 接口，用于传递界面关闭的原因
     */
    public static interface LogOnViewListener {
        public void dismiss(DISMISSS parm);
    }

    public static enum DISMISSS {
        GOBACK, LOGONSUCCESS
    }

    /**
     * 界面关闭监听
     */
    private LogOnViewListener mLogOnLis;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container,
                              boolean attachToRoot) {
        // The inflated root is kept because initView looks up the register button under it.
        mRootView = inflater.inflate(R.layout.fragment_slow_register, container,
                attachToRoot);
        return mRootView;
    }

    /**
     * Snapshots of the field contents, taken on focus loss and on the register click, and later
     * read by the handler when a registration succeeds.
     */
    private String sUserName;
    private String sPassWord;
    /**
     * Name actually sent for the server check; the handler files this value into existedNames or
     * canUsedNames because the field may have changed before the reply arrives.
     */
    private String sLastUserName;//上一个用户名

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }



    /**
     * 用于存储已存在的用户名
     */
    private Set<String> existedNames = new HashSet<String>();
    /**
     * 用于存储有效用户名
     */
    private Set<String> canUsedNames = new HashSet<String>();

    /**
     * Set when the user presses back so that checkUserName returns false at once, which stops the
     * focus loss during finish from showing tips or starting a server check.
     */
    private boolean mReturn = false;

    @Override
    public void initView() {
        super.initView();
        // Most widgets are looked up in the activity's view hierarchy, and only the register
        // button under mRootView, so the hosting layout must already contain these ids when
        // onViewCreated runs.
        mBtnBack = (ImageView) getActivity().findViewById(R.id.register_back);
        mBtnBack.setOnClickListener(this);
        mLogOnBtn = (Button) mRootView.findViewById(R.id.user_log_on_btn);
        mLogOnBtn.setOnClickListener(this);
        mLogOnBtn.setEnabled(mChecked);
        mLogOnBtn.setEnabled(mChecked);
        mCheckView = (ImageView) getActivity().findViewById(
                R.id.log_on_check_box);
        mCheckView
                .setBackgroundResource(mChecked ? R.mipmap.log_on_check
                        : R.mipmap.log_on_uncheck);
        mCheckView.setOnClickListener(this);

        mUserName = (EditText) getActivity().findViewById(R.id.log_on_user_name);
        mUserName.addTextChangedListener(mUserNameWatcher);
        mUserPwd = (EditText) getActivity().findViewById(R.id.log_on_pwd);
        mUserPwd.addTextChangedListener(mPasswordWatcher);
        mUserPwdConfirm = (EditText) getActivity().findViewById(R.id.confirm_pwd);
        mUserPwdConfirm.addTextChangedListener(mUserPwdConfirmWatcher);

        mHaveRead = (TextView) getActivity().findViewById(R.id.have_readen);
        mHaveRead.setOnClickListener(this);
        getActivity().findViewById(R.id.user_protocol_txt).setOnClickListener(this);

        mUserName.setOnFocusChangeListener(this);
        mUserPwd.setOnFocusChangeListener(this);
        mUserPwdConfirm.setOnFocusChangeListener(this);
        // If a name was already captured, it is put back in the field and selected, so that typing
        // replaces it.
        if (sUserName != null) {
            mUserName.setText(sUserName);
            mUserName.selectAll();
        }
        mUserName.setFocusable(true);
        mUserName.setFocusableInTouchMode(true);
        mUserName.requestFocus();

        // Toggling the soft input with HIDE_NOT_ALWAYS brings the keyboard up for the focused name
        // field when it is hidden.
        InputMethodManager inputManager = (InputMethodManager) mUserName
                .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        if (inputManager.isActive()) {
            inputManager.toggleSoftInput(0,
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }

        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage(getString(R.string.registering));

        // Exposes this instance's handler through a static field, replacing any earlier value.
        msHandler=mHandler;
        mCurrentRegion=(TextView) getViewById(R.id.current_region);
        // radioId holds the id of the region radio button chosen earlier; any id other than the
        // two handled leaves the region label unchanged.
        Bundle args=getArguments();
        if(args!=null){
            int i=args.getInt("radioId");
            if (i==R.id.activity_server_china){
                mCurrentRegion.setText(R.string.in_china);
            }else if(i==R.id.activity_server_america){
                mCurrentRegion.setText(R.string.in_america);
            }
        }
    }

    @Override
    public void initData() {
        super.initData();
        mContext = getActivity();
    }

    private static final int CHECK_USERNAME_MSG = 0;
    private static final int REGISTER_USER_MSG = 1;

    private static Handler msHandler;
    private TextView mCurrentRegion;

    /**
     * Created with the no-argument constructor, so it delivers messages on the looper of the
     * thread that builds the fragment; both network calls post their results here using the what
     * codes above.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case CHECK_USERNAME_MSG:
                    //用户名检查
                    if (msg.arg1 == 1) {//用户名已经被注册
                        existedNames.add(sLastUserName);
                        if (mUserName.isShown()) {//View可见
                            // Any right-side icon is cleared, and the shake and tip are shown only
                            // while the field is visible, so a late reply after leaving the screen
                            // adds the name to the set silently.
                            mUserName.setCompoundDrawables(null, null, null, null);
                            setShakeAnimation(mUserName);
                            TipManager.getInstance().show(mContext, "-10121");
                        }
                    } else if (msg.arg1 == 0) {//用户名可用
                        // Only a server "available" answer sets mUserNameOk, which lets the
                        // register click skip the local name checks; any later edit of the name
                        // field clears it again through mUserNameWatcher.
                        mUserNameOk = true;
                        canUsedNames.add(sLastUserName);
                    } else {//检查用户名请求失败
                        if (mUserName.isShown()) {
                            TipManager.getInstance().show(mActivity,"-10177");
                        }
                    }
                    break;
                case REGISTER_USER_MSG:
                    // The spinner is dismissed and the register button re-enabled first, so the
                    // user can retry on failure or on any unrecognised arg1.
                    DialogUtil.Dismiss(mProgressDialog);
                    rootView.findViewById(R.id.user_log_on_btn).setEnabled(true);
                    mLogOnBtn.setTextColor(Color.WHITE);
                    if (msg.arg1 == 1) {//注册成功
                        // On success the captured credentials go to the shared account object
                        // before the login starts, so that login can use them.
                        MainActivity.getMyCnkiAccount().setUserName(sUserName);
                        MainActivity.getMyCnkiAccount().setUserPwd(sPassWord);
                        PersonFragment.startLogin(null,
                                PersonFragment.loginBackMsg, null);

                        // Shows the success dialog when CnkiApplication.isActivity() is true and
                        // otherwise goes straight back to MainActivity.
                        if (CnkiApplication.getApp().isActivity()) {
                            showRegisterDialog();
                        } else {
                            gotoPersonView();
                        }
                    } else if (msg.arg1 == 0) {//注册失败
                        // On failure msg.obj is appended to the failure text, so the sender must
                        // attach a non-null object.
                        Toast.makeText(
                                CnkiApplication.getInstance(),
                                CnkiApplication.getInstance().getResources().getString(
                                        R.string.register_fail) + msg.obj.toString(),
                                Toast.LENGTH_SHORT).show();
                    }
            }
        }

    };

    public void setLogInLis(LogOnViewListener listener) {
        this.mLogOnLis = listener;
    }

    public void showRegisterDialog() {
        // Builds the success dialog from its own layout: the details link only shows a toast, the
        // positive button returns to MainActivity, and the negative button opens the person info
        // screen with the REGISTER mode.
        final View DialogView = View.inflate(mContext, R.layout.dialog_register_success, null);
        TextView LookContent = (TextView) DialogView.findViewById(R.id.look_content);
        // Html.fromHtml turns the u tags into an underline, so the label looks like a link.
        LookContent.setText(Html.fromHtml("<u>" + getString(R.string.view_details) + "></u>"));
        Button btn1 = (Button) DialogView.findViewById(R.id.positiveButton);
        Button btn2 = (Button) DialogView.findViewById(R.id.negativeButton);
        LookContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(mContext, getString(R.string.jump_to_activity_interface), Toast.LENGTH_SHORT).show();
            }
        });
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoPersonView();
                DialogUtil.Dismiss(dialog);
            }
        });

        btn2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PersonHomeViewHelper.gotoPersonInfo(getActivity(),
                        PersonHomeViewHelper.REGISTER);
                DialogUtil.Dismiss(dialog);
            }
        });

        // Outside touches cannot close the dialog, so the user must choose one of the two buttons.
        dialog = new Dialog(mContext, R.style.dialog);
        dialog.setContentView(DialogView);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // The window is centered after show(); the attributes are read and written back unchanged.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
    }


    /**
     * Sets MainActivity's target view index to -1 and uses REORDER_TO_FRONT, so a running
     * MainActivity is brought forward instead of a new one being stacked; figure 3 is passed for
     * MainActivity to read.
     */
    private void gotoPersonView() {
        //回到MainActivity
        MainActivity.getInstance().setTargetViewIndex(-1);
        Intent intent = new Intent(getActivity(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("figure", 3);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Click dispatch by view id; every view listed in initView, plus al_code, routes here.
        int id = v.getId();
        if (id == R.id.register_back) {
            mReturn = true;
            getActivity().finish();
        } else if (id == R.id.al_code || id == R.id.have_readen) {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
        } else if (id == R.id.log_on_check_box) {
            try {
                // Net effect is a toggle: for example true becomes false, which disables the
                // register button and shows the unchecked icon.
                mLogOnBtn.setEnabled(!mChecked);
                mChecked = (!mChecked);
                mLogOnBtn.setEnabled(mChecked);
                mCheckView.setBackgroundResource(mChecked ? R.mipmap.log_on_check
                        : R.mipmap.log_on_uncheck);
            } catch (Exception e) {
                System.out.println("check error = " + e.getMessage());
            }
        } else if (id == R.id.user_protocol_txt) {
            try {
                Intent i = new Intent(Intent.ACTION_VIEW);
                // Opens the license agreement URL in an external app; if no app can handle it, the
                // exception is caught and the browser-missing toast is shown.
                i.setData(Uri.parse(ServerAddr.LICENSE_AGREEMENT));
                this.startActivityForResult(i, 1);
            } catch (Exception e) {
                Log.e("Exception", e.toString());
                Toast.makeText(mContext,
                        mContext.getResources().getString(R.string.text_browser_not_installed),
                        Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.user_log_on_btn) {
            // 点击了注册按钮,需要对所有的数据进行检测
            sUserName = mUserName.getText().toString();
            // The local name checks are skipped only after the server has reported this name free
            // and the field has not been edited since.
            sPassWord = mUserPwd.getText().toString();
            //用户名尚未通过检查时重新检查

            if (!mUserNameOk) {
                if (!checkUserName(sUserName)) {
                    requestFocus(mUserName);
                    v.setEnabled(true);
                    return;
                }
            }

            if(!sUserName.matches("(?i)[a-z0-9!#$%&'*+/=?^_`{|}~-]+(?:\\.[a-z0-9!#$%&'*+/=?^_`{|}~-]+)*@(?:[a-z0-9](?:[a-z0-9-]*[a-z0-9])?\\.)+[a-z0-9](?:[a-z0-9-]*[a-z0-9])?")){
                requestFocus(mUserName);
                setShakeAnimation(mUserName);
                Toast.makeText(
                        mContext,
                        mContext.getResources().getString(
                                R.string.text_check_email_failed), Toast.LENGTH_SHORT)
                        .show();
                v.setEnabled(true);
                return;
            }

            // When the passwords are not ready the password field is cleared, and the saved
            // sPassWord decides the message: an empty entry focuses the password field, and a
            // non-empty one is treated as a mismatch and focuses the confirmation.
            if (!mPasswordOk) {
                mUserPwd.setText("");
                if (sPassWord.isEmpty()) {
                    requestFocus(mUserPwd);
                    setShakeAnimation(mUserPwd);
                    TipManager.getInstance().show(mActivity, "-10122");
                } else {
                    requestFocus(mUserPwdConfirm);
                    setShakeAnimation(mUserPwdConfirm);
                    Toast.makeText(
                            mContext,
                            mContext.getResources().getString(
                                    R.string.text_password_no_match),
                            Toast.LENGTH_SHORT).show();
                }
                v.setEnabled(true);
                return;
            }
            // The button stays disabled while the request is in flight; REGISTER_USER_MSG
            // re-enables it, and without a network the button is re-enabled at once with a tip.
            if (GeneralUtil.isNetworkConnected(getActivity())) {
                mProgressDialog.show();
                CnkiToken.UserManagerThread.registerUser(mHandler,
                        REGISTER_USER_MSG, sUserName, sPassWord, sUserName);
                v.setEnabled(false);
            } else {
                TipManager.getInstance().show(getActivity(), "-10128");
                v.setEnabled(true);
            }
        }
    }

    /**
     * 获取焦点
     *
     * @param view
     */
    public void requestFocus(View view) {
        // Focus is moved only to a visible, non-null view; the calls also make the view focusable
        // in touch mode, so touch-mode focus is accepted.
        if (view != null && view.isShown()) {
            view.setFocusable(true);
            view.setFocusableInTouchMode(true);
            view.requestFocus();
            view.requestFocusFromTouch();
        }
    }

    /**
     * 抖动动画
     *
     * @param counts 抖动次数
     * @return
     */
    public static Animation shakeAnimation(int counts) {
        // Moves the view along x only; CycleInterpolator(counts) swings the offset back and forth
        // counts times, so shakeAnimation(5) makes five swings of up to 10 pixels within 500 ms,
        // 100 ms each.
        Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
        translateAnimation.setInterpolator(new CycleInterpolator(counts));
        translateAnimation.setDuration(500);
        return translateAnimation;
    }

    /**
     * 设置抖动动画
     *
     * @param view
     */
    public void setShakeAnimation(EditText view) {
        view.startAnimation(shakeAnimation(5));
        return;
    }

    /**
     * 输入框焦点改变监听
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Each field's watcher is attached while the field has focus and detached on leaving, and
        // leaving a visible field runs that field's check.
        int id = v.getId();
        if (hasFocus) {
            if (id == R.id.log_on_user_name) {//用户名输入框获得焦点
                mUserName.addTextChangedListener(mUserNameWatcher);
            } else if (id == R.id.log_on_pwd) {
                mUserPwd.addTextChangedListener(mPasswordWatcher);
            } else if (id == R.id.confirm_pwd) {
                mUserPwdConfirm.addTextChangedListener(mUserPwdConfirmWatcher);
            }
        } else {//有输入框退出焦点
            if (id == R.id.log_on_user_name) {
                mUserName.removeTextChangedListener(mUserNameWatcher);
                if (v.isShown()) {//v当前可见
                    sUserName = mUserName.getText().toString();
                    // The server check runs only when the local checks pass and the network is up;
                    // the reply then arrives as CHECK_USERNAME_MSG.
                    sLastUserName = sUserName;
                    if (!checkUserName(sLastUserName)) return;
                    if (GeneralUtil.isNetworkConnected(getActivity())) {
                        CnkiToken.UserManagerThread.checkUserNameExist(mHandler,
                                CHECK_USERNAME_MSG, sLastUserName);
                    } else {
                        TipManager.getInstance().show(getActivity(), "-10128");
                    }
                }
            } else if (id == R.id.log_on_pwd) {
                mUserPwd.removeTextChangedListener(mPasswordWatcher);
                if (v.isShown()) {
                    // Leaving the password field saves its text; an empty value shakes the field
                    // and shows a tip, while other values are not checked here.
                    sPassWord = mUserPwd.getText().toString();
                    if (sPassWord.isEmpty()) {
                        setShakeAnimation(mUserPwd);
                        TipManager.getInstance().show(mActivity, "-10122");
                    }
                }
            } else if (id == R.id.confirm_pwd) {
                mUserPwdConfirm.removeTextChangedListener(mUserPwdConfirmWatcher);
                // Compares the confirmation with the sPassWord saved when the password field last
                // lost focus, not with its live text, and clears the confirmation when they differ
                // and mPasswordOk is false.
                if (v.isShown() && !mPasswordOk && !mUserPwdConfirm.getText().toString().equals(sPassWord)) {
                    mUserPwdConfirm.setText("");
                    setShakeAnimation(mUserPwdConfirm);
                    Toast.makeText(mContext,
                            mContext.getResources().getString(R.string.text_password_no_match),
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    private TextWatcher mUserNameWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            // Any edit of the name cancels a previous server approval, so the register click must
            // check the edited name locally again.
            mUserNameOk = false;
            // Index 2 of getCompoundDrawables is the right-hand drawable, which holds the error
            // icon.
            Drawable rightDrawable = mUserName.getCompoundDrawables()[2];
            if (rightDrawable != null) {//清除输入错误图标
                mUserName.setCompoundDrawables(null, null, null, null);
            }
        }

    };

    private TextWatcher mPasswordWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            mUserPwdConfirm.getCompoundDrawables();

            // Both password watchers apply the same rule from opposite sides: for example, "abc"
            // against "abc" sets mPasswordOk true, while "" against "" or "abc" against "abd" sets
            // it false.
            if (s.toString().equals(mUserPwdConfirm.getText().toString())
                    && s.toString().length() > 0) {
                mPasswordOk = true;
            } else {
                mPasswordOk = false;
            }
        }

    };

    private TextWatcher mUserPwdConfirmWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            mUserPwdConfirm.getCompoundDrawables();

            if (s.toString().equals(mUserPwd.getText().toString())
                    && s.toString().length() > 0) {
                mPasswordOk = true;
            } else {
                mPasswordOk = false;
            }
        }

    };

    /**
     * 检查用户名是否合法
     *
     * @param name 邮箱字符串
     * @return 合法返回true，否则返回false
     */
    public Boolean checkUserName(String name) {
        Boolean canGo = true;
        if (mReturn) {
            return false;
        }

        if (name == null || name.isEmpty()) {
            canGo = false;
            TipManager.getInstance().show(getActivity(), "-10120");

        } else if (!name.matches("[0-9a-zA-Z_@.]+")) {
            canGo = false;
            TipManager.getInstance().show(mContext, "-10117");

        } else if (existedNames.contains(sUserName)) {// 提示用户名已经存在
            canGo = false;
            TipManager.getInstance().show(mContext, "-10127");
        }

        if (!canGo) {
            setShakeAnimation(mUserName);
            return false;
        }
        return true;
    }


}
