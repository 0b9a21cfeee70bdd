package com.android.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.alibaba.fastjson.JSONObject;
import com.android.app.event.EventProcessor;
import com.android.app.manager.UserInfoManager;
import com.android.app.service.AlertService;
import com.android.util.ActivityStack;
import com.android.util.MapUtil;
import com.jalravel.umsapp.aphone.appid98.R;

import java.util.Map;

/**
 * @ClassName AlertForceLogoutActivity
 * @Description 强制下线提示框
 */
public class AlertForceLogoutActivity extends MyBaseActivity {
    private Button btnLogout;
    private Context mContext;

    /**
     * 监听事件
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //获取登录用户信息
            JSONObject jsObj = new JSONObject();
            Map<String,Object> userInfo = UserInfoManager.getInstance().getUserInfo();
            for (String key : userInfo.keySet()) {
                // "check" is forced to the string "false"; every other key is copied through
                // MapUtil.getString.
                if("check".equals(key)){
                    jsObj.put(key, "false");
                }else{
                    jsObj.put(key, MapUtil.getString(userInfo,key));
                }
            }
            UserInfoManager.getInstance().resetUserInfo(mContext, jsObj);
            // Closes every tracked activity before opening login, and this activity finishes
            // itself afterwards as well.
            ActivityStack.getInstance().finishAll();
            //跳转登录界面
            EventProcessor.getEventProcessor().addAction("umsapp://view/login",mContext);
            finish();
        }
    };

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        mContext = this;
        btnLogout = (Button) view.findViewById(R.id.btn_logout);
        btnLogout.setOnClickListener(onClickListener);
        //强制下线后退出AlertService，停止接受服务器消息提醒
        Intent intentService = new Intent(mContext,AlertService.class);
        stopService(intentService);
    }

    @Override
    public int getRootViewId() {
        // This layout must contain btn_logout; initView looks it up and attaches the click
        // listener to it.
        return R.layout.p_force_logout;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key, BACK included, returns false without reaching the superclass handler.
        switch (keyCode) {
            //拦截返回键
            case KeyEvent.KEYCODE_BACK:
                return false;
        }
        return false;
    }
}
