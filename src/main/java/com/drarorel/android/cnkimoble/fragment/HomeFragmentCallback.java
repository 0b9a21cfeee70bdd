/*
 * Handles the reply to a sign-in status request for HomeFragment. A reply with result "true" and
 * status "0" shows the sign-in view. Any other status calls hideSign(5000). Failures show the
 * message through CommonUtils.show.
 */
package com.drarorel.android.cnkimoble.fragment;

import android.view.View;

import com.drarorel.android.cnkimoble.net.OkHttpUtil;
import com.drarorel.android.cnkimoble.util.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

class HomeFragmentCallback implements OkHttpUtil.MyOkHttpCallBack {
    final HomeFragment homeFragment;

    HomeFragmentCallback(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public void onSucc(String json) {
        // The reply is ignored once the fragment is no longer added or has been detached, so its
        // views are not touched.
        if (homeFragment.isAdded() && !homeFragment.isDetached()) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                // Both fields are compared as strings; any result other than "true" leaves the
                // views unchanged.
                if (jsonObject.getString("result").equals("true")) {
                    if (jsonObject.getString("status").equals("0")) {
                        homeFragment.mRlSign.setVisibility(View.VISIBLE);
                    } else {
                        //当日已成功签到
                        homeFragment.hideSign(5000);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFail(String message) {
        // Unlike onSucc, this path does not check whether the fragment is still attached.
        CommonUtils.show(homeFragment.mContext, message);
    }
}
