/*
 * Turns a PERSONVIEW value into a new personal-page object bound to the given activity and root
 * view. Each call builds a fresh instance, and no instance is cached or reused.
 */
package com.drarorel.android.cnkimobile.person;

import android.view.View;

import com.drarorel.android.cnkimoble.activity.BaseActivity;

public class ObtainPersonView {

    /**
     * 获取需要打开的个人页面视图
     *
     * @param viewtype
     * @return
     */
    public static BasePersonView getPersonView( PersonHomeViewHelper.PERSONVIEW viewtype,
                                                BaseActivity activity, View rootview){
        BasePersonView persionView = null;
        // Switching on a null viewtype throws NullPointerException.
        switch (viewtype){
            case MYFOOTPRINT:
                persionView = new PersonFootPrintViewNet(activity,rootview);
                break;
            case MYCOMMENT:
                persionView = new PersonMyCommnetView(activity,rootview);
                break;
            case MYSUPPORT:
                persionView = new PersonMyPraise(activity,rootview);
                break;
            case SECURITYVIEW:
                persionView = new PersonAccountSecurity(activity,rootview);
                break;
            case PERSONINFO:
                persionView = new PersonInfoView(activity, rootview);
                break;
            case SETTING:
                persionView = new SettingView( activity , rootview );
                break;
        }

        // Any enum value without a case leaves this null, so callers must handle a null result.
        return persionView;
    }
}
