// Stand-in for the JMessage IM client (cn.jpush.im), kept in-process: see JMessageClient.
// The content of a message: its type and string extras.
package cn.jpush.im.android.api.content;

import java.util.HashMap;
import java.util.Map;

import cn.jpush.im.android.api.enums.ContentType;

public abstract class MessageContent {

    private final Map<String, String> stringExtras = new HashMap<>();

    public abstract ContentType getContentType();

    public String getStringExtra(String key) {
        return stringExtras.get(key);
    }

    public void setStringExtra(String key, String value) {
        stringExtras.put(key, value);
    }
}
