/*
 * Screen shown when no mobile number is bound, offering a link that opens a chat with customer
 * service in an external chat app. The click handler opens the chat URI only if one of two chat
 * client packages is installed and some activity resolves the intent; otherwise the click does
 * nothing visible. Every click, handled or not, is reported to ViewClickedEventAspect.
 */
package com.drarorel.android.cnkimoble.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.logger.aspectj.ViewClickedEventAspect;
import com.drarorel.android.cnkimobile.R;
import com.drarorel.android.cnkimoble.base.CommonBaseActivity;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 未绑定手机
 */
public class NotBoundMobileActivity extends CommonBaseActivity implements View.OnClickListener{

    /**
     * Filled in by ajc$preClinit from the static initialiser, so it is ready before the first
     * onClick.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    private TextView mTvContactCustomerService;

    static {
        ajc$preClinit();
    }

    // 点击事件统计的切入点
    private static void ajc$preClinit() {
        Factory factory;
        ajc$tjp_0 = (factory = new Factory("NotBoundMobileActivity.java", NotBoundMobileActivity.class))
                .makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.drarorel.android.cnkimoble.activity.NotBoundMobileActivity",
                "android.view.View", "v", "", "void"), 46);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_not_bound_mobile);
        setDefaultInit();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        setCommonTitleBarTitle(R.string.title_device_unbind);
        mTvContactCustomerService = (TextView) findViewById(R.id.tv_contact_customer_service_not_bound_mobile);
    }

    @Override
    protected void initListener() {
        setCommonTitleBackListener();
        mTvContactCustomerService.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, v);
        try {
            switch (v.getId()) {
                // No default branch here, so clicks on any other view only reach the reporting in
                // the finally block.
                case R.id.tv_contact_customer_service_not_bound_mobile:
                    //腾讯QQ
                    if (isQQClientAvailable(this)) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=100000001"));
                        // Without this check startActivity would throw ActivityNotFoundException
                        // if no installed activity handles the chat URI.
                        if(isValidIntent(mContext,intent)){
                            startActivity(intent);
                        }
                    }
                    break;
            }
        } finally {
            ViewClickedEventAspect.aspectOf().viewClicked(point);
        }

    }

    /**
     * 判断是否安装QQ
     */
    private boolean isQQClientAvailable(Context context) {
        final PackageManager packageManager = context.getPackageManager();
        // Scans every installed package and returns true at the first package name equal, ignoring
        // case, to either listed name. A null package list counts as not installed.
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equalsIgnoreCase("com.tencent.qqlite") || pn.equalsIgnoreCase("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断activity是否存在
     */
    private boolean isValidIntent(Context context, Intent intent) {
        PackageManager pm = context.getPackageManager();
        // Any activity able to handle the intent makes this true; the list is not checked for null
        // before isEmpty.
        List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
        if (list.isEmpty()) {
            return false;
        } else {
            return true;
        }
    }
}
