/*
 * Shows a tappable phone number. A tap requests CALL_PHONE through RxPermissionManager and, once
 * it is granted, calls the number on display. onClick reports each click to ViewClickedEventAspect
 * in a finally block, using a join point prepared once in the static initializer.
 */
package com.drarorel.android.cnkimoble.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.logger.aspectj.ViewClickedEventAspect;
import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.base.CommonBaseActivity;
import com.tbruyelle.rxpermissions.RxPermissionManager;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class AboutRelateActivity extends CommonBaseActivity implements View.OnClickListener {


    private TextView mTvPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_relate);
        setDefaultInit();
    }

    @Override
    protected void initView() {
        setCommonTitleBarTitle("关于机构关联");
        // The text of this view is the number that toCallPhone dials.
        mTvPhone = (TextView) findViewById(R.id.tv_phone_about_relate);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        setCommonTitleBackListener();
        // mTvPhone must already be found in initView before this listener can be attached.
        mTvPhone.setOnClickListener(this);
    }


    private static org.aspectj.lang.JoinPoint.StaticPart ajc$tjp_0 = null;

    static {
        ajc$preClinit();
    }

    @Override
    public void onClick(View view) {
        // The join point is reported in finally, so clicks on any id are logged, not only the
        // phone view.
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
        try {
            switch (view.getId()) {
                case R.id.tv_phone_about_relate:
                    toCallPhone();
                    break;
            }
        } finally {
            ViewClickedEventAspect.aspectOf().viewClicked(joinPoint);
        }
    }

    /**
     * 拨打电话
     */
    private void toCallPhone() {
        // There are three outcomes. When granted, it dials ACTION_CALL with "tel:" plus the
        // trimmed text, so " 123 " becomes tel:123. A one-time denial shows a toast. A denial with
        // never-ask-again opens a dialog that points to the permission settings.
        RxPermissionManager.executePermission(this, Manifest.permission.CALL_PHONE, new RxPermissionManager.RxPermissionRequestCallback() {
            @Override
            public void granted(String permission) {
                String toCallPhoneNumber = mTvPhone.getText().toString().trim();
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" + toCallPhoneNumber));
                startActivity(intent);
            }

            @Override
            public void deniedOnce(String permission) {
                showToast(R.string.text_about_relate_you_deny_phone_permission);
            }

            @Override
            public void deniedWithNeverAskAgain(String permission) {
                String dialogMessageNeedPermission = getResources().getString(R.string.text_about_relate_phone_permission);
                RxPermissionManager.showPermissionSettingDialog(AboutRelateActivity.this, dialogMessageNeedPermission);
            }
        });
    }


    private static void ajc$preClinit() {
        // Builds the static part describing onClick's execution; the static initializer runs it
        // once.
        Factory factory = new Factory("AboutRelateActivity.java", AboutRelateActivity.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.drarorel.android.cnkimoble.activity.AboutRelateActivity", "android.view.View", "view", "", "void"), 40);
    }


}
