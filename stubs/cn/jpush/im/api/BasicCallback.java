// Stand-in for the JMessage IM client (cn.jpush.im), kept in-process: see JMessageClient.
// Told the result code (0 = success) and message of an IM call.
package cn.jpush.im.api;

public abstract class BasicCallback {

    public BasicCallback() {
    }

    /** Every callback of the in-process store comes on the main thread, whatever the flag says. */
    public BasicCallback(boolean isRunInUIThread) {
    }

    public abstract void gotResult(int responseCode, String responseMessage);
}
