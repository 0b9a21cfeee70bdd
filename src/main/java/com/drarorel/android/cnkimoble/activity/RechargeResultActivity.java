/*
 * Shows the result of a recharge and the user's current balances. onCreate calls setDefaultInit
 * and then getServerData. The initView, initData and initListener hooks bind the views, read the
 * error_code extra and wire up the clicks. showRechargeState maps the stored code to a status
 * text. getServerData asks the server for the balance and hands a successful reply to
 * parseAccountInfo, which fills the balance fields or reveals a retry button. Each click handler
 * builds a join point first and passes it to the click logger in a finally block, so the log entry
 * is written even when the handler throws.
 */
package com.drarorel.android.cnkimoble.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.logger.aspectj.ViewClickedEventAspect;
import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimobile.tip.TipManager;
import com.drarorel.android.cnkimoble.base.CommonBaseActivity;
import com.drarorel.android.cnkimoble.net.OkHttpUtil;
import com.drarorel.android.cnkimoble.request.PersonRequestUtil;
import com.drarorel.android.cnkimoble.request.UserInfoUtil;
import com.drarorel.android.cnkimoble.util.LogSuperUtil;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONObject;

/**
 * 支付完成-查询状态：
 * 1.支付失败
 * 2.支付成功
 * 3.支付中
 */

public class RechargeResultActivity extends CommonBaseActivity implements View.OnClickListener{

    /**
     * Join-point descriptor for this class's onClick(View v), built once by initStaticParts and
     * passed to Factory.makeJP on every click.
     */
    private static JoinPoint.StaticPart onClickStaticPart;
    /**
     * Descriptor for the anonymous title-back listener; it is the first anonymous class in this
     * file, which is why its signature names the class with the $1 suffix.
     */
    private static JoinPoint.StaticPart titleBackClickStaticPart;

    static {
        // Must run before any click arrives, because both click handlers read the static parts
        // this fills in.
        initStaticParts();
    }

    private TextView mTvBack;
    private TextView mTvUserName;
    private TextView mTvAccountBalance;
    private TextView mTicketBalance;
    private TextView mTvState;
    private LinearLayout mLinRecharging;
    private LinearLayout mLinRechargeSucc;

    /**
     * Error code from the launching intent. initData turns an absent extra into the empty string,
     * so it is never null when showRechargeState switches on it.
     */
    private String mErrorCode;
    private TextView mTvRefreshState;
    private TextView mTvGetBalance;

