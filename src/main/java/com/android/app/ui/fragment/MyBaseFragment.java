/*
 * Base for the app's fragments, with helpers to hide the soft keyboard, tint a title bar and show
 * or hide it, and read a named entry from the commonConfig list in UrlDataManager's URL info.
 * MyBaseHttpHandler ties HTTP callbacks to the host activity's loading dialog through its
 * showLoadingHandler. onHttpRequest posts MSG_SHOW_PROGRESS. The response, message and exception
 * callbacks post MSG_DISMISS_PROGRESS, and the exception callback also shows a toast.
 */
package com.android.app.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.android.app.manager.UrlDataManager;
import com.android.app.ui.activity.MyBaseActivity;
import com.android.common.http.BaseUserTask;
import com.android.custom.MainApp;
import com.android.custom.http.BaseHttpHandler;
import com.android.custom.util.TitleNavigationColorUtil;
import com.android.framework.ui.BaseFragment;
import com.android.util.MapUtil;
import com.android.util.UIUtils;
import com.android.util.Utils;
import com.jalravel.umsapp.aphone.appid98.R;

import java.util.List;
import java.util.Map;

public abstract class MyBaseFragment extends BaseFragment {

    protected final String HTTP_OK = "0";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    protected void keyBoardCancle() {
        // peekDecorView returns null when the window has no decor view yet, and then nothing is
        // hidden.
        View view = getActivity().getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }


    /**
     * Returns the value of the first entry whose name matches, or an empty string for an empty
     * name or no match.
     */
    private String getCommonConfigValue(String name) {
        String value = "";
        if (TextUtils.isEmpty(name)) {
            return value;
        }
        Map<String, Object> uinfo = UrlDataManager.getInstance().getUrlInfo();
        List<Map<String, String>> configList = MapUtil.getList(uinfo, "commonConfig");
        for (Map<String, String> m : configList) {
            if (name.equals(MapUtil.getString(m, "name"))) {
                value = MapUtil.getString(m, "value");
                break;
            }
        }

        return value;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    protected void setBackColor(Context context, ViewGroup mRootView) {
        TitleNavigationColorUtil.setTitleBackColor(context, mRootView);
    }

    public void setTitleLayoutVisible(ViewGroup mRootView, boolean b) {
        if (b) {
            mRootView.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the hidden title takes no layout space.
            mRootView.setVisibility(View.GONE);
        }
    }


    /**
     * Inner class, so each instance holds its enclosing fragment. Every callback casts mActivity
     * to MyBaseActivity, so the host must be one or a ClassCastException follows.
     */
    public class MyBaseHttpHandler extends BaseHttpHandler {

        @Override
        public void onHttpResponse(BaseUserTask response) {
            ((MyBaseActivity) mActivity).showLoadingHandler.sendEmptyMessage(MyBaseActivity.MSG_DISMISS_PROGRESS);
        }

        @Override
        protected void onMessageHandle(Message msg) {

            ((MyBaseActivity) mActivity).showLoadingHandler.sendEmptyMessage(MyBaseActivity.MSG_DISMISS_PROGRESS);

        }

        @Override
        protected void onExceptionHandle(Message msg) {
            ((MyBaseActivity) mActivity).showLoadingHandler.sendEmptyMessage(MyBaseActivity.MSG_DISMISS_PROGRESS);
            // msg.obj must be a Map of strings; a blank resultMsg falls back to the generic
            // http_exception text.
            Map<String, String> result = (Map<String, String>) msg.obj;
            String resultMsg = MapUtil.getString(result, "resultMsg");

            String msgTip;

            if (Utils.isEmpty(resultMsg)) {
                msgTip = MainApp.getApp().getString(R.string.http_exception);
            } else {
                msgTip = resultMsg;
            }
            // Shows the toast through the application object instead of the fragment's activity.
            UIUtils.showToast(MainApp.getApp(), msgTip);
        }

        /**
         * Shows the loading dialog before the request goes out; each of the other three callbacks
         * dismisses it.
         */
        @Override
        public void onHttpRequest() {
            ((MyBaseActivity) mActivity).showLoadingHandler.sendEmptyMessage(MyBaseActivity.MSG_SHOW_PROGRESS);

        }
    }

}
