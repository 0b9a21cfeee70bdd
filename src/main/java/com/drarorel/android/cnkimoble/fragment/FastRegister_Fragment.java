/*
 * Runs the phone-number registration tab. The text watcher enables the confirm button and the
 * clear icon only while the field has text. A click checks the number locally and then, when a
 * network is up, hands it to the server check together with the handler and the message code. The
 * handler's answer either shows a tip or opens the confirm dialog, whose right button starts the
 * SMS code page for a result, and any result from that page finishes the host activity. mIsReturn
 * and the null-activity test drop late answers, and onDestroy clears whatever is still queued.
 */
package com.drarorel.android.cnkimoble.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.tip.TipManager;
import com.drarorel.android.cnkimoble.activity.FastRegisterConfirmActivity;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.component.GeneralUtil;
import com.drarorel.android.server.CnkiToken;

/**
 * The quick (phone number) tab of the register screen, as the quick register screen does it:
 * the number is checked locally, then asked to the server whether it is registered; a free
 * number is confirmed in a dialog and the SMS code page opens. After setReturn(true) (the user
 * left the screen) a late answer of the server is dropped.
 */
public class FastRegister_Fragment extends Fragment implements View.OnClickListener {

    /**
     * The what-code handed to the server check so MyHandler can recognise its reply; messages with
     * any other what are ignored.
     */
    private static final int CHECK_USERNAME_MSG = 1;
    /**
     * Request code of the SMS code page; onActivityResult finishes the activity only for this
     * code.
     */
    private static final int REQUEST_CODE = 10011;

    private EditText phoneNum;
    private Button phoneConfirm;
    private ImageView ivClean;
    private MyHandler handler;
    /**
     * Set by setReturn or by the back and login clicks; once true, MyHandler drops every reply.
     */
    private boolean mIsReturn;

    public void setReturn(boolean isReturn) {
        mIsReturn = isReturn;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.activity_fast_register, container, false);
        root.findViewById(R.id.back).setOnClickListener(this);
        root.findViewById(R.id.tv_login).setOnClickListener(this);
        phoneNum = (EditText) root.findViewById(R.id.et_phone);
        phoneNum.addTextChangedListener(new MyTextWatcher());
        phoneConfirm = (Button) root.findViewById(R.id.phone_confirm);
        // Starts disabled because the field starts empty; MyTextWatcher enables it on the first
        // character.
        phoneConfirm.setEnabled(false);
        phoneConfirm.setOnClickListener(this);
        ivClean = (ImageView) root.findViewById(R.id.iv_phoneNum_clear);
        ivClean.setVisibility(View.INVISIBLE);
        ivClean.setOnClickListener(this);
        // Made with the default constructor, so it is bound to the looper of the thread running
        // onCreateView, and replies are handled there.
        handler = new MyHandler();
        return root;
    }

    /**
     * arg1 == 1: the number is registered; 0: it is free and the SMS dialog is offered; other
     * values: the check failed.
     */
    private class MyHandler extends android.os.Handler {
        @Override
        public void handleMessage(Message msg) {
            // A reply may arrive after the user left or after the fragment detached; with no
            // activity, the tip and dialog calls below would have nothing to show on.
            if (mIsReturn || getActivity() == null) {
                return;
            }
            if (msg.what == CHECK_USERNAME_MSG) {
                if (msg.arg1 == 1) {
                    TipManager.getInstance().show(getActivity(), "-10121");
                } else if (msg.arg1 == 0) {
                    showAlterDialog();
                } else {
                    TipManager.getInstance().show(getActivity(), "-10177");
                }
            }
        }
    }

    private void judgePhoneNumExist() {
        // Without a network the server is never asked and only the tip is shown, so no message
        // reaches the handler.
        if (GeneralUtil.isNetworkConnected(getActivity().getApplicationContext())) {
            // The answer is expected back on handler as a message with what CHECK_USERNAME_MSG and
            // the result in arg1.
            CnkiToken.UserManagerThread.checkUserNameExist(handler,
                    CHECK_USERNAME_MSG, String.valueOf(phoneNum.getText()));
        } else {
            TipManager.getInstance().show(getActivity(), "-10128");
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back || id == R.id.tv_login) {
            // Marked before finishing so that a server reply still on its way is dropped.
            mIsReturn = true;
            getActivity().finish();
        } else if (id == R.id.phone_confirm) {
            // The button only requires non-empty text, so the number's format is checked here
            // before any server call.
            if (CommonUtils.isValidPhoneNumber(String.valueOf(phoneNum.getText()))) {
                judgePhoneNumExist();
            } else {
                CommonUtils.show(getActivity().getApplicationContext(), R.string.text_username_check_error4);
            }
        } else if (id == R.id.iv_phoneNum_clear) {
            // Setting empty text fires the watcher, which hides this icon and disables the confirm
            // button again.
            phoneNum.setText("");
        }
    }

    private void showAlterDialog() {
        // The dialog text is the SMS tip, a space, then the number as it stands when the dialog
        // opens.
        String msg = getString(R.string.send_SMS_tip) + " " + phoneNum.getText();
        // A dialog must not be shown on an activity that is finishing or already destroyed.
        if (!getActivity().isFinishing() && !getActivity().isDestroyed()) {
            CommonUtils.showAlterDialog(getActivity(), R.layout.confirm_phone_dialog, R.string.confirm_phone_num,
                    msg, R.string.alert_dialog_cancel, R.string.alert_dialog_ok, new CommonUtils.DialogListener() {
                        @Override
                        public void rightClick(View v) {
                            Intent intent = new Intent(getActivity(), FastRegisterConfirmActivity.class);
                            // The number is read from the field again at the click and passed
                            // under the "phone" extra.
                            intent.putExtra("phone", String.valueOf(phoneNum.getText()));
                            // Started from the fragment, so the result comes back to this
                            // fragment's onActivityResult.
                            startActivityForResult(intent, REQUEST_CODE);
                        }

                        @Override
                        public void leftClick(View v) {
                        }
                    });
        }
    }

    private class MyTextWatcher implements TextWatcher {
        @Override
        public void afterTextChanged(Editable s) {
            // TextUtils.isEmpty treats null and "" alike, so the button and icon follow the same
            // test.
            boolean hasText = !TextUtils.isEmpty(s);
            ivClean.setVisibility(hasText ? View.VISIBLE : View.INVISIBLE);
            phoneConfirm.setEnabled(hasText);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }

    /**
     * Any result from the SMS code page closes the register screen too.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The activity may already be gone when the result arrives.
        if (REQUEST_CODE == requestCode && getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A null token removes every pending message and callback, so no reply is handled after
        // destroy.
        handler.removeCallbacksAndMessages(null);
    }
}
