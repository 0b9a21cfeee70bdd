/*
 * Home-screen prompt whose login text opens LoginActivity. The overridden hooks supply the layout
 * id, find the login text in mControllerview, and attach this view as its click listener.
 */
package com.drarorel.android.cnkimoble.controllerview;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.activity.LoginActivity;

/**
 * description:登录提示视图
 */
public class LoginTipView extends BaseControllerView implements View.OnClickListener {

    private TextView mTvLogin;

    public LoginTipView(Context context) {
        super(context);
    }

    public LoginTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoginTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.layout_login_tip_home;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        // initListener dereferences mTvLogin, so it relies on this lookup having run first.
        mTvLogin = (TextView) mControllerview.findViewById(R.id.tv_login_login_tip_home);

    }

    @Override
    protected void initListener() {
        mTvLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the login text's id is handled; clicks from any other view do nothing.
        switch (v.getId()) {
            case R.id.tv_login_login_tip_home:
                Intent intent = new Intent(mContext, LoginActivity.class);
                mContext.startActivity(intent);
                break;
        }
    }
}
