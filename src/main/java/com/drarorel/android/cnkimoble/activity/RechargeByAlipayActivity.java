/*
 * Lets the user pick a preset recharge amount or type one, shows the amount due with a coupon
 * hint, and runs an Alipay payment and its follow-up checks. Tapping a tile goes through onClick,
 * which marks that tile's labels with onSelectTextView and updates the tile backgrounds, mMoney
 * and the pay button with onSelectMoney. Typing in the custom field updates the same state through
 * a text watcher. toRecharge asks PayManager for prepay info and keeps the returned transaction
 * code in tradeId. When mHandler gets an SDK_PAY_FLAG message it either verifies the order with
 * checkOrderState or reports failure through reWriteInfo, and both paths rely on tradeId and
 * mStrMoney having been set by toRecharge.
 */
package com.drarorel.android.cnkimoble.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.base.CommonBaseActivity;
import com.drarorel.android.cnkimoble.net.OkHttpUtil;
import com.drarorel.android.cnkimoble.pay.PayInfoReWriteManager;
import com.drarorel.android.cnkimoble.pay.PayManager;
import com.drarorel.android.cnkimoble.pay.PayResult;
import com.drarorel.android.cnkimoble.request.JsonUtil;
import com.drarorel.android.cnkimoble.request.PayRequestUtil;
import com.drarorel.android.cnkimoble.util.DecimalInputTextWatcher;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.TextColorUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeByAlipayActivity extends CommonBaseActivity implements View.OnClickListener {
    /**
     * Value of Message.what that mHandler accepts as a payment SDK result; any other value falls
     * through to the default branch and is ignored.
     */
    private static final int SDK_PAY_FLAG = 1;
    private String saleid;
    private String orderno;
    private String payInfo;
    private TextView mTvRecharge;
    private RelativeLayout mRl30;
    private RelativeLayout mRl50;
    private RelativeLayout mRl100;
    private RelativeLayout mRl200;
    private RelativeLayout mRl300;
    private RelativeLayout mRl500;
    private RelativeLayout mRl1000;
    private RelativeLayout mRl2000;
    private RelativeLayout mRlOther;
    private EditText mEtMoney;
    private TextView mTvMoney;
    private TextView mTvTicket;
    private RelativeLayout mRlCustomRecharge;
    private TextView mTv301;
    private TextView mTv302;
    private TextView mTv501;
    private TextView mTv502;
    private TextView mTv1001;
    private TextView mTv1002;
    private TextView mTv2001;
    private TextView mTv2002;
    private TextView mTv3001;
    private TextView mTv3002;
    private TextView mTv5001;
    private TextView mTv5002;
    private TextView mTv10001;
    private TextView mTv10002;
    private TextView mTv20001;
    private TextView mTv20002;
    private TextView mTvOther;
    /**
     * Maps each amount tile to its preset amount. The "other" tile maps to 0, and onSelectMoney
     * treats 0 as the signal to open the custom input.
     */
    private Map<RelativeLayout, Double> mRlMoneyMap;
    /**
     * First label of each of the eight preset tiles, in the same order as mTvList2.
     */
    private List<TextView> mTvList1;
    /**
     * Second label of each preset tile, plus mTvOther as a ninth entry, so this list is one longer
     * than mTvList1.
     */
    private List<TextView> mTvList2;
    /**
     * Currently chosen amount. -1 means nothing is chosen yet, and toRecharge refuses any value at
     * or below 0.
     */
    private double mMoney = -1;
    PayManager payManager;
    private String tradeno;
    /**
     * Amount formatted with two decimals by toRecharge; reWriteInfo reports it later as the cash
     * value.
     */
    private String mStrMoney;
    /**
     * Transaction code returned by the prepay call; checkOrderState sends it to confirm the order.
     */
    private String tradeId;


    /**
     * Runs on the thread that built the activity, so the UI calls and activity switches below are
     * made from that thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj must be the map of result fields from the payment SDK; PayResult
                    // reads the status and result text from it.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();

                    LogSuperUtil.i("my_debug_pay_log", "resultStatus=" + resultStatus + ",resultInfo=" + resultInfo);

                    try {
                        // If resultInfo is not valid JSON, the catch only logs it, tradeno, saleid
                        // and orderno keep their old values, and the status check below still
                        // runs.
                        JSONObject jsonObject = new JSONObject(resultInfo);
                        if (jsonObject.has("alipay_trade_app_pay_response")) {
                            JSONObject job = jsonObject.getJSONObject("alipay_trade_app_pay_response");
                            if (job.has("trade_no")) {
                                tradeno = job.getString("trade_no");
                            }
                            if (job.has("seller_id")) {
                                saleid = job.getString("seller_id");
                            }
                            if (job.has("out_trade_no")) {
                                orderno = job.getString("out_trade_no");
                            }
                        }
                    } catch (JSONException e) {
                        LogSuperUtil.e("my_debug_pay_log", "e=" + e);

                    }

                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        checkOrderState();
                    } else {
                        // Every non-success status is reported as failed through reWriteInfo. Only
                        // a status other than "6001" also opens the result screen and closes this
                        // activity; with "6001" the user stays here and can pick again.
                        reWriteInfo(false);

                        if (!"6001".equals(resultStatus)) {
                            Intent intent = new Intent(mContext, RechargeResultActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_by_alipay);

        setDefaultInit();
        // Preselects the 100 tile. onSelectTextView and onSelectMoney read mTvList1, mTvList2 and
        // mRlMoneyMap, so initData must already have filled them.
        onSelectTextView(mTv1001, mTv1002);
        double money = 100;
        // With 100, onSelectMoney highlights mRl100, sets mMoney to 100, hides the custom input
        // and enables the pay button.
        onSelectMoney(money);
    }

    @Override
    public void initView() {
        setCommonTitleBarTitle(R.string.alipay);
        mTvRecharge = (TextView) findViewById(R.id.tv_recharge_by_alipay);
        mRl30 = (RelativeLayout) findViewById(R.id.rl_30_recharge_by_alipay);
        mRl50 = (RelativeLayout) findViewById(R.id.rl_50_recharge_by_alipay);
        mRl100 = (RelativeLayout) findViewById(R.id.rl_100_recharge_by_alipay);
        mRl200 = (RelativeLayout) findViewById(R.id.rl_200_recharge_by_alipay);
        mRl300 = (RelativeLayout) findViewById(R.id.rl_300_recharge_by_alipay);
        mRl500 = (RelativeLayout) findViewById(R.id.rl_500_recharge_by_alipay);
        mRl1000 = (RelativeLayout) findViewById(R.id.rl_1000_recharge_by_alipay);
        mRl2000 = (RelativeLayout) findViewById(R.id.rl_2000_recharge_by_alipay);
        mRlOther = (RelativeLayout) findViewById(R.id.rl_other_recharge_by_alipay);
        mEtMoney = (EditText) findViewById(R.id.et_money_recharge_by_alipay);
        mTvMoney = (TextView) findViewById(R.id.tv_money_recharge_by_alipay);
        mTvTicket = (TextView) findViewById(R.id.tv_ticket_gift_recharge_by_alipay);
        mRlCustomRecharge = (RelativeLayout) findViewById(R.id.rl_custom_recharge_by_alipay);

        mTv301 = (TextView) findViewById(R.id.tv_30_1_recharge_by_alipay);
        mTv302 = (TextView) findViewById(R.id.tv_30_2_recharge_by_alipay);
        mTv501 = (TextView) findViewById(R.id.tv_50_1_recharge_by_alipay);
        mTv502 = (TextView) findViewById(R.id.tv_50_2_recharge_by_alipay);
        mTv1001 = (TextView) findViewById(R.id.tv_100_1_recharge_by_alipay);
        mTv1002 = (TextView) findViewById(R.id.tv_100_2_recharge_by_alipay);
        mTv2001 = (TextView) findViewById(R.id.tv_200_1_recharge_by_alipay);
        mTv2002 = (TextView) findViewById(R.id.tv_200_2_recharge_by_alipay);
        mTv3001 = (TextView) findViewById(R.id.tv_300_1_recharge_by_alipay);
        mTv3002 = (TextView) findViewById(R.id.tv_300_2_recharge_by_alipay);
        mTv5001 = (TextView) findViewById(R.id.tv_500_1_recharge_by_alipay);
        mTv5002 = (TextView) findViewById(R.id.tv_500_2_recharge_by_alipay);
        mTv10001 = (TextView) findViewById(R.id.tv_1000_1_recharge_by_alipay);
        mTv10002 = (TextView) findViewById(R.id.tv_1000_2_recharge_by_alipay);
        mTv20001 = (TextView) findViewById(R.id.tv_2000_1_recharge_by_alipay);
        mTv20002 = (TextView) findViewById(R.id.tv_2000_2_recharge_by_alipay);
        mTvOther = (TextView) findViewById(R.id.tv_other_recharge_by_alipay);
    }

    @Override
    public void initData() {
        // A HashMap does not keep insertion order, but onSelectMoney sets every tile's background
        // on its own, so the order of iteration does not change the result.
        mRlMoneyMap = new HashMap<>();
        mRlMoneyMap.put(mRl30, 30d);
        mRlMoneyMap.put(mRl50, 50d);
        mRlMoneyMap.put(mRl100, 100d);
        mRlMoneyMap.put(mRl200, 200d);
        mRlMoneyMap.put(mRl300, 300d);
        mRlMoneyMap.put(mRl500, 500d);
        mRlMoneyMap.put(mRl1000, 1000d);
        mRlMoneyMap.put(mRl2000, 2000d);
        mRlMoneyMap.put(mRlOther, 0d);

        payManager = new PayManager();
        payManager.init(this);

        mTvList1 = new ArrayList<>();
        mTvList2 = new ArrayList<>();
        mTvList1.add(mTv301);
        mTvList2.add(mTv302);
        mTvList1.add(mTv501);
        mTvList2.add(mTv502);
        mTvList1.add(mTv1001);
        mTvList2.add(mTv1002);
        mTvList1.add(mTv2001);
        mTvList2.add(mTv2002);
        mTvList1.add(mTv3001);
        mTvList2.add(mTv3002);
        mTvList1.add(mTv5001);
        mTvList2.add(mTv5002);
        mTvList1.add(mTv10001);
        mTvList2.add(mTv10002);
        mTvList1.add(mTv20001);
        mTvList2.add(mTv20002);
        // mTvOther goes only into the second list because the "other" tile has a single label;
        // onClick passes null as its first label, which deselects every entry in mTvList1.
        mTvList2.add(mTvOther);
    }

    @Override
    public void initListener() {
        setCommonTitleBackListener();
        mTvRecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toRecharge();
            }
        });
        mRl30.setOnClickListener(this);
        mRl50.setOnClickListener(this);
        mRl100.setOnClickListener(this);
        mRl200.setOnClickListener(this);
        mRl300.setOnClickListener(this);
        mRl500.setOnClickListener(this);
        mRl1000.setOnClickListener(this);
        mRl2000.setOnClickListener(this);
        mRlOther.setOnClickListener(this);
        DecimalInputTextWatcher.TextWatcherCallBack textWatcherCallBack = new DecimalInputTextWatcher.TextWatcherCallBack() {
            @Override
            public void customAfterTextChanged(Editable s) {
                // Empty input shows the placeholder through the -1 sentinel. Input that cannot be
                // parsed is treated as 0, which shows "0.00", clears the coupon text and leaves
                // the pay button disabled.
                String strContent = s.toString().trim();
                boolean isEnable = false;
                if (strContent.length() > 0) {
                    double value = 0;
                    try {
                        value = Double.parseDouble(strContent);
                    } catch (Exception e) {
                        // unparsable input counts as 0
                    }
                    if (value > 0) {
                        isEnable = true;
                    }
                    // mMoney is stored even above 3000; the toast only warns here, and toRecharge
                    // rejects such an amount when the button is pressed.
                    mMoney = value;
                    if (mMoney > 3000) {
                        showToast(R.string.tip_input_less_than_3000);
                    }
                    setShouldPayText(value);
                } else {
                    setShouldPayText(-1);
                }
                setPayEnable(isEnable);
            }
        };
        DecimalInputTextWatcher decimalInputTextWatcher = new DecimalInputTextWatcher(
                mEtMoney, 4, 2, textWatcherCallBack);
        mEtMoney.addTextChangedListener(decimalInputTextWatcher);
    }

    /**
     * -1 is a sentinel that restores the plain "amount to pay" label and clears the coupon line.
     * Any other value is shown with two decimals and highlighted, for example 50 gives "50.00元" in
     * orange.
     */
    private void setShouldPayText(double value) {
        String strShouldPay;
        if (value == -1) {
            mTvMoney.setText(getResources().getString(R.string.text_should_pay_money));
            mTvTicket.setText("");
        } else {
            strShouldPay = String.format("%.2f", value);
            String strColor = "#ff8800";
            mTvMoney.setText(TextColorUtil.createHighlightText(getResources().getString(R.string.text_should_pay_money),
                    strShouldPay + "元", "", Color.parseColor(strColor)));
            String strTicketDesc = getTicketDesc(value);
            mTvTicket.setText(strTicketDesc);
        }
    }

    /**
     * Besides enabling or disabling the button, this swaps its background between a strong orange
     * when enabled and a pale orange when disabled, so the look always matches the state.
     */
    private void setPayEnable(boolean flag) {
        mTvRecharge.setEnabled(flag);
        if (flag) {
            mTvRecharge.setBackgroundColor(Color.parseColor("#ff8800"));
        } else {
            mTvRecharge.setBackgroundColor(Color.parseColor("#ffcc99"));
        }
    }

    /**
     * Returns an empty string for amounts at or below 0 and a generic coupon text below 100. From
     * 100 up it picks the coupon figure from the band the amount falls in and wraps it in the
     * "with … yuan coupon" strings. For example, 250 falls in the band below 300 and gives "50";
     * 1050 gives "450"; anything from 3000 up gives "1500".
     */
    private String getTicketDesc(double value) {
        if (value <= 0) {
            return "";
        }
        if (value < 100) {
            return getResources().getString(R.string.text_with_coupon);
        }
        String strReWrite = "";
        if (value < 200) {
            strReWrite = "20";
        } else if (value < 300) {
            strReWrite = "50";
        } else if (value < 400) {
            strReWrite = "100";
        } else if (value < 500) {
            strReWrite = "120";
        } else if (value < 600) {
            strReWrite = "200";
        } else if (value < 700) {
            strReWrite = "220";
        } else if (value < 800) {
            strReWrite = "250";
        } else if (value < 900) {
            strReWrite = "300";
        } else if (value < 1000) {
            strReWrite = "320";
        } else if (value < 1100) {
            strReWrite = "450";
        } else if (value < 1200) {
            strReWrite = "470";
        } else if (value < 1300) {
            strReWrite = "500";
        } else if (value < 1400) {
            strReWrite = "550";
        } else if (value < 1500) {
            strReWrite = "570";
        } else if (value < 1600) {
            strReWrite = "650";
        } else if (value < 1700) {
            strReWrite = "670";
        } else if (value < 1800) {
            strReWrite = "700";
        } else if (value < 1900) {
            strReWrite = "750";
        } else if (value < 2000) {
            strReWrite = "770";
        } else if (value < 2100) {
            strReWrite = "1000";
        } else if (value < 2200) {
            strReWrite = "1020";
        } else if (value < 2300) {
            strReWrite = "1050";
        } else if (value < 2400) {
            strReWrite = "1100";
        } else if (value < 2500) {
            strReWrite = "1120";
        } else if (value < 2600) {
            strReWrite = "1200";
        } else if (value < 2700) {
            strReWrite = "1220";
        } else if (value < 2800) {
            strReWrite = "1250";
        } else if (value < 2900) {
            strReWrite = "1300";
        } else if (value < 3000) {
            strReWrite = "1320";
        } else if (value >= 3000) {
            strReWrite = "1500";
        }
        strReWrite = getResources().getString(R.string.text_with) + strReWrite + getString(R.string.text_yuan_coupon);
        return strReWrite;
    }

    /**
     * isCustom becomes true when selectedMoney equals some tile's preset, including 0 for the
     * "other" tile. That tile is highlighted and every other tile is reset. A value matching no
     * tile leaves all tiles unselected, hides the custom input, disables paying and shows the
     * placeholder text.
     */
    private void onSelectMoney(double selectedMoney) {
        boolean isCustom = false;
        for (RelativeLayout rl : mRlMoneyMap.keySet()) {
            double money = mRlMoneyMap.get(rl);
            if (money == selectedMoney) {
                rl.setBackgroundResource(R.drawable.bg_recharge_selected);
                isCustom = true;
            } else {
                rl.setBackgroundResource(R.drawable.bg_recharge_unselected);
            }
        }
        if (isCustom) {
            mMoney = selectedMoney;
            // 0 means the "other" tile: the custom field is cleared and shown, and paying stays
            // disabled until the text watcher sees a positive amount.
            if (mMoney == 0) {
                mEtMoney.setText("");
                mRlCustomRecharge.setVisibility(View.VISIBLE);
                setPayEnable(false);
            } else {
                setShouldPayText(selectedMoney);
                mRlCustomRecharge.setVisibility(View.GONE);
                setPayEnable(true);
            }
        } else {
            mRlCustomRecharge.setVisibility(View.GONE);
            setPayEnable(false);
            setShouldPayText(-1);
        }
    }

    /**
     * Checks mMoney against the range (0, 3000] before asking PayManager for prepay info. The
     * amount is sent as a two-decimal string, for example 100 becomes "100.00".
     */
    private void toRecharge() {
        if (mMoney <= 0) {
            showToast(getResources().getString(R.string.please_select_money));
        } else if (mMoney > 3000) {
            showToast(R.string.tip_input_less_than_3000);
        } else {
            mStrMoney = String.format("%.2f", mMoney);
            payManager.getPrePayInfo(mStrMoney, "0", new PayManager.PrePayResultCallback() {
                @Override
                public void onResponse(String result) {
                    LogSuperUtil.i("my_debug_pay_log", "result=" + result);
                    boolean isSucc = false;
                    String errorCode = JsonUtil.getFieldValue(result, "ErrorCode");
                    // Only ErrorCode "E0051" counts as a created order. Any other code, or a
                    // missing field, shows the failure toast and leaves tradeId unchanged.
                    if ("E0051".equals(errorCode)) {
                        isSucc = true;
                    }
                    if (isSucc) {
                        tradeId = JsonUtil.getFieldValue(result, "TransactionCode");
                        LogSuperUtil.i("my_debug_pay_log", "tradeId=" + tradeId);
                    } else {
                        showToast(getString(R.string.fail_to_generate_order));
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Each preset tile selects its own pair of labels and its amount. The "other" tile selects
        // only mTvOther and passes 0 so that onSelectMoney opens the custom input.
        int id = v.getId();
        if (id == R.id.rl_30_recharge_by_alipay) {
            onSelectTextView(mTv301, mTv302);
            onSelectMoney(30);
        } else if (id == R.id.rl_50_recharge_by_alipay) {
            onSelectTextView(mTv501, mTv502);
            onSelectMoney(50);
        } else if (id == R.id.rl_100_recharge_by_alipay) {
            onSelectTextView(mTv1001, mTv1002);
            onSelectMoney(100);
        } else if (id == R.id.rl_200_recharge_by_alipay) {
            onSelectTextView(mTv2001, mTv2002);
            onSelectMoney(200);
        } else if (id == R.id.rl_300_recharge_by_alipay) {
            onSelectTextView(mTv3001, mTv3002);
            onSelectMoney(300);
        } else if (id == R.id.rl_500_recharge_by_alipay) {
            onSelectTextView(mTv5001, mTv5002);
            onSelectMoney(500);
        } else if (id == R.id.rl_1000_recharge_by_alipay) {
            onSelectTextView(mTv10001, mTv10002);
            onSelectMoney(1000);
        } else if (id == R.id.rl_2000_recharge_by_alipay) {
            onSelectTextView(mTv20001, mTv20002);
            onSelectMoney(2000);
        } else if (id == R.id.rl_other_recharge_by_alipay) {
            onSelectTextView(null, mTvOther);
            onSelectMoney(0);
        }
    }


    /**
     * Compares by reference, so at most one view per list is selected. Passing null, or a view
     * that is not in a list, deselects every view in that list.
     */
    private void onSelectTextView(TextView tvSelected1, TextView tvSelected2) {
        for (int i = 0; i < mTvList1.size(); i++) {
            if (tvSelected1 == mTvList1.get(i)) {
                mTvList1.get(i).setSelected(true);
            } else {
                mTvList1.get(i).setSelected(false);
            }
        }
        for (int i = 0; i < mTvList2.size(); i++) {
            if (tvSelected2 == mTvList2.get(i)) {
                mTvList2.get(i).setSelected(true);
            } else {
                mTvList2.get(i).setSelected(false);
            }
        }
    }

    /**
     * Sends tradeId and the PayManager authorization to confirm the order on the server. On a
     * response, ErrorCode "E0056" maps to 1 and "E0057" maps to 0, and both count as success. Any
     * other code is reported as a failure.
     */
    private void checkOrderState() {
        PayRequestUtil.check(tradeId, payManager.getAuthorization(), new OkHttpUtil.MyOkHttpCallBack() {
            @Override
            public void onSucc(String result) {
                LogSuperUtil.i("my_debug_pay_log", getString(R.string.pay_success) + "result=" + result);
                String errorCode = JsonUtil.getFieldValue(result, "ErrorCode");
                int iStatus;
                switch (errorCode) {
                    case "E0056":
                        iStatus = 1;
                        break;
                    case "E0057":
                        iStatus = 0;
                        break;
                    default:
                        iStatus = -1;
                        break;
                }
                // Both branches open RechargeResultActivity and finish this screen. Only the
                // success branch shows a toast, reports success and passes the error code as the
                // "error_code" extra.
                if (iStatus != 0 && iStatus != 1) {
                    reWriteInfo(false);
                    Intent intent = new Intent(mContext, RechargeResultActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    showToast(getString(R.string.recharge_succ));
                    reWriteInfo(true);
                    Intent intent = new Intent(mContext, RechargeResultActivity.class);
                    intent.putExtra("error_code", errorCode);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onFail(String result) {
                reWriteInfo(false);
                LogSuperUtil.i("my_debug_pay_log", getString(R.string.pay_failure) + "result=" + result);
            }
        });
    }

    /**
     * Sets the amount from mStrMoney on the shared PayInfoReWriteManager before reporting, so it
     * must run after toRecharge has set mStrMoney. The server's reply, whether success or failure,
     * is only logged.
     */
    private void reWriteInfo(boolean isSucc) {
        PayInfoReWriteManager.getInstance().setCash(mStrMoney);
        PayInfoReWriteManager.getInstance().infoReWriter(isSucc, new OkHttpUtil.MyOkHttpCallBack() {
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
