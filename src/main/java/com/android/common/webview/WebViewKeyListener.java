/*
 * Translates five D-pad key codes into the web key codes 13 and 37 to 40 and delivers them to a
 * Handler as messages. The static table is filled once from the Key enum and is shared by every
 * instance and by the static getWebKey. WebViewHelper uses the same what values when it forwards
 * WebView key events.
 */
package com.android.common.webview;

import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import java.util.HashMap;

/**
 * @ClassName: WebViewKeyListener
 * @Description: 对所有按键做监听
 */
public class WebViewKeyListener {
    /**
     * Message object is an Integer web key code.
     */
    public static final int WHAT_KEYLISTENER = 16;
    /**
     * Message object is the raw KeyEvent.
     */
    public static final int WHAT_UNHANDLE_KEY = 17;

    public static final String KEYLISTENER_HANDLER = "keyListener";

    private Handler mHandler;

    private static HashMap<Integer, Integer> mKeys;

    static {
        mKeys = new HashMap<Integer, Integer>();
        mKeys.put(Key.EnterKey.getKey(), Key.EnterKey.getWebkey());
        mKeys.put(Key.LeftKey.getKey(), Key.LeftKey.getWebkey());
        mKeys.put(Key.RightKey.getKey(), Key.RightKey.getWebkey());
        mKeys.put(Key.UpKey.getKey(), Key.UpKey.getWebkey());
        mKeys.put(Key.DownKey.getKey(), Key.DownKey.getWebkey());
    }

    public WebViewKeyListener(Handler mHandler) {
        this.mHandler = mHandler;
    }

    /**
     * Returns -1 for any key code not in the table, e.g. a volume key.
     */
    public static int getWebKey(int key) {
        Integer result = mKeys.get(key);
        if (result == null)
            return -1;
        else
            return result;
    }

    /**
     * 自己处理按键消息传给JS
     * @param keyCode
     */
    public void keyListener(int keyCode) {
        // Unlike getWebKey, unmapped keys are dropped here, not sent as -1, and nothing happens
        // without a handler.
        if (mHandler == null)
            return;
        Integer webKey = mKeys.get(keyCode);
        if (webKey == null)
            return;
        Message msg = mHandler.obtainMessage(WHAT_KEYLISTENER, webKey);
        mHandler.sendMessage(msg);
    }

    public enum Key {
        /**
         * Each constant pairs an Android key code with the matching web key code.
         */
        EnterKey(KeyEvent.KEYCODE_DPAD_CENTER, 13), LeftKey(KeyEvent.KEYCODE_DPAD_LEFT, 37), UpKey(KeyEvent.KEYCODE_DPAD_UP, 38), RightKey(KeyEvent.KEYCODE_DPAD_RIGHT, 39), DownKey(KeyEvent.KEYCODE_DPAD_DOWN, 40),;

        private int key;
        private int webKey;

        Key(int key, int webKey) {
            this.key = key;
            this.webKey = webKey;
        }

        public int getKey() {
            return key;
        }

        public int getWebkey() {
            return webKey;
        }

    }
}
