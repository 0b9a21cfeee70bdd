/*
 * First step of a mobile-card recharge: the user picks one of four amounts and moves on to
 * RechargeByMobileStep2Activity. The radio group's listener stores 50, 100, 300 or 500 in mMoney,
 * and nextStep refuses to continue while it still holds -1. The chosen amount is passed on as the
 * string extra "recharge_money".
 */
package com.drarorel.android.cnkimoble.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.base.CommonBaseActivity;

public class RechargeByMobileActivity extends CommonBaseActivity implements View.OnClickListener {
    private TextView mTvNextStep;
    private RadioGroup mRg;

    /**
     * -1 marks "nothing chosen yet"; any non-negative value lets nextStep proceed.
     */
    private int mMoney = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_by_mobile);
        setDefaultInit();
    }

    @Override
    public void initView() {
        setCommonTitleBarTitle(R.string.mobile_recharge_card);

        mRg = (RadioGroup) findViewById(R.id.rg_recharge_by_mobile);
        mTvNextStep = (TextView) findViewById(R.id.tv_next_step_recharge_by_mobile);
    }

    @Override
    public void initData() {
    }

    @Override
    public void initListener() {
        setCommonTitleBackListener();
        mRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // An id that matches none of the four buttons leaves the previously chosen amount
                // unchanged.
                if (checkedId == R.id.rb_50_recharge_by_mobile) {
                    rechargeMoney(50);
                } else if (checkedId == R.id.rb_100_recharge_by_mobile) {
                    rechargeMoney(100);
                } else if (checkedId == R.id.rb_300_recharge_by_mobile) {
                    rechargeMoney(300);
                } else if (checkedId == R.id.rb_500_recharge_by_mobile) {
                    rechargeMoney(500);
                }
            }
        });
        mTvNextStep.setOnClickListener(this);
    }

    private void rechargeMoney(int money) {
        mMoney = money;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_next_step_recharge_by_mobile) {
            nextStep();
        }
    }

    private void nextStep() {
        if (mMoney < 0) {
            showToast(getResources().getString(R.string.please_select_money));
        } else {
            Intent intent = new Intent(this, RechargeByMobileStep2Activity.class);
            // Sent as text, for example 300 becomes "300", because step two reads it with
            // getStringExtra.
            intent.putExtra("recharge_money", "" + mMoney);
            startActivity(intent);

            // 禁止跳转回来
            finish();
        }
    }
}
