package com.android.framework.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.android.util.ActivityStack;

import java.util.ArrayList;
import java.util.List;

/**
 * 框架的 Activity 基类：依次调用 onBeforeContentView、取 getRootViewId 的布局作内容、
 * initView、initData、onCreateActivity；按键先交给已登记的监听者（如显示中的 fragment）。
 */
public abstract class BaseActivity extends FragmentActivity implements IActivity {

    /**
     * 接收宿主 Activity 按键的对象，返回 true 表示已处理。
     */
    public interface KeyEventListener {
        boolean onKeyDown(int keyCode, KeyEvent event);
    }

    protected FragmentHelper mFragmentHelper;

    private final List<KeyEventListener> mKeyEventListeners = new ArrayList<KeyEventListener>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        onBeforeContentView(savedInstanceState);
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().addActivity(this);
        mFragmentHelper = new FragmentHelper(getSupportFragmentManager());
        View rootView = createRootView(getRootViewId());
        setContentView(rootView);
        initView(rootView, savedInstanceState);
        initData(savedInstanceState);
        onCreateActivity(savedInstanceState);
    }

    /**
     * 页面的根视图：默认取 layoutId 的布局；不用布局文件的页面覆盖此方法。
     */
    protected View createRootView(int layoutId) {
        return LayoutInflater.from(this).inflate(layoutId, null);
    }

    @Override
    protected void onDestroy() {
        onDestroyActivity();
        ActivityStack.getInstance().removeActivity(this);
        super.onDestroy();
    }

    @Override
    public void onBeforeContentView(Bundle savedInstanceState) {
    }

    @Override
    public void onCreateActivity(Bundle savedInstanceState) {
    }

    @Override
    public void onDestroyActivity() {
    }

    @Override
    public void showDialog(Bundle savedInstanceState, BaseDialogFragment dialogFragment) {
        mFragmentHelper.showDialog(savedInstanceState, dialogFragment);
    }

    public void registerKeyEventListener(KeyEventListener listener) {
        if (!mKeyEventListeners.contains(listener)) {
            mKeyEventListeners.add(listener);
        }
    }

    public void unRegisterKeyEventListener(KeyEventListener listener) {
        mKeyEventListeners.remove(listener);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        for (KeyEventListener listener : new ArrayList<KeyEventListener>(mKeyEventListeners)) {
            if (listener.onKeyDown(keyCode, event)) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
