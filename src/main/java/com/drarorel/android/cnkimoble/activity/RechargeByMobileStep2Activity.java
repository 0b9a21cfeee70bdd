/*
 * Second step of a mobile-card recharge: it takes the amount chosen in step one, collects the card
 * number and password, and submits a prepay request for that amount. initData reads the
 * "recharge_money" extra and creates the PayManager. An ErrorCode of "E0056" or "E0057" counts as
 * success: it triggers reWriteInfo(true), opens RechargeResultActivity with the code, and closes
 * this screen. Any other non-empty code shows the server's ErrorMessage, and an empty code shows
 * the generic failure string; both cases call reWriteInfo(false).
 */
package com.drarorel.android.cnkimoble.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.base.CommonBaseActivity;
import com.drarorel.android.cnkimoble.net.OkHttpUtil;
import com.drarorel.android.cnkimoble.pay.PayInfoReWriteManager;
import com.drarorel.android.cnkimoble.pay.PayManager;
import com.drarorel.android.cnkimoble.request.JsonUtil;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;

public class RechargeByMobileStep2Activity extends CommonBaseActivity implements View.OnClickListener {

    private TextView mTvConfirm;
    private EditText mEtCardNo, mEtPassword;
    private PayManager mPayManager;

    /**
     * Replaced in initData by the amount from step one, for example "100".
     */
    private String mMoney = "-1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_by_mobile_step2);
        setDefaultInit();
    }

    @Override
    public void initView() {
        setCommonTitleBarTitle(R.string.mobile_recharge_card);
        mTvConfirm = (TextView) findViewById(R.id.tv_confirm_recharge_by_mobile_step2);
        mEtCardNo = (EditText) findViewById(R.id.et_mobile_cardno_recharge_by_mobile);
        mEtPassword = (EditText) findViewById(R.id.et_password_recharge_by_mobile);
    }

    @Override
    public void initData() {
        mMoney = getIntent().getStringExtra("recharge_money");

        mPayManager = new PayManager();
        mPayManager.init(this);
    }

    @Override
    public void initListener() {
        setCommonTitleBackListener();
        mTvConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_confirm_recharge_by_mobile_step2:
                confirmRecharge();
                break;
            default:
                break;
        }
    }

    private void confirmRecharge() {
        String cardNo = mEtCardNo.getText().toString().trim();
        if (TextUtils.isEmpty(cardNo)) {
            showToast(R.string.mobile_cardno_cannot_be_empty);
            return;
        }

        String password = mEtPassword.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            showToast(R.string.mobile_cardpwd_cannot_be_empty);
            return;
        }

        // Both the card and the amount are set on their managers before the prepay request is
        // issued.
        mPayManager.setRechargeCard(cardNo, password);
        // Recorded on the shared PayInfoReWriteManager singleton; reWriteInfo later reports
        // through that same instance.
        PayInfoReWriteManager.getInstance().setCash("" + mMoney);

        // The amount string from step one is sent as is, for example "100".
        mPayManager.getPrePayInfo(mMoney, "5", new PayManager.PrePayResultCallback() {
            @Override
            public void onResponse(String result) {
                LogSuperUtil.i("my_debug_pay_log", "result=" + result);
                String errorCode = JsonUtil.getFieldValue(result, "ErrorCode");
                // The empty check comes before the switch, so a missing code takes the generic
                // failure branch rather than reaching the string switch.
                if (!TextUtils.isEmpty(errorCode)) {
                    int errCode;
                    switch (errorCode) {
                        case "E0056":
                            errCode = 0;
                            break;
                        case "E0057":
                            errCode = 1;
                            break;
                        default:
                            errCode = -1;
                            break;
                    }
                    if (errCode == 0 || errCode == 1) {
                        // The outcome report is started before navigating away; its callbacks only
                        // log, so it never blocks or changes the result screen.
                        reWriteInfo(true);
                        Intent intent = new Intent(mContext, RechargeResultActivity.class);
                        intent.putExtra("error_code", errorCode);
                        startActivity(intent);
                        finish();
                    } else {
                        String msg = JsonUtil.getFieldValue(result, "ErrorMessage");
                        showToast(msg);
                        reWriteInfo(false);
                    }
                } else {
                    showToast(R.string.recharge_fail);
                    reWriteInfo(false);
                }
            }

        });
    }

    /**
     * The report's own success or failure is written only to the debug log, so the user sees
     * nothing from this call.
     */
    private void reWriteInfo(boolean isSuccess) {
        PayInfoReWriteManager.getInstance().infoReWriter(isSuccess, new OkHttpUtil.MyOkHttpCallBack() {
            @Override
            public void onSucc(String result) {
                LogSuperUtil.i("my_debug_pay_log", "result=" + result);
            }

            @Override
            public void onFail(String msg) {
                LogSuperUtil.i("my_debug_pay_log", "msg=" + msg);
            }
        });
    }

}
