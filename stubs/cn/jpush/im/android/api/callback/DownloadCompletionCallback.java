// Stand-in for the JMessage IM client (cn.jpush.im), kept in-process: see JMessageClient.
package cn.jpush.im.android.api.callback;

import java.io.File;

import cn.jpush.im.api.BasicCallback;

public abstract class DownloadCompletionCallback extends BasicCallback {

    public DownloadCompletionCallback() {
    }

    public DownloadCompletionCallback(boolean isRunInUIThread) {
        super(isRunInUIThread);
    }

    public abstract void onComplete(int responseCode, String responseMessage, File file);

    @Override
    public void gotResult(int responseCode, String responseMessage) {
    }
}
