package com.drarorel.android.cnkimoble.net;

/**
 * Title: MessageDataHolder.java<br>
 * Package: com.drarorel.android.cnkimoble.net<br>
 * Description: 发消息的数据载体
 */
public class MessageDataHolder {
    /**
     * result is never written or read by the senders in these files.
     */
    public boolean result;
    public String response;
    public Object callBackObj;
    public String backString;
}
