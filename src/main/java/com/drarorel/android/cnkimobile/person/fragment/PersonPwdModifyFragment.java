/*
 * Lets the signed-in user change their password: old, new and confirm fields are checked as each
 * one loses focus, and the OK button sends both passwords DES-encrypted through PassWordModify.
 * The validation state lives in mOldPwdOK and mNewPwdOK, which both the focus checks and the text
 * watchers write and which onClick reads before submitting. The server result comes back to
 * mHandler as a JSONObject; on success the user is logged out and sent to LoginActivity, otherwise
 * a tip built from the response is shown. Focus corrections are posted through the same handler,
 * and init needs mRootView already inflated.
 */
package com.drarorel.android.cnkimobile.person.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.person.net.PassWordModify;
import com.drarorel.android.cnkimobile.tip.IListener;
import com.drarorel.android.cnkimobile.tip.TipManager;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.activity.LoginActivity;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.activity.PersonViewActivity;
import com.drarorel.android.cnkimoble.fragment.PersonFragment;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.cnkimoble.view.DialogUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Also acts as the focus listener for all three password fields, so a single onFocusChange tells
 * them apart by view id.
 */
public class PersonPwdModifyFragment extends PersonBaseFragment implements android.view.View.OnFocusChangeListener {
    private final static String TAG = "PersonPwdModifyFragment";
    /**
     * Key handed to CommonUtils.DESEncrypt for both the old and the new password before they are
     * put into the request map.
     */
    private static final String ENCYRPT = "YOUR_DES_KEY_HERE";
    
    private PassWordModify mPassWordModify;
    private static final int MODIFYPWD = 0;
    private final static int REQUEST_FOUCE = 1;

    /**
     * Written by the focus checks, the old-password watcher and read by onClick; any typing sets
     * it true until the field loses focus and is compared with the stored password.
     */
    private boolean mOldPwdOK = false;
    private boolean mNewPwdOK = false;

    /**
     * While true, focus-loss validation is skipped, so leaving the screen does not shake fields or
     * pop tips as views lose focus.
     */
    private boolean mFinishing = false;

