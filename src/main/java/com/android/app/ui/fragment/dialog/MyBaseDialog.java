package com.android.app.ui.fragment.dialog;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.android.framework.ui.BaseDialogFragment;
import com.jalravel.umsapp.aphone.appid98.R;

/**
 * 宿主对话框基类：子类给出布局（getConvertViewId）、主题（getTheme）、显示位置
 * （displayWindowLocation，Gravity 值）与能否取消（cancelable）。
 */
public abstract class MyBaseDialog extends BaseDialogFragment implements IBaseDialogInterface {

    /** 底部弹出的对话框主题。 */
    public static final int MYTHEME1 = R.style.BottomDialogStyle;
    /** 加载中对话框主题。 */
    public static final int MYTHEME3 = R.style.dialog_progress;
    /** 居中提示对话框主题。 */
    public static final int MYTHEME5 = R.style.itvbDialogTheme;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, getTheme());
        setCancelable(cancelable());
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            window.setGravity(displayWindowLocation());
        }
    }

    @Override
    public int getRootViewId() {
        return getConvertViewId();
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        setupView(view, savedInstanceState);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setupData(savedInstanceState);
    }

    /** 对话框窗口的 Gravity。 */
    public abstract int displayWindowLocation();

    /** 点返回键或窗口外时能否关闭。 */
    public abstract boolean cancelable();
}
