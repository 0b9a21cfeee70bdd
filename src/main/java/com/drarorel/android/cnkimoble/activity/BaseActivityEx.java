/*
 * Ties a presenter and a message handler to the activity. onCreate builds the presenter from
 * createPresent, attaches it to this activity and only then creates the handler. onDestroy
 * detaches and clears the presenter before calling the subclass clear, and messages sent to
 * mHandler end in the subclass handleMessage.
 */
package com.drarorel.android.cnkimoble.activity;

import android.os.Bundle;
import android.os.Message;

import com.drarorel.android.cnkimobile.library.re.Presenter;
import com.drarorel.android.cnkimobile.standard.WeakHandler;

/**
 * Activity 接入MVC/MVP基类
 */

public abstract class BaseActivityEx extends BaseActivity {

    protected Presenter mPresent;

    protected MyHandler mHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresent = createPresent();
        initData();
    }

    private void initData() {
        mPresent.attach(this);
        mHandler = new MyHandler<>(BaseActivityEx.this);
    }

    public abstract Presenter createPresent();

    public abstract void clear();

    public abstract void handleMessage(Message msg);

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPresent.dettach();
        mPresent.clear();
        clear();
    }


    public static class MyHandler<T extends BaseActivityEx> extends WeakHandler<T> {
        public MyHandler(T object) {
            super(object);
        }

        @Override
        public void handleMessage(Message msg) {
            // Forwards to the object given to the constructor, read back through getObject.
            this.getObject().handleMessage(msg);
        }
    }
}
