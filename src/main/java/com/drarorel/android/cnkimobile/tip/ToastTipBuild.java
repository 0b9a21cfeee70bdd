/*
 * Builds a Tip whose window is a short toast carrying the given messages; the context and listener
 * are not used.
 */
package com.drarorel.android.cnkimobile.tip;

import android.content.Context;

/**
 *
 * 类功能描述:样式为ToastTip的提示框对象构造器
 */

public class ToastTipBuild implements TipBuilder{
    private Tip mTip = new Tip();
    @Override
    public void setWindow(Context context, IListener listener, Object... msg) {
        Window window = new ToastWindow();
        window.setMessage(msg);
        mTip.setWindow(window);
    }

    @Override
    public Tip getTip() {
        return mTip;
    }
}
