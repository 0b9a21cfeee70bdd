/*
 * Declares the setup hooks a dialog provides: building its view, loading its data, and naming its
 * layout.
 */
package com.android.app.ui.fragment.dialog;

import android.os.Bundle;
import android.view.View;

/**
 * 对界面进行初始化相关函数
 */
public interface IBaseDialogInterface
{

    void setupView(View rootView, Bundle savedInstanceState);

    void setupData(Bundle savedInstanceState);
    
    int getConvertViewId();
}
