/*
 * Fragment base that routes view creation to a Bundle-taking createView and keeps the created view
 * and the host activity in fields. Once the activity is created, it runs initListener and then
 * getServerData. Subclasses supply the view and all four init hooks.
 */
package com.drarorel.android.cnkimoble.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drarorel.android.cnkimoble.fragment.BaseFragment;

/**
 * 基础的Fragment
 */
public abstract class CommonBaseFragment extends BaseFragment {
    protected View mContentView;
    protected Activity mActivity;

    @Override
    @SuppressWarnings("deprecation")
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Set in the Context overload; the Activity overload only calls super.
        mActivity = getActivity();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, boolean viewExist) {
        // Overrides the boolean overload from BaseFragment to return null; onCreateView calls the
        // Bundle overload instead.
        return null;
    }

    /**
     * @param inflater           inflater
     * @param container          父容器
     * @param savedInstanceState 保存的状态
     * @return View
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Stored so subclasses can reach the root view after creation.
        mContentView = createView(inflater, container, savedInstanceState);
        return mContentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Listeners are attached before the server request starts, and both run after onCreateView
        // has set mContentView.
        initListener();
        getServerData();
    }

    protected abstract View createView(LayoutInflater inflater, ViewGroup container,
                                       Bundle savedInstanceState);

    /**
     * 初始化View，但是不包括View的事件监听
     */
    @Override
    protected abstract void initView();

    /**
     * 初始化Data
     */
    @Override
    protected abstract void initData();

    /**
     * 初始化事件监听
     */
    protected abstract void initListener();

    /**
     * 初始化服务器数据
     */
    protected abstract void getServerData();

}
