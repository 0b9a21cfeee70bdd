package com.android.framework.ui;

import android.os.Bundle;
import android.view.View;

/**
 * Shared contract for activities and fragments: supply a layout, then build views, then load data.
 */
interface IUiInterface {

    /**
     * 得到根布局id simpleActivity 与 LifecycleFragment 子类必须实现
     * @return 如果返回-1 则代表没有屏幕布局，前提是一定为fragment
     */
    int getRootViewId();

    /**
     * simpleActivity 与 LifecycleFragment 子类都应该调用本方法
     * @param savedInstanceState
     */
    void initView(View view ,Bundle savedInstanceState);

    /**
     * simpleActivity 与 LifecycleFragment 子类都应该必须调
     * @param savedInstanceState
     */
    void initData(Bundle savedInstanceState);


}