    /**
     * Handles two kinds of message: the server reply (MODIFYPWD, JSON in obj) and deferred focus
     * requests (REQUEST_FOUCE, target field id in arg1).
     */
    private final Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The progress dialog shown in onClick is dismissed first so it never stays up,
                // even when obj is null and nothing else happens.
                case MODIFYPWD: 
                    if (mProgressDialog.isShowing()) {
                        DialogUtil.Dismiss(mProgressDialog);
                    }
                    final JSONObject jsonObj = (JSONObject) msg.obj;
                    if (jsonObj == null) return;
                    try {
                        final JSONObject json = jsonObj;
                        // A true "result" field counts as success; any other reply is logged and
                        // its JSON is passed to TipManager to build the message shown.
                        if (json.getBoolean("result")) {
                            TipManager.getInstance().show(getActivity(), "-10200",
                                    new IListener() {

                                        @Override
                                        public void onOk() {
                                            // The tip can be confirmed after the activity has gone
                                            // away, so nothing runs without a live, non-finishing
                                            // activity.
                                            if (getActivity() == null || getActivity().isDestroyed()
                                                    || getActivity().isFinishing()) {
                                                return;
                                            }
                                            // Finishes every tracked PersonViewActivity whose
                                            // reference is still alive, so no personal-info screen
                                            // remains once the session ends.
                                            List<WeakReference<Activity>> activityList = CnkiApplication.mActivityList;
                                            if (activityList != null) {
                                                for (int i = 0; i < activityList.size(); i++) {
                                                    WeakReference<Activity> weakReference = activityList.get(i);
                                                    if (weakReference != null) {
                                                        Activity activity = weakReference.get();
                                                        if (activity instanceof PersonViewActivity) {
                                                            activity.finish();
                                                            LogSuperUtil.i("password_modify", "activity=" + activity.getLocalClassName());
                                                        }
                                                    }
                                                }
                                            }
                                            // Order matters: the session is cleared before
                                            // LoginActivity starts, then the current activity is
                                            // closed.
                                            PersonFragment.LogOut();
                                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                                            getActivity().startActivity(intent);
                                            getActivity().finish();

                                        }

                                        @Override
                                        public void onCancel() {

                                        }
                                    });
                        } else {
                            MyLog.v("modify_pwd", "modify result = " + json.toString());
                            TipManager.getInstance().show(getActivity(), new JSONTokener(json.toString()));
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                // The MODIFYPWD case has no break, so after handling a reply control continues
                // here using that message's arg1.
                case REQUEST_FOUCE:
                    if (msg.arg1 == R.id.person_pwd_oldpwd_edit) {
                        mOldPwd.requestFocus();
                    } else if (msg.arg1 == R.id.person_pwd_newpwd_edit) {
                        mNewPwd.requestFocus();
                    } else if (msg.arg1 == R.id.person_pwd_repwd_edit) {
                        mPwdConfirm.requestFocus();
                    }
            }
        }
    };

    @Override
    public void onClick(View v) {
        final int viewId = v.getId();
        // mFinishing is set before going back so the focus loss caused by leaving triggers no
        // validation.
        if (viewId == R.id.person_pwd_backv) {
            mFinishing = true;
            mParent.onBackPressed();
        } else if (viewId == R.id.person_pwd_ok) {
            // Refocusing the confirm field makes its focus-loss check run when the user moves on,
            // and the button is re-enabled so another tap works.
            if (!mNewPwdOK) { //新密码输入10122\10125\10113 错误时点击确认密码
                requestFocus(mPwdConfirm);
                v.setEnabled(true);
                return;
            }
            if (!mOldPwdOK) {
                TipManager.getInstance().show(getActivity(), "-10208");
                return;
            }
            // Submitting the same text as old and new is refused, unless both are empty.
            if (!mOldPwd.getText().toString().isEmpty()
                    && mOldPwd.getText().toString().equals(mNewPwd.getText().toString())) {
                requestFocus(mNewPwd);
                TipManager.getInstance().show(getActivity(), "-10210");
                return;
            }

            // 新密码框可能从未失去过焦点
            if (sPassWord == null) {
                sPassWord = mNewPwd.getText().toString();
            }
            // sPassWord holds the text captured at the new field's last focus loss, or the current
            // text when it never lost focus; the request itself sends the fields' current text.
            // Example: "abc12" has length 5 and is stopped here.
            if (sPassWord.length() < 6 || sPassWord.length() > 20) {
                TipManager.getInstance().show(getActivity(), "-10211");// 提示新密码长度长度为6~20之间
                mNewPwd.requestFocus();
                return;
            }
            // The dialog is not cancelable, so it stays until the MODIFYPWD reply reaches the
            // handler.
            mProgressDialog.show();
            // The reply message is obtained from mHandler so PassWordModify's result comes back to
            // handleMessage with what = MODIFYPWD.
            Message message = mHandler.obtainMessage();
            message.what = MODIFYPWD;
            mPassWordModify.setMessage(message);
            Map<String, String> paramMap = new HashMap<>();
            String sOldPwd = mOldPwd.getText().toString();
            String sNewPwd = mNewPwd.getText().toString();
            sOldPwd = CommonUtils.DESEncrypt(sOldPwd, ENCYRPT);
            sNewPwd = CommonUtils.DESEncrypt(sNewPwd, ENCYRPT);
            
            paramMap.put("oldpassword", sOldPwd);
            paramMap.put("newpassword", sNewPwd);
            mPassWordModify.init(paramMap);
            mPassWordModify.modifypwd();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.person_modify_pwd, container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();

    }

    @Override
    public void onDestroy() {
        // Drops pending reply and focus messages so none touches the views or activity after the
        // fragment is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void init() {
        // Builds the request helper and gives it mHandler; called from onViewCreated, after
        // onCreateView has set mRootView.
        mPassWordModify = new PassWordModify();
        mPassWordModify.setHandler(mHandler);

        mBack = mRootView.findViewById(R.id.person_pwd_backv);
        mBack.setOnClickListener(this);

        mOk = (Button) mRootView.findViewById(R.id.person_pwd_ok);
        mOk.setOnClickListener(this);

        mOldPwd = (EditText) mRootView.findViewById(R.id.person_pwd_oldpwd_edit);
        mOldPwd.addTextChangedListener(mOldPwdWatcher);
        mOldPwd.setOnFocusChangeListener(this);
        mNewPwd = (EditText) mRootView.findViewById(R.id.person_pwd_newpwd_edit);
        mNewPwd.addTextChangedListener(mPasswordWatcher);
        mNewPwd.setOnFocusChangeListener(this);
        mPwdConfirm = (EditText) mRootView.findViewById(R.id.person_pwd_repwd_edit);
        mPwdConfirm.addTextChangedListener(mUserPwdConfirmWatcher);
        mPwdConfirm.setOnFocusChangeListener(this);

        mOldTv = (TextView) mRootView.findViewById(R.id.person_pwd_oldpwd_txt);
        mNewTv = (TextView) mRootView.findViewById(R.id.person_pwd_newpwd_txt);
        mConTv = (TextView) mRootView.findViewById(R.id.person_pwd_repwd_txt);

        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setCancelable(false);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage(getString(R.string.submitting_data));

        // Makes the three labels equally wide so the fields beside them line up; each layout pass
        // widens the narrower labels to the widest.
        final ViewTreeObserver vto = mRootView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                final int confirmWidth = mConTv.getWidth();
                final int oldWidth = mOldTv.getWidth();
                final int newWidth = mNewTv.getWidth();

                // Example: old 80, new 120, confirm 100 gives max 120; old and confirm are set to
                // 120, which causes another layout pass.
                int max = Math.max(oldWidth, Math.max(newWidth, confirmWidth));
                if (confirmWidth < max) {
                    ViewGroup.LayoutParams confirmTvParams = mConTv.getLayoutParams();
                    confirmTvParams.width = max;
                    mConTv.setLayoutParams(confirmTvParams);
                }

                if (oldWidth < max) {
                    ViewGroup.LayoutParams oldpwdTvParams = mOldTv.getLayoutParams();
                    oldpwdTvParams.width = max;
                    mOldTv.setLayoutParams(oldpwdTvParams);
                }

                if (newWidth < max) {
                    ViewGroup.LayoutParams newpwdTvParams = mNewTv.getLayoutParams();
                    newpwdTvParams.width = max;
                    mNewTv.setLayoutParams(newpwdTvParams);
                }

                // The listener is removed only on the pass where all three widths already match,
                // so the widening above has taken effect.
                if (confirmWidth == max && oldWidth == max && newWidth == max) {
                    if (vto.isAlive()) { // 是否可用
                        vto.removeOnGlobalLayoutListener(this);
                    }
                }
            }
        });
    }

    /**
     * Lets the hosting screen suppress focus-loss validation when it closes this fragment by other
     * means than the back view.
     */
    public void setFinishing(boolean enable) {
        mFinishing = enable;
    }

    /**
     * Gaining focus only logs; all checks run on focus loss, and only while the field is shown and
     * the fragment is not finishing.
     */
    @Override
    public void onFocusChange(View view, boolean enable) {
        final int id = view.getId();
        if (enable) {
            final int id2 = view.getId();
            if (id2 == R.id.person_pwd_oldpwd_edit) {
                MyLog.v("modify_pwd", "person_pwd_oldpwd_edit focus");
            } else if (id2 == R.id.person_pwd_newpwd_edit) {
                MyLog.v("modify_pwd", "person_pwd_newpwd_edit focus");
            } else if (id2 == R.id.person_pwd_repwd_edit) {
                MyLog.v("modify_pwd", "person_pwd_repwd_edit focus");
            }
        } else {
            if (mFinishing) {// 当前fragment正在finish时，直接返回
                return;
            }
            if (id == R.id.person_pwd_oldpwd_edit) {

                MyLog.v("modify_pwd", "person_pwd_oldpwd_edit lose focus");
                // An empty old password or one different from the stored account password leaves
                // mOldPwdOK false and sends focus back to the field.
                if (view.isShown()) {
                    sOldPassWord = mOldPwd.getText().toString();
                    if (sOldPassWord.isEmpty()) {
                        setShakeAnimation(mOldPwd);
                        TipManager.getInstance().show(getActivity(), "-10122");
                        sendMessage(REQUEST_FOUCE, R.id.person_pwd_oldpwd_edit);
                        mOldPwdOK = false;
                    } else {
                        mOldPwdOK = true;
                        if (!sOldPassWord.equals(MainActivity.getMyCnkiAccount().getUserPwd())) {
                            sendMessage(REQUEST_FOUCE, R.id.person_pwd_oldpwd_edit);
                            setShakeAnimation(mOldPwd);
                            mOldPwdOK = false;
                            TipManager.getInstance().show(getActivity(), "-10208");
                            return;
                        }
                        mOldPwdOK = true;
                    }
                }
            } else if (id == R.id.person_pwd_newpwd_edit) {
                MyLog.v("modify_pwd", "person_pwd_newpwd_edit lose focus");
                if (view.isShown()) {
                    // The new text is captured before the old-password check, so onClick's length
                    // check sees it even when validation is skipped.
                    sPassWord = mNewPwd.getText().toString();
                    if (!mOldPwdOK) {
                        return;
                    }
                    if (sPassWord.isEmpty()) {
                        mNewPwdOK = false;
                        sendMessage(REQUEST_FOUCE, R.id.person_pwd_newpwd_edit);
                        setShakeAnimation(mNewPwd);
                        TipManager.getInstance().show(getActivity(), "-10122");
                        return;
                    }
                    mNewPwdOK = true;
                    // Six to twenty letters, digits or underscores. Example: "abc_123" passes;
                    // "abc-123" or "abc12" fails with a tip and refocus.
                    if (!sPassWord.matches("^[0-9a-zA-Z_]{6,20}$")) {
                        mNewPwdOK = false;
                        sendMessage(REQUEST_FOUCE, R.id.person_pwd_newpwd_edit);
                        setShakeAnimation(mNewPwd);
                        TipManager.getInstance().show(getActivity(), "-10125");
                        return;
                    }
                    mNewPwdOK = true;

                }
            } else if (id == R.id.person_pwd_repwd_edit) {
                MyLog.v("modify_pwd", "person_pwd_repwd_edit lose focus");
                // Compared against sPassWord, the value captured when the new field last lost
                // focus, and only once the new password passed its checks.
                if (view.isShown() && mNewPwdOK) {
                    if (!mPwdConfirm.getText().toString().equals(sPassWord)) {
                        // Clearing the confirm field fires its watcher with empty text, which sets
                        // mNewPwdOK false so OK cannot submit until it is retyped.
                        mPwdConfirm.setText("");
                        TipManager.getInstance().show(getActivity(), "-10113");
                        sendMessage(REQUEST_FOUCE, R.id.person_pwd_repwd_edit);
                        setShakeAnimation(mPwdConfirm);
                    }
                }
            }
        }
    }

    /**
     * 让View获取焦点
     * 
     * @param view
     */
    public void requestFocus(View view) {
        // A field that is not on screen cannot take focus, so the call does nothing then.
        if (view == null || !view.isShown()) {
            return;
        }
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        // The touch-mode request is also made so focus moves even while the user is interacting by
        // touch.
        view.requestFocusFromTouch();
    }

    private void setShakeAnimation(View view) {
        CommonUtils.setShakeAnimation(view);
    }

    /**
     * Focus requests are posted rather than applied immediately, so they run after the current
     * focus change has finished and are not undone by the view that is taking focus.
     */
    private void sendMessage(int what, int viewId) {
        if (mHandler != null) {
            final Message message = mHandler.obtainMessage();
            message.what = what;
            message.arg1 = viewId;
            mHandler.sendMessage(message);
        }
    }

    private View mBack;
    private EditText mOldPwd;
    private EditText mNewPwd;
    private EditText mPwdConfirm;
    private Button mOk;
    private TextView mOldTv;
    private TextView mNewTv;
    private TextView mConTv;
    /**
     * Set only when the old field loses focus while shown.
     */
    private String sOldPassWord;
    /**
     * Null until the new field first loses focus while shown; onClick fills it from the field in
     * that case.
     */
    private String sPassWord;
    private ProgressDialog mProgressDialog;

    private TextWatcher mOldPwdWatcher = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable editable) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Any non-empty text marks the old password OK until the next focus loss compares it
            // with the stored password.
            mOldPwdOK = s.toString().length() > 0;
        }

    };

    private TextWatcher mPasswordWatcher = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable editable) {
            // The new password counts as OK here only when it is non-empty and equals the confirm
            // field, overriding any earlier focus-loss result.
            if (editable.toString().equals(mPwdConfirm.getText().toString()) && editable.toString().length() > 0) {
                mNewPwdOK = true;
            } else {
                mNewPwdOK = false;
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

    };

    private TextWatcher mUserPwdConfirmWatcher = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable editable) {
            // Mirrors the new-field watcher, so editing either field updates mNewPwdOK; example:
            // new "abc123" with confirm "abc12" gives false.
            if (editable.toString().equals(mNewPwd.getText().toString()) && editable.toString().length() > 0) {
                mNewPwdOK = true;
            } else {
                mNewPwdOK = false;
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

    };

}
