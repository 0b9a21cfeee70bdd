package com.android.framework.ui;

import android.content.Intent;

/**
 * Fragment-side hooks for theme selection and forwarded intents.
 */
interface IFragment extends IUiInterface{

    /**
     * 设置Theme style
     * @return theme style,-1 表示使用父Theme
     */
    int initThemeStyle();
    void onNewIntent(Intent intent);

}
