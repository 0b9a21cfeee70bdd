/*
 * Shows the first message as a short Toast on the application context; dismissal and click
 * listeners do nothing, as a toast closes on its own.
 */
package com.drarorel.android.cnkimobile.tip;

import android.widget.Toast;

import com.drarorel.android.cnkimoble.CnkiApplication;

/**
 *
 * 类功能描述:Toast提示框
 */


public class ToastWindow implements Window{
    private Object mMsg[];
    @Override
    public void show() {
        // Nothing is shown for a null or empty array; messages past the first are ignored.
        if(null != mMsg && mMsg.length >= 1){
            Toast.makeText(CnkiApplication.getInstance(),mMsg[0].toString(),Toast.LENGTH_SHORT).show();;
        }

    }

    @Override
    public void setMessage(Object... msg) {
        this.mMsg = msg;
    }

    @Override
    public void dismisss() {

    }

    @Override
    public void setOnClickListener(IListener listener) {

    }
}
