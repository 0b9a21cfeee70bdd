/*
 * Common fields of every collected event, serialized by Gson together with subclass fields; userid
 * and version are read once, when each model object is constructed.
 */
package com.drarorel.android.uoicagent;

import android.text.TextUtils;

import com.drarorel.android.cnkimobile.person.MyCnkiAccount;
import com.drarorel.android.cnkimoble.util.PackageInfoUtil;
import com.google.gson.Gson;

import java.io.Serializable;

public class BaseModel implements Serializable {
    protected String userid = TextUtils.isEmpty(MyCnkiAccount.getInstance().getUserName())?"":MyCnkiAccount.getInstance().getUserName();
    protected String platform= "android";

    public String getJsonStr(){
        return new Gson().toJson(this);
    }
    protected String version= PackageInfoUtil.getVersionName();
}
