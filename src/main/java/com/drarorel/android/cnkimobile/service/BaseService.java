/*
 * Gives each subclass service its own background thread with a message handler. onCreate starts
 * the thread and binds the handler to it. Messages then reach the abstract handleMessage on that
 * thread, and onDestroy quits the thread.
 */
package com.drarorel.android.cnkimobile.service;

import android.app.Service;
import android.os.HandlerThread;
import android.os.Message;

import com.drarorel.android.cnkimobile.standard.WeakHandler;

public abstract class BaseService extends Service {

    /**用于标记当前的Service*/
    protected String TAG = getClass().getSimpleName();
    private HandlerThread mHandlerThread;
    /**消息处理类*/
    protected MyHandler mHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        // Subclasses that override onCreate must call super first, because mHandler stays null
        // until this runs.
        mHandlerThread = new HandlerThread("handlerThread");
        mHandlerThread.start();
        mHandler = new MyHandler(this, mHandlerThread);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mHandlerThread != null){
            // quit drops any messages still queued, so delayed work posted by a subclass is lost
            // once the service is destroyed.
            mHandlerThread.quit();
        }
    }

    public abstract void handleMessage(Message msg);

    @SuppressWarnings("rawtypes")
    protected class MyHandler<T extends BaseService> extends WeakHandler<T>{

        public MyHandler(T referent) {
            super(referent);
        }

        public MyHandler(T referent, HandlerThread handlerThread) {
            super(referent, handlerThread);
        }
        @SuppressWarnings("unchecked")
        @Override
        public T getObject() {
            return super.getObject();
        }

        @Override
        public void handleMessage(Message msg) {
            // Runs on mHandlerThread, not on the main thread.
            getObject().handleMessage(msg);
        }
    }
}