    /**
     * 点击事件日志的切点
     */
    private static void initStaticParts() {
        Factory factory = new Factory("RechargeResultActivity.java", RechargeResultActivity.class);
        onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.drarorel.android.cnkimoble.activity.RechargeResultActivity", "android.view.View", "v", "", "void"), 82);
        Factory titleBackFactory = new Factory("RechargeResultActivity.java", RechargeResultActivity.class);
        titleBackClickStaticPart = titleBackFactory.makeSJP("method-execution", titleBackFactory.makeMethodSig("1", "onClick", "com.drarorel.android.cnkimoble.activity.RechargeResultActivity$1", "android.view.View", "v", "", "void"), 73);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_result);
        setDefaultInit();
        getServerData();

    }

    @Override
    public void initView() {
        //title
        setCommonTitleBarTitle(R.string.recharge_result);

        mTvBack = findViewById(R.id.tv_back_recharge_result);
        mTvUserName = findViewById(R.id.tv_username_recharge_result);
        mTvAccountBalance = findViewById(R.id.tv_account_balance_recharge_result);
        mTicketBalance = findViewById(R.id.tv_ticket_balance_recharge_result);
        mTvState = findViewById(R.id.tv_state_recharge_result);
        mLinRecharging = findViewById(R.id.lin_recharging_recharge_result);
        mLinRechargeSucc = findViewById(R.id.lin_recharge_succ_result);
        // The result block stays hidden until showRechargeState makes it visible.
        mLinRechargeSucc.setVisibility(View.GONE);

        mTvRefreshState = findViewById(R.id.tv_refresh_state_recharge_result);
        mTvGetBalance = findViewById(R.id.tv_get_account_balance_recharge_result);
        // The retry button stays hidden until a balance request or its parsing fails.
        mTvGetBalance.setVisibility(View.GONE);

    }

    @Override
    public void initData() {
        // Assumes MainActivity already holds the signed-in account; the name is shown before any
        // network reply arrives.
        String userName = MainActivity.getMyCnkiAccount().getUserName();
        mTvUserName.setText(userName);

        Intent intent = getIntent();
        mErrorCode = intent.getStringExtra("error_code");
        // A switch on a null String throws NullPointerException, so the empty string is used here
        // instead; it then falls to the failure text.
        if(mErrorCode == null)
            mErrorCode = "";

        showRechargeState();
    }

    @Override
    public void initListener() {
        setCommonTitleBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built before the action runs so that the finally block can always log the click.
                JoinPoint joinPoint = Factory.makeJP(titleBackClickStaticPart, this, this, v);
                try {
                    onBackPressed();
                } finally {
                    ViewClickedEventAspect.aspectOf().viewClicked(joinPoint);
                }
            }
        });
        mTvBack.setOnClickListener(this);
        mTvRefreshState.setOnClickListener(this);
        mTvGetBalance.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
        try {
            int id = v.getId();
            if (id == R.id.tv_back_recharge_result) {
                onBackPressed();
            } else if (id == R.id.tv_refresh_state_recharge_result) {
                // Re-evaluates the stored mErrorCode only; no request is made, so the text is
                // recomputed from the same intent value.
                showRechargeState();
            } else if (id == R.id.tv_get_account_balance_recharge_result) {
                // Retries the balance request, for example after onFail or a parse error has shown
                // this button.
                getServerData();
            }
        } finally {
            ViewClickedEventAspect.aspectOf().viewClicked(joinPoint);
        }
    }

    /**
     * 更新充值状态
     */
    private void showRechargeState() {
        // Swaps the in-progress block for the result block whatever the code is.
        mLinRecharging.setVisibility(View.GONE);
        mLinRechargeSucc.setVisibility(View.VISIBLE);

        int state;
        // E0056 gives state 0 and the success text, and E0057 gives state 1 and the in-progress
        // text. Any other code, such as E0099 or the empty string, gives -1 and the failure text.
        switch (mErrorCode){
            case "E0056":
                state = 0;
                break;
            case "E0057":   //充值中
                state = 1;
                break;

            default:
                state = -1;
                break;
        }

        switch (state){
            case 0:
                mTvState.setText(getString(R.string.recharge_succ));
                break;
            case 1:
                mTvState.setText(getString(R.string.recharging));
                break;
            default:
                mTvState.setText(getString(R.string.recharge_fail));
                break;
        }

    }

    /**
     * 联网获取账户信息
     */
    private void getServerData(){
        //网络数据
        PersonRequestUtil.getAccountBalance(UserInfoUtil.getUserToken(), new OkHttpUtil.MyOkHttpCallBack() {
            @Override
            public void onSucc(String result) {
                LogSuperUtil.i( "my_debug_pay_log","result=" + result);
                parseAccountInfo(result);
            }

            @Override
            public void onFail(String errorInfo) {
                // A network failure reveals the retry button and shows the error text as a toast.
                mTvGetBalance.setVisibility(View.VISIBLE);
                showToast(errorInfo);
            }
        });
    }

    /**
     * 解析返回结果并更新界面
     */
    private void parseAccountInfo(String contentTemp) {
        // Starts true and is cleared on every failure path; the retry button ends up visible
        // exactly when this is false.
        boolean isParser = true;
        try {
            JSONObject jo = new JSONObject(contentTemp);
            if(jo.has("result")){
                // getBoolean throws JSONException when the value is not a boolean; the catch below
                // handles that, without a tip.
                boolean result = jo.getBoolean("result");
                if(result){
                    // Either key being missing throws, jumps to the catch, and leaves both balance
                    // fields unchanged.
                    String userBanlance = jo.getString("userbalance");
                    String userTicket = jo.getString("userticket");

                    LogSuperUtil.i( "my_debug_pay_log","userBanlance="+userBanlance + ",userTicket=" + userTicket);
                    //更新界面
                    mTvAccountBalance.setText(userBanlance);
                    mTicketBalance.setText(userTicket);

                }else{
                    isParser = false;
                    // A reply whose result is false gets tip code -10180, and a reply with no
                    // result key gets -10181, so the two cases can be told apart.
                    TipManager.getInstance().show(this,"-10180");//账户余额信息解析异常
                }
            }else{
                isParser = false;
                TipManager.getInstance().show(this,"-10181");//账户余额信息解析异常
            }
        }catch (Exception e){
            isParser = false;
            // Exceptions are only logged, with no tip shown, but the retry button is still
            // revealed below.
            LogSuperUtil.i( "my_debug_pay_log","e=" +e );
        }

        if(isParser){
            mTvGetBalance.setVisibility(View.GONE);
        }else{
            mTvGetBalance.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        //退出充值界面,回到账户余额界面
        toActivity(BAccountBalanceActivity.class);
        // Finishing here keeps this result screen out of the back stack once the balance screen is
        // opened.
        finish();
    }

}
