/*
 * Base fragment for the sign-up screens. Subclasses supply reCheckInfo and doSignUp, and this
 * class wires the protocol link, the agreement checkbox and the sign-up button around them.
 * initData creates the user-name and password checkers that subclasses reach through the protected
 * fields. A sign-up click runs reCheckInfo and then doSignUp. Only when both return true does it
 * disable the button and show the registering progress. After registering, a subclass can call
 * showRegisterDialog, whose two buttons lead either back to the main activity or to the
 * profile-editing screen.
 */
package com.drarorel.android.cnkimobile.person.signup;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.person.PersonHomeViewHelper;
import com.drarorel.android.cnkimoble.CnkiApplication;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.activity.WebActivityWithTopBar;
import com.drarorel.android.cnkimoble.fragment.BaseFragment;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.view.LoadDataProgressLoadEx;
import com.drarorel.android.server.ServerAddr;

/**
 * 个人中心-注册父类
 */
public abstract class SignUpBaseFragment extends BaseFragment implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    /**
     * 加载进度提示
     */
    protected LoadDataProgressLoadEx mLoadDataProgress;

    /**
     * 注册按钮
     */
    protected Button mSignUp;
    /**
     * 勾选（同意用户协议）
     */
    protected CheckBox mCheckBox;
    /**
     * 用户协议
     */
    protected TextView mProtocol;

    protected Handler mHandler;

    /**
     * 用于检查用户名
     */
    protected ICheckUserName mCheckUserName;
    /**
     * 用于检查密码
     */
    protected IinValidPwd mInvalidPwd;


    /**
     * 可以注册，标志位
     */
    protected boolean bCanSignUp = false;


    /**
     * 用户名
     */
    protected String sName;

    /**
     * 密码
     */
    protected String sPwd;


    protected final int RES_WHAT = 1;

    protected boolean mRet = false;

    @Override
    public void onClick(View v) {

        // One listener serves both the protocol link and the sign-up button, told apart by view
        // id; any other id is ignored.
        switch (v.getId()) {
            case R.id.user_protocal:
                try {
                    Intent intent = new Intent(getActivity(), WebActivityWithTopBar.class);
                    intent.putExtra("url", ServerAddr.LICENSE_AGREEMENT);
                    intent.putExtra("title", CnkiApplication.getInstance().getResources().getString(R.string
                            .user_protocol));
                    // With this flag an existing WebActivityWithTopBar in the task is brought to
                    // the front instead of a second one being stacked on top.
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    getActivity().startActivity(intent);
                } catch (Exception e) {
                    // Any exception while building or starting the intent is only printed, so a
                    // failed launch leaves the screen unchanged.
                    e.printStackTrace();
                }
                break;
            case R.id.layout_signup_btn: //注册
                // doSignUp is called only after reCheckInfo passes. A false from either leaves the
                // button enabled with no progress shown.
                if (reCheckInfo()) {
                    if (doSignUp()) {
                        mSignUp.setEnabled(false);
                        if (mLoadDataProgress != null) {
                            // The progress view is optional; when it is null only the button is
                            // disabled.
                            mLoadDataProgress.setState(0);
                            mLoadDataProgress.setText(CnkiApplication.getInstance().getResources().getString(R
                                    .string.registering));
                        }
                    }
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.user_protocal_checkbox: //同意用户协议
                // Unchecking always disables the button. Checking enables it only if bCanSignUp is
                // already true, so checking the box while the flag is false keeps it disabled.
                // This handler reads the flag only when the box changes, so a later change of the
                // flag does not update the button by itself.
                if (!isChecked) {
                    mSignUp.setEnabled(isChecked);
                } else {
                    mSignUp.setEnabled(isChecked && bCanSignUp);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 初始化检查用户名
     */
    private void initCheckUserName() {
        mCheckUserName = new CheckUserName();
    }

    /**
     * 重新校验信息
     */
    protected abstract boolean reCheckInfo();


    /**
     * 注册
     */
    protected abstract boolean doSignUp();


    public void setResult(boolean ret) {
        mRet = ret;
    }

    @Override
    protected void initData() {
        super.initData();
        // Both checkers are created here, so they stay null until initData has run.
        initCheckUserName();
        mInvalidPwd = new InvalidPwdImp();
    }

    /**
     * Inflates the success layout and wires its three clickable views. It then shows the layout as
     * a centred dialog that touches outside do not close.
     */
    protected void showRegisterDialog() {
        final View dialogView = View.inflate(getContext(), R.layout.dialog_register_success, null);

        TextView lookContent = (TextView) dialogView.findViewById(R.id.look_content);
        lookContent.setText(Html.fromHtml("<u>" + getString(R.string.view_details) + "></u>"));
        Button positiveButton = (Button) dialogView.findViewById(R.id.positiveButton);
        Button negativeButton = (Button) dialogView.findViewById(R.id.negativeButton);

        lookContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(getContext(), getString(R.string.jump_to_activity_interface), Toast.LENGTH_SHORT).show();
            }
        });
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoPersonView();
                // Navigation happens first; a failing dismiss is only printed.
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {   //完善个人信息
                PersonHomeViewHelper.gotoPersonInfo(getActivity(), PersonHomeViewHelper.REGISTER);
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Assigned after the listeners above are built. They read the field only when clicked, so
        // they dismiss this instance.
        dialog = new Dialog(getContext(), R.style.dialog);
        dialog.setContentView(dialogView);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // The window attributes are read after show() and written back with only the gravity
        // changed to centre.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        Window dlgwin = dialog.getWindow();
        dlgwin.setGravity(Gravity.CENTER);
        dlgwin.setAttributes(lp);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {

            }
        });
    }

    protected void gotoPersonView() {
        // Returns without navigating when CommonUtils reports the activity as no longer existing.
        if (!CommonUtils.isActivityExist(getActivity())) {
            return;
        }
        // The running MainActivity instance gets its target index reset to -1 before the intent is
        // sent. The intent carries "figure" as 3 and reorders an existing MainActivity to the
        // front.
        MainActivity.getInstance().setTargetViewIndex(-1);
        Intent intent = new Intent(getActivity(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("figure", 3);
        startActivity(intent);
    }

    /**
     * Holds the most recently shown registration dialog, which its own button listeners dismiss.
     */
    private Dialog dialog;
}
