// Stand-in for the JMessage IM client (cn.jpush.im), kept in-process: see JMessageClient.
package cn.jpush.im.android.api.callback;

import java.util.List;

import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

public abstract class GetReceiptDetailsCallback extends BasicCallback {

    /** Who of a message's receivers have read it and who not yet. */
    public static class ReceiptDetails {
        public List<UserInfo> receiptList;
        public List<UserInfo> unreceiptList;
    }

    public abstract void gotResult(int responseCode, String responseMessage, List<ReceiptDetails> receiptDetails);

    @Override
    public void gotResult(int responseCode, String responseMessage) {
    }
}
