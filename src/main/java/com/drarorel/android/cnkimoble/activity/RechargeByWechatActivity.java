/*
 * Runs a top-up screen where the user picks one of eight fixed amounts or types a custom one, sees
 * the payable sum and a voucher bonus, and then asks PayManager for prepay data. Selection state
 * is held in mMoney, in two parallel lists of tile labels and in a map from each amount tile to
 * its value; onClick feeds onSelectTextView and onSelectMoney so that all three stay in step. The
 * custom-amount field writes mMoney directly through its text watcher. toRecharge checks mMoney
 * and an installed package before sending the request. The activity listens on EventBus from
 * onCreate to onDestroy and closes itself on a matching FinishActivityEvent.
 */
package com.drarorel.android.cnkimoble.activity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.base.CommonBaseActivity;
import com.drarorel.android.cnkimoble.pay.FinishActivityEvent;
import com.drarorel.android.cnkimoble.pay.PayInfoReWriteManager;
import com.drarorel.android.cnkimoble.pay.PayManager;
import com.drarorel.android.cnkimoble.request.JsonUtil;
import com.drarorel.android.cnkimoble.util.DecimalInputTextWatcher;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;
import com.drarorel.android.cnkimoble.util.TextColorUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class RechargeByWechatActivity extends CommonBaseActivity implements
        View.OnClickListener {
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
     * The amount toRecharge sends. It is -1 before any selection, 0 while the Other tile is chosen
     * and nothing has been typed, and otherwise a tile value or the parsed custom input.
     */
    private double mMoney = -1;

    /**
     * Holds the first label of each fixed tile. mTvList2 holds the second labels plus mTvOther, so
     * it has one more entry, because the Other tile has no first label.
     */
    private List<TextView> mTvList1;
    private List<TextView> mTvList2;

    private PayManager mPayManager;

    /**
     * Keys are tile view instances and values are their amounts. Other maps to 0.0, which
     * onSelectMoney treats as custom-entry mode.
     */
    private Map<RelativeLayout, Double> mRlMoneyMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_by_wechat);
        setDefaultInit();

        // Preselects the 100 tile so the screen opens with the pay button enabled and 100.00 shown
        // as payable. This relies on initData having filled mTvList1, mTvList2 and mRlMoneyMap by
        // this point.
        onSelectTextView(mTv1001, mTv1002);
        onSelectMoney(100.0);

        // Paired with the unregister in onDestroy, so events are only received while the activity
        // is alive.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void initView() {
        setCommonTitleBarTitle(R.string.wechat_recharge);

        mTvRecharge = (TextView) findViewById(R.id.tv_recharge_by_wechat);
        mRl30 = (RelativeLayout) findViewById(R.id.rl_30_recharge_by_wechat);
        mRl50 = (RelativeLayout) findViewById(R.id.rl_50_recharge_by_wechat);
        mRl100 = (RelativeLayout) findViewById(R.id.rl_100_recharge_by_wechat);
        mRl200 = (RelativeLayout) findViewById(R.id.rl_200_recharge_by_wechat);
        mRl300 = (RelativeLayout) findViewById(R.id.rl_300_recharge_by_wechat);
        mRl500 = (RelativeLayout) findViewById(R.id.rl_500_recharge_by_wechat);
        mRl1000 = (RelativeLayout) findViewById(R.id.rl_1000_recharge_by_wechat);
        mRl2000 = (RelativeLayout) findViewById(R.id.rl_2000_recharge_by_wechat);
        mRlOther = (RelativeLayout) findViewById(R.id.rl_other_recharge_by_wechat);
        mEtMoney = (EditText) findViewById(R.id.et_money_recharge_by_wechat);
        mTvMoney = (TextView) findViewById(R.id.tv_money_recharge_by_wechat);
        mTvTicket = (TextView) findViewById(R.id.tv_ticket_gift_recharge_by_wechat);
        mRlCustomRecharge = (RelativeLayout) findViewById(R.id.rl_custom_recharge_by_wechat);

        mTv301 = (TextView) findViewById(R.id.tv_30_1_recharge_by_wechat);
        mTv302 = (TextView) findViewById(R.id.tv_30_2_recharge_by_wechat);
        mTv501 = (TextView) findViewById(R.id.tv_50_1_recharge_by_wechat);
        mTv502 = (TextView) findViewById(R.id.tv_50_2_recharge_by_wechat);
        mTv1001 = (TextView) findViewById(R.id.tv_100_1_recharge_by_wechat);
        mTv1002 = (TextView) findViewById(R.id.tv_100_2_recharge_by_wechat);
        mTv2001 = (TextView) findViewById(R.id.tv_200_1_recharge_by_wechat);
        mTv2002 = (TextView) findViewById(R.id.tv_200_2_recharge_by_wechat);
        mTv3001 = (TextView) findViewById(R.id.tv_300_1_recharge_by_wechat);
        mTv3002 = (TextView) findViewById(R.id.tv_300_2_recharge_by_wechat);
        mTv5001 = (TextView) findViewById(R.id.tv_500_1_recharge_by_wechat);
        mTv5002 = (TextView) findViewById(R.id.tv_500_2_recharge_by_wechat);
        mTv10001 = (TextView) findViewById(R.id.tv_1000_1_recharge_by_wechat);
        mTv10002 = (TextView) findViewById(R.id.tv_1000_2_recharge_by_wechat);
        mTv20001 = (TextView) findViewById(R.id.tv_2000_1_recharge_by_wechat);
        mTv20002 = (TextView) findViewById(R.id.tv_2000_2_recharge_by_wechat);
        mTvOther = (TextView) findViewById(R.id.tv_other_recharge_by_wechat);
    }

    @Override
    public void initData() {
        // Iteration order over this map does not matter, because onSelectMoney visits every tile
        // and styles each one.
        mRlMoneyMap = new HashMap<>();
        mRlMoneyMap.put(mRl30, 30.0);
        mRlMoneyMap.put(mRl50, 50.0);
        mRlMoneyMap.put(mRl100, 100.0);
        mRlMoneyMap.put(mRl200, 200.0);
        mRlMoneyMap.put(mRl300, 300.0);
        mRlMoneyMap.put(mRl500, 500.0);
        mRlMoneyMap.put(mRl1000, 1000.0);
        mRlMoneyMap.put(mRl2000, 2000.0);
        mRlMoneyMap.put(mRlOther, 0.0);

        // Must be ready before any click can reach toRecharge, which calls getPrePayInfo on it.
        mPayManager = new PayManager();
        mPayManager.init(this);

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
        // mTvOther goes only into the second list, so the second loop in onSelectTextView can
        // highlight it while the first loop clears every first label.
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

        // Besides the decimal handling done by DecimalInputTextWatcher, the callback below keeps
        // mMoney, the payable text and the pay button in line with the typed amount.
        mEtMoney.addTextChangedListener(new DecimalInputTextWatcher(mEtMoney,
                4, 2, new DecimalInputTextWatcher.TextWatcherCallBack() {
            @Override
            public void customAfterTextChanged(Editable editable) {
                String str = editable.toString().trim();
                // Empty text gives the placeholder text and a disabled button. Text that cannot be
                // parsed counts as 0, which also disables the button.
                boolean isValid = false;
                if (str.length() > 0) {
                    double money = 0.0;
                    try {
                        money = Double.parseDouble(str);
                    } catch (Exception ex) {
                        money = 0.0;
                    }

                    isValid = money > 0;

                    // Amounts above 3000 are still stored and keep the button enabled, with only a
                    // toast as warning. For example, typing 3500 sets mMoney to 3500, and
                    // toRecharge then refuses it with the same toast.
                    mMoney = money;
                    if (mMoney > 3000) {
                        showToast(R.string.tip_input_less_than_3000);
                    }

                    setShouldPayText(money);
                } else {
                    setShouldPayText(-1);
                }

                setPayEnable(isValid);
            }
        }));
    }

    private void setShouldPayText(double money) {
        // -1 is the sentinel for "no amount": the label reverts to its plain resource text and the
        // voucher line is cleared.
        if (money == -1) {
            mTvMoney.setText(getResources().getString(R.string.text_should_pay_money));
            mTvTicket.setText("");
        } else {
            // The amount is formatted to two decimals and highlighted after the label. For
            // example, 150 gives "150.00元" followed by the voucher text from getTicketDesc, here
            // "20".
            String moneyStr = String.format("%.2f", money);
            mTvMoney.setText(TextColorUtil.createHighlightText(
                    getResources().getString(R.string.text_should_pay_money),
                    moneyStr + "元", "", Color.parseColor("#ff8800")));

            String ticketDesc = getTicketDesc(money);
            mTvTicket.setText(ticketDesc);
        }
    }

    private void setPayEnable(boolean enable) {
        // The enabled state and the background colour are always changed together, so the colour
        // shows whether a click will do anything.
        mTvRecharge.setEnabled(enable);
        if (enable) {
            mTvRecharge.setBackgroundColor(Color.parseColor("#ff8800"));
        } else {
            mTvRecharge.setBackgroundColor(Color.parseColor("#ffcc99"));
        }
    }

    /**
     * 根据充值金额显示赠送的代金券数额
     *
     * @param money 充值金额
     * @return 赠送的代金券数额
     */
    private String getTicketDesc(double money) {
        String ticketMoney = "";
        // Non-positive amounts get no voucher text. Amounts below 100 get only the generic coupon
        // string.
        if (money <= 0.0) {
            return ticketMoney;
        }
        if (money <100.0){
            ticketMoney = getResources().getString(R.string.text_with_coupon);
            return ticketMoney;
        }
        // Bands are 100 wide, with the lower bound inclusive and the upper bound exclusive. For
        // example, 250 gives "50", exactly 1000 gives "450", 2999.99 gives "1320", and anything
        // from 3000 up gives "1500".
        if (money < 200.0) {
            ticketMoney = "20";
        } else if (money < 300.0) {
            ticketMoney = "50";
        } else if (money < 400.0) {
            ticketMoney = "100";
        } else if (money < 500.0) {
            ticketMoney = "120";
        } else if (money < 600.0) {
            ticketMoney = "200";
        } else if (money < 700.0) {
            ticketMoney = "220";
        } else if (money < 800.0) {
            ticketMoney = "250";
        } else if (money < 900.0) {
            ticketMoney = "300";
        } else if (money < 1000.0) {
            ticketMoney = "320";
        } else if (money < 1100.0) {
            ticketMoney = "450";
        } else if (money < 1200.0) {
            ticketMoney = "470";
        } else if (money < 1300.0) {
            ticketMoney = "500";
        } else if (money < 1400.0) {
            ticketMoney = "550";
        } else if (money < 1500.0) {
            ticketMoney = "570";
        } else if (money < 1600.0) {
            ticketMoney = "650";
        } else if (money < 1700.0) {
            ticketMoney = "670";
        } else if (money < 1800.0) {
            ticketMoney = "700";
        } else if (money < 1900.0) {
            ticketMoney = "750";
        } else if (money < 2000.0) {
            ticketMoney = "770";
        } else if (money < 2100.0) {
            ticketMoney = "1000";
        } else if (money < 2200.0) {
            ticketMoney = "1020";
        } else if (money < 2300.0) {
            ticketMoney = "1050";
        } else if (money < 2400.0) {
            ticketMoney = "1100";
        } else if (money < 2500.0) {
            ticketMoney = "1120";
        } else if (money < 2600.0) {
            ticketMoney = "1200";
        } else if (money < 2700.0) {
            ticketMoney = "1220";
        } else if (money < 2800.0) {
            ticketMoney = "1250";
        } else if (money < 2900.0) {
            ticketMoney = "1300";
        } else if (money < 3000.0) {
            ticketMoney = "1320";
        } else if (money >= 3000.0) {
            ticketMoney = "1500";
        }
        // The chosen number is placed between the text_with and text_yuan_coupon strings.
        return getResources().getString(R.string.text_with) + ticketMoney + getString(R.string.text_yuan_coupon);
    }

    /**
     * 设置选中的充值金额
     *
     * @param money 选中的充值金额
     */
    private void onSelectMoney(double money) {
        boolean isValidMoney = false;
        // Each tile is selected or unselected according to whether its mapped amount equals money.
        // The Double is unboxed for an exact comparison, which works for the whole-number values
        // stored in the map.
        Set<RelativeLayout> keySet = mRlMoneyMap.keySet();
        for (RelativeLayout rl : keySet) {
            if (mRlMoneyMap.get(rl) == money) {
                isValidMoney = true;
                rl.setBackgroundResource(R.drawable.bg_recharge_selected);
            } else {
                rl.setBackgroundResource(R.drawable.bg_recharge_unselected);
            }
        }

        // A value that matches no tile hides the custom field, disables payment and resets the
        // payable text, and mMoney is left unchanged.
        if (!isValidMoney) {
            mRlCustomRecharge.setVisibility(View.GONE);
            setPayEnable(false);
            setShouldPayText(-1);
            return;
        }

        mMoney = money;
        // The Other tile clears any earlier custom input and shows the field. Payment stays
        // disabled, and mMoney stays 0 until the watcher stores a typed amount.
        if (mMoney == 0) {
            mEtMoney.setText("");
            mRlCustomRecharge.setVisibility(View.VISIBLE);
            setPayEnable(false);
        } else {
            // For a fixed tile, any custom text left in the hidden field is kept but ignored,
            // because mMoney now holds the tile value.
            setShouldPayText(money);
            mRlCustomRecharge.setVisibility(View.GONE);
            setPayEnable(true);
        }
    }

    private void toRecharge() {
        // Checks run in this order: a positive amount, the 3000 limit, then the installed package.
        // Only if all three pass is anything stored or requested.
        if (mMoney <= 0) {
            showToast(getResources().getString(R.string.please_select_money));
            return;
        }
        if (mMoney > 3000) {
            showToast(R.string.tip_input_less_than_3000);
            return;
        }
        Context context = mContext;
        if (!isWeixinAvailable(context)) {
            showToast(R.string.please_install_WeChat_client);
            return;
        }

        // String concatenation uses Double.toString, so 100.0 becomes "100.0" and 12.5 becomes
        // "12.5".
        String moneyStr = "" + mMoney;

        // The cash amount is recorded before the request is sent, so it is already set when the
        // callback runs.
        PayInfoReWriteManager.getInstance().setCash(moneyStr);

        mPayManager.getPrePayInfo(moneyStr, "11", new PayManager.PrePayResultCallback() {
            @Override
            public void onResponse(final String result) {
                LogSuperUtil.i("my_debug_pay_log", "result=" + result);
                // Only the ErrorCode "E0051" is handled as success, and the prepay fields are read
                // and logged. Any other value, including null, shows the create-order failure
                // toast.
                String errorCode = JsonUtil.getFieldValue(result, "ErrorCode");
                if ("E0051".equals(errorCode)) {
                    String timeStamp = JsonUtil.getFieldValue(result, "Timestamp");
                    String prepayId = JsonUtil.getFieldValue(result, "Prepayid");
                    String nonceStr = JsonUtil.getFieldValue(result, "Noncestr");
                    String sign = JsonUtil.getFieldValue(result, "Sign");
                    LogSuperUtil.i("my_debug_pay_log", "timeStamp=" + timeStamp + "," +
                            "\nprepayId=" + prepayId + "," +
                            "\nnonceStr=" + nonceStr + ",\nsign=" + sign);

                    String transactionCode = JsonUtil.getFieldValue(result, "TransactionCode");
                } else {
                    showToast(R.string.create_order_fail);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each tile passes its own two labels and its amount. Clicks from views with other ids
        // fall through and do nothing.
        int id = v.getId();
        if (id == R.id.rl_30_recharge_by_wechat) {
            onSelectTextView(mTv301, mTv302);
            onSelectMoney(30.0);
        } else if (id == R.id.rl_50_recharge_by_wechat) {
            onSelectTextView(mTv501, mTv502);
            onSelectMoney(50.0);
        } else if (id == R.id.rl_100_recharge_by_wechat) {
            onSelectTextView(mTv1001, mTv1002);
            onSelectMoney(100.0);
        } else if (id == R.id.rl_200_recharge_by_wechat) {
            onSelectTextView(mTv2001, mTv2002);
            onSelectMoney(200.0);
        } else if (id == R.id.rl_300_recharge_by_wechat) {
            onSelectTextView(mTv3001, mTv3002);
            onSelectMoney(300.0);
        } else if (id == R.id.rl_500_recharge_by_wechat) {
            onSelectTextView(mTv5001, mTv5002);
            onSelectMoney(500.0);
        } else if (id == R.id.rl_1000_recharge_by_wechat) {
            onSelectTextView(mTv10001, mTv10002);
            onSelectMoney(1000.0);
        } else if (id == R.id.rl_2000_recharge_by_wechat) {
            onSelectTextView(mTv20001, mTv20002);
            onSelectMoney(2000.0);
        } else if (id == R.id.rl_other_recharge_by_wechat) {
            // null is passed as the first label, so every first label is deselected and only
            // mTvOther is highlighted.
            onSelectTextView(null, mTvOther);
            onSelectMoney(0.0);
        }
    }

    /**
     * 设置选中的充值金额对应的TextView
     *
     * @param selectedTv1 选中的第一个TextView
     * @param selectedTv2 选中的第二个TextView
     */
    private void onSelectTextView(TextView selectedTv1, TextView selectedTv2) {
        // Labels are compared by reference, so only the exact view passed in is selected, and null
        // matches none.
        for (int i = 0; i < mTvList1.size(); i++) {
            if (selectedTv1 == mTvList1.get(i)) {
                mTvList1.get(i).setSelected(true);
            } else {
                mTvList1.get(i).setSelected(false);
            }
        }
        for (int i = 0; i < mTvList2.size(); i++) {
            if (selectedTv2 == mTvList2.get(i)) {
                mTvList2.get(i).setSelected(true);
            } else {
                mTvList2.get(i).setSelected(false);
            }
        }
    }

    /**
     * 判断手机上是否有微信客户端
     *
     * @param context 用于获取PackageManager的上下文
     * @return 微信已安装返回true，否则返回false
     */
    private boolean isWeixinAvailable(Context context) {
        final PackageManager packageManager = context.getPackageManager();
        // Flags 0 asks only for basic package information. The method returns true on the first
        // entry whose name equals the fixed package name, and false if the list is null or has no
        // match.
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String packageName = pinfo.get(i).packageName;
                if (packageName.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, so finish runs on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FinishActivityEvent finishActivityEvent) {
        // Only flag 10 closes this screen, and events with any other flag are ignored.
        if (finishActivityEvent.getActivityFlag() == 10) {
            finish();
        }
    }
}
