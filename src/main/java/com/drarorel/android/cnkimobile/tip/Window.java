/*
 * Contract for a popup tip: set its messages and click listener, then show or dismiss it.
 */
package com.drarorel.android.cnkimobile.tip;

/**
 *
 * 类功能描述:弹出提示框根类
 */


public interface Window {
    public void show();//显示
    public void setMessage(Object... msg);//设置提示信息
    public void dismisss();//消失
    public void setOnClickListener(IListener listener);//设置点击监听器
}
