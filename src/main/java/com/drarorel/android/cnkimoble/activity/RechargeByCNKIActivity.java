/*
 * Recharges an account from a card number and password, then checks the resulting transaction
 * before showing a result screen. confirmRecharge validates both fields and stores them on the
 * PayManager created in initData, then requests prepay info. Only an ErrorCode of "E0056"
 * continues: its TransactionCode goes to checkRechargeResult, which queries PayRequestUtil using
 * the same manager's authorization. If that check returns "E0056" or "E0057",
 * RechargeResultActivity opens with the code and this screen closes; any other code shows a
 * failure toast. Two links let the user order a card by phone call or through an in-app web page.
 */
package com.drarorel.android.cnkimoble.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.base.CommonBaseActivity;
import com.drarorel.android.cnkimoble.net.OkHttpUtil;
import com.drarorel.android.cnkimoble.pay.PayManager;
import com.drarorel.android.cnkimoble.request.JsonUtil;
import com.drarorel.android.cnkimoble.request.PayRequestUtil;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimobile.cnkiexpress.CnkiExpress;

public class RechargeByCNKIActivity extends CommonBaseActivity implements View.OnClickListener {

    private Button mBtnConfirm;
    private EditText mEtCardNo, mEtPassword;
    private TextView mTvOrderPhone, mTvOrderOnline;
    /**
     * Created in initData and shared by both network steps; checkRechargeResult reads its
     * authorization, so it must exist before any click reaches confirmRecharge.
     */
    private PayManager mPayManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_by_cnki);
        setDefaultInit();
    }

    @Override
    public void initView() {
        setCommonTitleBarTitle(R.string.cnki_card_recharge_2);
        mBtnConfirm = (Button) findViewById(R.id.btn_confirm_recharge_by_cnki);
        mEtCardNo = (EditText) findViewById(R.id.et_cnki_cardno_recharge_by_cnki);
        mEtPassword = (EditText) findViewById(R.id.et_password_recharge_by_cnki);
        mTvOrderPhone = (TextView) findViewById(R.id.tv_order_card_by_phone);
        mTvOrderOnline = (TextView) findViewById(R.id.tv_order_card_online);
    }

    @Override
    public void initData() {
        // A fresh manager per activity instance, initialised with this activity before any card is
        // set on it.
        mPayManager = new PayManager();
        mPayManager.init(this);
    }

    @Override
    public void initListener() {
        setCommonTitleBackListener();
        mBtnConfirm.setOnClickListener(this);
        mTvOrderPhone.setOnClickListener(this);
        mTvOrderOnline.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm_recharge_by_cnki:
                confirmRecharge();
                break;
            case R.id.tv_order_card_by_phone:
                orderByPhone();
                break;
            case R.id.tv_order_card_online:
                orderOnline();
                break;
            default:
                break;
        }
    }

    /**
     * Both inputs are trimmed first, so a field holding only spaces, such as "   ", becomes "" and
     * is rejected with its own toast before any request is made.
     */
    private void confirmRecharge() {
        String cardNo = mEtCardNo.getText().toString().trim();
        if (TextUtils.isEmpty(cardNo)) {
            showToast(R.string.cnki_cardno_cannot_be_empty);
            return;
        }

        String password = mEtPassword.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            showToast(R.string.cnki_cardpwd_cannot_be_empty);
            return;
        }

        // The card is stored on the manager ahead of the prepay request that follows.
        mPayManager.setRechargeCard(cardNo, password);

        // Only "E0056" leads on to the check step; any other code shows the server's ErrorMessage,
        // or the generic failure string when that message is missing or empty.
        mPayManager.getPrePayInfo("0", "6", new PayManager.PrePayResultCallback() {
            @Override
            public void onResponse(String result) {
                LogSuperUtil.i("my_debug_pay_log","result=" + result);
                String errCode = JsonUtil.getFieldValue(result, "ErrorCode");
                if ("E0056".equals(errCode)) {
                    String transactionCode = JsonUtil.getFieldValue(result, "TransactionCode");
                    checkRechargeResult(transactionCode);
                } else {
                    String msg = JsonUtil.getFieldValue(result, "ErrorMessage");
                    if (TextUtils.isEmpty(msg)) {
                        showToast(R.string.recharge_fail);
                    } else {
                        showToast(msg);
                    }
                }
            }
        });
    }

    private void checkRechargeResult(String transactionCode) {
        // Depends on mPayManager already holding its authorization from the earlier init and
        // prepay steps.
        PayRequestUtil.check(transactionCode, mPayManager.getAuthorization(), new OkHttpUtil.MyOkHttpCallBack() {
            @Override
            public void onSucc(String result) {
                LogSuperUtil.i("my_debug_pay_log","result=" + result);
                String errCode = JsonUtil.getFieldValue(result, "ErrorCode");
                int errorCode;
                // The string code is mapped to 0 for "E0056", 1 for "E0057" and -1 otherwise; 0
                // and 1 both count as success, and the original string, not the number, is
                // forwarded as the "error_code" extra.
                switch (errCode) {
                    case "E0056":
                        errorCode = 0;
                        break;
                    case "E0057":
                        errorCode = 1;
                        break;
                    default:
                        errorCode = -1;
                        break;
                }
                if (errorCode == 0 || errorCode == 1) {
                    showToast(R.string.recharge_succ);
                    Intent intent = new Intent(mContext, RechargeResultActivity.class);
                    intent.putExtra("error_code", errCode);
                    startActivity(intent);
                    // Closing this screen means Back from the result page does not return to the
                    // filled-in card form.
                    finish();
                } else {
                    showToast(R.string.recharge_fail);
                }
            }

            @Override
            public void onFail(String msg) {
                LogSuperUtil.i("my_debug_pay_log","msg=" + msg);
                // Transport failures show the callback's message text directly, with no fallback
                // string.
                showToast(msg);
            }
        });
    }

    private void orderByPhone() {
        Intent intent = new Intent();
        // ACTION_CALL places the call straight away rather than opening the dialer, which on
        // Android needs the CALL_PHONE permission; the number comes from a string resource.
        intent.setAction(Intent.ACTION_CALL);
        Uri phoneUri = Uri.parse("tel:" + getResources().getString(R.string.order_card_phone));
        intent.setData(phoneUri);
        startActivity(intent);
    }

    private void orderOnline() {
        Intent intent = new Intent(mContext, HomeWebViewActivity.class);
        // The page address is the CnkiExpress base URL with "/clientOrder.jsp" appended, handed to
        // the web view under the "url" extra.
        intent.putExtra("url", CnkiExpress.getBaseUrl() + "/clientOrder.jsp");
        startActivity(intent);
    }
}
