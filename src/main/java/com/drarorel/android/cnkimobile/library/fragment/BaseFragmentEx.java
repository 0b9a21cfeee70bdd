/*
 * Base fragment that wires a presenter and a message handler into the fragment lifecycle.
 * createPresent() is called in onCreate, and the presenter is attached and fetched in initData. On
 * destroy the presenter is detached and cleared, then clear() runs. Subclasses must assign
 * mHandler; until they do, the send helpers do nothing and getMessage returns null. MyHandler
 * forwards each message to the fragment's handleMessage.
 */
package com.drarorel.android.cnkimobile.library.fragment;

import android.os.Bundle;
import android.os.Message;

import com.drarorel.android.cnkimobile.library.interfaces.IView;
import com.drarorel.android.cnkimobile.library.re.Presenter;
import com.drarorel.android.cnkimobile.standard.WeakHandler;
import com.drarorel.android.cnkimoble.fragment.BaseFragment;

public abstract class BaseFragmentEx<T, DD> extends BaseFragment implements IView<T, DD>
{
    protected MyHandler mHandler;
    public Presenter<IView<T, DD>> mPresent;
    @Override
    public void onCreate (Bundle savedInstanceState)
    {
        super.onCreate (savedInstanceState);
        // This must run before initData, which uses mPresent without a null check.
        mPresent = createPresent();
    }

    @Override
    public void initData()
    {
        super.initData ();
        mPresent.attach (this);
        mPresent.fetch ();
    }

    public abstract Presenter<IView<T, DD>> createPresent ();
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        mPresent.dettach ();
        mPresent.clear ();
        clear ();
    }

    public  abstract  void clear();

    public abstract void handleMessage(Message msg);

    public void sendMessage(int what)
    {
        if (mHandler == null)
        {
            return;
        }
        mHandler.sendEmptyMessage (what);
    }

    public void sendEmptyMessageDelay(int what,long delay)
    {
        if (mHandler == null)
        {
            return;
        }
        mHandler.sendEmptyMessageDelayed(what,delay);
    }

    /**
     * Returns null while mHandler is unset, so callers must check the result before filling the
     * message.
     */
    public Message getMessage()
    {
        if (mHandler == null)
        {
            return null;
        }
        return mHandler.obtainMessage ();
    }

    public void sendMessage(Message msg)
    {
        if (mHandler == null)
        {
            return;
        }

        if (msg == null)
        {
            return;
        }
        mHandler.sendMessage (msg);
    }

    /**
     * Routes each message to the object returned by getObject(), cast back to BaseFragmentEx.
     */
    public static class MyHandler<T extends BaseFragmentEx> extends WeakHandler<T>
    {
        public MyHandler (T object)
        {
            super (object);
        }
        @Override
        public void handleMessage (Message msg)
        {
            ((BaseFragmentEx) getObject ()).handleMessage (msg);
        }
    }
}
