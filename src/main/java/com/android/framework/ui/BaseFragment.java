/*
 * Base fragment that inflates a layout supplied by a subclass, optionally under a theme, then
 * calls initView and later initData. While started, it registers itself as the host activity's
 * key-event listener, so the host must be a BaseActivity. Visibility changes reach onShowToUser
 * and onUnShowToUser, which subclasses override.
 */
package com.android.framework.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.util.MyLog;

public abstract class BaseFragment extends LifecycleFragment implements IFragment, BaseActivity.KeyEventListener {

    protected BaseActivity mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (BaseActivity) getActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = (BaseActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        int rootViewId = getRootViewId();
        View v;
        // A root id of zero or below means there is no layout, so a blank TextView is returned
        // instead and initView is skipped.
        if(rootViewId > 0){
            v = getThemeLayoutInflater(inflater,initThemeStyle()).inflate(rootViewId, container,
                    false);
            initView(v, savedInstanceState);
        } else {
            v = new TextView(getActivity());
        }
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData(savedInstanceState);
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
           }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        Log.d("BaseFragment", "setUserVisibleHint: " + isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
        if(MyLog.isDebug()){
            MyLog.d("isVisibleToUser = "+isVisibleToUser+",isVisible() = "+ isVisible());
        }
        // These callbacks fire only once the fragment is visible; before that, onStart delivers
        // the show callback when the hint is true.
        if (isVisible()) {
            if (isVisibleToUser) {
                onShowToUser();
            } else {
                onUnShowToUser();
            }
        }
    }

    @Override
    public void onStop() {
        // Falls back to getActivity() if the field is not set yet.
        if(mActivity == null){
            mActivity = (BaseActivity) getActivity();
        }
        mActivity.unRegisterKeyEventListener(this);
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
        if(mActivity == null){
            mActivity = (BaseActivity) getActivity();
        }
        // Registering here is paired with removal in onStop, so key events reach this fragment
        // only between the two calls.
        mActivity.registerKeyEventListener(this);
        if(getUserVisibleHint()){
            onShowToUser();
        }
    }

    /**
     * A theme of zero or below keeps the given inflater; otherwise it is cloned with a
     * ContextThemeWrapper over the activity, so the layout inflates with that theme.
     */
    private LayoutInflater getThemeLayoutInflater(LayoutInflater inflater,int theme){
        if(theme <= 0){
            return inflater;
        }
        Context ctx = getActivity();
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(ctx, theme);
        return inflater.cloneInContext(contextThemeWrapper);
    }

    protected void onShowToUser() {

    }

    protected void onUnShowToUser() {

    }

    @Override
    public int initThemeStyle() {
        // A value of -1 keeps the parent theme and skips the themed inflater.
        return -1;
    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false leaves the key event unhandled.
        return false;
    }


}
