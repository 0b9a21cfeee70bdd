/*
 * Lets a user confirm a scholar claim by entering an ID number, then sends the claim and reports
 * the server's answer. On submit, onClick reads the scholar record from the fragment's "bean"
 * argument and passes it, with the typed ID and the session token, to AchieveLibData.claimScholar.
 * A progress dialog shows while the request runs. The reply reaches MyHandler, which hands the
 * string to parseClaimData. That method closes the dialog and shows either a success dialog, whose
 * ALSuccessDialog listener can move the host activity on, or an error.
 */
package com.drarorel.android.cnkimoble.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.data.AchieveLibData;
import com.drarorel.android.cnkimobile.person.MyCnkiAccount;
import com.drarorel.android.cnkimobile.person.sholar.ClaimSwitchBean;
import com.drarorel.android.cnkimobile.standard.WeakHandler;
import com.drarorel.android.cnkimobile.tip.TipManager;
import com.drarorel.android.cnkimoble.activity.CreateAchieveLibraryActivity;
import com.drarorel.android.cnkimoble.activity.MainActivity;
import com.drarorel.android.cnkimoble.bean.ScholarInfoBean;
import com.drarorel.android.cnkimoble.util.CommonUtils;
import com.drarorel.android.cnkimoble.util.MyLog;
import com.drarorel.android.cnkimoble.view.DialogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentIdentityAuthentication extends BaseFragment implements View.OnClickListener {
    private TextView mCommit;
    private EditText mEditText;
    private MyHandler mHandler;
    /**
     * Filled from the arguments on each submit; ALSuccessDialog also reads its code later, after a
     * successful claim.
     */
    private ScholarInfoBean mBean;
    /**
     * Kept so that parseClaimData can close the same dialog that onClick opened.
     */
    private Dialog mDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, boolean attachToRoot) {
        // The view is also stored in the inherited rootView field, which BaseFragment helpers such
        // as getViewById presumably search.
        rootView = inflater.inflate(R.layout.fragment_identity_authentication, null, false);
        return rootView;
    }

    @Override
    protected void initView() {
        mCommit = getViewById(R.id.tv_submit);
        mEditText = getViewById(R.id.et_id_num);
    }

    @Override
    protected void initData() {
        super.initData();
        // The handler exists before the click listener is attached on the next line, so every
        // submit has a target for the reply.
        mHandler = new MyHandler(this);
        mCommit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_submit) {
            String id = mEditText.getText().toString().trim();
            if (TextUtils.isEmpty(id)) {
                TipManager.getInstance().show(getActivity(), "-10220"); // ID为空的错误编号
            } else {
                String ticket = MainActivity.GetSyncUtility().getToken();
                Bundle bundle = getArguments();
                // A missing bundle or bean ends the click silently, with no message to the user.
                if (bundle != null) {
                    ClaimSwitchBean bean = (ClaimSwitchBean) bundle.getSerializable("bean");
                    if (bean != null) {
                        mBean = bean.mBean;
                    } else {
                        return;
                    }
                } else {
                    return;
                }

                // All three conditions must hold; otherwise nothing is sent and no dialog appears.
                if (MyCnkiAccount.getInstance().isLogin() && !TextUtils.isEmpty(ticket) && mBean != null) {
                    mDialog = CommonUtils.showClaimingDialog(getActivity(), 0);
                    // The trimmed ID goes last, after the scholar fields taken from mBean; the raw
                    // reply string later arrives as msg.obj on mHandler.
                    AchieveLibData.claimScholar(mHandler, ticket, mBean.code, mBean.expertName, mBean.unitLevel1, mBean.formerCompany, mBean.mobile, mBean.email, id);
                }
            }
        }

    }


    public static class MyHandler extends WeakHandler<FragmentIdentityAuthentication> {

        public MyHandler(FragmentIdentityAuthentication object) {
            super(object);
        }

        @Override
        public void handleMessage(Message msg) {
            // Returns before touching msg when getObject() yields null, so no parsing runs without
            // a fragment.
            if (getObject() == null) {
                return;
            }
            String result = (String) msg.obj;
            MyLog.v("authentication", "result = " + result);
            getObject().parseClaimData(result);
        }
    }

    private void parseClaimData(String result) {
        // The dialog is closed first, so it goes away even if the reply is empty or cannot be
        // parsed.
        if ((mDialog != null) && (mDialog.isShowing())) {
            DialogUtil.Dismiss(mDialog);
        }
        // An empty reply only closes the dialog; no success or error message is shown.
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject object = new JSONObject(result);
                // A reply without a boolean "result" key throws JSONException and ends in the
                // generic "jsonobject" error.
                boolean bool = object.getBoolean("result");
                if (bool) {
                    CommonUtils.showAchieveLibClaimSuccessDialog(getActivity(), new ALSuccessDialog(getActivity()));
                } else {
                    // On failure the server's "errorcode" value is shown as it comes, for example
                    // "claim error：E1" for an error code of E1.
                    String errorCode = object.getString("errorcode");
                    CommonUtils.show(getActivity(), "claim error：" + errorCode);
                }

            } catch (JSONException e) {
                e.printStackTrace();
                CommonUtils.show(getActivity(), "claim error: jsonobject");
            }
        }


    }

    /**
     * Listener for the buttons of the success dialog; the left button does nothing, and the right
     * one moves the host activity on.
     */
    private class ALSuccessDialog implements CommonUtils.DialogListener {
        private Context context;

        public ALSuccessDialog(Context context) {
            this.context = context;
        }

        @Override
        public void leftClick(View v) {

        }

        @Override
        public void rightClick(View v) {
            // 跳转到成果库
            if (!CommonUtils.isActivityExist((Activity) context)) {
                return;
            }
            // The check matches the component name text, so the cast below runs only when the
            // context is a CreateAchieveLibraryActivity. That activity then switches to page 4
            // and, if a scholar record is present, receives its code.
            String className = ((Activity) context).getComponentName().toString();
            if (className.contains("CreateAchieveLibraryActivity")) {
                ((CreateAchieveLibraryActivity) context).switchFragment(4);
                if (mBean != null) {
                    ((CreateAchieveLibraryActivity) context).setCode(mBean.code);
                }
            }

        }
    }
}
